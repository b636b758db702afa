package com.gs.util;

import android.content.Context;

import com.gs.view.CustomProgressDialog;

import fkg.client.side.activity.MapApps;

/**
 * Keeps a single static dialog, so at most one progress dialog is tracked at a time across the
 * app.
 */
public class ProgressUtil {

	public static CustomProgressDialog pd;
	public static Context mContext;

	public static void show(Context context, int stringId, boolean isCancelable) {
		show(context, context.getResources().getString(stringId), isCancelable);
	}

	public static void show(Context context, int stringId) {
		show(context, context.getResources().getString(stringId), true);
	}

	public static void show(Context context, String message, boolean isCancelable) {
		try {
			// A new dialog is built when the context changes or after hide(); the old one is dismissed first.
			// Repeat calls with the same context re-show the same dialog with the new message.
			if(mContext != context){
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				pd = CustomProgressDialog.createDialog(context);
				mContext = context;
			}
			pd.setTitle(MapApps.ProjectCname);
			pd.setMessage(message);
			pd.setCancelable(isCancelable);
			pd.setCanceledOnTouchOutside(false);  
			pd.show();
		} catch (Exception e) {
		}
	}

	public static void show(Context context, String message) {
		show(context, message, true);
	}

	public static void hide() {
		if (pd != null && pd.isShowing()) {
			try {
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		pd = null;
		mContext = null;
	}
}
