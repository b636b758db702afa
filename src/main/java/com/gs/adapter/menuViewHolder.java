package com.gs.adapter;

import android.widget.TextView;

/**
 * Row views of GodsShowRightAdapter: the category name and its colour mark.
 */
class menuViewHolder {
	TextView tv_text_goods;
	TextView tv_yanses;
}
