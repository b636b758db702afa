/*
 * Builds share UIs for the app. Three popup variants show, in a grid, the activities that accept a
 * plain-text ACTION_SEND (found by getShareAppList) and send an explicit intent to the tapped app.
 * They differ in subject, in whether an image stream may be attached and in whether ids are added
 * to the link. OnekeyShareNew instead downloads an image on a worker thread, writes it to external
 * storage through saveImage, and then opens the ShareSDK dialog on the main thread with the saved
 * path. The static imgName and fenxianglujing fields carry state between these steps, so later
 * calls change what earlier listeners and dialogs read.
 */
package com.gs.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.bumptech.glide.Glide;
import com.gs.DataBean.AppInfo;
import com.gs.adapter.ShareCustomAdapter;

import fkg.client.side.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ShareUtils {
	/**
	 * The click handlers read images from this fixed path.
	 * saveImage creates its directory and writes the file under StrImgPath.
	 */
	static String strImgPath = "/mnt/sdcard/gskj/personal_head_img/";
	/**
	 * Shared by all popup variants. initSharePopupWindow clears it first; the other variants set
	 * it only when img_path is non-empty.
	 */
	static String imgName = "";
	/**
	 * Directory used by saveImage, built from the external storage root when the class loads; it
	 * has no trailing slash, so saveImage adds the separator itself.
	 */
	private static String StrImgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/gskj/personal_head_img";
	/**
	 * Local path of the last image saved for OnekeyShareNew, or empty when none was saved or the
	 * save failed; volatile makes the worker thread's write visible to the main-thread runnable
	 * that reads it.
	 */
	private static volatile String fenxianglujing="";
	
	public static List<ResolveInfo> getShareApps(Context mContext) {
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");
		return mContext.getPackageManager().queryIntentActivities(intent, 0);
	}

	/**
	 * Turns each resolved activity into an AppInfo holding package, activity class, label and
	 * icon, in the package manager's order; package and class later form the explicit
	 * ComponentName of the share intent. Returns null instead of an empty list when the query
	 * returned null.
	 */
	private static List<AppInfo> getShareAppList(Context context) {
		List<AppInfo> list = new ArrayList<AppInfo>();
		PackageManager pManager = context.getPackageManager();
		List<ResolveInfo> mApps = getShareApps(context);
		if (null == mApps) {
			list = null;
		} else {
			for (ResolveInfo resolveInfo : mApps) {
				AppInfo appInfo = new AppInfo();
				appInfo.setAppPkgName(resolveInfo.activityInfo.packageName);
				appInfo.setAppLauncherClassName(resolveInfo.activityInfo.name);
				appInfo.setAppName(resolveInfo.loadLabel(pManager).toString());
				appInfo.setAppIcon(resolveInfo.loadIcon(pManager));
				list.add(appInfo);
			}
		}
		return list;
	}
	
	/**
	 * The local window starts as null, so a new popup and grid are built on every call.
	 */
	public static void initSharePopupWindow(View parent, final Context context,
			final String shangJiaName, final String path,String img_path) {
		PopupWindow sharePopupWindow = null;
		imgName = "";
		if (null == sharePopupWindow) {
			if (img_path != null && !"".equals(img_path)) {
				imgName = img_path.substring(img_path.lastIndexOf("/") + 1,
						img_path.length());
			}
			View view = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
			GridView shareList = (GridView) view.findViewById(R.id.share_list);
			final List<AppInfo> shareAppInfos = getShareAppList(context);
			final ShareCustomAdapter adapter = new ShareCustomAdapter(shareAppInfos, context);
			shareList.setAdapter(adapter);
			shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					AppInfo appInfo = (AppInfo) adapter.getItem(position);
					shareIntent.setComponent(new ComponentName(appInfo
							.getAppPkgName(), appInfo.getAppLauncherClassName()));
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "欢迎使用示例商城");
					shareIntent.setType("text/plain");
					// The static imgName is read when the item is tapped, not when the popup was
					// built, so a later call to any variant changes what this listener attaches.
					// The stream is skipped when no name is set or the app's label is 信息.
					if(!"".equals(imgName)&&
							!shareAppInfos.get(position).getAppName().equals("信息")){
						shareIntent.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(new File(strImgPath + imgName)));
					}
					shareIntent.putExtra(Intent.EXTRA_TEXT, shangJiaName+" "+path);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(shareIntent);
				}
			});
			sharePopupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		sharePopupWindow.setFocusable(true);
		sharePopupWindow.setOutsideTouchable(true);
		// The background drawable together with setOutsideTouchable lets a touch outside the
		// window dismiss it.
		sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		sharePopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	
	/**
	 * Same popup as initSharePopupWindow, but the text carries the ids as a query string and no
	 * image stream is attached; imgName is updated but not cleared, so an empty img_path leaves
	 * the previous name in place.
	 */
	public static void initSharePopupWindow_new(View parent, final Context context,
			final String shangJiaName, final String path,String img_path,
			final String user_id,final String pkid,final String opid) {
		PopupWindow sharePopupWindow = null;
		if (null == sharePopupWindow) {
			if (img_path != null && !"".equals(img_path)) {
				imgName = img_path.substring(img_path.lastIndexOf("/") + 1,
						img_path.length());
			}
			View view = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
			GridView shareList = (GridView) view.findViewById(R.id.share_list);
			final List<AppInfo> shareAppInfos = getShareAppList(context);
			final ShareCustomAdapter adapter = new ShareCustomAdapter(shareAppInfos, context);
			shareList.setAdapter(adapter);
			shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					AppInfo appInfo = (AppInfo) adapter.getItem(position);
					shareIntent.setComponent(new ComponentName(appInfo
							.getAppPkgName(), appInfo.getAppLauncherClassName()));
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "欢迎使用O2O");
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, shangJiaName+" "+path+"?pkId="+pkid+"&opId="+opid+"&userId="+user_id);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(shareIntent);
				}
			});
			sharePopupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		sharePopupWindow.setFocusable(true);
		sharePopupWindow.setOutsideTouchable(true);
		sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		sharePopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Variant with its own subject and plain name-plus-link text; like the _new variant it only
	 * updates imgName and attaches no image.
	 */
	public static void initSharePopupWindow_jdbxiazai(View parent, final Context context,
			final String shangJiaName, final String path,String img_path) {
		PopupWindow sharePopupWindow = null;
		if (null == sharePopupWindow) {
			if (img_path != null && !"".equals(img_path)) {
				imgName = img_path.substring(img_path.lastIndexOf("/") + 1,
						img_path.length());
			}
			View view = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
			GridView shareList = (GridView) view.findViewById(R.id.share_list);
			final List<AppInfo> shareAppInfos = getShareAppList(context);
			final ShareCustomAdapter adapter = new ShareCustomAdapter(shareAppInfos, context);
			shareList.setAdapter(adapter);
			shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					AppInfo appInfo = (AppInfo) adapter.getItem(position);
					shareIntent.setComponent(new ComponentName(appInfo
							.getAppPkgName(), appInfo.getAppLauncherClassName()));
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "欢迎使用O2O商圈");
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, shangJiaName+" "+path);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(shareIntent);
				}
			});
			sharePopupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		sharePopupWindow.setFocusable(true);
		sharePopupWindow.setOutsideTouchable(true);
		sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		sharePopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	
	
	/***保存bitmap为图片***/
	public static void saveImage(Bitmap bm, String picname) {
		System.out.println("ccc=====bmbmbm===>>>>"+bm);
		// This local shadows the static imgName, so saving does not change what popup listeners
		// attach. For a null or empty picname it stays empty and the target path is the directory
		// itself, which cannot be opened as a file, so the catch clears fenxianglujing.
		String imgName = "";
		if (picname != null && !"".equals(picname)) {
			imgName = picname.substring(picname.lastIndexOf("/") + 1,
					picname.length());
		}
		File dirFile = new File(StrImgPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		try {
			// This is assigned before the file is opened and cleared again when the write fails.
			fenxianglujing=StrImgPath + "/" + imgName;
			 File file = new File(fenxianglujing);
			 FileOutputStream out = new FileOutputStream(file);
			 // Written as JPEG at quality 90 whatever the source format; the file keeps picname's
			 // extension.
			 bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			 out.flush();
			 out.close();
		} catch (Exception e) {
			fenxianglujing = "";
			e.printStackTrace();
		}
	}
	
	/** 新的分享 */
	public static void OnekeyShareNew(final Context context, final String url, final String title, final String comment,final String imgpath) {
		// The share dialog is built on the main thread after the thread below has saved the image.
		final Runnable showShare = new Runnable() {
			@Override
			public void run() {
				// A new dialog is built for each share; fenxianglujing is read only when this
				// runs, after the worker thread finished.
				OnekeyShare oks = new OnekeyShare();
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();
				// 标题
				oks.setTitle(title);
				// 标题链接
				oks.setTitleUrl(url);
				// 分享文本
				oks.setText(comment);
				// 图片的本地路径
				oks.setImagePath(fenxianglujing);//sdcard的路径
				oks.setUrl(url);
				// 评论
				oks.setComment(comment);
				// 分享此内容的网站名称
				oks.setSite(context.getString(R.string.app_name));
				// 分享此内容的网站地址
				oks.setSiteUrl(url);
				// 启动分享GUI
				oks.show(context);
				// 分享回调
				oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
					@Override
					public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					}
				});
			}
		};
		// Glide's get() blocks until the bitmap is ready, so the download and file write run on
		// this worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Cleared first so that a failed load leaves no path from an earlier share.
				fenxianglujing = "";
				try {
					Bitmap bp = Glide.with(context)
							.load(imgpath).asBitmap()
							.centerCrop().into(500,500).get();
					saveImage(bp,imgpath);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				// Posted whether or not loading succeeded; after a caught failure the dialog opens
				// with an empty image path.
				new Handler(Looper.getMainLooper()).post(showShare);
			}
		}).start();
	}
}
