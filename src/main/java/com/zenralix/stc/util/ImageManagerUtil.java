/*
 * Passes the path to a new PictureIUtil for each call, with no callback, whether it is an http
 * address or a local path.
 */
package com.zenralix.stc.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片显示（网络地址或本地路径）
 */
public class ImageManagerUtil {

	public static void display(Context context, ImageView imageView, String path) {
		new PictureIUtil(context).imgExcute(imageView, null, path);
	}
}
