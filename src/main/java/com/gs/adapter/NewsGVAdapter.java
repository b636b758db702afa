/*
 * Feeds a grid with one text cell per NewsXiaoLeiBean, each showing the bean's V_SUBNAME. getView
 * inflates news_gv_item for new cells and rebinds recycled cells in place.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gs.DataBean.NewsXiaoLeiBean;

import fkg.client.side.activity.R;

import java.util.ArrayList;

public class NewsGVAdapter extends BaseAdapter {

	private ArrayList<NewsXiaoLeiBean> beans = new ArrayList<NewsXiaoLeiBean>();
	private LayoutInflater inflater;

	public NewsGVAdapter(ArrayList<NewsXiaoLeiBean> beans, Context cnt) {
		this.beans = beans;

		inflater = LayoutInflater.from(cnt);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells rather than failing.
		return null != beans ? beans.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		TextView tv;
		if (convertView == null) {
			view = inflater.inflate(R.layout.news_gv_item, null);
			tv = (TextView) view.findViewById(R.id.news_gv_name);
			// The tag holds the TextView itself rather than a holder object, so a recycled cell
			// skips the findViewById lookup.
			view.setTag(tv);
		} else {
			view = convertView;
			tv = (TextView) convertView.getTag();
		}

		NewsXiaoLeiBean bean = beans.get(position);
		tv.setText(bean.getV_SUBNAME());

		return view;
	}

}
