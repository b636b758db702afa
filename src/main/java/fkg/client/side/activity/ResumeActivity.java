/*
 * Shows a four-tab screen of recruitment records counted by phase, with a sliding indicator under
 * the tabs and a pager of fragments below. On creation it reads the stored department id and sends
 * countRecruitRecords through CurrencyTask. The wsh callbacks turn the returned rows into four tab
 * labels (getBean), then rebuild the tabs and attach the pager adapter (setXbean). Tabs and pages
 * stay in step both ways: selecting a page clicks the tab with the same index, and checking a tab
 * moves the indicator, recolours the labels, scrolls the tab strip and selects that page.
 */
package fkg.client.side.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.gs.adapter.ResumePagerAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResumeActivity extends FragmentActivity implements View.OnClickListener{
	private ViewPager vp;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	private SyncHorizontalScrollView mHsv;
	/**
	 * Tab buttons in the order they were added, so index i matches RadioGroup child i and tab id
	 * i; used to recolour the labels.
	 */
	private ArrayList<RadioButton> btns = new ArrayList<RadioButton>();
	/**
	 * X position the indicator last slid to, used as the start of the next slide animation.
	 */
	private int currentIndicatorLeft = 0;
	/**
	 * Four tab labels, one per phase slot, each ending in a count in brackets.
	 */
	private ArrayList<String> xiaolei;
	private ResumePagerAdapter vpadapter;
	private String dept_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume);
		
		findView();
	}
	private void findView() {
		// dept_id must be read before getData, which sends it as the first argument.
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		this.findViewById(R.id.resume_back).setOnClickListener(this);
		// The request runs asynchronously; the tabs are built later in the wsh callbacks, which
		// use rg_nav_content and vp assigned below.
		getData();
		mHsv = (SyncHorizontalScrollView)findViewById(R.id.mhsv) ;
		vp = (ViewPager)findViewById(R.id.resume_vp);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Clicking the tab with the page's index checks it and runs onCheckedChanged
				// below, which then asks the pager for the same page.
				if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
					try {
						((RadioButton)rg_nav_content.getChildAt(position)).performClick();
					} catch (NullPointerException e) {
					}
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		rg_nav_content = (RadioGroup)findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView)findViewById(R.id.iv_nav_indicator);
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is used as a child index, which works because setXbean gives tab i the
				// id i; -1, sent when the check is cleared, finds no child and returns here.
				if (rg_nav_content.getChildAt(checkedId) == null) {
					return;
				}
				// Slides the indicator from its last position to the checked tab's left edge in
				// 100 ms; fill-after keeps it there once the animation ends.
				TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
						((RadioButton)rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(100);
				animation.setFillAfter(true);
				iv_nav_indicator.startAnimation(animation);
				for (int i = 0; i < btns.size(); i++) {
					if (i == checkedId) {
						btns.get(i).setTextColor(getResources().getColor(R.color.txt_xzzm));
						continue ;
					}
					btns.get(i).setTextColor(getResources().getColor(R.color.gray_two));
				}
				// Remembered so the next animation starts from this tab.
				currentIndicatorLeft = ((RadioButton)rg_nav_content.getChildAt(checkedId)).getLeft();
				if (rg_nav_content.getChildCount() > 2) {
					// With a 1080-pixel screen each tab is 270 wide plus a 1-pixel right margin,
					// so side by side their lefts are 0, 271, 542 and 813; checking tab 3 scrolls
					// to 813 - 542 = 271, while tabs 0 and 1 give a target of 0 - 542.
					mHsv.smoothScrollTo(
							(checkedId > 1 ? ((RadioButton)rg_nav_content.getChildAt(checkedId)).getLeft() : 0)
							- ((RadioButton)rg_nav_content.getChildAt(2)).getLeft(), 0);
				}
				vp.setCurrentItem(checkedId);
			}
		});
	}
	/**
	 * Rebuilds exactly four tabs from xiaolei, each a quarter of the screen wide, so xiaolei must
	 * hold at least four labels. The pager adapter is created on the first call only and just
	 * refreshed on later ones, and the pager is then reset to page 0.
	 */
	private void setXbean() {
		int xwidth = getWidth()/4;
		rg_nav_content.removeAllViews();
		btns.clear();
		RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator.getLayoutParams();
		cursor_Params.width = xwidth;// 初始化滑动下标的宽
		iv_nav_indicator.setLayoutParams(cursor_Params);
		LayoutInflater mInflater = LayoutInflater.from(this);
		for(int i=0;i<4;i++)
		{
			RadioButton  tView = (RadioButton) mInflater.inflate(R.layout.newsradiobutton, null);
			// The id equals the tab's index; onCheckedChanged relies on this.
			tView.setId(i);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(xwidth, LinearLayout.LayoutParams.MATCH_PARENT);
			// The 1-pixel right margin leaves a thin gap between neighbouring tabs.
			lp.setMargins(0, 0, 1, 0);
			tView.setLayoutParams(lp);
			tView.setText(xiaolei.get(i));
			tView.setGravity(Gravity.CENTER);
			tView.setTextSize(15);
			tView.setBackgroundColor(Color.WHITE);
			rg_nav_content.addView(tView);
			btns.add(tView);
		}
		// Only the first label gets the selected colour here; the others keep the inflated
		// layout's colour until a tab is checked.
		btns.get(0).setTextColor(getResources().getColor(R.color.txt_xzzm));
		if (vpadapter == null) {
			vpadapter = new ResumePagerAdapter(getSupportFragmentManager(), this);
			vp.setAdapter(vpadapter);
		}
		vpadapter.notifyDataSetChanged();
		vp.setCurrentItem(0);
	}
	/**
	 * Starts from all-zero labels and writes each row's count into the slot for its phase: 1, 2, 6
	 * and 7 map to slots 0 to 3, and any other phase is ignored. A later row with the same phase
	 * overwrites an earlier one, and for example {phaseid=6, counts=3} turns slot 2 into 已拒绝(3). A
	 * missing or non-numeric phaseid makes Integer.parseInt throw.
	 */
	private void getBean(List<Map<String, String>> list){
		xiaolei = getXiaoLei();
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			int phaseid = Integer.parseInt(map.get("phaseid"));
			switch (phaseid) {
			case 1:
				xiaolei.set(0, "待确认("+map.get("counts")+")");
				break;
			case 2:
				xiaolei.set(1, "已接受("+map.get("counts")+")");
				break;
			case 6:
				xiaolei.set(2, "已拒绝("+map.get("counts")+")");
				break;
			case 7:
				xiaolei.set(3, "已过期("+map.get("counts")+")");
				break;
			}
		}
		
	}
	/**
	 * Builds a new list on each call, so resetting xiaolei never changes a list handed out before.
	 */
	private ArrayList<String> getXiaoLei(){
		ArrayList<String> xiaolei = new ArrayList<String>();
		xiaolei.add("待确认"+"(0)");
		xiaolei.add("已接受"+"(0)");
		xiaolei.add("已拒绝"+"(0)");
		xiaolei.add("已过期"+"(0)");
		return xiaolei;
	}
	private int getWidth() {// 获得屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	private void getData() {
		WebServicesMap servicesParameters=new WebServicesMap();
		// Arguments for countRecruitRecords: the department id, 9 and two null strings, each
		// tagged with its type name.
		servicesParameters.put("Integer", dept_id);
		servicesParameters.put("Integer", 9);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		setParam(servicesParameters, "countRecruitRecords");
	}
	/**
	 * 请求数据
	 * @param servicesParameters
	 * @param MethodNames
	 */
	private void setParam(WebServicesMap servicesParameters,String MethodNames) {
		
			// Without a network nothing is sent; the progress indicator is hidden and the network
			// prompt screen opens instead.
			if (GetNetWork.getDecideNetwork(this)) {
				// Results come back through wsh, tagged with this method name.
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
		}
		
		@Override
		public void noInfos(Context ctx, String methodName) {
			// An empty result still builds the tabs, with every count at zero.
			System.err.println("zzznoInfos");
			ProgressUtil.hide();
			xiaolei = getXiaoLei();
			setXbean();
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context ctx, Map<String, Object> connMap,
				String methodName) {
			ProgressUtil.hide();
			// Only countRecruitRecords results are handled; connList holds one map per phase row.
			if ("countRecruitRecords".equals(methodName)){
				List<Map<String, String>> list=(List<Map<String, String>>)connMap.get("connList");
				System.err.println("zzz"+list);
				getBean(list);
				setXbean();
			}
		}
		
		@Override
		public void getDataError(Context ctx, String methodName) {
			// Like netWorkError, this builds no tabs, so the tab strip stays empty.
			ProgressUtil.hide();
			System.err.println("zzzgetDataError");
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resume_back:
			finish();
			break;
		default:
			break;
		}
		
	}
}
