/*
 * Search entry screen. On create it reads the user ids and the screen size, binds the views, then
 * asks the web service method "searchWord" for suggested keywords, which the handler turns into
 * clickable tags in the first flow layout. On every resume it rebuilds the second flow layout from
 * a locally stored history string. Pressing enter or search in the box, or tapping any tag, moves
 * the word to the front of the '#'-separated history and opens a results screen picked by the
 * current search type. Two popups are built on first show and report their clicks to this
 * activity: one switches the type, the other jumps to home tabs.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.FlowLayout;

import java.util.List;
import java.util.Map;

/**
 * The activity is the single listener for editor actions and for every click, including tags and
 * popup rows, and onClick tells them apart by view id.
 */
public class FKG_SPSouSuo_newActitvity extends Activity implements OnEditorActionListener, OnClickListener {
	private ImageView iv_search_clear;
	private ImageView iv_search_show;
	private EditText et_entry;
	private FlowLayout flowLayout;
	private TextView tv_sandian;
	private PopupWindow pop;
	/**
	 * Screen size in pixels, filled by Initwidth and used only to place the two popups.
	 */
	private int width;
	private int Height;
	
	private LinearLayout goodslinear_top;
	
	private LinearLayout linear_searchtext;
	private TextView tv_serachtext;
	
	//宝贝、店铺popwindow
	private LinearLayout pop_linearbaobei;
	private LinearLayout pop_lineardianpu;
	private PopupWindow popdp;
	private FlowLayout flowlayout2;
	/**
	 * True while suggested tags are meant to be shown; the toggle icon flips it, and the web
	 * service handler sets it from the response.
	 */
	private boolean isSearch = true;
	
	
	private String dept_id;
	private String user_id;
	private int page = 0;
	private int count = 15;
	
