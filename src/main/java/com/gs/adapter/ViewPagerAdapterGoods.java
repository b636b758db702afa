package com.gs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gs.util.ImgUtil;

import java.util.List;

/**
 * Goods pictures, one page each. A page is at least width pixels tall (square on the screen's
 * width); a tap on it is passed to Skip with its index, when a Skip is given.
 */
public class ViewPagerAdapterGoods extends PagerAdapter {

	private Context context;
	private List<String> picUrls;
	private int width;
	private Skip skip;

	public ViewPagerAdapterGoods(Context context, List<String> picUrls, int width, Skip skip) {
		this.context = context;
		this.picUrls = picUrls;
		this.width = width;
		this.skip = skip;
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
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setMinimumHeight(width);
		ImgUtil.img(picUrls.get(position), imageView);
		if (skip != null) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					skip.skip(position);
				}
			});
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** 点击图片跳转 */
	public interface Skip {
		void skip(int pos);
	}
}
