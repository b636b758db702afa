/*
 * Sets up the app's third-party services when the process starts and holds app-wide static
 * settings and three static lists of open activities. onCreate starts, in order, the Baidu map
 * SDK, the iFlytek speech synthesizer and its login, a Volley request queue with a Volley image
 * loader built on it, the Universal Image Loader with an SD-card disk cache, and the IM SDK.
 * Activities add themselves to a list, and the matching close method finishes every entry that is
 * not already finishing. The lists are plain static ArrayLists that any caller can reach.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.gs.xiaoneng.XiaoNengUtils;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import imageLoader.ImageCacheManager;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Application subclass, so Android creates it and runs onCreate before any activity of the
 * process starts.
 */
public class MapApps extends Application
{
	public static MapApps mDemoApp;
	/**
	 * The Volley image loader. It is created once in onCreate from requestQueue and the
	 * ImageCacheManager singleton.
	 */
	public static ImageLoader imageLoader_2;
	/**
	 * Null until onCreate runs. imageLoader_2 needs it, so it is created first.
	 */
	public static RequestQueue requestQueue;

	public static boolean isHasNet = false;
	public static String IP = null;
	public static String DUANKOU = null;
	public static String XIANGMU = "fkgapp";
	public static boolean ispopshow=false;
	public static String share_path="http://www.share.example/app/o2osqmj.html";
	//新的分享
	public static String share_path_new="http://www.share.example/o2osq/share.jsp";
	/**
	 * 应用升级更新
	 */
	public static String UPDATEVERSIONXMLPATH_VERSION = "/versionfkgkhd.xml";

	public static String SOUBAO_DB_PATH = "/mnt/sdcard/fkgkhd/SQLite";
	public static String Project = "SOUBAODITU_fkgkhd";

	public static String Name = "菜名:";
	public static String DB_NAME = "fkgkhd.db";
	
	public static String COLLECT_TABLE_NAME="lpdc_shangjiaDetail";
	public static String BUY_TABLE_NAME="lpdc_dbname";

	public static Boolean isRun = false;
		
	public static final int int_OP_ID_value_1 = 1;
	public static final int int_OP_ID_value_9 = 9;
	public static final int int_OP_ID_value_20 = 20;
	public static final String OP_ID_value_9 = "9";
	public static final String OP_ID_value_1 = "1";
	public static final String OP_ID_value_20 = "20";
	public static final String OP_ID_value_62 = "62";
	public static String DATABASETYPE = null;
	// 项目名称
	public static String ProjectCname = null;

	public static final String PanDuanDindWei = "baidue";
	/**
	 * 讯飞语音合成
	 */
	public static SpeechSynthesizer mSpeechSynthesizer;
	
	public static final String wxip="www.partner.example";
	//微信的标志
	public static final String wxappid="WECHAT_APP_ID";
	public static String Project_sde = null;
	
	public static String IP_Info="IP_Info_sj";
	public static String add_newMessage1="add_newMessage1_sj";
	public static String op_where="op_where_sj";
	
	public static String URL2 = null;
	public static String PC_IMGURL2=null;
	public static String PIC_PATH=null;
	/**
	 * Static fields start in the order they are written, so Project (set just above) already holds
	 * "SOUBAODITU_fkgkhd" here. Reassigning Project later does not change these paths.
	 */
	public static final String gsgis = "gsgis/" + Project;
	public static final String gsgisbs = "gsgisbs/" + Project;
	/**
	 * SD卡组件常量
	 */
	public static final String GSKJ = "/gskj/" + Project + "/";
	
	public static final String SDCARD = "/sdcard"; 
	
	// 存放二维码图片
	public static String SD_ERWEIMA_0 = "/gskj/erweima/" + Project ;
	
