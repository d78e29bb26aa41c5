/*
 * Lazily reads the screen size from the default display of the application's WindowManager and
 * caches it in static fields.
 */
package com.ralrimex.headlines.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ralrimex.headlines.base.ContactsBaseApplication;

/**
 * 显示工具类
 */
public class DisplayUtil {


    //文件名非法字符
    private final static char[] illegalFileChars = new char[]{
            '/', '\\', ':', '*', '?',
            '<', '>', '|', '"', '%', '$', '@', '#', '&'
    };

    /**
     * -1 means not yet read. The first getScreenWidth call fills both fields, and later calls
     * return the cached width without reading the display again, even after a rotation.
     */
    private static int screenWidth = -1;
    private static int screenHeight = -1;

    public static int getScreenWidth() {
        // The read happens once, since a display width is never -1.
        if (screenWidth == -1) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) ContactsBaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        return screenWidth;
    }

}
