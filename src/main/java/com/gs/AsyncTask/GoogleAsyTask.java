/*
 * Builds, in the background, an inflated map marker view from one record map and hands it to a
 * handler on the UI thread. doInBackground picks a builder by methodName. Codes 10086 and 10088 go
 * to setDataList, which fills the popview layout with a star rating, a photo, a name and the text
 * after the 商家名称: marker. Code 10087 goes to setMJSHRXX, which fills the deliverview layout with a
 * photo, phone and name, and also returns the shrid and ddids ids. Any other code returns the
 * input map unchanged. onPostExecute wraps the result in a Message whose what is methodName and
 * whose arg1 is i.
 */
package com.gs.AsyncTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gs.util.FileCache;
import com.gs.view.CircleImageView;

import fkg.client.side.activity.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * GoogleAsyTask Google地图标注 
 *
 */
public class GoogleAsyTask extends AsyncTask<Void, Void, Map<String, Object>>{
	/**
	 * Receives the finished map; its sendMessage in onPostExecute is the only way results leave
	 * this task.
	 */
	private AsyTaskHandlerGoogle handler;
	private Context context;
	/**
	 * Holds the input record on entry; doInBackground replaces it with the built result map when
	 * methodName matches a builder.
	 */
	private Map<String, Object> map;
	private MarkerOptions options;// 覆盖物设置的实体类 位置 颜色 字节 标题等
	private LatLng position;// 定位的实体类,经纬度
	private CameraUpdate msu;// 设置和更新地图状态
	private Message AsyMessage;// Message类实现了Parcelable接口,可以实现序列化消息对象
	/**
	 * Selects the builder in doInBackground and is echoed back as Message.what, so the receiver
	 * can tell results apart.
	 */
	private int methodName;
	/**
	 * Caller-supplied index, used as the string key of the built view (i=3 gives key "3") and sent
	 * as arg1.
	 */
	int i;
	private ArrayList<Map<String, Object>> object_list;
	private BitmapDescriptor bdmap;
	private Bitmap bitmap;
	private Object object_string;
	private String information,ddid;
	private BitmapDrawable bd;
	private View layout;
	/**
	 * Result of the latest builder run, recreated at the start of each builder.
	 */
	private Map<String, Object> hashmap;
	private LayoutInflater inflater;
	private String lat,lon;
	private String shrid,ddids;
	
