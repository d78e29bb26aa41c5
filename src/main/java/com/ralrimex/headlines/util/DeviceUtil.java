/*
 * Holds two device helpers. checkUpdate runs the Umeng update check against the application
 * context, with delta updates off. getDeviceInfoJson builds a JSON string with the Wi-Fi MAC
 * address and a device identifier, falling back from the telephony device id to the MAC and then
 * to ANDROID_ID. Each system-service lookup catches its own failure, so one missing service or
 * permission only leaves that value null.
 */
package com.ralrimex.headlines.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.umeng.update.UmengUpdateAgent;
import com.ralrimex.headlines.base.ContactsBaseApplication;

import org.json.JSONObject;

/**
 * 设备信息收集与更新
 */
public class DeviceUtil {
    /**
     * 更新管理
     */
    public static void checkUpdate() {
        // 关闭增量更新
        UmengUpdateAgent.setDeltaUpdate(false);
        // Allows the update check over mobile data as well as Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(ContactsBaseApplication.getAppContext());
    }

    /**
     * 收集设备参数信息
     */
    public static String getDeviceInfoJson(Context ctx) {
        JSONObject deviceInfoJson = null;
        String deviceId = null;
        try {
            deviceInfoJson = new JSONObject();
            try {
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                // Any failure here, such as a missing permission, leaves deviceId null and the MAC
                // lookup still runs.
                deviceId = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String mac = null;
            try {
                WifiManager wifi = (WifiManager) ctx
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                mac = info.getMacAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Written before mac is reused below, so this key holds the real MAC; org.json's put
            // with a null value removes the key instead.
            deviceInfoJson.put("mac", mac);
            // 优先使用设备号，其次MAC地址，最后ANDROID_ID
            if (!TextUtils.isEmpty(deviceId)) {
                mac = deviceId;
            }
            // Example: no device id and MAC "x" gives device_id "x"; both empty falls back to
            // ANDROID_ID.
            deviceInfoJson.put("device_id",
                    ((TextUtils.isEmpty(mac) ? Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID) : mac)));

            return deviceInfoJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only reached when building the JSON threw.
        return null;
    }
}
