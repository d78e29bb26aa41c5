/*
 * Writes to the Android log under one fixed tag, with the method name and two spaces before each
 * message; each method uses one log level.
 */
package com.ralrimex.android.utils;

import android.util.Log;

public class LogUtils {

    private static String tag = "CP_Common";

    /**
     * Example: debug("load", "ok") logs "load  ok" at debug level.
     */
    public static void debug( final String methodName, final String log) {
            Log.d(tag, methodName + "  " + log);
    }

    public static void error( final String methodName, final String log) {
            Log.e(tag, methodName + "  " + log);
    }

    public static void info( final String methodName, final String log) {
            Log.i(tag, methodName + "  " + log);
    }

    public static void verbose( final String methodName, final String log) {
            Log.v(tag, methodName + "  " + log);
    }

    public static void warn( final String methodName, final String log) {
            Log.w(tag, methodName + "  " + log);
    }

}
