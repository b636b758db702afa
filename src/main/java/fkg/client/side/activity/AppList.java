/*
 * Runs a screen that shows a paged, pull-to-refresh list of app tasks from a web service, with a
 * banner pager on top that a background scheduler advances. When the adapter calls the AppListener
 * face for a row, a shared task dialog is filled and the row index is stored in postion and its
 * status in currentState. The dialog buttons then claim the task, open its install link, and
 * submit proof either as a picked image (uploaded in onActivityResult) or as a redeem code typed
 * into a second dialog. Every web call goes through setData, and replies come back to the single
 * handler wsh, which branches on the method name. Because postion and currentState are shared by
 * the dialog callbacks and the handler, onShowDialog must run before any dialog button acts.
 */
package fkg.client.side.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.DataBean.AppBean;
import com.gs.DataBean.AppListener;
import com.gs.adapter.AppListAdapter;
import com.gs.adapter.ViewPagerAdapter_applist;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.BitmapCache;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.gs.view.XListView;
import com.gs.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Handles clicks on its own dialog buttons, list row clicks, and the XListView refresh and
 * load-more callbacks.
 */
public class AppList extends Activity implements OnClickListener, OnItemClickListener, IXListViewListener {

	/**
	 * Zero-based page index sent to getSjDataList. onLoadMore increments it, the error callbacks
	 * roll it back, and page 0 makes the success handler clear beans first.
	 */
	private int page = 0;
	/**
	 * Number of rows requested per page.
	 */
	private int count = 10;
	/**
	 * First parameter of the list request.
	 */
	private int OP_ID = 130;
	/**
	 * Read from stored user data in onCreate; isLogin only checks that it is non-empty.
	 */
	private String user_id;
	private XListView xlv;
	private AppListAdapter adapter;
	private RelativeLayout relat_nodata;
	private ImageView image_view_base;
	// 弹框中的控件定义区域
	private TextView appname;
	private TextView appdaxiao;
	private Button btn_lingqu;
	private Button btn_shenghe;
	private Button dialog_cancel;
	private TextView appstate;
	private TextView appshenhestate;
	/**
	 * Built once by initDialog and reused for every row, so its views always show the last
	 * selected task.
	 */
	private MyDialog taskDialog;
	/**
	 * A single toast that showToast reuses. It is created in setdialogListener, so showToast needs
	 * initDialog to have run first.
	 */
	private Toast t;
	private Bitmap bm = null;
	//控制提取奖励的状态
	private String currentState;
	//辅助用来快速定位到某个应用
	private int postion;
	/**
	 * Collects the rows of every loaded page; the adapter keeps a reference to this same list.
	 */
	private ArrayList<AppBean> beans = new ArrayList<AppBean>();
	private ImageView dialog_iv;
	/**
	 * Set to false while a load-more request is pending, and set back to true by each wsh
	 * callback.
	 */
	boolean is_load_flag = true;
	// viewPager轮播图片
	private List<Integer> images = new ArrayList<Integer>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private LinearLayout ll_vp_point;
	private FrameLayout frm_viewpager;
	private ViewPager mViewPager;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Banner page index. The timer increments it and onPageSelected syncs it after manual swipes.
	 */
	private int currentItem;
	private int width;
	private int height;
	/**
	 * Banner height, derived from screen width: 1080 px wide gives (int)(1080 / 4.9) = 220 px.
	 */
	private int flHeight;
	/**
	 * Set to null by stopTask. The runnable already scheduled in vpChangeTask is governed only by
	 * is_flag.
	 */
	private ViewPagerTask task;
	private MyDialog redeemCodeDialog;
	private TextView applist_cancel;
	private TextView applist_ok;
	private EditText applist_content;
	/**
	 * Copied from the selected bean; the value "2" selects the redeem-code path instead of the
	 * image upload.
	 */
	private String N_TESTTYPE="";
	private TextView tv_zcxyh,tv_sqkjdhm,tv_hdjlje;

