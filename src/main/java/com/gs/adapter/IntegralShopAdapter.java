/*
 * Binds shop maps to integral_shop_item rows showing name, address, accumulated points and
 * picture. Tapping a row's shop image saves that shop's coordinates and ids through
 * UtilTool.storeString, then opens GoodsShow2 with many of the map's fields as extras. The role id
 * given to the constructor is forwarded as "roleId". notifyData replaces the list and triggers a
 * redraw, and click handlers read the list that is current at tap time.
 */
package com.gs.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gs.util.ImgUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import fkg.client.side.activity.GoodsShow2;
import fkg.client.side.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 积分商铺list适配
 */
public class IntegralShopAdapter extends BaseAdapter {
	Context context;
	List<Map<String, Object>> listMap;
	Handler handler;
	int code;
	String n_roleid;

	public void notifyData(List<Map<String, Object>> list) {
		listMap = list;
		notifyDataSetChanged();
	}

	public IntegralShopAdapter(Context context,
			List<Map<String, Object>> listMap, Handler handler, int code,String rolID) {
		super();
		this.context = context;
		this.listMap = listMap;
		this.code = code;
		this.handler = handler;
		this.n_roleid=rolID;
	}

	@Override
	public int getCount() {
		return listMap != null ? listMap.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return listMap.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View converView, ViewGroup parent) {
		View view;

		ViewHolder viewHolder = new ViewHolder();
		// Every row here is inflated with a ViewHolder tag, so any non-null convertView can be
		// reused directly.
		if (converView == null) {
			// 获得视图
			view = LayoutInflater.from(context).inflate(
					R.layout.integral_shop_item, null);
			// 商铺区域
			viewHolder.integral_shop_item = (LinearLayout) view
					.findViewById(R.id.integral_shop_item);
			// 商铺图片
			viewHolder.integral_shop_img = (ImageView) view
					.findViewById(R.id.integral_shop_img);
			// 商铺名称
			viewHolder.tv_shop_name = (TextView) view
					.findViewById(R.id.tv_shop_name);
			// 商铺地址
			viewHolder.tv_shop_address = (TextView) view
					.findViewById(R.id.tv_shop_address);
			// 商铺积分
			viewHolder.tv_shop_integeral = (TextView) view
					.findViewById(R.id.tv_shop_integeral);
			// 商铺信息条目
			viewHolder.integral_shop_message_area = (LinearLayout) view
					.findViewById(R.id.integral_shop_message_area);
			view.setTag(viewHolder);
		} else {
			view = converView;
			viewHolder = (ViewHolder) view.getTag();
		}

		// A new listener replaces the old one on every bind. It captures pos and reads listMap
		// when clicked, so it reflects the row's current position and the latest list.
		viewHolder.integral_shop_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listMap == null || listMap.equals("")
						|| listMap.equals("null")) {
					return;
				}
				System.out.println("======dbg======77>>>>>>" + listMap);
				// 存储坐标点
				UtilTool.storeString(
						context,
						"G_latitude_new",
						(String) listMap.get(pos).get(
								"Y_POINT"));// 纬度
				UtilTool.storeString(
						context,
						"G_longitude_new",
						(String) listMap.get(pos).get("X_POINT"));// 经度

				// 存储当前商家的市场ID
				UtilTool.storeString(
						context,
						"sj_dept_id",
						(String) listMap.get(pos)
								.get("data_deptId"));
            	//存储目标id
            	UtilTool.storeString(context, "mbid",(String) listMap.get(pos)
            			.get("data_mbid"));
            	
            	// String.valueOf stores a missing value as "null". It is saved under a per-shop
            	// key; for example, FID "12" gives "12iffp_value".
            	String iffp_value = String.valueOf(listMap.get(pos).get("iffp_value"));
            	
            	//取商家id
				String FID = (String) listMap.get(pos)
						.get("FID");
				//存入当前id下的 是否有卡取值
            	UtilTool.storeString(context, FID+"iffp_value", iffp_value);	
            	
            	Intent gooint = new Intent(context,GoodsShow2.class);
            	gooint.putExtra("scf_value",(String) listMap.get(pos)
						.get("scf_value"));
	        	gooint.putExtra("mjyf_value",(String) listMap.get(pos)
						.get("mjyf_value"));
	        	//是否收藏
	        	gooint.putExtra("scf_value",(String) listMap.get(pos)
						.get("scf_value"));
	        	//是否支持闪结
	        	gooint.putExtra("scsj_value",(String) listMap.get(pos)
						.get("scsj_value"));
	        	//店铺状态
	        	gooint.putExtra("zfzt_value",(String) listMap.get(pos)
						.get("zfzt_value"));
	        	//商家电话
	        	gooint.putExtra("sjdh_value",(String) listMap.get(pos)
						.get("sjdh_value"));
	        	//起送价格
	        	gooint.putExtra("qsjg_value",(String) listMap.get(pos)
						.get("qsjg_value"));
	        	//自取方式
	        	gooint.putExtra("N_ZCFS",(String) listMap.get(pos)
						.get("N_ZCFS"));
	        	//是否支持快送
	        	gooint.putExtra("N_FASTORDER",(String) listMap.get(pos)
						.get("N_FASTORDER"));
	        	//用户与商家的距离
	        	gooint.putExtra("distance",(String) listMap.get(pos)
						.get("distance_d"));
	        	gooint.putExtra("scfw_value",(String) listMap.get(pos)
						.get("scfw_value"));
	        	//配送方式
	        	gooint.putExtra("N_DATETYPE",(String) listMap.get(pos)
						.get("N_DATETYPE"));
	        //正常订单配送提前时间（分钟）	
	        gooint.putExtra("n_plusminutes",(String) listMap.get(pos)
						.get("n_plusminutes"));
	        //快送配送速度(分钟)	
	        gooint.putExtra("N_WAITTIME",(String) listMap.get(pos)
						.get("N_WAITTIME"));
	        gooint.putExtra("FID",(String) listMap.get(pos)
						.get("FID"));
	        // The OP_ID_PK extra takes its value from the map key "OP_ID".
	        gooint.putExtra("OP_ID_PK",(String) listMap.get(pos)
					.get("OP_ID"));
	        //角色id
	        gooint.putExtra("roleId", n_roleid);
	        	// The whole row map is also sent as a one-element list under "collect_list_item".
	        	ArrayList collect_list_item =new ArrayList();
				collect_list_item.add(listMap.get(pos));
				gooint.putParcelableArrayListExtra("collect_list_item",collect_list_item);

