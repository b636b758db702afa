/*
 * Lists shops from SJs, and for each shop embeds a ZListView of its items, taken from SPs, through
 * a new ShopListItemAdapter. Each bind computes the shop's item count, its fee from getPack and
 * its total from getZJ plus that fee. Clicks are turned into handler messages that carry the row
 * position. Nested lists are given a fixed height, calculated from one measured row height that is
 * reused across all shops.
 */
package com.gs.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.DataBean.SJSPBean;
import com.gs.DataBean.SLSJBean;
import com.gs.util.StrUtils;
import com.gs.view.ZListView;

import fkg.client.side.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per shop (SLSJBean), with its items looked up in SPs by DEPT_ID. Taps go to the handler
 * as what codes: SLSJBean.handler_click checkbox, handler_del delete, handler_pay checkout (arg1 is
 * the row position) and 886 continue shopping.
 */
public class ShopListAdater extends BaseAdapter {
	private ArrayList<SLSJBean> SJs = new ArrayList<SLSJBean>();
	/**
	 * Item lists keyed by each shop's DEPT_ID. getView, getPack and getZJ all read the same list
	 * for a given shop.
	 */
	private HashMap<String, ArrayList<SJSPBean>> SPs = new HashMap<String, ArrayList<SJSPBean>>();
	private Handler handler;
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener listenerbutton;
	private CompoundButton.OnCheckedChangeListener listener;

	private View.OnClickListener delListener;

