/*
 * Re-encodes a bitmap as JPEG, lowering the quality step by step until it fits.
 */
package com.zenralix.stc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class FileCache {

	/** 按JPEG质量压缩到100KB以内（质量最低10），返回压缩后的图片 */
	public static Bitmap compressBmpFromBmp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// The check uses whole KB, so up to 100 KB plus 1023 bytes passes. Quality falls 90, 80 …
		// 10, at most nine retries, and the loop stops at 10 even if the output is still larger.
		while (baos.size() / 1024 > 100 && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] bytes = baos.toByteArray();
		// Decodes a new bitmap from the JPEG bytes, and compress does not alter the input bitmap.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
