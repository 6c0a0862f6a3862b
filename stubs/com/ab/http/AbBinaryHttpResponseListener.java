// Stand-in for AndBase's AbBinaryHttpResponseListener: callbacks of one AbHttpUtil request, all on the main thread.
package com.ab.http;

public abstract class AbBinaryHttpResponseListener {
	/** 请求开始前 */
	public void onStart() {
	}

	/** 2xx响应，content为响应体 */
	public abstract void onSuccess(int statusCode, byte[] content);

	/** 非2xx响应或连接失败(statusCode为0) */
	public abstract void onFailure(int statusCode, String content, Throwable error);

	/** onSuccess或onFailure之后 */
	public void onFinish() {
	}
}
