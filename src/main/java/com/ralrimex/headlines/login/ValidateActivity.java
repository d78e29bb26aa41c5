/*
 * Runs the SMS-code step of either registration or password recovery, chosen by a boolean extra.
 * On creation it reads a UserBean from the intent, builds a custom top bar and binds the form. It
 * then posts a verify-code request and starts a one-second countdown in timerHandler; when the
 * countdown runs out, a resend link appears. The server's reply stores the code in userBean, and
 * submitCode compares it with the typed code before calling register or updatePassword, which save
 * the credentials and open the main screen. All three requests wrap a Msg with JsonCodec into a
 * "json" field and POST it to one URL.
 */
package com.ralrimex.headlines.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrimex.android.common.view.TopBar;
import com.ralrimex.android.view.TextImage;
import com.ralrimex.headlines.R;
import com.ralrimex.headlines.activity.HeadLinesMainActivity;
import com.ralrimex.headlines.base.ContactBaseActivity;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.constants.UIConstants;
import com.ralrimex.headlines.login.bean.Msg;
import com.ralrimex.headlines.login.bean.UserBean;
import com.ralrimex.headlines.util.JsonCodec;
import com.ralrimex.headlines.util.Logger;
import com.ralrimex.headlines.util.PreferenceUtil;
import com.ralrimex.headlines.util.CommonUtils;
import com.ralrimex.headlines.util.ViewStyleUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：(注册或找回密码中的验证码验证)
 * <p>
 */
