package com.gs.view;

import android.app.Dialog;
import android.content.Context;

import fkg.client.side.activity.R;

/**
 * Dialog without a title whose whole content is the given layout; callers find its views with
 * findViewById.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MyDialog createDialog(Context context, int layoutId) {
		MyDialog dialog = new MyDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(layoutId);
		return dialog;
	}
}
