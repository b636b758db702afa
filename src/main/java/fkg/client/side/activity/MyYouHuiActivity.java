/*
 * Shows the user's coupons in a list and, depending on how the screen was started, either opens a
 * coupon's merchant on tap or hands the chosen coupon back to a checkout screen. onCreate builds
 * the views and the delete dialog, and onResume reads the launch extras each time and picks
 * loadData or loadData_pay. Every remote request goes through setParam, which runs a CurrencyTask
 * whose result arrives in the wsh callbacks, told apart by method name. Those callbacks replace
 * the shared list field, refresh the adapter and rebuild listarr, which the item click handler and
 * the claim-coupon button read later.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.adapter.YouHuiAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员卡包---------优惠卷
 */
public class MyYouHuiActivity extends Activity {

	private ListView my_yhj_list;
	private ImageView iv_myyouhuiback;
	private YouHuiAdapter adapter;
	private String deptId;
	private Button delete;
	/**
	 * Static, so every instance shares it; delYHQ reads the coupon id at this index and a
	 * successful delete removes this same index from list, so it must still point at that row when
	 * the reply arrives.
	 */
	public static int pos;
	/**
	 * Rows of the coupon list on screen. The adapter starts with this empty list, and each load
	 * replaces the reference and passes the new one to adapter.notifyData. Item clicks index into
	 * it by position.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String FID;
	private List<Map<String, Object>> del_list = new ArrayList<Map<String, Object>>();
	private MyDialog del_dialog;
	private TextView tv_yhqlq;
	/**
	 * Raw type, so the N_YHID values taken from the row maps can be handed to
	 * putStringArrayListExtra without a cast.
	 */
	private ArrayList listarr = new ArrayList();
	private String ISpayment;
	private String shangjia_dept_id;
	/**
	 * Emptied before every adapter refresh on load and on delete.
	 */
	private List<String> clearedOnRefresh = new ArrayList<>();
	private String Allprice;
	private String MaiDanDiannei;
	private String SjHBDeptid;//多商家合并能用的商家的deptid
	private String SjHBTotal;//多商家合并能用的商家的Allprice
	private String[] sjdeptid;
	private String[] sjtotal;
	/**
	 * Maps each merged-checkout merchant's dept id to that merchant's total. onResume fills it and
	 * the item click reads it to test a coupon's threshold.
	 */
	private HashMap<String, Object> yhq_Total=new HashMap<String, Object>();
	private RelativeLayout rl_nodata;

	/**
	 * Receives the results of every CurrencyTask started by setParam; methodName is the web method
	 * that was called, so each branch matches one request.
	 */
	WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(MyYouHuiActivity.this, "请检查您的网络设置", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void noInfos(Context context, String methodName) {
			// An empty result shows the no-data layout in place of the list.
			rl_nodata.setVisibility(View.VISIBLE);
			my_yhj_list.setVisibility(View.GONE);
		};

		@Override
		public void getDataError(Context context, String methodName) {

		}

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {

			// The myYHQ and myYHQwhenPay replies are handled the same way. A null connList leaves
			// the previous rows and visibility unchanged.
			if ("myYHQ".equals(methodName)) {
				list = (List<Map<String, Object>>) connMap.get("connList");
				if (list != null) {
					rl_nodata.setVisibility(View.GONE);
					my_yhj_list.setVisibility(View.VISIBLE);
					if(clearedOnRefresh.size()>0){
						clearedOnRefresh.clear();
					}
					adapter.notifyData(list);

					listarr.clear();
					for (int i = 0; i < list.size(); i++) {
						// Ids are rebuilt on each load and passed to SJ_YouHui_Activity as the
						// "youhui" list.
						listarr.add(list.get(i).get("N_YHID"));
					}
				}
				
			}
			else if ("myYHQwhenPay".equals(methodName)) {
				list = (List<Map<String, Object>>) connMap.get("connList");
				if (list != null) {
					rl_nodata.setVisibility(View.GONE);
					my_yhj_list.setVisibility(View.VISIBLE);
					if(clearedOnRefresh.size()>0){
						clearedOnRefresh.clear();
					}
					adapter.notifyData(list);

					listarr.clear();
					for (int i = 0; i < list.size(); i++) {
						listarr.add(list.get(i).get("N_YHID"));
					}
				}
			}
			else if ("delUserYHQ".equals(methodName)) {
				del_list = (List<Map<String, Object>>) connMap.get("connList");
				// Only the first row's flag decides success, and only the string "true" counts.
				// Anything else shows the retry toast and leaves the list as it was.
				if (del_list != null && del_list.get(0).get("flag").equals("true")) {
					list.remove(pos);
					if(clearedOnRefresh.size()>0){
						clearedOnRefresh.clear();
					}
					adapter.notifyData(list);
				} else {
					Toast.makeText(MyYouHuiActivity.this, "删除失败，请重试！",
							Toast.LENGTH_SHORT).show();
				}
			} else if ("getDataList_souBao".equals(methodName)) {
				// Merchant lookup started by searchData; the merchant page opens only when rows
				// come back.
				List<Map<String, Object>> list_dp = (List<Map<String, Object>>) connMap
						.get("connList");
				if (list_dp != null) {
					IntentGoodsShow(list_dp);
				}
			}

		}

	};

