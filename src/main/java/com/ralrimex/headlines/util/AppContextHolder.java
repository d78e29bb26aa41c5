/*
 * Keeps a static Context and its package name; init must be given a non-null context, because the
 * package name is read right away through the stored field.
 */
package com.ralrimex.headlines.util;

import android.content.Context;

public final class AppContextHolder {

    /**
     * 应用全局变量
     */
    private static Context context;

    /*
     * 包名
     */
    private static String packageName;

    public static void init(Context context) {
        AppContextHolder.context = context;
        AppContextHolder.packageName = AppContextHolder.context.getPackageName();
    }
}
