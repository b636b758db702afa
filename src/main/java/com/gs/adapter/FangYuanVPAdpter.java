package com.gs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gs.util.ImgUtil;

import java.util.List;

/**
 * Pictures of a room/house offer, one page each, filling the pager.
 */
public class FangYuanVPAdpter extends PagerAdapter {

	private List<String> picUrls;
	private Context context;

	public FangYuanVPAdpter(List<String> picUrls, Context context) {
		this.picUrls = picUrls;
		this.context = context;
	}

	@Override
	public int getCount() {
		return picUrls != null ? picUrls.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImgUtil.img(picUrls.get(position), imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
