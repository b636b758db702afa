/*
 * Draws the same count badge as MyRadioButton, but reads the count from the shared static
 * HomePageXiJiu.totalMap, not from the added members. Each draw flattens that map's entries into a
 * variety-to-number map and looks up the first member's id there. An id absent from the map counts
 * as zero, so no badge is drawn. A checked button gets a larger circle with white text, an
 * unchecked one a smaller circle with blue text.
 */
package com.gs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RadioButton;

import fkg.client.side.activity.HomePageXiJiu;
import fkg.client.side.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MyRadioButton3 extends RadioButton {
	/**
	 * Only the first member's titleId is read; titleNum is not used by this class.
	 */
	private ArrayList<TitleQuantity> mTitleQuantity = new ArrayList<TitleQuantity>();

	public MyRadioButton3(Context context) {
		super(context);
	}

	// 从XML布局加载时使用
	public MyRadioButton3(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTitleQuantity = new ArrayList<TitleQuantity>();
	}

	public MyRadioButton3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect r = new Rect();
		getDrawingRect(r);
		String num_id = "";
		String num_cailei_id = "";
		String num_cailei_num = "";
		Map<String, String> idMap = new HashMap<String, String>();
		// Each entry's inner map supplies "variety" and "number".
		Iterator<String> iterator = HomePageXiJiu.totalMap.keySet().iterator();
		// totalMap is read on every draw, so a change to it shows only once this button redraws.
		while (iterator.hasNext()) {
			String key = iterator.next();
			num_cailei_id = HomePageXiJiu.totalMap.get(key).get("variety");//var_id
			num_cailei_num = HomePageXiJiu.totalMap.get(key).get("number");
			Map<String,String> mapPlus = new HashMap<String, String>();
			// The pair goes into mapPlus, which is new on every pass, and into idMap.
			mapPlus.put(num_cailei_id, num_cailei_num);
			// When two entries share a variety, the one the iteration reaches last supplies the
			// number.
			idMap.put(num_cailei_id, num_cailei_num);
		}
		// get(0) throws if addTabMember was never called, so a member must be added before the
		// first draw.
		if (idMap.containsKey(mTitleQuantity.get(0).getTitleId())) {
			num_id = idMap.get(mTitleQuantity.get(0).getTitleId());
		} else {
			// A missing variety gives "0", which fails the above-zero test below, so no badge is
			// drawn.
			num_id = "0";
		}
		if (isChecked()) {
			// Each number value must be a decimal integer string, or parseInt throws
			// NumberFormatException while drawing.
			if (Integer.parseInt(num_id) > 0) {
				Paint paint = new Paint();// 得到画笔对象
				{
					// 以下画小圆点
					paint.setColor(getResources().getColor(R.color.txt_xzzm));
					paint.setAntiAlias(true);// 设置画笔的锯齿效果
					// Radius and inset are one sixth of the height; for height 60 the circle has
					// radius 10, centred 10 pixels in from the right and 10 below the top.
					canvas.drawCircle(r.right - (r.bottom - r.top) / 6, r.top
							+ (r.bottom - r.top) / 6, (r.bottom - r.top) / 6,
							paint);
					paint.setAntiAlias(true);
					paint.setTextSize((float) ((r.bottom - r.top) / 3.6));// 字体大小

					paint.setColor(0xFFFFFFFF);
					// 绘制小圆点中的数字

					float strWidth = paint.measureText(num_id);// 计算字符串长度
					float strheight = paint.measureText(num_id.substring(0, 1));// 用首字符宽度近似字符串高度

					// Subtracting half the text width centres the number on the circle.
					canvas.drawText(num_id, r.right - (r.bottom - r.top) / 6
							- strWidth / 2, (r.bottom - r.top) / 6
							+ (3 * strheight / 4), paint);

				}
			}
		} else {
			if (Integer.parseInt(num_id) > 0) {
				Paint paint1 = new Paint();// 得到画笔对象
				{
					paint1.setColor(getResources().getColor(R.color.txt_xzzm));
					paint1.setAntiAlias(true);// 设置画笔的锯齿效果
					// Unchecked: same centre with radius height/8, which is 7 for height 60 by
					// integer division.
					canvas.drawCircle(r.right - (r.bottom - r.top) / 6, r.top
							+ (r.bottom - r.top) / 6, (r.bottom - r.top) / 8,
							paint1);
					paint1.setAntiAlias(true);
					// Example: height 60 gives a text size of about 11.5.
					paint1.setTextSize((float) ((r.bottom - r.top) / 5.2));// 字体大小

					paint1.setColor(0xFF0000FF);
				}
				float strWidth = paint1.measureText(num_id);// 计算字符串长度
				float strheight = paint1.measureText(num_id.substring(0, 1));// 用首字符宽度近似字符串高度
				canvas.drawText(num_id, r.right - (r.bottom - r.top) / 6
						- strWidth / 2, (r.bottom - r.top) / 6
						+ (3 * strheight / 4), paint1);
			}
		}
	}

	public static class TitleQuantity {
		private String titleId;
		private String titleNum;

		public TitleQuantity(String titleId, String titleNum) {
			this.titleId = titleId;
			this.titleNum = titleNum;
		}

		public String getTitleId() {
			return titleId;
		}

		public void setTitleId(String mTitle) {
			this.titleId = mTitle;
		}

		public String getTitleNum() {
			return titleNum;
		}

		public void setTitleNum(String titleNum) {
			this.titleNum = titleNum;
		}

	}

	/**
	 * Works with any constructor; the list is created with the field.
	 */
	public void addTabMember(TitleQuantity tabMember) {
		mTitleQuantity.add(tabMember);
	}
}
