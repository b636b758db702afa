/*
 * Shows a list of strings as centred grey text rows, each row being a bare TextView built in code.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Plain text rows, centred (used for the "no data" line of a list).
 */
public class TextAdapter extends BaseAdapter {

	private Context context;
	private List<String> data;

	public TextAdapter(Context context, List<String> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list gives no rows.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			tv = new TextView(context);
			// 12 dp in pixels, e.g. 18 px on each side at density 1.5.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.GRAY);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		} else {
			// The row is the TextView itself, so a recycled view is cast back directly with no
			// holder.
			tv = (TextView) convertView;
		}
		// Text is set on every call, new or recycled, so a reused row never keeps old text.
		tv.setText(data.get(position));
		return tv;
	}
}
