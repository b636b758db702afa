/*
 * Renders a list of saved shops, each row a Map with string keys, into collect_list_item rows and
 * wires two tap areas per row. getView reads the row map for title, phone, address, per-capita
 * spend, distance and picture. Several fields are packed as "label:value#rest", and the code keeps
 * the text between the first colon and the first '#'. The download area stores coordinates and ids
 * through UtilTool and opens GoodsShow2 with the row's data, while the location area opens
 * MapActivity with the whole list. setAddress shares the address_str field with getView, so
 * getView clears that field before each row.
 */
package com.gs.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import fkg.client.side.activity.DataListPage;
import fkg.client.side.activity.GoodsShow2;
import fkg.client.side.activity.MapActivity;
import fkg.client.side.activity.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCollectAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each map must hold every key read below, such as FNAME, FNAME0, FNAME1, FNAME2, PICNAME,
	 * X_POINT, Y_POINT and FID, because most of them are read with toString().
	 */
	private List<Map<String, Object>> lists;
	/**
	 * Scratch value that setAddress writes and getView reads straight afterwards; it holds only
	 * the current row's address during one getView call.
	 */
	private String address_str = "";
	/**
	 * The role value "2" hides the download area on every row.
	 */
	private String n_roleid;

	public MyCollectAdapter(Context context, List<Map<String, Object>> lists,
			String n_roleid) {
		this.context = context;
		this.lists = lists;
		this.n_roleid = n_roleid;
	}

	/**
	 * Replaces the rows and the role together and then asks the list to redraw, so a role change
	 * also reaches rows that are already shown.
	 */
	public void notifyData(List<Map<String, Object>> lists, String n_roleid) {
		this.lists = lists;
		this.n_roleid = n_roleid;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still need a non-null list once a
		// row is requested.
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return lists.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A recycled row is reused, but its child views are looked up again on each call because
		// no holder is kept.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.collect_list_item, null);// 初始化view
		}
		TextView sj_title = (TextView) view.findViewById(R.id.sj_title);
		TextView sj_num = (TextView) view.findViewById(R.id.sj_num);
		TextView sj_address = (TextView) view.findViewById(R.id.sj_address);
		TextView sj_avg = (TextView) view.findViewById(R.id.sj_avg);
		TextView sj_distance = (TextView) view.findViewById(R.id.sj_distance);
		ImageView have_yhq = (ImageView) view.findViewById(R.id.have_yhq);
		// Reset to GONE first because a recycled row may still show the previous row's badge; only
		// the string "true" under isYHQ makes it visible.
		have_yhq.setVisibility(View.GONE);
		if (lists.get(position).get("isYHQ").equals("true")) {
			have_yhq.setVisibility(View.VISIBLE);
		}
		ImageView img = (ImageView) view.findViewById(R.id.img);
		LinearLayout location = (LinearLayout) view.findViewById(R.id.location);
		LinearLayout down_load = (LinearLayout) view
				.findViewById(R.id.down_load);
		// Same reset as the badge: visible by default, then hidden for role "2".
		down_load.setVisibility(View.VISIBLE);
		if (n_roleid.equals("2")) {
			down_load.setVisibility(View.GONE);
		}
		// The listener captures the final position, so a recycled row gets a fresh listener bound
		// to its new position on every getView call.
		down_load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String sc_or_not = "true";
				final String scfw_value = lists.get(position).get("scfw_value")
						+ "";
				String distance_d = lists.get(position).get("distance_d") + "";
				// sc_or_not becomes "false" when the row's distance exceeds its scfw_value; for
				// example, scfw_value "3" and distance_d "5.2" give 3 < 5.2, so "false" is sent.
				// Both values must parse as floats.
				if (Float.parseFloat(scfw_value) < Float
						.parseFloat(distance_d)) {
					sc_or_not = "false";
				}

				// 判断此超市是否是麦网
				boolean ismai = DataListPage.ismai((String) lists.get(position).get(
						"scsj_value"));
				// The coordinates are saved before the activity starts, under the same keys the
				// location handler uses.
				UtilTool.storeString(context, "G_latitude_new", lists
						.get(position).get("Y_POINT").toString());// 保存当前纬度
				UtilTool.storeString(context, "G_longitude_new", lists
						.get(position).get("X_POINT").toString());// 保存当前经度
				String iffp_value1 = lists.get(position).get("iffp_value")
						+ "";
				String FID=lists.get(position).get("FID")
						.toString();
				// The key is built per shop, so each FID keeps its own value; for example, FID
				// "17" is stored under "17iffp_value".
				UtilTool.storeString(context, FID
						+ "iffp_value", iffp_value1);
				Intent intent = new Intent(context, GoodsShow2.class);
				UtilTool.storeString(context, "sj_dept_id", lists.get(position)
						.get("data_deptId").toString());
				UtilTool.storeString(context, "mbid", lists.get(position).get(
						"data_mbid").toString());
				intent.putExtra("OP_ID_PK", lists.get(position).get("OP_ID")
						.toString());
				intent.putExtra("FID", lists.get(position).get("FID")
						.toString());
				intent.putExtra("SHANGJIADEPT_ID", lists.get(position).get(
						"data_deptId").toString());
				intent.putExtra("SHANGJIAID", lists.get(position).get("FID")
						.toString());
				intent.putExtra("OP_ID", "9");
				intent.putExtra("scsj_value", lists.get(position).get(
						"scsj_value").toString());
				intent.putExtra("scf_value", lists.get(position).get("scf_value")
						.toString());
				intent.putExtra("mjyf_value", lists.get(position).get(
						"mjyf_value").toString());
				intent.putExtra("zfzt_value", lists.get(position).get(
						"zfzt_value").toString());
				intent.putExtra("sjdh_value", lists.get(position).get(
						"sjdh_value").toString());
				intent.putExtra("qsjg_value", lists.get(position).get(
						"qsjg_value").toString());
				intent.putExtra("N_ZCFS", lists.get(position).get("N_ZCFS")
						.toString());
				intent.putExtra("N_FASTORDER", lists.get(position).get(
						"N_FASTORDER").toString());
				intent.putExtra("tableName", "tbl_caidan");
				intent.putExtra("layerCode", "false");
				intent.putExtra("Flag_HomePage", "false");
				intent.putExtra("CATEGORY", "");
				intent.putExtra("DATA", (Serializable) null);
				// For example, "名称:Shop#x" becomes "名称:Shop" after the split on '#', and then
				// "Shop" after the split on ':'. A FNAME with no colon before its first '#' has no
				// index 1.
				intent.putExtra("NAME", lists.get(position).get("FNAME")
						.toString().split("#")[0].split(":")[1]);
				intent.putExtra("shangJiaName", lists.get(position)
						.get("FNAME").toString().split("#")[0].split(":")[1]);
				intent.putExtra("page", 0);
				intent.putExtra("roleId", n_roleid);
				intent.putExtra("selectedPosition", 0);
				intent.putExtra("DATALISTFLAG", "true");
				intent.setAction("my_collect");
				intent.putExtra("index", 0);
				intent.putExtra("sc_or_not", sc_or_not);
				intent.putExtra("plusminutes",lists.get(position).get("n_plusminutes").toString());
				intent.putExtra("N_WAITTIME",lists.get(position).get("N_WAITTIME").toString());
				intent.putExtra("picture", lists.get(position).get("PICNAME").toString());// 商家的图片
				intent.putExtra("ismai", ismai + "");// 判断超市是否是麦网
				// Only the tapped row's map goes into this one-element list.
				ArrayList collect_list_item = new ArrayList();
				collect_list_item.add(lists.get(position));
				intent.putParcelableArrayListExtra("collect_list_item",
						collect_list_item);
				context.startActivity(intent);
			}
		});
		location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UtilTool.storeString(context, "G_latitude_new", lists.get(
						position).get("Y_POINT").toString());// 保存当前纬度
				UtilTool.storeString(context, "G_longitude_new", lists.get(
						position).get("X_POINT").toString());// 保存当前经度
				// The progress indicator is not dismissed anywhere in this class.
				ProgressUtil.show(context, R.string.loading);
				UtilTool.getString(context, "mapType");
				Intent intentmap1 = new Intent(context, MapActivity.class);
				Bundle bundle = new Bundle();

				// The whole list, not just the tapped row, goes in as a single element under
				// list_mapapp; the tapped row's OP_ID is sent alongside it.
				ArrayList arraylist = new ArrayList();
				arraylist.add(lists);
				bundle.putParcelableArrayList("list_mapapp", arraylist);
				bundle.putString("OP_ID", lists.get(position).get("OP_ID")
						.toString());
				intentmap1.putExtras(bundle);
				context.startActivity(intentmap1);
			}
		});
		// Uses the same "label:value#..." extraction as the NAME extra.
		sj_title.setText(lists.get(position).get("FNAME").toString()
				.split("#")[0].split(":")[1]);
		sj_num.setText(lists.get(position).get("sjdh_value").toString());
		// 行复用时不沿用上一行的地址
		address_str = "";
		// 判断 FNAME0 能否展示地址
		if (lists.get(position).get("FNAME0") != null
				&& !"".equals(lists.get(position).get("FNAME0"))
				&& lists.get(position).get("FNAME0").toString().contains("地址")) {
			// The first of FNAME0, FNAME1 and FNAME2 that contains "地址" supplies the address. Only
			// FNAME0 is checked for null, so FNAME1 and FNAME2 must be present.
			setAddress(lists.get(position).get("FNAME0").toString());
		} else {// 判断 FNAME1 能否展示地址
			if (lists.get(position).get("FNAME1").toString() != null
					&& !"".equals(lists.get(position).get("FNAME1").toString())
					&& lists.get(position).get("FNAME1").toString()
							.contains("地址")) {
				setAddress(lists.get(position).get("FNAME1").toString());
			} else {// 判断FNAME2能否展示地址
				if (lists.get(position).get("FNAME2").toString() != null
						&& !"".equals(lists.get(position).get("FNAME2")
								.toString())
						&& lists.get(position).get("FNAME2").toString()
								.contains("地址")) {
					setAddress(lists.get(position).get("FNAME2").toString());
				}
			}
		}
		// 判断地址长度
		if (address_str != null && !"".equals(address_str)
				&& address_str.length() > 8) {
			sj_address.setText(address_str.substring(0, 8) + "...");
		} else {
			sj_address.setText(address_str + "...");
		}
		// 判断人均消费
		sj_avg.setVisibility(View.VISIBLE);
		if (isAvgText(lists.get(position).get("FNAME1").toString())) {
			sj_avg.setText(lists.get(position).get("FNAME1").toString()
					.split("#")[0]);
		} else {
			if (isAvgText(lists.get(position).get("FNAME0").toString())) {
				sj_avg.setText(lists.get(position).get("FNAME0").toString()
						.split("#")[0]);
			} else {
				sj_avg.setVisibility(View.GONE);
			}
		}

		sj_distance.setText(lists.get(position).get("distance").toString());
		// An empty picture name gets CENTER_CROP and any other gets FIT_XY; the path goes to
		// ImgUtil either way.
		if (lists.get(position).get("PICNAME").toString().equals("")
				|| lists.get(position).get("PICNAME").toString() == null) {
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			img.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		String path = lists.get(position).get("PICNAME").toString();
		ImgUtil.img(path, img);
		return view;
	}

	/**
	 * Takes the text before '#' and keeps what follows its first colon when one exists, otherwise
	 * the whole part. For example, "地址:Main St#1" gives "Main St", and "Main St#1" also gives
	 * "Main St".
	 */
	private void setAddress(String str) {// 设置地址
		if (str.split("#")[0].split(":").length > 1) {
			address_str = str.split("#")[0].split(":")[1];
		} else {
			address_str = str.split("#")[0];
		}
	}

	/**
	 * True only for non-null, non-empty text that contains "人均".
	 */
	private boolean isAvgText(String str) {// 是否含人均消费
		if (str != null && !"".equals(str) && str.contains("人均")) {
			return true;
		} else {
			return false;
		}
	}
}
