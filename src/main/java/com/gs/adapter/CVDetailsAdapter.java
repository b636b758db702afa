/*
 * Shows a list of CVBean entries as rows of R.layout.cvdetails_item, each row filling four text
 * views from the bean's four getters. Rows are reused: the Viewholder made on first inflation is
 * stored in the row's tag and read back when the list passes in a recycled view.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gs.DataBean.CVBean;

import fkg.client.side.activity.R;

import java.util.ArrayList;

/**
 * 简历详情List适配器
 */
public class CVDetailsAdapter extends BaseAdapter{

	private ArrayList<CVBean> beans;
	private LayoutInflater inflater;
	
	public CVDetailsAdapter(ArrayList<CVBean> beans,Context context){
		this.beans = beans;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list gives an empty list view, not an exception, as long as getCount is the only
		// method called.
		return beans != null ? beans.size() : 0 ;
	}

	@Override
	public Object getItem(int pos) {
		return beans.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int postion, View view, ViewGroup arg2) {
		Viewholder holder = null;
		if(view == null){
			holder = new Viewholder();
			view = inflater.inflate(R.layout.cvdetails_item, null);
			holder.cvdetails_first = (TextView)view.findViewById(R.id.cvdetails_first);
			holder.cvdetails_second = (TextView)view.findViewById(R.id.cvdetails_second);
			holder.cvdetails_third = (TextView)view.findViewById(R.id.cvdetails_third);
			holder.cvdetails_four = (TextView)view.findViewById(R.id.cvdetails_four);
			view.setTag(holder);
		}else{
			holder = (Viewholder)view.getTag();
		}		
		// Each bind overwrites all four fields, so a recycled row keeps no text from the entry it
		// showed before.
		CVBean bean = beans.get(postion);
		holder.cvdetails_first.setText(bean.getFirst());
		holder.cvdetails_second.setText(bean.getSeocond());
		holder.cvdetails_third.setText(bean.getThird());
		holder.cvdetails_four.setText(bean.getFore());
		return view;
	}
	
	class Viewholder{
		TextView cvdetails_first;
		TextView cvdetails_second;
		TextView cvdetails_third;
		TextView cvdetails_four;
	}
}
