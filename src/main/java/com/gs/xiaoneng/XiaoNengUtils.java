/*
 * Starts the Ntalker chat SDK and its XPush notifications, but only in the app's main process,
 * then logs in the user saved in local storage. initIM sets up the SDK first, then push routing to
 * MyChatActivity, then chat-window settings, and logs in last, because login goes through the same
 * SDK instance. login and logout wrap the SDK calls and return its result code, so callers can
 * switch users later.
 */
package com.gs.xiaoneng;

import android.app.ActivityManager;
import android.content.Context;

import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.xpush.XPush;

import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import fkg.client.side.activity.MyChatActivity;
import fkg.client.side.activity.R;

public class XiaoNengUtils {
	
	// 接入方唯一标识
	private static final String site_id = "YOUR_SITE_ID";
	private static final String SDK_KEY = "YOUR_SDK_KEY";
	
	//1.初始化
	public static void initIM(Context ctx){
		// On Android the main process is named after the package, so a secondary process of the
		// same app, such as one used for push, skips initialisation.
		String currentProcessName = getCurrentProcessName(ctx);
		String packageName = ctx.getPackageName();
		if(packageName.equals(currentProcessName)){
			//开启日志功能，请在上线前务必设置为false
			Ntalker.getBaseInstance().enableDebug(true);
			Ntalker.getBaseInstance().initSDK(ctx, site_id, SDK_KEY);
			//向SDK添加小能推送
			setXPush(ctx);
			//聊天界面扩展功能设置
			setExtraFunc(ctx);
			//登录小能IM
			innerLogin(ctx);
		}
	}
	
	//2.登录 小能IM
	//登录接口，传入用户id和nickName
	public static int login(Context ctx,String user_id,String user_name){
		// A null or blank id is replaced by "" before login, so the SDK always gets a non-null
		// string while the name is passed on as given.
		if(StrUtils.isNotNull(user_id))
			return Ntalker.getBaseInstance().login(user_id, user_name, 0);
		else
			return Ntalker.getBaseInstance().login("", user_name, 0);
	}
	private static void innerLogin(Context ctx){
		String user_id = UtilTool.getUserStr(ctx, "USER_ID");
		String user_name = UtilTool.getUserStr(ctx, "USER_NAME");
		// Only logs in at startup when both a stored id and a stored name exist; otherwise the
		// user stays logged out until login is called.
		if(StrUtils.isNotNull(user_id)&&StrUtils.isNotNull(user_name))
			Ntalker.getBaseInstance().login(user_id, user_name, 0);
	}
	
	//3.登出 小能IM
	public static int logout(){
		return Ntalker.getBaseInstance().logout();
	}
	
	//向SDK添加小能推送
	private static void setXPush(Context ctx){
		//设置小能推送消息被点击后指定跳转到的Activity
		XPush.setNotificationClickToActivity(ctx, MyChatActivity.class);
		//设置小能推送消息提醒的图标
		XPush.setNotificationShowIconId(ctx, R.drawable.sq, R.drawable.sq);
		//设置小能推送消息title的前缀
		XPush.setNotificationShowTitleHead(ctx, ctx.getResources().getString(R.string.app_name));
	}
	
	//聊天界面扩展功能设置
	private static void setExtraFunc(Context ctx){
		//关闭聊天界面时长
		Ntalker.getExtendInstance().settings().setCloseChatSessionTime(5);
		//头像圆角化设置
		Ntalker.getExtendInstance().settings().setHeadIconCircle(ctx, false);
	}
	
	/**
	 * 获取当前进程名
	 * @return  进程名
	 * @param   ctx 上下文
	 */
	private static String getCurrentProcessName(Context ctx) {
		// Scans the running processes for this pid; if none matches, "" is returned and initIM
		// skips all setup.
		int pid = android.os.Process.myPid();
		String processName = "";
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				processName = process.processName;
			}
		}
		return processName;
    }
	
}
