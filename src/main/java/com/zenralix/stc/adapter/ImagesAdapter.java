/*
 * Shows a grid of images from a list of paths or URLs given to setLocalList, which also creates an
 * empty bitmap array of the same size. getView keeps one view per position in holderlist and
 * ignores the recycled view. When a position has no bitmap yet, it starts a PictureIUtil load,
 * whose callback stores the result in the bitmap array and shows it on the ImageView.
 */
package com.zenralix.stc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenralix.stc.R;
import com.zenralix.stc.util.ImgCallBack;
import com.zenralix.stc.util.PictureIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片适配器
 * @className ImagesAdapter
 */
public class ImagesAdapter extends MyBaseAdapter {
	Context context;
	public Bitmap[] bitmaps;// 图片下载完后会返回这个
	PictureIUtil util;
	/**
	 * Holds each position's view at its own index, so a row's view is reused only at that
	 * position.
	 */
	List<View> holderlist;

	public ImagesAdapter(Context context) {
		super(context);
		this.context = context;
		util = new PictureIUtil(context);
		holderlist = new ArrayList<View>();
	}

	public void setLocalList(List<String> alicUrl) {
		alObjects.clear();
		alObjects.addAll(alicUrl);
		// A new array with one null slot per item, so every image is loaded again after the list
		// changes.
		bitmaps = new Bitmap[alicUrl.size()];
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		Holder holder;
		View view = null;
		// Each position keeps the view stored at its index in holderlist.
		if (position >= holderlist.size()) {
			view = LayoutInflater.from(context).inflate(R.layout.item_imag,
					null);
			holder = new Holder(view);
			view.setTag(holder);
			// 添加view
			holderlist.add(view);
		} else {
			view = holderlist.get(position);
			holder = (Holder) view.getTag();
		}

		// 设置图片
		if (bitmaps[position] == null) {
			// Loads the image; the callback saves it, so later redraws of this position use the
			// saved bitmap and skip loading.
			util.imgExcute(holder.imageView, new ImgClallBackLisner(position),
					(String) alObjects.get(position));

		} else {
			holder.imageView.setImageBitmap(bitmaps[position]);
		}

		return view;
	}

	class Holder {
		ImageView imageView;

		public Holder(View v) {
			imageView = (ImageView) v.findViewById(R.id.iv_item_img);
		}
	}

	public class ImgClallBackLisner implements ImgCallBack {
		/**
		 * The item index whose slot in target receives the loaded bitmap.
		 */
		int num;
		// the list the download was started for, which setLocalList may since have replaced
		Bitmap[] target = bitmaps;

		public ImgClallBackLisner(int num) {
			super();
			this.num = num;
		}

		@Override
		public void resultImgCall(ImageView iv, Bitmap bitmap) {
			target[num] = bitmap;
			iv.setImageBitmap(bitmap);
		}
	}

}
