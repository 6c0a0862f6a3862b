/*
 * Static helpers that read device and package facts: telephony identity through the system
 * TelephonyManager, model and OS release from Build, and the app's own version code and name from
 * PackageManager. No state is kept, and each call queries the platform again.
 */
package com.zenralix.stc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class AppManagerUtils {

	public static TelephonyManager getIntance(Context context) {
		TelephonyManager teleManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return teleManager;
	}

	/**
	 * 获取设备ID
	 * 
	 * @return IMEI(International Mobile Equipment Identity) 国际移动设备标识
	 */
	public static String getAndroidId(Context context) {
		// getDeviceId needs the READ_PHONE_STATE permission and throws SecurityException without
		// it.
		return getIntance(context).getDeviceId();
	}

	/**
	 * 获取设备的名称
	 */
	public static String getPhoneName() {
		return Build.MODEL;

	}

	/**
	 * 获取设备的操作系统版本号
	 */
	public static String getPhoneOs() {
		return Build.VERSION.RELEASE;

	}

	/**
	 * 获取程序在manifest中配置的版本号
	 * 
	 * @param context
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 when the package lookup fails, so callers get 0 instead of an exception.
		int versionCode = 0;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取程序在manifest中配置的版本名称
	 * 
	 * @param context
	 */
	public static String getVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		// Stays null when the lookup fails, unlike getVersionCode, which falls back to 0.
		String name = null;
		try {
			PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
			name = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

}