	public GoogleAsyTask(Context context, Map<String, Object> map, int i, int methodName, AsyTaskHandlerGoogle handler) {
		this.map = map;
		this.context = context;
		this.handler = handler;
		this.methodName = methodName;
		this.i = i;
		// The inflater is taken once here so the builders can inflate layouts later, inside
		// doInBackground.
		inflater = LayoutInflater.from(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Map<String, Object> doInBackground(Void... params) {
		// Codes other than these three skip building, so the original map is posted back
		// unchanged.
		if (methodName == 10086 || methodName == 10088) {
			//获取覆盖物需要的数据 
			map = setDataList(map, i);

		}else if (methodName == 10087) {//订单详情的配送人配送员显示
			map = setMJSHRXX(map, i);
		}
		return map;
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		super.onPostExecute(result);
		// Runs on the UI thread after doInBackground; result may be an empty map when a builder
		// hit a caught error or blank coordinates.
		AsyMessage = new Message();// 创建新的消息对象,发送给主线程
		AsyMessage.obj = result;// AsyMessage类中的obj属性,Object obj; // 任意对象
		AsyMessage.what = methodName;// what;int类型，作为消息的识别码，用于在Message Handler中
		AsyMessage.arg1 = i;// arg1 表示参数1
		handler.sendMessage(AsyMessage);

	}
	

	/**
	 * 商家覆盖物视图数据
	 */
	private Map<String, Object> setDataList(Map<String, Object> map, int i) {
		// Returns a new map holding only key i+"" mapped to the inflated view, or an empty map; a
		// missing Y_POINT or X_POINT key throws NullPointerException here, which is caught and
		// yields the empty map.
		try {			
			object_list = new ArrayList<Map<String, Object>>();
			hashmap = new HashMap<String, Object>();
			lat = map.get("Y_POINT").toString().trim();
			lon = map.get("X_POINT").toString().trim();
			//构建地图上的覆盖物视图					
			if (!"".equals(lat) && !"".equals(lon) && !"null".equals(lat)&& !"null".equals(lon)) {
				// Coordinates are only checked for being present, not parsed or placed on the
				// view; blank or the literal text null skips the view entirely.
				layout = inflater.inflate(R.layout.popview, null);// 获取显示地图指示标签的视图
				// Missing key or blank/"null" text gives 1 star, while a key present with a null
				// value leaves 0, so no star is set.
				float n_xingjipf = 0;// 显示商家级别
				if (map.containsKey("N_XINGJIPF_value")) {
					object_string = map.get("N_XINGJIPF_value");
					if (object_string != null) {
						information = object_string.toString();
						if (information == null || "".equals(information.trim()) || "null".equals(information.trim())) {
							n_xingjipf = 1;
						}
						else {
							// A non-numeric value throws NumberFormatException, an
							// IllegalArgumentException, so the whole view is dropped and the empty
							// map returned.
							n_xingjipf = Float.parseFloat(information);
						}
					}
				} else {
					n_xingjipf = 1;
				}
				//显示几颗星
				if (n_xingjipf == 1) {
				    // Only exact values 1 to 5 light stars; for example 3.5 or 6 match no branch
				    // and the view keeps its layout's star backgrounds.
				    layout.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
				   
				} else if (n_xingjipf == 2) {
					layout.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView2).setBackgroundResource(R.drawable.yellowstar);
				
				} else if (n_xingjipf == 3) {
					layout.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView2).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.yellowstar);
				
				} else if (n_xingjipf == 4) {
					layout.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView2).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView4).setBackgroundResource(R.drawable.yellowstar);
				
				} else if (n_xingjipf == 5) {
					layout.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView2).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView4).setBackgroundResource(R.drawable.yellowstar);
					layout.findViewById(R.id.imageView5).setBackgroundResource(R.drawable.yellowstar);
				
				}
				
	
				// Only the part before the first ### is used, for example a.jpg###b.jpg passes
				// a.jpg to FileCache.getBitmapNet.
				if (map.containsKey("PICNAME")) {
					object_string = map.get("PICNAME");
					if (object_string != null) {
						information = object_string.toString();
						if (information != null&& !"".equals(information.trim())
								&& !"null".equals(information.trim())) {
							if(information.contains("###")){
								information =map.get("PICNAME").toString().split("###")[0];
							}
							if (!"".equals(information.trim())&& !"null".equals(information.trim())) {
								try {								
									// The fetch runs on this background thread; an IOException is
									// swallowed and the layout's own image stays.
									bitmap =FileCache.getBitmapNet(information);								
									CircleImageView user_icon = (CircleImageView) layout.findViewById(R.id.user_image);// 获取覆盖物的用户照片
									user_icon.setImageBitmap(bitmap);							
								} catch (IOException e1) {								
								}
							}
						}
					}
				}
				
				if (map.containsKey("proname_value")) {
					// 加载覆盖物名称
					object_string = map.get("proname_value");
					if (object_string != null) {
						information = object_string.toString();
						if (information != null && !"".equals(information.trim())
								&& !"null".equals(information.trim())) {
						    TextView tv_name = (TextView) layout.findViewById(R.id.name);
						    tv_name.setText(information);
						}
					}
				}
				if(map.containsKey("FNAME")){
					object_string = map.get("FNAME");
					if (object_string != null) {
						information = object_string.toString();
						if (information != null && !"".equals(information.trim())
								&& !"null".equals(information.trim())) {
							TextView tv_number = (TextView) layout.findViewById(R.id.number);
							// Shows the text after the 商家名称: marker up to the next #, for example
							// x商家名称:ABC#1 shows ABC; without the marker the view keeps its layout
							// text.
							String[] parts = information.split("商家名称:");
							if (parts.length > 1) {
								tv_number.setText(parts[1].split("#")[0]);
							}
						}
					}
				}
		
				if (bitmap != null)
					bitmap = null;// 释放对位图的引用，位图仍由视图使用
				 // The view is stored only after every field is filled, so any caught failure
				 // above leaves the returned map empty.
				 hashmap.put(i+"",layout);
		
			}
		} catch (NullPointerException e) {
		
		} catch (OutOfMemoryError e) {
		
		} catch (IllegalArgumentException e) {
		
		}
		
		return hashmap;
	}

	/**
	 * 派送员覆盖物视图数据
	 */
	private Map<String, Object> setMJSHRXX(Map<String, Object> map, int i) {
		// Needs n_latitude, n_longitude, user_idshr and either orderids or n_dingdanid with
		// non-null values, otherwise a NullPointerException is caught and the empty map returned.
		try {
			hashmap = new HashMap<String, Object>();
			
			lat = map.get("n_latitude").toString().trim();
			lon = map.get("n_longitude").toString().trim();
			shrid=map.get("user_idshr").toString();
			if(map.containsKey("orderids")){
				// orderids wins when present and is trimmed; n_dingdanid is the fallback and is
				// used untrimmed.
				ddids=map.get("orderids").toString().trim();
			}else{
				ddids=map.get("n_dingdanid").toString();
			}
					
			//构建地图上的覆盖物视图					
			if (!"".equals(lat) && !"".equals(lon) && !"null".equals(lat)&& !"null".equals(lon)) {
				layout = inflater.inflate(R.layout.deliverview, null);// 获取显示地图指示标签的视图
		
	
				if (map.containsKey("PICNAME")) {
					object_string = map.get("PICNAME");
					if (object_string != null) {
						information = object_string.toString();
						if (information != null&& !"".equals(information.trim())
								&& !"null".equals(information.trim())) {
							if(information.contains("###")){
								information =map.get("PICNAME").toString().split("###")[0];
							}
							if (!"".equals(information.trim())&& !"null".equals(information.trim())) {
								try {								
									// Same ### split and swallowed IOException as in setDataList.
									bitmap =FileCache.getBitmapNet(information);								
									CircleImageView user_icon = (CircleImageView) layout.findViewById(R.id.user_image);// 获取覆盖物的用户照片
									user_icon.setImageBitmap(bitmap);							
								} catch (IOException e1) {								
								}
							}
						}
					}
				}
				if (map.containsKey("n_tel")) {
					// 电话
					object_string = map.get("n_tel");
					if (object_string != null) {
						information = object_string.toString();
						if (information != null && !"".equals(information.trim())
								&& !"null".equals(information.trim())) {
						    TextView tv_tel = (TextView) layout.findViewById(R.id.telphone);
						    tv_tel.setText(information);
						}
					}
				}
				if(map.containsKey("user_name")){
					object_string = map.get("user_name");
					if (object_string != null) {
						information = object_string.toString();
						if (information != null && !"".equals(information.trim())
								&& !"null".equals(information.trim())) {
							// The name is shown prefixed with 派送员：; blank or "null" names leave
							// the layout text.
							TextView tv_deliver = (TextView) layout.findViewById(R.id.deliver);
							tv_deliver.setText("派送员："+information);
						}
					}
				}
			
				if (bitmap != null)
					bitmap = null;// 释放对位图的引用，位图仍由视图使用
			    hashmap.put(i+"",layout);
				// shrid and ddids are added only when the view was built, so the receiver sees
				// either all three keys or none.
				hashmap.put("shrid",shrid);
				hashmap.put("ddids",ddids);
			}
		} catch (NullPointerException e) {
		
		} catch (OutOfMemoryError e) {
		
		} catch (IllegalArgumentException e) {
		
		}
		
		return hashmap;
	}
	
}
