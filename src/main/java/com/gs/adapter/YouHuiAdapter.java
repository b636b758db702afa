/*
 * Binds coupon entries, each a map of values keyed by server field names, to rows of a list.
 * getView reuses a tagged ViewHolder, then fills background, validity dates, price, description,
 * spending threshold, a thumbnail strip, name and address with phone. It also sets a map button
 * that opens MapActivity for that coupon's location. The thumbnail strip is rebuilt only when
 * needed, tracked through builtPositions and the strip's tag; notifyData swaps in a new list and
 * clears that record so strips are rebuilt. Each field is read with toString(), so a missing key
 * or null value throws NullPointerException.
 */
package com.gs.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class YouHuiAdapter extends BaseAdapter {
	List<Map<String, Object>> listMap;
	Context context;
	/**
	 * Positions, stored as strings, whose thumbnail strip has been built at least once for the
	 * current list.
	 */
	List<String> builtPositions = new ArrayList<String>();
	Handler handler;
	int code;
	public YouHuiAdapter(Context context,
						 List<Map<String, Object>> listMap, Handler handler, int code) {
		this.context = context;
		if(builtPositions.size()>0){
			builtPositions.clear();
		}
		this.listMap = listMap;
		this.code = code;
		this.handler = handler;
	}

	/**
	 * Replaces the data by reference; clearing builtPositions matters because a recycled row whose
	 * strip tag still matches its position would otherwise keep the previous list's image.
	 */
	public void notifyData(List<Map<String, Object>> listMap){
		this.listMap = listMap;
		if(builtPositions.size()>0){
			builtPositions.clear();
		}
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return (listMap != null) ? listMap.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.youhui_item_new, null);
			viewHolder.linear_background = (LinearLayout) convertView
					.findViewById(R.id.linear_background);
			viewHolder.tv_youhuijiage = (TextView) convertView
					.findViewById(R.id.tv_youhuijiage);
			viewHolder.tv_dianming = (TextView) convertView
					.findViewById(R.id.tv_dianming);
			viewHolder.tv_tiaojian = (TextView) convertView
					.findViewById(R.id.tv_tiaojian);
			viewHolder.tv_yhjshijian = (TextView) convertView.findViewById(R.id.tv_yhjshijian);
			viewHolder.yhName = (TextView)convertView.findViewById(R.id.youhui_yxname);
			viewHolder.jindu = (ProgressBar)convertView.findViewById(R.id.JinDu);
			viewHolder.yhJindu = (TextView)convertView.findViewById(R.id.yhJinDu);
			viewHolder.yhj_image = (ImageView)convertView.findViewById(R.id.yhj_image);
			viewHolder.rel_jdt = (RelativeLayout)convertView.findViewById(R.id.rel_jdt);		
			viewHolder.tv_dianming2 = (TextView) convertView.findViewById(R.id.tv_dianming2);
			viewHolder.tv_dizhidianhua = (TextView) convertView.findViewById(R.id.tv_dizhidianhua);
			viewHolder.iv_yhjmap = (ImageView) convertView.findViewById(R.id.iv_yhjmap);
			viewHolder.linear_yhqimage = (LinearLayout)convertView.findViewById(R.id.linear_yhqimage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The progress section is hidden on every bind.
		viewHolder.rel_jdt.setVisibility(View.GONE);
		String N_FBZT = listMap.get(position).get("N_FBZT").toString();
		if(N_FBZT != null && !"".equals(N_FBZT) && !"null".equals(N_FBZT)){
			// When N_FBZT has a value the background cycles through five drawables by position, so
			// position 7 gets 7 % 5 = 2, the third drawable.
			switch (position % 5) {
				case 0:
					viewHolder.linear_background
							.setBackgroundResource(R.drawable.yhj_1);
					break;
				case 1:
					viewHolder.linear_background
							.setBackgroundResource(R.drawable.yhj_2);
					break;
				case 2:
					viewHolder.linear_background
							.setBackgroundResource(R.drawable.yhj_3);
					break;
				case 3:
					viewHolder.linear_background
							.setBackgroundResource(R.drawable.yhj_4);
					break;
				case 4:
					viewHolder.linear_background
							.setBackgroundResource(R.drawable.yhj_lan);
					break;

				default:
					break;
			}
		}
		String kaishi = listMap.get(position).get("V_STARTTIME").toString();
		String jieshu = listMap.get(position).get("V_ENDTIME").toString();
		// Only the part before the first space of each time is shown; if either time is missing
		// the text is cleared.
		if(StrUtils.isNotNull(kaishi) && StrUtils.isNotNull(jieshu)){
			String [] k = kaishi.split(" ");
			String [] k1 = jieshu.split(" ");
			if(k.length>=1 && k1.length >=1){
				String shijian = "使用时间：" +k[0]+ "-" +k1[0];
				viewHolder.tv_yhjshijian.setText(shijian);
			}
		}else{
			viewHolder.tv_yhjshijian.setText("");
		}
		String jiage = listMap.get(position).get("N_YHQJE").toString();
		// The literal string "null" is treated like an empty value, as in the checks below.
		if(jiage != null && !jiage.equals("") && !jiage.equals("null")){
			viewHolder.tv_youhuijiage.setText("¥" + jiage);
		}else{
			viewHolder.tv_youhuijiage.setText("");
		}
		String explain = listMap.get(position).get("explain").toString();
		if(explain != null && !explain.equals("") && !explain.equals("null")){
			viewHolder.tv_dianming2.setText(explain);
		}else{
			viewHolder.tv_dianming2.setText("");
		}
		String tiaojian = listMap.get(position).get("N_YHTJ").toString();
		if(tiaojian != null && !tiaojian.equals("") && !tiaojian.equals("null")){
			// A threshold of 100 gives "满100可用"; no threshold falls back to the store-wide text.
			viewHolder.tv_tiaojian.setText("满" + tiaojian + "可用");
		}else{
			viewHolder.tv_tiaojian.setText("全场优惠");
		}

		// Images are added on the first bind of a position. Later binds of that position
		// leave the strip as it is only when this row already holds that position's strip.
		if(!builtPositions.contains(position+"") || !Integer.valueOf(position).equals(viewHolder.linear_yhqimage.getTag())){
			// Recording the position and writing it into the strip's tag lets a later bind tell
			// whether this row still shows this position's image; removing old children clears
			// images left by a recycled row.
			if(!builtPositions.contains(position+"")) builtPositions.add(position+"");
			viewHolder.linear_yhqimage.setTag(position);
			if(viewHolder.linear_yhqimage.getChildCount() > 0){
				viewHolder.linear_yhqimage.removeAllViews();
			}
			if(StrUtils.isNotNull(listMap.get(position).get("PICNAME").toString())){
				ImageView image = new ImageView(context);
				// Each thumbnail is a fixed 100 by 100 pixel, centre-cropped ImageView; an empty
				// PICNAME shows the nopic drawable instead.
				image.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// DiskCacheStrategy.SOURCE makes Glide cache the original downloaded data on disk.
				Glide.with(context).load(listMap.get(position).get("PICNAME").toString()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
				viewHolder.linear_yhqimage.addView(image);
			}else{
				ImageView image = new ImageView(context);
				image.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setImageResource(R.drawable.nopic);
				viewHolder.linear_yhqimage.addView(image);
			}
		}


		String V_YHNAME = listMap.get(position).get("V_YHNAME").toString();
		if(StrUtils.isNotNull(V_YHNAME)){
			viewHolder.tv_dianming.setText(V_YHNAME);
		}else{
			viewHolder.tv_dianming.setText("");
		}

		String v_dizhi = listMap.get(position).get("v_dizhi").toString();
		// Address and phone are joined with a space; an empty part is dropped, and both empty
		// leaves the text empty.
		String dizhidianhua = "";
		if(StrUtils.isNotNull(v_dizhi)){
			dizhidianhua += v_dizhi + " ";
		}

		String v_dianhua = listMap.get(position).get("v_dianhua").toString();
		if(StrUtils.isNotNull(v_dianhua)){
			dizhidianhua += v_dianhua ;
		}
		viewHolder.tv_dizhidianhua.setText(dizhidianhua);


		// The listener is replaced on every bind so it captures this row's current position; it
		// reads listMap only when clicked, so after notifyData it uses the new list's entry at
		// that position.
		viewHolder.iv_yhjmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Map<String, Object> point = new HashMap<String, Object>();
				point.put("proname_value", listMap.get(position).get("explain").toString());
				point.put("FNAME", "名称:"+listMap.get(position).get("v_dizhi").toString()+"#");
				// Latitude becomes Y_POINT and longitude X_POINT, and both are also stored through
				// UtilTool.storeString before the map starts.
				String Y_POINT = listMap.get(position).get("n_latitude").toString();
				String X_POINT = listMap.get(position).get("n_longitude").toString();
				point.put("Y_POINT", Y_POINT);
				point.put("X_POINT", X_POINT);
				point.put("PICNAME", listMap.get(position).get("PICNAME").toString());
				UtilTool.storeString(context, "G_latitude_new", Y_POINT);
				UtilTool.storeString(context, "G_longitude_new", X_POINT);
				Intent intentmap1 = new Intent(context, MapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("OP_ID", "160");
				bundle.putBoolean("isForData", true);
				// The single point is wrapped in a list inside another list and passed as
				// list_mapapp, together with OP_ID and isForData, in the extras MapActivity
				// receives.
				ArrayList arraylist = new ArrayList();
				ArrayList array  = new ArrayList();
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
	 * Views looked up once per inflated row and kept as the row's tag.
	 */
	class ViewHolder {
		ImageView linear_image1;
		LinearLayout linear_yhqimage;
		LinearLayout linear_background;
		TextView tv_youhuijiage;
		TextView tv_dianming;
		TextView tv_tiaojian;
		TextView yhName;
		ProgressBar jindu;
		TextView yhJindu;
		RelativeLayout rel_jdt;
		TextView tv_qian;
		TextView tv_yhjshijian;
		TextView tv_dianming2;//名字
		TextView tv_dizhidianhua;//地址电话

		TextView tv_lvjuan;
		ImageView yhj_image;
		ImageView iv_yhjmap;

	}
}