	/**
	 * 加載商家信息
	 * 
	 * @param list_dp
	 */
	private void IntentGoodsShow(List<Map<String, Object>> list_dp) {
		// Only the first row is used. The mbid and merchant dept id are stored before GoodsShow2
		// starts.
		UtilTool.storeString(MyYouHuiActivity.this, "mbid",
				(String) list_dp.get(0).get("data_mbid"));
		UtilTool.storeString(MyYouHuiActivity.this, "sj_dept_id",
				(String) list_dp.get(0).get("data_deptId"));

		// String.valueOf turns any value into text, including null as "null". The result is stored
		// under a key built from FID, so each merchant keeps its own value.
		String iffp_value1 = String
				.valueOf(list_dp.get(0).get("iffp_value"));
		FID = (String) list_dp.get(0).get("FID");
		UtilTool.storeString(MyYouHuiActivity.this, FID + "iffp_value",
				iffp_value1);
		Intent intent = new Intent(MyYouHuiActivity.this, GoodsShow2.class);
		intent.putExtra("OP_ID_PK", (String) list_dp.get(0).get("OP_ID"));
		intent.putExtra("FID", FID);
		intent.putExtra("SHANGJIADEPT_ID",
				(String) list_dp.get(0).get("data_deptId"));
		intent.putExtra("SHANGJIAID", (String) list_dp.get(0).get("FID"));
		intent.putExtra("N_ZCFS", (String) list_dp.get(0).get("N_ZCFS"));
		intent.putExtra("OP_ID", "9");
		intent.putExtra("scf_value", (String) list_dp.get(0).get("scf_value"));
		intent.putExtra("scsj_value",
				(String) list_dp.get(0).get("scsj_value"));
		intent.putExtra("mjyf_value",
				(String) list_dp.get(0).get("mjyf_value"));
		intent.putExtra("zfzt_value",
				(String) list_dp.get(0).get("zfzt_value"));
		intent.putExtra("N_DATETYPE",
				(String) list_dp.get(0).get("N_DATETYPE"));
		// 传入是否是预约的标示
		intent.putExtra("N_DATETYPE",
				(String) list_dp.get(0).get("N_DATETYPE"));
		if (list_dp.get(0).containsKey("n_mainid")) {
			intent.putExtra("n_mainid", (String) list_dp.get(0).get("n_mainid"));
		}
		if (list_dp.get(0).containsKey("isHaveVip")) {
			intent.putExtra("isHaveVip",
					(String) list_dp.get(0).get("isHaveVip"));
		}
		if (list_dp.get(0).containsKey("FNAME1")) {
			String dizhi = ((String) list_dp.get(0).get("FNAME1"));
			if (StrUtils.isNotNull(dizhi)) {
				// The text before the first "#" is split on ":", and the second part becomes the
				// address. For example "addr:Main St#x" gives "Main St". With no ":" the extra is
				// not set.
				String[] dizhi1 = dizhi.split("#")[0].split(":");
				if (dizhi1.length > 1)
					intent.putExtra("V_DIZHI", dizhi1[1]);
			}
		}
		// 传入商家电话
		intent.putExtra("sjdh_value",
				(String) list_dp.get(0).get("sjdh_value"));
		// 传入起送价格
		intent.putExtra("qsjg_value",
				(String) list_dp.get(0).get("qsjg_value"));
		intent.putExtra("tableName", "tbl_caidan");
		intent.putExtra("layerCode", "false");
		// Same parsing as the address, but FNAME must contain ":" before its first "#". For
		// example "name:Shop#..." gives "Shop" for both NAME and shangJiaName.
		intent.putExtra("NAME", list_dp.get(0).get("FNAME").toString()
				.split("#")[0].split(":")[1]);
		intent.putExtra("shangJiaName", list_dp.get(0).get("FNAME").toString()
				.split("#")[0].split(":")[1]);
		intent.putExtra("plusminutes",
				(String) list_dp.get(0).get("n_plusminutes"));
		intent.putExtra("N_WAITTIME",
				(String) list_dp.get(0).get("N_WAITTIME"));
		intent.putExtra("picture", (String) list_dp.get(0).get("PICNAME"));
		if (list_dp.get(0).get("distance_d") != null) {
			intent.putExtra("distance",
					(String) list_dp.get(0).get("distance_d"));
		}
		if (list_dp.get(0).get("scfw_value") != null) {
			intent.putExtra("scfw_value",
					(String) list_dp.get(0).get("scfw_value"));
		}
		intent.putExtra("N_FASTORDER",
				(String) list_dp.get(0).get("N_FASTORDER"));

		// The first row alone is sent as a one-element list extra.
		ArrayList collect_list_item = new ArrayList();
		collect_list_item.add(list_dp.get(0));
		intent.putParcelableArrayListExtra("collect_list_item",
				collect_list_item);
		startActivity(intent);
	}

