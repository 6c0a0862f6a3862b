/*
 * Loads images off the main thread and shows them on it. imgExcute queues a task on a shared pool,
 * load reads the image from http or from a file path, and the bitmap is posted to the main looper.
 * There it is set on the view and then passed to the callback. The pool and handler are static and
 * the Context is not kept, so instances hold no state.
 */
package com.zenralix.stc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：在后台线程读取网络(http)或本地路径的图片，在主线程显示到ImageView
 */
public class PictureIUtil {
	/**
	 * Static, so at most three loads run at once across all callers, and the rest wait in the
	 * queue.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	public PictureIUtil(Context context) {
	}

	/** 加载图片并显示；callBack 不为 null 时随后收到图片 */
	public void imgExcute(final ImageView iv, final ImgCallBack callBack, final String path) {
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(path);
				// When loading fails nothing is posted: the view keeps its old image and the
				// callback is not called.
				if (bitmap == null) {
					return;
				}
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						iv.setImageBitmap(bitmap);
						if (callBack != null) {
							callBack.resultImgCall(iv, bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String path) {
		// Any path starting with "http", https included, is fetched over the network. Every other
		// path is decoded as a local file.
		if (!path.startsWith("http")) {
			return BitmapFactory.decodeFile(path);
		}
		try {
			InputStream is = new URL(path).openStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
