/*
 * Shows colleges as rows with a name, a synopsis view and a logo, reusing inflated rows through a
 * ViewHolder in the row tag. Clicks go to two listeners supplied by the caller: the synopsis uses
 * listener, and the name and logo use skipListener. Each clickable view carries its row position
 * as an Integer tag, so the listeners can look up the college in the same list.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.DataBean.CollegeBean;
import com.gs.util.ImgUtil;

import fkg.client.side.activity.R;

import java.util.ArrayList;

/**
 * 列表的adapter
 * 
 */
public class CollegeAdatper extends BaseAdapter {

	private Context context;
	private ArrayList<CollegeBean> beans;
	private LayoutInflater inflater;
	private View.OnClickListener listener;
	private View.OnClickListener skipListener;
	public CollegeAdatper(ArrayList<CollegeBean> beans, Context context,final View.OnClickListener listener,final View.OnClickListener skipListener) {
		this.beans = beans;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.skipListener=skipListener;
	}

	@Override
	public int getCount() {
		return beans != null ? beans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup arg2) {

		ViewHolder viewholder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.ccc_item_coollegewithsynopsis, null);
			viewholder = new ViewHolder();
			viewholder.collagename = (TextView) view.findViewById(R.id.college_name);
			viewholder.synopsis = (TextView) view.findViewById(R.id.college_synopsis);
			viewholder.college_xiaohui = (ImageView) view.findViewById(R.id.college_xiaohui);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		viewholder.collagename.setText(beans.get(pos).getCollegseName());
		// Tags are set on every bind because a recycled row may have belonged to another position.
		// These tags are Integer, not the String tags AppListAdapter uses.
		viewholder.collagename.setTag(pos);
		
		viewholder.synopsis.setTag(pos);
		viewholder.synopsis.setOnClickListener(listener);
		viewholder.collagename.setOnClickListener(skipListener);//单击学院名称跳转
		
		viewholder.college_xiaohui.setTag(pos);
		viewholder.college_xiaohui.setOnClickListener(skipListener);
		// Image loading goes to ImgUtil with the picture path, the target view and
		// R.drawable.listlogo.
		ImgUtil.img(beans.get(pos).getPicPath(), viewholder.college_xiaohui, R.drawable.listlogo);
		
		return view;
	}

	class ViewHolder {
		TextView collagename;
		TextView synopsis;
		ImageView college_xiaohui;
	}

}
