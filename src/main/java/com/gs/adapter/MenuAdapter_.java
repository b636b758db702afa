/*
 * Feeds a menu list: each row is inflated from menue_item and filled from one map in listMap,
 * using its "name" text, its "source" image and its "id". Rows are recycled through ViewHolder
 * tags. Every row's clicks go to the Context, which must implement View.OnClickListener or the
 * cast in getView throws ClassCastException. refreshDataListMap swaps the whole list and notifies
 * observers so the attached view redraws.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fkg.client.side.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 菜单栏适配器
 * 
 */
public class MenuAdapter_ extends BaseAdapter {

	public Context context = null;
	public List<Map<String, Object>> listMap = null;
	
	public List<Map<String, Object>> getDataListMap() {
        return listMap;
    }

    /**
     * Replaces the list reference rather than copying into it. notifyDataSetChanged then makes the
     * view call getCount and getView again.
     */
    public void refreshDataListMap(List<Map<String, Object>> listMapTemp) {
        listMap = listMapTemp;
        this.notifyDataSetChanged();
    }
	
	public MenuAdapter_(Context context, List<Map<String, Object>> listMap) {
		this.context = context;
		this.listMap = listMap;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return listMap != null ? listMap.size() : 0;
	}
	
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.menue_item, null);
			holder = new ViewHolder();
			holder.tv = (TextView)convertView.findViewById(com.xiaoneng.xnchatui.R.id.textView1);
			holder.iv = (ImageView)convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// The item's "id" must be text that parses as an int. It becomes the row's view id, also
		// when a view is reused for another item.
		convertView.setId(Integer.parseInt(listMap.get(position).get("id").toString()));
		
		holder.tv.setText(listMap.get(position).get("name").toString());
		holder.tv.setTextColor(Color.WHITE);
		// "source" must parse as an int, which is used as a drawable resource id for the icon
		// background.
		holder.iv.setBackgroundResource(Integer.parseInt(listMap.get(position).get("source").toString()));
		//点击事件交给上下文（需实现OnClickListener）处理
		
		convertView.setOnClickListener((View.OnClickListener)context);
		
		return convertView;
	}
	
	//定义模板中view的id，可以简化代码，提高速度
	public class ViewHolder{
		TextView tv;
		ImageView iv;
	}
}
