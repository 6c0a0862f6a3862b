/*
 * Shows a head image by handing its address to a new PictureIUtil, with no callback.
 */
package com.zenralix.stc.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * 头像加载
 */
public class ImageLoaderUtil {

	public static void displayHead(Context context, String url, ImageView imageView) {
		new PictureIUtil(context).imgExcute(imageView, null, url);
	}
}
