/*
 * Renders a list of strings as text rows with an underline. The row at selectedPosition gets the
 * selected colour and the rest are drawn black. An entry may hold two parts split by "#":
 * getSelectedEname returns the part before it, and the row shows the part after it and stores it
 * as a view tag. Only two-part rows get the hosting Context as their touch listener, so that
 * Context must implement View.OnTouchListener whenever an entry has exactly one "#".
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fkg.client.side.activity.R;

import java.util.ArrayList;

/**
 *拖动排序adapter
 */
public class ChangeItemColorAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<String> al;
	/**
	 * Index into al of the highlighted row. setSelectedPosition does not call
	 * notifyDataSetChanged, so callers must refresh the list themselves.
	 */
	private int selectedPosition = 0;// 选中的位置
	
	
	public ChangeItemColorAdapter(ArrayList<String> al, int pos, Context context){
		this.al = al;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.selectedPosition = pos;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	public String getSelectedEname(){
		// A limit of -1 keeps trailing empty parts, so "a#" splits to ["a",""] and returns "a". An
		// entry without "#" returns the whole string.
		return al.get(getSelectedPosition()).split("#",-1)[0];
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	
	@Override
	public int getCount() {
		return al != null ? al.size() : 0 ;
	}

	@Override
	public Object getItem(int pos) {
		return al.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if(convertView==null){
			ViewHolder viewHolder=new ViewHolder();
			convertView =inflater.inflate(R.layout.change_item_color_dapter_item, null);
			viewHolder.tvText=(TextView)convertView.findViewById(R.id.itemText);
			viewHolder.tvLine=(TextView)convertView.findViewById(R.id.itemLine);
			convertView.setId(R.id.paiXu);
			convertView.setTag(viewHolder);
		}
		// Rows are recycled, so both branches reset the touch listener and the paiXu tag. Without
		// this, a plain row could keep the listener of an earlier two-part entry. For example,
		// "x#Name" sets the tag "Name", while "Name" clears it.
		if(al.get(pos).split("#",-1).length==2){
			convertView.setOnTouchListener((View.OnTouchListener) context);
			convertView.setTag(R.id.paiXu,al.get(pos).split("#",-1)[1]);
		}else{
			convertView.setOnTouchListener(null);
			convertView.setTag(R.id.paiXu,null);
		}
		ViewHolder viewHolder = (com.gs.adapter.ChangeItemColorAdapter.ViewHolder) convertView.getTag();
		convertView.setTag(R.id.position,pos);
		// An entry with three or more parts, such as "a#b#c", shows its second part, "b".
		if(al.get(pos).split("#",-1).length==1){
			viewHolder.tvText.setText(al.get(pos));
		}else{
			viewHolder.tvText.setText(al.get(pos).split("#",-1)[1]);
		}
		if (pos == selectedPosition) {
			viewHolder.tvText.setTextColor(context.getResources().getColor(R.color.selectedLineAndTextColor));
			viewHolder.tvLine.setBackgroundResource(R.color.selectedLineAndTextColor);
		} else {
			viewHolder.tvText.setTextColor(Color.BLACK);
			viewHolder.tvLine.setBackgroundResource(R.color.notSelectedLineColor);
		}
		return convertView;
	}
	
	class ViewHolder{
		private TextView tvText;
		private TextView tvLine;
	}
}
