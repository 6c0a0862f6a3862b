/*
 * Opens the dialer with the number filled in. ACTION_DIAL does not place the call itself.
 */
package com.zenralix.stc.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 系统操作工具类
 */
public class SystemOprationUtil {

	/** 打开拨号界面，号码已填好 */
	public static void dialPhoneNumber(Context context, String phoneNumber) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
	}
}
