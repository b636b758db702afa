/*
 * Lists job entries from ResumeBean objects, with a status line chosen by the state passed at
 * construction. getView fills a ViewHolder over resumenow_item and shortens long themes. For state
 * 2 it shows the interview phase, for state 6 a rejection reason, and for any other state it hides
 * the status line. The avatar is loaded through ImgUtil.imgHead, with a default head drawable.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.DataBean.ResumeBean;
import com.gs.util.ImgUtil;
import com.gs.util.StrUtils;

import fkg.client.side.activity.R;

import java.util.ArrayList;

public class ResumeFragmentAdapter extends BaseAdapter {

	private ArrayList<ResumeBean> beans;
	private LayoutInflater inflater;

	public ResumeFragmentAdapter(Context cnt, ArrayList<ResumeBean> beans,int state) {
		this.beans = beans;
		inflater =LayoutInflater.from(cnt);
		this.state=state;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null, as its size is read directly.
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView resume_item_address;
		TextView resume_item_wageid;
		TextView resume_item_edu;
		TextView resume_item_name;
		TextView resume_item_time;
		TextView resume_item_company;
		TextView tv_inter;
		TextView tv_resumentime;
		ImageView iv_imagetouxiang;
	}

	/**
	 * Fixed for the adapter's life; only the values 2 and 6 show the status line in getView.
	 */
	private int state;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.resumenow_item, null);
			holder.resume_item_address = (TextView) view
					.findViewById(R.id.resume_item_address);
			holder.resume_item_wageid = (TextView) view
					.findViewById(R.id.resume_item_wageid);
			holder.resume_item_edu = (TextView) view
					.findViewById(R.id.resume_item_edu);
			holder.resume_item_name = (TextView) view
					.findViewById(R.id.resume_item_name);
			holder.resume_item_time = (TextView) view
					.findViewById(R.id.resume_item_time);
			holder.resume_item_company = (TextView) view
					.findViewById(R.id.resume_item_company);

			holder.tv_inter = (TextView) view.findViewById(R.id.tv_inter);
			holder.tv_resumentime = (TextView) view.findViewById(R.id.tv_resumentime);
			holder.iv_imagetouxiang = (ImageView) view.findViewById(R.id.iv_imagetouxiang);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		ResumeBean bean = beans.get(position);

		String themeResult = bean.getV_RECRUIT_THEME();

		if(StrUtils.isNotNull(themeResult)){ // 判断主题
			// A theme longer than ten characters keeps its first ten and gains "...", so a
			// 14-character theme becomes 13 characters. Themes failing StrUtils.isNotNull are
			// shown as they are.
			if(themeResult.length()>10){ // 判断主题内容大于10
				themeResult = themeResult.substring(0,10); // 截取内容
				themeResult = themeResult+"..."; // 截取的内容+'...'
			}
		}

		holder.resume_item_name.setText(themeResult); // 设置主题内容
		holder.resume_item_wageid.setText(bean.getN_WAGEID()); // 设置薪资
		holder.resume_item_edu.setText(bean.getN_EDUCATIONID()); // 设置学历限制
		holder.resume_item_address.setText(bean.getN_SHIID()); // 工作地址
		holder.resume_item_time.setText(bean.getD_RELEASE()); // 发布时间
		holder.resume_item_company.setText(bean.getV_company()); // 公司名

		// This is hidden at the start of each bind so a recycled row never keeps a day count from
		// a previous entry; only phases 4 and 5 show it again.
		holder.tv_resumentime.setVisibility(View.GONE);
		if(state==2||state==6){ // 面试的通知和拒绝
			// Made visible first because an earlier bind of a recycled row may have hidden it.
			holder.tv_inter.setVisibility(View.VISIBLE);

			if(state==2){
				//邀请面试 2   面试完成 3   已经入职4  已经转正 5
				int i=Integer.parseInt(bean.getN_PHASEID());
				if(i==3){
					holder.tv_inter.setText("已经面试完成");
				}else if(i==4){
					holder.tv_inter.setText("已经入职");
					// The day count shows only when present and not "0"; for example, a value of
					// "12" gives the text 入职12天.
					if(StrUtils.isNotNull(bean.getJoinHowMuchDay()) && !"0".equals(bean.getJoinHowMuchDay())){
						holder.tv_resumentime.setText("入职"+bean.getJoinHowMuchDay()+"天");
						holder.tv_resumentime.setVisibility(View.VISIBLE);
					}else{
						holder.tv_resumentime.setVisibility(View.GONE);
					}
				}else if(i==5){
					holder.tv_inter.setText("已经转正");
					if(StrUtils.isNotNull(bean.getJoinHowMuchDay()) && !"0".equals(bean.getJoinHowMuchDay())){
						holder.tv_resumentime.setText("入职"+bean.getJoinHowMuchDay()+"天");
						holder.tv_resumentime.setVisibility(View.VISIBLE);
					}else{
						holder.tv_resumentime.setVisibility(View.GONE);
					}
				}else if(i==2){
					if(StrUtils.isNotNull(bean.getV_INTERVIEW())){
						holder.tv_inter.setText("邀请面试:"+bean.getV_INTERVIEW());
					}else{
						// An invitation without interview text hides the status line instead of
						// showing a bare label.
						holder.tv_inter.setVisibility(View.GONE);
					}

				}
			}else{
				if(StrUtils.isNotNull(bean.getV_INTERVIEW())){
					holder.tv_inter.setText("拒绝原因:"+bean.getV_INTERVIEW());
				}else{
					holder.tv_inter.setVisibility(View.GONE);
				}
			}
		}else{
			holder.tv_inter.setVisibility(View.GONE);
		}
		ImgUtil.imgHead(bean.getPICNAME(), holder.iv_imagetouxiang, R.drawable.myself_head_img1);

		return view;
	}

}
