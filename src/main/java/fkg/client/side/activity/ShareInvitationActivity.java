/*
 * Shows the invite-friends screen: the header comes from the starting Intent's name and avatar
 * extras, and the body holds a trade-record list plus a manager-status line. The record request
 * runs once from findview, and the status request runs on every onResume; both go through
 * setParam, and their replies return to the shared handler wsh by method name. Reply data lands in
 * the fields beans and N_GJID, which the adapter and the tv_shgj click then read. The
 * showingRecords flag switches the screen between the rewards panel and the ratio panel, and the
 * back and share buttons behave differently in each.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gs.DataBean.MyRewardsBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.ShareUtils;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 邀请好友
 */
public class ShareInvitationActivity extends Activity implements
		View.OnClickListener {

	// 我的奖励
	private LinearLayout linear_jianglijilu;
	// 各级上缴比例
	private LinearLayout lienar_gjsjtb;

	/**
	 * Made visible together with tv_none when the record request comes back empty.
	 */
	private RelativeLayout rel_xiaozhu;

	// 所有View
	private LinearLayout linear_invite;
	// 返回键
	private ImageView shareinvitaton_back;

	// 名字
	private String user_name;
	// 头像
	private String head_url;

	private TextView my_name_share;
	private ImageView my_head_share;
	private TextView tv_shgj;
	private TextView tv_share1;
	private TextView tv_share2;
	private TextView tv_share3;
	private TextView tv_share4;
	private TextView tv_jl1;
	private TextView tv_jl2;
	private TextView tv_ljfx;
	private TextView tv_wdrwm;
	private TextView tv_shgjshzt;
	private LinearLayout linear_chengjiao;
	private TextView tv_none;

	private ListView lv_shanghujl;
	/**
	 * The "?uid=" query is appended in findview, which runs once per instance, so the parameter
	 * appears only once.
	 */
	private String url = "http://app.example/" + MapApps.XIANGMU
			+ "/shareRelaUser.jsp";
	/**
	 * True while the rewards panel is shown. The first tv_ljfx press switches to the ratio panel,
	 * and back returns to the rewards panel instead of finishing.
	 */
	private Boolean showingRecords = true;
	// 用户id
	private String user_id;

	// 存放所有数据
	private ArrayList<MyRewardsBean> beans = new ArrayList<MyRewardsBean>();
	// 适配器
	private MyRewardsAdapter adapter;
	/**
	 * Set from the first row of the getManagerMsg reply. When it is non-empty, tv_shgj opens the
	 * detail page; otherwise it opens the application form.
	 */
	private String N_GJID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shareinvitation);
		// Must run before Init, because Init writes into views that findview looks up; findview
		// also starts the record request.
		findview();
		Init();
	}

	private  void  Init(){
		user_name = getIntent().getStringExtra("user_name");
		head_url = getIntent().getStringExtra("head_url");
		// The drawable is the fallback image when head_url is missing or fails to load.
		ImgUtil.imgHead(head_url, my_head_share, R.drawable.myself_head_img1);
		my_name_share.setText(user_name);
	}

	private void findview() {
		// Read before the url query and getData use it.
		user_id = UtilTool.getUserStr(this, "USER_ID");
		linear_invite = (LinearLayout) findViewById(R.id.linear_invite);
		lienar_gjsjtb = (LinearLayout) findViewById(R.id.lienar_gjsjtb);
		linear_chengjiao = (LinearLayout) findViewById(R.id.linear_chengjiao);
		linear_jianglijilu = (LinearLayout) findViewById(R.id.linear_jianglijilu);
		rel_xiaozhu = (RelativeLayout) findViewById(R.id.rel_xiaozhu);
		tv_none = (TextView) findViewById(R.id.tv_none);
		shareinvitaton_back = (ImageView) findViewById(R.id.shareinvitaton_back);
		my_name_share = (TextView) findViewById(R.id.my_name_share);
		my_head_share = (ImageView) findViewById(R.id.my_head_share);
		tv_shgj = (TextView) findViewById(R.id.tv_shgj);
		tv_share1 = (TextView) findViewById(R.id.tv_share1);
		tv_share2 = (TextView) findViewById(R.id.tv_share2);
		tv_share3 = (TextView) findViewById(R.id.tv_share3);
		tv_share4 = (TextView) findViewById(R.id.tv_share4);
		tv_jl1 = (TextView) findViewById(R.id.tv_jl1);
		tv_jl2 = (TextView) findViewById(R.id.tv_jl2);
		tv_jl1.setText(Html
				.fromHtml("将获该店铺广告收益<font color='red' >10%</font>的奖励"));
		tv_jl2.setText(Html
				.fromHtml("和该店铺在O2O商圈平台成交额<font color='red' >2%</font>的奖励"));
		tv_ljfx = (TextView) findViewById(R.id.tv_ljfx);
		tv_wdrwm = (TextView) findViewById(R.id.tv_wdrwm);
		lv_shanghujl = (ListView) findViewById(R.id.lv_shanghujl);

		tv_shgjshzt = (TextView) findViewById(R.id.tv_shgjshzt);
		url += "?uid=" + user_id;
		InIttext(1);
		onclick();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		user_id = UtilTool.getUserStr(this, "USER_ID");
		getManagerMsg();

	}

	/**
	 * Mode 1 is the rewards-panel text and any other value is the ratio-panel text; only the first
	 * line differs.
	 */
	private void InIttext(int i) {
		if (i == 1) {
			tv_share1.setText("你可以分享自己专属的二维码给好友");
			tv_share2.setText("好友扫码即可注册并入驻O2O商圈开店");
			tv_share3.setText("店铺有成功交易后，您就可以荣升为商户管家");
			tv_share4.setText("并且得到一定的回报奖励");

		} else {
			tv_share1.setText("分享链接给好友");
			tv_share2.setText("好友扫码即可注册并入驻O2O商圈开店");
			tv_share3.setText("店铺有成功交易后，您就可以荣升为商户管家");
			tv_share4.setText("并且得到一定的回报奖励");
		}
	}

	private void onclick() {
		shareinvitaton_back.setOnClickListener(this);
		tv_shgj.setOnClickListener(this);
		tv_ljfx.setOnClickListener(this);
		tv_wdrwm.setOnClickListener(this);
	}

	// 成交记录
	public static class MyRewardsAdapter extends BaseAdapter {
		private ArrayList<MyRewardsBean> beans;
		private LayoutInflater inflater;

		public MyRewardsAdapter(ArrayList<MyRewardsBean> beans, Context mContext) {
			this.beans = beans;
			this.inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// A null list gives an empty list view instead of throwing.
			return (beans != null ? beans.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int currentPosition, View convertView,
				ViewGroup arg2) {
			ViewHolder holder = null;
			// New rows inflate the item layout and cache the three TextViews in a tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.myrewards_item, null);

				holder.rewards_sj1 = (TextView) convertView
						.findViewById(R.id.rewards_sj1);
				holder.rewards_sj2 = (TextView) convertView
						.findViewById(R.id.rewards_sj2);
				holder.rewards_sj3 = (TextView) convertView
						.findViewById(R.id.rewards_sj3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyRewardsBean bean = beans.get(currentPosition);
			holder.rewards_sj1.setText(bean.getSj());
			// bl stays 0 when sum is empty, so the third column reads "0.00元". A non-numeric sum
			// makes parseFloat throw NumberFormatException.
			float bl = 0;
			if (StrUtils.isNotNull(bean.getSum())) {
				bl = Float.parseFloat(bean.getSum());
				holder.rewards_sj2.setText(bean.getSum() + "元");

			}
			// The reward is 2% of the sum: "150" gives 3.0, which is shown as "3.00元".
			bl = (float) (bl * 0.02);

			holder.rewards_sj3.setText(String.format("%.2f", bl) + "元");
			return convertView;
		}

		class ViewHolder {
			TextView rewards_sj1, rewards_sj2, rewards_sj3;
		}
	}

	/**
	 * Every callback hides the progress indicator first, and callbacks tell the two requests apart
	 * by MethodName.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		public void getDataError(Context context, String MethodName) {
			ProgressUtil.hide();
			System.err.println("zzzgetDataError");
		}

		@SuppressWarnings("unchecked")
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String MethodName) {
			ProgressUtil.hide();
			if ("recommendShops".equals(MethodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.err.println("zzz" + list);
				getBean(list);
			} else if ("getManagerMsg".equals(MethodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("==========list==>>>>" + list);
				// Only the first row is read. Status "2" means pending, "3" approved and "4"
				// rejected with the reason; any other non-empty code shows the line with its
				// previous text.
				if (list != null) {
					Map<String, String> map = list.get(0);
					String N_SQZTID = map.get("N_SQZTID");
					String V_SHSBYY = map.get("V_SHSBYY");
					N_GJID = map.get("N_GJID");
					if (StrUtils.isNotNull(N_SQZTID)) {
						tv_shgjshzt.setVisibility(View.VISIBLE);
						if (N_SQZTID.equals("2")) {
							tv_shgjshzt.setText("您的商户管家信息正在等待审核中");
						} else if (N_SQZTID.equals("3")) {
							tv_shgjshzt.setText("您已经正式成为商户管家");
						} else if (N_SQZTID.equals("4")) {
							tv_shgjshzt.setText("您的商户管家信息未通过审核,原因:"
									+ V_SHSBYY);
						}
					}

				}

			}
		}

		@Override
		public void noInfos(Context context, String MethodName) {
			System.err.println("zzznoInfos");
			ProgressUtil.hide();
			// Only an empty reply to the record request hides the record list and shows the
			// empty hint.
			if (!"recommendShops".equals(MethodName)) {
				return;
			}
			linear_chengjiao.setVisibility(View.GONE);
			lv_shanghujl.setVisibility(View.GONE);
			rel_xiaozhu.setVisibility(View.VISIBLE);
			tv_none.setVisibility(View.VISIBLE);

		}

		@Override
		public void netWorkError(Context context, String MethodName) {
			System.err.println("zzznetWorkError");
			ProgressUtil.hide();
		}
	};

	/**
	 * Appends to beans without clearing it first; getData runs once per instance, so the rows are
	 * not doubled.
	 */
	private void getBean(List<Map<String, String>> list) {
		linear_chengjiao.setVisibility(View.VISIBLE);
		lv_shanghujl.setVisibility(View.VISIBLE);
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			String sj = map.get("sj");
			String sum = map.get("sum");
			String recommendCount = map.get("recommendCount");
			String sjUserId = map.get("sjUserId");
			MyRewardsBean bean = new MyRewardsBean(sj, sum, sjUserId,
					recommendCount);
			beans.add(bean);
		}
		adapterDeal();
	}

	// 适配器
	private void adapterDeal() {
		// The adapter is created and attached on the first data load only; later loads just notify
		// it.
		if (adapter == null) {
			adapter = new MyRewardsAdapter(beans, this);
			lv_shanghujl.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}

	// 网络请求
	// 获取商户交易记录
	private void getData() {
		// Passes the user id with an Integer type key for the record request.
		WebServicesMap servicesParameters = new WebServicesMap();
		// 用户id
		servicesParameters.put("Integer", user_id);
		servicesParameters.put("String", null);
		setParam(servicesParameters, "recommendShops");
	}

	// 商户管家认证
	private void getManagerMsg() {
		// The same call pattern as getData, with a String type key for the user id.
		WebServicesMap servicesParameters = new WebServicesMap();
		// 用户id
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", null);
		setParam(servicesParameters, "getManagerMsg");
	}

	// 发起网络请求
	private void setParam(WebServicesMap servicesParameters, String MethodNames) {
		// With a network connection, CurrencyTask sends the call and reports back to wsh under
		// MethodNames. Without one, the spinner is hidden and the network prompt screen opens.
		boolean netWorkTypeFlag = GetNetWork.getDecideNetwork(this);
		if (netWorkTypeFlag) {
			new CurrencyTask(MethodNames,
					servicesParameters, wsh, this) {

			}.execute();
		} else {
			// 关闭滚轮
			ProgressUtil.hide();
			Intent intentd = new Intent(this, NetworkPromptActivity.class);
			startActivity(intentd);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.shareinvitaton_back:
			// On the ratio panel, back restores the rewards panel, its text and the status line
			// instead of leaving the screen.
			if (showingRecords) {
				finish();
			} else {
				linear_jianglijilu.setVisibility(View.VISIBLE);
				lienar_gjsjtb.setVisibility(View.GONE);
				tv_wdrwm.setVisibility(View.VISIBLE);
				tv_shgjshzt.setVisibility(View.VISIBLE);
				InIttext(1);
				showingRecords = true;
			}
			break;

		case R.id.tv_shgj:
			if (StrUtils.isNotNull(N_GJID)) {
				intent = new Intent(this, DataDetailPage.class);
				Bundle bundle = new Bundle();
				bundle.putString("FID", N_GJID);
				// The same operation id and table name go to both screens, so the detail page and
				// the form address the same record type.
				bundle.putString("OP_ID", "188");
				bundle.putString("layerCode", "false");
				bundle.putString("showdetailFlag", "yes");
				bundle.putString("tableName", "INI_APPLY_BUSINESSMANAGER");
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Intent shgj = new Intent(this, TableAdd.class);
				shgj.putExtra("OP_ID", "188");
				shgj.putExtra("tableName", "INI_APPLY_BUSINESSMANAGER");
				shgj.putExtra("layerCode", "false");
				shgj.putExtra("tittle", "商户管家认证");
				startActivity(shgj);
			}
			break;
		// 链接分享
		case R.id.tv_ljfx:
			// 各级上缴比例
			if (showingRecords) {
				linear_jianglijilu.setVisibility(View.GONE);
				lienar_gjsjtb.setVisibility(View.VISIBLE);
				tv_wdrwm.setVisibility(View.GONE);
				InIttext(2);
				tv_shgjshzt.setVisibility(View.GONE);
				showingRecords = false;
			}
			// 链接分享
			else {
				// On the second press, with a network connection, a share popup anchored to
				// linear_invite offers the uid-bearing url.
				if (GetNetWork.getDecideNetwork(this)) {
					ShareUtils.initSharePopupWindow_jdbxiazai(linear_invite,
							this, this.getResources().getString(
									R.string.app_name), url, "");
				} else {// 跳转提示页面
					Intent intent1 = new Intent(this,
							NetworkPromptActivity.class);
					startActivity(intent1);
				}

			}
			break;
		case R.id.tv_wdrwm:
			// Forwards the same name and avatar extras that Init read, so the next screen can show
			// the same header.
			Intent in = new Intent(this, InviteFriendActivity.class);
			in.putExtra("user_name", user_name);
			in.putExtra("head_url", head_url);
			startActivity(in);
			break;
		default:
			break;
		}
	}

}
