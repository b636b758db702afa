/*
 * Grid cell adapter that shows a localized category name and an image for each map entry. The
 * image is either a local drawable resource id stored as text or a remote path fetched through
 * Glide. Like FKGGridViewAdapter, it tags each newly inflated cell with its page under grid_page
 * so a click can be mapped back to the full list.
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
import com.gs.util.StrUtils;

import fkg.client.side.activity.R;

import java.util.List;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter {

	/**
	 * Holds this page's items; it must be non-null, since getCount calls size() on it.
	 */
	public List<Map<String, Object>> listMap = null;
	Context context;
	private int page;
	public GridViewAdapter(Context _context,List<Map<String, Object>> listMap,int page) {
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
			convertView.setTag(R.id.grid_page, this.page);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The "v_mainname" value is passed through StrUtils.localizeCategory before display;
		// toString requires the key to be present.
		viewHolder.tv.setText(StrUtils.localizeCategory(context, listMap.get(position).get("v_mainname").toString()));
		
		String path = (String) listMap.get(position).get("imgPath1");
		// 不含http的路径是本地资源id
		if(StrUtils.isNotNull( path ) && ! path.contains( "http" )){
			// The path must be all digits here, otherwise parseInt throws NumberFormatException.
			int imageid = Integer.parseInt( path );
			viewHolder.iv.setImageResource( imageid );
		}else{
			String imgPath = null;
			if(StrUtils.isNotNull( path )){
				// Remote paths keep only the part before the first "###", e.g. "X###Y" yields "X";
				// a remote path without "###" makes indexOf return -1 and substring throw.
				imgPath = path.substring(0, path.indexOf("###"));
			}
			// When the path is null, imgPath stays null and Glide gets no source; nopicname serves
			// as both the placeholder and the error image.
			Glide.with(context).load(imgPath).diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.placeholder(R.drawable.nopicname).error(R.drawable.nopicname).into(viewHolder.iv);
		}
		
		return convertView;
	}
	public class ViewHolder {
		TextView tv;
		ImageView iv;	
	}
}
