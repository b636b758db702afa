/*
 * Shows a category menu with a text label and an icon chosen by that label. The row at
 * selectedPosition gets the wifi_white background and every other row gets
 * search_menu_clicked_background. Rows are reused through a ViewHolder stored as the view's tag.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fkg.client.side.activity.R;

import java.util.ArrayList;

public class LvMenuAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<String> al;
	/**
	 * The highlighted row index starts at whatever the constructor is given.
	 */
	private int selectedPosition = 0;

	public LvMenuAdapter(Context context, ArrayList<String> al,
			int selectedPosition) {
		this.context = context;
		this.al = al;
		inflater = LayoutInflater.from(context);
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Only stores the index, so the caller must call notifyDataSetChanged for the highlight to
	 * move.
	 */
	public void setSelectPosition(int position) {

		selectedPosition = position;
	}

	public int getSelectPosition() {
		return selectedPosition;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return al != null ? al.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return al.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			ViewHolder viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_menu_item, null);
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.lv_menu_item);

			viewHolder.iv = (ImageView) convertView
					.findViewById(R.id.category_ivItem);

			convertView.setTag(viewHolder);

		}
		// Fresh and recycled rows both read their holder from the tag here.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		viewHolder.tv.setText(al.get(position));

		// The icon is chosen by the trimmed category text. "运动健身", "蛋糕" and any unlisted label
		// show no icon.
		viewHolder.iv.setImageDrawable(null);
		if (al.get(position).trim().equals("全部分类")) {

			viewHolder.iv.setImageResource(R.drawable.all_category);

		} else if (al.get(position).trim().equals("美食")) {
			viewHolder.iv.setImageResource(R.drawable.food);
		} else if (al.get(position).trim().equals("购物")) {
			viewHolder.iv.setImageResource(R.drawable.shopping);
		} else if (al.get(position).trim().equals("休闲娱乐")) {
			viewHolder.iv.setImageResource(R.drawable.amusement);
		} else if (al.get(position).trim().equals("运动健身")) {
			// 不设置图标
		} else if (al.get(position).trim().equals("丽人")) {
			viewHolder.iv.setImageResource(R.drawable.belle);
		} else if (al.get(position).trim().equals("结婚")) {
			viewHolder.iv.setImageResource(R.drawable.marry);
		} else if (al.get(position).trim().equals("酒店")) {
			viewHolder.iv.setImageResource(R.drawable.hotel);
		} else if (al.get(position).trim().equals("爱车")) {
			viewHolder.iv.setImageResource(R.drawable.car);
		} else if (al.get(position).trim().equals("亲子")) {
			viewHolder.iv.setImageResource(R.drawable.child);
		}  else if (al.get(position).trim().equals("生活服务")) {
			viewHolder.iv.setImageResource(R.drawable.life_service);
		} else if (al.get(position).trim().equals("蛋糕")) {
			// 不设置图标
		}

		// The holder object is already the tag, so setting it again changes nothing beyond storing
		// the position.
		viewHolder.position = position;
		convertView.setTag(viewHolder);
		// Every row gets one of the two backgrounds, so a recycled row never keeps an old
		// highlight.
		if (selectedPosition == position) {

			// 设置选中和没有设置成选中的背景
			convertView.setBackgroundResource(R.color.wifi_white);

		} else {

			convertView.setBackgroundResource(R.drawable.search_menu_clicked_background);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv;
		ImageView iv;
		int position;
	}

}
