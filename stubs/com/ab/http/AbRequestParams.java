// Stand-in for AndBase's AbRequestParams: request parameters, form-encoded in UTF-8.
package com.ab.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbRequestParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/** 值为null的参数不发送 */
	public void put(String key, String value) {
		if (value != null) {
			params.put(key, value);
		}
	}

	/** k1=v1&k2=v2，UTF-8编码 */
	String getParamString() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
