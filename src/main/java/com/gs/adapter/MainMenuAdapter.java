/*
 * Shows main-menu categories in main_right_item rows, with the v_mainname text and an image loaded
 * by ImgUtil.img. The image path is taken from imgPath1 up to "###". The viewHolder field is
 * overwritten on each getView call and holds only the holder of the row currently being bound.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.gs.util.ImgUtil;

import fkg.client.side.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 主界面分类选项的adapter，通过List<Map<String,Object>>来给listview传值，
 * 之后调用ImgUtil工具来给控件赋值
 * 
 */
public class MainMenuAdapter extends BaseAdapter {
	private List<Map<String, Object>> listDaLei;
	private Context context;
	private ViewHolder viewHolder;
	private LayoutInflater inflater;

	private RequestQueue requestQueue;

	public MainMenuAdapter(List<Map<String, Object>> listDaLei,
			Context context) {
		this.listDaLei = listDaLei;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list is used without a null check, so the constructor must be given a non-null list.
		return listDaLei.size();
	}

	@Override
	public Object getItem(int position) {
		return listDaLei.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_right_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_text_dalei = (TextView) convertView
					.findViewById(R.id.tv_text_dalei);
			viewHolder.iv_image = (ImageView) convertView
					.findViewById(R.id.main_menu_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_text_dalei.setText(listDaLei.get(position)
				.get("v_mainname").toString());

		// 图片地址取"###"之前的部分
		String path = listDaLei.get(position).get("imgPath1")
				.toString();
		// For "x.png###y" the path becomes "x.png". A non-empty path must contain "###", since
		// substring(0, -1) throws otherwise.
		if (path != null && !path.equals("") && !path.equals("null")) {
			path = path.substring(0, path.indexOf("###"));
		}else {
			// Empty or "null" paths are passed to ImgUtil.img as null.
			path=null;
		}
		 ImgUtil.img(path,
					viewHolder.iv_image);
		return convertView;
	}

	class ViewHolder {
		TextView tv_text_dalei;
		ImageView iv_image;
	}
}
