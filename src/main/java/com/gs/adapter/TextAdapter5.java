/*
 * Lists strings in the xian_item layout with a fixed text size, colour and background, and keeps
 * no selection state. When built with flagStr "myself", the constructor deletes every entry
 * containing 全部 from the given list, changing the caller's list in place.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fkg.client.side.activity.R;

import java.util.List;

public class TextAdapter5 extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	private List<String> listItems;
	private String flagStr;

	public List<String> getListItems() {
		return listItems;
	}

	public TextAdapter5(Context context, List<String> listItems, String flagStr) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listItems = listItems;
		this.flagStr = flagStr;

		/** 我的中调用了该Adapter 里面没有“全部” **/
		for (int i = 0; i < listItems.size(); i++) {
			if (flagStr != null && flagStr.equals("myself")) {
				if (listItems.get(i).indexOf("全部") != -1) {
					// Decrementing i makes the loop recheck the slot the next element shifts into.
					// For [全部, A] it removes index 0, then i returns to 0 and checks A.
					listItems.remove(i--);
				}
			}
		}
	}


	public void setListItems(List<String> list) {
		this.listItems.addAll(list);
	}

	@Override
	public int getCount() {
		return listItems != null ? listItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns the last item instead of the one asked for.
		return listItems.size() <= position? listItems.get(listItems.size()-1) : listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.xian_item, null);

			holder.textView = (TextView) convertView.findViewById(R.id.tv_xianItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		holder.textView.setTextSize(16);
		holder.textView.setTextColor(Color.BLACK);
		holder.textView.setText(listItems.get(position));
		convertView.setBackgroundResource(R.drawable.search_clicked_background);
		return convertView;
	}




	private class ViewHolder {
		private TextView textView;
	}

	/**
	 * Appends like setListItems: both add to the list passed to the constructor.
	 */
	public void setList(List<String> data_new) {
		listItems.addAll(data_new);
	}

}
