// A replacement for the xUtils 2 class of this name: send() makes the request on a thread of its
// own with HttpURLConnection and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * Sends the body entity of params (if any) to url. The reply body, read as UTF-8, goes to
	 * onSuccess when the status is 2xx; any other status or an I/O error goes to onFailure.
	 */
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(30000);
					connection.setRequestMethod(method.name());
					if (params != null && params.getBodyEntity() != null) {
						connection.setDoOutput(true);
						if (params.getBodyEntity().getContentType() != null) {
							connection.setRequestProperty("Content-Type", params.getBodyEntity().getContentType().getValue());
						}
						OutputStream out = connection.getOutputStream();
						params.getBodyEntity().writeTo(out);
						out.close();
					}
					int status = connection.getResponseCode();
					InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					for (int n; in != null && (n = in.read(buffer)) != -1; ) {
						body.write(buffer, 0, n);
					}
					connection.disconnect();
					final String text = body.toString("UTF-8");
					if (status / 100 == 2) {
						MAIN.post(new Runnable() {
							@SuppressWarnings("unchecked")
							@Override
							public void run() {
								callBack.onSuccess(new ResponseInfo<T>((T) text));
							}
						});
					} else {
						fail(callBack, new HttpException(status, text, null));
					}
				} catch (Exception e) {
					fail(callBack, new HttpException(0, e.toString(), e));
				}
			}
		}).start();
	}

	private static void fail(final RequestCallBack<?> callBack, final HttpException error) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}
}
