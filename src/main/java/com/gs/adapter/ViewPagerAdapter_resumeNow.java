package com.gs.adapter;

import android.content.Context;

import fkg.client.side.activity.ResumeNowActivity;

import java.util.List;

/** Banner of the resume page (picture resources): the data list page's banner with this page's listener. */
public class ViewPagerAdapter_resumeNow extends ViewPagerAdapter {

	public ViewPagerAdapter_resumeNow(Context context, List<Integer> images, ResumeNowActivity.AdapterListener_resumeNow listener) {
		super(context, images, listener == null ? null : (java.util.function.IntConsumer) listener::click);
	}
}