	private int index=1;  //用于标记当前搜索的是宝贝还是店铺（1宝贝，2店铺）
	public String tableName = "tbl_meishi";//需要查询的表的名字
	private final int ADAPTER_REFUSH = 123;
	private Handler handler = new Handler(){
            public void handleMessage(Message msg) {
                switch(msg.what){
                case ADAPTER_REFUSH:
                    break;
                }
            }
            
        };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fkg_spsousuo_new);
		// findView must run before searchWord, because the asynchronous reply writes to flowLayout
		// and iv_search_show.
		getUser_2();
		Initwidth();
		findView();
		searchWord();
	}
	private void Initwidth() {
		DisplayMetrics dm2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm2);
        width = dm2.widthPixels;
        Height=dm2.heightPixels;
	}
	/**
	 * Clears flowlayout2, then adds one tag per '#'-separated entry, newest first because Savestr
	 * prepends; for example "shoes#hat" gives two tags. An empty stored value leaves the layout
	 * empty, which is how clearing the history works.
	 */
	public  void Initflow(){
		String strnew = UtilTool.getString(this, "SouSuoCi");
		if (flowlayout2.getChildCount() > 0) {
			flowlayout2.removeAllViews();
		}
		if (StrUtils.isNotNull(strnew)) {
			String[] text = strnew.split("#");
			for (int i = 0; i < text.length; i++) {
					addText2(text[i]);
			}
		} else {
			return;
		}
	}
	/**
	 * Builds a single-line tag 30dp high, with 10dp side margins and 13dp padding, and adds it to
	 * the suggestion layout; id 444 routes its click to the search branch of onClick.
	 */
	private void addText(String text) {
		int ranHeight = dip2px(this, 30);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ranHeight);
		lp.setMargins(dip2px(this, 10), 0, dip2px(this, 10), 0);
		TextView tv = new TextView(this);
		tv.setPadding(dip2px(this, 13), 0, dip2px(this, 13), 0);
		// Math.random()*3 gives 0, 1 or 2, so colors and bgcolors must keep at least three
		// entries.
		int index = (int) (Math.random() * 3);
		tv.setTextColor(Color.parseColor(colors[index]));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setLines(1);
		tv.setId(444);
		int index2 = (int) (Math.random() * 3);
		tv.setBackgroundResource(bgcolors[index2]);
		tv.setOnClickListener(this);
		flowLayout.addView(tv, lp);
	}
	/**
	 * Same tag as addText, but added to the history layout.
	 */
	private void addText2(String text) {
		int ranHeight = dip2px(this, 30);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ranHeight);
		lp.setMargins(dip2px(this, 10), 0, dip2px(this, 10), 0);
		TextView tv = new TextView(this);
		tv.setPadding(dip2px(this, 13), 0, dip2px(this, 13), 0);
		int index_color = (int) (Math.random() * 3);
		tv.setTextColor(Color.parseColor(colors[index_color]));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setLines(1);
		tv.setId(444);
		int index_bg = (int) (Math.random() * 3);
		tv.setBackgroundResource(bgcolors[index_bg]);
		tv.setOnClickListener(this);
		flowlayout2.addView(tv, lp);
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	@Override
	protected void onResume() {
		super.onResume();
		//加载搜索词
		Initflow();
	}
	private void findView() {
		findViewById(R.id.shangpinsousuo_back).setOnClickListener(this);
		
		et_entry = (EditText) findViewById(R.id.et_entry);
		et_entry.setOnEditorActionListener(this);
		flowLayout = (FlowLayout) findViewById(R.id.flowlayout);
		flowlayout2 = (FlowLayout) findViewById(R.id.flowlayout2);
		iv_search_show = (ImageView) findViewById(R.id.iv_search_show);
		iv_search_show.setOnClickListener(this);
		iv_search_clear = (ImageView) findViewById(R.id.iv_search_clear);
		iv_search_clear.setOnClickListener(this);
		
		tv_sandian= (TextView) findViewById(R.id.tv_sandian);
		tv_sandian.setOnClickListener(this);
		goodslinear_top = (LinearLayout) findViewById(R.id.goodslinear_top);
		//搜索类型选择器
		linear_searchtext=(LinearLayout) findViewById(R.id.linear_searchtext);
		linear_searchtext.setOnClickListener(this);
		tv_serachtext=(TextView) findViewById(R.id.tv_serachtext);
		
	}
	/**
	 * Chosen at random by addText and addText2; every entry is currently the same.
	 */
	String[] colors = { "#666666", "#666666", "#666666"};
	int[] bgcolors = { R.drawable.fkg_bg_corner_flow,
			R.drawable.fkg_bg_corner_flow, R.drawable.fkg_bg_corner_flow };
	
	//获取userInfo
    private void getUser_2(){
    	user_id=UtilTool.getUserStr(this, "USER_ID");
        dept_id=UtilTool.getUserStr(this, "DEPT_ID");
    	
    }
	/**
	 * Sends one parameter, named "String", with an empty value; the method name is also the key
	 * the handler matches on.
	 */
	private void searchWord() {
		// 参数设置
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", "");
		// 参数--（调用方法名）--嵌套相关操作
		setData(servicesParameters, "searchWord");
	}
    
    /**
     * With a network, a CurrencyTask runs the call and reports to wsh with the method name.
     * Without one, it hides any progress indicator and opens NetworkPromptActivity, and no request
     * is made.
     */
    private void setData(WebServicesMap servicesParameters,String MethodNames){
		// 是否有网络
		if (GetNetWork.getDecideNetwork(this)) {
			// 访问线程
			CurrencyTask asyncTaskNotice = new CurrencyTask(MethodNames,
					servicesParameters, wsh, this) {
			};
			asyncTaskNotice.execute();
		} else {
			ProgressUtil.hide();
			// 没有网络
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
    }
    
    
	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String method) {
			if ("searchWord".equals(method)) {
			@SuppressWarnings("unchecked")
			List<Map<String,String>> list=(List<Map<String, String>>) connMap.get("connList");		
			System.out.println("======list==searchWord==>>>"+list);
			// A list whose text contains "searchWord" is treated as having no suggestions: the tag
			// area is hidden and the icon shows the hidden state. Otherwise the tags are rebuilt
			// from scratch.
			if(!(list.toString().contains("searchWord")))
			{
				if(flowLayout.getChildCount()>0)
				{
					flowLayout.removeAllViews();		
				}
				for(int i=0; i<list.size(); i++){	
					addText(list.get(i).get("SEARCH_KEYWORD"));
				}
				// This sets the flag and icon to "shown" but leaves the layout's visibility
				// unchanged.
				isSearch=true;
				iv_search_show.setBackgroundResource(R.drawable.search_show);
				
			}
			else{
				iv_search_show.setBackgroundResource(R.drawable.search_hide);
				flowLayout.setVisibility(View.GONE);
				isSearch = false;
			}
		}
		}
		// The failure callbacks only print; the screen keeps whatever tags it already had.
		@Override
		public void netWorkError(Context context, String method) {
			System.out.println("=========netWorkError");
		}

		@Override
		public void getDataError(Context context, String method) {
			System.out.println("=========getDataError");
		}

		@Override
		public void noInfos(Context context, String method) {
			System.out.println("=========noInfos");
		}
	};

	
	//将当前的搜索词按照从新到旧的顺序存在文件里面
	public String withoutWord(String history, String word) {
		String rest = "";
		String[] text = history.split("#");
		for (int i = 0; i < text.length; i++) {
			if (!word.equals(text[i])) {
				rest += (rest.equals("") ? "" : "#") + text[i];
			}
		}
		return rest;
	}

	/**
	 * Moves the word to the front without duplicates: stored "b#c" saving "c" becomes "c#b".
	 * Saving "a" over "a" stores "a#", and split in Initflow drops the trailing empty entry.
	 */
	public void Savestr(String string) {
		String strnew = "";
		strnew = UtilTool.getString(this, "SouSuoCi");
		if (StrUtils.isNotNull(strnew)) {
			String str = withoutWord(strnew, string);
			strnew = string + "#" + str;
		} else {
			strnew = string;
		}
		UtilTool.storeString(this, "SouSuoCi", strnew);
	}

	/**
	 * 搜索框的回车键或搜索键
	 */
	@Override
	public boolean onEditorAction(TextView arg0, int actionid, KeyEvent event) {
		boolean ishide = false;
		if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				|| actionid == EditorInfo.IME_ACTION_SEARCH) {
			String string = et_entry.getText().toString();
			// A hardware enter sends both down and up; accepting only ACTION_DOWN, or a null event
			// from the soft keyboard, runs one search per press.
			if (StrUtils.isNotNull(string) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
			Savestr(string);
			Initsousuo(string);
			}
			
			ishide = true;
		}
		return ishide;
	}
	/**
	 * When index is 2, it opens the shop screen with the extra "dianpusearch"; any other value
	 * opens the goods screen with "shangpinsearch".
	 */
	public void Initsousuo(final String text){
		switch (index) {
		default:
			Intent intent=new Intent(FKG_SPSouSuo_newActitvity.this,FKGShangPinSouSuo_newActitvity.class);
			intent.putExtra("shangpinsearch", text);
			startActivity(intent);
			break;
		case 2:
			Intent intent2=new Intent(FKG_SPSouSuo_newActitvity.this,FKG_JingPinDianPuActivity.class);
			intent2.putExtra("dianpusearch", text);
			startActivity(intent2);
			break;
		}
	}

	/**
	 * Called once from showPopdp; the two row fields are set only here, so their click cases can
	 * run only after the popup has been shown.
	 */
	private void initPopdp() {
		View contentView = getLayoutInflater().inflate(R.layout.pop_shangpinanddianpu, null);
		popdp = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popdp.setOutsideTouchable(true);
		popdp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 让popwindow获取焦点  
		popdp.setFocusable(true); 
		pop_linearbaobei=(LinearLayout) contentView.findViewById(R.id.pop_linearbaobei);
		pop_lineardianpu=(LinearLayout) contentView.findViewById(R.id.pop_lineardianpu);
		
		pop_linearbaobei.setOnClickListener(this);
		pop_lineardianpu.setOnClickListener(this);
	}
	/**
	 * Null check is needed because the popup may never have been built.
	 */
	private void hidePopdp() {
		if (popdp != null) {
			if (popdp.isShowing()) {
				popdp.dismiss();
			}
		}
	}
	private void showPopdp() {
		if (popdp == null) {
			initPopdp();
		}
		// popwindow显示的位置
		popdp.showAtLocation(goodslinear_top, Gravity.TOP, -width/2+100, 220);
	}

	/**
	 * 初始话 pop
	 */
	private void initPop() {
		// Rows are local and handed to this activity as listener; the popup is kept in pop and
		// reused.
		View contentView = getLayoutInflater().inflate(R.layout.pop_sandian, null);
		pop = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setAnimationStyle(R.style.AnimMenu); //设置动画效果
		// 让popwindow获取焦点  
		pop.setFocusable(true); 
		LinearLayout pop_linearshouye=(LinearLayout) contentView.findViewById(R.id.pop_linearshouye);
		LinearLayout pop_linearsousuo=(LinearLayout) contentView.findViewById(R.id.pop_linearsousuo);
		LinearLayout pop_linearwodeshangcheng=(LinearLayout) contentView.findViewById(R.id.pop_linearwodeshangcheng);
		LinearLayout pop_linearxiaoxi=(LinearLayout) contentView.findViewById(R.id.pop_linearxiaoxi);
		LinearLayout pop_lineargouwuche=(LinearLayout) contentView.findViewById(R.id.pop_lineargouwuche);

		pop_linearshouye.setOnClickListener(this);
		pop_linearsousuo.setOnClickListener(this);
		pop_linearwodeshangcheng.setOnClickListener(this);
		pop_linearxiaoxi.setOnClickListener(this);
		pop_lineargouwuche.setOnClickListener(this);
	}
	private void hidePop() {
		if (pop != null) {
			if (pop.isShowing()) {
				pop.dismiss();
			}
		}
	}

	private void showPop() {
		if (pop == null) {
			initPop();
		}
		// popwindow显示的位置
		pop.showAtLocation(goodslinear_top, Gravity.TOP, width-200, 150);
	}
	@Override
	public void onClick(View v) {
		String text;
		switch (v.getId()) {
		// Tags from both flow layouts share id 444 and search exactly like the editor: save, then
		// open results.
		case 444:
			text=((TextView) v).getText().toString();
			Savestr(text);
			Initsousuo(text);
			System.out.println("======text===<<<"+text);
			break;
		case R.id.shangpinsousuo_back://返回
			finish();
			break;
		case R.id.tv_sandian://更多
			showPop();
			break;
		case R.id.linear_searchtext://选择搜索类型
			showPopdp();
			break;
		case R.id.iv_search_show://显示搜索词
			// Only visibility changes; the tags stay in place, so showing them again needs no
			// request.
			if (isSearch){
				isSearch=false;
				iv_search_show.setBackgroundResource(R.drawable.search_hide);
				flowLayout.setVisibility(View.GONE);
			}
			else{
				isSearch=true;
				iv_search_show.setBackgroundResource(R.drawable.search_show);
				flowLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_search_clear://清除搜索词
			// Storing an empty string makes Initflow clear the history tags and add none.
			UtilTool.storeString(FKG_SPSouSuo_newActitvity.this, "SouSuoCi", "");
			Initflow();
			break;
		case R.id.pop_linearshouye://跳转到首页
			hidePop();
			// Each menu row opens HomeTabLiang at a tab index (0, 4, 2 or 3) and finishes this
			// screen.
			Intent intentq=new Intent(this, HomeTabLiang.class);
			intentq.putExtra("currentIndex", 0);
			startActivity(intentq);
			finish();
			break;
		case R.id.pop_linearsousuo://搜索
			// The user is already on the search screen, so this row only closes the menu.
			hidePop();
			break;
		case R.id.pop_linearwodeshangcheng://我的商城
			hidePop();
			Intent intenta=new Intent(this, HomeTabLiang.class);
			intenta.putExtra("currentIndex", 4);
			startActivity(intenta);
			finish();
			
			break;
		case R.id.pop_linearxiaoxi://X消息
			hidePop();
			Intent intentx=new Intent(this, HomeTabLiang.class);
			intentx.putExtra("currentIndex", 2);
			startActivity(intentx);
			finish();
			break;
		case R.id.pop_lineargouwuche://购物车
			hidePop();
			Intent intentc=new Intent(this, HomeTabLiang.class);
			intentc.putExtra("currentIndex", 3);
			startActivity(intentc);
			finish();
			break;
		case R.id.pop_linearbaobei://宝贝
			// Type 1 sends searches to goods; the label and row highlight follow the choice, and
			// the other row is reset to transparent.
			index=1;
			tv_serachtext.setText("宝贝");
			pop_linearbaobei.setBackgroundColor(getResources().getColor(R.color.fkg_sousuo_xuanzhong));
			pop_lineardianpu.setBackgroundColor(Color.TRANSPARENT);
			hidePopdp();
			break;
		case R.id.pop_lineardianpu://店铺
			// Type 2 sends searches to shops.
			index=2;
			tv_serachtext.setText("店铺");
			pop_lineardianpu.setBackgroundColor(getResources().getColor(R.color.fkg_sousuo_xuanzhong));
			pop_linearbaobei.setBackgroundColor(Color.TRANSPARENT);
			hidePopdp();
			break;

		default:

			break;
		}
	}

}