	public static String SD_ERWEIMA = "/gskj/erweima/" + Project + "/";
	/**
	 * 选择照片保存在SD卡的路径
	 */
	public static final String SD_CAMERAIMG_0 = "/gskj/cameraImg/" + Project + "/";
	/**
	 * 处理后图片保存在SD卡路径
	 */
	public static final String SD_CAMERAIMG_1 = "/gskj/rotateImg/" + Project + "/";
	/**
	 * 旋转后图片保存在SD卡路径
	 */
	public static final String SD_CAMERAIMG_2 = "/gskj/rotateImg/" + Project + "/";
	/**
	 * 下载数据保存到SD卡路径
	 */
	public static final String SD_DOWNLOAD_DATA_0 = "/gskj/download_xml/" + Project ;
	/**
	 * Has no trailing slash because initImageLoader appends it straight to the external storage
	 * root, for example "/storage/emulated/0" + "/gskj/download_image/SOUBAODITU_fkgkhd".
	 */
	public static final String SD_DOWNLOAD_IMG_0 = "/gskj/download_image/" + Project ;
	public static final String SD_DOWNLOAD_DATA = "/gskj/download_xml/" + Project + "/";
	public static final String SD_DOWNLOAD_IMG = "/gskj/download_image/" + Project + "/";
	public static final String SD_DATABASE = "/mnt/sdcard" + "/gskj/download_xml/" + Project;
	/**
	 * SD下载服务器上的图标
	 */
	public static final String SD_DOWNLOAD_ICON = "/mnt/sdcard" + "/gskj/icon_image/" + Project + "/";
	/**
	 * 下载启动页图片
	 */
	public static final String SD_DOWNLOAD_SPLASH_PICTURE = "/mnt/sdcard" + "/gskj/splash_picture/" + Project + "/";
	/**
	 * 最多选择几张照片
	 */
	public static int MOST_NUM = 5;
	/**
	 * Built once when the class starts, from MOST_NUM = 5, giving "(最多选择 5 张)". Changing MOST_NUM
	 * later leaves this text unchanged.
	 */
	public static String MOST = "(最多选择 " + MOST_NUM + " 张)";
	public static String is_first = "first";
	
	/**
	 * General activity list, used by addActivity, removeActivity, clearActivity, closeActivity and
	 * closeOneActivity.
	 */
	public static List<Activity> stackActivity = new ArrayList<Activity>();
	public static List<Activity> closeActivity = new ArrayList<Activity>();//关闭立即购买的Activity链表
	
	/**
	 * Overlay activities, kept apart so they can be closed without touching the other two lists.
	 */
	public static List<Activity> linShiActivitys = new ArrayList<Activity>();//临时弹层Activitys

	/**
	 * 个人信息
	 */
	public static final String USERINFO = "userinfo";
	
	public static final String DNS = "app.shop.example";
	public static final String FILE_NAME = "fkgkhd";
	public static final String IP_URL = "IP_URL";
	public static final String CID = "Splashy_New_Token_Lp_new";
	public static final String TITLE = "示例商城客户端";
	public static final String NOTIFY = "请选购！！";
	public static final String DELIVER_TEXT = "送货时间";
	public static final String SD_DOWNLOAD_ERRORLOG="/gskj/ERRORLOG/";
	public static final String DB_PATH="/mnt/sdcard/fkgkhd/SQLite";
	
	public static String LOGPATH;
	
	public static Activity homePageActivity = null;
	
	public static String dept_id_qx = "";
	
	// 请求等待时长
	public static int LENGHT_WAIT = 180;
	/**
	 * The order matters: the speech synthesizer is created before the user logs in, and the
	 * request queue exists before the Volley image loader that wraps it.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		SDKInitializer.initialize(this);

		mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(this);
		
		SpeechUser user = SpeechUser.getUser();
		// The listener's callbacks are empty, so login events, data and errors are not acted on.
		user.login(this, null, null, "appid=IFLYTEK_APP_ID", new SpeechListener() {
			
		    @Override
			public void onEvent(int eventType, Bundle params)
		    {
		    }			
			@Override
			public void onData(byte[] buffer)
		    {
		    }			
			@Override
			public void onCompleted(SpeechError error)
		    {
		    }			
		});
		
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		
    	// Keeps an existing loader if there is one, so the static field is not replaced.
    	if(null==imageLoader_2)
    	{
    		imageLoader_2 = new ImageLoader(requestQueue, ImageCacheManager.getInstance());
    	}
		
		// Sets up the Universal Image Loader, a separate library from the Volley imageLoader_2
		// above. The two keep separate caches.
		initImageLoader(getApplicationContext());
		//配置2.0sdk环境
		XiaoNengUtils.initIM(getApplicationContext());
	}
	
	public static void addActivity(Activity activity)
	{
		stackActivity.add(activity);
	}
	
	/**
	 * 
	 * @Title: addBuyGoodsActivity 
	 * @Description: 添加立即购买页面到列表中
	 * @param activity 立即购买页面
	 * @return: void
	 */
	public static void addBuyGoodsActivity(Activity activity) {
		closeActivity.add(activity);
	}
	/**
	 * 
	 * @Title: removeBuyGoodsActivity 
	 * @Description: 在立即购买中去除某个页面
	 * @param activity 立即购买页面
	 * @return: void
	 */
	public static void removeBuyGoodsActivity(Activity activity)
	{
		closeActivity.remove(activity);
	}
	
