/*
 * Lists invoice entries under a fixed first row. Position 0 always inflates payment_fp_item_no,
 * and each later position maps to listFpxxBean at that position minus one. getView fills each
 * detail row through a ViewHolder. It also wires the row's modify area to open ModifyFp for that
 * entry's id with request code 250, so the hosting activity receives the outcome as an activity
 * result. A null list from the caller is replaced by an empty one, which leaves only the first
 * row.
 */
package com.gs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gs.DataBean.OrderFpxxBean;

import fkg.client.side.activity.ModifyFp;
import fkg.client.side.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票信息的adapter适配器
 */
public class Order_FpxxAdapter extends BaseAdapter {

	Activity activity; // 上下文

	private LayoutInflater inflater;

	public List<OrderFpxxBean> listFpxxBean; // 发票信息集合

	public Order_FpxxAdapter(Activity activity, List<OrderFpxxBean> listOFpxx) {
		this.activity = activity;

		if (listOFpxx == null) {
			this.listFpxxBean = new ArrayList<OrderFpxxBean>();

		} else {
			this.listFpxxBean = listOFpxx;
		}

		inflater = LayoutInflater.from(activity);
	}

	public int getCount() {
		// One extra row is counted for the fixed first row: with three entries the count is 4, and
		// position 2 shows entry index 1.
		return (listFpxxBean != null) ? (listFpxxBean.size() + 1) : 1;

	}

	public long getItemId(int position) {
		return 0;
	}

	public Object getItem(int position) {
		return (position == 0) ? null : listFpxxBean.get(position - 1);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (position == 0) {
			view = inflater.inflate(R.layout.payment_fp_item_no, null);
		} else {
			// Only a recycled RelativeLayout is reused, since that is the view this branch expects
			// to carry a ViewHolder tag; any other recycled view is replaced by a freshly inflated
			// detail row.
			if (convertView != null && convertView instanceof RelativeLayout) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = inflater.inflate(R.layout.payment_fp_item, null);
				holder = new ViewHolder();
				holder.t = (TextView) view.findViewById(R.id.text_fpitem_fplx);
				holder.t1 = (TextView) view.findViewById(R.id.text_fpitem_fpkj);
				holder.t2 = (TextView) view.findViewById(R.id.text_fpitem_fpnr);
				holder.t3 = (TextView) view
						.findViewById(R.id.text_fpitem_fpdwmc);

				holder.l = (LinearLayout) view
						.findViewById(R.id.fp_item_modify);

				view.setTag(holder);
			}
			holder.t.setText(listFpxxBean.get(position - 1).getV_fplxname()); // 发票类型名称
			holder.t1.setText(listFpxxBean.get(position - 1).getV_fpttname()); // 发票抬头名称
			holder.t2.setText(listFpxxBean.get(position - 1).getV_fpnrname()); // 发票内容名称
			String dwmc = listFpxxBean.get(position - 1).getV_dwmc();

			// The literal text "null" counts as no company name and clears the field.
			if (!TextUtils.isEmpty(dwmc) && !dwmc.equals("null")) {
				holder.t3.setText(dwmc); // 单位名称
			} else {
				holder.t3.setText("");
			}
			final String fpid = listFpxxBean.get(position - 1).getN_fpiaoid();
			// The listener is replaced on every bind, so a recycled row opens the id of the entry
			// it now shows, not the one it first held.
			holder.l.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 修改发票信息
					Intent i = new Intent(activity, ModifyFp.class);

					i.putExtra("fpid", fpid);

					activity.startActivityForResult(i, 250);

				}
			});

		}
		return view;
	}

	static class ViewHolder {
		TextView t; // 发票类型
		TextView t1; // 发票抬头
		TextView t2; // 发票明细
		TextView t3; // 单位名称

		LinearLayout l; // 点击事件
	}
}
