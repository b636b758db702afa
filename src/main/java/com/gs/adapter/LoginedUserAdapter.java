/*
 * Lists saved user names. Each row is inflated fresh, and both the name and the button report
 * clicks to the context. Each of those views carries its row position as its tag, so the context
 * can tell which entry was tapped.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import fkg.client.side.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 登录时显示的用户名list适配器
 *
 */
public class LoginedUserAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> str_dataList = new ArrayList<String>();
	private LayoutInflater lInflater;
	
	public LoginedUserAdapter(Context c,List<String> mylist) {
		mContext = c;
		str_dataList = mylist;
		lInflater = LayoutInflater.from(c);
	}
	
	/**
	 * The list is replaced without notifyDataSetChanged, so the caller must trigger the redraw.
	 */
	public void setData(List<String> mylist){
		str_dataList = mylist;
	}

	@Override
	public int getCount() {
		return str_dataList!=null ? str_dataList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the name.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=lInflater.inflate(R.layout.logineruser_list, null);
		TextView t=(TextView) view.findViewById(R.id.logined_user_zlw);
		t.setText(str_dataList.get(position));
		t.setTextColor(Color.BLACK);
		t.setTag(position);
		
		ImageButton iButton=(ImageButton) view.findViewById(R.id.logineduser_imagebutton_zlw);
		
		// The context is cast to View.OnClickListener, so an adapter built with a context that
		// does not implement it fails here with a ClassCastException.
		t.setOnClickListener(((View.OnClickListener)mContext));
		iButton.setOnClickListener(((View.OnClickListener)mContext));
		
		iButton.setTag(position);
		return view;
	}
}
