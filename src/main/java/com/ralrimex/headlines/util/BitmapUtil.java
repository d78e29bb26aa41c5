/*
 * Encodes a Bitmap as JPEG at quality 80 into a byte array, and returns null for a null bitmap.
 */
package com.ralrimex.headlines.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bitmap工具类
 */
public final class BitmapUtil {
	public static byte[] toJpegBytes(Bitmap bitmap) {
		if (bitmap != null) {
			// The buffer is sized at 4 bytes per pixel, e.g. 100x50 gives 20000; the stream still
			// grows if the JPEG is larger.
			int outputBufferSize = bitmap.getWidth() * bitmap.getHeight() * 4;
			ByteArrayOutputStream outstr = new ByteArrayOutputStream(outputBufferSize);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outstr);
				outstr.flush();
				outstr.close();
				return outstr.toByteArray();
			} catch (IOException ignore) {
			}
		}
		// Reached for a null bitmap or when flush or close throws.
		return null;
	}
}