	/**
	 * Given to the adapter in initView.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.youhui_activity);

		deptId = UtilTool.getUserStr(this, "DEPT_ID");
		// The dialog is created once and reused. Its delete button is wired in setClick.
		del_dialog = MyDialog.createDialog(this, R.layout.del_dialog);
		delete = (Button) del_dialog.findViewById(R.id.del_btn);

		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 // The extras are read in onResume, not onCreate, so the mode is checked again and the
		 // list reloaded each time the screen returns to the foreground.
		 ISpayment = getIntent().getStringExtra("Payment_Youhui");
		 shangjia_dept_id = getIntent().getStringExtra("ShangJia_deptid");
		 Allprice = getIntent().getStringExtra("All_price");
		 MaiDanDiannei=getIntent().getStringExtra("MaiDanDiannei");
		 SjHBDeptid=getIntent().getStringExtra("SjHBDeptid");//多商家合并能用的商家deptid
		 SjHBTotal=getIntent().getStringExtra("SjHBTotal");//多商家合并能用的商家的All_price
		// Both strings are split on "&" and paired by index, so SjHBTotal needs at least as many
		// parts, in the same order. For example "12&34" and "50&80" give 12 to "50" and 34 to
		// "80". Empty dept ids are skipped.
		if (ISpayment != null && ISpayment.equals("payment_youhui")) {
			//判断是否是多商家合并结算
			if (StrUtils.isNotNull(SjHBDeptid)) {
				sjdeptid=SjHBDeptid.split("&");
				sjtotal=SjHBTotal.split("&");
				for (int i = 0; i < sjdeptid.length; i++) {
					if (StrUtils.isNotNull(sjdeptid[i])) {
						yhq_Total.put(sjdeptid[i], sjtotal[i]);
					}
				}
				// The whole "&"-joined string replaces the single merchant id, so loadData_pay and
				// the coupon-claim screen receive every merchant in the merged checkout.
				shangjia_dept_id=SjHBDeptid;
			}
			// Checkout mode loads only the coupons usable for shangjia_dept_id. Any other start
			// lists all of the user's coupons.
			loadData_pay();
		} else {
			loadData();
		}
		
	}

	@Override
	protected void onDestroy() {
		// ImageLoader.getInstance returns a process-wide singleton, so this clears the memory and
		// disk image caches and stops loading for the whole app, not just this screen.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().stop();
		super.onDestroy();
	}

	private void initView() {

		iv_myyouhuiback = (ImageView) findViewById(R.id.iv_myyouhuiback);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		my_yhj_list = (ListView) findViewById(R.id.my_yhj_list);
		// The adapter is built with the empty initial list and the click-less handler.
		adapter = new YouHuiAdapter(MyYouHuiActivity.this, list, handler, 300);
		my_yhj_list.setAdapter(adapter);
		tv_yhqlq = (TextView) findViewById(R.id.tv_yhqlq);
		// The claim button sends the ids of coupons already held, marks checkout mode and passes
		// the merchant id or the "&"-joined ids set in onResume.
		tv_yhqlq.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(MyYouHuiActivity.this,
						SJ_YouHui_Activity.class);
				intent.putStringArrayListExtra("youhui", listarr);
				intent.putExtra("Payment_Youhui", "payment_youhui");
				intent.putExtra("ShangJia_deptid", shangjia_dept_id);
				startActivity(intent);
			}
		});
		setClick();
	}

	private void setClick() {
		iv_myyouhuiback.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		my_yhj_list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int position, long arg3) {

				// Three outcomes: in checkout mode the tapped coupon is returned to the caller,
				// checked against the merged-checkout or single-merchant total, and outside
				// checkout mode its merchant or the home screen opens.
				if (ISpayment != null && ISpayment.equals("payment_youhui")) {
					//多商家合并能用的商家不为空
					if (StrUtils.isNotNull(SjHBDeptid)) {
						//根据item的商家deptid获取改商家的allprice
						String dept_id = (String) list.get(position).get("DEPT_ID");
						// Merged checkout: the coupon's DEPT_ID looks up that merchant's total in
						// yhq_Total, and an empty N_YHTJ counts as 0.
						if (StrUtils.isNotNull(dept_id)) {
							String All= (String) yhq_Total.get(dept_id);
							String price=(String) list.get(position).get("N_YHTJ");
							float n_yhtj=0;
							if (StrUtils.isNotNull(price)) {
							 n_yhtj=Float.valueOf(price);	
							}
							//判断优惠券使用的价格和allprice的大小
							if (Double.valueOf(All)>=n_yhtj) {
							Intent intent = new Intent();
							intent.putExtra("N_YHID_youhuiid",
									(String) list.get(position).get("N_YHID"));
							intent.putExtra("N_YHTJ_youhui",
									price);
							intent.putExtra("N_YHQJE_youhui",
									(String) list.get(position).get("N_YHQJE"));
							intent.putExtra("N_YHLIST", (Serializable) list);
							intent.putExtra("N_POSITION", position + "");
							// setResult only delivers the extras to the activity that started this
							// one for a result, under code 10099. The Intent's target class starts
							// nothing here.
							setResult(10099, intent);
							finish();
							}
							else {
								Toast.makeText(MyYouHuiActivity.this,
										"您的消费金额不满足此优惠券的使用条件",
										1000).show();
							}
						}
						else {
							// A coupon without DEPT_ID in merged checkout is returned with no
							// threshold check and no N_YHTJ extra.
							Intent intent;
							if (StrUtils.isNotNull(MaiDanDiannei)&&MaiDanDiannei.equals("2")) {
								intent = new Intent(
										MyYouHuiActivity.this,
										MaiDanDianNeiActivity.class);
							} else {
								intent = new Intent(
										MyYouHuiActivity.this, FKG_Payment.class);
							}
							intent.putExtra("N_YHID_youhuiid",
									(String) list.get(position).get("N_YHID"));
							intent.putExtra("N_YHQJE_youhui",
									(String) list.get(position).get("N_YHQJE"));
							intent.putExtra("N_YHLIST", (Serializable) list);
							intent.putExtra("N_POSITION", position + "");
							setResult(10099, intent);
							finish();
						}
					} else {
						// Single-merchant checkout: if Allprice is missing, empty or "null", the
						// tap does nothing.
						String price=(String) list.get(position).get("N_YHTJ");
						//单商家优惠券结算
						if (Allprice != null && !Allprice.equals("")
								&& !Allprice.equals("null")) {
							//判断是否单独使用下面是使用优惠券
							if (price != null
									&& !price.equals("")
									&& !price.equals("null")) {
								//判断消费的金额和优惠券使用的金额
								if (Double.valueOf(Allprice) >= Double
										.valueOf(price)) {
									Intent intent;
									
									if (StrUtils.isNotNull(MaiDanDiannei)&&MaiDanDiannei.equals("2")) {
										intent = new Intent(
												MyYouHuiActivity.this,
												MaiDanDianNeiActivity.class);
									} else {
										intent = new Intent(
												MyYouHuiActivity.this, FKG_Payment.class);
									}
									intent.putExtra("N_YHID_youhuiid",
											(String) list.get(position)
													.get("N_YHID"));
									intent.putExtra("N_YHTJ_youhui",
											price);
									intent.putExtra("N_YHQJE_youhui",
											(String) list.get(position).get(
													"N_YHQJE"));
									setResult(10099, intent);
									finish();
								} else {
									Toast.makeText(MyYouHuiActivity.this,
											"您的消费金额不满足此优惠券的使用条件", 1000)
											.show();
								}
							} else {
								// A coupon with no threshold is returned with N_YHTJ set to "0".
								Intent intent;
								if (StrUtils.isNotNull(MaiDanDiannei)&&MaiDanDiannei.equals("2")) {
									intent = new Intent(
											MyYouHuiActivity.this,
											MaiDanDianNeiActivity.class);
								} else {
									intent = new Intent(
											MyYouHuiActivity.this, FKG_Payment.class);
								}
								intent.putExtra("N_YHID_youhuiid",
										(String) list.get(position)
												.get("N_YHID"));
								intent.putExtra("N_YHTJ_youhui",
										"0");
								intent.putExtra("N_YHQJE_youhui",
										(String) list.get(position).get(
												"N_YHQJE"));
								setResult(10099, intent);
								finish();
							}
						}
					}
				} else {
					// Outside checkout mode, a coupon tied to a merchant opens that merchant
					// through searchData. Any other coupon goes to the home screen.
					String detp_id = (String) list.get(position).get("DEPT_ID");
					if (StrUtils.isNotNull(detp_id)) {
						searchData(detp_id);
					} else {
						IntentShouYe();
					}
				}

			}
		});
		//删除领取的优惠券
		delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog is closed before the request starts.
				if (del_dialog.isShowing()) {
					del_dialog.dismiss();
				}
				delYHQ();
			}
		});

	}

	/**
	 * 回到首页
	 */
	private void IntentShouYe() {
		// Opens the home tab at index 0 and closes this screen.
		Intent intent = new Intent(this, HomeTabLiang.class);
		intent.putExtra("currentIndex", 0);
		startActivity(intent);
		finish();

	}

