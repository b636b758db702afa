/*
 * Shows an array of strings in a grid, one TextView per cell from news_gv_item, recycling cells
 * through the view tag.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gs.util.StrUtils;

import fkg.client.side.activity.R;

public class ZhaopingGVAdapter extends BaseAdapter{

	private LayoutInflater infalter;
	private String[] contents;
	
	public ZhaopingGVAdapter(String[] contents,Context context) {
		
		this.contents=contents;
		infalter=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		
		// A null array gives zero cells, so getItem and getView never index it.
		return contents!=null ? contents.length:0;
	}

	@Override
	public Object getItem(int position) {
		return contents[position];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		
		TextView name;
		if (arg1 == null) {
			arg1 = infalter.inflate(R.layout.news_gv_item, null);
			name=(TextView) arg1.findViewById(R.id.news_gv_name);
			// The tag holds the TextView itself rather than a holder, since the cell has only one
			// view to look up.
			arg1.setTag(name);
			
		}else{
			name=(TextView) arg1.getTag();
		}
		// A null or empty entry clears the text, so a recycled cell shows no earlier entry.
		if(StrUtils.isNotNull(contents[arg0]))
		{
			name.setText(contents[arg0]);
		}
		else
		{
			name.setText("");
		}
		return arg1;
	}

}
