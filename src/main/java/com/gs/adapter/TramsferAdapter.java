/*
 * Lists TramferBean users, each row built in code as a square head picture beside a name line over
 * a phone line; the three views sit in a ViewHolder so recycled rows only get new data.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gs.DataBean.TramferBean;
import com.gs.util.ImgUtil;

import fkg.client.side.activity.R;

import java.util.List;

/**
 * Users found for a transfer: head picture, name and phone number.
 */
public class TramsferAdapter extends BaseAdapter {

	private Context context;
	private List<TramferBean> beans;

	public TramsferAdapter(Context context, List<TramferBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		// A null list gives no rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Density converts dp to pixels for the padding and the picture size.
			float density = context.getResources().getDisplayMetrics().density;
			int pad = (int) (10 * density);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			holder.iv_head = new ImageView(context);
			holder.iv_head.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 44 dp square, e.g. 132 px at density 3.0, cropped to fill.
			int size = (int) (44 * density);
			row.addView(holder.iv_head, new LinearLayout.LayoutParams(size, size));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			// Left padding only, to part the text block from the picture.
			texts.setPadding(pad, 0, 0, 0);
			holder.tv_name = new TextView(context);
			holder.tv_name.setTextColor(Color.BLACK);
			holder.tv_tel = new TextView(context);
			holder.tv_tel.setTextColor(Color.GRAY);
			texts.addView(holder.tv_name);
			texts.addView(holder.tv_tel);
			row.addView(texts);
			convertView = row;
			// The holder rides on the row's tag, which the reuse branch reads back.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TramferBean bean = beans.get(position);
		// Called on every bind, because a recycled row's ImageView still holds whatever picture it
		// showed before.
		ImgUtil.imgHead(bean.getPICNAME(), holder.iv_head, R.drawable.myself_head_img1);
		holder.tv_name.setText(bean.getUser_name());
		holder.tv_tel.setText(bean.getN_tel());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_head;
		TextView tv_name, tv_tel;
	}
}
