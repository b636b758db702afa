/*
 * Feeds a Gallery with one ImageView per picture URL and loads each picture through ImgUtil.img.
 * Views are reused: a new one is sized and set up once, while each call, on a new or a recycled
 * view, loads the picture for that position.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.gs.util.ImgUtil;

import java.util.List;

/**
 * Pictures of a detail page for a Gallery, each square at half the screen width.
 */
@SuppressWarnings("deprecation")
public class GoodsGalleryAdapter extends BaseAdapter {

	private Context context;
	private List<String> picUrls;

	public GoodsGalleryAdapter(Context context, List<String> picUrls) {
		this.context = context;
		this.picUrls = picUrls;
	}

	@Override
	public int getCount() {
		// A null list counts as no pictures, so the gallery shows nothing.
		return picUrls != null ? picUrls.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return picUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			// The size is set only on new views. For example, a screen 1080 pixels wide gives 540
			// by 540 cells, and CENTER_CROP fills them by cropping the picture rather than
			// stretching it.
			int size = context.getResources().getDisplayMetrics().widthPixels / 2;
			imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		// This runs for new and recycled views alike, so a reused cell is reloaded with the
		// picture of its new position.
		ImgUtil.img(picUrls.get(position), imageView);
		return imageView;
	}
}
