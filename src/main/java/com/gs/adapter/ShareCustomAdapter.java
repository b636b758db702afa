/*
 * Shows the given AppInfo list as rows of app name and icon, inflated from popup_share_item.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.DataBean.AppInfo;

import fkg.client.side.activity.R;

import java.util.List;

public class ShareCustomAdapter extends BaseAdapter {
	private Context context;
	private List<AppInfo> shareAppInfos;

	public ShareCustomAdapter(List<AppInfo> shareAppInfos, Context context) {
		this.shareAppInfos = shareAppInfos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return shareAppInfos != null ? shareAppInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return shareAppInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored, so no row view is
		// reused.
		View view = LayoutInflater.from(context).inflate(
				R.layout.popup_share_item, null);
		ImageView app_logo = (ImageView) view
				.findViewById(R.id.share_item_icon);
		TextView app_title = (TextView) view
				.findViewById(R.id.share_item_name);
		app_title.setText(shareAppInfos.get(position).getAppName());
		app_logo.setImageDrawable(shareAppInfos.get(position).getAppIcon());
		return view;
	}

}
