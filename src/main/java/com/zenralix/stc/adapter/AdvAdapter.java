/*
 * Feeds a banner pager that can be paged forward without end, since each page position is reduced
 * modulo the ad count. For three ads, pages 0, 3 and 6 all show the first ad. Each page is a new
 * ImageView whose image loads in the background, and destroyItem removes it again.
 */
package com.zenralix.stc.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenralix.stc.bean.AdBean;
import com.zenralix.stc.util.UtilsImageLoader;

import java.util.List;

/**
 * 首页广告轮播适配器：页数取很大，页位置对广告数取模，这样可以一直向后翻
 */
public class AdvAdapter extends PagerAdapter {
	private Context context;
	private List<AdBean> ads;
	private UtilsImageLoader imageLoader;

	public AdvAdapter(Context context, List<AdBean> ads) {
		this.context = context;
		this.ads = ads;
		imageLoader = new UtilsImageLoader(context);
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The ads list must hold at least one item, because position % ads.size() throws on an
		// empty list.
		imageLoader.display(imageView, ads.get(position % ads.size()).getImage());
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
