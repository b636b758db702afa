/*
 * Shows ShouYiBean records in a list, building each row in code as two horizontal lines of two
 * equal-width text cells, and keeps those four views in a ViewHolder so recycled rows only get new
 * text.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gs.DataBean.ShouYiBean;

import java.util.List;

/**
 * Earnings records: building name and order status on the first line, fan count and the time
 * of the recommendation on the second.
 */
public class ShouYiAdapter extends BaseAdapter {

	private Context context;
	private List<ShouYiBean> beans;

	public ShouYiAdapter(Context context, List<ShouYiBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans != null ? beans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// 10 dp turned into pixels by the screen density, e.g. density 2.0 gives 20 px of
			// padding on each side.
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			// AbsListView layout parameters are used because the row's parent is the list itself.
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			LinearLayout line1 = new LinearLayout(context);
			LinearLayout line2 = new LinearLayout(context);
			holder.tv_name = text(line1, Color.BLACK);
			holder.tv_status = text(line1, Color.DKGRAY);
			holder.tv_fans = text(line2, Color.GRAY);
			holder.tv_time = text(line2, Color.GRAY);
			row.addView(line1);
			row.addView(line2);
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShouYiBean bean = beans.get(position);
		holder.tv_name.setText(bean.getV_RJMC());
		holder.tv_status.setText(bean.getStatus());
		// A missing fan count shows as 0, e.g. "粉丝：0", instead of the text "null" that string
		// concatenation would give.
		holder.tv_fans.setText("粉丝：" + (bean.getN_FX() == null ? "0" : bean.getN_FX()));
		holder.tv_time.setText(bean.getV_TJSJ());
		return convertView;
	}

	/**
	 * Adds a text cell with width 0 and weight 1, so the two cells of a line split its width
	 * evenly; color sets the cell's text colour.
	 */
	private TextView text(LinearLayout line, int color) {
		TextView tv = new TextView(context);
		tv.setTextColor(color);
		line.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	class ViewHolder {
		TextView tv_name, tv_status, tv_fans, tv_time;
	}
}
