/*
 * Shows a list of image URLs as fixed 100dp gray square cells, each starting with a spinner.
 * getView first tries BitmapCache. On a miss it starts a CurrencyTask that downloads the image in
 * the background, caches it (or a nopic fallback) under its URL, and then swaps the spinner for
 * the image. Each cell is tagged with its URL, so a recycled cell for the same URL can be returned
 * without loading it again.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gs.task.CurrencyTask;
import com.gs.util.BitmapCache;
import com.gs.util.ImgUtil;
import com.gs.util.T;
import com.gs.util.UtilTool;
import com.gs.util.Variable;

import fkg.client.side.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多图片展示的适配器
 * 
 */
public class MoreImagesAdapter extends BaseAdapter {
	private List<String> data1 = new ArrayList<String>();
	private Context mContext;

	public MoreImagesAdapter(Context c, List<String> data) {
		mContext = c;
		data1 = data;
	}

	@Override
	public int getCount() {
		return data1 != null ? data1.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return data1.get(arg0).toString();
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {

		// Converts dp to pixels: at density 2.0 the 100dp cell becomes 200 by 200 pixels.
		final float scale = mContext.getResources().getDisplayMetrics().density;
		LinearLayout linearLayout = new LinearLayout(mContext);
		AbsListView.LayoutParams ll = new AbsListView.LayoutParams(
				(int) (100 * scale), (int) (100 * scale));
		linearLayout.setLayoutParams(ll);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundColor(Color.GRAY);

		final ProgressBar pBar = new ProgressBar(mContext);
		linearLayout.addView(pBar);

		// A new cell is built when there is nothing to recycle or when the recycled cell's tag is
		// a different URL.
		if (convertView == null
				|| !data1.get(position).equals(convertView.getTag())) {
			final ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					(int) (100 * scale), (int) (100 * scale)));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setVisibility(View.GONE);
			final String ImgUrl = data1.get(position).toString();

			// 增加判断，ImgUrl为空时显示默认图片
			if (!T.isBlank(ImgUrl)) {
				// A cache hit shows the bitmap at once and starts no task.
				if (BitmapCache.getInstance().getBitmap(ImgUrl) != null) {
					imageView.setImageBitmap(BitmapCache.getInstance()
							.getBitmap(ImgUrl));
					pBar.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
				} else {
					new CurrencyTask(null, null, null, mContext) {

						@Override
						protected Map<String, Object> doInBackground(Void... params) {
							// The stored "ISYUMING" setting is passed to the downloader along with
							// the URL.
							String isYuMing = UtilTool.getString(context, "ISYUMING");
							Bitmap bitMap = ImgUtil.downloadImageByUrl_ApacheClient(ImgUrl, isYuMing);
							if (bitMap == null) { //如果下载不了，就存一个nopic
								Variable.imageMap.put(ImgUrl, "nopic");
								bitMap = BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.nopic);
								// Because the fallback is cached under the failed URL, later
								// getView calls for that URL take the cache path and do not
								// download again.
								BitmapCache.getInstance().addCacheBitmap(ImgUrl,bitMap);
							}
							else{
								BitmapCache.getInstance().addCacheBitmap(ImgUrl,bitMap);
							}
							currencyMap.put("pic", bitMap);
							return currencyMap;
						}

						@Override
						protected void onPostExecute(Map<String, Object> result) {
							// The bitmap is read back from currencyMap, where doInBackground
							// stored it under "pic".
							Bitmap bitMap = (Bitmap)currencyMap.get("pic");
							imageView.setImageBitmap(bitMap);
							imageView.setVisibility(View.VISIBLE);
							pBar.setVisibility(View.GONE);
						}
					}.execute();
				}
			} else {
				// A blank URL shows nopic directly and is never downloaded or cached. The cell is
				// still tagged with that blank value.
				imageView.setImageResource(R.drawable.nopic);
				pBar.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			}
			linearLayout.addView(imageView);
			linearLayout.setTag(ImgUrl);
		} else {
			// A reused cell for the same URL is returned as it is. The layout built above is discarded.
			linearLayout = (LinearLayout) convertView;
		}
		return linearLayout;
	}
}
