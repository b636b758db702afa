/*
 * Shows the details of one withdrawal request and lets the user mark it as paid or refuse it.
 * onCreate reads the request id and a display type from the Intent, then findview sets which views
 * are visible, getUser_2 loads the stored user ids, and withdrawList requests the record. The wsh
 * callback receives each reply by method name and hands detail rows to getBean, which fills the
 * text views. The two action buttons set types, open a confirm dialog, and on confirm withdrawDeal
 * sends the decision; a reply containing "true" closes the screen.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gs.DataBean.TiXianLeiBiaoBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description:充值提现-提现详情
 */
public class TiXianDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * tv_textcont through tv_textcont8 show the fields of the loaded record (filled in getBean),
	 * while tv_yidakuan and tv_jujuetixian are the paid and refuse buttons handled in onClick.
	 */
	private TextView tv_textcont, tv_textcont1, tv_textcont2, tv_textcont3,
			tv_textcont4, tv_textcont5, tv_textcont6, tv_textcont7,
			tv_textcont8, tv_yidakuan, tv_jujuetixian;
	private EditText ed_textcont;
	private LinearLayout linear_textcont8, linear_tixiandakuan,
			linear_textcont7;
	private String user_id;
	/**
	 * page and pageCount go out as the first two Integer arguments of withdrawList, and page 0
	 * also makes getBean clear this.list before parsing.
	 */
	private int page = 0;
	private int pageCount = 20;
	/**
	 * type is sent as the fourth withdrawList argument, while types is sent by withdrawDeal and is
	 * overwritten with 3 or 4 in onClick before any dialog opens.
	 */
	private int type = 4;
	private int types = 3;
	private String dept_id;
	private String n_roleid;
	private ArrayList<TiXianLeiBiaoBean> list = new ArrayList<TiXianLeiBiaoBean>();
	private ImageView iv_chongzhitixianback;
	/**
	 * Identifies the request in both withdrawList and withdrawDeal; it is replaced from the Intent
	 * in onCreate and can become null if the extra is missing.
	 */
	private String txid = "";
	/**
	 * Selects the layout in findview: "1" shows the editable note and the action buttons, "2" or
	 * "3" show the read-only note and hide the buttons, and any other value keeps the layout
	 * defaults.
	 */
	private String typeint = "";
	private VirtualOrderAdapter adapter;
	private final int ADAPTER_REFUSH = 0x7b;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixiandetail);
		txid = getIntent().getStringExtra("txid");
		typeint = getIntent().getStringExtra("type");
		// findview must run after typeint is read because it branches on it, and getUser_2 must
		// run before withdrawList because user_id is one of its arguments.
		findview();
		getUser_2();
		withdrawList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getUser_2() {// 读取当前用户信息
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
	}

	private void findview() {
		tv_textcont = (TextView) findViewById(R.id.tv_textcont);
		tv_textcont1 = (TextView) findViewById(R.id.tv_textcont1);
		tv_textcont2 = (TextView) findViewById(R.id.tv_textcont2);
		tv_textcont3 = (TextView) findViewById(R.id.tv_textcont3);
		tv_textcont4 = (TextView) findViewById(R.id.tv_textcont4);
		tv_textcont5 = (TextView) findViewById(R.id.tv_textcont5);
		tv_textcont6 = (TextView) findViewById(R.id.tv_textcont6);
		tv_textcont7 = (TextView) findViewById(R.id.tv_textcont7);
		tv_textcont8 = (TextView) findViewById(R.id.tv_textcont8);
		ed_textcont = (EditText) findViewById(R.id.ed_textcont);
		linear_textcont8 = (LinearLayout) findViewById(R.id.linear_textcont8);

		linear_tixiandakuan = (LinearLayout) findViewById(R.id.linear_tixiandakuan);
		linear_textcont7 = (LinearLayout) findViewById(R.id.linear_textcont7);

		iv_chongzhitixianback = (ImageView) findViewById(R.id.iv_chongzhitixianback);
		iv_chongzhitixianback.setOnClickListener(this);
		tv_yidakuan = (TextView) findViewById(R.id.tv_yidakuan);
		tv_jujuetixian = (TextView) findViewById(R.id.tv_jujuetixian);
		tv_yidakuan.setOnClickListener(this);
		tv_jujuetixian.setOnClickListener(this);

		// isNotNull guards the equals calls, so a missing extra falls through both branches.
		if (StrUtils.isNotNull(typeint) && typeint.equals("1")) {
			tv_textcont8.setVisibility(View.GONE);
			ed_textcont.setVisibility(View.VISIBLE);
			// This hiding is only the starting state, because getBean shows linear_textcont7 again
			// when the reply has a checktime.
			linear_textcont7.setVisibility(View.GONE);
			linear_tixiandakuan.setVisibility(View.VISIBLE);
		} else if (StrUtils.isNotNull(typeint)
				&& (typeint.equals("2") || typeint.equals("3"))) {
			ed_textcont.setVisibility(View.GONE);
			tv_textcont8.setVisibility(View.VISIBLE);
			linear_tixiandakuan.setVisibility(View.GONE);
		}
	}

	WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap,
				String methodName) {
			if ("withdrawList".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("=======withdrawList====提现列表===>>" + list);
				// list.get(0) assumes the reply has at least one row. Rows whose first map lacks a
				// withdrawList key are parsed by getBean; if the key is present, ADAPTER_REFUSH is
				// sent only when page is not 0, so with page 0 nothing is shown.
				if (!list.get(0).containsKey("withdrawList") || page != 0) {
					if (list.get(0).containsKey("withdrawList")) {
						handler.sendEmptyMessage(ADAPTER_REFUSH);
					} else {
						getBean(list);
					}
				}
			} else if ("withdrawDeal".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("=======withdrawDeal====提现处理方法===>>" + list);
				// Success is judged by the text of the first map: any key or value containing
				// "true" counts. Any other reply leaves the screen open.
				if (list.get(0).toString().contains("true")) {
					TiXianDetailActivity.this.finish();
				}
			}
		}

		@SuppressWarnings("unused")
		@Override
		public void noInfos(Context context, String methodName) {
		

		}

		@SuppressWarnings("unused")
		@Override
		public void getDataError(Context context, String methodName) {
		

		}

		@SuppressWarnings("unused")
		@Override
		public void netWorkError(Context context, String methodName) {

		}
	};

	/**
	 * Each row writes into the same detail views, so when several rows arrive the last row is what
	 * stays on screen.
	 */
	private void getBean(List<Map<String, String>> list) {
		if (page == 0) {
			this.list.clear();

		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			String AMOUNT = map.get("AMOUNT");
			String PAY_UID = map.get("PAY_UID");
			String CARDNO = map.get("CARDNO");
			String shijian = map.get("shijian");
			String ztstr = map.get("ztstr");
			String CARDNAME = map.get("CARDNAME");
			String IS_SUCCEED = map.get("IS_SUCCEED");
			String CON = map.get("CON");
			String BANKFLOW = map.get("BANKFLOW");
			String ADD_TIME = map.get("ADD_TIME");
			String BANK = map.get("BANK");
			String CHECK_TIME = map.get("CHECK_TIME");
			String id = map.get("id");
			String checktime = map.get("checktime");
			String ORDERID = map.get("ORDERID");
			String REMARK = map.get("REMARK");
			tv_textcont.setText(CARDNAME);
			tv_textcont1.setText(BANK);
			tv_textcont2.setText(CARDNO);
			// AMOUNT must be a numeric string, since a null or non-numeric value makes
			// Double.valueOf throw. Example: "1234.5" shows as "¥ 1234.50". The decimal separator
			// follows the device locale.
			tv_textcont3.setText("¥ " + String.format("%.2f", Double.valueOf(AMOUNT)));
			tv_textcont4.setText(shijian);
			// An empty CON leaves tv_textcont5 with whatever text it already had, rather than
			// clearing it.
			if (StrUtils.isNotNull(CON)) {
				tv_textcont5.setText(CON);
			}
			tv_textcont6.setText(ztstr);
			// A check time both fills and reveals its row, and a missing one hides it, whatever
			// findview chose for the type.
			if (StrUtils.isNotNull(checktime)) {
				linear_textcont7.setVisibility(View.VISIBLE);
				tv_textcont7.setText(checktime);
			} else {
				linear_textcont7.setVisibility(View.GONE);
			}
			// REMARK controls the whole note row. For type 1, tv_textcont8 inside it stays hidden,
			// and ed_textcont is shown instead.
			if (StrUtils.isNotNull(REMARK)) {
				linear_textcont8.setVisibility(View.VISIBLE);
				tv_textcont8.setText(REMARK);
			} else {
				linear_textcont8.setVisibility(View.GONE);
			}
		
		}

	}

	// 处理提现申请（打款或拒绝）
	public void withdrawDeal() {
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		// types is 3 after the paid button or 4 after the refuse button, and the EditText text is
		// sent as the handler's note.
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", txid);
		servicesParameters.put("String", types + "");
		servicesParameters.put("String", ed_textcont.getText().toString());
		servicesParameters.put("String", "");
		setData(servicesParameters, "withdrawDeal");
	}

	// 条件查询 提现列表
	public void withdrawList() {
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", pageCount);
		servicesParameters.put("String", user_id);
		servicesParameters.put("Integer", type);
		servicesParameters.put("String", txid);
		setData(servicesParameters, "withdrawList");
	}

	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		// When offline, the progress shown by the caller is hidden here and a prompt screen opens.
		// The request is dropped, not queued.
		if (GetNetWork.getDecideNetwork(this)) {
			// The reply for MethodNames comes back through wsh, which branches on that same name.
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/** 提现的两个图标操作 **/
	private void initshow(String text) {
		// Callers must set types first, because the confirm button calls withdrawDeal, which reads
		// it.
		final MyDialog is_pay_ment = MyDialog.createDialog(this,
				R.layout.is_pay_virtual);
		TextView payment_cannel = (TextView) is_pay_ment
				.findViewById(R.id.pay_cannel);
		TextView payment_yes = (TextView) is_pay_ment.findViewById(R.id.pay_yes);
		TextView tv_payment = (TextView) is_pay_ment
				.findViewById(R.id.tv_payment);
		tv_payment.setText(text);
		payment_yes.setTextColor(getResources().getColor(R.color.text_dialog));
		payment_cannel.setTextColor(getResources().getColor(R.color.text_dialog));
		payment_yes.setText("确定");
		payment_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is closed before the request starts, so the confirm button cannot be
				// tapped again while the request runs.
				is_pay_ment.cancel();
				withdrawDeal();
			}
		});
		payment_cannel.setText("取消");
		payment_cannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				is_pay_ment.cancel();
			}
		});
		is_pay_ment.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_chongzhitixianback:
			finish();
			break;
		case R.id.tv_yidakuan:
			// 3 marks the request as paid and 4 refuses it. Each value stays in place for
			// withdrawDeal until the other button is pressed.
			types = 3;
			initshow("您确定已经给用户进行了打款吗?");
			break;
		case R.id.tv_jujuetixian:
			types = 4;
			initshow("您确定要取消用户的此次提现申请码?");
			break;
		}
	}

	class VirtualOrderAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<TiXianLeiBiaoBean> listMap = new ArrayList<TiXianLeiBiaoBean>();

		public VirtualOrderAdapter(ArrayList<TiXianLeiBiaoBean> listMap,
				Context context) {
			super();
			this.context = context;
			this.listMap = listMap;
		}

		@Override
		public int getCount() {
			// A null list reports zero rows, so the list view shows nothing instead of throwing.
			return listMap != null ? listMap.size() : 0;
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
			ViewHolder viewHolder = null;
			// Inflates and binds the row views only for new rows. Recycled rows reuse the
			// ViewHolder stored in the tag, which skips the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.tixianliebiao_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_text = (TextView) convertView
						.findViewById(R.id.tv_text);
				viewHolder.tv_text1 = (TextView) convertView
						.findViewById(R.id.tv_text1);
				viewHolder.tv_text2 = (TextView) convertView
						.findViewById(R.id.tv_text2);
				viewHolder.tv_text3 = (TextView) convertView
						.findViewById(R.id.tv_text3);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			TiXianLeiBiaoBean bean = listMap.get(position);
			viewHolder.tv_text.setText(bean.getCARDNAME());
			viewHolder.tv_text1.setText("交易号:" + bean.getId() + "");
			viewHolder.tv_text2.setText(bean.getShijian());
			// Same formatting as the detail amount, so AMOUNT must parse as a number.
			viewHolder.tv_text3.setText(" ¥ "
					+ String.format("%.2f", Double.valueOf(bean.getAMOUNT())));
			return convertView;
		}

		class ViewHolder {
			public TextView tv_text;
			public TextView tv_text1;
			public TextView tv_text2;
			public TextView tv_text3;
		}
	}
}