	@Override
	protected void onResume() {
		super.onResume();
		// Setting is_flag lets the runnable scheduled in vpChangeTask advance the banner again
		// after onPause cleared it.
		startTask();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applist);
		user_id = UtilTool.getUserStr(this, "USER_ID");
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		// Screen size is read before findView because the banner height is derived from the width.
		height = metric.heightPixels;// 屏幕的高度
		width = metric.widthPixels;// 屏幕的宽度
		findView();
		getList();
		// Creates the task dialog views that onShowDialog and showToast rely on; the list reply
		// arrives later, on the handler.
		initDialog();
	}

	// findViewById
	private void findView() {
		xlv = (XListView) findViewById(R.id.applist_lv);
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);
		image_view_base = (ImageView) findViewById(R.id.image_view_base);
		image_view_base.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Loading, refreshing and the header are enabled up front; the scroll listener below turns
		// the footer off when everything fits on screen.
		xlv.setPullLoadEnable(true);
		xlv.setPullRefreshEnable(true);
		xlv.setHeadViewVisible(true);
		xlv.setIsHasData(true);
		xlv.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the list's extra header and footer views, so reaching count
				// minus 2 means the last data row is visible; the footer is then shown to allow
				// loading more.
				if (view.getLastVisiblePosition() == (view.getCount() - 2)) {
					// 如果有数据则让他显示
					xlv.setPullLoadEnable(true);
					xlv.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 当有数据时
				if (totalItemCount > 2) {
					// 当没数据的时候
					if (visibleItemCount == totalItemCount) {
						xlv.setFootViewVisible(false);
						xlv.setIsHasData(false);
					}
				}
			}
		});
		xlv.setOnItemClickListener(this);

		// viewPager初始化定义===
		frm_viewpager = (FrameLayout) findViewById(R.id.frm_viewpager);
		// Must come before vpChangeTask, which only schedules the banner runnable when task is
		// non-null.
		startTask();
		images.add(R.drawable.banner5);
		flHeight = (int) (width / 4.9);
		mViewPager = new ViewPager(this);
		mViewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				flHeight));
		frm_viewpager.addView(mViewPager);
		// Banner taps: position 1 reopens this screen, 2 opens ResumeNowActivity, and any other
		// position opens DataListPage with fixed extras.
		AdapterListener_applist listener = new AdapterListener_applist() {
			
			@Override
			public void click(int pos) {
				if(pos==1){
					Intent in = new Intent(AppList.this,AppList.class);
					startActivity(in);
				}else if(pos==2){
					Intent resumNow = new Intent(AppList.this,ResumeNowActivity.class);
					startActivity(resumNow);
				}else{
					Intent in = new Intent(AppList.this,DataListPage.class);
					in.putExtra("OP_ID", "1");
					in.putExtra("DIANNAI", "2");
					startActivity(in);
				}
			}
		};
		viewPagerAdapter = new ViewPagerAdapter_applist(this, images,listener);
		mViewPager.setAdapter(viewPagerAdapter);
		viewPagerAdapter.notifyDataSetChanged();
		// Uses flHeight and images, so it must follow their setup above.
		initDots();
		vpChangeTask();
		setClick();
	}

	private void getList() {
		// Eight typed parameters are added in a fixed order: op id, page, count, four null
		// strings, then the user id.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", count);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", user_id);
		// 调用接口
		setData(servicesParameters, "getSjDataList");
	}

	@Override
	public void onRefresh() {
		// Resetting to page 0 makes the success handler clear beans before adding the fresh first
		// page.
		page = 0;
		getList();
	}

	@Override
	public void onLoadMore() {
		// The flag blocks a second increment while a page is pending. For example, with page 2 in
		// flight, repeated calls are ignored until a callback resets the flag.
		if (is_load_flag) {
			is_load_flag = false;
			page++;
			getList();
		}
	}
	//点击领取按钮，获取任务领取状态
	private void getApplyTastStatus(){
		// Claims the task at postion, so it is only valid after onShowDialog has set postion.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", "132");
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", beans.get(postion).getFid());
		setData(servicesParameters, "getApplyTaskStatus");
	}
	
	//更新整体的领取状态
	private void updateApplyStutas(){
		// Sent after a successful image upload. It uses the N_ANSHID that the claim reply stored
		// on the bean.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", "132");
		servicesParameters.put("String", beans.get(postion).getN_ANSHID());
		servicesParameters.put("String", "1");
		setData(servicesParameters, "updateApplyStutas");
	}
	
	//提交兑换码，进入临时审核
	private void commitAppSHMsg(String content){
		// Sends the typed redeem code with the selected bean's N_ANSHID.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", beans.get(postion).getN_ANSHID());
		servicesParameters.put("String", content);
		setData(servicesParameters, "commitAppSHMsg");
	}
	
	//设置监听。
	private void setdialogListener() {
		// The toast is created with placeholder text; showToast replaces the text before every
		// show.
		t = Toast.makeText(AppList.this, "生成共用的toast", Toast.LENGTH_SHORT);
		btn_lingqu.setOnClickListener(this);
		btn_shenghe.setOnClickListener(this);
		dialog_cancel.setOnClickListener(this);
	}

	/**
	 * Every callback stops the list's refresh and load-more indicators and sets is_load_flag back
	 * to true, so the next load-more can start.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void netWorkError(Context context, String methodName) {
			// Rolls back the page that failed, so the next load-more requests it again. For
			// example, page 3 fails, page goes back to 2, and the next onLoadMore sends 3 again.
			if ("getSjDataList".equals(methodName) && page > 0) {
				page--;
			}
			xlv.stopRefresh();
			xlv.stopLoadMore();
			is_load_flag = true;
		}

		@Override
		public void noInfos(Context context, String methodName) {
			// The empty view is only shown when the first page is empty; an empty later page just
			// stops loading.
			if ("getSjDataList".equals(methodName) && page == 0) {
				relat_nodata.setVisibility(View.VISIBLE);
				xlv.setVisibility(View.GONE);
			}
			xlv.stopRefresh();
			xlv.stopLoadMore();
			is_load_flag = true;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			xlv.stopRefresh();
			xlv.stopLoadMore();
			is_load_flag = true;
			if ("getSjDataList".equals(methodName)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				// A reply whose first element names the method is treated as no rows, and the else
				// branch shows the empty view.
				if (!list.get(0).toString().contains("getSjDataList")) {
					System.err.println("======="+list);
					// 刷新时重新加载第一页，清除旧数据
					if (page == 0) {
						beans.clear();
					}
					for (int i = 0; i < list.size(); i++) {
						String OP_ID = list.get(i).get("OP_ID").toString();
						String FID = list.get(i).get("FID").toString();
						// split("#")[0] keeps the text before the first '#'; without a '#', the
						// whole string is kept.
						String FNAME = list.get(i).get("FNAME").toString().split("#")[0];
						String fx = list.get(i).get("FNAME1").toString().split("#")[0];
						
                        String N_SHZTID=null;
                        String N_ANSHID=null;
                        String AZpath=null;
                        int zcout = 0;
                        int N_MTXZSL = 0;
						// N_MTXZSL stays 0 when the key is missing or empty, which selects the "0"
						// branch below.
						if (list.get(i).get("N_MTXZSL")!=null) {
							 String tmp=list.get(i).get("N_MTXZSL").toString();
							  if(StrUtils.isNotNull(tmp)){
								N_MTXZSL = Integer.valueOf(list.get(i).get("N_MTXZSL").toString());
							  }
						}
						if(list.get(i).get("counted")!=null){
							zcout = Integer.parseInt(list.get(i).get("counted").toString());
						}
						
						String str;
						// Integer percentage of the quota used. For example, 3 counted out of 8
						// gives 300 / 8 = 37; the zero check avoids dividing by zero.
						if (N_MTXZSL == 0) {
							str = "0";
						} else {
							str = (zcout * 100 / N_MTXZSL) + "";									
						}
						if(list.get(i).get("N_AZSHID")!=null){
							N_ANSHID = list.get(i).get("N_AZSHID").toString();
						}
						if(list.get(i).get("N_SHZTID")!=null){
						   N_SHZTID = list.get(i).get("N_SHZTID").toString();
						}
						if(list.get(i).get("V_ANDRIONDZ")!=null){
							 AZpath = list.get(i).get("V_ANDRIONDZ").toString();
						}
						// FNAME0, PICNAME and N_TESTTYPE are read without null checks, so every
						// row must carry these keys.
						String daxiao = list.get(i).get("FNAME0").toString().split("#")[0];
						String picpath = list.get(i).get("PICNAME").toString();
						// This local variable shadows the N_TESTTYPE field; the field is set only
						// in onShowDialog.
						String N_TESTTYPE=list.get(i).get("N_TESTTYPE").toString();								
						AppBean bean = new AppBean(OP_ID, FID, FNAME, fx, N_SHZTID, str, daxiao, picpath, N_ANSHID,AZpath,zcout,N_MTXZSL,N_TESTTYPE);
						beans.add(bean);
					}
					relat_nodata.setVisibility(View.GONE);
					xlv.setVisibility(View.VISIBLE);
					// One adapter over the whole accumulated list is created on the first load and
					// refreshed on later loads. It gets the listener "face", through which rows open the task dialog.
					if (adapter == null) {
						adapter = new AppListAdapter(beans, AppList.this,face);
						xlv.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					relat_nodata.setVisibility(View.VISIBLE);
					xlv.setVisibility(View.GONE);
				}
			}else if("getApplyTaskStatus".equals(methodName)){
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				System.err.println("====="+list);
				if (list.get(0).get("N_AZSHID")!=null) {
					SHZTID0();
					String N_AZSHID=list.get(0).get("N_AZSHID").toString();
					//更新临时变量的数据
					beans.get(postion).setN_ANSHID(N_AZSHID);
					currentState="0";
					beans.get(postion).setZcout(beans.get(postion).getZcout()+1);
					beans.get(postion).setN_SHZTID(currentState);
					adapter.notifyDataSetChanged();
					skip(beans.get(postion).getAZpath());
				}
			}else if("updateApplyStutas".equals(methodName)){
				// The reply to the status update is only logged.
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("=========list====>>>>"+list);
				
			}else if("commitAppSHMsg".equals(methodName)){
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.err.println("cccc=========list====>>>>"+list);
				// Success is detected by "true" appearing in the reply text. The bean is then
				// marked as under review, and the code dialog closes.
				if(list.toString().contains("true")){
					beans.get(postion).setN_SHZTID("1");
					adapter.notifyDataSetChanged();
					if(redeemCodeDialog.isShowing()){
						redeemCodeDialog.dismiss();
					}
				}
			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
			// Same rollback and reset as netWorkError.
			if ("getSjDataList".equals(methodName) && page > 0) {
				page--;
			}
			xlv.stopRefresh();
			xlv.stopLoadMore();
			is_load_flag = true;
		}
	};

	// 公共方法
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		// Each call starts a new CurrencyTask that reports to wsh. When offline, this screen is
		// replaced by NetworkPromptActivity and finishes.
		if (GetNetWork.getDecideNetwork(this)) {
			CurrencyTask async = new CurrencyTask(MethodNames,servicesParameters, wsh, this) {
			};
			async.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
			finish();
		}
	}

	// 上传图片获取
	private void getSHpicture() {
		// Request code 100 opens the gallery picker. onActivityResult does not check the code and
		// treats any OK result as a picked image.
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, 100);
		} catch (Exception e) {
			showToast("找不到相册");
		}
	}

	// 判断是否登录操作
	private boolean isLogin() {
		return StrUtils.isNotNull(user_id);
	}

	private void showToast(String text) {
		t.setText(text);
		t.show();
	}
	
	/**
	 * In-progress look: the claim button is grey, the submit button is orange, and the review
	 * label is hidden.
	 */
	private void SHZTID0(){
		btn_lingqu.setBackgroundColor(getResources().getColor(R.color.gray_item));
		appstate.setVisibility(View.VISIBLE);
		appstate.setText("任务进行中");
		btn_shenghe.setBackgroundColor(getResources().getColor(R.color.org));
		appshenhestate.setVisibility(View.GONE);
	}
	
	/**
	 * Under-review look: both buttons are grey and both status labels are shown.
	 */
	private void SHZTID1(){
		btn_lingqu.setBackgroundColor(getResources().getColor(R.color.gray_item));
		appstate.setVisibility(View.VISIBLE);
		appstate.setText("任务已完成");
		btn_shenghe.setBackgroundColor(getResources().getColor(R.color.gray_item));
		appshenhestate.setVisibility(View.VISIBLE);
		appshenhestate.setText("正在审核中");
	}
	// 点击事件
	@Override
	public void onClick(View v) {
		// Serves the task dialog's three buttons and the redeem dialog's two buttons, all
		// registered with this listener.
		int id = v.getId();
		switch (id) {
		case R.id.btn_lingqu:
			// 判断登录
			if (isLogin()) {
				//判断应用安装包链接存不存在。。。
				if(StrUtils.isNotNull(beans.get(postion).getAZpath())){
                   //状态为空说明任务还未领取
                   if(!StrUtils.isNotNull(currentState)){
                	   //领取任务
                	   getApplyTastStatus();
                   }else{
                	   //说明任务已经领取，状态已经改变了，直接返回一个提示
                       if("0".equals(currentState)){
                    	   showToast("任务已领取");
                       }else if("1".equals(currentState)){
                    	   showToast("请等待审核结果");
                       }else if("2".equals(currentState)){
                    	   showToast("任务已完成");
                       }
                   }
				}else{
					showToast("当前应用暂无安卓安装包请等待");
				}
			} else {
				// 不登录返回登录界面
				Login();
			}
			break;
	
			case R.id.btn_shenghe:
				if (isLogin()) {
					// Submitting is allowed in state "0" (claimed) or "3" (resubmit). Test type
					// "2" swaps the task dialog for the redeem-code dialog; any other type opens
					// the image picker.
					if(!StrUtils.isNotNull(currentState)){
						//未领取任务直接返回一个toast提示
						showToast("请先领取任务");
					}else{
						//0表是任务领取成功
						if("0".equals(currentState)){
							if(StrUtils.isNotNull(N_TESTTYPE)&&N_TESTTYPE.equals("2")){
								if(taskDialog.isShowing()){
								   taskDialog.dismiss();
								}
								Show_jsb();
							}else{
								getSHpicture();
							}
						}else if("1".equals(currentState)){
							showToast("请等待审核结果");
						}else if("2".equals(currentState)){
							showToast("任务已完成");
						}else if("3".equals(currentState)){
							if(StrUtils.isNotNull(N_TESTTYPE)&&N_TESTTYPE.equals("2")){
								if(taskDialog.isShowing()){
								   taskDialog.dismiss();
								}
								Show_jsb();
							}else{
								getSHpicture();
							}
						}
					}
				} else {
					Login();
				}
				break;
	
			case R.id.dialog_cancel:
				taskDialog.cancel();
				break;
			case R.id.applist_cancel:
				redeemCodeDialog.cancel();
				break;
			case R.id.applist_ok:
				//获取控件输入的兑换码
				String content=applist_content.getText().toString();
				// Empty input shows a prompt and sends nothing.
				if(StrUtils.isNotNull(content)){
					commitAppSHMsg(content);
				}else{
					Toast.makeText(AppList.this, "请您输入兑换码！", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	
	//点击之后跳到第三方
	private void skip(String url){
		Intent intent = new Intent();        
        intent.setAction(Intent.ACTION_VIEW);
        if(!url.contains("http://")&&!url.contains("https://")){
        	 url = "http://" + url;
        }
        Uri tmpurl = Uri.parse(url);
        intent.setData(tmpurl);
        startActivity(intent);
	}
	
	private void showDialog(){
		// Both dialogs are created lazily if missing; taskDialog normally already exists from
		// onCreate.
		if(taskDialog==null){
			initDialog();
		}
		taskDialog.show();
	};
	
	private void Show_jsb(){
		if(redeemCodeDialog==null){
			initDialog_jdb();
		}
		redeemCodeDialog.show();
	}
	
	/**
	 * Both redeem dialog buttons are routed to onClick through their ids.
	 */
	private void initDialog_jdb(){
		redeemCodeDialog = MyDialog.createDialog(this, R.layout.applist_dialog_jdb);
		applist_content=(EditText)redeemCodeDialog.findViewById(R.id.applist_content);
		applist_cancel=(TextView)redeemCodeDialog.findViewById(R.id.applist_cancel);
		applist_ok=(TextView)redeemCodeDialog.findViewById(R.id.applist_ok);
		applist_cancel.setOnClickListener(this);
		applist_ok.setOnClickListener(this);
	}

	private void initDialog() {
		// Must run before onShowDialog or showToast, since those use the views and the toast set
		// up here.
		taskDialog = MyDialog.createDialog(this, R.layout.applist_dialog);
        appname = (TextView)taskDialog.findViewById(R.id.appname);
        appdaxiao=(TextView)taskDialog.findViewById(R.id.appdaxiao);
        dialog_iv=(ImageView)taskDialog.findViewById(R.id.dialog_iv);
		btn_lingqu = (Button)taskDialog.findViewById(R.id.btn_lingqu);
		btn_shenghe = (Button)taskDialog.findViewById(R.id.btn_shenghe);
		appstate = (TextView)taskDialog.findViewById(R.id.appstate);
		appshenhestate = (TextView)taskDialog.findViewById(R.id.appshenhestate);
		dialog_cancel = (Button)taskDialog.findViewById(R.id.dialog_cancel);
		tv_zcxyh = (TextView)taskDialog.findViewById(R.id.tv_zcxyh);
		tv_sqkjdhm = (TextView)taskDialog.findViewById(R.id.tv_sqkjdhm);
		tv_hdjlje = (TextView)taskDialog.findViewById(R.id.tv_hdjlje);
		setdialogListener();
	}

  //登录
  public void Login() {
	Intent intent = new Intent(this, Login.class);
	startActivity(intent);
	// This screen finishes, so the login screen does not return here by the back button.
	finish();
  }
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Loads a reduced bitmap into the shared cache, decoding again if there is none or the cached
	// one was recycled. On a decode error the cache is cleared, and the method returns without
	// uploading.
	if (resultCode == RESULT_OK) {
		String imgUrl = ImgUtil.getImagePath(this, data);
		if (StrUtils.isNotNull(imgUrl)) {
			if (BitmapCache.getInstance().getBitmap(imgUrl) == null) {
				try {
					bm = ImgUtil.getSmallBitmap(imgUrl);
					BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
				} catch (Exception e) {
					BitmapCache.getInstance().cleanCache();
					Toast.makeText(this, "请重新选取图片", Toast.LENGTH_SHORT).show();
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
			} else {
				if (BitmapCache.getInstance().getBitmap(imgUrl) instanceof Bitmap
						&& BitmapCache.getInstance().getBitmap(imgUrl)
								.isRecycled()) {
					bm = ImgUtil.getSmallBitmap(imgUrl);
					BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
				} else {
					bm = BitmapCache.getInstance().getBitmap(imgUrl);
				}
			}
			//反馈结果
			boolean flag2 = ImgUtil.uploadFile_ApacheClient(this, 132, "V_TP", beans.get(postion).getN_ANSHID(), "insert", imgUrl,MapApps.PC_IMGURL2, BitmapCache.getInstance().getBitmap(imgUrl));
				if (flag2) {
					showToast("图片提交完成，请等待结果");
					//在任务完成界面中的审核结果赋值为正在审核中
					//在临时审核表中也写入字段
					beans.get(postion).setN_SHZTID("1");
					currentState = "1";
					updateApplyStutas();
					SHZTID1();
				} else {
					showToast("图片提交失败，请在网络良好的情况下重试");
				}
		}
	}
	super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	  // position is reduced by one because the XListView header occupies row 0.
	  Intent detail = new Intent(AppList.this,DataDetailPage.class);
		Bundle bundles = new Bundle();
		bundles.putString("FID", beans.get(position-1).getFid());
		bundles.putString("OP_ID", beans.get(position-1).getOP_ID());
		bundles.putString("picture", beans.get(position-1).getAZpath());
		bundles.putString("layerCode", "false");
		bundles.putString("showdetailFlag", "yes");
		detail.putExtras(bundles);
		startActivity(detail);
  }
  
	/**
	 * Runs on the scheduler thread, so it only bumps the index and posts a message; the pager
	 * itself is changed on the main thread by handler.
	 */
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			if (is_flag) {
				currentItem = currentItem + 1;
				handler.sendEmptyMessage(0);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	@SuppressWarnings("static-access")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// currentItem keeps growing; draw_Point maps the page to a dot with a modulo.
				mViewPager.setCurrentItem(currentItem, true);
				break;
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Stops banner advances while the screen is hidden; onResume turns them back on.
		stopTask();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (scheduledExecutorService != null) {
			// Stops the scheduler thread so it no longer posts to handler after the screen is
			// gone.
			scheduledExecutorService.shutdownNow();
		}
	}

	private void vpChangeTask() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// task为空时不执行循环
		if (task != null && !task.equals("null") && !task.equals("null")) {
			// The first advance comes 2 seconds after setup, then one every 6 seconds.
			scheduledExecutorService.scheduleAtFixedRate(task, 2, 6,
					TimeUnit.SECONDS);
		}
	}

	private void initDots() {

		// Builds an overlay column: a spacer flHeight minus 25 px tall, then the dot row, so the
		// dots sit in the banner's bottom 25 px. There is one dot per image, and the first starts
		// selected.
		ll_vp_point = new LinearLayout(this);
		ll_vp_point.setOrientation(LinearLayout.VERTICAL);
		ll_vp_point.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, flHeight));
		ll_vp_point.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_vp_point.removeAllViews();

		TextView tv = new TextView(this);
		tv.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				flHeight - 25));
		ll_vp_point.addView(tv);

		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		imageViews.clear();// 清空集合
		if (images != null && !images.equals("") && !images.equals("null")) {
			for (int i = 0; i < images.size(); i++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new LayoutParams(3, 3));
				imageView.setBackgroundResource(R.drawable.sy_banner_kongzhiye);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = 3;
				layoutParams.rightMargin = 3;
				ll.addView(imageView, layoutParams);
				if (i == 0) {
					imageView.setBackgroundResource(R.drawable.sy_banner_kongzhiyeselected);
				}
				imageViews.add(imageView);
			}
		}
		ll_vp_point.addView(ll);
		ll_vp_point.setVisibility(View.VISIBLE);
		frm_viewpager.addView(ll_vp_point);
	}

	private void setClick() {
		if (mViewPager != null) {
			// 页面切换时对应的viewPagerTab切换
			mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					if (images.size() != 0) {
						// The page index is wrapped onto the dots. For example, with 3 images,
						// page 7 selects dot 1. The size check avoids a modulo by zero.
						draw_Point(position % images.size());
						currentItem = position;
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}
	}

	public void draw_Point(int index) {
		// Exactly one dot, the one at index, gets the selected drawable; all the others are reset.
		for (int i = 0; i < imageViews.size(); i++) {
			if (index == i) {
				imageViews.get(i).setBackgroundResource(
						R.drawable.sy_banner_kongzhiyeselected);
			} else {
				imageViews.get(i).setBackgroundResource(
						R.drawable.sy_banner_kongzhiye);
			}
		}
	}

	private void startTask() {
		// The task object is created only once per null; is_flag alone controls whether the
		// scheduled runnable acts.
		is_flag = true;
		if (task == null)
			task = new ViewPagerTask();
	}

	private void stopTask() {
		is_flag = false;
		task = null;
	}

	/**
	 * Written on the main thread and read by the scheduler thread in ViewPagerTask.
	 */
	boolean is_flag = true;

	public ViewPagerAdapter_applist viewPagerAdapter;

	/**
	 * Callback the banner adapter uses to report which banner position was tapped.
	 */
	public interface AdapterListener_applist {
		void click(int pos);
	}
	
	/**
	 * The adapter calls this with the row index as a string; parseInt fails on anything
	 * non-numeric.
	 */
	private AppListener face = new AppListener() {

		@Override
		public void onShowDialog(String pos) {
			//设置点击监听要使用的pos
			postion = Integer.parseInt(pos);
			AppBean bean =beans.get(postion);
			ImgUtil.img(bean.getPicpath(), dialog_iv);
			appname.setText(bean.getName());
			appdaxiao.setText(bean.getDaxiao()+"M");
			currentState = bean.getN_SHZTID();
			N_TESTTYPE=bean.getN_TESTTYPE();
			// Test type "2" shows the redeem-code steps; other types show the screenshot steps.
			if(StrUtils.isNotNull(N_TESTTYPE)&&N_TESTTYPE.equals("2")){
				tv_zcxyh.setText("2.注册新用户，完成认证或首笔交易");
				tv_sqkjdhm.setText("3.收取卡券兑换码并提交审核");
				 if(StrUtils.isNotNull(bean.getFx())){
					 // The reward amount is the part after the first ':'. For example, "x:5" shows
					 // 5, so a non-empty value needs at least one colon.
					 String[] str=bean.getFx().split(":");
					 tv_hdjlje.setText("完成上面的任务可以获得"+str[1]+"元的奖励");
				 }
			}else{
				tv_zcxyh.setText("2.注册用户");
   				tv_sqkjdhm.setText("3.注册成功截图或者登陆截图并提交审核");
   				if(StrUtils.isNotNull(bean.getFx())){
   					 String[] str=bean.getFx().split(":");
   					 tv_hdjlje.setText("完成上面的任务可以获得"+str[1]+"元的奖励");
   				 }
			}
			// Maps the state onto button colours and labels: null means unclaimed, "0" in
			// progress, "1" under review, "2" done, and "3" allows resubmitting.
			if(!StrUtils.isNotNull(currentState)){//状态为空的时候说明这个应用没有被领取
				 btn_lingqu.setBackgroundColor(getResources().getColor(R.color.org));
				 appstate.setVisibility(View.GONE);
				 btn_shenghe.setBackgroundColor(getResources().getColor(R.color.org));
				 appshenhestate.setVisibility(View.GONE);
			}else if("0".equals(currentState)){//0表示任务进行中
				SHZTID0();
			}else if("1".equals(currentState)){//1表示正在审核中
				 SHZTID1();
			}else if("2".equals(currentState)){//2表示审核已完成，任务完成
				 btn_lingqu.setBackgroundColor(getResources().getColor(R.color.gray_item));
				 appstate.setVisibility(View.VISIBLE);
				 appstate.setText("任务已完成");
				 btn_shenghe.setBackgroundColor(getResources().getColor(R.color.gray_item));
				 appshenhestate.setVisibility(View.VISIBLE);
				 appshenhestate.setText("审核已完成");
			}else if("3".equals(currentState)){//3表示可以重新提交审核
				 btn_lingqu.setBackgroundColor(getResources().getColor(R.color.gray_item));
				 appstate.setVisibility(View.GONE);
				 btn_shenghe.setBackgroundColor(getResources().getColor(R.color.org));
				 appshenhestate.setVisibility(View.GONE);
			}
			showDialog();
		}
	};
}
