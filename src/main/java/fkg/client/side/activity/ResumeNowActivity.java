/*
 * Shows a paged list of recruitment records near the user, topped by an auto-advancing banner.
 * getData sends getNewDataList with the current page, the page size, the stored department id and
 * the stored coordinates. The wsh callbacks end the list's refresh and load-more states and pass
 * rows to getBean, which replaces the list on page 0 and appends on later pages. The banner is a
 * ViewPager moved every six seconds by a scheduled executor whose ViewPagerTask posts to handler1,
 * and is_flag, set by startTask and stopTask on resume and pause, decides whether a tick moves it.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gs.DataBean.ResumeBean;
import com.gs.adapter.ResumeNowAdapter;
import com.gs.adapter.ViewPagerAdapter_resumeNow;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ResumeNowActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener{
	private XListView xlv;
	private ResumeNowAdapter adapter;
	/**
	 * Zero-based page index sent to the service; on page 0 the list is replaced rather than
	 * extended.
	 */
	private int page = 0;
	/**
	 * Rows requested per page.
	 */
	private int count = 20;
	private String dept_id;
	/**
	 * Backing list shared with adapter, so changes show once notifyDataSetChanged is called.
	 */
	private ArrayList<ResumeBean> beans = new ArrayList<ResumeBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaopinlist);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        height = metric.heightPixels;   // 屏幕高度（像素）
        width = metric.widthPixels;     // 屏幕宽度（像素）
		// Screen width must be known before findView, which sizes the banner from it.
		findView();
		// dept_id is read before getData, which sends it.
		getUser_2();
		getData();
	}
	private void findView() {
		findViewById(R.id.zhaopin_back).setOnClickListener(this);
		xlv = (XListView)findViewById(R.id.zhaopin_xlv);
		
		
		xlv.setPullLoadEnable(true);
		xlv.setPullRefreshEnable(true);
		xlv.setXListViewListener(this);
		xlv.setHeadViewVisible(false);
		xlv.setFootViewVisible(true);
		xlv.setIsHasData(false);
		xlv.setOnItemClickListener(this);
		frm_viewpager = (FrameLayout) findViewById(R.id.frm_viewpager);
		// startTask must run before vpChangeTask so task exists when it is scheduled; with task
		// null nothing is scheduled.
		startTask();
		// Images are added before the adapter and the dots are built from this list.
		images.add(R.drawable.banner5);
		// Banner height is the width divided by 4.9; a 1080-pixel screen gives 220.
		flHeight = (int) (width / 4.9);
		
		
		mViewPager = new ViewPager(this);
		mViewPager.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, flHeight));
		frm_viewpager.addView(mViewPager);
		AdapterListener_resumeNow listener = new AdapterListener_resumeNow() {
			@Override
			public void click(int pos) {
				// Banner position 1 opens AppList, 2 opens another instance of this screen, and
				// any other position opens DataListPage with fixed extras.
				if(pos==1)
				{
					Intent in = new Intent(ResumeNowActivity.this,AppList.class);
					startActivity(in);
				}else if(pos==2)
				{
					Intent resumNow = new Intent(ResumeNowActivity.this,ResumeNowActivity.class);
					startActivity(resumNow);
				}else
				{
					Intent in = new Intent(ResumeNowActivity.this,DataListPage.class);
					in.putExtra("OP_ID", "1");
					in.putExtra("DIANNAI", "2");
					startActivity(in);
				}
			}
		};
		viewPagerAdapter = new ViewPagerAdapter_resumeNow(this, images,
				listener);
		mViewPager.setAdapter(viewPagerAdapter);
		viewPagerAdapter.notifyDataSetChanged();
		
		// The dots are added to the same frame after the pager, so they are drawn over it.
		initDots();
		vpChangeTask();
		setClick();
	}
	private void getUser_2() {
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
	}
	private void getData() {
		// Shown for every request, including refresh and load-more; each wsh callback hides it.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters=new WebServicesMap();
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("Integer", 159);
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", count);
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", "1#asc");
		servicesParameters.put("String", "附近不限距离");
		// Coordinates are read by key from values stored through UtilTool.
		servicesParameters.put("String", UtilTool.getString(this, "G_longitude"));
		servicesParameters.put("String", UtilTool.getString(this, "G_latitude"));
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		setParam(servicesParameters, "getNewDataList");
	}
	/**
	 * 请求数据
	 * @param servicesParameters
	 * @param MethodNames
	 */
	private void setParam(WebServicesMap servicesParameters,String MethodNames) {
		
			// Without a network nothing is requested; the progress indicator is hidden and the
			// network prompt opens.
			if (GetNetWork.getDecideNetwork(this)) {
				new CurrencyTask(MethodNames, servicesParameters, wsh, this){
					
				}.execute();
			} else {
				ProgressUtil.hide();
				Intent intentd = new Intent(this, NetworkPromptActivity.class);
				startActivity(intentd);
		}
	}
	// 异步加载数据回调接口
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		
		@Override
		public void netWorkError(Context ctx, String methodName) {
			System.err.println("zzznetWorkError");
			ProgressUtil.hide();
			// Undoes the increment from onLoadMore so the next pull asks for the same page again;
			// page 0 is left alone.
			if (page > 0) {
				page--;
			}
			// Ends both the footer and header states of the list so another pull can start.
			xlv.stopLoadMore();
			xlv.stopRefresh();
		}
		
		@Override
		public void noInfos(Context ctx, String methodName) {
			System.err.println("zzznoInfos");
			// An empty result leaves page and the list as they are.
			ProgressUtil.hide();
			xlv.stopLoadMore();
			xlv.stopRefresh();
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context ctx, Map<String, Object> connMap,
				String methodNameq) {
			ProgressUtil.hide();
			xlv.stopLoadMore();
			xlv.stopRefresh();
			// Only getNewDataList results are turned into list rows.
			if ("getNewDataList".equals(methodNameq)){
				List<Map<String, String>> list=(List<Map<String, String>>)connMap.get("connList");
				System.err.println("zzz"+list);
				getBean(list);
			}
		}
		
		@Override
		public void getDataError(Context ctx, String methodName) {
			ProgressUtil.hide();
			System.err.println("zzzgetDataError");
			// Same rollback as netWorkError.
			if (page > 0) {
				page--;
			}
			xlv.stopLoadMore();
			xlv.stopRefresh();
		}
	};
	/**
	 * Turns each row map into a ResumeBean, taking sixteen fields by key in the constructor's
	 * order, so a missing key gives a null field. On page 0 the old rows are cleared first so a
	 * refresh replaces the list, while later pages append; adapterDeal then shows the result.
	 */
	private void getBean(List<Map<String, String>> list)
	{
		if(page==0)
		{
			beans.clear();
		}
		for(int i=0;i<list.size();i++)
		{
			Map<String, String> map = list.get(i);
			String N_SHIID =map.get("N_SHIID");
			String N_WAGEID =map.get("N_WAGEID");
			String PICNAME =map.get("PICNAME");
			String FID =map.get("FID");
			String D_RELEASE =map.get("D_RELEASE");
			String v_company =map.get("v_company");
			String V_RECRUIT_THEME =map.get("V_RECRUIT_THEME");
			String N_EDUCATIONID =map.get("N_EDUCATIONID");
			String data_deptId =map.get("data_deptId");
			String n_companyid =map.get("n_companyid");
			String PKENAME =map.get("PKENAME");
			String N_PHASEID =map.get("N_PHASEID");
			String distance =map.get("distance");
			String joinHowMuchDay =map.get("joinHowMuchDay");
			String V_AGERANGE =map.get("V_AGERANGE");
			String V_SITENAME =map.get("V_SITENAME");
			ResumeBean bean=new ResumeBean(N_SHIID, N_WAGEID, PICNAME, FID, D_RELEASE, v_company, V_RECRUIT_THEME, N_EDUCATIONID, data_deptId, n_companyid, PKENAME, N_PHASEID, distance, joinHowMuchDay, V_AGERANGE,V_SITENAME);
			beans.add(bean);
		}
		adapterDeal();
	}
	/**
	 * The adapter is created once over beans; later calls only notify it, because beans is changed
	 * in place.
	 */
	private void adapterDeal() {
		if(adapter==null)
		{
			adapter = new ResumeNowAdapter(this, beans, "fxyjj");
			xlv.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.zhaopin_back:
			finish();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos runs one ahead of beans, so row 1 opens beans[0].
		ResumeBean bean = beans.get(pos-1);
		Intent intent = new Intent(this,ZhaoPinXiangQingActivity.class);
		// Passed as an Intent extra, so ResumeBean must be Serializable or Parcelable.
		intent.putExtra("bean", bean);
		startActivity(intent);
	}
	@Override
	public void onRefresh() { //准备刷新
		// Page 0 makes getBean clear the list before adding the first page.
		page = 0;
		getData();
	}
	@Override
	public void onLoadMore() {
		// Incremented before the request; netWorkError and getDataError roll it back.
		page++;
		getData();
	}
	/**
	 * Callback handed to the banner adapter; click receives the tapped banner position.
	 */
	public interface AdapterListener_resumeNow {
		public void click(int pos);
	}
	public ViewPagerAdapter_resumeNow viewPagerAdapter;
	/**
	 * Runs ViewPagerTask on its own thread; created in vpChangeTask and shut down in onDestroy.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private int height;
	private int width;
	private FrameLayout frm_viewpager;
	private ViewPager mViewPager;
	private int flHeight;
	private ViewPagerTask task;
	/**
	 * Page the banner is on; onPageSelected keeps it in step with swipes and handler1 moves it
	 * forward by one.
	 */
	private int currentItem;
	private LinearLayout ll_vp_point;

	@Override
	public void onPause() {
		super.onPause();
		// stopTask clears is_flag, so the executor's ticks keep firing but send nothing while
		// paused.
		stopTask();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets is_flag again, so the task already scheduled resumes moving the banner.
		startTask();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (scheduledExecutorService != null) {
			// shutdownNow ends the repeating task so no ticks reach handler1 after the activity is
			// destroyed.
			scheduledExecutorService.shutdownNow();
		}
	}

	private List<Integer> images = new ArrayList<Integer>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<Map<String, Object>> list_image;

	private void vpChangeTask() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First tick after 2 seconds, then every 6 seconds at a fixed rate.
		if (task != null && !task.equals("null"))
			scheduledExecutorService.scheduleAtFixedRate(task, 2, 6,
					TimeUnit.SECONDS);
	}

	// 底部小圆点
	private void initDots() {
		// Overlays the banner with a column as tall as it: a blank spacer flHeight - 25 pixels
		// high (195 for a 220-pixel banner) and below it a row of dots, one per image, with the
		// first drawn as selected. imageViews is rebuilt to match images index for index, which
		// draw_Point relies on.
		ll_vp_point = new LinearLayout(this);
		ll_vp_point.setOrientation(LinearLayout.VERTICAL);
		ll_vp_point.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, flHeight));
		ll_vp_point.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_vp_point.removeAllViews();
		TextView tv = new TextView(this);
		tv.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, flHeight - 25));
		ll_vp_point.addView(tv);

		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		imageViews.clear();
		if (images != null && !images.equals("") && !images.equals("null")) {
			for (int i = 0; i < images.size(); i++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(3, 3));
				imageView.setBackgroundResource(R.drawable.sy_banner_kongzhiye);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = 3;
				layoutParams.rightMargin = 3;
				ll.addView(imageView, layoutParams);
				if (i == 0) {
					imageView
							.setBackgroundResource(R.drawable.sy_banner_kongzhiyeselected);
				}
				imageViews.add(imageView);
			}
		}
		ll_vp_point.addView(ll);
		ll_vp_point.setVisibility(View.VISIBLE);
		frm_viewpager.addView(ll_vp_point);
	}

	/**
	 * 是否爬楼任务标识，true就爬，false就不爬
	 */
	volatile boolean is_flag = true;

	/**
	 * The instance kept in task is the one vpChangeTask schedules; it checks is_flag on each tick.
	 */
	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			if (is_flag == true) {
				// This runs on the executor thread, so the page change is posted to handler1,
				// which was created on the main thread where views may be touched.
				// 说明可以接着爬
				handler1.sendEmptyMessage(0);
			}

		}

	}

	/**
	 * Message 0 moves the banner one page forward with a smooth scroll; other messages are
	 * ignored.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 开始让viewPage切换图片
				// 第一个参数切换到哪张图片，第二个参数true平滑切换
				currentItem = currentItem + 1;
				mViewPager.setCurrentItem(currentItem, true);
				break;

			default:
				break;
			}
		}
	};

	// viewpage页面切换监听
	private void setClick() {
		if (mViewPager != null) {

			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// The page is reduced modulo the image count to pick a dot, so page 5 with one
					// image lights dot 0; with no images nothing changes.
					if (images.size() != 0) {
						draw_Point(position % images.size());
						// Syncing currentItem means the next automatic tick moves on from a page
						// the user swiped to.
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

	/**
	 * Marks the dot at index as selected and every other dot as unselected; an index outside
	 * imageViews leaves all dots unselected.
	 */
	public void draw_Point(int index) {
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

	/**
	 * 开启轮播
	 */
	private void startTask() {
		// is_flag is volatile because the executor thread reads it on each tick.
		is_flag = true;
		// A task is created only when none exists; one made after vpChangeTask has run is not
		// handed to the executor.
		if (task == null) {
			task = new ViewPagerTask();
		}
	}

	/**
	 * 停止轮播
	 */
	private void stopTask() {
		// Clearing task does not unschedule the instance already given to the executor.
		is_flag = false;
		task = null;
	}
}
