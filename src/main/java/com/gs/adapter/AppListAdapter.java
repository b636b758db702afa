/*
 * Binds a list of AppBean records into rows of R.layout.applist_item, reusing inflated rows
 * through a ViewHolder kept in each row's tag. Each row's claim button carries its position as a
 * string tag. One click listener, built in the constructor and shared by every row, reads that tag
 * and passes it to the AppListener's onShowDialog. The button text comes from the record's
 * N_SHZTID status code, and the progress bar is driven by the same percentage string shown in the
 * text.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gs.DataBean.AppBean;
import com.gs.DataBean.AppListener;
import com.gs.util.ImgUtil;
import com.gs.util.StrUtils;

import fkg.client.side.activity.R;

import java.util.ArrayList;

/**
 * 推广APP列表适配器
 */
public class AppListAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<AppBean> beans = new ArrayList<AppBean>();
	private LayoutInflater inflater;
	private AppListener applistener;
	private View.OnClickListener listener;

	public AppListAdapter(ArrayList<AppBean> beans,Context context,final AppListener face){
		this.context = context;
		this.beans = beans;
		this.inflater = LayoutInflater.from(context);
		this.applistener = face;
		// Created once and shared by every row. It depends on getView having stored the row
		// position as a String tag, and when face is null a click does nothing.
		listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pos = (String)v.getTag();
				if(face != null){
					face.onShowDialog(pos);
				}
			}
		};
	}
	
	@Override
	public int getCount() {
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
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder viewholder = null;
		if(view == null){
			viewholder = new ViewHolder();
			view = inflater.inflate(R.layout.applist_item, null);
			viewholder.applist_ilv_img = (ImageView)view.findViewById(R.id.applist_ilv_img);
			viewholder.app_name = (TextView)view.findViewById(R.id.app_name);
			viewholder.app_jiangli = (TextView)view.findViewById(R.id.app_jiangli);
			viewholder.app_daxiao = (TextView)view.findViewById(R.id.app_daxiao);
			viewholder.app_bai = (TextView)view.findViewById(R.id.app_bai);
			viewholder.app_bai_pb = (ProgressBar)view.findViewById(R.id.app_bai_pb);
			viewholder.app_lingqu = (TextView)view.findViewById(R.id.app_lingqu);
			view.setTag(viewholder);
		}else{
			viewholder = (ViewHolder)view.getTag();
		}
		AppBean bean = beans.get(pos);
		// Stored as a String because the click listener casts the tag to String, so position 3
		// becomes "3".
		viewholder.app_lingqu.setTag(pos+"");//设置tag 方便点击 出现dialog 界面进行传递
		
		// Codes "0" to "3" map to the four review labels. Any other code, or a value
		// StrUtils.isNotNull rejects, falls back to the claim-reward label.
		if(StrUtils.isNotNull(bean.getN_SHZTID())){//领取红包  0：提交审核（创建默认状态） 1：审核进行中 2：已领取奖励  3：审核未通过 
			if(bean.getN_SHZTID().equals("0")){
				viewholder.app_lingqu.setText("提交审核");
			}else if(bean.getN_SHZTID().equals("1")){
				viewholder.app_lingqu.setText("审核进行中");
			}else if(bean.getN_SHZTID().equals("2")){
				viewholder.app_lingqu.setText("已领取奖励");
			}else if(bean.getN_SHZTID().equals("3")){
				viewholder.app_lingqu.setText("审核未通过");
			}else{
				viewholder.app_lingqu.setText("领取下载红包");
			}
		}else{
			viewholder.app_lingqu.setText("领取下载红包");
		}
		// Set again on every bind, so recycled rows keep the same shared listener.
		viewholder.app_lingqu.setOnClickListener(listener);
		ImgUtil.img(bean.getPicpath(), viewholder.applist_ilv_img);
		viewholder.app_name.setText(bean.getName());
		viewholder.app_daxiao.setText(bean.getDaxiao()+"m");
		viewholder.app_jiangli.setText(bean.getFx());
		viewholder.app_bai.setText("今日已抢"+bean.getBai()+"%");
		// Integer.parseInt throws NumberFormatException unless the percentage is a plain integer
		// string. For example, "45" shows "今日已抢45%" and sets the bar to 45.
		viewholder.app_bai_pb.setProgress(Integer.parseInt(bean.getBai()));
		return view;
	}
	
	class ViewHolder{
		ImageView applist_ilv_img;
		TextView  app_name;
		TextView  app_jiangli;
		TextView  app_daxiao;
		TextView  app_bai;
		TextView  app_lingqu;
		ProgressBar app_bai_pb;
	}

}
