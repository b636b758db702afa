/*
 * Splits a list of category maps into pages of up to eight entries, each page a GridView with its
 * own GridViewAdapter. A shared item-click listener turns a cell's index within its page back into
 * an index in the full list and passes it to the SearchDalei callback. The listener reads the page
 * number from the clicked cell's R.id.grid_page tag and casts it to Integer. It therefore relies
 * on GridViewAdapter having set that tag from the page index given to its constructor.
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
 * 大类viewpagerAdapter
 * 
 */
public class DaleiViewPagerAdapter extends PagerAdapter {

	private Context context;
	private LayoutInflater inflater;
	private GridViewAdapter gv_adapter;
	private AdapterView.OnItemClickListener gvlistener;
	private List<Map<String, Object>> listMap;
	private com.gs.adapter.DaleiViewPagerAdapter.SearchDalei myviewListener;

	public DaleiViewPagerAdapter(List<Map<String, Object>> listMap, Context context,final SearchDalei myviewListener) {
		this.listMap = listMap;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.myviewListener = myviewListener;
		gvlistener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				int tag=(Integer) view.getTag(R.id.grid_page);
				
				System.out.println("=======tag"+tag);
				// Eight matches the page size used in instantiateItem. For example, tapping the
				// third cell (position 2) on page 1 gives 1*8+2 = 10.
				position=tag*8+position;
				if (myviewListener != null) {
					myviewListener.set(position);
				}
			}
		};
	}

	@Override
	public Object instantiateItem(View container, int position) {

		View view = inflater.inflate(R.layout.daleiviewpager_item, null);
		GridView gv = (GridView) view.findViewById(R.id.dalei_gv);
        // With fewer than four entries the grid gets one column per entry, so they appear side by
        // side in one row.
        if(listMap.size()<4){  	
        	gv.setNumColumns(listMap.size());
        }
		List<Map<String, Object>> item = new ArrayList<Map<String, Object>>();
		// Copies indices position*8 to position*8+7, stopping after the last list index. For
		// example, with 11 entries page 1 gets indices 8 to 10.
		for (int i = position * 8; i < position * 8 + 8; i++) {
			item.add(listMap.get(i));
			if(i== (listMap.size()-1) ) break;
		}
		gv_adapter = new GridViewAdapter(context, item,position);
		gv.setAdapter(gv_adapter);
		gv.setOnItemClickListener(gvlistener);
		((ViewPager) container).addView(view);

		return view;
	}

	@Override
	public int getCount() {
		int count=0;
		if(listMap != null){
			int size=listMap.size();
			// Rounds up, so 16 entries make 2 pages and 17 make 3.
			count=size % 8 ==0 ? size/8 :size/8+1 ;
		}
		return count;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key object, so identity comparison
		// is enough.
		return view == (View) object;
	}

	public interface SearchDalei {
		void set(int pos);
	}

}
