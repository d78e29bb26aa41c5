/*
 * Stores and reads simple values in the SharedPreferences held by ContactsApplication. When those
 * preferences are null, writes do nothing and reads return "" or 0. put handles String, Boolean,
 * Integer and Long only; any other type, or null, matches no branch, so the save writes nothing
 * for that key.
 */
package com.ralrimex.headlines.util;

import android.content.SharedPreferences;
import android.os.Build;

import com.ralrimex.headlines.base.ContactsApplication;

/**
 * @Description: 轻量级数据缓存帮助类
 */

public class PreferenceUtil {
    /**
     * 保存首选项
     *
     * @param key preferences key
     * @param val preferences value
     */
    public static void put(String key, Object val) {
        // Preferences are fetched again from the application for the check and for the editor.
        if (ContactsApplication.getInstance().getPreferences() != null) {
            SharedPreferences.Editor editor = ContactsApplication.getInstance().getPreferences().edit();//获取编辑器
            if (val instanceof String) {
                editor.putString(key, (String) val);
            } else if (val instanceof Boolean) {
                editor.putBoolean(key, (Boolean) val);
            } else if (val instanceof Integer) {
                editor.putInt(key, (Integer) val);
            } else if (val instanceof Long) {
                editor.putLong(key, (Long) val);
            }
            // Above SDK 9 the asynchronous apply is used; otherwise commit, which writes before
            // returning.
            if (Build.VERSION.SDK_INT > 9) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    /**
     * 删除首选项
     *
     * @param key preferences key
     */
    public static void remove(String key) {
        if (ContactsApplication.getInstance().getPreferences() != null) {
            SharedPreferences.Editor editor = ContactsApplication.getInstance().getPreferences().edit();
            // Removal is saved with commit, which writes synchronously, unlike put on newer SDKs.
            editor.remove(key).commit();
            editor.commit();
        }
    }

    /**
     * 根据首选项的键得到String值
     */
    public static String getString(String key) {
        if (ContactsApplication.getInstance().getPreferences() != null) {
            // A missing key gives "", so an absent key and a stored empty string look the same.
            return ContactsApplication.getInstance().getPreferences().getString(key, "");
        } else {
            return "";
        }
    }

    /**
     * 根据首选项的键得到int值
     */
    public static int getInt(String key) {
        if (ContactsApplication.getInstance().getPreferences() != null) {
            // A missing key gives 0, so an absent key and a stored 0 look the same.
            return ContactsApplication.getInstance().getPreferences().getInt(key, 0);
        } else {
            return 0;
        }
    }

}
