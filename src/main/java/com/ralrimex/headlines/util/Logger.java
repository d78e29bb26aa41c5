/*
 * Thin wrapper over android.util.Log for debug, info, warn and error messages, mostly under the
 * fixed tag "Xxtx_Contacts". Each level replaces a null message with an empty string before
 * logging.
 */
package com.ralrimex.headlines.util;

import android.util.Log;

/**
 *  日志输出
 * 
 */
public final class Logger {

    private static long lastLogTime = 0;

    /**
     * 调试
     */
    public static void debug(String logTag, String message) {
        // A null message is logged as an empty string, so the call still produces a line under the
        // tag.
        if (message == null) {
            Log.d(logTag, "");
        } else {
            Log.d(logTag, message);
        }
    }

    /**
     * 调试
     */
    public static void debug(String msg) {
        // Fixed tag; only the two-argument overload lets a caller choose its own tag.
        debug("Xxtx_Contacts", msg);
    }

    /**
     * 一般信息
     */
    public static void info(String msg) {
        if (msg == null) {
            Log.i("Xxtx_Contacts", "");
        } else {
            Log.i("Xxtx_Contacts", msg);
        }
    }

    /**
     * 警告
     */
    public static void warn(String msg) {
    	if (msg == null) {
            Log.w("Xxtx_Contacts", "");
        } else {
            Log.w("Xxtx_Contacts", msg);
        }
    }

    /**
     * 异常
     */
    public static void error(String msg) {
        if (msg == null) {
            Log.e("Xxtx_Contacts", "");
        } else {
            Log.e("Xxtx_Contacts", msg);
        }
    }

    /**
     * 程序异常
     */
    public static void logException(Exception e) {
        // Prints to standard error rather than through Log, so the output carries no tag or level.
        e.printStackTrace();
    }
}
