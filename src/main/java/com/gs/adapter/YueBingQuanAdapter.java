/*
 * Binds each row of a list from a list of YueBingQuanBean, reusing row views through a ViewHolder
 * kept in the view's tag. On every bind, a row either gets a fresh ImageView that Glide loads from
 * the bean's URL at full screen width and half that height, or gets the bean's background
 * resource. The row also gets a second background and two texts. The n_lbzs value, fixed at
 * construction, decides whether the ybq_sydzbd panel shows on every row.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.YueBingQuanBean;
import com.gs.util.StrUtils;

import fkg.client.side.activity.R;

import java.util.ArrayList;

/**
 * 约兵圈适配器
 */
public class YueBingQuanAdapter extends  BaseAdapter{

	private Context context;

	// 列表数据
	private ArrayList<YueBingQuanBean> beans = new ArrayList<YueBingQuanBean>();

	// 屏幕宽度
	private int screenWidth;
	private String n_mainid;
	private String n_lbzs;
	
	/**
	 * Keeps the caller's list reference, so changes the caller makes to that list are what later
	 * getView calls read.
	 */
	public YueBingQuanAdapter(ArrayList<YueBingQuanBean> beans,
			Context context,int screenWidth,String n_mainid,String n_lbzs) {
		this.context = context;
		this.beans = beans;
		this.screenWidth=screenWidth;
		this.n_mainid=n_mainid;
		this.n_lbzs=n_lbzs;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are not asked for any position.
		return beans != null ? beans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// There is no bounds check, so an out-of-range position throws from ArrayList.get.
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {


		ViewHolder holder = null;
		if (view == null) {

			// With no parent passed, the inflater ignores the root element's layout_* attributes.
			view = LayoutInflater.from(context).inflate(R.layout.yuebingquan_item, null);
			holder = new ViewHolder();
			holder.ybqback=(RelativeLayout) view.findViewById(R.id.ybqback);
			holder.ybq_sydzbd=(LinearLayout) view.findViewById(R.id.ybq_sydzbd);
			holder.tv_text=(TextView) view.findViewById(R.id.tv_text);
			holder.tv_text1=(TextView) view.findViewById(R.id.tv_text1);
			holder.linear_imageybq=(LinearLayout) view.findViewById(R.id.linear_imageybq);
		
			// The holder rides on the view so a recycled row skips the findViewById lookups.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		YueBingQuanBean bean = beans.get(position);
		
				// A recycled row may still hold the ImageView added for an earlier position;
				// removing it first keeps at most one added image in linear_imageybq.
				if(holder.iv_images != null)
				{
					holder.linear_imageybq.removeView(holder.iv_images);
					holder.iv_images = null;
				}
				// A zero background means no resource id, so the picture comes from the URL
				// instead; with screenWidth 1080 the image is 1080 by 540 pixels.
				if(bean.getBackgrund()==0)
				{
					final ImageView image =new ImageView(context);
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(screenWidth,screenWidth/2);
					image.setLayoutParams(params);
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					Glide.with(context)
					.load(bean.getUrlpicname())
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.placeholder(R.drawable.listlogo)
					.error(R.drawable.listlogo)
					.into(image);
					holder.linear_imageybq.addView(image);
					// The image is remembered so the next bind of this row can remove it.
					holder.iv_images = image;
					
				}else{
					
					holder.ybqback.setBackgroundResource(bean.getBackgrund());
				}
			
				// Both branches set visibility, so a recycled row never keeps the state from its
				// previous position.
				if(StrUtils.isNotNull(n_lbzs) && n_lbzs.equals("3"))
				{
					holder.ybq_sydzbd.setVisibility(View.GONE);
				}else{
					holder.ybq_sydzbd.setVisibility(View.VISIBLE);
				}
				holder.ybq_sydzbd.setBackgroundResource(bean.getBackwhite());
				holder.tv_text.setText(bean.getText());
				holder.tv_text1.setText(bean.getText1());
				// Fake bold is set on the TextView's own paint, which stays with the recycled
				// view.
				holder.tv_text1.getPaint().setFakeBoldText(true);
			
				return view;
	}
	/**
	 * Except iv_images, each field caches a view from the row layout; iv_images tracks the
	 * ImageView added in code, and is null when none is attached.
	 */
	class ViewHolder{
		
		//找活动，找玩伴
		RelativeLayout ybqback;
		//背景
		LinearLayout ybq_sydzbd;
		TextView tv_text;
		TextView tv_text1;
		ImageView iv_images;
		LinearLayout linear_imageybq;
	}
	
}
