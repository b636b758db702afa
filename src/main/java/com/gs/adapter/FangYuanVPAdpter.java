package com.gs.adapter;

import android.content.Context;

import java.util.List;

/**
 * Pictures of a room/house offer, one page each, filling the pager: the goods pictures' pager
 * without a least height and without taps.
 */
public class FangYuanVPAdpter extends ViewPagerAdapterGoods {

	public FangYuanVPAdpter(List<String> picUrls, Context context) {
		super(context, picUrls, 0, null);
	}
}
