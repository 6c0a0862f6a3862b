// Stand-in for AndBase's AbHttpUtil: GET / form POST over HttpURLConnection on worker threads, session cookie kept,
// listener callbacks posted to the main looper.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbHttpUtil {
	private static final String TAG = "AbHttpUtil";
	private static AbHttpUtil instance;

	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final CookieManager cookies = new CookieManager();
	private int timeout = 10000;
	private boolean debug;

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	/** 连接和读取超时(毫秒) */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void get(String url, AbRequestParams params, AbBinaryHttpResponseListener listener) {
		request("GET", url, params, listener);
	}

	public void post(String url, AbRequestParams params, AbBinaryHttpResponseListener listener) {
		request("POST", url, params, listener);
	}

	private void request(final String method, final String url, final AbRequestParams params,
			final AbBinaryHttpResponseListener listener) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			listener.onStart();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStart();
				}
			});
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				byte[] body = null;
				Exception error = null;
				try {
					String query = params.getParamString();
					boolean get = "GET".equals(method);
					// 查询串中的中文等字符按UTF-8编码后再请求
					URL u = new URL(new URI(get && query.length() > 0 ? url + (url.contains("?") ? "&" : "?") + query : url).toASCIIString());
					URI uri = new URI(u.getProtocol(), u.getAuthority(), u.getPath(), null, null);
					HttpURLConnection conn = (HttpURLConnection) u.openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setRequestMethod(method);
					for (Map.Entry<String, List<String>> h : cookies.get(uri, Collections.<String, List<String>>emptyMap()).entrySet()) {
						for (String v : h.getValue()) {
							conn.addRequestProperty(h.getKey(), v);
						}
					}
					if (!get) {
						byte[] form = query.getBytes("UTF-8");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(form);
						out.close();
					}
					status = conn.getResponseCode();
					// 未指定Path的cookie对整个站点有效
					cookies.put(uri.resolve("/"), conn.getHeaderFields());
					InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					if (in != null) {
						byte[] b = new byte[4096];
						for (int n; (n = in.read(b)) != -1;) {
							buf.write(b, 0, n);
						}
						in.close();
					}
					body = buf.toByteArray();
					conn.disconnect();
					if (debug) {
						Log.d(TAG, method + " " + u.getPath() + " -> " + status);
					}
				} catch (Exception e) {
					error = e;
					Log.w(TAG, method + " failed: " + e);
				}
				final int code = status;
				final byte[] content = body;
				final Throwable failure = error != null || status / 100 == 2 ? error : new Exception("HTTP " + status);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							listener.onSuccess(code, content);
						} else {
							listener.onFailure(code, content == null ? null : new String(content, StandardCharsets.UTF_8), failure);
						}
						listener.onFinish();
					}
				});
			}
		});
	}
}
