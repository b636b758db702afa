/*
 * Lists profile entries in my_selfitem rows, each with a title, an icon resource and an optional
 * count badge; rows are reused through a holder kept as the view's tag. The badge shows only for a
 * positive numeric count, and entries whose check id is "1" show it with two decimals.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.DataBean.My_SelfBean;
import com.gs.util.StrUtils;

import fkg.client.side.activity.R;

import java.util.ArrayList;

public class MySelfAdapter extends BaseAdapter {
	private ArrayList<My_SelfBean> beans = new ArrayList<My_SelfBean>();
    private LayoutInflater inflater;
    private Context context;
    public MySelfAdapter(ArrayList<My_SelfBean> beans,	Context context) {
    	
		this.beans = beans;
		this.context=context;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return beans!=null?beans.size():0;
	}

	@Override
	public Object getItem(int postion) {
		// Returns the position itself, not the bean.
		return postion;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if(view ==null){
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.my_selfitem, null);
			holder.tv_counts=(TextView)view.findViewById(R.id.tv_counts);
			holder.tv_title=(TextView)view.findViewById(R.id.tv_title);
			holder.iv_self=(ImageView)view.findViewById(R.id.iv_self);
    		view.setTag(holder);
    	}else{
    		holder = (ViewHolder)view.getTag();
    	}
		My_SelfBean bean = beans.get(postion);
		String counts=bean.getCounts();
		// counts must parse as a number. "0" or an empty value hides the badge with INVISIBLE,
		// which keeps its space in the layout.
		if(StrUtils.isNotNull(counts)&&Double.valueOf(counts)>0){
			holder.tv_counts.setVisibility(View.VISIBLE);
		if(bean.getCheckid().equals("1")){//金额保留两位小数
         // Two decimals: "3.456" shows "3.46", and "5" shows "5.00".
         holder.tv_counts.setText( String.format("%.2f",Float.valueOf(counts)));
		}else{
			holder.tv_counts.setText(counts);
		}
		}else{
			holder.tv_counts.setVisibility(View.INVISIBLE);
		}
		holder.tv_title.setText(bean.getTitle());
		
		// getImageview supplies a drawable resource id.
		holder.iv_self.setImageResource(bean.getImageview());
		return view;
	}
	class ViewHolder{
		TextView tv_title;//item名称
		TextView tv_counts;//item详情
		ImageView iv_self;//item 图标
		
		
	}
}
