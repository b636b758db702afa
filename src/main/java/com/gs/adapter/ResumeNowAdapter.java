/*
 * Lists current job entries from ResumeBean objects on the resumenow_item layout, reusing rows
 * through a ViewHolder. getView shortens long themes, joins the age range and site into the
 * company line, shows the distance and loads the avatar through ImgUtil.imgHead. The bonus area
 * appears only when the constructor's marker string equals "fxyjj".
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gs.DataBean.ResumeBean;
import com.gs.util.ImgUtil;
import com.gs.util.StrUtils;

import fkg.client.side.activity.R;

import java.util.ArrayList;

/**
 * 现在求职 当前简历的adapter适配器
 */
public class ResumeNowAdapter extends BaseAdapter {

	private ArrayList<ResumeBean> beans; // 集合

	private LayoutInflater inflater;
	
	private String fxyjj; //分享有奖金

	public ResumeNowAdapter(Context cnt, ArrayList<ResumeBean> beans,String fxyjj) {
		this.beans = beans;
		inflater = LayoutInflater.from(cnt);
		this.fxyjj=fxyjj;
	}

	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return (null != beans)?beans.size():0;
	}

	public Object getItem(int position) {
		return beans.get(position);
	}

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
		TextView distance;
		ImageView iv_imagetouxiang;
		LinearLayout layout_jiangjin;
	}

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
			holder.distance = (TextView) view
					.findViewById(R.id.distance);
			holder.iv_imagetouxiang = (ImageView) view.findViewById(R.id.iv_imagetouxiang);
			holder.layout_jiangjin=(LinearLayout)view.findViewById(R.id.layout_jiangjin);
			

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// With an empty list nothing is bound, and the view is returned as it was inflated or
		// recycled.
		if (beans.size()>0) {
			ResumeBean bean = beans.get(position);
			
			String themeResult = bean.getV_RECRUIT_THEME();

			if(StrUtils.isNotNull(themeResult)){ // 判断主题
				// Themes over ten characters are cut to ten and get "...", so a 12-character theme
				// shows as 13 characters.
				if(themeResult.length()>10){ // 判断主题内容大于10
					themeResult = themeResult.substring(0,10); // 截取内容
					themeResult = themeResult+"..."; // 截取的内容+'...'
				}
			}
			
			holder.resume_item_name.setText(themeResult); // 设置主题内容
			holder.resume_item_wageid.setText(bean.getN_WAGEID()); // 设置薪资
			holder.resume_item_edu.setText(bean.getN_EDUCATIONID()); // 设置学历限制
			holder.resume_item_address.setText(bean.getN_SHIID()); // 工作地址
			holder.distance.setText(bean.getDistance());
			holder.resume_item_time.setText(bean.getD_RELEASE()); // 发布时间
			
			String ageAndSite = "";
			// The placeholder "请选择" is treated as no age range. When both parts are present, the
			// line reads, for example, "20-30岁    " followed by the site name.
			if(StrUtils.isNotNull(bean.getV_AGERANGE())&&!"请选择".equals(bean.getV_AGERANGE())){
				ageAndSite = ageAndSite+bean.getV_AGERANGE()+"岁    "; 
			}
			
			// Without a site name the line ends after the age text. With neither part it is set to
			// empty, which clears any text left in a recycled row.
			if(StrUtils.isNotNull(bean.getV_SITENAME())){
				ageAndSite = ageAndSite+bean.getV_SITENAME(); 
			}
			
			holder.resume_item_company.setText(ageAndSite); // 年龄范围和地点
			ImgUtil.imgHead(bean.getPICNAME(), holder.iv_imagetouxiang, R.drawable.myself_head_img1);
			
			//判断是否是分享有奖金界面
			if(StrUtils.isNotNull(fxyjj)&&fxyjj.equals("fxyjj")){
				holder.layout_jiangjin.setVisibility(View.VISIBLE);
			}else{
				holder.layout_jiangjin.setVisibility(View.GONE);
			}
			
		}

		

		return view;
	}

}
