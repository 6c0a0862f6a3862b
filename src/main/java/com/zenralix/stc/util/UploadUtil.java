/*
 * Posts one file and optional text fields as multipart/form-data on a new thread, reporting
 * progress and the result to a listener. getInstance returns one shared object. Each upload uses
 * the listener that was set when uploadFile was called. The body is written in this order: one
 * part per parameter, the file part's header, the raw file bytes, then the closing boundary.
 */
package com.zenralix.stc.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传：在后台线程以 multipart/form-data 提交文件和参数，完成后回调服务器返回的内容
 */
public class UploadUtil {
	private static final String LINE_END = "\r\n";
	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds.
	 */
	private static final int TIME_OUT = 30 * 1000;
	private static UploadUtil uploadUtil;
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	/**
	 * synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	/** 上传监听，回调在上传线程中执行 */
	public interface OnUploadProcessListener {
		/** 开始上传，fileSize 为文件字节数 */
		void initUpload(int fileSize);

		/** 已上传的字节数 */
		void onUploadProcess(int uploadSize);

		/** 上传结束：responseCode 为HTTP状态码（连接失败为 -1），message 为服务器返回内容或错误信息 */
		void onUploadDone(int responseCode, String message);
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * 上传文件，fileKey 为文件的表单名
	 * 
	 * @param param 其它表单参数，可为 null
	 */
	public void uploadFile(final File file, final String fileKey, final String requestURL,
			final Map<String, String> param) {
		// Captured here so a later setOnUploadProcessListener call does not change a running
		// upload. It must be non-null, because the upload calls it on success and on failure.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(file, fileKey, requestURL, param, listener);
			}
		}).start();
	}

	private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> param,
			OnUploadProcessListener listener) {
		// A random UUID separates the parts, and the same value goes in the Content-Type header
		// below.
		String boundary = UUID.randomUUID().toString();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			StringBuilder sb = new StringBuilder();
			if (param != null) {
				for (Map.Entry<String, String> entry : param.entrySet()) {
					sb.append("--").append(boundary).append(LINE_END);
					// Each parameter part is a boundary line, a disposition line with the name, a
					// blank line, then the value.
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END).append(LINE_END);
					sb.append(entry.getValue()).append(LINE_END);
				}
			}
			sb.append("--").append(boundary).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
			OutputStream os = conn.getOutputStream();
			// All headers are encoded as UTF-8, so non-ASCII field and file names go out as UTF-8
			// bytes.
			os.write(sb.toString().getBytes("UTF-8"));
			// file.length() is narrowed to int, so sizes above Integer.MAX_VALUE wrap.
			listener.initUpload((int) file.length());
			InputStream is = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			int uploadSize = 0;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				uploadSize += len;
				// Called after each read of up to 1024 bytes with the running total. A 2500-byte
				// file reports 1024, 2048 and then 2500.
				listener.onUploadProcess(uploadSize);
			}
			is.close();
			// The leading CRLF ends the file bytes, and the trailing "--" marks the last boundary.
			os.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			os.close();
			int code = conn.getResponseCode();
			// Codes of 400 and above are read from the error stream. If that stream is null, the
			// message is empty.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
			}
			conn.disconnect();
			listener.onUploadDone(code, out.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a network error, is reported as code -1 with the exception
			// message.
			listener.onUploadDone(-1, "上传失败：" + e.getMessage());
		}
	}
}
