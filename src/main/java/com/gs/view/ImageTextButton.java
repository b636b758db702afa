/*
 * A LinearLayout that inflates the shop_btn layout as its only child and exposes that layout's two
 * text views, parts and totalPrice, as a pair to set and read. Background calls go to the inflated
 * child, so it, not the outer wrapper, shows the background.
 */
package com.gs.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import fkg.client.side.activity.R;

public class ImageTextButton extends LinearLayout {
	private LinearLayout ll;
	private TextView tv1;
	private TextView tv2;

	/**
	 * This constructor inflates shop_btn without any XML attributes.
	 */
	public ImageTextButton(Context context, String attrs) {
		super(context);
		ll = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.shop_btn, null);
		addView(ll);
		// findViewById searches the child just added, so these lookups must follow addView.
		tv1 = (TextView) findViewById(R.id.parts);
		tv2 = (TextView) findViewById(R.id.totalPrice);
	}

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 从layout文件中加载组件
		ll = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.shop_btn, null); 
		// 添加到视图中
		addView(ll);

		tv1 = (TextView) findViewById(R.id.parts);
		tv2 = (TextView) findViewById(R.id.totalPrice);
	}

	public void setText(String str1, String str2) {
		tv1.setText(str1);
		tv2.setText(str2);
	}

	/**
	 * Returns a new two-element array: index 0 from parts, index 1 from totalPrice, the same order
	 * setText takes.
	 */
	public String[] getText() {
		String str1 = tv1.getText().toString();
		String str2 = tv2.getText().toString();
		String[] string = { str1, str2 };
		return string;
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		// A background applied while the superclass constructor runs arrives before ll is
		// assigned, so a null ll falls back to the outer view.
		if (ll == null) {
			super.setBackgroundDrawable(d);
			return;
		}
		ll.setBackgroundDrawable(d);
	}

	@Override
	public void setBackgroundColor(int color) {
		ll.setBackgroundColor(color);
	}
}
