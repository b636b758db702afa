/*
 * Adapts a list of StateAndCityBean entries for a list view, filling one inflated row per entry
 * with its city name and reusing recycled rows.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gs.DataBean.StateAndCityBean;

import fkg.client.side.activity.R;

import java.util.ArrayList;

/**
 * City list of a country (all its states' cities), one city name per row.
 */
public class SACAdapter extends BaseAdapter {

	private ArrayList<StateAndCityBean> list;
	private LayoutInflater inflater;

	public SACAdapter(ArrayList<StateAndCityBean> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		TextView tv_name;
		if (view == null) {
			// Inflated without a parent, so the item layout's root gets no layout parameters from
			// the list here.
			view = inflater.inflate(R.layout.ccc_item_city, null);
			tv_name = (TextView) view.findViewById(R.id.ccc_item_city_name);
			// The tag keeps the name view so a recycled row skips findViewById.
			view.setTag(tv_name);
		} else {
			tv_name = (TextView) view.getTag();
		}
		tv_name.setText(list.get(pos).getCityName());
		return view;
	}
}
