/*
 * Bridges JavaScript calls from a WebView page to native code. Each method marked
 * @JavascriptInterface forwards its arguments unchanged to the single listener set through
 * setEvaluateListen, and does nothing while no listener is set. The listener interface has one
 * callback per bridged call, so adding a page action means adding a method on both sides.
 */
package com.zenralix.stc.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JsInterface {

	/**
	 * Null until setEvaluateListen is called; every bridge method checks it, so page calls made
	 * before then are silently dropped.
	 */
	private onClientClickListen evaluateListen = null;
	private Context context = null;

	public JsInterface(Context context) {
		this.context = context;
	}

	/**
	 * The WebView invokes these callbacks on its bridge thread rather than the main thread, so an
	 * implementation that touches views must post to the UI thread.
	 */
	public interface onClientClickListen {
		public void evaluateClickEnvent(String countId);

		public void updateProfileEvent();

		public void callPhoneEvent(String phoneNumber);

		public void showMessageEvent(String content);

		public void toLoginEvent();

		public void addReviewEvent(String carMaintaintenanceId,
				String carHeadIcon);

		public void addCarServeReview(String carRepairServiceId);

		public void toCarStoreList(String carRepairServiceId);
	}

	public void setEvaluateListen(onClientClickListen clicklisten) {
		evaluateListen = clicklisten;
	}

	// 去评价的接口
	@JavascriptInterface
	public void addReview(String orderId) {
		if (evaluateListen != null)
			evaluateListen.evaluateClickEnvent(orderId);
	}

	@JavascriptInterface
	public void updateProfile() {
		if (evaluateListen != null)
			evaluateListen.updateProfileEvent();
	}

	@JavascriptInterface
	public void callPhone(String phoneNumber) {
		if (evaluateListen != null)
			evaluateListen.callPhoneEvent(phoneNumber);
	}

	@JavascriptInterface
	public void showMessage(String msg) {
		if (evaluateListen != null)
			evaluateListen.showMessageEvent(msg);
	}

	@JavascriptInterface
	public void toLogin() {
		if (evaluateListen != null)
			evaluateListen.toLoginEvent();
	}
	
	@JavascriptInterface
	public void addReview(String orderId, String carHeadIcon){
		if (evaluateListen != null)
			evaluateListen.addReviewEvent(orderId,carHeadIcon);
	}
	
	@JavascriptInterface
	public void addCarServeReview(String carRepairServiceId){
		if (evaluateListen != null)
			evaluateListen.addCarServeReview(carRepairServiceId);
	}
	
	@JavascriptInterface
	public void toCarStoreList(String carRepairServiceId){
		if (evaluateListen != null)
			evaluateListen.toCarStoreList(carRepairServiceId);
	}

}
