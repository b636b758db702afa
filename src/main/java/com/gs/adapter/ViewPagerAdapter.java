package com.gs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fkg.client.side.activity.DataListPage;

import java.util.List;
import java.util.function.IntConsumer;

/**
 * Banner of the data list page (picture resources). The count is endless, each page shows picture (position % count) and a tap on it
 * reports that index. The app list and resume pages use it with their own listener types.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Context context;
	private List<Integer> images;
	private IntConsumer listener;

	public ViewPagerAdapter(Context context, List<Integer> images, DataListPage.AdapterListener_view listener) {
		this(context, images, listener == null ? null : (IntConsumer) listener::click);
	}

	protected ViewPagerAdapter(Context context, List<Integer> images, IntConsumer listener) {
		this.context = context;
		this.images = images;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return images == null || images.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final int pos = position % images.size();
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(images.get(pos));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.accept(pos);
				}
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
