/*
 * Converts dp to pixels using the display density.
 */
package com.zenralix.stc.util;

import android.content.Context;

/**
 * 尺寸换算工具类
 */
public class DensityUtil {

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result: 3dp at density 1.5 gives 4.5 + 0.5 =
		// 5.0, so 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
