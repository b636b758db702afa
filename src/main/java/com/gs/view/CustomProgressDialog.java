/*
 * Builds, in code, a centred, rounded, translucent box holding a spinner and a message line, using
 * the given theme; createDialog supplies the app's style. The message line starts hidden, and
 * setMessage returns the dialog so the call can be chained.
 */
package com.gs.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fkg.client.side.activity.R;

/**
 * Small waiting dialog: a spinner with a message under it.
 */
public class CustomProgressDialog extends Dialog {

	private TextView tvMsg;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// Padding is 16 dp and the corner radius is half of it; for example, at density 2 that is
		// 32 px padding and a 16 px radius.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC333333);
		bg.setCornerRadius(pad / 2f);
		layout.setBackground(bg);
		layout.addView(new ProgressBar(context));
		tvMsg = new TextView(context);
		tvMsg.setTextColor(Color.WHITE);
		tvMsg.setGravity(Gravity.CENTER);
		tvMsg.setVisibility(View.GONE);
		layout.addView(tvMsg);
		setContentView(layout);
		getWindow().getAttributes().gravity = Gravity.CENTER;
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context, R.style.CustomProgressDialog);
	}

	/** An empty message hides the text line. */
	public CustomProgressDialog setMessage(String strMessage) {
		tvMsg.setText(strMessage);
		// Both null and empty text hide the line, so the box then shows only the spinner.
		tvMsg.setVisibility(strMessage == null || strMessage.length() == 0 ? View.GONE : View.VISIBLE);
		return this;
	}
}
