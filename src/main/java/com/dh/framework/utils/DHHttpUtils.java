/*
 * Sends url-encoded form POSTs on the shared executor and hands the result to the caller's
 * AjaxCallBack through the main-looper handler. postForm builds the body, makes the request and
 * reads the reply. post wraps it so that onSuccess gets the body text and onFailure gets the error
 * with an HTTP status or 0.
 */
package com.dh.framework.utils;

import android.content.Context;

import com.dh.framework.DHFramework;
import com.dh.framework.manager.ExecutorManager;
import com.dh.logsdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Form POSTs to the SDK's servers: the request runs on a background thread, the callback on the
 * main thread.
 */
public class DHHttpUtils {
	/**
	 * In milliseconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 15000;

	public static void post(Context context, final String url, final Map<String, String> params,
			final AjaxCallBack<String> callBack) {
		ExecutorManager.post(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = postForm(url, params);
					DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(body);
						}
					});
				} catch (final IOException e) {
					Log.w("post " + url + " failed: " + e);
					// Only a non-200 reply carries a status; a network or timeout error reports
					// code 0.
					final int code = e instanceof HttpError ? ((HttpError) e).code : 0;
					DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, code, e.toString());
						}
					});
				}
			}
		});
	}

	static String postForm(String url, Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		// A null map sends an empty body.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Null values are sent as empty, so {a: "x y", b: null} gives a=x+y&b=, in the
				// map's iteration order.
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		byte[] data = form.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int code = conn.getResponseCode();
			// Any status other than 200, even another 2xx, counts as a failure.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new HttpError(code, "http " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			return buffer.toString("UTF-8");
		} finally {
			// Runs whether the request succeeded or threw.
			conn.disconnect();
		}
	}

	/**
	 * An IOException that carries the HTTP status, so that post can pass it on to onFailure.
	 */
	static class HttpError extends IOException {
		final int code;

		HttpError(int code, String message) {
			super(message);
			this.code = code;
		}
	}
}