	/**
	 * 
	 * @Title: closeBuyGoodsActivity 
	 * @Description: 关闭立即购买中的页面
	 * @return: void
	 */
	public static void closeBuyGoodsActivity()
	{
		// Finishes the pages but leaves them in the list. Each page leaves the list only through
		// removeBuyGoodsActivity. The isFinishing check avoids a second finish call on a page that
		// is already closing.
		for (int i = 0; i < closeActivity.size(); i++)
		{
			if (!closeActivity.get(i).isFinishing())
			{
				closeActivity.get(i).finish();
			}
		}
	}
	public static void removeActivity(Activity activity)
	{
		stackActivity.remove(activity);
	}
	
	public static void clearActivity()
	{
		stackActivity.clear();
	}
	
	public static void closeActivity()
	{
		// Like closeBuyGoodsActivity, but for stackActivity. The entries stay in the list until
		// removeActivity or clearActivity is called.
		for(int i=0;i<stackActivity.size();i++)
		{
			if(!stackActivity.get(i).isFinishing())
			{
				stackActivity.get(i).finish();
			}
		}
	}
	
	public static void closeOneActivity(String Activityname)
	{
		for (int i = 0; i < stackActivity.size(); i++)
		{
			// getName returns the fully qualified name, so Activityname must include the package.
			// Every instance with that name is finished, with no isFinishing check and no removal
			// from the list.
			if (stackActivity.get(i).getClass().getName().toString().equals(Activityname))
			{
				stackActivity.get(i).finish();
			}
		}
	}
	
	/**
	 * 以下方法是操作临时窗口数据
	 */
	public static void addLinShiActivitys(Activity activity)
	{
		linShiActivitys.add(activity);
	}
	
	public static void closeLinShiActivitys()
	{
		for(int i=0;i<linShiActivitys.size();i++)
		{
			if(!linShiActivitys.get(i).isFinishing())
			{
				linShiActivitys.get(i).finish();
			}
		}
	}
	
	public static void removeLinShiActivitys(Activity activity)
	{
		linShiActivitys.remove(activity);
	}

	/**
	 * Sets the ringer to normal mode and turns vibration on for both ringer and notification
	 * alerts.
	 */
	private void ringAndVibrate(AudioManager audio)
	{
		// 正常铃声模式
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// 震动和声音都有
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
				AudioManager.VIBRATE_SETTING_ON);
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
				AudioManager.VIBRATE_SETTING_ON);
	}
	//图片初始化
	public static void initImageLoader(Context context)
	{

		// Puts the image cache under the external storage root instead of the fixed /mnt/sdcard
		// prefix that SD_DATABASE uses.
		String cachePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + SD_DOWNLOAD_IMG_0;
		
		File cacheDir = new File(cachePath);
		
		// Uses three loader threads at two below normal priority. LIFO order loads the most
		// recently requested images first. The weak memory cache lets the garbage collector free
		// bitmaps, and MD5 file names keep cache file names valid for any URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.threadPoolSize(3)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new WeakMemoryCache())
				.diskCacheSize(50 * 1024 * 1024)
				.diskCache(createDiskCache(cacheDir))
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// Sets up the library's global singleton, which other code then reaches through
		// getInstance.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
	}

	// Size-limited cache in cacheDir; null lets the builder use its default cache with diskCacheSize.
	private static DiskCache createDiskCache(File cacheDir)
	{
		try
		{
			// The limit is 50 × 1024 × 1024 = 52,428,800 bytes, the same as diskCacheSize. Old
			// files are removed first when the cache grows past it.
			return new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
