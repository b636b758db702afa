/*
 * Shows a list of strings as black text rows of size 17 and sends every tap to the hosting
 * Context, which must implement View.OnClickListener. Each text view carries its row position as
 * an Integer tag, so the listener can tell the rows apart.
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
import java.util.List;

public class MyListViewAdapter extends BaseAdapter{
	private LayoutInflater lInflater;
	private List<String> str_dataList = new ArrayList<String>();
	private Context mContext;
	
	public MyListViewAdapter(Context c, List<String> mylist) {
		mContext = c;
		str_dataList = mylist;
		
		lInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return str_dataList != null ? str_dataList.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		// The position tag set in getView, not getItem or getItemId, identifies a row.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is never reused.
		View view = lInflater.inflate(R.layout.myview_list, null);
		TextView t = (TextView) view.findViewById(R.id.myview_textview_zlw);
		t.setText(str_dataList.get(position));
		t.setTextColor(Color.BLACK);
		t.setTextSize(17);
		t.setTag(Integer.valueOf(position));
		t.setOnClickListener((View.OnClickListener) mContext);
		return view;
	}

}
