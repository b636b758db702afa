/*
 * Binds a list of string-keyed row maps to a ListView, one inflated searchlayitem view per row,
 * with its child views cached in a ViewHolder stored as the view's tag. On each bind getView
 * resets the recycled row and sets position tags on the buttons whose clicks go to the hosting
 * Context. It then rebuilds the text area from the numbered FNAME entries: they are grouped by row
 * number, sorted within each row, and turned into TextViews on the left or right of each row. The
 * map button stores the row's coordinates through UtilTool and then opens MapActivity. ismai and
 * setCurrentDate together test whether the current time falls inside HH:mm intervals.
 */
package com.gs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.task.WebServicesHandler;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import fkg.client.side.activity.MapActivity;
import fkg.client.side.activity.MapApps;
import fkg.client.side.activity.R;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * getView reads listItems by position, so listItems must stay in step with getCount; callers may
 * swap it with setListMap or extend it with setList.
 */
@SuppressLint("SimpleDateFormat")
public class DataListPageAdapter extends BaseAdapter {

	/**
	 * Maps the decimal string of a position to the last View bound for it. Because rows are
	 * recycled, several keys may point to the same View, which then shows whichever position was
	 * bound last.
	 */
	private Map<String, View> itemMap = new HashMap<String, View>();
	private LayoutInflater inflater;
	public List<Map<String, Object>> listItems;
	private WebServicesHandler wsh;
	/**
	 * OP_ID selects the OP_ID == 142 text formatting in getView and is passed on to MapActivity;
	 * width equal to 9999 hides the distance text and map button of every row.
	 */
	private int OP_ID, width, height;
	public Context context;
	private String tableName;
	private RequestQueue requestQueue;
	private float density;
	int screenWidth;
	private int s;
	// 存储选中的item
	Set<View> selectedSet = new HashSet<View>();
	private ListView listView = null;
	public int ind = 0;
	public EditText e1, e2;
	public int pathid, pathids;
	public String latitud, longitud, latitude, longitude;
	public static Bitmap bit = null;
	private LocationClient mLocationClient = null;

	LocationClientOption option;

	public String lookUp = "false";
	TelephonyManager Tel;
	private String n_roleid = "";
	private String dept_id = "";
	private String user_id = "";
	private boolean tempFlag = true;

	/**
	 * Replaces the data list by reference and refreshes the attached ListView; the list is
	 * assigned, not copied, so later changes the caller makes to the same list object are seen
	 * here too.
	 */
	public void setListMap(List<Map<String, Object>> list) {
		this.listItems = list;
		notifyDataSetChanged();
	}

	// 合并2个集合
	public List<Map<String, Object>> setList(List<Map<String, Object>> listItems) {

		// Appends in place without calling notifyDataSetChanged, so the caller must refresh the
		// view. listItems must already be non-null, which the no-argument constructor does not
		// ensure.
		this.listItems.addAll(listItems);

		return this.listItems;
	}

	/**
	 * Leaves inflater, context and listItems null; getView cannot run on an instance made this way
	 * because inflater stays null.
	 */
	public DataListPageAdapter() {

	}

	/**
	 * The context must also implement View.OnClickListener, because getView casts it to one for
	 * the row buttons. The three user strings are read once here, and screenWidth is the display
	 * width in pixels at construction time.
	 */
	@SuppressWarnings("deprecation")
	public DataListPageAdapter(Context context,
			List<Map<String, Object>> listItems, int OP_ID, ListView listView,
			String tableName, WebServicesHandler wsh, int width, int height) {

		this.context = context;
		inflater = LayoutInflater.from(context);

		this.listItems = listItems;
		this.OP_ID = OP_ID;
		this.tableName = tableName;
		this.listView = listView;
		this.wsh = wsh;
		this.width = width;
		this.height = height;
		n_roleid = UtilTool.getUserStr(context, "N_ROLEID");
		dept_id = UtilTool.getUserStr(context, "DEPT_ID");
		user_id = UtilTool.getUserStr(context, "USER_ID");

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		screenWidth = wm.getDefaultDisplay().getWidth();

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return listItems != null ? listItems.size() : 0;
	}

