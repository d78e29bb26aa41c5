package com.ralrimex.headlines.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

/**
 * 水印工具类
 */
public final class WatermarkUtil {

    /**
     * Keyed by resource id. Weak references let decoded bitmaps be collected, and they are decoded
     * again on the next request.
     */
    private static SparseArray<WeakReference<Bitmap>> bitmapCache = new SparseArray<>();

    /**
     * Synchronized so concurrent callers do not race on the SparseArray.
     */
    private static synchronized Bitmap loadCachedBitmap(Context context, int resId) {
        // try to use cache first
        WeakReference<Bitmap> ref = bitmapCache.get(resId);
        Bitmap bitmap = ref != null ? ref.get() : null;
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            bitmapCache.put(resId, new WeakReference<Bitmap>(bitmap));
        }
        return bitmap;
    }

    /**
     * 加水印
     *
     * @param frameMaskRes     输入遮幅图片
     * @param watermarkRes     水印图片
     * @param encodedImageData 输入图片数据
     */
    public static Bitmap composeWithBytes(Context context, int frameMaskRes, int watermarkRes, byte[] encodedImageData) {
        Bitmap result = null;
        if (frameMaskRes > 0 && watermarkRes > 0) {
            // frameMaskRes becomes the mask argument of mergeMask and watermarkRes the overlay
            // drawn on top.
            Bitmap watermark = loadCachedBitmap(context, frameMaskRes);
            Bitmap frameMark = loadCachedBitmap(context, watermarkRes);

            Bitmap source = BitmapFactory.decodeByteArray(encodedImageData, 0, encodedImageData.length);
            if (source != null) {
                result = mergeMask(watermark, frameMark, source);
                source.recycle();
            }
        }
        return result;
    }

    /**
     * 加水印
     *
     * @param frameMaskRes 输入遮幅图片
     * @param watermarkRes 水印图片
     * @param newSource    图片
     */
    public static Bitmap composeWithBitmap(Context context, int frameMaskRes, int watermarkRes, Bitmap newSource) {
        // When either resource id is not positive, the input comes back untouched. The passed
        // bitmap is never recycled, so a cached one can be shown again.
        if (frameMaskRes > 0 && watermarkRes > 0) {
            Bitmap watermark = loadCachedBitmap(context, frameMaskRes);
            Bitmap frameMark = loadCachedBitmap(context, watermarkRes);
            return mergeMask(watermark, frameMark, newSource);
        }
        return newSource;
    }

    /**
     * The output always has the mask's dimensions. The source is scaled only when its width
     * differs from the mask width or its height is less than the mask height.
     */
    public static Bitmap mergeMask(Bitmap mask, Bitmap watermark, Bitmap source) {
        if (mask == null || watermark == null || source == null) {
            return source;
        }
        int width = mask.getWidth();
        int height = mask.getHeight();
        int eleWidth = source.getWidth();
        int eleHeight = source.getHeight();
        Bitmap newSource = source;
        if (width != eleWidth || eleHeight < height) {
            newSource = Bitmap.createScaledBitmap(source, width, height, true);
        }
        int[] olddata = new int[width * height];
        int[] newdata = new int[width * height];
        mask.getPixels(olddata, 0, width, 0, 0, width, height);
        newSource.getPixels(newdata, 0, width, 0, 0, width, height);
        for (int i = 0; i < olddata.length; i++) {
            // An opaque black mask pixel clears the output pixel, and a fully transparent one
            // keeps the source pixel. Otherwise alpha becomes 255 minus the mask alpha with the
            // colour kept, e.g. mask alpha 0x40 gives 0xBF.
            if (olddata[i] == 0xff000000) {
                newdata[i] = 0x00000000;
            } else if (olddata[i] != 0x00000000) {
                int alpha = (0xff000000) - (olddata[i] & 0xff000000);
                newdata[i] &= 0x00ffffff;
                newdata[i] |= alpha;
            }
        }
        if (newSource != source) {
            newSource.recycle();
        }
        newSource = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        newSource.setPixels(newdata, 0, width, 0, 0, width, height);
        Canvas canvas = new Canvas(newSource);
        // The watermark is drawn after masking, at its own size at the top-left, so the mask never
        // affects it.
        canvas.drawBitmap(watermark, 0, 0, null);
        return newSource;
    }
}
