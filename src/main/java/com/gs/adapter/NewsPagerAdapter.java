package com.gs.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.gs.DataBean.NewsXiaoLeiBean;
import com.gs.fragment.NewsFragment;

import java.util.ArrayList;

/**
 * One page per bean, in list order; each page is a NewsFragment built from its bean's sub id.
 */
public class NewsPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<NewsXiaoLeiBean> beans;
	private Context context;

	public NewsPagerAdapter(FragmentManager fm,
			ArrayList<NewsXiaoLeiBean> beans, Context cnt) {
		super(fm);
		this.beans = beans;
		this.context = cnt;

	}

	@Override
	public Fragment getItem(int position) {
		// Called only when the page has no saved fragment state, so a new fragment is built on
		// demand.
		return new NewsFragment(context, beans.get(position).getN_SUBID());
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	// The support library here never tells a page's fragment it is shown (setUserVisibleHint), and
	// NewsFragment loads its news then: told once the page is shown and its fragment added.
	private Object primary;
	private Fragment shown;

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		primary = object;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		if (primary != shown) {
			if (shown != null) {
				shown.setUserVisibleHint(false);
			}
			shown = (Fragment) primary;
			shown.setUserVisibleHint(true);
		}
	}

}
