/*
 * Shows news as a strip of sub-category tabs above a ViewPager, plus a dialog for choosing which
 * categories appear as tabs. On create, the chosen tabs are restored from a stored string, then
 * the full category list is requested from the web service. When tabs were stored, the reply only
 * fills MoreBeans with the unchosen categories; otherwise every fetched category becomes a tab.
 * Radio buttons and pages stay in step: selecting a page clicks the button at that index, and
 * checking a button moves the indicator, recolors the labels, scrolls the strip and sets the page.
 * xBeans is shared by the strip, the pager adapter and the dialog grid, and finish writes it back
 * to storage.
 */
package fkg.client.side.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.gs.DataBean.NewsXiaoLeiBean;
import com.gs.adapter.NewsGVAdapter;
import com.gs.adapter.NewsPagerAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新闻资讯
 * */
public class NewsActivity extends FragmentActivity implements View.OnClickListener  {
	private SyncHorizontalScrollView mHsv;
	private ViewPager vp;
	private NewsPagerAdapter vpAdapter;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	/**
	 * Categories shown as tabs, in display order; the same list object is handed to
	 * NewsPagerAdapter and to the dialog's upper grid, so edits made here reach them after
	 * notifyDataSetChanged.
	 */
	private ArrayList<NewsXiaoLeiBean> xBeans = new ArrayList<NewsXiaoLeiBean>();
	/**
	 * Every category from the server reply; it is only appended to, never cleared here.
	 */
	private ArrayList<NewsXiaoLeiBean> AllBeans = new ArrayList<NewsXiaoLeiBean>();
	/**
	 * Categories not shown as tabs, listed in the dialog's lower grid.
	 */
	private ArrayList<NewsXiaoLeiBean> MoreBeans = new ArrayList<NewsXiaoLeiBean>();
	/**
	 * Tab buttons kept in the same order as xBeans, so list index, button id and page index are
	 * all the same number.
	 */
	private ArrayList<RadioButton> btns = new ArrayList<RadioButton>();
	private Dialog settingDialog;
	private GridView myGV;
	private GridView moreGV;
	private NewsGVAdapter loaclAdapter;
	private NewsGVAdapter moreAdapter;
	
