/*
 * Lists delivery addresses, one row per OrderAddressBean, each showing the recipient name and
 * address text. getView reuses recycled rows through a ViewHolder. It binds a modify area that
 * starts ModifyAddress with the row's address id under request code 150, which returns the result
 * to the hosting activity. A null list from the caller becomes an empty list.
 */
package com.gs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gs.DataBean.OrderAddressBean;

import fkg.client.side.activity.ModifyAddress;
import fkg.client.side.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址的adapter适配器
 */
public class Order_addAdapter extends BaseAdapter {

	Activity activity; // 上下文
	private List<OrderAddressBean> listAddressBean; // 收货地址集合
	private LayoutInflater inflater;

	public Order_addAdapter(Activity activity, List<OrderAddressBean> listAddress) {
		this.activity = activity;

		// Replacing null here lets getCount, getItem and getView use the list without any further
		// null handling.
		if (null == listAddress) {
			this.listAddressBean = new ArrayList<OrderAddressBean>();
		} else {
			this.listAddressBean = listAddress;
		}

		inflater = LayoutInflater.from(activity);
	}

	public int getCount() {
		return (listAddressBean != null) ? listAddressBean.size() : 0;
	}

	public long getItemId(int position) {
		return 0;
	}

	public Object getItem(int position) {
		return listAddressBean.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.address_item, null);
			holder = new ViewHolder();
			holder.t = (TextView) view.findViewById(R.id.text_item_name);
			holder.t1 = (TextView) view.findViewById(R.id.text_item_address);
			holder.l = (LinearLayout) view.findViewById(R.id.address_item_modify);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		holder.t.setText(listAddressBean.get(position).getOrder_CusName()); // 收货人姓名
		holder.t1.setText(listAddressBean.get(position).getOrder_dz()); // 收货人地址
		// The id is copied into a final local so the anonymous listener can capture it. Because a
		// new listener is set on each bind, a recycled row always opens the address it currently
		// shows.
		final String addressid = listAddressBean.get(position).getAddrId();
		holder.l.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// 修改地址
				Intent i = new Intent(activity, ModifyAddress.class);
				i.putExtra("addressid", addressid); // 地址id传递
				activity.startActivityForResult(i, 150);

			}
		});

		return view;
	}

	static class ViewHolder {
		TextView t; // 收货人姓名
		TextView t1; // 收货人地址
		LinearLayout l;
	}
}
