/*
 * Finds the rectangle, in view pixels, that a bitmap covers once it is scaled to fit a view and
 * centred; getBitmapRect only reads the two sizes and hands them to computeBitmapRect.
 */
package com.ralrimex.headlines.cropper;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * Where a bitmap lies in a view that shows it centred and scaled to fit (ImageView's FIT_CENTER).
 */
final class ImageRectCalculator {

    static Rect getBitmapRect(Bitmap bitmap, View view) {
        return computeBitmapRect(bitmap.getWidth(), bitmap.getHeight(), view.getWidth(), view.getHeight());
    }

    static Rect computeBitmapRect(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
        // The smaller of the two scales makes both sides fit: a 200x100 bitmap in a 400x400 view
        // gets scale 2, size 400x200 and Rect(0, 100, 400, 300).
        final float scale = Math.min((float) viewWidth / bitmapWidth, (float) viewHeight / bitmapHeight);
        final int width = Math.round(bitmapWidth * scale);
        final int height = Math.round(bitmapHeight * scale);
        final int left = (viewWidth - width) / 2;
        final int top = (viewHeight - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