	/**
	 * X position where the indicator's last animation ended, used as the start of the next slide.
	 */
	private int currentIndicatorLeft = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		// findView must run first, since both later steps fill its views. loadSavedTabs sets loaclData
		// before the request goes out, and the reply branches on it.
		findView();
		loadSavedTabs();
		getNewDaLieiCodeXX();
	}
	private void findView() {
		findViewById(R.id.news_back).setOnClickListener(this);
		findViewById(R.id.news_changexiaolei).setOnClickListener(this);
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mhsv);
		vp = (ViewPager) findViewById(R.id.news_vp);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The page count can exceed the button count, so a button is only clicked when one
				// exists at that index. Clicking it checks it, and onCheckedChanged then sets the
				// same page again.
				if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
					try {
						((RadioButton)rg_nav_content.getChildAt(position)).performClick();
					} catch (NullPointerException aE) {
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// RadioButton 的 id 即其在 rg_nav_content 中的下标
				if (rg_nav_content.getChildAt(checkedId) != null) {
					// Slides the indicator from its previous left edge to the checked button's
					// left edge. setFillAfter keeps the indicator at the end position, because the
					// animation does not move the view's layout.
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft,
							((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(),
							0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);

					// 执行位移动画
					iv_nav_indicator.startAnimation(animation);
					for (int i = 0; i < btns.size(); ++i) {
						if (i == checkedId) {
							btns.get(i).setTextColor(getResources().getColor(R.color.txt_xzzm));
						} else {
							btns.get(i).setTextColor(getResources().getColor(R.color.gray_two));
						}
					}
					currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
					// Scrolls the strip so the checked tab lands where the third tab sits. With
					// 100 px tabs and a 1 px margin, the lefts are 0, 101, 202, 303 and 404, so
					// checking tab 4 scrolls to 404-202=202. Tabs 0 and 1 give 0-202, a negative
					// target.
					if (rg_nav_content.getChildCount() > 2) {
						mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() : 0)
								- ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);
					}
					
					// 切换Fragment
					vp.setCurrentItem(checkedId);
				}
				
			}
		});
	}
	/**
	 * Stored tab string read once in loadSavedTabs; whether it is non-empty decides how the server
	 * reply is used.
	 */
	private String loaclData;
	private void loadSavedTabs() {
		loaclData = UtilTool.getString(this, "newsbeanString");
		System.err.println("zzz"+loaclData);
		if (StrUtils.isNotNull(loaclData)) {//从本地，格式为 N_SUBID##V_SUBNAME###
			// Example: "3##Sports###7##Tech###" splits into "3##Sports" and "7##Tech"; Java drops
			// the trailing empty piece. Each entry must contain "##" followed by a name, or
			// beancontext[1] throws.
			String[] loacl = loaclData.split("###");
			for (int i = 0; i < loacl.length; i++) {
				String[] beancontext = loacl[i].split("##");
				String V_SUBNAME = beancontext[1];
				String N_SUBID = beancontext[0];
				NewsXiaoLeiBean bean = new NewsXiaoLeiBean(V_SUBNAME, N_SUBID);
				xBeans.add(bean);
			}
			setXbean();;
		}
		
	}
	/**
	 * Appends one bean per reply row, read from keys V_SUBNAME and N_SUBID; a missing key leaves
	 * that field null.
	 */
	private void getXiaoLei(List<Map<String,String>> list) {
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			String V_SUBNAME = map.get("V_SUBNAME");
			String N_SUBID = map.get("N_SUBID");
			NewsXiaoLeiBean bean = new NewsXiaoLeiBean(V_SUBNAME, N_SUBID);
			AllBeans.add(bean);
		}
	}
	/**
	 * 获得子菜单总数据
	 * */
	private void getNewDaLieiCodeXX(){
		WebServicesMap servicesParameters = new WebServicesMap();
		setData(servicesParameters, "getNewsDaLeiCodeXX");
	}
	/**
	 * Only the success callback changes state; the three error callbacks just log.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,Map<String, Object> connMap,String methodName) {
			if ("getNewsDaLeiCodeXX".equals(methodName)) {
				List<Map<String,String>> list = (List<Map<String,String>>) connMap.get("connList");
				System.err.println("zzz"+list);
				getXiaoLei(list);
				if (StrUtils.isNotNull(loaclData)) {
					// For each server category, xBeans is scanned; a matching id stops the scan,
					// and reaching the last entry without a match puts the category in MoreBeans.
					// Example: stored ids {3,7} and server ids {3,5,7} give MoreBeans {5}. The
					// tabs are not rebuilt here, because they were already built from storage.
					for (int i = 0; i < AllBeans.size(); i++) {//添加进加载更多
						NewsXiaoLeiBean bean = AllBeans.get(i);
						for (int j = 0; j < xBeans.size(); j++) {
							boolean flag = bean.getN_SUBID().equals(xBeans.get(j).getN_SUBID());
							if (flag) 
								break;
							if (j == xBeans.size()-1) {
								MoreBeans.add(bean);
								break;
							}
						}
					}
				}else{//sharedPreferences没有值
					// Nothing was stored, so every fetched category becomes a tab and none is left
					// over.
					xBeans.addAll(AllBeans);
					MoreBeans.clear();
					setXbean();
				}
				
			}
        }
		@Override
		public void getDataError(Context context, String methodName) {
			System.err.println("zzzngetDataError");
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			System.err.println("zzznetWorkError");
		}

		@Override
		public void noInfos(Context context, String methodName) {
			System.err.println("zzznoInfos");
		}
	};
	/**
	 * 
	 * @param servicesParameters  集合放置参数
	 * @param MethodNames 这个方法的名称
	 */
	private void setData(final WebServicesMap servicesParameters,final String MethodNames){
		// Without a network, the prompt screen opens and this activity finishes; the overridden
		// finish still stores whatever xBeans holds at that moment.
		if (GetNetWork.getDecideNetwork(this)) {// 有可用网络
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private void setXbean() {
		// Up to four tabs share the screen width; with more, each tab gets a quarter and the strip
		// scrolls. Example: width 1080 with 3 tabs gives 360 px each, with 6 tabs 270 px each.
		// With no tabs the width is 0.
		int width = getWidth();
		int xwidth = 0;
		if(xBeans.size() > 4){
			xwidth = width/4;
		}else if(xBeans.size()!=0){
			xwidth = width/xBeans.size();
		}
		// The strip is rebuilt from scratch on every call, so button ids restart at 0 and match
		// xBeans indexes.
		rg_nav_content.removeAllViews();
		btns.clear();
		// 滚动条
		RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator.getLayoutParams();
		cursor_Params.width = xwidth;// 初始滚动条宽度
		iv_nav_indicator.setLayoutParams(cursor_Params);
		// 创建RadioButton套件
		LayoutInflater mInflater = LayoutInflater.from(this);
		for (int i = 0; i < xBeans.size(); i++) {
			NewsXiaoLeiBean bean = xBeans.get(i);
			// 在代码里面使用inflate()来引用
			RadioButton tView = (RadioButton) mInflater.inflate(R.layout.newsradiobutton, null);
			tView.setId(i);

			// 配置文本标签的参数：宽、高 和 外边距
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(xwidth, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 1, 0);
			tView.setLayoutParams(lp);

			tView.setText(bean.getV_SUBNAME());
			tView.setGravity(Gravity.CENTER);
			tView.setTextSize(15);
			tView.setBackgroundColor(Color.WHITE);
			rg_nav_content.addView(tView);
			btns.add(tView);//存放添加的RadioButton控件
		}
		// Needs at least one tab, or get(0) throws; the dialog never removes the last remaining
		// tab.
		btns.get(0).setTextColor(getResources().getColor(R.color.txt_xzzm));
		
		// 初始化vp
		if (vpAdapter == null) {
			vpAdapter = new NewsPagerAdapter(getSupportFragmentManager(), xBeans, this);
			vp.setAdapter(vpAdapter);
		}
		vpAdapter.notifyDataSetChanged();
		vp.setCurrentItem(0);
	}

	private int getWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	private void settingShow() {
		// The dialog and its two grids are built once and reused on every later show.
		if (settingDialog == null) {
			settingDialog = new Dialog(this,R.style.Dialog_Fullscreen);
			settingDialog.setContentView(R.layout.news_xiaoleisetting);
			myGV = (GridView) settingDialog.findViewById(R.id.my_gv);
			moreGV = (GridView) settingDialog.findViewById(R.id.loacl_gv);
			settingDialog.findViewById(R.id.newsdialog_cha).setOnClickListener(this);
			loaclAdapter = new NewsGVAdapter(xBeans, this);
			moreAdapter = new NewsGVAdapter(MoreBeans, this);
			moreGV.setAdapter(moreAdapter);
			myGV.setAdapter(loaclAdapter);
			myGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Moves the tapped tab into the "more" grid, but always keeps at least one
					// tab.
					if (xBeans.size()>1) {
						NewsXiaoLeiBean bean2 = xBeans.get(position);
						MoreBeans.add(bean2);
						xBeans.remove(bean2);
						loaclAdapter.notifyDataSetChanged();
						moreAdapter.notifyDataSetChanged();
					}
				}
				
			});
			moreGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Moves the tapped category to the end of the tab list.
					NewsXiaoLeiBean bean3 = MoreBeans.get(position);
					xBeans.add(bean3);
					MoreBeans.remove(bean3);
					loaclAdapter.notifyDataSetChanged();
					moreAdapter.notifyDataSetChanged();
				}
			});
			// Tab edits reach the strip and the pager only when the dialog is dismissed, which
			// rebuilds them.
			settingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					setXbean();
				}
			});
		}
		// Refreshes both grids on every show, since MoreBeans may have been filled by the server
		// reply after the dialog was built.
		moreAdapter.notifyDataSetChanged();
		loaclAdapter.notifyDataSetChanged();
		settingDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_back:				 finish();							 		break;
		case R.id.news_changexiaolei:		 settingShow(); 				 			break;
		// This button only exists inside the dialog, so settingDialog is already set whenever it
		// is clicked.
		case R.id.newsdialog_cha:        	 settingDialog.dismiss();			 		break;
		default:													 			break;
		}
	}
    
    @Override
    public void finish() {
    	// Writes the format loadSavedTabs reads back.
    	StringBuffer buffer = new StringBuffer();
    	// Entries are written in xBeans order, so the tab order set in the dialog survives the
    	// next launch.
    	for (int i = 0; i < xBeans.size(); i++) {
    		NewsXiaoLeiBean bean = xBeans.get(i);
    		buffer.append(bean.getN_SUBID()+"##"+bean.getV_SUBNAME()+"###");
		}
    	UtilTool.storeString(this, "newsbeanString", buffer.toString());
    	super.finish();
    }
}
