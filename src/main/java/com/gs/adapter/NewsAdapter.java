/*
 * Lists news beans in news_item rows that are reused through a holder kept as the view's tag. Each
 * row shows a title, a date part, a summary and a picture loaded through ImgUtil. A detail link in
 * each row sends taps to the hosting Context, which must implement View.OnClickListener, and
 * carries the row position as its tag. The link is shown only when the type passed to the
 * constructor is non-empty.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.DataBean.NewsBean;
import com.gs.util.ImgUtil;
import com.gs.util.StrUtils;

import fkg.client.side.activity.R;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {
	private ArrayList<NewsBean> beans;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Fixed at construction; a non-empty value shows the detail link on every row.
     */
    private String type;
	public NewsAdapter(ArrayList<NewsBean> beans, Context context,String type) {

		this.beans=beans;
		this.context=context;
		this.type=type;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return beans!=null?beans.size():0;
	}

	@Override
	public Object getItem(int i) {
		return beans.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewGroup) {
		ViewHolder holder=null;
		if(view==null){
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.news_item, null);
			holder.news_tittle=(TextView)view.findViewById(R.id.news_tittle);
			holder.news_time=(TextView)view.findViewById(R.id.news_time);
			holder.news_explain=(TextView)view.findViewById(R.id.news_explain);
			holder.news_pic=(ImageView)view.findViewById(R.id.news_pic);
			holder.tv_newsdetaile=(TextView)view.findViewById(R.id.tv_newsdetaile);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		// The listener and tag are set again on each call, so a recycled row reports its new
		// position.
		holder.tv_newsdetaile.setOnClickListener((View.OnClickListener)context);
		holder.tv_newsdetaile.setTag(pos);
		NewsBean bean = beans.get(pos);
		holder.news_tittle.setText(bean.getFNAME());
		if(StrUtils.isNotNull(bean.getFNAME0())){
			// Keeps the text before the first space, so "day time" shows "day". When FNAME0 is
			// empty, news_time is not touched.
			String[] time =bean.getFNAME0().split(" ");
			holder.news_time.setText(time[0]);
		}
		holder.news_explain.setText(bean.getFNAME1());
		ImgUtil.img(bean.getPICNAME(),holder.news_pic);
		if(StrUtils.isNotNull(type)){
			holder.tv_newsdetaile.setVisibility(View.VISIBLE);
		}else{
			holder.tv_newsdetaile.setVisibility(View.GONE);
		}
		return view;
	}
	class ViewHolder{
		TextView news_tittle;
		TextView news_time;
		TextView news_explain;
		ImageView news_pic;
		TextView tv_newsdetaile;

		
	}
}
