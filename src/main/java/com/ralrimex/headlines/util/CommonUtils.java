/*
 * Shared networking and login helpers: mutable static server URLs and preference key names, plus
 * methods that build a UserBean from a login response, check a phone number against a fixed
 * pattern, and color a whole string red. The URL fields form a chain. webServerUrl and
 * webServerPostUrl are concatenated from baseUrl once, when the class loads, so assigning baseUrl
 * alone later leaves them unchanged. setServer rewrites all of them together.
 */
package com.ralrimex.headlines.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.ralrimex.headlines.constants.UIConstants;
import com.ralrimex.headlines.login.bean.UserBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    public static final String TAG = CommonUtils.class.getSimpleName();


    public static String baseUrl = "http://203.0.113.10:8080/";
    public static String postUrl = "http://203.0.113.10:8087/WebServer/post";
    public static String webServerUrl = baseUrl + "WebServer/";
    public static String webServerPostUrl = webServerUrl + "post";
    public static String backupPostUrl = "http://203.0.113.10:8088/WebServer/post";
    public static String hostSessionIdKey = "hostSessionID";
    public static String firstInstallationKey = "first_installation";
    public static String firstStartCallPanelKey = "first_start_callpanel";
    public static String firstStartVoiceGestureHintKey = "first_start_voice_gesture_hint";
    public static String multiSendMessageHintKey = "multiSendMessageHint";
    public static String twoLevelPacketSwitchKey = "TwoLevelPacketSwitch";
    public static String qqLoginIdKey = "QQLoginID";
    public static String sinaWbLoginKey="SinaWbLogin";
    public static String weChatLoginKey="WeChatLogin";

    /**
     * Points every server URL above at hostPort ("host:port") instead of the fixed address.
     */
    public static void setServer(String hostPort) {
        // Order matters: postUrl and webServerUrl are built from the new baseUrl, and
        // webServerPostUrl from the new webServerUrl. For hostPort "h:9000" both post URLs end in
        // "h:9000/WebServer/post", and the backup URL becomes identical to postUrl.
        baseUrl = "http://" + hostPort + "/";
        postUrl = baseUrl + "WebServer/post";
        webServerUrl = baseUrl + "WebServer/";
        webServerPostUrl = webServerUrl + "post";
        backupPostUrl = postUrl;
    }

    /**
     * Returns a UserBean only when "code" is 1 and "datas" is a non-empty array. Null input, any
     * other code, an empty array, or a missing or mistyped key all give null; a missing or
     * mistyped key is thrown as JSONException and printed.
     */
    public static UserBean parseUserBean(JSONObject result) {
        UserBean bean = null;
        if(result != null){
            JSONArray datas = null;
            try {
                if (result.getInt("code") == 1 && result.get("datas") != null) {
                    datas = result.getJSONArray("datas");
                    if (datas.length() > 0) {
                        // Each pass replaces bean, so with three entries only the third becomes
                        // the result.
                        for (int i = 0; i < datas.length(); i++) {
                                JSONObject json_data = datas.getJSONObject(i);
                                bean = new UserBean(json_data);
                        }
                        return bean;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    /**
     * 正则表达式验证手机号码
     * @param phoneNum 手机号码
     * @return 合法结果返回true，否则返回false
     */
    public static boolean isValidPhone(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)){
            return false;
        }
        // Accepts exactly 11 digits: a three-character prefix from the listed groups, then eight
        // digits. For "13812345678", "138" matches 13[0-9] and "12345678" fills \d{8};
        // "12812345678" fails at the prefix. The pattern is compiled on every call.
        String pattern = "^((13[0-9])|(14[5,7])|(15[0-9])|(18[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(phoneNum);
        return m.matches();
    }

    public static SpannableStringBuilder buildRedText(String originalText) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                originalText);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(UIConstants.RED_COLOR);
        // EXCLUSIVE_EXCLUSIVE means characters later inserted at either end of the text are not
        // colored.
        spannableStringBuilder.setSpan(redSpan, 0, originalText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

}
