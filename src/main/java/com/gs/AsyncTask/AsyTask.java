package com.gs.AsyncTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.gs.util.FileCache;
import com.gs.util.StrUtils;
import com.gs.view.CircleImageView;

import fkg.client.side.activity.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * AsyTask 百度地图标注: builds the marker of one row off the main thread and posts it to the
 * handler (what = methodName, arg1 = i, obj = the result map). 10086/10088: a shop at
 * Y_POINT/X_POINT drawn from popview, result "overlayoptions" and "index" (i); 10005: the same
 * marker plus the row's "FID" and "OP_ID"; 10087: a delivery person at n_latitude/n_longitude
 * drawn from deliverview, plus "shrid" and "ddids". A row without coordinates or with a value
 * that is not a number gives an empty map.
 */
public class AsyTask extends AsyncTask<Void, Void, Map<String, Object>> {

	private Context context;
	private Map<String, Object> map;
	private int i;
	private int methodName;
	private AsyTaskHandler handler;
	private LayoutInflater inflater;

	public AsyTask(Context context, Map<String, Object> map, int i, int methodName,
			AsyTaskHandler handler) {
		this.context = context;
		this.map = map;
		this.i = i;
		this.methodName = methodName;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}

	@Override
	protected Map<String, Object> doInBackground(Void... params) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			build(result);
		} catch (IllegalArgumentException e) {
			// a value that is not a number
			result.clear();
		} catch (OutOfMemoryError e) {
			result.clear();
		}
		return result;
	}

	private void build(Map<String, Object> result) {
		if (methodName == 10086 || methodName == 10088 || methodName == 10005) {
			String lat = text("Y_POINT");
			String lon = text("X_POINT");
			if (StrUtils.isNotNull(lat) && StrUtils.isNotNull(lon)) {
				View layout = inflater.inflate(R.layout.popview, null);
				float stars = StrUtils.isNotNull(text("N_XINGJIPF_value"))
						? Float.parseFloat(text("N_XINGJIPF_value")) : 1;
				int[] starIds = { R.id.imageView1, R.id.imageView2, R.id.imageView3,
						R.id.imageView4, R.id.imageView5 };
				for (int s = 0; s < starIds.length && s < stars; s++) {
					layout.findViewById(starIds[s]).setBackgroundResource(R.drawable.yellowstar);
				}
				setPicture(layout);
				if (StrUtils.isNotNull(text("proname_value"))) {
					((TextView) layout.findViewById(R.id.name)).setText(text("proname_value"));
				}
				String fname = text("FNAME");
				if (StrUtils.isNotNull(fname) && fname.contains("商家名称:")) {
					// "商家名称:ABC#12" shows "ABC"
					((TextView) layout.findViewById(R.id.number)).setText(fname
							.split("商家名称:", -1)[1].split("#", -1)[0]);
				}
				result.put("overlayoptions", marker(layout, lat, lon));
				result.put("index", i);
				if (methodName == 10005) {
					result.put("FID", text("FID"));
					result.put("OP_ID", text("OP_ID"));
				}
			}
		} else if (methodName == 10087) {
			String lat = text("n_latitude");
			String lon = text("n_longitude");
			if (StrUtils.isNotNull(lat) && StrUtils.isNotNull(lon)) {
				View layout = inflater.inflate(R.layout.deliverview, null);
				setPicture(layout);
				if (StrUtils.isNotNull(text("n_tel"))) {
					((TextView) layout.findViewById(R.id.telphone)).setText(text("n_tel"));
				}
				if (StrUtils.isNotNull(text("user_name"))) {
					((TextView) layout.findViewById(R.id.deliver)).setText("派送员："
							+ text("user_name"));
				}
				result.put("overlayoptions", marker(layout, lat, lon));
				result.put("shrid", text("user_idshr"));
				// orderids is used in preference to n_dingdanid
				result.put("ddids", map.containsKey("orderids") ? text("orderids")
						: text("n_dingdanid"));
			}
		}
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		Message message = new Message();
		message.obj = result;
		message.what = methodName;
		message.arg1 = i;
		handler.sendMessage(message);
	}

	/** The row's value as trimmed text; null when absent. */
	private String text(String key) {
		Object value = map.get(key);
		return value == null ? null : value.toString().trim();
	}

	/** Shows the first of the row's "###"-separated PICNAME pictures in user_image. */
	private void setPicture(View layout) {
		String picture = text("PICNAME");
		if (!StrUtils.isNotNull(picture)) {
			return;
		}
		picture = picture.split("###")[0];
		if (!StrUtils.isNotNull(picture)) {
			return;
		}
		try {
			Bitmap bitmap = FileCache.getBitmapNet(picture);
			if (bitmap != null) {
				((CircleImageView) layout.findViewById(R.id.user_image)).setImageBitmap(bitmap);
			}
		} catch (IOException e) {
		}
	}

	/** A marker at lat/lon whose icon is the view drawn into a bitmap. */
	private MarkerOptions marker(View layout, String lat, String lon) {
		layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int width = Math.max(1, layout.getMeasuredWidth());
		int height = Math.max(1, layout.getMeasuredHeight());
		layout.layout(0, 0, width, height);
		Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		layout.draw(new Canvas(icon));
		return new MarkerOptions().position(new LatLng(Double.parseDouble(lat),
				Double.parseDouble(lon))).icon(BitmapDescriptorFactory.fromBitmap(icon));
	}
}