	public void searchData(String sj_dept_id) {
		// The parameters are put in a fixed sequence with repeated type keys. sj_dept_id is passed
		// twice, once early and once after the page size of 150.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", 1);

		servicesParameters.put("Integer", "0");
		// 根据deptId获取商家信息
		servicesParameters.put("Integer", 1);
		servicesParameters.put("String", null);
		servicesParameters.put("String", sj_dept_id);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);

		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", "1#asc");
		servicesParameters.put("String", "附近不限距离");
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		// 每页几条
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", sj_dept_id);

		setParam(servicesParameters, "getDataList_souBao");

	}

	private synchronized void delYHQ() {
		// The progress shown here is hidden by setParam when there is no network.
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap param = new WebServicesMap();
		// Parses the N_YHID of the row at pos as an int, so the id must be numeric text.
		param.put("Integer", Integer.parseInt(list.get(pos).get("N_YHID").toString()));
		param.put("String", deptId);
		setParam(param, "delUserYHQ");
	}

	private void setParam(WebServicesMap servicesParameters, String MethodNames) {
		// Without a network, the progress is hidden, NetworkPromptActivity opens and this screen
		// finishes, so no callback in wsh runs.
		if (GetNetWork.getDecideNetwork(this)) {

			// The task gets the method name, the parameters and wsh, and its result comes back
			// through wsh's callbacks.
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
			}.execute();

		} else {
			ProgressUtil.hide();
			Intent intentd = new Intent(this, NetworkPromptActivity.class);
			startActivity(intentd);
			finish();
		}

	}

	/**
	 * Browsing mode sends an empty merchant id, unlike loadData_pay.
	 */
	private synchronized void loadData() {
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap param = new WebServicesMap();
		param.put("String", deptId);
		param.put("String", "");
		param.put("Integer", "88");
		setParam(param, "myYHQ");
	}
	/**
	 * Used in checkout mode. shangjia_dept_id may hold one merchant id or several joined by "&".
	 */
	private synchronized void loadData_pay() {
		// Same request layout as loadData, but with the merchant id or ids and the myYHQwhenPay
		// method.
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap param = new WebServicesMap();
		param.put("String", deptId);
		param.put("String", shangjia_dept_id);
		param.put("Integer", "88");
		setParam(param, "myYHQwhenPay");
	}


}
