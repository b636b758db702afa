/*
 * Shows a list of strings as menu rows with one highlighted row. The row at selectedPosition gets
 * a white background, and every other row gets the search_menu_clicked_background drawable. The
 * selection is only a stored index, so setSelectPosition takes effect when getView runs again, for
 * example after notifyDataSetChanged.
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

import java.util.ArrayList;

public class SiteLeftLVAdapter extends BaseAdapter {

	private int selectedPosition = 0;
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<String> al;

	public SiteLeftLVAdapter(Context context, ArrayList<String> listItems,
			int selection) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.al = listItems;
		this.selectedPosition = selection;
	}

	public void setSelectPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Appends to the same list object given to the constructor, so the caller's list grows too.
	 */
	public void setListItems(ArrayList<String> listItems1) {
		al.addAll(listItems1);
	}

	@Override
	public int getCount() {
		return null != al ? al.size() : 0;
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
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.site_menu_item, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.site_menuItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Colour and background are set on every bind so a recycled row does not keep another
		// row's highlight.
		holder.textView.setTextColor(Color.BLACK);
		holder.textView.setText(al.get(position));
		if (position == selectedPosition) {
			holder.textView.setBackgroundColor(Color.WHITE); 
		} else {
			holder.textView.setBackgroundResource(R.drawable.search_menu_clicked_background);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView textView;
	}

}