				//商家名称
				String[] shangJiaName = listMap.get(pos).get(
								"FNAME").toString()
								.split("#")[0]
								.split(":");
				// FNAME is cut at the first '#' and then split on ':', and the second piece is
				// used. For example, "1:Shop#2" gives "Shop", and without a ':' no extra is added.
				// This differs from the row label for "1:A:B#x", which gives "A" here but "A:B" in
				// the list.
				if (shangJiaName.length > 1) {
					gooint.putExtra(
							"shangJiaName",
							shangJiaName[1]);
				}
				
				/**
				 * 商家地址
				 */
				
            	if (listMap.get(pos).containsKey("FNAME1")) {
            		// The same cut-then-split rule turns FNAME1 into V_DIZHI, applied only when
            		// the key exists and StrUtils.isNotNull accepts the value.
            		String dizhi = (String) listMap.get(pos).get("FNAME1");
						if(StrUtils.isNotNull(dizhi)){
							String dizhi1[]=dizhi.split("#")[0].split(":");
							if (dizhi1.length>1) {
								gooint.putExtra(
										"V_DIZHI",
										dizhi1[1]);
							}
						}
					}
				//商家deptid
				gooint.putExtra(
						"SHANGJIADEPT_ID",
						(String) listMap.get(pos)
						.get("data_deptId"));
				
				gooint.putExtra(
						"SHANGJIAID",
						(String) listMap.get(pos).get(
								"FID"));
				
				// The table name sent to GoodsShow2 is always the fixed value "tbl_meishi".
				gooint.putExtra("tableName","tbl_meishi");
	        	
				 // 给前台返回主表id
            	if (listMap.get(pos).containsKey("n_mainid")) {
            		// n_mainid and isHaveVip are only added when the map has those keys, so
            		// GoodsShow2 sees them as absent otherwise.
            		gooint.putExtra(
							"n_mainid",
							(String) listMap.get(pos).get(
									"n_mainid"));
            	}
            	
				 // 判断商家会员卡
            	if (listMap.get(pos).containsKey("isHaveVip")) {
	        		gooint.putExtra(
	        				"isHaveVip",
	        				(String) listMap.get(pos).get(
	        						"isHaveVip"));
				}

	        	// No FLAG_ACTIVITY_NEW_TASK is set, so the context given to the constructor needs
	        	// to be an Activity.
	        	context.startActivity(gooint);
            	
			}
		});
		// 赋值
		// 商铺名称
		String shopName = listMap.get(pos).get("FNAME")
				.toString();
		if (shopName != null && !shopName.equals("") && !shopName.equals("null")) {
			// The text after the first ':' up to the next '#' is kept, e.g. "1:Shop#2" gives
			// "Shop". Without a ':' the name is not set.
			if (shopName.indexOf(":") > -1) {
				shopName = shopName.substring(shopName.indexOf(":") + 1)
						.split("#", -1)[0];
				viewHolder.tv_shop_name.setText(shopName);
			}
		}
		// 商铺地址
		String shopAddress = String.valueOf(listMap.get(pos).get("FNAME1"));
		// String.valueOf makes a missing FNAME1 "null", so the address text is left unchanged. The
		// ':'/'#' rule is the same one used for the shop name.
		if (shopAddress != null && !shopAddress.equals("") && !shopAddress.equals("null")) {
			if (shopAddress.indexOf(":") > -1) {
				shopAddress = shopAddress.substring(shopAddress.indexOf(":") + 1)
						.split("#", -1)[0];
				viewHolder.tv_shop_address.setText(shopAddress);
			}
		}
		// 我在这个商家的积分
		String myIntegralOfTheShop = listMap.get(pos).get("n_dqjf").toString();
		// A missing or "null" n_dqjf is shown as "累积积分:0".
		if (myIntegralOfTheShop != null && !myIntegralOfTheShop.equals("") && !myIntegralOfTheShop.equals("null")) {
			viewHolder.tv_shop_integeral.setText("累积积分:" + myIntegralOfTheShop);
		} else {
			viewHolder.tv_shop_integeral.setText("累积积分:" + 0);
		}

		// 商铺图片赋值
	 if (listMap.get(pos).get("PICNAME").toString() != null && !listMap.get(pos).get("PICNAME").toString().equals("") && !listMap.get(pos).get("PICNAME").toString().equals("null")) {

			// The picture is loaded only when PICNAME has a value; otherwise the ImageView keeps
			// its current drawable.
			ImgUtil.img( listMap.get(pos).get("PICNAME").toString(),
					viewHolder.integral_shop_img);
		}
		return view;
	}

	/**
	 * Kept as the row's tag so child lookups happen only on inflate.
	 */
	class ViewHolder {

		LinearLayout integral_shop_item;// 商铺区域
		// 商铺图片
		ImageView integral_shop_img;
		TextView tv_shop_name;// 商铺名
		TextView tv_shop_address;// 商铺地址
		TextView tv_shop_integeral;// 我的积分
		LinearLayout integral_shop_message_area;// 条目

	}

}
