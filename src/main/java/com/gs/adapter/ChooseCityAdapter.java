/*
 * Lists city names as single text rows, colouring the row at choosePos with txt_xzzm and every
 * other row black. The list and the chosen index can be replaced later through setLists,
 * setListsWithNotClear, setPos or changDate, and each of these refreshes the view.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fkg.client.side.activity.R;

import java.util.ArrayList;

/**
 * 选择城市的adapter 
 *
 */
public class ChooseCityAdapter extends BaseAdapter{
	public static int notChoose=-1;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts at -1, the same value as notChoose, which matches no row, so nothing is highlighted.
	 */
	private int choosePos=-1;
	private ArrayList<String> lists;
	/**
	 * Kept as a field but reassigned in each getView, so it refers only to the row currently being
	 * bound.
	 */
	private TextView tv_name;
	public ChooseCityAdapter(){}
	public ChooseCityAdapter(Context context,ArrayList<String> lists,int choosePos){
		this.context = context;
		this.lists=lists;
		this.choosePos=choosePos;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0 ;
	}

	@Override
	public Object getItem(int pos) {
		return lists.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		if(view==null){
			view=(TextView)inflater.inflate(R.layout.ccc_item_city, null);
			tv_name = (TextView) view.findViewById(R.id.ccc_item_city_name);
			view.setTag(tv_name);
		}else{
			tv_name=(TextView)view.getTag();
		}
		if(pos==choosePos)
			tv_name.setTextColor(context.getResources().getColor(R.color.txt_xzzm));
		else
			tv_name.setTextColor(context.getResources().getColor(R.color.black));
		tv_name.setText(lists.get(pos));
		return view;
	}
	/**
	 * 设置lists
	 * @param list
	 */
	public void setLists(ArrayList<String> list){
		// Clears the old list only when a different list object is passed in, so passing the same
		// list keeps its contents. The old list is emptied in place, and any other holder of that
		// object sees it emptied too.
		if(this.lists!=null && this.lists!=list)
			this.lists.clear();
		this.lists = list;
		notifyDataSetChanged();
	}
	/**
	 * 设置lists
	 * @param list
	 */
	public void setListsWithNotClear(ArrayList<String> list){
		this.lists = list;
		notifyDataSetChanged();
	}
	/**
	 * 设置选中的位置
	 */
	public void setPos(int pos){
		choosePos = pos;
		notifyDataSetChanged();
	}
	/**
	 * 刷新数据
	 * @param list
	 * @param pos
	 */
	public void changDate(ArrayList<String> list,int pos){
		// Causes two refreshes: one after the list is swapped and one after the index changes.
		setLists(list);
		setPos(pos);
	}

}
