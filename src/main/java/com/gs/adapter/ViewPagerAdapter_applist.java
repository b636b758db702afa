package com.gs.adapter;

import android.content.Context;

import fkg.client.side.activity.AppList;

import java.util.List;

/** Banner of the app list page (picture resources): the data list page's banner with this page's listener. */
public class ViewPagerAdapter_applist extends ViewPagerAdapter {

	public ViewPagerAdapter_applist(Context context, List<Integer> images, AppList.AdapterListener_applist listener) {
		super(context, images, listener == null ? null : (java.util.function.IntConsumer) listener::click);
	}
}
