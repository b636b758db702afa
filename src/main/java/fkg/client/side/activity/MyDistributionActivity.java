/*
 * Shows a distributor's sales figures, commissions and bounty balance. onCreate binds the views,
 * reads the user ids from stored user data, then requests "retailInformation" through
 * CurrencyTask. The reply arrives in the WebServicesHandler field wsh, whose successGetInfos fills
 * the text views from the first returned row and stores the balance. That stored balance then
 * decides whether the withdraw and transfer buttons open their screens, and it is passed to them
 * as the float extra "YuE". With no network, NetworkPromptActivity opens instead of a request
 * being sent.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for the back button, both bounty-share entries and the
 * two balance buttons, and onClick dispatches on the view id.
 */
public class MyDistributionActivity extends Activity implements View.OnClickListener {

	private ImageView iv_head_img;
	private TextView tv_xiaoshougeshu;
	private TextView tv_xiaoshoue;
	private TextView tv_shangjin;
	private TextView tv_xiaoshougeshu1;
	private TextView tv_fenxiaorenshu1;
	private TextView tv_xiaoshoue1;
	private TextView tv_shangjin1;
	private TextView tv_xiaoshougeshu2;
	private TextView tv_fenxiaorenshu2;
	private TextView tv_xiaoshoue2;
	private TextView tv_shangjin2;
	private TextView tv_xiaoshougeshu3;
	private TextView tv_fenxiaorenshu3;
	private TextView tv_xiaoshoue3;
	private TextView tv_shangjin3;
	private TextView tv_shangjinyue;
	private TextView tv_tixianzhuanru;
	private TextView tv_xiaoshougeshu_today;
	private TextView tv_xiaoshoue_today;
	private TextView tv_shangjin_today;
	private TextView tv_xiaoshougeshu_fx;
	private TextView tv_xiaoshoue_fx;
	private TextView tv_shangjin_fx;
	private TextView dis_tixian;
	private TextView dis_zhuanchu;
	private String user_id;
	private String dept_id;
	private String head_url;
	/**
	 * Starts at 0, so both balance buttons refuse with a toast until a successful reply sets a
	 * positive value; it stays 0 if the request fails or the network is missing.
	 */
	private float balance = 0;
	private TextView tv_fenxiaorenshu;
	private LinearLayout linear_fenxiaoshangjin;
	private TextView fenxiaoshangjin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydistribution);
		// Order matters: views must be bound before the reply handler writes into them, and
		// user_id must be read before retailInformation puts it into the request.
		findView();
		getUser_2();
		retailInformation();
	}

	private void findView() {
		findViewById(R.id.mydistribution_back).setOnClickListener(this);
		iv_head_img = (ImageView) findViewById(R.id.iv_head_img);
		tv_shangjinyue = (TextView) findViewById(R.id.tv_shangjinyue);
		tv_tixianzhuanru = (TextView) findViewById(R.id.tv_tixianzhuanru);
		// The avatar URL comes from the caller's intent extra "head_url", with myself_head_img1
		// passed to ImgUtil as the default image.
		head_url = getIntent().getStringExtra("head_url");
		ImgUtil.imgHead(head_url, iv_head_img, R.drawable.myself_head_img1);
		linear_fenxiaoshangjin = (LinearLayout) findViewById(R.id.linear_fenxiaoshangjin);
		// The row and its inner text both route to Intnet, so a tap on either opens the same
		// bounty-share screen.
		linear_fenxiaoshangjin.setOnClickListener(this);
		fenxiaoshangjin = (TextView) findViewById(R.id.fenxiaoshangjin);
		fenxiaoshangjin.setOnClickListener(this);
		tv_xiaoshougeshu = (TextView) findViewById(R.id.tv_xiaoshougeshu);
		tv_xiaoshoue = (TextView) findViewById(R.id.tv_xiaoshoue);
		tv_shangjin = (TextView) findViewById(R.id.tv_shangjin);
		tv_fenxiaorenshu = (TextView) findViewById(R.id.tv_fenxiaorenshu);
		tv_xiaoshougeshu_today = (TextView) findViewById(R.id.tv_xiaoshougeshu_today);
		tv_xiaoshoue_today = (TextView) findViewById(R.id.tv_xiaoshoue_today);
		tv_shangjin_today = (TextView) findViewById(R.id.tv_shangjin_today);
		tv_xiaoshougeshu_fx = (TextView) findViewById(R.id.tv_xiaoshougeshu_fx);
		tv_xiaoshoue_fx = (TextView) findViewById(R.id.tv_xiaoshoue_fx);
		tv_shangjin_fx = (TextView) findViewById(R.id.tv_shangjin_fx);
		tv_xiaoshougeshu1 = (TextView) findViewById(R.id.tv_xiaoshougeshu1);
		tv_fenxiaorenshu1 = (TextView) findViewById(R.id.tv_fenxiaorenshu1);
		tv_xiaoshoue1 = (TextView) findViewById(R.id.tv_xiaoshoue1);
		tv_shangjin1 = (TextView) findViewById(R.id.tv_shangjin1);
		tv_xiaoshougeshu2 = (TextView) findViewById(R.id.tv_xiaoshougeshu2);
		tv_fenxiaorenshu2 = (TextView) findViewById(R.id.tv_fenxiaorenshu2);
		tv_xiaoshoue2 = (TextView) findViewById(R.id.tv_xiaoshoue2);
		tv_shangjin2 = (TextView) findViewById(R.id.tv_shangjin2);
		tv_xiaoshougeshu3 = (TextView) findViewById(R.id.tv_xiaoshougeshu3);
		tv_fenxiaorenshu3 = (TextView) findViewById(R.id.tv_fenxiaorenshu3);
		tv_xiaoshoue3 = (TextView) findViewById(R.id.tv_xiaoshoue3);
		tv_shangjin3 = (TextView) findViewById(R.id.tv_shangjin3);
		dis_tixian = (TextView) findViewById(R.id.dis_tixian);
		dis_zhuanchu = (TextView) findViewById(R.id.dis_zhuanchu);
		dis_tixian.setOnClickListener(this);
		dis_zhuanchu.setOnClickListener(this);
	}
	private void getUser_2() {
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		user_id = UtilTool.getUserStr(this, "USER_ID");
	}
	private void retailInformation() {
		// The progress indicator shown here is hidden again by setData when it finds no network.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", "");
		servicesParameters.put("String", "");
		// The method name given here is also what successGetInfos compares against to pick out
		// this reply.
		setData(servicesParameters, "retailInformation");
	}

	private void setData(WebServicesMap servicesParameters, String MethodNames) {// 获取网络信息
		// Offline, no task is created: the progress indicator is hidden and the network prompt
		// screen is started.
		if (GetNetWork.getDecideNetwork(this)) {

			// An empty anonymous subclass; the task receives wsh, so its results and errors are
			// delivered to that handler's callbacks.
			CurrencyTask currencyTask = new CurrencyTask(MethodNames,
					servicesParameters, wsh, this) {
			};
			currencyTask.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);

		}
	}
	/**
	 * Created as a field initializer, so the handler exists before onCreate runs and before any
	 * task can use it.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void netWorkError(Context context, String methodName) {
			// The error callbacks only print to standard output, leaving the views blank and
			// balance unchanged.
			System.out.println("ccc===netWorkError");
		}

		@Override
		public void noInfos(Context context, String methodName) {
			System.out.println("ccc===noInfos");
		}

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			// Replies for other method names are ignored here.
			if ("retailInformation".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("=====list===" + list);
				// Only null is checked; every figure is read from the first map, so the reply is
				// expected to hold at least one row.
				if (list != null) {
					// Each raw server string is shown with a unit attached, for example "12"
					// becomes "12件" and "30.5" becomes "¥ 30.5元"; no number formatting is applied
					// to these fields.
					tv_xiaoshougeshu.setText(list.get(0).get("shangpin")+"件");//分销商累计销售商品件数
					tv_xiaoshoue.setText("¥ "+list.get(0).get("jiaoyi")+"元");//分销商累计销售额
					tv_shangjin.setText("¥ "+list.get(0).get("retailMoney")+"元");//获得佣金
					tv_fenxiaorenshu.setText(list.get(0).get("retailCount")+"人");
					tv_xiaoshougeshu_today.setText(list.get(0).get("shangpin_today")+"件");
					tv_xiaoshoue_today.setText("¥ "+list.get(0).get("jiaoyi_today")+"元");
					tv_shangjin_today.setText("¥ "+list.get(0).get("retailMoney_today")+"元");
					tv_xiaoshougeshu_fx.setText(list.get(0).get("shangpin_0")+"件");//分销商累计销售商品件数
					tv_xiaoshoue_fx.setText("¥ "+list.get(0).get("jiaoyi_0")+"元");//分销商累计销售额
					tv_shangjin_fx.setText("¥ "+list.get(0).get("shangjin_0")+"元");//获得佣金
					tv_xiaoshougeshu1.setText(list.get(0).get("shangpin_1")+"件");//本级累计销售商品件数
					tv_fenxiaorenshu1.setText(list.get(0).get("count_1")+"人");//本级已发生交易的分销商
					tv_xiaoshoue1.setText("¥ "+list.get(0).get("jiaoyi_1")+"元");//本级已发生交易的累计销售额
					tv_shangjin1.setText("¥ "+list.get(0).get("shangjin_1")+"元");//本级累计获得佣金
					tv_xiaoshougeshu2.setText(list.get(0).get("shangpin_2")+"件");//下级累计销售商品件数
					tv_fenxiaorenshu2.setText(list.get(0).get("count_2")+"人");//下级已发生交易的分销商
					tv_xiaoshoue2.setText("¥ "+list.get(0).get("jiaoyi_2")+"元");//下级已发生交易的累计销售额
					tv_shangjin2.setText("¥ "+list.get(0).get("shangjin_2")+"元");//下级累计获得的佣金
					tv_xiaoshougeshu3.setText(list.get(0).get("shangpin_3")+"件");//下下级累计销售商品件数
					tv_fenxiaorenshu3.setText(list.get(0).get("count_3")+"人");//下下级已发生交易的分销商
					tv_xiaoshoue3.setText("¥ "+list.get(0).get("jiaoyi_3")+"元");//下下级已发生交易的累计销售额
					tv_shangjin3.setText("¥ "+list.get(0).get("shangjin_3")+"元");//下下级累计获得的佣金
					
					// Float.parseFloat throws NumberFormatException if "balance" is missing or not
					// numeric, and by then the text fields above have already been set. The value
					// is kept in the field for the button checks in onClick.
					balance = Float.parseFloat(list.get(0).get("balance"));//赏金余额
					// %.2f rounds to two decimals in the default locale, for example 12.5 is shown
					// as "12.50".
					tv_shangjinyue.setText("赏金余额"+String.format("%.2f", balance)+"元");
					
					
					float tixian = Float.parseFloat(list.get(0).get("tixian"));
					float zhuanyue = Float.parseFloat(list.get(0).get("zhuanyue"));//累计转入余额
					// Worked case: tixian "100" and zhuanyue "3.456" produce
					// "累积提现100.00元,转入余额3.46元".
					tv_tixianzhuanru.setText("累积提现"+String.format("%.2f", tixian)+"元,转入余额"+String.format("%.2f", zhuanyue)+"元");
					
				}
			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("ccc===getDataError");
		}
		

	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mydistribution_back:
			finish();
			break;
		case R.id.fenxiaoshangjin:
			Intnet();
			break;
		case R.id.linear_fenxiaoshangjin:
			Intnet();
			break;
		case R.id.dis_tixian:
			// Only a strictly positive balance opens the withdraw screen, so 0 shows the toast
			// instead. The float is passed under "YuE".
			if(balance>0){
				Intent intent = new Intent(this, TiXian.class);
				intent.putExtra("YuE", balance);
				startActivity(intent);
			}else {
				Toast.makeText(this, "抱歉，您还没有赏金余额哦，快去分销商品吧", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.dis_zhuanchu:
			// Same gate and the same "YuE" extra as the withdraw button, but this one opens the
			// transfer-to-balance screen.
			if(balance>0){
				Intent intent = new Intent(this, TurnToBalanceActivity.class);
				intent.putExtra("YuE", balance);
				startActivity(intent);
			}else {
				Toast.makeText(this, "抱歉，您还没有赏金余额哦，快去分销商品吧", Toast.LENGTH_LONG).show();
			}
			break;
			
		default:
			break;
		}
	}
	/**
	 * Opens the bounty-share screen with no extras; it is called by both the fenxiaoshangjin text
	 * and its enclosing row.
	 */
	private void Intnet() {
		Intent intent = new Intent(this, SharebountyActivity.class);
		startActivity(intent);
	}
}
