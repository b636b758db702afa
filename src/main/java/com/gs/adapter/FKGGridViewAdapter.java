/*
 * Binds one page of grid cells, each showing a name from "mainname" and an image that Glide loads
 * from "picurl". getView inflates the cell layout only when no recycled view is supplied and keeps
 * the two child views in a ViewHolder. It tags each new cell with the page index it was built for,
 * and FKG_ViewPager_Adapter's click listener reads that tag to turn a cell position back into an
 * index into the full list.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import fkg.client.side.activity.R;

import java.util.List;
import java.util.Map;

public class FKGGridViewAdapter extends BaseAdapter {

	/**
	 * Holds the items for this page only; it must be non-null, since getCount calls size() on it.
	 */
	public List<Map<String, Object>> listMap = null;
	Context context;
	private int page;
	public FKGGridViewAdapter(Context _context,List<Map<String, Object>> listMap,int page) {
		this.listMap = listMap;
		this.context = _context;
		this.page = page;
	}

	@Override
	public int getCount() {
		return listMap.size();
	}

	@Override
	public Object getItem(int position) {
		return listMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.viewpage_dalie, null);
			viewHolder = new ViewHolder();
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.tv_mingcheng);
			viewHolder.iv = (ImageView) convertView
					.findViewById(R.id.iv_image);
			convertView.setTag(viewHolder);
			// The page number stored under grid_page lets a click handler compute the absolute
			// index as page * 10 + position.
			convertView.setTag(R.id.grid_page, this.page);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv.setText((String)listMap.get(position).get("mainname"));
		String picurl = (String) listMap.get(position).get("picurl");
		// SOURCE caches the downloaded original data; the same drawable is shown while loading and
		// on failure.
		Glide.with(context).load(picurl).diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(viewHolder.iv);
		return convertView;
	}
	public class ViewHolder {
		TextView tv;
		ImageView iv;	
	}
}
