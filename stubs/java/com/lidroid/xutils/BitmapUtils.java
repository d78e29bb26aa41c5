// A replacement for the xUtils 2 class of this name: display() loads an image from its URL on a
// thread of its own and hands it to the callback on the main thread. Loaded images are kept in
// memory only.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(16);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		Bitmap cached = CACHE.get(uri);
		if (cached != null) {
			callBack.onLoadCompleted(container, uri, cached, new BitmapDisplayConfig(), BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap loaded = null;
				try {
					InputStream in = new URL(uri).openStream();
					loaded = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap bitmap = loaded;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							CACHE.put(uri, bitmap);
							callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
						} else {
							callBack.onLoadFailed(container, uri, null);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Nothing is written to disk, so there is nothing to flush.
	 */
	public void flushCache() {
	}

	/**
	 * Forgets the image loaded from uri, so the next display loads it again.
	 */
	public void clearDiskCache(String uri) {
		CACHE.remove(uri);
	}
}
