/*
 * Shows the user's saved items grouped by shop, loaded page by page from the getMyShopCar_fkg
 * service, and lets the user tick items, change quantities, delete items or whole shops, and open
 * FKG_Payment for one shop or for every shop with ticked items. The adapter built in getAllbean
 * reports taps through handler messages. handler_data copies a message's DEPT_ID and position into
 * fields that the confirm dialog reads later, so a delete acts on the last item or shop the
 * handler saw. Changes go back to the server as '#'-separated records joined with '@@' through
 * intoMyCar, and Total recomputes the footer sums after each change.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.DataBean.SJSPBean;
import com.gs.DataBean.SLSJBean;
import com.gs.adapter.ShopListAdater;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Listens for clicks on the footer, back arrow and dialog buttons, and for the list's pull events;
 * of the pull callbacks only onLoadMore does any work.
 */
public class ShopList2 extends Activity implements View.OnClickListener, XListView.IXListViewListener{

	private XListView lv;
	private LinearLayout ll_shuju;
	private LinearLayout shopCar;
	private TextView shopping;
	private TextView clearal;
	private MyDialog del;
	private TextView del_tittle;
	private TextView del_ok;
	private TextView del_cancle;

	private TextView tv_shoptotale;
	private TextView tv_shopamount;
	private TextView tv_shopyunfei;
	private TextView tv_shopsettlement;
	private CheckBox cb_heji;
	private ShopListAdater adater;
	private String user_id = "";
	private int iuser_id = 0;
	private final int delall = 555;
	/**
	 * Tells del_ok which delete the dialog is confirming: 22 for one shop, 444 for one item, or
	 * delall for everything. It keeps its last value after the dialog closes.
	 */
	private int delsate = 0;
	/**
	 * Zero-based page index sent to the service. onLoadMore raises it, and restorePage or an empty
	 * reply lowers it again, so a failed load leaves it on the last page that loaded.
	 */
	private int page = 0;
	private int count = 10;
	/**
	 * SJs holds one entry per shop in list order, and SPs maps each shop's DEPT_ID to its items.
	 * Positions in handler messages index these lists, and del_ok updates both together.
	 */
	private ArrayList<SLSJBean> SJs = new ArrayList<SLSJBean>();
	private HashMap<String, ArrayList<SJSPBean>> SPs = new HashMap<String, ArrayList<SJSPBean>>();
	/**
	 * Items whose quantity changed, with no repeated ids (see changeBean). Entries sent with a
	 * zero count are taken out by changeSP and newCar.
	 */
	private ArrayList<SJSPBean> changeBean = new ArrayList<SJSPBean>();
	/**
	 * DEPT_ID and pos are written by handler_data, by case 22 and by delSJinto. They are read
	 * later by the handler and by the delete dialog's OK button.
	 */
	private String DEPT_ID="";
	private int pos=0;
	/**
	 * SjHBDeptid, SjHBTotal, sjgeshu, Parcel and zfzt_value are filled by SettLement and passed to
	 * FKG_Payment right after; payment also recomputes Parcel for a single shop.
	 */
	private String SjHBDeptid="";
	private String SjHBTotal="";
	private int sjgeshu=0;
	private float Parcel=0;
	private Bundle data;
	/**
	 * When true, a successful intoMyCar reply, or an empty cart in newCar, closes the activity.
	 * Only finishAndSave sets it.
	 */
	private Boolean finishAfterSave = false;
	/**
	 * Read from the 'BACK' extra. When non-empty, the back arrow shows and leaving the screen
	 * saves the cart first.
	 */
	private String BACK_goods;
	private String zfzt_value;
	private ImageView sl_back;
	
