/*
 * Process-wide constants and mutable static state shared across the app: action strings, int
 * codes, service-category codes with getClassName to map them to display names, and the in-memory
 * session, area and location fields. The mutable fields are plain statics with no synchronization,
 * and they hold these defaults each time the process starts. AppUtils.clearLoginContast and
 * AppUtils.setCurrArea are the writers shown.
 */
package com.zenralix.stc.util;

public class MyContast {

	/** 账户变化 */
	public static final String ACTION_ACCOUNT = "action_account";
	
	/**城市切换**/
	public static final String ACTION_CITY_CHANGE = "action_city_change";
	/** Held by this app alone (signature), so other apps cannot send the city change */
	public static final String CITY_CHANGE_PERMISSION = "com.zenralix.stc.permission.CITY_CHANGE";

	/** 更新账户金额 */
	public static final String UPDATE_ACCOUNT = "update_account";

	public static final String CLASS_KEY = "class_type";

	/** 静态化 */
	public static StringBuffer twoHandCarModel = new StringBuffer();

	public static String registId = "";

	/** cid */
	public static String cid = "";

	/** alias */
	public static String alias = "";

	/** 用户的AccessToken */
	public static String accessToken = "";

	public static String userNickName = "";

	public static String userTel = "";

	/**
	 * Kept as a long to match the point preference, which is stored with CLASS_LONG.
	 */
	public static long point = 0l;

	public static boolean isUserSign = false;

	public static String headIconUrl = "";

	/** 用户是否登录的标记 */
	public static boolean isLogin = false;

	/** 当前城市ID */
	public static String currAreaId = "";

	/** 当前城市名称 */
	public static String currAreaName = "";

	/** 纬度 */
	public static double latitude = -1;
	/** 经度 */
	public static double longitude = -1;

	/** 定位到得城市名称 */
	public static String locationAreaName = "";

	/** 定位到的城市id */
	public static String locationAreaId = "";

	/** 登录倒计时 */
	public static final int LOGIN_TIME = 1234;

	/** 分类按键父列的点击异步刷新ID */
	public static final int CLASS_CHILD = 65534;

	/** 分类按键父列点击ID */
	public static final int CLASS_PARENT = 65535;

	/** 按类别找车点击 */
	public static final int CLASS_CARCHOOSE = 65533;

	/**
	 * Category codes 1 to 7, each mapped to its display name by getClassName.
	 */
	public static final int CLASS_MAINTAIN = 1;

	public static final int CLASS_SCUCE = 2;

	public static final int CLASS_DECORATE = 3;

	public static final int CLASS_WASHCAR = 4;

	public static final int CLASS_TRYE = 5;

	public static final int CLASS_CHANGECAR = 6;

	public static final int CLASS_2ASSCESS = 7;

	/**
	 * Any code outside 1 to 7 yields an empty string rather than null.
	 */
	public static String getClassName(int type) {

		String name = "";
		switch (type) {
		case CLASS_MAINTAIN:
			name = "保养维修";
			break;
		case CLASS_SCUCE:
			name = "紧急救援";
			break;
		case CLASS_DECORATE:
			name = "精品装潢";
			break;
		case CLASS_WASHCAR:
			name = "洗车";
			break;
		case CLASS_TRYE:
			name = "轮胎轮毂";
			break;
		case CLASS_CHANGECAR:
			name = "钣金喷漆";
			break;
		case CLASS_2ASSCESS:
			name = "二手车评估";
			break;
		default:
			break;
		}
		return name;
	}

	/**
	 * Codes 263 to 266 share the int range of the AppUtils dialog codes (252 to 256) but do not
	 * collide with them.
	 */
	public static final int LIST_ALL_CLASS = 263;

	public static final int LIST_DIST = 264;

	public static final int LIST_RANGE = 265;

	public static final int LIST_SORT = 266;

	public static final String ACTION_TWO_HAND = "action_two_hand";
}
