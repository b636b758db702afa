/*
 * Feeds a looping image carousel that reports an effectively endless page count. instantiateItem
 * folds each page position back onto the image list with a modulo, inflates a page, starts the
 * image download with a placeholder and adds the page to the pager; destroyItem removes it again.
 * A click listener forwarding the folded image index is attached only when list_image was
 * supplied, so pages built through the two-argument constructor do not react to clicks.
 */
package com.gs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.gs.util.FileCache2;

import fkg.client.side.activity.HomePageXiJiu;
import fkg.client.side.activity.MapApps;
import fkg.client.side.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 轮播适配器
 */
public class ViewPagerAdapterLiang extends PagerAdapter {

	private Context context;
	private List<String> imageStrings;
	private List<Map<String,Object>> list_image;
	private HomePageXiJiu.AdapterListener listener;
	private RequestQueue requestQueue;
	private LayoutInflater inflater;

	public ViewPagerAdapterLiang(Context context, List<String> imageStrings) {
		this.context = context;
		this.imageStrings = imageStrings;
	}

	public ViewPagerAdapterLiang(Context context, List<String> imageStrings, List<Map<String,Object>> list_image,HomePageXiJiu.AdapterListener listener){
		this.context = context;
		this.imageStrings = imageStrings;
		this.list_image = list_image;
		this.listener = listener;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public Object instantiateItem(View view, int tmppos) {
		// With 3 images, page 7 shows image 7 % 3 = 1; an empty list makes the modulo throw
		// ArithmeticException.
		final int pos = tmppos%imageStrings.size();
		View imageLayout = LayoutInflater.from(context).inflate(R.layout.item_pager_image_new, null);
		try {
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.images);
			imageView.setTag(pos);
			FileCache2.downLoadImage(imageView, imageStrings.get(pos), R.drawable.nopic, R.drawable.nopic, MapApps.imageLoader_2);
			if(list_image != null){
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(listener != null){
							listener.click(pos);
						}
					}
				});
			}
			((ViewPager) view).addView(imageLayout, 0);
		} catch (OutOfMemoryError e) {

		}
		return imageLayout;

	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager discard and rebuild its pages after
		// notifyDataSetChanged, so a changed image list is shown.
		return POSITION_NONE;
	}
}
