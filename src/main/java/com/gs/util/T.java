package com.gs.util;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 常用判断和列表的ViewHolder.
 */
public class T {

	/** True for null and for text that is empty after trimming. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 图片行: the picture, its delete mark, the two rotate buttons and the delete area. */
	public static class ViewHolder3 {
		public ImageView img_iv;
		public ImageView img_del;
		public ImageButton img_zheng;
		public ImageButton img_fan;
		public LinearLayout layout_shanchutupian;
	}
}
