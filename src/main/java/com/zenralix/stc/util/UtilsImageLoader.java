/*
 * Holds one PictureIUtil and forwards each display call to it without a callback.
 */
package com.zenralix.stc.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * 列表图片加载
 */
public class UtilsImageLoader {
	private PictureIUtil util;

	public UtilsImageLoader(Context context) {
		util = new PictureIUtil(context);
	}

	public void display(ImageView imageView, String url) {
		util.imgExcute(imageView, null, url);
	}
}
