/*
 * Binds coupon rows, each a map of string keys from listMap, into recycled youhui_item_new views
 * cached in a ViewHolder. A second list, listarray, arrives only through notifyData and marks rows
 * whose N_YHID it contains. Each bind resets the row's background, swaps the dynamic images in
 * linear_background and linear_yhqimage, and fills the text, progress and address fields from the
 * row's map. The map icon's click builds a one-point bundle from the same row and opens
 * MapActivity.
 */
package com.gs.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import fkg.client.side.activity.MapActivity;
import fkg.client.side.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SJYouHuiAdapter extends BaseAdapter {

	Context context;
	public List<Map<String, Object>> listMap;
	Handler handler;
	int code;
	/**
	 * Ids compared against each row's N_YHID. The constructor never sets it, so it stays null and
	 * no row is marked until notifyData supplies it.
	 */
	ArrayList listarray;

	/**
	 * Replaces both lists together and asks the list view to rebind every visible row.
	 */
	public void notifyData(List<Map<String, Object>> listMap, ArrayList listarray) {
		this.listMap = listMap;
		this.listarray = listarray;
		notifyDataSetChanged();
	}

	public SJYouHuiAdapter(Context context, List<Map<String, Object>> listMap,
			Handler handler, int code) {
		this.context = context;
		this.listMap = listMap;
		this.handler = handler;
		this.code = code;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not called before data arrives.
		return listMap != null ? listMap.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A view is inflated and searched only once. Its child views are kept in the tag and
		// reused when the list recycles the view for another position.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.youhui_item_new, null);
			viewHolder.linear_background = (LinearLayout) convertView.findViewById(R.id.linear_background);
			// Captures the layout's own background at inflation time, before any row changes it,
			// so each later bind can restore it.
			viewHolder.defaultBackground = viewHolder.linear_background.getBackground();
			viewHolder.tv_youhuijiage = (TextView) convertView.findViewById(R.id.tv_youhuijiage);
			viewHolder.tv_dianming = (TextView) convertView.findViewById(R.id.tv_dianming);
			viewHolder.tv_tiaojian = (TextView) convertView.findViewById(R.id.tv_tiaojian);
			viewHolder.tv_yhjshijian = (TextView) convertView.findViewById(R.id.tv_yhjshijian);
			viewHolder.yhName = (TextView) convertView.findViewById(R.id.youhui_yxname);
			viewHolder.jindu = (ProgressBar) convertView.findViewById(R.id.JinDu);
			viewHolder.yhJindu = (TextView) convertView.findViewById(R.id.yhJinDu);
			viewHolder.yhj_image = (ImageView) convertView.findViewById(R.id.yhj_image);
			viewHolder.tv_dianming2 = (TextView) convertView.findViewById(R.id.tv_dianming2);

			viewHolder.tv_dizhidianhua = (TextView) convertView.findViewById(R.id.tv_dizhidianhua);
			viewHolder.iv_yhjmap = (ImageView) convertView.findViewById(R.id.iv_yhjmap);
			viewHolder.linear_yhqimage = (LinearLayout) convertView.findViewById(R.id.linear_yhqimage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The restore must come first. A recycled view may still carry yhj_hui from a row that was
		// marked in listarray.
		viewHolder.linear_background.setBackgroundDrawable(viewHolder.defaultBackground);
		if (listarray != null && !listarray.equals("") && !listarray.equals("null")) {
			for (int i = 0; i < listarray.size(); i++) {
				// Object.equals is used, so the stored id and the N_YHID value must be of the same
				// type. A String "12" never matches an Integer 12.
				if (listarray.get(i).equals(listMap.get(position).get("N_YHID"))) {
					viewHolder.linear_background
							.setBackgroundResource(R.drawable.yhj_hui);
				}
			}
		}

		// 优惠券名称
		String yh = (String) listMap.get(position).get("V_YHNAME");
		if (StrUtils.isNotNull(yh)) {
			viewHolder.yhName.setText(yh);
			viewHolder.yhName.setVisibility(View.VISIBLE);
		} else {
			viewHolder.yhName.setVisibility(View.GONE);
		}

		// 优惠卷颜色
		String N_FBZT = (String) listMap.get(position).get("N_FBZT");

		// Clears the image added by the previous bind of this view, so recycled rows never stack
		// images.
		if (viewHolder.linear_background.getChildCount() > 0) {
			viewHolder.linear_background.removeAllViews();
		}
		// With N_FBZT missing, no image is added and only the background shows. A value of "0"
		// always gives yhj_hui.
		if (StrUtils.isNotNull(N_FBZT)) {
			ImageView image = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			image.setLayoutParams(lp);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			if (N_FBZT.equals("0")) {
				image.setImageResource(R.drawable.yhj_hui);
			} else {
				// Other values cycle through five drawables by position. Position 7 gives 7 % 5 =
				// 2, which selects yhj_3.
				switch (position % 5) {
				case 0:
					image.setImageResource(R.drawable.yhj_1);

					break;
				case 1:
					image.setImageResource(R.drawable.yhj_2);
					break;
				case 2:
					image.setImageResource(R.drawable.yhj_3);
					break;
				case 3:
					image.setImageResource(R.drawable.yhj_4);
					break;
				case 4:
					image.setImageResource(R.drawable.yhj_lan);
					break;
				}
			}
			viewHolder.linear_background.addView(image);
		}

		// 优惠券时间
		String kaishi = (String) listMap.get(position).get("V_STARTTIME");
		String jieshu = (String) listMap.get(position).get("V_ENDTIME");
		// Keeps only the text before the first space of each value. A start of "A 10:00" and an
		// end of "B 23:59" show as "A-B" after the label. If either value is missing, the field is
		// cleared.
		if (StrUtils.isNotNull(kaishi) && StrUtils.isNotNull(jieshu)) {
			String[] k = kaishi.split(" ");
			String[] k1 = jieshu.split(" ");
			// split(" ") returns an empty array for a string made only of spaces, so this guard
			// avoids indexing past the end.
			if (k.length >= 1 && k1.length >= 1) {
				String shijian = "使用时间："+k[0] + "-" + k1[0];
				viewHolder.tv_yhjshijian.setText(shijian);
			}
		} else {
			viewHolder.tv_yhjshijian.setText("");
		}

		// 价格
		String jiage = (String) listMap.get(position).get("N_YHQJE");
		if (StrUtils.isNotNull(jiage)) {
				viewHolder.tv_youhuijiage.setText("¥"+jiage);
		} else {
			viewHolder.tv_youhuijiage.setText("");
		}

		
		
		// 店名2
		String explain = (String) listMap.get(position).get("explain");
		if (StrUtils.isNotNull(explain)) {
			viewHolder.tv_dianming2.setText(explain);
		} else {
			viewHolder.tv_dianming2.setText("");
		}

		// 优惠券使用条件
		String tiaojian = (String) listMap.get(position).get("N_YHTJ");
		if (StrUtils.isNotNull(tiaojian)) {
			// The N_YHTJ value is wrapped in fixed text. When it is missing, a fixed fallback text
			// is shown instead.
			viewHolder.tv_tiaojian.setText("满" + tiaojian + "可用");
		} else {
			viewHolder.tv_tiaojian.setText("全场优惠");
		}

		// 优惠卷图片
		if (viewHolder.linear_yhqimage.getChildCount()> 0) {
			viewHolder.linear_yhqimage.removeAllViews();
		}
		if (StrUtils.isNotNull((String) listMap.get(position).get("PICNAME"))) {
			ImageView image = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					100, 100);
			image.setLayoutParams(lp);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Glide loads the PICNAME string asynchronously into the freshly created view.
			// DiskCacheStrategy.SOURCE keeps the original downloaded data on disk for later binds.
			Glide.with(context).load(listMap.get(position).get("PICNAME").toString()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
			viewHolder.linear_yhqimage.addView(image);
		} else {
			ImageView image = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					100, 100);
			image.setLayoutParams(lp);			
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageResource(R.drawable.nopic);		
			viewHolder.linear_yhqimage.addView(image);

		}

		String N_SHUL = (String) listMap.get(position).get("N_SHUL");
		String usedshul = (String) listMap.get(position).get("usedshul");
		// Claimed percent is usedshul * 100 / N_SHUL in integer division, capped at 100. For
		// example, 37 of 120 gives 3700 / 120 = 30%. When N_SHUL is present, it must be a non-zero
		// integer and usedshul, when present, an integer string (missing counts as 0).
		if (StrUtils.isNotNull(N_SHUL)) {
			viewHolder.jindu.setVisibility(View.VISIBLE);
			viewHolder.yhJindu.setVisibility(View.VISIBLE);
			int n_shu=Integer.parseInt(N_SHUL);
			int jd = ((usedshul == null ? 0 : Integer.parseInt(usedshul)) * 100) /n_shu;
			// Claims beyond the total would exceed 100, so the value is clamped to the
			// ProgressBar's range.
			if (jd > 100) {
				jd = 100;
			}
			viewHolder.jindu.setProgress(jd);
			viewHolder.yhJindu.setText("已经领取了" + jd + "%");

		} else {
			viewHolder.jindu.setVisibility(View.GONE);
			viewHolder.yhJindu.setVisibility(View.GONE);

		}

		// 店名
		String V_YHNAME = (String) listMap.get(position).get("V_YHNAME");
		if (StrUtils.isNotNull(V_YHNAME)) {
			viewHolder.tv_dianming.setText(V_YHNAME);
		} else {
			viewHolder.tv_dianming.setText("");
		}

		// 地址电话
		String v_dizhi = (String) listMap.get(position).get("v_dizhi");
		// Joins address and phone. Address "A" and phone "B" give "A B", while an address alone
		// keeps a trailing space.
		String dizhidianhua = "";
		if (StrUtils.isNotNull(v_dizhi)) {
			dizhidianhua = dizhidianhua + v_dizhi + " ";
		}
		String v_dianhua = (String) listMap.get(position).get("v_dianhua");
		if (StrUtils.isNotNull(v_dianhua)) {
			dizhidianhua = dizhidianhua + v_dianhua;
		}
		viewHolder.tv_dizhidianhua.setText(dizhidianhua);
		// A new listener is attached on every bind and captures this position. It reads listMap
		// when clicked, so it sees the list current at click time.
		viewHolder.iv_yhjmap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Map<String, Object> point = new HashMap<String, Object>();
				// toString is called on explain, v_dizhi, n_latitude, n_longitude and PICNAME.
				// Each must be present in the row, or the click throws a NullPointerException.
				point.put("proname_value", listMap.get(position).get("explain").toString());
				point.put("FNAME",
						"名称:"
								+ listMap.get(position).get("v_dizhi").toString()
								+ "#");
				String Y_POINT = listMap.get(position).get("n_latitude").toString();
				String X_POINT = listMap.get(position).get("n_longitude").toString();
				point.put("Y_POINT", Y_POINT);
				point.put("X_POINT", X_POINT);
				point.put("PICNAME",listMap.get(position).get("PICNAME").toString());
				// The coordinates are stored through UtilTool before the activity starts,
				// alongside the copies placed in the bundle.
				UtilTool.storeString(context, "G_latitude_new", Y_POINT);
				UtilTool.storeString(context, "G_longitude_new", X_POINT);
				Intent intentmap1 = new Intent(context, MapActivity.class);
				Bundle bundle = new Bundle();
				
				bundle.putString("OP_ID", "160");
				bundle.putBoolean("isForData", true);
				// The single point map is wrapped twice, in an inner list and then an outer list,
				// before being put under list_mapapp.
				ArrayList arraylist = new ArrayList();
				ArrayList array = new ArrayList();
				arraylist.add(point);
				array.add(arraylist);
				bundle.putParcelableArrayList("list_mapapp", array);
				intentmap1.putExtras(bundle);
				context.startActivity(intentmap1);
			}
		});

		return convertView;
	}

	/**
	 * Holds one row's child views and its original background, so rebinding a recycled view skips
	 * findViewById.
	 */
	class ViewHolder {
		TextView tv_qian;
		TextView tv_youhuijiage;
		TextView tv_dianming;
		TextView yhName;
		TextView tv_tiaojian;
		TextView tv_lvjuan;
		TextView tv_yhjshijian;
		TextView yhJindu;
		TextView tv_dizhidianhua;
		LinearLayout linear_background;
		ProgressBar jindu;
		ImageView yhj_image, iv_yhjmap;
		TextView tv_dianming2;
		LinearLayout linear_yhqimage;
		Drawable defaultBackground;
	}

}