	public ShopListAdater(ArrayList<SLSJBean> sJs,
			HashMap<String, ArrayList<SJSPBean>> sPs, final Handler handler,
			Context context) {
		super();
		SJs = sJs;
		this.handler = handler;
		SPs = sPs;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		// Built once and shared by all rows. The row position comes from the view tag that getView
		// sets on each bind.
		listenerbutton = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int postion = (Integer) v.getTag();
				Message msg = handler.obtainMessage();
				msg.what = SLSJBean.handler_click;
				msg.arg1 = postion;
				handler.sendMessage(msg);
			}
		};
		
		delListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int pos = (Integer) arg0.getTag();
				Message msg = handler.obtainMessage();
				msg.what = SLSJBean.handler_del;
				msg.arg1 = pos;
				handler.sendMessage(msg);
			}
		};
	}

	@Override
	public int getCount() {
		return SJs != null ? SJs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return SJs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shoplist_item, null);
			viewHolder.linear_dianpucheck = (LinearLayout)convertView.findViewById(R.id.linear_dianpucheck);
			viewHolder.cb_sj = (CheckBox) convertView
					.findViewById(R.id.cb_sjshop);
			viewHolder.sjname = (TextView) convertView.findViewById(R.id.sjname);
			viewHolder.sj_lv = (ZListView) convertView.findViewById(R.id.sj_lv);
			viewHolder.del_sj = (ImageView) convertView.findViewById(R.id.del_sj);
			viewHolder.sl_num = (TextView) convertView.findViewById(R.id.sl_num);
			viewHolder.sl_yf = (TextView) convertView.findViewById(R.id.sl_yf);
			viewHolder.sl_zj = (TextView) convertView.findViewById(R.id.sl_zj);
			viewHolder.btn_jieshua = (Button) convertView.findViewById(R.id.btn_jiesun);
			viewHolder.goontobuy = (Button) convertView.findViewById(R.id.goontobuy);
			viewHolder.sj_lv.setOnScrollListener(null);
			viewHolder.del_sj.setOnClickListener(delListener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Tags are reset on every bind because a recycled view may hold an older position.
		viewHolder.del_sj.setTag(position);
		viewHolder.linear_dianpucheck.setTag(position);
		// The context must implement View.OnClickListener, or this cast throws a
		// ClassCastException.
		viewHolder.linear_dianpucheck.setOnClickListener((View.OnClickListener)context);
		SLSJBean bean = SJs.get(position);
		String isd = bean.getISClick();
		// ISClick must be non-null. Only the exact string "true" checks the box and, further down,
		// shows the nested list.
		if (isd.equals("true")) {
			viewHolder.cb_sj.setChecked(true);
		} else {
			viewHolder.cb_sj.setChecked(false);
		}
		viewHolder.cb_sj.setTag(position);
		viewHolder.cb_sj.setOnClickListener(listenerbutton);
		viewHolder.sjname.setText(bean.getName() + "");
		ArrayList<SJSPBean> list = SPs.get(bean.getDEPT_ID());
		if (list != null && list.size() > 0) {
			// A new item adapter is created on every bind, given the shop's DEPT_ID as a string.
			ShopListItemAdapter adapter = new ShopListItemAdapter(list,
					handler, context, bean.getDEPT_ID() + "");
			viewHolder.sj_lv.setAdapter(adapter);
			changeListView(viewHolder.sj_lv, adapter);
		}
		if (isd.equals("true")) {
			viewHolder.sj_lv.setVisibility(View.VISIBLE);
		} else {
			viewHolder.sj_lv.setVisibility(View.GONE);
		}
		int count = 0;

		// Counts every item's quantity, whether or not it is selected. Quantities of 2 and 3 show
		// as 5.
		for (int i = 0; i < list.size(); i++) {
			SJSPBean beans = list.get(i);
			if (StrUtils.isNotNull(beans.getNum() + "")) {
				count += beans.getNum();
			}
		}
		viewHolder.sl_num.setText(count+"");
		viewHolder.sl_yf.setText(getPack(bean)+"");
		// The fee from getPack is added to the selected item total. A total of 42 plus a fee of 5
		// shows as 47 with two decimals.
		float zj = getZJ(list) + getPack(bean);
		String Allprice = StrUtils.saveTwo(zj);
		viewHolder.sl_zj.setText("¥"+Allprice);
		viewHolder.btn_jieshua.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.what = SLSJBean.handler_pay;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		});
		// Only the last shop row shows the continue-shopping button.
		if (SJs.size() == position+1) {
			viewHolder.goontobuy.setVisibility(View.VISIBLE);
		} else {
			viewHolder.goontobuy.setVisibility(View.GONE);
		}
		viewHolder.goontobuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.what = 886;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout linear_dianpucheck;
		CheckBox cb_sj;
		ZListView sj_lv;
		TextView sjname;
		ImageView del_sj;
		TextView sl_num;
		TextView sl_yf;
		TextView sl_zj;
		Button btn_jieshua;
		Button goontobuy;
	}

	/**
	 * Returns 0 when N_zcfs is "3" or "2" and N_mainid is not "2". Otherwise, if Mjyf is 0, Scf is
	 * always charged. If Mjyf is non-zero, Scf is charged only while the selected total is below
	 * it: with Mjyf 50 and Scf 5, a total of 42 gives 5 and a total of 50 gives 0.
	 */
	private float getPack(SLSJBean sj) {
		if (sj.getN_zcfs().equals("3") || sj.getN_zcfs().equals("2")) {
			if (!sj.getN_mainid().equals("2")) {
				return 0;
			}
		}
		if (sj.getMjyf() == 0) {
			return sj.getScf();
		} else {
			float zj = getZJ(SPs.get(sj.getDEPT_ID()));
			if (zj < sj.getMjyf()) {
				return sj.getScf();
			}
			return 0;
		}
	}

	/**
	 * Adds up only items that are selected and whose stock is non-zero, as (XJ + Packbox) * num.
	 * XJ 10, Packbox 1 and num 3 add 33.
	 */
	private float getZJ(ArrayList<SJSPBean> list) {
		float zj = 0;
		for (int i = 0; i < list.size(); i++) {
			SJSPBean bean = list.get(i);
			if (bean.isClick()) {
				if (bean.getStocks() != 0) {
					float num = Float.valueOf(bean.getNum());
					zj += bean.getXJ() * num + bean.getPackbox() * num;
				}
			}
		}
		return zj;
	}

	/**
	 * Zero means not yet measured. Once set, it is reused for every nested list this adapter
	 * sizes.
	 */
	private int itemHeight;

	// Sizes the nested list so that all of its rows are shown
	private void changeListView(ListView lv, ShopListItemAdapter adapter) {
		if (itemHeight == 0) {
			View itemView = adapter.getView(0, null, lv);
			// measure(0,0) passes UNSPECIFIED specs, so the row reports its natural height.
			itemView.measure(0,0);
			itemHeight = itemView.getMeasuredHeight();
		}
		ViewGroup.LayoutParams lp = lv.getLayoutParams();
		// Assumes all rows share the first row's height. A height of 120 with 3 items gives 360.
		lp.height = itemHeight * adapter.getCount();
		lv.setLayoutParams(lp);
	}
}
