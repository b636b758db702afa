/*
 * Shows the signed-in user's points screen, with a header (name, level label, level badge, and a
 * bar of points toward the next level) and a list of shops loaded from the
 * "getConvertibilityShoperList" web service. onCreate calls findView, which reads cached profile
 * strings through getUserInfo, builds the adapter and header, then sends the shop request. The
 * response arrives in wsh.successGetInfos, which replaces the shared list field and pushes it to
 * the adapter. Tapping a row reads that same list, stores some of the row's values through
 * UtilTool, and opens GoodsShow2 with the row's fields as extras.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.gs.adapter.IntegralShopAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyIntegral extends Activity implements View.OnClickListener{
	private SharedPreferences settings;
	/**
	 * Used only in noInfos, to blank two keys of the "user_info" preferences.
	 */
	private SharedPreferences.Editor editor;
	private ImageView back,head_img,head_integral_level_bg_detail;
	/**
	 * These profile strings are filled by getUserInfo; the header texts below are set once in
	 * findView from the values read at that time.
	 */
	private String user_id="";
	private String dept_id="";
	private String n_roleid="";
	private String user_name="";
	private String v_yhpj="";
	private String next_pjtj="";
	private String totalIntegral="";
	private String next_yhpj="";
	private RelativeLayout head_integral_prossbar,head_lay,head_integral_prossbar_current;
	private TextView head_integral_level_label,head_integral_username,head_integral_grad_explain,my_integral_compare,zanwu;
	private ListView integral_shop_list;
	/**
	 * Null until the first successful response; each later response replaces the whole list
	 * instead of appending to it.
	 */
	private List<Map<String, Object>> list;
	private IntegralShopAdapter adapter;
	/**
	 * Post-incremented on each request, so the first request sends 0, the next 1, and so on.
	 */
	private int page = 0;
	private int pageCount = 20;
	private RequestQueue requestQueue;
	private WebServicesMap servicesParameters;
	/**
	 * Callbacks branch on methodName, so one handler can serve several service calls.
	 */
	private WebServicesHandler wsh=new WebServicesHandler(this) {
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			if ("getConvertibilityShoperList".equals(methodName)) {
				list = (List<Map<String, Object>>)connMap.get("connList");
				System.out.println("=========listlist+++++====>>>"+String.valueOf(list));
				// The first row is treated as a marker, not a shop, when it carries a key named
				// after the method.
				if(list!=null&&!list.get(0).containsKey("getConvertibilityShoperList")){
					integral_shop_list.setVisibility(View.VISIBLE);
					zanwu.setVisibility(View.GONE);
					adapter.notifyData(list);
				}
			}
		}
		@Override
		public void netWorkError(Context context, String methodName) {

		}

		@Override
		public void noInfos(Context context, String methodName) {
			// This activity never issues "getShzt_SouBao" itself; the branch clears the review
			// status and application time when that call reports no data.
			if ("getShzt_SouBao".equals(methodName)) {
				editor.putString("USER_SJSHZT", ""); // 审核状态
				editor.putString("USER_LSSJ", ""); // 申请时间
				editor.commit();
			}

		}
		@Override
		public void getDataError(Context context, String methodName) {}
	};

	/**
	 * Passed to the adapter, but it has no cases, so every message it receives is ignored.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				default:
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myintegral);
		// 注册销毁Activity
		MapApps.addActivity(this);
		settings = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		editor = settings.edit();
		findView();
	}

	public void findView() {
		back = (ImageView) findViewById(R.id.iv_integralback);
		back.setOnClickListener(this);
		head_img = (ImageView) findViewById(R.id.my_head_img_detail);
		head_lay = (RelativeLayout) findViewById(R.id.head_lays_detail);
		head_integral_prossbar = (RelativeLayout) findViewById(R.id.head_integral_prossbar);
		head_integral_level_label = (TextView) findViewById(R.id.head_integral_level_label_detail);
		head_integral_username = (TextView) findViewById(R.id.head_integral_username);
		head_integral_grad_explain = (TextView) findViewById(R.id.head_integral_grad_explain);
		head_integral_level_bg_detail = (ImageView) findViewById(R.id.head_integral_level_bg_detail);
		integral_shop_list = (ListView) findViewById(R.id.integral_shop_list);
		zanwu = (TextView) findViewById(R.id.zanwu);
		// Must run before the adapter is built, because n_roleid is passed to its constructor.
		getUserInfo();
		adapter = new IntegralShopAdapter(this,list,handler,300,n_roleid);
		integral_shop_list.setAdapter(adapter);
		head_integral_username.setText(user_name);
		head_integral_level_label.setText(v_yhpj);
		int total = 0;
		// The subtraction runs only when both strings look usable and the threshold is not "0";
		// otherwise total stays 0. For example, next_pjtj "500" and totalIntegral "320" give 180
		// points still needed. parseInt throws on any other non-numeric text.
		if(totalIntegral!=null&&!totalIntegral.equals("")&&!totalIntegral.equals("null")&&next_pjtj!=null&&!next_pjtj.equals("")&&!next_pjtj.equals("null")&&!next_pjtj.equals("0")){
			total= Integer.parseInt(next_pjtj)-Integer.parseInt(totalIntegral);
		}
		// A negative gap means the points already exceed the next threshold, which is shown as the
		// top level.
		if(total<0){
			head_integral_grad_explain.setText("您已成为会员最高等级");
		}else{
			head_integral_grad_explain.setText("还差"+total+"积分到达"+next_yhpj);
		}
		// 获取当前进度条的长度
		int	    totalwidth = head_integral_prossbar.getLayoutParams().width;
		int currentWidth = 0;
		if(totalIntegral!=null&&!totalIntegral.equals("")&&!totalIntegral.equals("null")&&next_pjtj!=null&&!next_pjtj.equals("")&&!next_pjtj.equals("null")&&!next_pjtj.equals("0")){
			// Multiplying before dividing keeps integer precision; with a width of 400,
			// 320*400/500 gives 256.
			currentWidth = Integer.parseInt(totalIntegral)*totalwidth/Integer.parseInt(next_pjtj);
		}
		// A zero result, whether from no points or a failed guard, is raised to 1 so the fill view
		// still gets a positive width.
		if(currentWidth==0){
			currentWidth=1;
		}

		System.out.println("+++currentWidth===="+currentWidth);
		System.out.println("+++currentWidth1===="+head_integral_prossbar.getMeasuredHeight());
		// The fill view takes the bar's height and is added before the label, so the
		// "points/threshold" text draws on top of it.
		head_integral_prossbar_current = new RelativeLayout(this);
		head_integral_prossbar_current.setLayoutParams(new RelativeLayout.LayoutParams(currentWidth,head_integral_prossbar.getLayoutParams().height));
		head_integral_prossbar_current.setBackgroundColor(getResources().getColor(R.color.txt_xzzm));
		my_integral_compare = new TextView(this);
		my_integral_compare.setText(totalIntegral+"/"+next_pjtj);
		my_integral_compare.setTextColor(Color.WHITE);
		my_integral_compare.setTextSize(10);

		head_integral_prossbar.addView(head_integral_prossbar_current);
		head_integral_prossbar.addView(my_integral_compare);
		// Each known level label picks its badge drawable; any other label leaves the badge from
		// the layout unchanged.
		if("注册用户".equals(v_yhpj)){
			head_integral_level_bg_detail.setBackgroundResource(R.drawable.zhucehuiyuan);
		}else if("铜牌用户".equals(v_yhpj)){
			head_integral_level_bg_detail.setBackgroundResource(R.drawable.tongpaihuiyuan);;
		}else if("银牌用户".equals(v_yhpj)){
			head_integral_level_bg_detail.setBackgroundResource(R.drawable.yinpaihuiyuan);
		}else if("金牌用户".equals(v_yhpj)){
			head_integral_level_bg_detail.setBackgroundResource(R.drawable.jinpaihuiyuan);
		}else if("钻石用户".equals(v_yhpj)){
			head_integral_level_bg_detail.setBackgroundResource(R.drawable.zuanshihuiyuan);
		}
		String head_url_old = UtilTool.getUserStr(this, "head_url");
		ImgUtil.imgHead(head_url_old,head_img,R.drawable.myself_head_img1);
		head_lay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// An empty user id is treated as not logged in, so the login screen opens instead
				// of the profile.
				if(user_id==null||"".equals(user_id)){
					Toast.makeText(MyIntegral.this, "请先登录！", Toast.LENGTH_SHORT).show();
					intentLogin();
				}else{
					Intent intent = new Intent(MyIntegral.this, PersonalDataActivity.class);
					startActivity(intent);
				}

			}
		});

		// Sent once here; page has already advanced when the response arrives.
		getConvertibilityShoperList();
		integral_shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
							long arg3) {
						// The tapped position indexes the list from the latest response, so the
						// row matches what the adapter was last given.
						if (list != null) {
							UtilTool.storeString(MyIntegral.this, "G_latitude_new",
									(String) list.get(pos).get("Y_POINT"));
							UtilTool.storeString(MyIntegral.this, "G_longitude_new",
									(String) list.get(pos).get("X_POINT"));
							UtilTool.storeString(MyIntegral.this, "sj_dept_id",
									(String) list.get(pos).get("data_deptId"));
							UtilTool.storeString(MyIntegral.this, "mbid",
									(String) list.get(pos).get("data_mbid"));
							String iffp_value1 = String.valueOf(list.get(pos).get("iffp_value"));
							String FID = (String) list.get(pos).get("FID");
							// Keyed by the shop's FID so each shop keeps its own value.
							UtilTool.storeString(MyIntegral.this,FID+"iffp_value", iffp_value1);
						    Intent gooint =new Intent(MyIntegral.this, GoodsShow2.class);
						    gooint.putExtra("scf_value" , (String)list.get(pos).get("scf_value"));
							gooint.putExtra("scsj_value" , (String)list.get(pos).get("scsj_value")); //首次不超过多少分钟执行首次起送价格
							gooint.putExtra("mjyf_value" , (String)list.get(pos).get("mjyf_value")); //多少金额免配送费
							gooint.putExtra("scf_value" , (String)list.get(pos).get("scf_value")); 	//首次配送费
							gooint.putExtra("zfzt_value" , (String)list.get(pos).get("zfzt_value")); 	//支付状态
							gooint.putExtra("sjdh_value" , (String)list.get(pos).get("sjdh_value"));  //电话号码
							gooint.putExtra("qsjg_value" , (String)list.get(pos).get("qsjg_value")); 	 //起送价格
							gooint.putExtra("N_ZCFS" , (String)list.get(pos).get("N_ZCFS")); 	 //点餐方式
							gooint.putExtra("N_FASTORDER" , (String)list.get(pos).get("N_FASTORDER")); 	 //是否支持闪选
							gooint.putExtra("distance" , (String)list.get(pos).get("distance_d"));
							gooint.putExtra("scfw_value" , (String)list.get(pos).get("scfw_value"));
							gooint.putExtra("N_DATETYPE" , (String)list.get(pos).get("N_DATETYPE"));
							if(list.get(pos).containsKey("n_mainid")){
								gooint.putExtra("n_mainid" ,  (String)list.get(pos).get("n_mainid"));
							}
							if(list.get(pos).containsKey("isHaveVip")){
								gooint.putExtra("isHaveVip" , (String)list.get(pos).get("isHaveVip"));
							}
							if(list.get(pos).containsKey("FNAME1")){
								String dizhi=(String)list.get(pos).get("FNAME1");
								if(StrUtils.isNotNull(dizhi)){
									// Keeps the text before the first '#', splits it on ':' and
									// uses the second piece; for example "addr:Main St#x" gives
									// "Main St". Without a ':' nothing is added.
									String[] dizhis=dizhi.split("#")[0].split(":");
									if(dizhis.length>1){
										gooint.putExtra("V_DIZHI", dizhis[1]);
									}
								}
							}
							gooint.putExtra("n_plusminutes", (String) list.get(pos).get("n_plusminutes"));
							gooint.putExtra("N_WAITTIME", (String)list.get(pos).get("N_WAITTIME")); 	 //等待时间和就餐时间之和
							gooint.putExtra("FID" ,(String) list.get(pos).get("FID") );

							gooint.putExtra("OP_ID_PK" ,(String) list.get(pos).get("OP_ID")  );
							gooint.putExtra("roleId", n_roleid);
							// Wraps the single row map in a raw ArrayList so it can be sent with
							// putParcelableArrayListExtra.
							ArrayList collect_list_item = new ArrayList(); 	// 已收藏的列表
							collect_list_item.add(list.get(pos));
							gooint.putParcelableArrayListExtra("collect_list_item", collect_list_item);
							// Parsed the same way as FNAME1, but without a containsKey check, so
							// the row is expected to carry FNAME.
							String[] names = list.get(pos).get("FNAME").toString().split("#")[0].split(":");
							if(names.length>1){
								gooint.putExtra("shangJiaName", names[1]);
							}
							gooint.putExtra("SHANGJIADEPT_ID", (String) list.get(pos).get("data_deptId"));
							gooint.putExtra("SHANGJIAID",(String) list.get(pos).get("FID"));
							gooint.putExtra("tableName", "tbl_meishi");
							startActivity(gooint);
						}
					}
				});

	}
	
	/**
	 * Seven values are put under type-name keys in a fixed order: page, page size, two nulls, 300,
	 * dept_id and user_id; keep this order when changing the call. The 300 matches the value given
	 * to the adapter.
	 */
	private synchronized void getConvertibilityShoperList() {
		
		ProgressUtil.show(this, R.string.loading);
		servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", page++);
		servicesParameters.put("Integer", pageCount);
		servicesParameters.put("String",null);
		servicesParameters.put("String",null);
		servicesParameters.put("Integer",300);
		servicesParameters.put("String",dept_id);
		servicesParameters.put("String",user_id);
		// When offline, the progress dialog shown above is hidden here and the network prompt
		// screen opens; no request is sent.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getConvertibilityShoperList",servicesParameters, wsh,this) {

			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the back arrow is handled; it closes this screen.
		switch (v.getId()) {
		// 返回按钮
		case R.id.iv_integralback:
			finish();
			break;
		default:

			break;
		}
	}
	// 转到登录页面
	private void intentLogin() {
		Intent in = new Intent(MyIntegral.this, Login.class);
		startActivity(in);
	}

	// 获取用户数据
	@Override
	protected void onResume() {
		super.onResume();
		getUserInfo();
	}
	
   //获取用户信息全局变量，数据存储
		private void getUserInfo() {
			// Every field is reread from the stored user strings on each call.
			user_id = UtilTool.getUserStr(this, "USER_ID");
			dept_id= UtilTool.getUserStr(this, "DEPT_ID");
			n_roleid= UtilTool.getUserStr(this, "N_ROLEID");
			user_name = UtilTool.getUserStr(this, "USER_NAME");
			v_yhpj = UtilTool.getUserStr(this, "v_yhpj");
			next_pjtj = UtilTool.getUserStr(this, "next_pjtj");
			totalIntegral = UtilTool.getUserStr(this, "totalIntegral");
			next_yhpj = UtilTool.getUserStr(this, "next_yhpj");
			
		}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销Activity
		MapApps.removeActivity(this);
	}
}
