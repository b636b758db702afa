/*
 * Runs the checkout screen for goods the launching intent passes in, grouped by shop, and submits
 * the order to web services. onCreate reads the extras and splits the '&'-separated shop ids and
 * totals into per-shop maps. findView then builds the goods rows, the price strings and the goods
 * total, and order_base_info asks for defaults. That reply fills in the red packet, coupon,
 * address and invoice, then fires transportMoney and transportArea. Picker screens report back
 * through onActivityResult, which updates the same fields and calls refreshTotals. One
 * WebServicesHandler receives every reply, and the flag field blocks a second submit while one is
 * pending.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.AddressBean;
import com.gs.DataBean.ListToBeanUtil;
import com.gs.DataBean.OrderFpxxBean;
import com.gs.DataBean.RedEnvelopesBean;
import com.gs.DataBean.SJSPBean;
import com.gs.DataBean.SLSJBean;
import com.gs.adapter.Order_FpxxAdapter;
import com.gs.custom_ui.NoScollListView;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 结算中心
 */
public class FKG_Payment extends Activity implements OnClickListener {

	/**
	 * Launching intent, kept so orderSubmit can read the N_SXJF extra at submit time.
	 */
	private Intent intent;
	private ScrollView pay_scrollview;
	private Handler handler;
	private LinearLayout linear_pay_fkgsp,linear_pay_fkgsp1,linear_pay_address,linear_pay_hongbao,
	linear_pay_youhuiquan,linear_pay_peisongshijian,fp_default_layout,fp_expandPanel,fp_select_layout,
	ll_invocie_add;
	private LinearLayout layout_context;
	private TextView tv_pay_hongnaoquan,tv_pay_hongbao,tv_pay_fkgspjiage,tv_pay_fkgspname,tv_pay_spgeshu,
	tv_pay_shijifukuan,tv_pay_yunfei,tv_pay_youhuiquanje,tv_addressname,tv_addressdetail,tv_add_address,
	tv_pay_tijiaodingdan,tv_pay_fkgspnumber,tv_pay_peisongshijian,tv_pay_spjine,tv_pay_youhuiquan,
	tv_shouhuoren,tv_addressdingwei;
	private ImageView iv_pay_fkgsppic;
	private EditText ed_pay_liuyan;
	private String n_mainid,sjdizhi;
	private String user_id = "",dept_id = "",n_roleid = "";
	/**
	 * Delivery-time ids sent to PaymentDeliveTime and replaced by the timeId and hourId it
	 * returns.
	 */
	private String Order_sjStr = "3",hourId = "";
	private String yhq_id = "",xjq_id = "";
	/**
	 * Filled per shop id in onCreate; yhq_Total holds each shop's total from SjHBTotal and
	 * supplies the sixth field of that shop's sanshu segment.
	 */
	private HashMap<String, Object> yhq_Total = new HashMap<String, Object>();
	private HashMap<String, Object> yhq_ids = new HashMap<String, Object>();
	private HashMap<String, Object> xjq_ids = new HashMap<String, Object>();
	private WebServicesMap servicesParameters;
	/**
	 * Clicked and unclicked goods keyed by shop dept id, replaced in onCreate by the shopdata
	 * extra.
	 */
	private HashMap<String,ArrayList<SJSPBean>> SPs = new HashMap<String, ArrayList<SJSPBean>>();
	private ArrayList<SLSJBean> SJs = new ArrayList<SLSJBean>();
	/**
	 * Parallel '&'-separated lists of shop dept ids and shop totals, paired by index.
	 */
	private String SjHBDeptid,SjHBTotal;
	/**
	 * addressid2 (n_shid) is what submit sends and what the submit check tests; addressid (shiid)
	 * is sent to the freight and delivery-area queries.
	 */
	private String addressid = "",addressid2 = "";
	/**
	 * Empty means no invoice is chosen.
	 */
	private String fapiao_id = "";
	private String songhuoshijian = "";
	/**
	 * Amounts in currency units; sjfkmoney is only ever derived by refreshTotals from the other
	 * four.
	 */
	private float yunfei = 0,yhqje = 0,zongjine = 0,sjfkmoney = 0,hongbaojine = 0;
	/**
	 * goodsprice is built in findView, sanshu is rebuilt on each submit, and yhid "0" stands for
	 * no coupon.
	 */
	private String goodsprice = "",sanshu = "",ordertype = "1",buyid = "",yhid = "0";
	private String[] sjdeptid,sjtotal;
	private List<Map<String, Object>> list;
	/**
	 * mappinjie holds each shop's goods string built in findView; mapyunfei holds each shop's
	 * freight text from the transportMoney reply.
	 */
	private Map<String, String> mappinjie = new HashMap<String, String>(),mapyunfei = new HashMap<String, String>();
	private String grouptype,groupid,hongbaoid = "0";
	private TextView text_fpselect_fpdwmc,text_fpselect_fpkj,text_fpselect_fplx,text_fpselect_fpnr;
	private Order_FpxxAdapter fp_adapter;
	private NoScollListView fpListView;
	private List<OrderFpxxBean> listFpxxBean;
	private View fp_divider,fpadd_divider;
	private Button btn_fpadd;
	/**
	 * Timer created by the invoice-list reply and cancelled by the handler once it has scrolled.
	 */
	private Timer time;
	/**
	 * Set from the transportArea reply; while non-empty, submit shows the out-of-range dialog
	 * instead of sending.
	 */
	private String error = "";
	/**
	 * True while an orderSubmit call is pending; each path that ends the call resets it.
	 */
	boolean flag = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fkg_payment);
		// Registered in both MapApps lists; onDestroy removes it from both.
		MapApps.addActivity(this);
		MapApps.addBuyGoodsActivity(this);
		// Must run before order_base_info, which sends user_id.
		inituser();
		intent = getIntent();
		SjHBDeptid = intent.getStringExtra("SjHBDeptid");
		SjHBTotal = intent.getStringExtra("SjHBTotal");
		grouptype = intent.getStringExtra("grouptype");
		groupid = intent.getStringExtra("groupid");

		// Unchecked casts of the serialized shop data; both stay null if the extras are absent.
		SPs = (HashMap<String, ArrayList<SJSPBean>>) intent.getSerializableExtra("shopdata");
		SJs = (ArrayList<SLSJBean>) intent.getSerializableExtra("shopsjs");
		// Picks the order type from grouptype. With groupid "7": "true" gives ordertype "2" and
		// buyid "1_7", "false" gives "2" and "2_7", "xianshi" gives "4" and "7". Any other value
		// leaves ordertype "1" and buyid "".
		if (StrUtils.isNotNull(grouptype) && grouptype.equals("true")) {
			ordertype = "2";
			buyid = "1_"+groupid;
		}else if (StrUtils.isNotNull(grouptype) && grouptype.equals("false")) {
			ordertype = "2";
			buyid = "2_"+groupid;
		}else if (StrUtils.isNotNull(grouptype) && grouptype.equals("xianshi")) {
			ordertype = "4";
			buyid = groupid;
		}

		// Pairs ids with totals by index. For "12&15&" and "30&20&", split drops the trailing
		// empty string and yields {12→30, 15→20}. sjtotal needs at least as many entries as
		// sjdeptid, and empty ids such as those from "12&&15" are skipped.
		if (StrUtils.isNotNull(SjHBDeptid)) {
			sjdeptid = SjHBDeptid.split("&");
			sjtotal = SjHBTotal.split("&");
			for (int i = 0; i < sjdeptid.length; i++) {
				if (StrUtils.isNotNull(sjdeptid[i])) {
					yhq_Total.put(sjdeptid[i], sjtotal[i]);
					yhq_ids.put(sjdeptid[i], "null");
					xjq_ids.put(sjdeptid[i], "null");
				}
			}
		}

		// findView must come first because it computes zongjine, which order_base_info sends.
		findView();
		order_base_info();//获取地址，优惠券（包括红包）
		// Default delivery text, shown until PaymentDeliveTime returns a choice.
		songhuoshijian = "工作日/周日/节假日";
		tv_pay_peisongshijian.setText(songhuoshijian);
	}

	/**
	 * Loads the stored user, dept and role ids used as service parameters.
	 */
	private void inituser() {
		user_id = UtilTool.getUserStr(FKG_Payment.this, "USER_ID");
		dept_id = UtilTool.getUserStr(FKG_Payment.this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(FKG_Payment.this, "N_ROLEID");
	}


	/**
	 * Binds views and click listeners, wires invoice selection, builds one block per chosen shop
	 * from SPs and SJs, accumulates zongjine with the price strings, and creates the scroll
	 * handler.
	 */
	public void findView() {
		findViewById(R.id.fkgpayment_back).setOnClickListener(this);
		pay_scrollview = (ScrollView) findViewById(R.id.pay_scrollview);
		linear_pay_address = (LinearLayout) findViewById(R.id.linear_pay_address);
		linear_pay_address.setOnClickListener(this);
		tv_addressname=(TextView) findViewById(R.id.tv_addressname);
		tv_addressdetail=(TextView) findViewById(R.id.tv_addressdetail);
		tv_add_address=(TextView) findViewById(R.id.tv_add_address);
		tv_addressdingwei=(TextView) findViewById(R.id.tv_addressdingwei);
		tv_shouhuoren=(TextView) findViewById(R.id.tv_shouhuoren);
		linear_pay_fkgsp = (LinearLayout) findViewById(R.id.linear_pay_fkgsp);
		linear_pay_fkgsp1 = (LinearLayout) findViewById(R.id.linear_pay_fkgsp1);
		linear_pay_fkgsp1.setOnClickListener(this);
		iv_pay_fkgsppic = (ImageView) findViewById(R.id.iv_pay_fkgsppic);
		tv_pay_fkgspname = (TextView) findViewById(R.id.tv_pay_fkgspname);
		tv_pay_fkgspjiage = (TextView) findViewById(R.id.tv_pay_fkgspjiage);
		tv_pay_fkgspnumber = (TextView) findViewById(R.id.tv_pay_fkgspnumber);
		layout_context=(LinearLayout) findViewById(R.id.layout_context);
		tv_pay_spgeshu = (TextView) findViewById(R.id.tv_pay_spgeshu);
		tv_pay_peisongshijian = (TextView) findViewById(R.id.tv_pay_peisongshijian);
		findViewById(R.id.linear_pay_peisongshijian).setOnClickListener(this);
		linear_pay_youhuiquan = (LinearLayout) findViewById(R.id.linear_pay_youhuiquan);
		linear_pay_youhuiquan.setOnClickListener(this);
		tv_pay_youhuiquan = (TextView) findViewById(R.id.tv_pay_youhuiquan);
		linear_pay_hongbao = (LinearLayout) findViewById(R.id.linear_pay_hongbao);
		linear_pay_hongbao.setOnClickListener(this);
		tv_pay_hongbao = (TextView) findViewById(R.id.tv_pay_hongbao);
		tv_pay_hongnaoquan = (TextView) findViewById(R.id.tv_pay_hongnaoquan);
		ed_pay_liuyan = (EditText) findViewById(R.id.ed_pay_liuyan);
		tv_pay_spjine=(TextView) findViewById(R.id.tv_pay_spjine);
		tv_pay_yunfei=(TextView) findViewById(R.id.tv_pay_yunfei);
		tv_pay_youhuiquanje=(TextView) findViewById(R.id.tv_pay_youhuiquanje);
		tv_pay_shijifukuan=(TextView) findViewById(R.id.tv_pay_shijifukuan);
		tv_pay_tijiaodingdan=(TextView)findViewById(R.id.tv_pay_tijiaodingdan);
		tv_pay_tijiaodingdan.setOnClickListener(this);
		fp_select_layout=(LinearLayout) findViewById(R.id.fp_select_layout);
		fp_select_layout.setOnClickListener(this);
		ll_invocie_add=(LinearLayout) findViewById(R.id.ll_invocie_add);
		fp_expandPanel=(LinearLayout)findViewById(R.id.fp_expandPanel);
		fp_divider=findViewById(R.id.fp_divider);
		btn_fpadd=(Button)findViewById(R.id.btn_fpadd);
		btn_fpadd.setOnClickListener(this);
		fpadd_divider=findViewById(R.id.fpadd_divider);
		fp_default_layout=(LinearLayout)findViewById(R.id.fp_default_layout);
		fp_default_layout.setOnClickListener(this);
		text_fpselect_fpkj=(TextView)findViewById(R.id.text_fpselect_fpkj);
		text_fpselect_fplx=(TextView)findViewById(R.id.text_fpselect_fplx);
		text_fpselect_fpnr=(TextView)findViewById(R.id.text_fpselect_fpnr);
		text_fpselect_fpdwmc=(TextView)findViewById(R.id.text_fpselect_fpdwmc);
		fpListView=(NoScollListView)findViewById(R.id.fpListView);
		fpListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long ID) {
				// Row 0 clears the invoice choice (fapiao_id becomes "") and shows the default
				// layout. Any other row becomes the only checked invoice and collapses the list.
				if(position!=0){
					for (OrderFpxxBean item : listFpxxBean) {
						item.setChecked(false);
					}
					Object obj = fpListView.getItemAtPosition(position);
					if (obj != null) {
						OrderFpxxBean bean = (OrderFpxxBean) obj;
						// Every item was just unchecked, so this toggle always leaves the clicked
						// item checked.
						bean.setChecked(!bean.isChecked());
						fapiao_id=bean.getN_fpiaoid();
						text_fpselect_fpkj.setText(bean.getV_fpttname());
						text_fpselect_fplx.setText(bean.getV_fplxname());
						// The server may send the literal text "null" for the unit name; that is
						// shown as blank.
						if(!TextUtils.isEmpty(bean.getV_dwmc())&&!bean.getV_dwmc().equals("null")){
							text_fpselect_fpdwmc.setText(bean.getV_dwmc());
						}else{
							text_fpselect_fpdwmc.setText("");
						}
						text_fpselect_fpnr.setText(bean.getV_fpnrname());
					}
					fp_default_layout.setVisibility(View.GONE);
					fp_select_layout.setVisibility(View.VISIBLE);
					fp_divider.setVisibility(View.GONE);
					fpListView.setVisibility(View.GONE);
					btn_fpadd.setVisibility(View.GONE);
					fpadd_divider.setVisibility(View.GONE);
					// Redraws the rows so the check marks match the beans.
					fp_adapter.notifyDataSetChanged();
				}else{
					fp_default_layout.setVisibility(View.VISIBLE);
					fp_expandPanel.setVisibility(View.GONE);
					fp_select_layout.setVisibility(View.GONE);
					fapiao_id = "";
				}
			}
		});
	
		
		// Builds the goods section only when shop data was passed in.
		if(SPs!=null&&SPs.size()>0){

			//商品价格集合
			for (int i = 0; i < sjdeptid.length; i++) {
				//每个商家拼接一次
				String goodsmoney = "";
				ArrayList<SJSPBean> sp = SPs.get(sjdeptid[i]);
				// This local shadows the field, which is reached as this.goodsprice.
				String goodsprice = "";
				for (int j = 0; j < sp.size(); j++) {
					if(sp.get(j).isClick()){
						String goodid = sp.get(j).getId();
						String common_id = sp.get(j).getCommon_id();
						int num= sp.get(j).getNum();
						float price= sp.get(j).getXJ();
						float money = num*price;
						goodsprice += (goodsprice.equals("") ?"" : "#") + common_id + "@"+num +"@" + price ;
						goodsmoney += (goodsmoney.equals("") ?"" : "&&") + goodid + "#"+ num +"#" + price +"#" +money;
						zongjine += money;
					}
				}
				this.goodsprice += (this.goodsprice.equals("") ? "" : "&" ) + goodsprice;
				mappinjie.put(sjdeptid[i],goodsmoney);
			}

			// Hides the single-item layout and shows the clickable list layout that opens
			// FKG_GoodsListActivity.
			linear_pay_fkgsp.setVisibility(View.GONE);
			linear_pay_fkgsp1.setVisibility(View.VISIBLE);

			//循环 创建商家小竖向布局
			for (int i = 0; i < SJs.size(); i++) {
				LinearLayout linear = new LinearLayout(this);
				linear.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				linear.setPadding(0, 10, 0, 10);
				linear.setBackgroundColor(getResources().getColor(R.color.white));
				linear.setOrientation(LinearLayout.VERTICAL);
				//商家设置
				SLSJBean beans = SJs.get(i);
				// Non-empty once the shop id is found among the chosen shops.
				String shopChosen = "";
				for (int k = 0; k < sjdeptid.length; k++) {
					if (sjdeptid[k].equals(beans.getDEPT_ID())) {
						shopChosen = "true";
					}
				}
				if (StrUtils.isNotNull(shopChosen)) {
					//商店名称
					TextView tv = new TextView(this);
					tv.setBackgroundColor(getResources().getColor(R.color.gouwuche_gray));
					tv.setPadding(20, 10, 20, 10);
					tv.setTextSize(13);
					tv.setGravity(Gravity.LEFT);
					tv.setText(beans.getName());

					LinearLayout linear1= new LinearLayout(this);
					linear1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					linear1.setOrientation(LinearLayout.VERTICAL);

					ArrayList<SJSPBean> listsp = SPs.get(beans.getDEPT_ID());
					// Each clicked good gets a row with a 150×150 px image, name, spec, price,
					// count and a 2 px divider.
					for (int j = 0; j < listsp.size(); j++) {
						if (listsp.get(j).isClick()) {
							LinearLayout linear2=new LinearLayout(this);
							linear2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
							linear2.setGravity(Gravity.CENTER);
							linear2.setPadding(20, 5, 20, 5);
							linear2.setOrientation(LinearLayout.HORIZONTAL);

							//商品图片，1，名称
							ImageView image = new ImageView(this);
							image.setLayoutParams(new LayoutParams(150, 150));
							image.setScaleType(ScaleType.CENTER_CROP);
							// Glide loads the image without disk caching and shows the same
							// default drawable while loading or on failure.
							Glide.with(this)
							.load(listsp.get(j).getImgPath())
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.placeholder(R.drawable.morentu_k)
							.error(R.drawable.morentu_k)
							.into(image);

							//名称 2，多个属性值，价格，数量
							LinearLayout linear3=new LinearLayout(this);
							linear3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
							linear3.setOrientation(LinearLayout.VERTICAL);
							linear3.setPadding(10, 0, 0, 0);
							//名称
							TextView tv4 = new TextView(this);
							tv4.setTextSize(13);
							tv4.setGravity(Gravity.LEFT);
							tv4.setText(listsp.get(j).getName());
							//多个属性值，价钱
							LinearLayout linear5=new LinearLayout(this);
							linear5.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
							linear5.setOrientation(LinearLayout.HORIZONTAL);

							TextView tv5 = new TextView(this);
							tv5.setTextSize(13);
							tv5.setSingleLine();
							tv5.setMaxEms(10);
							tv5.setEllipsize(TruncateAt.END);
							tv5.setTextColor(getResources().getColor(R.color.gray_two));
							tv5.setGravity(Gravity.LEFT);
							tv5.setText(listsp.get(j).getSpec_info());

							TextView tv1 = new TextView(this);
							tv1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
							tv1.setTextSize(13);
							tv1.setTextColor(getResources().getColor(R.color.red));
							tv1.setGravity(Gravity.RIGHT);
							// Unit price to two decimals, e.g. 3.5 → "¥3.50".
							tv1.setText("¥"+String.format("%.2f", listsp.get(j).getXJ()));
							//数量
							TextView tv2 = new TextView(this);
							tv2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
							tv2.setTextSize(13);
							tv2.setGravity(Gravity.RIGHT);
							tv2.setText(listsp.get(j).getNum()+"件");

							linear3.addView(tv4);
							linear5.addView(tv5);
							linear5.addView(tv1);
							linear3.addView(linear5);
							linear3.addView(tv2);

							linear2.addView(image);
							linear2.addView(linear3);

							TextView xian = new TextView(this);
							xian.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 2));
							xian.setBackgroundColor(getResources().getColor(R.color.gray));


							linear1.addView(linear2);
							linear1.addView(xian);


						}
					}

					linear.addView(tv);
					linear.addView(linear1);
					layout_context.addView(linear);

				}
			}
		}

		// At this point freight, coupon and red packet are still 0, so payable equals the goods
		// total.
		refreshTotals();


		// Runs on the main thread. Message 1 comes from the invoice-reply TimerTask, which cannot
		// touch views itself, and cancels that timer after paging down.
		handler= new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					pay_scrollview.pageScroll(ScrollView.FOCUS_DOWN);
					time.cancel();
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Payable = goods + freight − coupon − red packet, e.g. 100 + 8 − 10 − 5 = 93 → "¥93.00". Each
	 * shown change to one of those four fields is followed by a call here.
	 */
	private void refreshTotals() {
		sjfkmoney = zongjine+yunfei-yhqje-hongbaojine;
		tv_pay_spjine.setText("¥"+String.format("%.2f", zongjine));
		tv_pay_yunfei.setText("+¥"+String.format("%.2f", yunfei));
		tv_pay_youhuiquanje.setText("-¥"+String.format("%.2f", yhqje));
		tv_pay_hongnaoquan.setText("-¥"+String.format("%.2f", hongbaojine));				
		tv_pay_shijifukuan.setText("¥"+String.format("%.2f", sjfkmoney));
	}

	@Override
	public void onClick(View view) {
		// Request codes line up with checks in onActivityResult: 789 address, 10096 delivery time,
		// 10099 coupon, 333 red packet, 200 new invoice.
		switch (view.getId()) {
		case R.id.fkgpayment_back:
			//返回键
			finish();
			break;
		case R.id.linear_pay_address:
			//地址
			Intent intents = new Intent(this, AddressActivity.class);
			intents.putExtra("n_shid", "pay");
			startActivityForResult(intents, 789);
			break;
		case R.id.linear_pay_fkgsp1:
			//商品
			Intent intentgoods = new Intent(this, FKG_GoodsListActivity.class);
			intentgoods.putExtra("shopdata", SPs);
			startActivity(intentgoods);
			break;
		case R.id.linear_pay_peisongshijian:
			//配送时间
			Intent intentTime = new Intent(this, PaymentDeliveTime.class);
			// Current ids go to the picker, which returns timeId and hourId under the same keys.
			intentTime.putExtra("hourId", hourId);
			intentTime.putExtra("timeId", Order_sjStr);
			startActivityForResult(intentTime, 10096);
			break;
		case R.id.linear_pay_youhuiquan:
			//优惠券
			Intent intentyouhui = new Intent(this, MyYouHuiActivity.class);
			intentyouhui.putExtra("Payment_Youhui", "payment_youhui");
			if (StrUtils.isNotNull(SjHBDeptid)) {
				// Trims one trailing '&', e.g. "12&15&" → "12&15". This rewrites the field, so
				// later freight queries and the payment screen get the trimmed form.
				if(SjHBDeptid.endsWith("&")){
					SjHBDeptid = SjHBDeptid.substring(0,SjHBDeptid.length()-1);
				}
				intentyouhui.putExtra("SjHBDeptid", SjHBDeptid);
				intentyouhui.putExtra("SjHBTotal", SjHBTotal);
			}

			startActivityForResult(intentyouhui, 10099);
			break;
		case R.id.linear_pay_hongbao:
			//红包
			Intent intenth = new Intent(this,FKG_RedEnvelopesActivity.class);
			// The goods total is sent as text, e.g. 17.0f → "17.0".
			intenth.putExtra("zongjine", zongjine+"");
			startActivityForResult(intenth, 333);
			break;

		case R.id.tv_pay_tijiaodingdan:
			// addressid2 is set only by the order_base_info reply or the address picker result.
			if (!StrUtils.isNotNull(addressid2)) {
				Toast.makeText(this, "请添加地址信息", Toast.LENGTH_LONG).show();
				return;
			}

			//提交订单
			if (StrUtils.isNotNull(error)) {
				final MyDialog is_pay_ment = MyDialog.createDialog(FKG_Payment.this, R.layout.is_pay_virtual);
				TextView payment_cannel = (TextView) is_pay_ment.findViewById(R.id.pay_cannel);
				TextView payment_yes = (TextView) is_pay_ment.findViewById(R.id.pay_yes);
				TextView tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);
				TextView tv_wxts = (TextView) is_pay_ment.findViewById(R.id.tv_wxts);
				tv_wxts.setText("温馨提示");
				tv_payment.setText("商品【"+error+"】不在配送范围，请更换收货地址或者选择其它商品");
				payment_yes.setTextColor(getResources().getColor(R.color.fkg_lvcolor));
				payment_cannel.setTextColor(getResources().getColor(R.color.gray_two));
				payment_yes.setText("返回购物车");
				payment_yes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						is_pay_ment.cancel();
						Intent intentc = new Intent(FKG_Payment.this,HomeTabLiang.class);
						intentc.putExtra("currentIndex", 3);
						startActivity(intentc);
						finish();
					}
				});
				payment_cannel.setText("取消");
				payment_cannel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						is_pay_ment.cancel();
					}
				});
				is_pay_ment.show();
			}else {
				// Ignores taps while a submit is pending. The four handler callbacks for
				// orderSubmit and the offline branch of setData clear the flag.
				if (flag) {
					return;
				}
				flag = true;
				// Each shop segment is
				// "dept,freight,couponAmount,couponId,goods,shopTotal,0,redPacketAmount,redPacketId,grandTotal",
				// joined by "@@". The coupon, red packet and grand total are repeated whole in
				// every segment.
				sanshu = "";
				for (int i = 0; i < sjdeptid.length; i++) {
					String sj_deptid = sjdeptid[i];
					sanshu += (sanshu.equals("") ? "" : "@@") + sj_deptid + ","+mapyunfei.get(sj_deptid)
							+","+yhqje+
							","+yhid+
							","+mappinjie.get(sj_deptid)
							+"," + yhq_Total.get(sj_deptid) +",0"
							+","+ hongbaojine+","+ hongbaoid + "," + zongjine;
				}
				orderSubmit();
			}
			break;
		// Both address branches open AddAddress the same way under request code 100.
		case R.id.address_default_layout:
			//地址修改
			Intent intent1 = new Intent(this,AddAddress.class);
			intent1.putExtra("n_mainid", n_mainid);
			intent1.putExtra("v_dizhi", sjdizhi);
			startActivityForResult(intent1, 100);
			break;
		case R.id.btn_addressadd:
			//新增地址
			Intent intent2 = new Intent(this,AddAddress.class);
			intent2.putExtra("n_mainid", n_mainid);
			intent2.putExtra("v_dizhi", sjdizhi);
			startActivityForResult(intent2, 100);		
			break;
		// Toggles the expanded invoice panel from the default state; expanding also reloads the
		// invoice list.
		case R.id.fp_default_layout:
			if(fp_expandPanel.getVisibility()==View.GONE){
				fp_expandPanel.setVisibility(View.VISIBLE);
				fp_divider.setVisibility(View.VISIBLE);
				fpListView.setVisibility(View.VISIBLE);
				btn_fpadd.setVisibility(View.VISIBLE);
				fpadd_divider.setVisibility(View.VISIBLE);
				serarchInVoice(null);	
			}else{
				fp_expandPanel.setVisibility(View.GONE);
				fp_divider.setVisibility(View.GONE);
				fpListView.setVisibility(View.GONE);
				btn_fpadd.setVisibility(View.GONE);
				fpadd_divider.setVisibility(View.GONE);
			}
			break;
		// Same toggle from the selected state, but the outer panel stays visible.
		case R.id.fp_select_layout:
			if(fp_divider.getVisibility()==View.GONE){
				fp_divider.setVisibility(View.VISIBLE);
				fpListView.setVisibility(View.VISIBLE);
				btn_fpadd.setVisibility(View.VISIBLE);
				fpadd_divider.setVisibility(View.VISIBLE);
				serarchInVoice(null);	
			}else{
				fp_divider.setVisibility(View.GONE);
				fpListView.setVisibility(View.GONE);
				btn_fpadd.setVisibility(View.GONE);
				fpadd_divider.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_fpadd:
			Intent intent4 = new Intent(this,AddFp.class);
			startActivityForResult(intent4, 200);
			break;
		default:
			break;
		}
	}
	/**
	 * 网络请求回调
	 */
	private WebServicesHandler wsh= new WebServicesHandler(FKG_Payment.this) {
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			// Invoice list reply: installs a fresh adapter, then pages the scroll view down 100 ms
			// later through the handler.
			if ("getFpxx_SouBao".equals(methodName)) {
				list = (List<Map<String, Object>>) connMap.get("connList");
				listFpxxBean = ListToBeanUtil.getOrder_FpxxBean(list);
				fp_adapter = new Order_FpxxAdapter(FKG_Payment.this,listFpxxBean);
				fpListView.setAdapter(fp_adapter);
				TimerTask timetask = new TimerTask() {
					
					@Override
					public void run() {
						Message massage = new Message();
						massage.what=1;
						handler.sendMessage(massage);
						
					}
				};
				time= new Timer();
				time.schedule(timetask, 100);
				
			}else if ("order_base_info".equals(methodName)) {
				// This local shadows the list field.
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("======order_base_info==提交之前的===>>>"+list);
					// Only the first element is read; it carries the yhq, address, fapiao and
					// redpacket lists plus the invoices flag.
					if (list.size()>0) {
						List<Map<String, Object>> yhq = (List<Map<String, Object>>) list.get(0).get("yhq");
						List<Map<String, Object>> address = (List<Map<String, Object>>) list.get(0).get("address");
						List<Map<String, Object>> fapiao = (List<Map<String, Object>>) list.get(0).get("fapiao");
						List<Map<String, Object>> redpacket = (List<Map<String, Object>>) list.get(0).get("redpacket");
						//红包默认选中
						if (!redpacket.isEmpty()) {
							Map<String, Object> map = redpacket.get(0);
							if (!map.isEmpty()) {
								hongbaoid = (String) map.get("id");
								hongbaojine = Float.parseFloat((String) map.get("money"));
								tv_pay_hongbao.setText("-¥"+String.format("%.2f", hongbaojine));
								refreshTotals();
							}else {
								tv_pay_hongbao.setText("无可用");
							}
						}else {
							tv_pay_hongbao.setText("无可用");
						}

						//优惠券默认选中
						Map<String, Object> map1 = yhq.get(0);
						if (!map1.isEmpty()) {
							yhid = (String) map1.get("id");
							if (StrUtils.isNotNull(yhid)&&!yhid.equals("0")) {
								String n_yhtj = (String) map1.get("n_yhtj");
								yhqje = Float.valueOf((String)map1.get("money"));
								String tt = "";
								if (!StrUtils.isNotNull(n_yhtj)||n_yhtj.equals("0")) {
									tt = "已选:全场优惠"+yhqje+"元";
								}else{
									tt = "已选:满"+n_yhtj +"减" + yhqje;
								}
								tv_pay_youhuiquan.setText(tt);
								refreshTotals();
							}
						}

						// With an address, both ids are stored and shown; without one, only the
						// add-address prompt stays visible.
						if (!address.isEmpty()) {
							Map<String, Object> map = address.get(0);
							if (!map.isEmpty()) {
								addressid2 = (String) map.get("n_shid");
								addressid = (String) map.get("shiid");
								tv_addressname.setText(map.get("v_shr")+"  "+map.get("n_sjhm"));
								tv_addressdetail.setText(map.get("sheng")+""+map.get("shi")+""+map.get("xian")+""+map.get("v_xxdz"));
							}else {
								tv_add_address.setVisibility(View.VISIBLE);
								tv_addressname.setVisibility(View.GONE);
								tv_addressdetail.setVisibility(View.GONE);
								tv_addressdingwei.setVisibility(View.GONE);
								tv_shouhuoren.setVisibility(View.GONE);
							}
						}else {
							tv_add_address.setVisibility(View.VISIBLE);
							tv_addressname.setVisibility(View.GONE);
							tv_addressdetail.setVisibility(View.GONE);
							tv_addressdingwei.setVisibility(View.GONE);
							tv_shouhuoren.setVisibility(View.GONE);
						}

						// Invoice section appears only when invoices is "true", with the first
						// invoice preselected.
						String invoices = (String) list.get(0).get("invoices");
						if (StrUtils.isNotNull(invoices)&&invoices.equals("true")) {
							ll_invocie_add.setVisibility(View.VISIBLE);
							if (!fapiao.isEmpty()) {
								Map<String, Object> map = fapiao.get(0);
								fapiao_id = (String) map.get("n_fpiaoid");
								text_fpselect_fpdwmc.setText((String) map.get("v_dwmc"));
								fp_expandPanel.setVisibility(View.VISIBLE);
								fp_default_layout.setVisibility(View.GONE);
								fp_select_layout.setVisibility(View.VISIBLE);
								fp_divider.setVisibility(View.GONE);
								fpListView.setVisibility(View.GONE);
								btn_fpadd.setVisibility(View.GONE);
								fpadd_divider.setVisibility(View.GONE);
							}
						}else {
							ll_invocie_add.setVisibility(View.GONE);
						}
					}
					
					// Runs after the defaults so both queries use the addressid just stored; it
					// also runs when the reply list is empty.
					transportMoney();
					transportArea();
					
			}else if ("transportMoney".equals(methodName)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("======transportMoney==修改地址===>>>"+list);
				// A first element whose text contains the method name is not treated as data.
				// Freight is reset and summed per shop, e.g. {12:"5", 15:"3"} → 8.0, so a new
				// address replaces the old sum rather than adding to it.
				if (!list.get(0).toString().contains("transportMoney")) {
					Map<String, Object> map = list.get(0);
					yunfei = 0;
					for (int i = 0; i < sjdeptid.length; i++) {
						mapyunfei.put(sjdeptid[i], (String)map.get(sjdeptid[i]));
						float yf = Float.valueOf((String)map.get(sjdeptid[i]));
						yunfei += yf;
					}
					refreshTotals();
				}
			}else if ("orderSubmit".equals(methodName)) {
				// Cleared first, so every orderSubmit reply allows another attempt.
				flag = false;
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("======orderSubmit==提交订单===>>>"+list);
				if(!list.get(0).toString().contains("orderSubmit")){
					// This local shadows the error field, so a submit reply leaves the
					// delivery-range state untouched.
					String error = list.get(0).get("error");
					if (StrUtils.isNotNull(error)) {
						Toast.makeText(FKG_Payment.this, error+"", Toast.LENGTH_LONG).show();
					}else {
						// A reply whose text contains "true" opens ZhiFuActivity with the order
						// id, payable amount and shop ids, then closes this screen.
						if (list.get(0).toString().contains("true")) {
							String id = list.get(0).get("id");
							Intent intent = new Intent(FKG_Payment.this,ZhiFuActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("price", sjfkmoney+"");
							intent.putExtra("sjdeptid", SjHBDeptid);
							startActivity(intent);
							finish();
						}else {
							Toast.makeText(FKG_Payment.this, "提交失败，稍后重试！", Toast.LENGTH_LONG).show();
						}
					}
				}
				
			}else if ("transportArea".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("======transportArea=====>>>"+list);
				// Null or empty here lifts the submit block; any text blocks it.
				error = list.get(0).get("error");
			}
		}

		//网络错误
		@Override
		public void netWorkError(Context context, String methodName) {
			// Each failure path of orderSubmit re-enables submission.
			if ("orderSubmit".equals(methodName)) flag = false;
		}

		//没数据
		@Override
		public void noInfos(Context context, String methodName) {
			if ("orderSubmit".equals(methodName)) flag = false;
		}

		//获取数据失败
		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("======getDataError==>>>");
			if ("orderSubmit".equals(methodName)) flag = false;
		}
	};

	/**
	 * 查询发票信息
	 */
	public synchronized void serarchInVoice(String fpid) {
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", fpid);
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getFpxx_SouBao",servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Sends a broadcast with the action cn.surprise.goodsshow.
	 */
	private void sendInformation() {
		Intent intent = new Intent();
		intent.setAction("cn.surprise.goodsshow");
		sendBroadcast(intent);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each block below needs both request and result codes to match, and each runs on its own.
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("payment", "requestCode=="+requestCode+"====="+resultCode);
		System.out.println("=========data=====>>>>"+data+"requestCode=====>>>>"+requestCode+"===resultCode==>>"+resultCode);
		//返回--onkeyDown
		if (requestCode == 250 && resultCode == 100) {
			fp_default_layout.setVisibility(View.VISIBLE);
			fp_expandPanel.setVisibility(View.GONE);
			fp_select_layout.setVisibility(View.GONE);
			fp_divider.setVisibility(View.GONE);
			fpListView.setVisibility(View.GONE);
			btn_fpadd.setVisibility(View.GONE);
			fpadd_divider.setVisibility(View.GONE);
		}

		//优惠券
		if (requestCode == 10099 && resultCode == 10099) {
			String yhtj = data.getStringExtra("N_YHTJ_youhui");
			yhqje = Float.valueOf(data.getStringExtra("N_YHQJE_youhui"));
			yhid = data.getStringExtra("N_YHID_youhuiid");
			if (StrUtils.isNotNull(yhtj) && !yhtj.equals("0")) {
				tv_pay_youhuiquan.setText("已选:满"+yhtj+"减"+yhqje);
			}else {
				tv_pay_youhuiquan.setText("已选:全场优惠"+yhqje+"元");
			}
			
			refreshTotals();
		}

		//配送时间
		if(requestCode == 10096 && resultCode == 10096){
			Order_sjStr = data.getStringExtra("timeId");
			String hourValue = data.getStringExtra("hourValue");
			hourId = data.getStringExtra("hourId");
			String timeValue = data.getStringExtra("timeValue");
			hourValue = hourValue.replace("任意时间", "");
			songhuoshijian = timeValue+hourValue;
			tv_pay_peisongshijian.setText(songhuoshijian);
		}
		//发票----初始点击进入添加
		if (requestCode == 200 && resultCode == 200) {
			fp_default_layout.setVisibility(View.GONE);
			fp_expandPanel.setVisibility(View.VISIBLE);
			fp_select_layout.setVisibility(View.VISIBLE);
			fp_divider.setVisibility(View.GONE);
			fpListView.setVisibility(View.GONE);
			btn_fpadd.setVisibility(View.GONE);
			fpadd_divider.setVisibility(View.GONE);
			text_fpselect_fpkj.setText(data.getStringExtra("fplx"));			
			text_fpselect_fplx.setText(data.getStringExtra("fpkj"));	
			if(!TextUtils.isEmpty(data.getStringExtra("fplx_et"))
					&&!data.getStringExtra("fplx_et").equals("null")){
				text_fpselect_fpdwmc.setText(data.getStringExtra("fplx_et"));			
			}else{
				text_fpselect_fpdwmc.setText("");			
			}
			text_fpselect_fpnr.setText(data.getStringExtra("fpnr"));	
			fapiao_id = data.getStringExtra("fapiao_id");
		}
		
		//发票-----
		if (requestCode == 250 && resultCode == 200) {
			fp_default_layout.setVisibility(View.GONE);
			fp_expandPanel.setVisibility(View.VISIBLE);
			fp_select_layout.setVisibility(View.VISIBLE);
			fp_divider.setVisibility(View.GONE);
			fpListView.setVisibility(View.GONE);
			btn_fpadd.setVisibility(View.GONE);
			fpadd_divider.setVisibility(View.GONE);
			text_fpselect_fpkj.setText(data.getStringExtra("fplx"));			
			text_fpselect_fplx.setText(data.getStringExtra("fpkj"));	
			if(!TextUtils.isEmpty(data.getStringExtra("fplx_et"))
					&&!data.getStringExtra("fplx_et").equals("null")){
				text_fpselect_fpdwmc.setText(data.getStringExtra("fplx_et"));			
			}else{
				text_fpselect_fpdwmc.setText("");			
			}
			text_fpselect_fpnr.setText(data.getStringExtra("fpnr"));	
			fapiao_id = data.getStringExtra("fapiao_id");
		}
		
		//收货地址
		if (requestCode ==789 && resultCode == 789) {
			AddressBean bean = (AddressBean) data.getSerializableExtra("bean");
			addressid2 = bean.getN_shid();
			addressid = bean.getShiid();
			tv_addressname.setText(bean.getV_shr()+"  "+bean.getN_sjhm());
			tv_addressdetail.setText(bean.getSheng()+""+bean.getShi()+""+bean.getXian()+""+bean.getV_xxdz());
			tv_addressname.setVisibility(View.VISIBLE);
			tv_addressdetail.setVisibility(View.VISIBLE);
			tv_add_address.setVisibility(View.GONE);
			transportMoney();
			transportArea();
		}

		//红包
		if (requestCode == 333 && resultCode == 333) {
			RedEnvelopesBean bean = (RedEnvelopesBean) data.getSerializableExtra("bean");
			hongbaojine = Float.valueOf(bean.getMoney());
			hongbaoid = bean.getId();
			tv_pay_hongbao.setText("满"+bean.getLimit()+"减"+bean.getMoney());
			refreshTotals();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Undoes both MapApps registrations made in onCreate.
		super.onDestroy();
		MapApps.removeActivity(this);	
		MapApps.removeBuyGoodsActivity(this);	
	}
	
	/**
	 * Sends user id, the first shop id (or "" when there is none), the goods total and an empty
	 * string. It relies on findView having computed zongjine already.
	 */
	private void order_base_info() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		String sjdept_id = "";
		if (sjdeptid!=null&&sjdeptid.length>0) {
			sjdept_id = sjdeptid[0];
		}
		servicesParameters.put("String", sjdept_id);
		servicesParameters.put("String", zongjine);
		servicesParameters.put("String", "");
		setData(servicesParameters, "order_base_info");
	}
	
	/**
	 * Sends shop ids, addressid and goodsprice; the reply maps each shop id to its freight text.
	 */
	private void transportMoney() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", SjHBDeptid);
		servicesParameters.put("String", addressid);
		servicesParameters.put("String", goodsprice);
		servicesParameters.put("String", "");
		setData(servicesParameters, "transportMoney");
	}
	/**
	 * Shows the progress dialog, then sends the same parameters as transportMoney under
	 * transportArea.
	 */
	private void transportArea() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", SjHBDeptid);
		servicesParameters.put("String", addressid);
		servicesParameters.put("String", goodsprice);
		servicesParameters.put("String", "");
		setData(servicesParameters, "transportArea");
	}
	/**
	 * Parameter order is positional, and sanshu must already be built, which onClick does just
	 * before calling. getStringExtra gives null when N_SXJF is absent.
	 */
	private void orderSubmit() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", addressid2);
		servicesParameters.put("String", fapiao_id);//发票id
		servicesParameters.put("String", songhuoshijian);
		servicesParameters.put("String", ed_pay_liuyan.getText().toString());
		servicesParameters.put("String", sanshu);
		servicesParameters.put("String", sjfkmoney);
		servicesParameters.put("String", "3");
		servicesParameters.put("String", ordertype);
		servicesParameters.put("String", buyid);
		servicesParameters.put("String", intent.getStringExtra("N_SXJF"));//积分兑换的积分
		setData(servicesParameters, "orderSubmit");
	}
	
	/**
	 * Runs every named call through CurrencyTask with wsh. Offline, it also clears flag so a
	 * blocked submit can be retried.
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames,servicesParameters, wsh, FKG_Payment.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			flag = false;
			Intent intent = new Intent(FKG_Payment.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/** 
     * 全角转半角 
     * @param s String. 
     * @return 半角字符串. 
     */  
	public static String ToBj(String s) {
		char c[] = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uff00' && c[i] < '\uff5f') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
	/*  
     * 是否为空  
     */
	public boolean isblank(String s) {
		return ((s == null) || ("".equals(s)) || "null".equals(s)
				|| (s.trim().length() == 0)) ? true : false;
	}
	
}