	private WebServicesHandler wsh = new WebServicesHandler(ShopList2.this) {

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			// A page of shops comes back in connList. A reply whose printed form contains
			// 'getMyShopCar' is treated as carrying no data.
			if ("getMyShopCar_fkg".equals(methodName)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap
						.get("connList");
				System.out.println("=========+list" + list);
				if (list.toString().contains("getMyShopCar")) {
					// On the first page that means an empty cart, so the empty view is shown. On a
					// later page the page number is stepped back, so the next pull asks for the
					// same page again.
					if (page == 0) {
						changeVisibility(false);
					} else {
						page--;
						Toast.makeText(ShopList2.this,StrUtils.getstringtext(ShopList2.this, R.string.dqmygddsjo), Toast.LENGTH_SHORT).show();
					}
				} else {
					changeVisibility(true);
					getAllbean(list);
				}
			}else if("intoMyCar".equals(methodName)){//添加退出
				if(finishAfterSave){
					finish();
				}
			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
			System.err.println("======+getDataError");
			// Undoes the page increment so a failed load-more can be retried; failed saves
			// (intoMyCar) also get a toast.
			restorePage(methodName);
			if ("intoMyCar".equals(methodName)) {
				Toast.makeText(ShopList2.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			System.err.println("======+noInfos");
			restorePage(methodName);
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			System.err.println("======+netWorkError");
			restorePage(methodName);
			if ("intoMyCar".equals(methodName)) {
				Toast.makeText(ShopList2.this, R.string.netWorkError, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onResume() {
		// Reloads from page 0 on every resume, so changes made on other screens show up. Nothing
		// loads when no user id is stored.
		user_id = UtilTool.getUserStr(this, "USER_ID");
		if (StrUtils.isNotNull(user_id)) {
			iuser_id = Integer.parseInt(user_id);
			page = 0;
			getMyShopCar();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_list);
		// Registered with MapApps here and closed by simple class name in onDestroy.
		MapApps.addActivity(this);
		findView();
	}

	private void getMyShopCar() {
		// Parameters are put in the order page, count, iuser_id, then a null String.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", count);
		servicesParameters.put("Integer", iuser_id);
		servicesParameters.put("String", null);

		// Without a network the progress indicator is hidden, a prompt screen opens and this
		// activity finishes.
		if (GetNetWork.getDecideNetwork(ShopList2.this)) {// 检测网络是否稳定
			new CurrencyTask("getMyShopCar_fkg", servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(ShopList2.this,
					NetworkPromptActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void findView() {
		BACK_goods=getIntent().getStringExtra("BACK");
		tv_shoptotale = (TextView) findViewById(R.id.tv_shoptotale);
		tv_shopamount = (TextView) findViewById(R.id.tv_shopamount);
		tv_shopyunfei = (TextView) findViewById(R.id.tv_shopyunfei);
		tv_shopsettlement = (TextView) findViewById(R.id.tv_shopsettlement);
		tv_shopsettlement.setOnClickListener(this);
		cb_heji = (CheckBox) findViewById(R.id.cb_heji);
		cb_heji.setOnClickListener(this);
		lv = (XListView) findViewById(R.id.shoplist_lv);
		ll_shuju = (LinearLayout) findViewById(R.id.ll_shuju);
		shopCar = (LinearLayout) findViewById(R.id.shopCar);
		shopping = (TextView) findViewById(R.id.shopping);
		clearal = (TextView) findViewById(R.id.clearall);
		sl_back=(ImageView) findViewById(R.id.sl_back);
		del = MyDialog.createDialog(this, R.layout.dialog_shoplistdel);
		del_tittle = (TextView) del.findViewById(R.id.del_tittle);
		del_ok = (TextView) del.findViewById(R.id.del_ok);
		del_cancle = (TextView) del.findViewById(R.id.del_cancle);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(true);// 开启或者关闭上拉刷新,加载更多
		lv.setPullRefreshEnable(true);// 开启或者关闭下拉刷新
		lv.setHeadViewVisible(true);// 下拉刷新的两个控制
		lv.setIsHasData(true);// 上拉加载的两个控制
		// When every row is visible and there are more than two, the footer is hidden and no more
		// data is assumed. Scrolling so the last visible position is two below the count turns
		// loading back on.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getLastVisiblePosition() == view.getCount() - 1 - 1) {
					lv.setPullLoadEnable(true);
					lv.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 2 && visibleItemCount == totalItemCount) {
					lv.setFootViewVisible(false);
					lv.setIsHasData(false);
				}
			}
		});
		sl_back.setOnClickListener(this);
		clearal.setOnClickListener(this);
		shopping.setOnClickListener(this);
		del_ok.setOnClickListener(this);
		del_cancle.setOnClickListener(this);
		if(StrUtils.isNotNull(BACK_goods)){
			sl_back.setVisibility(View.VISIBLE);
		}else{
			sl_back.setVisibility(View.GONE);
		}
	}
	@SuppressWarnings("unchecked")
	private void getAllbean(List<Map<String, Object>> list) {
		if (page == 0) {
			SPs.clear();
			SJs.clear();
		}
		ArrayList<HashMap<String, String>> shanpin;
		for (int i = 0; i < list.size(); i++) {
			SLSJBean bean;
			Map<String, Object> parent = list.get(i);
			// 获取商家信息
			ArrayList<HashMap<String, String>> tmp = (ArrayList<HashMap<String, String>>) parent
					.get("gzID");
			HashMap<String, String> dianjian = tmp.get(0);
			String name = dianjian.get("V_SHANGJIANAME");// 0
			String DEPT_ID = dianjian.get("DEPT_ID");// 1
			String zfzt_value = dianjian.get("zfzt_value");// 2
			String dianhuan = dianjian.get("V_DIANHUA");// 3
			float mjyf = StrUtils.getFloat(dianjian.get("N_MJYF"));// 4
			float scf = StrUtils.getFloat(dianjian.get("N_SCF"));// 5
			String fid = dianjian.get("N_SFID");// 6
			String sjId = dianjian.get("N_SHANGJIAID");// 7
			String datatype = dianjian.get("n_datetype");// 8
			String qs = dianjian.get("N_QSJG");
			String n_zcfs=dianjian.get("N_ZCFS");
			String V_DIZHI=dianjian.get("V_DIZHI"); //商家地址
			// An empty N_QSJG gives a minimum of 0.
			int qsjg = 0;
			if(StrUtils.isNotNull(qs)){
				qsjg = Integer.parseInt(qs);//9
			}
			String N_MAINID=dianjian.get("N_MAINID");
			//判断是否是vip
			String isHaveVip = dianjian.get("isHaveVip");
			// Shops start with ISClick 'true'.
			bean = new SLSJBean(name, DEPT_ID, zfzt_value, dianhuan, mjyf, scf,
					fid, sjId, datatype, qsjg,n_zcfs,N_MAINID,V_DIZHI,"true",isHaveVip);
			SJs.add(bean);
			// 获取商品信息
			shanpin = (ArrayList<HashMap<String, String>>) parent.get("shuju");
			ArrayList<SJSPBean> SJSPBeans = new ArrayList<SJSPBean>();
			for (int j = 0; j < shanpin.size(); j++) {
				HashMap<String, String> sp = shanpin.get(j);
				String id = sp.get("N_CAIDANID");// 0 菜单ID
				int num = Integer.parseInt(sp.get("eN_SHUL").trim());// 1 数量
				float XJ = Float.parseFloat(sp.get("N_CAIJIA").trim());// 2
																		// 现价
				int strock = StrUtils.getInt(sp.get("n_kcl"));
				String imgPath = sp.get("PICNAME").trim();// 3
				String spname = sp.get("V_CAIMING");// 4
				float packbox = 0;
				if (StrUtils.isNotNull(sp.get("N_DBH"))) {
					packbox = Float.valueOf(sp.get("N_DBH"));// 5打包盒
				}
				String N_VIP=sp.get("N_VIP");//6
				String sale=sp.get("max_sale");
				int max_sale=0;
				if(StrUtils.isNotNull(sale)){
					max_sale=Integer.parseInt(sale);
				}
				// The saved quantity is capped at current stock: saved 8 with n_kcl 5 loads as 5,
				// and stock 0 loads as 0.
				if (num > strock) {
					num = strock;
				}
				String spec_info=sp.get("spec_info");
				String common_id=sp.get("common_id");
				// Items start ticked (click true).
				SJSPBean spBean = new SJSPBean(id, spname, num, imgPath, XJ,
						strock, N_MAINID, packbox,N_VIP,true,max_sale,spec_info,common_id);
				SJSPBeans.add(spBean);
			}
			// Keyed by the shop bean's DEPT_ID, the same key that newCar, payment and the handler
			// use.
			SPs.put(String.valueOf(bean.getDEPT_ID()), SJSPBeans);
		}
		// A new adapter over the full SJs and SPs is set on each load, and Total refreshes the
		// footer.
		adater = new ShopListAdater(SJs, SPs, handler, ShopList2.this);
		lv.setXListViewListener(ShopList2.this);
		lv.setAdapter(adater);
		Total();
	}

	/**
	 * Receives taps from the adapter that was given this handler in getAllbean. Every case except
	 * 33 ends by refreshing the adapter and the footer totals, so adater is expected to exist when
	 * a message arrives.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int id = msg.what;
			switch (id) {
			// Toggles only the shop's ISClick flag; the selection of its items is left unchanged.
			case 11: {// 商家选中逻辑
				int pos = msg.arg1;
				if (SJs.get(pos).getISClick().equals("true")) {
					SJs.get(pos).setISClick("false");
				} else {
					SJs.get(pos).setISClick("true");
				}
				break;
			}
			case 222:// 选中和不选中该商品
				// handler_data points DEPT_ID and pos at the tapped item. An arg2 of 1 ticks it;
				// any other value clears it.
				handler_data(msg);
				if (msg.arg2 == 1) {
					SPs.get(DEPT_ID).get(pos).setClick(true);
				} else {
					SPs.get(DEPT_ID).get(pos).setClick(false);
				}
				break;
			case 333:// 增加商品数量
				// The increment is checked only for items whose n_mainid is set and is not '37' or
				// '2'; other items grow without limit.
				handler_data(msg);
				int num = SPs.get(DEPT_ID).get(pos).getNum() + 1;
				String n_mainid=SPs.get(DEPT_ID).get(pos).getN_mainid();
				if(StrUtils.isNotNull(n_mainid) && !n_mainid.equals("37") &&!n_mainid.equals("2") ){
				int strock = SPs.get(DEPT_ID).get(pos).getStocks();
				int maxsale=SPs.get(DEPT_ID).get(pos).getMax_sale();
					// With zero stock nothing changes. Example: stock 5 and a current count of 5
					// give num 6, which is over stock, so the item is flagged and a toast shows
					// while the count stays 5. With stock 9 and max_sale 5, the same tap is
					// refused by the max_sale check.
					if (strock != 0) {
						if (num > strock) {
							SPs.get(DEPT_ID).get(pos).setStocks(true);
							Toast.makeText(ShopList2.this, StrUtils.getstringtext(ShopList2.this, R.string.nsrdgmslbncgdqkc)+strock, Toast.LENGTH_LONG)
									.show();
						}else if(maxsale>0 && maxsale < num){
							Toast.makeText(ShopList2.this, "最多购买"+maxsale, Toast.LENGTH_LONG)
							.show();
						}else {
							SPs.get(DEPT_ID).get(pos).setNum(num);
							changeBean(SPs.get(DEPT_ID).get(pos));
						}
					}
				}else{
					SPs.get(DEPT_ID).get(pos).setNum(num);
					changeBean(SPs.get(DEPT_ID).get(pos));
				}
				break;
			case 444:// 减少商品数量
				// Only items with non-zero stock can be decreased. Going from 1 to 0 leaves the
				// count as it is and opens the delete dialog with delsate 444; del_ok then removes
				// the item.
				handler_data(msg);
				 int  strocks=SPs.get(DEPT_ID).get(pos).getStocks();
				 if(strocks!=0){
				int num3 = SPs.get(DEPT_ID).get(pos).getNum() - 1;
				if (num3 > 0) {
					SPs.get(DEPT_ID).get(pos).setNum(num3);
					changeBean(SPs.get(DEPT_ID).get(pos));
				} else {
					delsate = 444;
					del_tittle.setText(R.string.spslyjjd);
					del.show();
				    }
				 }
				break;
			case 22:// 删除商家
				// The chosen shop's position and DEPT_ID are stored for del_ok, which deletes all
				// of the shop's items.
				delsate = 22;
				ShopList2.this.pos = msg.arg1;
				DEPT_ID = SJs.get(ShopList2.this.pos).getDEPT_ID();
				del_tittle.setText(StrUtils.getstringtext(ShopList2.this, R.string.nqdysc)
						+ SJs.get(ShopList2.this.pos).getName()+StrUtils.getstringtext(ShopList2.this, R.string.syxgspm));
				del.show();
				break;
			case 33:// 结算
				// Saves every count to the server before paying one shop. The return skips the
				// refresh at the end of the switch.
				newCar();//结算前的车
				int j = msg.arg1;
				payment(j);
				return;
			case 886://商家点击事件 或者商品点击事件的返回
				// With a BACK extra and a 'myseflf' extra, the home screen opens. With BACK alone,
				// the cart is saved and this screen closes. Without BACK, the home screen opens.
				if(StrUtils.isNotNull(BACK_goods)){//如果是附近的跳进来的
					if(StrUtils.isNotNull(getIntent().getStringExtra("myseflf"))){//如果是附近的点进来的菜单
						IntentShouYe();
					}else{//强制退出附近小区
						newCar();
						finish();
					}
				}else{
					IntentShouYe();
				}
				break;
			case 999://商品点击事件
				  data = msg.getData();
				  // This local DEPT_ID shadows the field, so opening goods details leaves the
				  // field at whatever value other cases last set.
				  String DEPT_ID=data.getString("DEPT_ID");
				  String goods_id=data.getString("goods_id");
				  Intent intent=new Intent(ShopList2.this,GoodsDetailsFragmentActivity.class);
				  intent.putExtra("spid", goods_id);
				  intent.putExtra("dept_id", DEPT_ID);
				  startActivity(intent);
				break;
			}
			adater.notifyDataSetChanged();
			Total();
		};
	};
	
	/**
	 * Opens HomeTabLiang on tab index 0 without closing this screen.
	 */
	private void IntentShouYe(){
		Intent it = new Intent(ShopList2.this, HomeTabLiang.class);
		it.putExtra("currentIndex", 0);
		startActivity(it);
	}

	private void restorePage(String methodName) {
		// Only the list request uses pages, so only its failures step page back, and page never
		// goes below 0.
		if ("getMyShopCar_fkg".equals(methodName) && page > 0) {
			page--;
		}
	}

	/**
	 * Shared by cases 222, 333 and 444. The stored DEPT_ID and pos stay set after the message,
	 * which del_ok relies on for a 444 delete.
	 */
	private void handler_data(Message msg) {
		data = msg.getData();
		DEPT_ID = data.getString("DEPT_ID");
		pos = msg.arg1;
	}

	/**
	 * Sets the DEPT_ID field because changeSP reads it. It then zeroes every item of the shop, so
	 * each record is a 'kill', and joins the records with '@@'. It returns null for a shop with no
	 * items, and leaves removing the beans from SPs to the caller.
	 */
	private String delSJinto(String DEPT_ID) {
		this.DEPT_ID = DEPT_ID;
		ArrayList<SJSPBean> dellist = SPs.get(DEPT_ID);
		String into = null;
		for (int i = 0; i < dellist.size(); i++) {
			SJSPBean bean = dellist.get(i);
			bean.setNum(0);
			if (i == 0) {
				into = changeSP(bean);
			} else {
				into = into + "@@" + changeSP(bean);
			}
		}
		return into;
	}
	private String changeSP(SJSPBean bean) {
		// Builds one record as user_id#id#kill-or-insert#count#DEPT_ID#XJ, taking DEPT_ID from the
		// field rather than the bean. Example: user 7, id 101, count 0, DEPT_ID D1 and XJ 12.5
		// give '7#101#kill#0#D1#12.5', and the bean leaves changeBean.
		String intotmp = "";
		intotmp = user_id + "#" + bean.getId();
			if (bean.getNum() == 0) {// 商品的数量为零
				intotmp = intotmp + "#"+"kill"+"#";
				changeBean.remove(bean);
			} else {//商品的数量不为零
				intotmp = intotmp + "#"+"insert"+"#";
			}
		intotmp = intotmp + bean.getNum() + "#" + DEPT_ID + "#" + bean.getXJ();
		return intotmp;
	}

	/**
	 * Sends the joined records to the intoMyCar service. Replies go to wsh, which closes the
	 * screen on success only when finishAfterSave is set. Without a network the prompt screen
	 * opens, but unlike getMyShopCar this screen stays open.
	 */
	private void intoMyCar(String into) {

		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", into);
		if (GetNetWork.getDecideNetwork(ShopList2.this)) {// 检测网络
			new CurrencyTask("intoMyCar", servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(ShopList2.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Writes every item of every shop back as one record, using 'update' for non-zero counts and
	 * 'kill' for zero, with each record followed by '@@'. The price is N_VIP when the shop's
	 * isHaveVip is 'true' and N_VIP is non-empty, otherwise XJ. Example: count 2, XJ 10.0 and
	 * N_VIP '8.5' in such a shop give '7#101#update#2#D1#8.5@@'.
	 */
	private void newCar() {
		String into = "";
		String intotmp = "";
		String price = "";
		for (int i = 0; i < SJs.size(); i++) {
			SLSJBean sjbean = SJs.get(i);
			ArrayList<SJSPBean> list = SPs.get(sjbean.getDEPT_ID());
			String isHaveVip = sjbean.getIsHaveVip();
			for (int j = 0; j < list.size(); j++) {
				SJSPBean bean = list.get(j);
				intotmp = user_id + "#" + bean.getId();
				if (bean.getNum() == 0) {// 商品的数量为零
					intotmp = intotmp + "#"+"kill#";
					changeBean.remove(bean);
				} else {//商品的数量不为零
					intotmp = intotmp + "#"+"update#";
				}
				//true表示vip
				if(StrUtils.isNotNull(isHaveVip) && isHaveVip.equals("true")){
					price = bean.getN_VIP();
						if(!StrUtils.isNotNull(price)){
							price = String.valueOf(bean.getXJ());
						}
				}else{
					price = String.valueOf(bean.getXJ());
						
				}
				intotmp = intotmp +bean.getNum() + "#" + sjbean.getDEPT_ID() + "#" + price;
				into += intotmp + "@@";
			}
		}
		// With no shops or no items nothing is sent, so a pending finishAndSave closes the screen
		// here, because no reply will arrive to do it.
		if (StrUtils.isNotNull(into)) {
			intoMyCar(into);
		} else {
			if (finishAfterSave) {
				finish();
			}
		}
	}


	/**
	 * true shows the list area and hides the empty-cart view; false does the reverse.
	 */
	private void changeVisibility(boolean isShuju) {
		if (isShuju) {
			ll_shuju.setVisibility(View.VISIBLE);
			shopCar.setVisibility(View.GONE);
		} else {
			ll_shuju.setVisibility(View.GONE);
			shopCar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds the bean unless one with the same id is already listed. Ids are compared, so a reloaded
	 * bean with a known id is not added again.
	 */
	private void changeBean(SJSPBean bean) {
		if (changeBean.size() == 0) {
			changeBean.add(bean);
		} else {
			for (int i = 0; i < changeBean.size(); i++) {
				if (bean.getId().equals(changeBean.get(i).getId())) {
					break;
				}
				if (i == changeBean.size() - 1) {
					changeBean.add(bean);
				}
			}
		}
	}

	/**
	 * Checks, in order: that at least one item is ticked, that the ticked total reaches the shop's
	 * qsjg minimum, and that at least one item has non-zero stock. Only when all three pass does
	 * FKG_Payment open with this shop's figures.
	 */
	private void payment(int pos) {
		SLSJBean sj = SJs.get(pos);
		if (!getChooseSP(sj)) {
			Toast.makeText(ShopList2.this, R.string.dqmyxzdsp, Toast.LENGTH_LONG)
					.show();
		} else if (sj.getQsjg() > getZJ(SPs.get(sj.getDEPT_ID()))) {
			Toast.makeText(ShopList2.this, R.string.zjxyqsjg, Toast.LENGTH_LONG)
			.show();;
		} else if (getIsStrock(sj)) {
			Intent intent = new Intent(ShopList2.this, FKG_Payment.class);
			intent.putExtra("dingdanhao", getIntent().getStringExtra("dingdanhao"));
			intent.putExtra("number", getIntent().getStringExtra("number"));
			intent.putExtra("SHOPINFO", getInfo(sj));
			intent.putExtra("shopsjs", SJs);
			intent.putExtra("shopdata", SPs);
			Parcel=0;
			Parcel=getPackBox(SPs.get(sj.getDEPT_ID()));
			intent.putExtra("Parcel", String.valueOf(Parcel));//打包盒
			intent.putExtra("NAME", SJs.get(pos).getName());
			intent.putExtra("PRICE",String.valueOf(getZJ(SPs.get(sj.getDEPT_ID()))));//商品总价
			intent.putExtra("NUMBER", "1");
			intent.putExtra("zfzt_value", sj.getZfzt_value());
			intent.putExtra("FID", sj.getSjId());
			float pack=getPack(sj);
			intent.putExtra("Deliver",String.valueOf(pack));//配送费
			intent.putExtra("plusminutes","20");
			intent.putExtra("SjHBDeptid", sj.getDEPT_ID());
			// SjHBTotal is the ticked price plus packing plus delivery. For example, 2 items at 10
			// with packbox 1 give 22, and a delivery of 3 makes 25.
			float packBoxAll=0;
			packBoxAll=getZJandPackbox(SPs.get(sj.getDEPT_ID()))+pack;
			intent.putExtra("SjHBTotal", String.valueOf(packBoxAll));//商品价格
			intent.putExtra("telnum",sj.getDianhua());
			intent.putExtra("n_waittime", "30");
			intent.putExtra("V_DIZHI", sj.getV_dizhi());//商家地址
			intent.putExtra("n_mainid",sj.getN_mainid());
			intent.putExtra("N_DATETYPE",sj.getDatatype());
			startActivity(intent);
			if (SJs.isEmpty()) {
				SJs.clear();
			}
			if (SPs.isEmpty()) {
				SPs.clear();
			}
			// A screen opened with BACK closes after opening payment.
			if(StrUtils.isNotNull(BACK_goods)){
				finish();
			}
		}
	}

	/**
	 * Sums count × packbox over ticked items with non-zero stock; out-of-stock items add nothing.
	 */
	private float getPackBox(ArrayList<SJSPBean> list) {
		float packbox = 0;
		for (int i = 0; i < list.size(); i++) {
			SJSPBean bean = list.get(i);
			if (bean.isClick()) {
				if (bean.getStocks() != 0) {
					packbox =packbox + bean.getNum() * bean.getPackbox();
				}
			}
		}
		return packbox;
	}

	/**
	 * Delivery is 0 when N_zcfs is '3' or '2' and n_mainid is not '2'. Otherwise scf is charged
	 * when mjyf is 0, or when the ticked total is below mjyf. Example: with mjyf 20 and scf 3, a
	 * ticked total of 15 gives 3 and a total of 25 gives 0.
	 */
	private float getPack(SLSJBean sj) {
		float pack = 0;
		//配送方式不等于
		
		if((sj.getN_zcfs().equals("3") ||sj.getN_zcfs().equals("2")) && !sj.getN_mainid().equals("2") ){
			return 0;
		}else{
			if(sj.getMjyf()==0){
				pack = sj.getScf();
				
			}else{
				float price=getZJ(SPs.get(sj.getDEPT_ID()));
				if(price<sj.getMjyf()){
					pack = sj.getScf();
				}
			}
		}
		
		return pack;
	}

	private String getInfo(SLSJBean sj) {
		StringBuilder info = new StringBuilder();
		ArrayList<SJSPBean> list = SPs.get(sj.getDEPT_ID());
		info.append("1,");// 1 表示是自动获取
		info.append(sj.getDEPT_ID() + ',');// 商家标识（account_dept_id）
		info.append(sj.getSjId() + ',');// 商家id（account_id）
		info.append("9,");// 订单类型默认点外卖 9
		int geshu = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isClick()) {
				geshu++;
			}
		}
		info.append(geshu + ",");// 某家店的订单数量
		info.append(getPack(sj) + ",");// 配送费
		// 商品菜名
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isClick()) {
				info.append(list.get(i).getId() + "@");
			}
		}
		info.append(",");
		// 商品数量
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isClick()) {
				info.append(list.get(i).getNum() + "@");
			}
		}
		info.append(",");
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isClick()) {
				info.append(list.get(i).getXJ() + "@");
			}
		}
		info.append(",");
		// 商品打包盒
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isClick()) {
				info.append(list.get(i).getPackbox() + "@");
			}
		}
		info.append("#");
		return info.toString();
	}

	/**
	 * Adds count × XJ over ticked items with non-zero stock. Example: 2 × 10.0 plus 1 × 4.5 gives
	 * 24.5.
	 */
	private float getZJ(ArrayList<SJSPBean> list) {
		float zj = 0;
		for (int i = 0; i < list.size(); i++) {
			
			SJSPBean bean = list.get(i);
			
			if (bean.isClick()) {
				
				if (bean.getStocks() != 0) {
					float num = bean.getNum();
					zj = zj + num * bean.getXJ();
				}
			}
		}
		
		return zj;
	}

	/**
	 * Uses the same filter as getZJ, but also adds count × packbox for each item.
	 */
	private float getZJandPackbox(ArrayList<SJSPBean> list) {
		float zj = 0;
		for (int i = 0; i < list.size(); i++) {
			
			SJSPBean bean = list.get(i);
			if (bean.isClick()) {
				if (bean.getStocks() != 0) {
					float num = bean.getNum();
					zj = zj + ((num * bean.getXJ())
							+ (num * bean.getPackbox()));
				}
			}
		}
		return zj;
	}

	/**
	 * True when any item of the shop is ticked, whatever its stock.
	 */
	private boolean getChooseSP(SLSJBean sj) {
		ArrayList<SJSPBean> list = SPs.get(sj.getDEPT_ID());
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isClick()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when any item of the shop, ticked or not, has non-zero stock.
	 */
	private boolean getIsStrock(SLSJBean sj) {
		ArrayList<SJSPBean> list = SPs.get(sj.getDEPT_ID());
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getStocks() != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.goontobuy:
			this.finish();
			break;
		case R.id.shopping:
			Intent it = new Intent(ShopList2.this, HomeTabLiang.class);
			it.putExtra("currentIndex", 0);
			startActivity(it);
			// A screen opened with BACK closes; otherwise it stays open and result code 987 is
			// set.
			if(StrUtils.isNotNull(BACK_goods)){
				finish();
			}else{
				setResult(987);
			}
			break;
		case R.id.del_ok:
			// Each branch sends the deletion before removing beans, because the record builders
			// read SPs and the DEPT_ID and pos fields.
			if (delsate == 22) {
				intoMyCar(delSJinto(DEPT_ID));
				SPs.remove(DEPT_ID);
				SJs.remove(pos);
			} else if (delsate == 444) {
				SPs.get(DEPT_ID).get(pos).setNum(0);
				intoMyCar(changeSP(SPs.get(DEPT_ID).get(pos)));
				SPs.get(DEPT_ID).remove(pos);
				// A shop left with no items is also removed from SJs, matched by DEPT_ID.
				if (SPs.get(DEPT_ID).size() == 0) {
					SPs.remove(DEPT_ID);
					for (int i = 0; i < SJs.size(); i++) {
						if (DEPT_ID.equals(SJs.get(i).getDEPT_ID())) {
							SJs.remove(i);
							break;
						}
					}
				}
			} else if (delsate == delall) {
				delAll();
			}
			del.dismiss();
			// adater is null until the first page has loaded.
			if (adater != null) {
				if (adater.getCount() == 0) {
					changeVisibility(false);
				} else {
					adater.notifyDataSetChanged();;
					Total();
				}
			}
			break;
		case R.id.del_cancle:
			del.dismiss();
			break;
		case R.id.cb_heji:
			// Total runs after the change and sets cb_heji from the ticked total. So ticking it
			// when every item has zero stock leaves it unchecked.
			if (cb_heji.isChecked()) {
				XuanZhong(true);
			} else {
				XuanZhong(false);
			}
			Total();
			adater.notifyDataSetChanged();
			break;
		case R.id.tv_shopsettlement:
			// Saves all counts first. cb_heji was last set by Total, so it is checked only when
			// ticked in-stock items give a positive total.
			newCar();
			if (!cb_heji.isChecked()) {
				Toast.makeText(ShopList2.this, R.string.dqmyxzdsp, Toast.LENGTH_LONG)
						.show();
			} else {
				Intent intents = new Intent(ShopList2.this, FKG_Payment.class);
				intents.putExtra("shopsjs", SJs);
				intents.putExtra("shopdata", SPs);
				// SettLement runs here, before the next extras are read, because it fills Parcel,
				// sjgeshu, zfzt_value, SjHBDeptid and SjHBTotal.
				intents.putExtra("SHOPINFO", SettLement());
				intents.putExtra("Parcel",String.valueOf(Parcel));//打包盒费
				// NAME, FID, V_DIZHI, n_mainid and N_DATETYPE come from the last shop in SJs,
				// whether or not it has ticked items.
				intents.putExtra("NAME", SJs.get(SJs.size()-1).getName());
				intents.putExtra("PRICE", tv_shopamount.getText());
				intents.putExtra("NUMBER",String.valueOf(sjgeshu));
				intents.putExtra("zfzt_value", zfzt_value);
				intents.putExtra("FID", SJs.get(SJs.size()-1).getSjId());
				intents.putExtra("Deliver", tv_shopyunfei.getText());
				intents.putExtra("plusminutes","20");
				intents.putExtra("SjHBDeptid", SjHBDeptid);
				intents.putExtra("SjHBTotal", SjHBTotal);
				intents.putExtra("n_waittime", "30");
				intents.putExtra("V_DIZHI", SJs.get(SJs.size()-1).getV_dizhi());
				intents.putExtra("n_mainid",SJs.get(SJs.size()-1).getN_mainid());
				intents.putExtra("N_DATETYPE",SJs.get(SJs.size()-1).getDatatype());
				startActivity(intents);
			}
			break;
		case R.id.clearall:
			delsate = delall;
			del_tittle.setText(R.string.nqdyscgwcsyzgspm);
			del.show();
			break;
			
		case R.id.linear_dianpucheck:
			// The tag holds the shop's position in SJs.
			int postion=(Integer)view.getTag();
			System.out.println("======position===>>>"+postion);
			SLSJBean beans = SJs.get(postion);
			Intent intentq=new Intent(ShopList2.this,OpenSesame_newActivity.class);
		    intentq.putExtra("shop_id", beans.getSjId());
		    startActivity(intentq);
			break;
		case R.id.sl_back:
			finishAndSave();
			break;
		default:
			break;
		}

	}

	/**
	 * Resets the combined-order fields. Then, for each shop with at least one ticked item, it
	 * appends the same record that getInfo builds and adds to the totals; shops with nothing
	 * ticked are skipped.
	 */
	private String SettLement() {
		if (!SjHBDeptid.equals("")) {
			SjHBDeptid = "";
		}
		if (!SjHBTotal.equals("")) {
			SjHBTotal = "";
		}
		Parcel=0;
		sjgeshu=0;
		StringBuilder info = new StringBuilder();
		for (int i = 0; i < SJs.size(); i++) {
			SLSJBean sjbean = SJs.get(i);
			ArrayList<SJSPBean> list = SPs.get(sjbean.getDEPT_ID());

			int geshu = 0;
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).isClick()) {
					geshu++;
				}
			}
			if (geshu > 0) {
				info.append("1,");
				info.append(sjbean.getDEPT_ID() + ",");
				info.append(sjbean.getSjId() + ",");
				info.append("9,");
				info.append(geshu + ",");
				float pack;
				pack=getPack(sjbean);
				info.append(pack + ",");
				// 商品菜名
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).isClick()) {
						info.append(list.get(j).getId() + '@');
					}
				}
				info.append(',');
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).isClick()) {
						info.append(list.get(j).getNum() + "@");
					}
				}
				info.append(',');
				// 商品价格
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).isClick()) {
						info.append(list.get(j).getXJ() + "@");
					}
				}
				info.append(',');
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).isClick()) {
						info.append(list.get(j).getPackbox() + "@");
					}
				}
				info.append("#");
				// The shop total is the ticked in-stock price plus packing, plus delivery when it
				// is above 0. Parcel collects packing across all shops.
				float zj = 0;
				for (int j = 0; j < list.size(); j++) {
					SJSPBean bean = list.get(j);
					if (bean.isClick()) {
						if (bean.getStocks() != 0) {
							float num = Float.valueOf(bean.getNum());
							Parcel=Parcel+(bean.getPackbox()*num);
							zj = zj + (num * bean.getXJ()+ (num * bean.getPackbox()));
						}
					}
				}
				if(pack>0){
					zj = zj +pack;
				}
				zfzt_value = sjbean.getZfzt_value();
				// Shop ids and totals are joined with '&' in the same order: shops D1 at 25 and D2
				// at 12 give 'D1&D2' and '25.0&12.0'. zfzt_value ends as the value of the last
				// counted shop.
				SjHBDeptid += (SjHBDeptid.equals("") ? "" : "&")
						+ sjbean.getDEPT_ID();
				SjHBTotal += (SjHBTotal.equals("") ? "" : "&") + zj;
				sjgeshu++;
			}
		}
		return info.toString();
	}

	// 店家的选中事件全选/全不选
	private void XuanZhong(Boolean ischeck) {
		// Sets click on every item of every shop; the shops' ISClick flags are not touched.
		Iterator<String> iterator = SPs.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			ArrayList<SJSPBean> spbean = SPs.get(key);
			for (int i = 0; i < spbean.size(); i++) {
				SJSPBean bean = spbean.get(i);
				if (ischeck) {
					bean.setClick(true);
				} else {
					bean.setClick(false);
				}
			}
		}
	}

	// 获取合计金额
	private void Total() {
		// Sums count × XJ and count × packbox over ticked in-stock items, and sets cb_heji from
		// whether the price total is above 0.
		float total = 0;
		float packBoxTotal = 0;
		Iterator<String> iterator = SPs.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			ArrayList<SJSPBean> spbean = SPs.get(key);
			for (int i = 0; i < spbean.size(); i++) {
				SJSPBean bean = spbean.get(i);
				if (bean.isClick()) {
					if (bean.getStocks() != 0) {
						float num = Float.valueOf(bean.getNum());
						packBoxTotal = packBoxTotal + (num * bean.getPackbox());
						total = total + (num * bean.getXJ());
					}
				}
			}
		}
		if (total > 0) {
			cb_heji.setChecked(true);
			tv_shopamount.setText(StrUtils.saveTwo(total));

		} else {
			cb_heji.setChecked(false);
			tv_shopamount.setText("0.00");
		}
		// Delivery is added per shop with a selected item, using the same rule as getPack.
		float sjyf = 0;
		for (int i = 0; i < SJs.size(); i++) {
			SLSJBean sjbean = SJs.get(i);
			if (getChooseSP(sjbean)) {
				sjyf += getPack(sjbean);
			}
		}
		if (sjyf > 0) {
			tv_shopyunfei.setText(StrUtils.saveTwo(sjyf));
		} else {
			tv_shopyunfei.setText("0.00");
		}
		// Example: items at 25.0, delivery 3.0 and packing 2.0 give 30.00 in tv_shoptotale.
		float heji = total + sjyf + packBoxTotal;
		if (heji > 0) {
			tv_shoptotale.setText(StrUtils.saveTwo(heji));
		} else {
			tv_shoptotale.setText("0.00");
		}
	}

	/**
	 * Joins every shop's kill records with '@@' and sends them in one request. Afterwards DEPT_ID
	 * holds the last shop's id, and SJs and SPs are left in place with every count at 0.
	 */
	private void delAll() {
		String into = "";
		for (int i = 0; i < SJs.size(); i++) {
			if (i == 0) {
				into = delSJinto(SJs.get(i).getDEPT_ID());
			} else {
				into += "@@" + delSJinto(SJs.get(i).getDEPT_ID());
			}
		}
		if (StrUtils.isNotNull(into)) {
			intoMyCar(into);
			changeVisibility(false);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With BACK, the back key saves the cart and closes the screen, then still reaches
		// super.onKeyDown.
		if(StrUtils.isNotNull(BACK_goods)){//如果是附近的跳进来的
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finishAndSave();
				break;

			default:
				break;
			}
		}else{
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Without BACK, a 'ShopList2' action closes the screen and consumes the key.
				// Otherwise the first press returns false, and a repeated press falls through to
				// default and reaches super.onKeyDown.
				if (getIntent().getAction() != null && "ShopList2".equals(getIntent().getAction())) {
					finish();
					return true;
				} else {
					if (event.getRepeatCount() == 0) {
						return false;
					}
				}
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.closeOneActivity(this.getClass().getSimpleName());
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// page goes up before the request; a failure or an empty reply steps it back.
		page++;
		lv.stopLoadMore();
		getMyShopCar();
	}
	
	 private void finishAndSave(){
			// finishAfterSave is set before newCar() so that both its empty-cart branch and the intoMyCar
			// success callback see it.
			finishAfterSave = true;
			newCar();
			// finish runs right after the request starts, without waiting for the reply.
			finish();
	}
	 
	
}
