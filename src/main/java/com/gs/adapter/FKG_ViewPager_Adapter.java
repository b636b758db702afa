/*
 * Splits a flat list of maps into ViewPager pages of ten, each page a GridView backed by its own
 * FKGGridViewAdapter. instantiateItem copies the page's slice and passes the page index to the
 * grid adapter, which tags each cell with it. One shared click listener reads that tag back and
 * reports the absolute list index to a SearchDalei1 callback. getCount and the slicing must agree
 * on the page size of ten.
 */
package com.gs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import fkg.client.side.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * viewpager适配器
 */
public class FKG_ViewPager_Adapter extends PagerAdapter{
	
	
	private LayoutInflater	inflater;
	/**
	 * Overwritten on every instantiateItem, so it refers to the grid adapter of the page built
	 * most recently.
	 */
	private FKGGridViewAdapter gv_adapter;
	private	Context	context;
	private List<Map<String,Object>>	listMap;
	private SearchDalei1	myviewListener;
    private AdapterView.OnItemClickListener gvlistener;
	
	public FKG_ViewPager_Adapter(List<Map<String,Object>>	listMap,	Context	context,SearchDalei1	myviewListener) {
		this.listMap		=	listMap;
		this.context	=	context;
		this.inflater	=	LayoutInflater.from(context);
		this.myviewListener=	myviewListener;
		
		 gvlistener = new	AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
					//每个视图根据标签的设置，获取viewtag；
					 int tag	= (Integer) view.getTag(R.id.grid_page);
					 System.out.println("=======tag"+tag);
					 //根据每页及每页的标签，设置点击的数据
					 int positon	= tag	*	10	+	arg2;
					 // Without a callback, clicks are ignored.
					 if(myviewListener!=null){
						 myviewListener.set(positon);
					 }
			}
		};
	} 
	@Override
	public Object instantiateItem(View container, int position) {
		
		View	view	=	inflater.inflate(R.layout.daleiviewpager_item, null);
		GridView	gv	=	(GridView) view.findViewById(R.id.dalei_gv);
		// When the whole list has fewer than five items, the grid uses one column per item, so
		// three items lay out as three columns on one row.
		if(listMap.size() < 5 ){		
			gv.setNumColumns(listMap.size());
		}
		List<Map<String,Object>> item=new ArrayList<Map<String,Object>>();
		// Takes indices page*10 up to page*10+9 and stops at the end of the list; with 23 items,
		// page 2 gets indices 20 to 22.
		for (int i = position * 10; i < listMap.size() && i < position * 10 + 10; i++) {
			item.add(listMap.get(i));
			if(i == listMap.size()-1){
				break;
			}
		}
			// The page index passed here becomes the grid_page tag that the click listener
			// multiplies by ten.
			gv_adapter		= new FKGGridViewAdapter(context,item,position);
			gv.setAdapter(gv_adapter);
			gv.setOnItemClickListener(gvlistener);
		((ViewPager)container).addView(view);
		
		return view;
	}
	
	@Override
	public int getCount() {
		int	count	=	0;//页数
		if(listMap != null){
			int	size	=	listMap.size();
			int	temp	=	size%10;
			// Ceiling of size / 10: 20 items give 2 pages, 23 give 3, and an empty or null list
			// gives 0.
			count	=	temp	==		0	?	size/10	:	(size/10	+	1);
		}else{
			count	=	0;
		}
		return count;
	}
	
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so an identity comparison matches a page
		// to its view.
		return view	==	((View)	object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view that instantiateItem added to the pager.
		container.removeView((View) object);
	}
	
	/**
	 * 接口返回大类的数据
	 *
	 */
	public interface SearchDalei1 {
		
		public void set(int searchdalei);
	}
}