public class ValidateActivity extends ContactBaseActivity implements
        OnClickListener {

    /**
     * Title label inside the custom top bar view, not inside the activity's own layout.
     */
    private TextView titleView;
    private ImageButton exitButton;
    private TextView phoneView;
    private TextView getCodeView;
    private TextView codeTimeView;
    private TextView hintView;
    /**
     * Holds the code the user types; its text decides whether submitButton looks active, and
     * submitCode compares it with userBean's code.
     */
    private EditText codeEdit;
    private Button submitButton;// 提交
    private LinearLayout codeLayout;
    private TextView codeLineView;
    private RelativeLayout newPassLayout;// 入新密码
    private TextView newPassLineView;
    private ImageView togglePassView;// 是否显示密码
    private EditText newPassEdit; // 新密码编辑框
    /**
     * Top bar action that also calls submitCode, so it mirrors submitButton; its text switches
     * between "next" and "submit" by mode.
     */
    private TextImage topBarOpView;
    /**
     * Decremented once per tick by timerHandler and reset to 60 by the resend link; a value below
     * zero ends the countdown.
     */
    private int countdown = 60; // 重新获取验证码的倒计时（秒）

    /**
     * Comes from the intent and is sent to the server. It is also updated in place: the reply's
     * code, the new password and the photo are set on this same object.
     */
    private UserBean userBean = null; // 需要验证的用户信息
    private boolean isNewPass = false;// true为找回密码，false为注册新用户
    /**
     * Static, so the value is shared by every instance of this screen. Only register reads it
     * back, to put the photo onto the bean again.
     */
    private static String cachedPhoto = "";// 临时缓存头像

    /**
     * 启动（false注册） newpass:true(忘记密码)
     *
     * @param activity
     * @param newpass
     */
    public static void start(Activity activity, UserBean userBean,
                              boolean newpass) {
        // Both extras are read back in onCreate under these exact keys, so the two sides must keep
        // the same spelling.
        Intent it = new Intent(activity, ValidateActivity.class);
        it.putExtra("userBean", userBean);
        it.putExtra("newpass", newpass);

        activity.startActivity(it);
    }

    /**
     * 启动（注册）
     *
     * @param activity
     */
    public static void start(Activity activity, UserBean userBean) {
        // Omits the "newpass" extra, so getBooleanExtra in onCreate falls back to false and the
        // screen opens in registration mode.
        Intent it = new Intent(activity, ValidateActivity.class);
        it.putExtra("userBean", userBean);

        activity.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application object, which holds a list of activities.
        ContactsApplication.getInstance().addActivity(this);
        // May be null if the caller passed no bean; in that case no code is requested, no timer
        // starts and submitCode does nothing.
        userBean = (UserBean) getIntent().getSerializableExtra("userBean");
        isNewPass = getIntent().getBooleanExtra("newpass", false);

        // Pads the content by the height the base class reports for the top bar, since the custom
        // bar sits above the inflated layout.
        inflateContent(R.layout.people_validate).setPadding(0,
                getTopBarHeight(), 0, 0);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.login_top_layout, null);
        exitButton = (ImageButton) customView
                .findViewById(R.id.topbar_batch_exit);
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping this runs the same submit path as the bottom button, without the bottom button's
        // clickable state.
        topBarOpView = (TextImage) customView
                .findViewById(R.id.topbar_batch_op);
        topBarOpView.setText(getString(R.string.people_next));// 下一步
        topBarOpView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submitCode();
            }
        });

        titleView = (TextView) customView.findViewById(R.id.topbar_title_panel);
        titleView.setText(R.string.people_xiangxin_validate);

        // The custom style must be set before the custom view is attached so that the top bar
        // shows this inflated layout.
        getTopBar().setTopBarStyle(TopBar.TopBarStyle.TOP_BAR_CUSTOM_STYLE);
        getTopBar().setTopBarCustomView(customView);

        // Must run before the block below, which writes to phoneView, newPassLayout and
        // submitButton; those fields are still null until bindViews assigns them.
        bindViews(); // 加载验证码页面控件
        // 发送 验证码
        if (userBean != null) {
            cachedPhoto = userBean.getPhoto();// 每次进入都覆盖，免得带上上一个用户的头像
            if (!TextUtils.isEmpty(cachedPhoto)) {
                userBean.setPhoto("");
            }
            // Both the country code and the number are needed for the "+" display and the request.
            // Without them no code is sent and the countdown never starts.
            if (!TextUtils.isEmpty(userBean.getNationality())
                    && !TextUtils.isEmpty(userBean.getUsername())) {
                phoneView.setText("+" + userBean.getNationality()
                        + userBean.getUsername());
                sendVerifyCode(userBean);
                // The first tick arrives after one second. It shows 59, because the handler
                // decrements countdown before it displays it.
                timerHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
        // Overrides the "next" label set earlier on the top bar, so the final label depends only
        // on the mode.
        if (isNewPass) {// 找回密码时显示新密码输入框
            newPassLayout.setVisibility(View.VISIBLE);// 输入新密码的布局
            submitButton.setText(R.string.people_submit);// 按钮上的文字
            topBarOpView.setText(getString(R.string.people_submit));// 顶部栏上面的文字
        } else {
            newPassLayout.setVisibility(View.GONE);// 注册新用户 布局
            submitButton.setText(R.string.people_next);// 按钮文字 下一步
            topBarOpView.setText(getString(R.string.people_next));// 顶部栏上面的文字
        }

        // Asks the base class to redraw the top bar after its custom view and labels have changed.
        invalidateTopBar();
    }

    /**
     * Looks up the form views and wires their listeners: text and focus watchers restyle the
     * fields, and clicks go to onClick or a resend handler.
     */
    private void bindViews() {
        phoneView = (TextView) findViewById(R.id.validate_phone);
        codeEdit = (EditText) findViewById(R.id.validate);
        submitButton = (Button) findViewById(R.id.validate_btn);
        submitButton.setOnClickListener(this);
        // The button starts out unclickable; the text watcher below enables it once the code field
        // has any text.
        submitButton.setClickable(false);
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any non-empty text, even one character, enables the button and gives it a
                // pressed/normal state drawable. Clearing the field only restores the idle
                // background.
                if (s.length() > 0) {
                    submitButton.setClickable(true);
                    submitButton
                            .setBackgroundDrawable(ViewStyleUtils.createStateDrawableFromResources(
                                    ValidateActivity.this,
                                    R.drawable.people_enrollment_after_input,
                                    R.drawable.people_enrollment_button));
                } else {
                    ViewStyleUtils.setBackgroundResource(ValidateActivity.this, R.id.validate_btn, R.drawable.people_enrollment_next);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        getCodeView = (TextView) findViewById(R.id.get_verified);
        // Hidden at first and shown only by timerHandler once the countdown drops below zero, so
        // the resend link can't be tapped while a countdown is running.
        getCodeView.setVisibility(View.GONE);
        codeTimeView = (TextView) findViewById(R.id.code_time);
        getCodeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resets the counter before the tick is posted. The tick is sent at once, not
                // delayed, so 59 appears right away.
                countdown = 60;
                if (userBean != null && !TextUtils.isEmpty(userBean.getNationality()) && !TextUtils.isEmpty(userBean.getUsername())) {
                    phoneView.setText("+" + userBean.getNationality() + userBean.getUsername());
                    // The tick is posted before the request. The handler has stopped by this point
                    // because getCodeView is only visible after removeMessages, so no second timer
                    // chain builds up.
                    timerHandler.sendEmptyMessage(1);
                    sendVerifyCode(userBean);
                }
            }
        });

        hintView = (TextView) findViewById(R.id.people_send_hit);
        String str = hintView.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(UIConstants.XXTX_COLOR);
        // Colors characters 7 up to 10 (end excluded) of the hint text taken from the layout. The
        // hint string must be at least 10 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        builder.setSpan(blueSpan, 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintView.setText(builder);
        codeLayout = (LinearLayout) findViewById(R.id.validate_layout);
        codeLineView = (TextView) findViewById(R.id.validate_tv);
        codeLayout.setBackgroundResource(R.drawable.people_enrollment);
        codeLineView.setBackgroundResource(R.drawable.people_enrollment);
        codeEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Swaps the field and its underline between pressed and normal backgrounds as focus comes
        // and goes.
        codeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    codeLayout.setBackgroundResource(R.drawable.login_edit_bg_press);
                    codeLineView.setBackgroundResource(R.drawable.login_edit_line_press);
                } else {
                    codeLayout.setBackgroundResource(R.drawable.login_edit_bg);
                    codeLineView.setBackgroundResource(R.drawable.login_edit_line);
                }
            }
        });

        newPassLayout = (RelativeLayout) findViewById(R.id.new_pass_layout);
        newPassLineView = (TextView) findViewById(R.id.new_pass_tv);
        togglePassView = (ImageView) findViewById(R.id.new_pass_iv);
        // Both the eye icon and the new-password field route clicks to onClick. Only the icon's id
        // has a case there.
        togglePassView.setOnClickListener(this);
        newPassEdit = (EditText) findViewById(R.id.new_pass_edit);
        newPassEdit.setOnClickListener(this);
        // Same focus styling as the code field, applied to the new-password row.
        newPassEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    newPassLayout.setBackgroundResource(R.drawable.login_edit_bg_press);
                    newPassLineView.setBackgroundResource(R.drawable.login_edit_line_press);
                } else {
                    newPassLayout.setBackgroundResource(R.drawable.login_edit_bg);
                    newPassLineView.setBackgroundResource(R.drawable.login_edit_line);
                }
            }
        });
    }

    /**
     * Runs on the main thread's looper, as it is created in a field initializer of the activity.
     * Each message with what == 1 is one second of the countdown and re-posts itself until the
     * count goes negative.
     */
    protected Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (codeTimeView != null) {
                        // Trace: countdown starts at 60, so ticks show 59, 58 … 0. The 61st tick
                        // makes it -1, which swaps the timer text for the resend link.
                        countdown--;
                        if (countdown < 0) {
                            // Drops any queued tick so no later message restarts the display.
                            removeMessages(1);
                            getCodeView.setVisibility(View.VISIBLE);
                            codeTimeView.setVisibility(View.GONE);

                        } else {
                            getCodeView.setVisibility(View.GONE);
                            codeTimeView.setVisibility(View.VISIBLE);
                            // The string resource must take one %s argument, which gets the
                            // remaining seconds as text.
                            codeTimeView.setText(String.format(getResources().getString(R.string.people_accept_verification_code), countdown + ""));

                            // Schedules the next tick one second later; this self-posting chain is
                            // the timer.
                            sendMessageDelayed(obtainMessage(1), 1000);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 功能：(获取校验码接口)
     *
     * @param bean
     */
    private void sendVerifyCode(UserBean bean) {
        // The request body is a JSON object whose "json" field holds the encoded Msg. The Msg
        // names a service and method ("sendVarifyCode"), with the bean as its only parameter.
        JSONObject obj = new JSONObject();
        try {
            // 组装参数
            Msg parametersJSON = new Msg("xxtx_sys", "userWebService",
                    "sendVarifyCode");
            List<Object> paraList = parametersJSON.getParaList();
            // The bean is sent with its photo already emptied by onCreate, so no avatar goes with
            // this request.
            paraList.add(bean);
            obj.put("json", JsonCodec.encode(parametersJSON));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        StringEntity entity;
        try {
            entity = new StringEntity(obj.toString());
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Sent asynchronously; the callbacks below run later, so userBean has no code until
        // onSuccess stores one.
        http.send(HttpRequest.HttpMethod.POST, CommonUtils.webServerPostUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            if (arg0 != null) {
                                String result = arg0.result;
                                // The raw reply is parsed, then decoded by JsonCodec into the
                                // object that carries "code" and "datas".
                                JSONObject jsonChilden = new JSONObject(result);
                                JSONObject jsonObject = JsonCodec
                                        .decode(jsonChilden);
                                if (jsonObject != null
                                        && jsonObject.getInt("code") == 1) {
                                    // org.json's get throws JSONException when "datas" is missing;
                                    // that lands in the catch below and shows the network-settings
                                    // toast.
                                    if (jsonObject.get("datas") != null) {
                                        JSONArray jsonArr = jsonObject
                                                .getJSONArray("datas");
                                        ArrayList<UserBean> userBeanList = new ArrayList<UserBean>();
                                        for (int i = 0; i < jsonArr.length(); i++) {
                                            JSONObject jsonObj = jsonArr
                                                    .getJSONObject(i);
                                            UserBean bean = new UserBean(
                                                    jsonObj);
                                            // Each element with a non-empty code overwrites
                                            // userBean's code, so when several carry one, the last
                                            // one in the array wins.
                                            if (!TextUtils.isEmpty(bean
                                                    .getRadomcode())) {
                                                userBean.setRadomcode(bean
                                                        .getRadomcode());
                                                Logger.error("验证码已获取");
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Any parse failure in the reply, including a non-JSON body, ends here
                            // with a generic network message.
                            Toast.makeText(ValidateActivity.this, getString(R.string.people_network_settings), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // Transport failures show the library's exception message as they are.
                        Toast.makeText(ValidateActivity.this,
                                arg0.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.validate_btn:
                submitCode();
                break;

            case R.id.new_pass_iv:
                // passwordVisible starts false, so the first tap shows the text in plain form and
                // marks the icon as selected for its "visible" state.
                if (!passwordVisible) {
                    newPassEdit
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    togglePassView.setSelected(true);
                } else {
                    newPassEdit
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    togglePassView.setSelected(false);
                }
                // Changing the transformation method resets the cursor, so it is moved back to the
                // end of the text.
                newPassEdit.setSelection(newPassEdit.getText().toString()
                        .length());
                // Toggled after the branch, so the flag always matches the transformation just
                // applied.
                passwordVisible = !passwordVisible;
                newPassEdit.postInvalidate();
                break;

            default:
                break;
        }
    }

    /**
     * Checks the typed code against the one the server returned to userBean, entirely on the
     * device, then starts the matching network call with a progress dialog.
     */
    private void submitCode() {
        if (isNewPass) { // true 找回密码
            if (userBean != null) {
                // Recovery rejects a missing server code, an empty entry or a mismatch, all with
                // the same error. The comparison is exact and case-sensitive.
                if (TextUtils.isEmpty(userBean.getRadomcode()) || TextUtils.isEmpty(codeEdit.getText().toString()) || !userBean.getRadomcode().equals(codeEdit.getText().toString())) {
                    codeEdit.setError(CommonUtils.buildRedText(getString(R.string.verification_code_error)));
                } else {
                    // If any identity field or the new password is empty, nothing is sent and no
                    // message is shown.
                    if (!TextUtils.isEmpty(userBean.getNationality())
                            && !TextUtils.isEmpty(userBean.getUsername())
                            && !TextUtils.isEmpty(newPassEdit.getText().toString())
                            && !TextUtils.isEmpty(userBean.getRadomcode())) {
                        // The new password is written into the bean in place, so the preferences
                        // saved after success read it from the same object.
                        userBean.setPassword(newPassEdit.getText().toString());
                        showProgress("", getString(R.string.people_setting_newpass));// 设置新密码中
                        updatePassword(userBean);
                        return;
                    }
                }
            }
        } else {
            if (userBean != null) {
                // An empty entry never matches a non-empty server code, so it gets the same error
                // here as a wrong code.
                if (TextUtils.isEmpty(userBean.getRadomcode()) || !userBean.getRadomcode().equals(codeEdit.getText().toString())) {
                    codeEdit.setError(CommonUtils.buildRedText(getString(R.string.verification_code_error)));
                } else if (!TextUtils.isEmpty(userBean.getNationality())
                        && !TextUtils.isEmpty(userBean.getUsername())
                        && !TextUtils.isEmpty(userBean.getPassword())
                        && !TextUtils.isEmpty(userBean.getRadomcode())) {
                    showProgress("", getString(R.string.people_registered));// 注册中
                    register(userBean);
                }
            }
        }
    }

    /**
     * Sends the bean to "saveUser". On success it stores the credentials and current user, then
     * opens the main screen in a new task and closes this screen.
     */
    private void register(final UserBean b) {// 注册接口
        b.setPhoto(cachedPhoto);// 头像只随注册提交，不随验证码请求发送
        JSONObject obj = new JSONObject();
        try {
            // 组装参数
            Msg parametersJSON = new Msg("xxtx_sys", "userWebService",
                    "saveUser");
            List<Object> paraList = parametersJSON.getParaList();
            paraList.add(b);
            obj.put("json", JsonCodec.encode(parametersJSON));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        StringEntity entity;
        try {
            entity = new StringEntity(obj.toString());
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, CommonUtils.webServerPostUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            if (arg0 != null) {
                                String result = arg0.result;
                                JSONObject jsonChilden = new JSONObject(result);
                                JSONObject jsonObject = JsonCodec
                                        .decode(jsonChilden);
                                if (jsonObject != null) {
                                    // Success here means parseUserBean finds a user in the reply,
                                    // not a code of 1 as in the other two calls.
                                    if (CommonUtils.parseUserBean(jsonObject) != null) {
                                        // Saves the username, password and country code as plain
                                        // preference values under fixed keys, which other code can
                                        // read back to log in.
                                        PreferenceUtil.put("account_username",
                                                b.getUsername());
                                        PreferenceUtil.put("account_password",
                                                b.getPassword());
                                        PreferenceUtil.put("Nationality",
                                                b.getNationality());
                                        // The submitted bean, not the parsed reply, becomes the
                                        // current user and is passed to the main screen.
                                        ContactsApplication.getInstance()
                                                .setCurrentUser(b);
                                        Intent intent = new Intent(
                                                ValidateActivity.this,
                                                HeadLinesMainActivity.class);
                                        intent.putExtra("userbean", b);
                                        intent.putExtra("login", "login");
                                        // NEW_TASK together with finish() means this screen does
                                        // not stay behind the main screen.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                        dismissProgress();
                                        Logger.error("注册成功开始跳转到--------->ContactMainActivity");
                                    } else {
                                        Toast.makeText(ValidateActivity.this, getString(R.string.people_xiangxin_register_f), Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }

                                // Also reached after the failure toast or when decoding gives
                                // null, so the dialog closes on every path through this block.
                                dismissProgress();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissProgress();
                            Toast.makeText(ValidateActivity.this,
                                    getString(R.string.people_network_settings), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dismissProgress();
                        // Shows a toast only if the exception has a message, unlike the
                        // verify-code failure handler.
                        if (!TextUtils.isEmpty(arg0.getMessage())) {
                            Toast.makeText(ValidateActivity.this,
                                    arg0.getMessage(), Toast.LENGTH_LONG)
                                    .show();
                        }

                    }
                });
    }

    // 找回密码接口
    private void updatePassword(final UserBean b) {// 修改密码接口
        JSONObject obj = new JSONObject();
        try {
            // 组装参数
            Msg parametersJSON = new Msg("xxtx_sys", "userWebService",
                    "updateUser");
            List<Object> paraList = parametersJSON.getParaList();
            paraList.add(b);
            obj.put("json", JsonCodec.encode(parametersJSON));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        StringEntity entity;
        try {
            entity = new StringEntity(obj.toString());
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, CommonUtils.webServerPostUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (arg0 != null) {
                            String result = arg0.result;
                            try {
                                JSONObject jsonChilden = new JSONObject(result);
                                JSONObject jsonObject = JsonCodec
                                        .decode(jsonChilden);

                                if (jsonObject != null) {
                                    try {
                                        // Only code 1 counts as success; any other value shows a
                                        // fixed failure toast.
                                        if (jsonObject.getInt("code") == 1) {
                                            dismissProgress();
                                            PreferenceUtil.put(
                                                    "account_username",
                                                    b.getUsername());
                                            PreferenceUtil.put(
                                                    "Nationality",
                                                    b.getNationality());
                                            // The saved password is the new one set by submitCode,
                                            // so later reads of this key get the updated value.
                                            PreferenceUtil.put(
                                                    "account_password",
                                                    b.getPassword());
                                            Intent intent = new Intent(
                                                    ValidateActivity.this,
                                                    HeadLinesMainActivity.class);
                                            intent.putExtra("login", "login");

                                            // Started for result with request code 1000. Unlike
                                            // register, this path neither sets the current user
                                            // nor finishes this screen.
                                            startActivityForResult(intent, 1000);
                                            Logger.error("找回密码-------->ContactMainActivity");
                                        } else {
                                            Toast.makeText(ValidateActivity.this, "修改失败", Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(ValidateActivity.this,
                                                getString(R.string.people_network_settings), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            dismissProgress();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dismissProgress();
                        Toast.makeText(ValidateActivity.this,
                                arg0.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Drops any queued tick, so the countdown no longer touches this screen's views after it
        // is destroyed.
        timerHandler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * Tracks whether the new password is shown in plain text; only the eye-icon branch of onClick
     * reads and flips it.
     */
    private boolean passwordVisible = false;

}
