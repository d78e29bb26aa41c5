/*
 * Shows a text toast right away, for the platform's long or short duration, using the caller's
 * context.
 */
package com.ralrimex.android.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    public static void showLongToast(final Context cxt, final String text) {
        Toast.makeText(cxt, text, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(final Context cxt, final String text) {
        Toast.makeText(cxt, text, Toast.LENGTH_SHORT).show();
    }
}