	@Override
	public View getItem(int position) {

		// Returns a View rather than the row map: the view most recently bound at this position,
		// or null if none has been bound yet.
		return itemMap.get(position + "");
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	private String n_mainid;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Child lookups and click listeners happen only on first inflation; recycled views reuse
		// the holder from their tag, so nothing set here may depend on the position.
		// holder.position therefore keeps the position of the first bind only.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.searchlayitem, null);

			holder.rl = (RelativeLayout) convertView.findViewById(R.id.serchlayitem_rl);
			holder.searchlayll = (LinearLayout) convertView.findViewById(R.id.serchlayitem_ll);
			holder.searchlayoutitem_ll = (TextView) convertView.findViewById(R.id.searchlayoutitem_ll);
			holder.iv = (ImageView) convertView.findViewById(R.id.si_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.si_name);
			holder.functionArea = (LinearLayout) convertView
					.findViewById(R.id.functionArea);
			holder.functionArea_button_map = (ImageView) convertView
					.findViewById(R.id.functionArea_button_map);
			holder.functionArea_button_map.setVisibility(View.VISIBLE);
			holder.updateBtn = (LinearLayout) convertView.findViewById(R.id.updateBtn);
			holder.my_shopproduct = (LinearLayout) convertView.findViewById(R.id.my_shopproduct);
			holder.xia_order = (LinearLayout) convertView.findViewById(R.id.xia_order);
			holder.xia_order.setVisibility(View.GONE);
			holder.updateBtn.setOnClickListener((OnClickListener) context);
			holder.updateBtn.setVisibility(View.GONE);
			holder.my_shopproduct.setOnClickListener((OnClickListener) context);
			holder.xia_order.setOnClickListener((OnClickListener) context);
			holder.ll1 = (LinearLayout) convertView.findViewById(R.id.si_ll1);
			holder.ll2 = (LinearLayout) convertView.findViewById(R.id.si_ll2);
			holder.linear_image_serar = (LinearLayout) convertView
					.findViewById(R.id.linear_image_serar);
			holder.si_rl_color = (RelativeLayout) convertView
					.findViewById(R.id.si_rl_color);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.iv_meishi = (ImageView) convertView.findViewById(R.id.iv_meishi);
			holder.iv_weimai = (ImageView) convertView.findViewById(R.id.iv_weimai);
			holder.iv_meishi.setOnClickListener((OnClickListener) context);
			holder.iv_weimai.setOnClickListener((OnClickListener) context);
			holder.position = position;
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// n_mainid is an instance field overwritten on every call, so it reflects only the row
		// currently being bound.
		String N_ZCFS = (String) listItems.get(position).get("N_ZCFS");
		n_mainid = (String) listItems.get(position).get("n_mainid");
		holder.iv_weimai.setVisibility(View.GONE);
		holder.iv_meishi.setVisibility(View.GONE);
		// For n_mainid 2 or 37, N_ZCFS picks the icons: 1 shows iv_weimai, 2 shows iv_meishi, 3
		// shows both, and anything else shows neither. N_ZCFS must then be non-null because equals
		// is called on it. Both icons are hidden just before this so that recycled rows do not
		// keep old icons.
		if ((StrUtils.isNotNull(n_mainid) && n_mainid.equals("2") || (StrUtils.isNotNull(n_mainid) && n_mainid.equals("37")))) {

			if (N_ZCFS.equals("1")) {
				holder.iv_weimai.setVisibility(View.VISIBLE);
				holder.iv_meishi.setVisibility(View.GONE);
			} else if (N_ZCFS.equals("2")) {
				holder.iv_meishi.setVisibility(View.VISIBLE);
				holder.iv_weimai.setVisibility(View.GONE);
			} else if (N_ZCFS.equals("3")) {
				holder.iv_weimai.setVisibility(View.VISIBLE);
				holder.iv_meishi.setVisibility(View.VISIBLE);
			}
		}
		// These position tags let the hosting Context's onClick tell which row was tapped, since
		// one listener serves all rows.
		holder.my_shopproduct.setTag(position);
		holder.xia_order.setTag(position);
		holder.updateBtn.setTag(position);
		holder.iv_weimai.setTag(position);
		holder.iv_meishi.setTag(position);

		// 移动端的维护按钮的权限处理
		// ifMyselfData字典项，1：是自己的管辖区域
		String ifMyselfData = (String) listItems.get(position).get("ifMyselfData");
		if (MapApps.dept_id_qx == null || "".equals(MapApps.dept_id_qx)) {
			holder.updateBtn.setVisibility(View.GONE);
		} else {
			if (ifMyselfData != null && ifMyselfData.equals("1")) {
				// 是自己的管辖区域
				holder.updateBtn.setVisibility(View.GONE);
			} else {
				holder.updateBtn.setVisibility(View.GONE);
			}
		}

		// Recycled rows still hold the text rows built for their previous position, so ll2 is
		// emptied before it is rebuilt.
		if (holder.ll2.getChildCount() > 0) {
			holder.ll2.removeAllViews();
		}

		String ImgUrl = (String) listItems.get(position).get("PICNAME");// 小图片

		// A keyed tag holds the FID so it does not replace the ViewHolder stored as the plain tag.
		itemMap.put(position + "", convertView);
		holder.iv.setTag(ImgUrl);
		holder.fid = (String) listItems.get(position).get("FID");
		convertView.setTag(R.id.add01, holder.fid);

		// A new listener is made on every bind so it captures this call's position. It reads
		// Y_POINT and X_POINT at click time, and both must be present because toString is called
		// on them. The row map is wrapped in a one-element list, which is itself wrapped in
		// another list under list_mapapp.
		holder.functionArea_button_map
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						UtilTool.storeString(context, "G_latitude_new",
								listItems.get(position).get("Y_POINT")
										.toString());
						UtilTool.storeString(
								context,
								"G_longitude_new",
								listItems.get(position).get("X_POINT")
										.toString());
						ProgressUtil.show(context, R.string.loading);
						Intent intentmap1 = new Intent(context,
								MapActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("OP_ID", OP_ID + "");
						bundle.putBoolean("isForData", true);
						@SuppressWarnings("rawtypes")
						ArrayList newList = new ArrayList();
						@SuppressWarnings("unchecked")
						ArrayList newLists = new ArrayList();
						newList.add(listItems.get(position));
						newLists.add(newList);
						bundle.putParcelableArrayList("list_mapapp", newLists);
						intentmap1.putExtras(bundle);
						context.startActivity(intentmap1);
					}
				});

		// 如果是off状态是坐标，列表里不展示地图
		if (StrUtils.isNotNull(width + "") && width == Integer.parseInt("9999")) {
			// Nothing in getView makes these two views visible again, so they stay hidden for the
			// life of this holder.
			holder.tv_distance.setVisibility(View.GONE);
			holder.functionArea_button_map.setVisibility(View.GONE);
		}

		String distance = (String) listItems.get(position).get("distance");
		// tv_distance gets the raw value; the empty or "null" fallback below is applied later and
		// does not reach this view.
		holder.tv_distance.setText(distance);
		holder.my_shopproduct.setVisibility(View.GONE);
		holder.xia_order.setVisibility(View.GONE);
		String N_MONETARYID = (String) listItems.get(position).get("N_MONETARYID");
		String v_leasetypename = (String) listItems.get(position).get("v_leasetypename");
		// Blank or literal "null" currency and lease-type values fall back to fixed defaults; both
		// are used only in the OP_ID 142 fee text below.
		if ("".equals(N_MONETARYID) || "null".equals(N_MONETARYID)) {
			N_MONETARYID = "\u00a5";
		}
		if ("".equals(v_leasetypename) || "null".equals(v_leasetypename)) {
			v_leasetypename = "月";
		}
		if ("".equals(distance) || "null".equals(distance)) {
			distance = "未知";
		}
		
		// FNAME0, FNAME1 and so on hold fields split by '#': 0 label:value text, 1 order within
		// the row, 2 show-label flag, 3 side (0 left, 1 right), 4 row number, 5 hex colour, 6 bold
		// flag, 7 font size, 8 a flag checked for the coupon icon. Keys are read in sequence until
		// the first missing one, so a gap ends the scan.
		if (listItems.get(position).get("FNAME") != null) {
			holder.tv_name.setText(listItems.get(position).get("FNAME") + "");
			holder.tv_name.setVisibility(View.GONE);

			int count = -1;
			int maxIndex = 0;
			Map<Integer, String> map = new TreeMap<Integer, String>();
			Map<Integer, String[]> finalMap = new TreeMap<Integer, String[]>();
			List<String> noRowList = new ArrayList<String>();
			// count -1 reads the plain FNAME key and stores it under row key -1, which the TreeMap
			// sorts before every numbered row; fields that share a row number are joined with ';'.
			while (listItems.get(position).get(
					"FNAME" + (count == -1 ? "" : count)) != null) {
				String fnameInfo = listItems.get(position).get(
						"FNAME" + (count == -1 ? "" : count))
						+ "";
				if (count == -1) {
					map.put(-1, fnameInfo);
				} else {
					// Fields with fewer than five parts, or with a blank, "null" or 0 row number,
					// get no row of their own. Example: FNAME0 "A:1#2#1#0#1#..." and FNAME1
					// "B:2#1#1#0#1#..." both land in row 1 as "A...;B...".
					if (fnameInfo.split("#").length < 5
							|| fnameInfo.split("#")[4] == null
							|| "null".equals(fnameInfo.split("#")[4])
							|| "".equals(fnameInfo.split("#")[4])
							|| "0".equals(fnameInfo.split("#")[4])) {
						noRowList.add(fnameInfo);
					} else {
						int indexKey = Integer.parseInt(fnameInfo.split("#")[4]);
						if (maxIndex < indexKey) {
							maxIndex = indexKey;
						}
						if (map.get(indexKey) == null) {
							map.put(indexKey, fnameInfo);
						} else {
							map.put(indexKey, map.get(indexKey) + ";" + fnameInfo);
						}
					}
				}
				count++;
			}

			// 没有指定行的项依次排在最大行号之后，各占一行
			for (int i = 0; i < noRowList.size(); i++) {
				// With maxIndex 3 and two unplaced fields, those fields become rows 4 and 5, one
				// field each, in the order they were read.
				maxIndex++;
				map.put(maxIndex, noRowList.get(i));
			}

			Iterator<Integer> itor = map.keySet().iterator();
			while (itor.hasNext()) {
				int indexKey = itor.next();
				String[] rowInfos = map.get(indexKey).split(";");

				// 排序
				for (int j = 0; j < rowInfos.length - 1; j++) {
					// Exchange sort ascending on field 1, so the row-1 example above ends up with
					// B before A; field 1 must parse as an integer whenever a row has more than
					// one field.
					for (int j2 = j + 1; j2 < rowInfos.length; j2++) {
						if (Integer.parseInt(rowInfos[j].split("#")[1]) > Integer
								.parseInt(rowInfos[j2].split("#")[1])) {
							String temp = rowInfos[j];
							rowInfos[j] = rowInfos[j2];
							rowInfos[j2] = temp;
						}
					}
				}
				finalMap.put(indexKey, rowInfos);
			}

			itor = finalMap.keySet().iterator();
			while (itor.hasNext()) {
				int indexKey = itor.next();
				// Each row is a horizontal layout. Right-side fields go into linearLayout_right,
				// which is added at the end of the row so those fields follow the left-side ones.
				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);

				LinearLayout linearLayout_right = new LinearLayout(context);
				linearLayout_right
					.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				linearLayout_right.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout_right.setGravity(Gravity.RIGHT);

				String[] infos = finalMap.get(indexKey);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

				// A right margin of 10 dp converted to pixels, e.g. 20 px at density 2.0; the same
				// params object is shared by every TextView in the row.
				final float scale = context.getResources().getDisplayMetrics().density;
				layoutParams.setMargins(0, 0, (int) (10 * scale), 0);

				// Every field string needs at least eight '#' parts, since indexes 0 to 7 are read
				// here unconditionally; left-side fields need a ninth part as well.
				for (int i = 0; i < infos.length; i++) {
					String cname = infos[i].split("#")[0];
					String isshowcolumnname = infos[i].split("#")[2];
					String location = infos[i].split("#")[3];
					String color = infos[i].split("#")[5];
					String isBold = infos[i].split("#")[6];
					String fontSize = infos[i].split("#")[7];
					TextView tv = new TextView(context);
					// 超长后以...显示
					tv.setEllipsize(TruncateAt.END);
					tv.setLayoutParams(layoutParams);
					tv.setTextColor(0xff7c7c7c);
					// 商家地址显示三行，按屏幕宽度设置宽度
					if(cname.contains("商家地址")) {
						tv.setLines(3);
						// screenWidth is the screen width in pixels, so the address column is 560px
						// wide on screens wider than 560px and 200px otherwise.
						if(screenWidth > 560) {
							tv.setWidth(560);
						}else {
							tv.setWidth(200);
						}
					}
					// The six hex digits get an opaque alpha prefix, e.g. "7C7C7C" parses to
					// 0xFF7C7C7C. A colour of 0 or "null" keeps the grey set above.
					if (color != null && !"null".equals(color)&& !color.equals("0")) {
						BigInteger colorInt = new BigInteger("FF" + color,16);
						tv.setTextColor(colorInt.intValue());
					}
					if ("1".equals(isBold)) {
						tv.getPaint().setFakeBoldText(true);
					}
					// setTextSize(float) takes scaled pixels, so the configured size follows the
					// user's font scale.
					if (fontSize != null && !"null".equals(fontSize)&& !"".equals(fontSize)) {
						tv.setTextSize(Float.parseFloat(fontSize));
					}
					if ("1".equals(isshowcolumnname)) {
						// Field 2 equal to 1 shows the label, so label:value becomes "label:
						// value". For OP_ID 142, a label containing the fixed fee text becomes the
						// label, the currency, the value, "/" and the lease type. In that branch,
						// text that does not split into exactly two parts on ':' gets no text.
						if (OP_ID == 142) {
							String[] names = cname.split(":");
							if (names.length == 2) {
								if (cname.contains("房费")) {
									tv.setText(names[0] + ":" + N_MONETARYID
											+ names[1] + "/" + v_leasetypename);
								} else {
									if(cname.contains("单间公寓")) {
										tv.setText(names[1]);
									}else {
										tv.setText(names[0]+":  "+names[1]);
									}
								}
							}
						} else {
							String[] name_new = cname.split(":");
							if(name_new.length == 2) {
								tv.setText(name_new[0]+":  "+name_new[1]);
							}else {
							tv.setText(name_new[0]);
							}
						}
					} else if ("0".equals(isshowcolumnname)) {
						// Field 2 equal to 0 shows only what follows the first ':'; with no ':',
						// indexOf gives -1 and the whole text is shown. Any other flag value
						// leaves the TextView empty.
						if (OP_ID == 142) {
							String[] names = cname.split(":");
							if (names.length == 2) {
								if (cname.contains("房费")) {
									tv.setText(N_MONETARYID
											+ cname.substring(cname.indexOf(":") + 1)
											+ "/" + v_leasetypename);
								} else {
									tv.setText(cname.substring(cname.indexOf(":") + 1));
								}
							}
						} else {
							tv.setText(cname.substring(cname.indexOf(":") + 1));
						}
					}
					// Field 3 selects the side: 0 adds the view to the left in order, 1 adds it to
					// the right group, and any other value drops the field. A left field whose
					// field 8 is 2 gets the coupon image beside it when the row's isYHQ is "true";
					// isYHQ must then be present.
					if ("0".equals(location)) {
						if (infos[i].split("#")[8].equals("2")) {

							if (listItems.get(position).get("isYHQ")
									.equals("true")) {
								LinearLayout yhjLayout = new LinearLayout(context);
								yhjLayout
										.setLayoutParams(new LayoutParams(
												LayoutParams.MATCH_PARENT,
												LayoutParams.WRAP_CONTENT));
								yhjLayout
										.setOrientation(LinearLayout.HORIZONTAL);
								yhjLayout.addView(tv);

								ImageView img = new ImageView(context);
								img.setLayoutParams(new LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT));
								img.setImageResource(R.drawable.yhj_img);
								yhjLayout.addView(img);
								linearLayout.addView(yhjLayout);

							} else {
								linearLayout.addView(tv);
							}
						} else {
							linearLayout.addView(tv);
						}
					} else if ("1".equals(location)) {
						linearLayout_right.addView(tv);
					}

				}
				// Rows with no children are not added, so a row whose fields all had an unknown
				// side takes no space.
				if (linearLayout_right.getChildCount() > 0) {
					linearLayout.addView(linearLayout_right);
				}
				if (linearLayout.getChildCount() > 0) {
					holder.ll2.addView(linearLayout);
				}
				// On the last row, an empty right group is still appended unless the row already
				// ends with a LinearLayout. That is the case when the right group was added above
				// or when the row ends with a coupon layout.
				if (!itor.hasNext()) {

					TextView tv = new TextView(context);
					tv.setText(distance);
					tv.setTextColor(0xff7c7c7c);
					tv.setLayoutParams(layoutParams);
					tv.setSingleLine(true);
					if (!(linearLayout.getChildAt(linearLayout
							.getChildCount() - 1) instanceof LinearLayout)) {
						linearLayout.addView(linearLayout_right);
					}

				}
			}

		}
		// With a picture URL, the holder's own ImageView is hidden and a fresh ImageView is loaded
		// into linear_image_serar, which is cleared first because recycled rows keep their old
		// image. n_mainid 34 or 39 selects a different placeholder, and Glide keeps no disk copy
		// of these images.
		if (StrUtils.isNotNull(ImgUrl)) {
			holder.iv.setVisibility(View.GONE);
			// 添加图片
			if (holder.linear_image_serar.getChildCount() > 0) {
				holder.linear_image_serar.removeAllViews();
			}

			ImageView image = new ImageView(context);
			image.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			image.setScaleType(ScaleType.CENTER_CROP);
			if (StrUtils.isNotNull(n_mainid) && (n_mainid.equals("34") ||n_mainid.equals("39"))) {
				
				Glide.with(context).load(ImgUrl)
				.diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.ririxianmoren) // 设置默认图片
						.error(R.drawable.ririxianmoren)// 设置错误的图片
				.into(image);
			}else {
				Glide.with(context).load(ImgUrl)
				.diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.listlogo) // 设置默认图片
						.error(R.drawable.listlogo)// 设置错误的图片
				.into(image);
			}

			holder.linear_image_serar.addView(image);

		} else {
			// Without a URL, the fallback drawable is shown in the holder's ImageView and any
			// image loaded on an earlier bind is removed.
			holder.iv.setVisibility(View.VISIBLE);
			holder.linear_image_serar.removeAllViews();

			if (StrUtils.isNotNull(n_mainid) && (n_mainid.equals("34") ||n_mainid.equals("39"))) {
				holder.iv
				.setImageResource(R.drawable.ririxianmoren);
			}else {
				holder.iv
					.setImageResource(R.drawable.listlogo);
			}
			
		}

		holder.iv.setScaleType(ScaleType.FIT_XY);
		// Rows with a type key get extra lines under the FNAME rows: the trimmed v_caiming text in
		// grey, which also hides tv_name, and n_caijia in red with a fixed unit suffix. Each line
		// is added only when its value is non-empty.
		if(listItems.get(position).containsKey("type")) {
			//添加菜名
			LinearLayout caimingLayout = new LinearLayout(context);
			caimingLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			caimingLayout.setOrientation(LinearLayout.HORIZONTAL);
			caimingLayout.setGravity(Gravity.CENTER_VERTICAL);
			//添加采价
			LinearLayout caijiaLayout = new LinearLayout(context);
			caijiaLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			caijiaLayout.setOrientation(LinearLayout.HORIZONTAL);
			caijiaLayout.setGravity(Gravity.CENTER_VERTICAL);
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			final float scale = context.getResources().getDisplayMetrics().density;
			layoutParams.setMargins(0, 0, (int) (10 * scale), 0);
			
			String v_caiming = (String)listItems.get(position).get("v_caiming");
			if(StrUtils.isNotNull(v_caiming)) {
				TextView tv1 = new TextView(context);
				tv1.setEllipsize(TruncateAt.END);
				tv1.setLayoutParams(layoutParams);
				tv1.setTextColor(0xff7c7c7c);
				tv1.setText(v_caiming.trim());
				caimingLayout.addView(tv1);
				holder.ll2.addView(caimingLayout);
				holder.tv_name.setVisibility(View.GONE);
			}
			
			String n_caijia = (String)listItems.get(position).get("n_caijia");
			if(StrUtils.isNotNull(n_caijia)) {
				TextView tv2 = new TextView(context);
				tv2.setEllipsize(TruncateAt.END);
				tv2.setLayoutParams(layoutParams);
				tv2.setTextColor(0xffff0000);
				tv2.setText(n_caijia+"元");
				caijiaLayout.addView(tv2);
				holder.ll2.addView(caijiaLayout);
			}
			
		}
		return convertView;
	}

	

	/**
	 * 判断当前时间是否在 scsj_value 给出的时间区间内（HH:mm-HH:mm，两组时间以/分隔）
	 * 
	 * @return
	 */

	private boolean ismai(String scsj_value) {
		// 获取时分数字
		Calendar c = Calendar.getInstance();
		// The current hour and minute are placed on today's date, and every parsed bound is moved
		// to today by setCurrentDate, so only the time of day is compared. Example:
		// "08:00-12:00/14:00-24:00" at 13:30 lies outside both groups and returns false.
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String[] str = scsj_value.split("/");// 分割各时间区间

		List<Date> dates = new ArrayList<Date>();
		Date date1;
		Date date2;
		Date date3;
		Date date4;
		Date date5;
		Date date = null;
		Date date6;
		// 此处时间格式里没有年月日，这样做的目的是统一比较标准，因为只有时分有意义
		try {
			// This Date keeps the current seconds and milliseconds, so at 12:00:30 an interval
			// ending at 12:00 already counts as over.
			date = new Date();
			date.setHours(hour);
			date.setMinutes(minute);
			if (str.length == 2) {// 两组时间
				String[] str1 = str[0].split("-");// 左侧一组
				String[] str2 = str[1].split("-");// 右侧一组
												
					// A lenient parse of 24:00 rolls to the next day's 00:00, which setCurrentDate
					// would pull back to the start of today, so it is replaced with 23:59 first.
					// Each group needs a '-', or the [1] index fails.
					if("24:00".equals(str2[1])){																
						str2[1]="23:59";												
					}
					date1 = sdf.parse(str1[0]);// 获取左半边开始的时间 
					setCurrentDate(date1);//

					date2 = sdf.parse(str1[1]);// 获取左半边结束时间
					setCurrentDate(date2);//

					date3 = sdf.parse(str2[0]);// 获取右半边开始的时间
					setCurrentDate(date3);//

					date4 = sdf.parse(str2[1]);// 获取右半边结束时间
					setCurrentDate(date4);//
					// 当前时间在左半边或右半边时间区间之内则返回true
					if (((date.getTime() - date1.getTime()) >= 0) && ((date.getTime() - date2.getTime()) <= 0)
							|| ((date.getTime() - date3.getTime()) >= 0) && ((date.getTime() - date4.getTime()) <= 0)) {
						return true;
					} else {
						return false;
					}
			} else if (str.length == 1) {// 只有一组时间
				// A single group is checked the same way, with both bounds inclusive.
				String[] str1 = str[0].split("-");

					if("24:00".equals(str1[1])){
						str1[1]="23:59";
					}											
					date5 = sdf.parse(str1[0]);
					setCurrentDate(date5);//

					date6 = sdf.parse(str1[1]);
					setCurrentDate(date6);//
					if (((date.getTime() - date5.getTime()) >= 0) && ((date.getTime() - date6.getTime()) <= 0)) {// 当前时间在此开始时间之后并且在此结束时间之前
						return true;
					} else {
						return false;
					}
			}
		} catch (ParseException e) {
		}

		// More than two groups, or a bound that fails to parse, counts as inside the window.
		return true;

	}

	/**
	 * Date.setYear takes years since 1900, hence the subtraction. Month and day are copied from
	 * today so that parsed HH:mm values, which start on the epoch day, compare against the current
	 * time.
	 */
	private void setCurrentDate(Date date1) {
		final Calendar c = Calendar.getInstance();
		date1.setYear(c.get(Calendar.YEAR) - 1900);
		date1.setMonth(c.get(Calendar.MONTH));
		date1.setDate(c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * The star allows zero digits, so an empty string returns true; signs, decimal points and
	 * spaces return false.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * Caches each row's child views so getView looks them up once per inflated view.
	 * getCoord_off_bt, getCoord_on_bt and getItemMap_imageButton all return the same
	 * itemMap_imageButton field, and getContext returns the enclosing adapter's context.
	 */
	public class ViewHolder {
		private RelativeLayout rl;
		private LinearLayout searchlayll;
		private TextView searchlayoutitem_ll;
		private RelativeLayout si_rl_color;
		private TextView tv_distance;
		private ImageView iv;
		private TextView tv_name;
		private TextView tv_name_attach1;

		private TextView tv_name_attach2;
		private TextView tv_name_attach3;
		private String fid;
		private LinearLayout ll1;
		private LinearLayout ll2;

		private String imgUrl;
		private int position;
		private LinearLayout linear_image_serar;
		private ImageButton itemMap_imageButton;
		private LinearLayout updateBtn;
		private ImageView functionArea_button_map;
		private LinearLayout functionArea;
		private LinearLayout my_shopproduct;
		private ImageView have_yhj;
		private LinearLayout xia_order;
		private ImageView iv_weimai;
		private ImageView iv_meishi;
		

		public ImageView getHave_yhj() {
			return have_yhj;
		}

		public void setHave_yhj(ImageView have_yhj) {
			this.have_yhj = have_yhj;
		}

		public LinearLayout getXia_order() {
			return xia_order;
		}

		public void setXia_order(LinearLayout xia_order) {
			this.xia_order = xia_order;
		}

		public LinearLayout getMy_shopproduct() {
			return my_shopproduct;
		}

		public void setMy_shopproduct(LinearLayout my_shopproduct) {
			this.my_shopproduct = my_shopproduct;
		}

		public LinearLayout getUpdateBtn() {
			return updateBtn;
		}

		public void setUpdateBtn(LinearLayout updateBtn) {
			this.updateBtn = updateBtn;
		}

		public ImageView getFunctionArea_button_map() {
			return functionArea_button_map;
		}

		public void setFunctionArea_button_map(
				ImageView functionArea_button_map) {
			this.functionArea_button_map = functionArea_button_map;
		}

		public LinearLayout getFunctionArea() {
			return functionArea;
		}

		public void setFunctionArea(LinearLayout functionArea) {
			this.functionArea = functionArea;
		}

		public ImageButton getItemMap_imageButton() {
			return itemMap_imageButton;
		}

		public ImageButton getCoord_off_bt() {
			return itemMap_imageButton;
		}

		public ImageButton getCoord_on_bt() {
			return itemMap_imageButton;
		}

		public void setItemMap_imageButton(ImageButton itemMap_imageButton) {
			this.itemMap_imageButton = itemMap_imageButton;
		}

		public TextView getTv_name() {
			return tv_name;
		}

		public void setTv_name(TextView tv_name) {
			this.tv_name = tv_name;
		}

		public String getFid() {
			return fid;
		}

		public void setFid(String fid) {
			this.fid = fid;
		}

		public ImageView getIv() {
			return iv;
		}

		public void setIv(ImageView iv) {
			this.iv = iv;
		}

		public LinearLayout getLl1() {
			return ll1;
		}

		public void setLl1(LinearLayout ll1) {
			this.ll1 = ll1;
		}

		public LinearLayout getLl2() {
			return ll2;
		}

		public void setLl2(LinearLayout ll2) {
			this.ll2 = ll2;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public Context getContext() {
			return context;
		}

		public TextView getTv_name_attach1() {
			return tv_name_attach1;
		}

		public void setTv_name_attach1(TextView tv_name_attach1) {
			this.tv_name_attach1 = tv_name_attach1;
		}

		public TextView getTv_name_attach2() {
			return tv_name_attach2;
		}

		public void setTv_name_attach2(TextView tv_name_attach2) {
			this.tv_name_attach2 = tv_name_attach2;
		}

	}
}
