/*
 * Callback that hands a loaded bitmap back together with the ImageView it is meant for.
 */
package com.zenralix.stc.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {

	public void resultImgCall(ImageView img, Bitmap bitmap);

}
