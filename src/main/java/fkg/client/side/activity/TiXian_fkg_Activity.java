/*
 * Runs a withdrawal screen: it loads the user's saved bank cards, prefills the payee, bank and
 * card number fields, and submits a withdrawal request. Both the card-list load and the submission
 * call the same web method, "withdrawApply", through setServicesParameters, and the shared
 * callback wsh tells them apart only by the type field. So type must be set before each request is
 * sent. Card data flows from the response through getBeanCards into cardlist, which the popup's
 * ShengItemAdapter shares by reference. The handler then refreshes the list.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提现
 */
public class TiXian_fkg_Activity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private String user_id;
	private EditText ed_shoukuanfang,ed_kaihuyinghang,ed_yinghangkahao,ed_tixianjine,ed_tixianshuoming;
	private TextView cztx_yue,tv_like;
	private ImageView cztx_back;
	private String shoukuanfang,kaihuyinghang,yinghangkahao,tixianjine,tixianshuoming;
	private Toast toast;
	/**
	 * Withdrawable balance passed in by the caller; jiesuan rejects any amount above it.
	 */
	private double Eyu = 0;
	private ShengItemAdapter cardAdapter;
	/**
	 * Message code handled by handler to refresh the card list.
	 */
	private final int ADAPTER_REFUSH = 123;
	private ListView lv_express;
	private PopupWindow pop_tuihuo;
	private ImageView iv_xialatou;
	private LinearLayout linear_yinghang_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user_id = UtilTool.getUserStr(this, "USER_ID");//登录用户信息
		// findView must run before getYuEForIntent, which writes a hint into ed_tixianjine.
		// popSyShop must run before any card response arrives, because adapterDealCards needs
		// lv_express.
		setContentView(R.layout.activity_tixian_fkg);
		findView();
		getYuEForIntent();
		popSyShop();
		withdrawApplyxiala();
		
	}

	/**
	 * 提现列表
	 */
	private void popSyShop() {
		// The popup is built only once; later calls reuse it and only reissue the card-list
		// request.
		if (pop_tuihuo == null) {
			View view = getLayoutInflater().inflate(R.layout.fkg_xuanzeyinghangka, null);
			pop_tuihuo = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lv_express=(ListView) view.findViewById(R.id.lv_express);
			lv_express.setOnItemClickListener(this);
			pop_tuihuo.setOutsideTouchable(true);
			pop_tuihuo.setBackgroundDrawable(new BitmapDrawable());
			pop_tuihuo.setFocusable(true);
			// Popupwindow隐藏后恢复屏幕透明度
			pop_tuihuo.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1.0f;
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					getWindow().setAttributes(lp);
				}
			});
		}
		// Marks the next reply as a card-list load, so successGetInfos fills the list instead of
		// treating it as a submission result.
		type =1;
		withdrawApplyxiala();
	}
	private void showpop() {
		if (pop_tuihuo != null) {
			// Dims the activity window while the card popup is open; onDismiss restores alpha to
			// 1.0.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.4f;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);getWindow().
			setAttributes(lp);// 设置layout透明
			// The popup is shown at the bottom of the window that holds linear_yinghang_top.
			pop_tuihuo.showAtLocation(
					linear_yinghang_top,//父控件
					Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		switch (arg0.getId()) {
		case R.id.lv_express:
			// position indexes cardlist directly, because the adapter is backed by that same list.
			ShengListBean card=cardlist.get(position);
			// Only non-empty card fields overwrite the form, so a blank field keeps whatever text
			// the user already has.
			if(StrUtils.isNotNull(card.getCardname())){
				ed_shoukuanfang.setText(card.getCardname());
			}
			if(StrUtils.isNotNull(card.getBank())){
				ed_kaihuyinghang.setText(card.getBank());
			}
			if(StrUtils.isNotNull(card.getCardno())){
				ed_yinghangkahao.setText(card.getCardno());
			}
			
			if (pop_tuihuo != null) {
				pop_tuihuo.dismiss();
			}
			
			break;
		}
	}

	/**
	 * 从账户余额过来可提现的余额
	 */
	private void getYuEForIntent() {
		// A missing extra defaults to 0, so every positive amount then fails the balance check in
		// jiesuan.
		Eyu = getIntent().getDoubleExtra("YuE", 0);
		// For example, a YuE of 12.5 gives the hint "最多可提现12.50元".
		ed_tixianjine.setHint("最多可提现"+String.format("%.2f", Eyu)+"元");
	}
	

	private void findView() {
		linear_yinghang_top = (LinearLayout) findViewById(R.id.linear_yinghang_top);
		iv_xialatou = (ImageView) findViewById(R.id.iv_xialatou);//下拉投
		iv_xialatou.setOnClickListener(this);
		ed_shoukuanfang = (EditText) findViewById(R.id.ed_shoukuanfang);//收款方
		ed_kaihuyinghang = (EditText) findViewById(R.id.ed_kaihuyinghang);//开户银行
		ed_yinghangkahao = (EditText) findViewById(R.id.ed_yinghangkahao);//银行卡号
		ed_tixianjine = (EditText) findViewById(R.id.ed_tixianjine);//提现金额
		ed_tixianshuoming = (EditText) findViewById(R.id.ed_tixianshuoming);//提现说明
		cztx_yue = (TextView) findViewById(R.id.cztx_yue);//账户余额
		tv_like = (TextView) findViewById(R.id.btn_like);
		tv_like.setOnClickListener(this);
		cztx_back = (ImageView) findViewById(R.id.cztx_back);//返回
		cztx_back.setOnClickListener(this);
	}
	/**
	 * 网络请求参数
	 */
	private void setServicesParameters(final WebServicesMap servicesParameters, final String MethodNames) {
		// When there is no network, the progress dialog shown by the caller is hidden here,
		// because no callback will arrive to hide it.
		if (GetNetWork.getDecideNetwork(this)) {
			// Replies are delivered to wsh, whose successGetInfos branches on methodName and type.
			CurrencyTask task = new CurrencyTask(MethodNames, servicesParameters, wsh, this) {};
			task.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			this.startActivity(intent);
		}
	}
	/**
	 * 结算
	 */
	private void jiesuan() {
		shoukuanfang = ed_shoukuanfang.getText().toString().trim();
		kaihuyinghang = ed_kaihuyinghang.getText().toString().trim();
		yinghangkahao = ed_yinghangkahao.getText().toString().trim();
		tixianjine = ed_tixianjine.getText().toString().trim();
		tixianshuoming = ed_tixianshuoming.getText().toString().trim();
		
		// Checks run in form order, and only the first empty field is reported.
		if (!StrUtils.isNotNull(shoukuanfang)) {
			toastShow("请输入开户人姓名");
		}else if (!StrUtils.isNotNull(kaihuyinghang)) {
			toastShow("请输入开户银行");
		}else if (!StrUtils.isNotNull(yinghangkahao)) {
			toastShow("请输入银行卡号");
		}else if (!StrUtils.isNotNull(tixianjine)) {
			toastShow("请输入提现金额");
		}else{
			double je;
			try {
				// Non-numeric input such as "abc" is reported as a missing amount.
				je = Double.valueOf(tixianjine);
			} catch (NumberFormatException e) {
				toastShow("请输入提现金额");
				return;
			}
			// With Eyu = 100, an input of 100 passes and 100.01 is rejected.
			if (je>Eyu) {
				toastShow("您输入提现金额必须小于或等于账户余额");
				return;
			}
			
			// Must be set before withdrawApply, because the reply callback reads type when the
			// response arrives.
			type = 2;
			withdrawApply();
		}
		
	}
	
	/**
	 * 请求类型: 1 加载银行卡列表, 2 提交提现申请
	 */
	private int type =1;
	private void withdrawApply() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Values are put in a fixed sequence: user id, amount, card number, bank, payee, note,
		// then an empty string.
		servicesParameters.put("String", user_id);
		servicesParameters.put("String",  tixianjine);
		servicesParameters.put("String",  yinghangkahao);
		servicesParameters.put("String",  kaihuyinghang);
		servicesParameters.put("String",  shoukuanfang);
		servicesParameters.put("String",  tixianshuoming);
		servicesParameters.put("String", "");
		setServicesParameters(servicesParameters, "withdrawApply");

	}
	/**
	 * 根据参数传输请求数据
	 */
	private void withdrawApplyxiala() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Same sequence as withdrawApply, but with every value after the user id empty. The reply
		// to this call carries the user's saved cards.
		servicesParameters.put("String", user_id);
		servicesParameters.put("String",  "");
		servicesParameters.put("String",  "");
		servicesParameters.put("String",  "");
		servicesParameters.put("String",  "");
		servicesParameters.put("String",  "");
		servicesParameters.put("String", "");
		setServicesParameters(servicesParameters, "withdrawApply");

	}
	/**
	 * Toast
	 */
	private void toastShow(String text) {
		// A single Toast is reused, so a new message replaces the text on screen instead of
		// queuing behind the old one.
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		}
		toast.setText(text);
		toast.show();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		
		case R.id.cztx_back://返回
			finish();
			break;
		case R.id.btn_like://完成
			jiesuan();
			break;
		case R.id.iv_xialatou://下拉

			showpop();
			break;
		default:
			break;
		}} 
	/**
	 * 列表数据请求后回调
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) { // 请求后回调

		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			// Both request kinds return under this method name, so type is the only way to tell a
			// submission reply from a card list.
			if ("withdrawApply".equals(methodName)) {// 提现
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("=========="+list);
				if (type == 2) {
					// Success is judged by whether the first row's string form contains "true"; on
					// success the screen closes.
					if (list.get(0).toString().contains("true")) {
						toastShow("提交成功");
						finish();
					}else{
						toastShow("提交失败");
					}
					
				}else{
					
					// Rebuilds cardlist and prefills the form from the first card, then refreshes
					// the popup list.
					getBeanCards(list);
					adapterDealCards();
				}
			}
		}

		

		@Override
		public void netWorkError(Context context, String methodName) {
			// Every failure callback only shows a toast, and type keeps its value.
			toastShow("netWorkError");
		}

		@Override
		public void noInfos(Context context, String methodName) {
			toastShow("noInfos");
		}

		@Override
		public void getDataError(Context context, String methodName) {
			toastShow("getDataError");
		}

	};
	/**
	 * Owned by the activity and handed by reference to ShengItemAdapter, so it must be changed in
	 * place rather than replaced.
	 */
	private ArrayList<ShengListBean> cardlist = new ArrayList<ShengListBean>();
	/**
	 * 处理银行卡列表数据
	 */
	private void getBeanCards(List<Map<String, String>> list) {
		// Clearing keeps the same list object that the adapter holds, so the adapter sees the new
		// contents.
		if(cardlist.size()>0){
			cardlist.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			String bank = map.get("bank");
			String cardno = map.get("cardno");
			String cardname = map.get("cardname");
			
			// Only the first card prefills the form, and empty fields are skipped.
			if(i==0){
				
				if(StrUtils.isNotNull(cardname)){
					ed_shoukuanfang.setText(cardname);//收款方

				}
				if(StrUtils.isNotNull(bank)){
					ed_kaihuyinghang.setText(bank);//开户银行
				}
				if(StrUtils.isNotNull(cardno)){
					ed_yinghangkahao.setText(cardno);//银行卡号
				}
			}
			ShengListBean card = new ShengListBean(bank, cardno, cardname);
			cardlist.add(card);
		}
	}

	/**
	 * 处理银行卡列表适配器
	 */
	private void adapterDealCards() {
		// The adapter is created once. Later loads only change cardlist and send a refresh
		// message.
		if(cardAdapter==null){
			cardAdapter = new ShengItemAdapter(cardlist,TiXian_fkg_Activity.this);
			lv_express.setAdapter(cardAdapter);
		}
		// The refresh is posted through handler rather than called directly on the adapter.
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				// Guards against a refresh arriving before any adapter exists.
				if (cardAdapter != null) {
					cardAdapter.notifyDataSetChanged();
				} 
				break;
			}
		};
	};
	/**
	 * 适配器
	 */
	class ShengItemAdapter extends BaseAdapter {
		private ArrayList<ShengListBean> listMap = new ArrayList<ShengListBean>();
		private Context context;

		public ShengItemAdapter(ArrayList<ShengListBean> listMap, Context context) {
			super();
			this.context = context;
			this.listMap = listMap;
		}

		@Override
		public int getCount() {
			// A null list is treated as having no rows.
			return (listMap != null) ? listMap.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return listMap.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Row views are inflated once and then recycled. ViewHolder keeps their three
			// TextViews so findViewById is not repeated on reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.xuanzeyinghang_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_yinghang = (TextView) convertView.findViewById(R.id.tv_yinghang);
				viewHolder.tv_yinghang1 = (TextView) convertView.findViewById(R.id.tv_yinghang1);
				viewHolder.tv_yinghang2 = (TextView) convertView.findViewById(R.id.tv_yinghang2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ShengListBean card = listMap.get(position);
			
			// Each field is written only when it is non-empty.
			if(StrUtils.isNotNull(card.getCardname())){
				viewHolder.tv_yinghang.setText(card.getCardname());
			}
			if(StrUtils.isNotNull(card.getBank())){
				viewHolder.tv_yinghang1.setText(card.getBank());
			}
			if(StrUtils.isNotNull(card.getCardno())){
				viewHolder.tv_yinghang2.setText(card.getCardno());
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_yinghang,tv_yinghang1,tv_yinghang2;
			
		}
	}
	/**
	 * Holds one saved card: bank name, card number and account holder name, as read from the
	 * response keys "bank", "cardno" and "cardname".
	 */
	public class ShengListBean implements Serializable{
		private String bank;
		private String cardno;
		private String cardname;
		
		public String getBank() {
			return bank;
		}
		public void setBank(String bank) {
			this.bank = bank;
		}
		public String getCardno() {
			return cardno;
		}
		public void setCardno(String cardno) {
			this.cardno = cardno;
		}
		public String getCardname() {
			return cardname;
		}
		public void setCardname(String cardname) {
			this.cardname = cardname;
		}
		
		public ShengListBean(String bank, String cardno,String cardname) {
			this.bank = bank;
			this.cardno = cardno;
			this.cardname = cardname;
		}
		
	}
	
}
