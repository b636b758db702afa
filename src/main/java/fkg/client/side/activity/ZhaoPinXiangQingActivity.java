/*
 * Shows a job posting on two ViewPager pages, position details and company details, and lets the
 * user submit a resume or share the posting. The posting bean and its ids come from the launching
 * intent, and the user and resume ids come from stored user strings. onResume rebuilds the pager
 * adapter each time and passes in a listener through which the fragments report two flags: whether
 * the user has already applied, and whether the user meets the age requirement. Submitting goes
 * from onClick through postMyResume and setParam to CurrencyTask, and the outcome comes back in
 * wsh. The canPost flag blocks repeated submissions while a request is pending. Sharing first
 * requests a QR code, and the share sheet opens only when the reply contains one.
 */
package fkg.client.side.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.DataBean.ResumeBean;
import com.gs.adapter.ZhaoPinXianQingVPAdapter;
import com.gs.fragment.ZhaoPinXiangQingFragment;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.ShareUtils;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;

/**
 * 招聘详情界面
 */
public class ZhaoPinXiangQingActivity extends FragmentActivity implements OnClickListener {
	private ViewPager zhaoping_vp;
	private ResumeBean bean;

	private TextView tv_zhiweixiangqing, tv_gongsixiangqing;
	private ImageView fyyd_back;
	private ZhaoPinXianQingVPAdapter vpAdapter;

	private LinearLayout layoutfenxiang;

	private String N_RESUMEID;
	private String user_id;
	private String usr_id;

	private TextView tv_post; // 立即投递

	private String isState;
	private LinearLayout linear_post;

	private String pkid;
	private String opid;
	private String companyName;
	/**
	 * Cleared in onClick just before postMyResume runs. Every failure path and every path that
	 * sends no request sets it back to true. After a successful submission it stays false, so
	 * further taps on the post button do nothing until the activity is created again.
	 */
	private Boolean canPost = true;
	private ImageView iv_share;

	/**
	 * Set only through the fragment listener. Until a fragment reports it, the value is null, and
	 * postMyResume treats that the same as not meeting the age requirement.
	 */
	private String agename_value ; //开关
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaopingxiangqing);
		findView();
		getIntentBean();
		loadUserInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh adapter is built on every resume from the current bean and intent ids. Its
		// listener stores both reported flags and dims the post button to half opacity when the
		// user has already applied.
		vpAdapter = new ZhaoPinXianQingVPAdapter(
				getSupportFragmentManager(), bean,
				pkid, opid, companyName, this,
				new ZhaoPinXiangQingFragment.OnStatelistener() {

					@Override
					public void setState(String state,String value) {
						isState = state;
						agename_value=value;
						if (StrUtils.isNotNull(isState)
								&& isState.equals("true")) {
							linear_post.setAlpha(0.5f);
						} else {
							linear_post.setAlpha(1.5f);
						}
					}
				});
		zhaoping_vp.setAdapter(vpAdapter);
		// Reading the stored ids again on resume picks up a login or a newly created resume made
		// on another screen that this one opened.
		loadUserInfo();
	}

	private void findView() {
		tv_post = (TextView) findViewById(R.id.tv_post);
		linear_post = (LinearLayout) findViewById(R.id.linear_post);
		tv_post.setOnClickListener(this);
		zhaoping_vp = (ViewPager) findViewById(R.id.zhaoping_vp);
		tv_zhiweixiangqing = (TextView) findViewById(R.id.tv_zhifubao);
		tv_gongsixiangqing = (TextView) findViewById(R.id.tv_huafei);
		fyyd_back = (ImageView) findViewById(R.id.fyyd_back);
		tv_zhiweixiangqing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				zhaoping_vp.setCurrentItem(0);
			}
		});
		tv_gongsixiangqing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				zhaoping_vp.setCurrentItem(1);
			}
		});
		fyyd_back.setOnClickListener(this);
		// Swaps the tab styles. Page 0 highlights the position tab with red text on white, and any
		// other page highlights the company tab the same way.
		zhaoping_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int i) {
				if (i == 0) {
					tv_zhiweixiangqing
							.setBackgroundResource(R.drawable.activity_zpxq_textviewwhite);
					tv_zhiweixiangqing.setTextColor(getResources().getColor(
							R.color.red));
					tv_gongsixiangqing.setTextColor(getResources().getColor(
							R.color.white));
					tv_gongsixiangqing
							.setBackgroundResource(R.drawable.activity_zpxq_textviewred_left);
				} else {
					tv_zhiweixiangqing
							.setBackgroundResource(R.drawable.activity_zpxq_textviewred_right);
					tv_zhiweixiangqing.setTextColor(getResources().getColor(
							R.color.white));
					tv_gongsixiangqing.setTextColor(getResources()
							.getColor(R.color.red));
					tv_gongsixiangqing
							.setBackgroundResource(R.drawable.activity_zpxq_textviewwhite);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 获取招聘职位的分享二维码
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		layoutfenxiang = (LinearLayout) findViewById(R.id.layoutfenxiang);
	}

	/**
	 * 获取用户信息
	 */
	private void loadUserInfo() {
		// Both values are read from stored user data and stay null or empty when the user is not
		// logged in or has no resume.
		N_RESUMEID = UtilTool.getUserStr(this, "N_RESUME");
		user_id = UtilTool.getUserStr(this, "USER_ID");

	}

	/**
	 * 得到从招聘列表传过来的实体
	 */
	private void getIntentBean() {
		Intent intent = getIntent();
		bean = (ResumeBean) intent.getSerializableExtra("bean");
		pkid = intent.getStringExtra("pkid");
		opid = intent.getStringExtra("opid");
		companyName = intent.getStringExtra("companyName");
	}

	/**
	 * 简历投递
	 */
	private void postMyResume() {
		// The checks run in this order: age flag, already applied, resume present, bean present.
		// For example, with the age flag "true", isState null and no resume id, a logged-in user
		// is sent to MyCVActivity and a logged-out user to the login screen.
		if(StrUtils.isNotNull(agename_value)&&agename_value.equals("true")){
			if("true".equals(isState)){
				Toast.makeText(ZhaoPinXiangQingActivity.this, "您已投递过简历", Toast.LENGTH_SHORT)
									.show();
			}else{		
				if (!StrUtils.isNotNull(N_RESUMEID)) {
					Toast.makeText(ZhaoPinXiangQingActivity.this, "请先完善的您的简历", Toast.LENGTH_SHORT)
											.show();
					// No request is sent on this path, so the guard is released at once and the
					// user can tap again.
					canPost = true;
					if (user_id != null && !"".equals(user_id)) {
						Intent shouyi = new Intent(
								ZhaoPinXiangQingActivity.this, MyCVActivity.class);
						startActivity(shouyi);
					}else {
								Login();
					}
				}else {
					if(bean != null) {
						WebServicesMap servicesParameters = new WebServicesMap();
						// Four positional strings in this order: the constant "179", the resume
						// id, the posting's FID and the user id.
						servicesParameters.put("String", "179");
						servicesParameters.put("String", N_RESUMEID);
						servicesParameters.put("String", bean.getFID());
						servicesParameters.put("String", user_id);
						setParam(servicesParameters, "postMyResume");
					}else {
						canPost = true;
						Login();
					}
				}
			}
			
		}else{
			Toast.makeText(ZhaoPinXiangQingActivity.this, "您的年龄不符合要求", Toast.LENGTH_SHORT)
			.show();
			canPost = true;
		}
	}

	/**
	 * With no network, it hides any progress indicator, releases the post guard only for a resume
	 * submission, and opens the network prompt while this screen stays open.
	 */
	private void setParam(WebServicesMap servicesParameters, String MethodNames) {
		if (GetNetWork.getDecideNetwork(ZhaoPinXiangQingActivity.this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {

			}.execute();
		} else {
			ProgressUtil.hide();
			if ("postMyResume".equals(MethodNames)) {
				canPost = true;
			}
			Intent intentd = new Intent(this, NetworkPromptActivity.class);
			startActivity(intentd);
		}
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {

			if ("postMyResume".equals(methodName)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap
						.get("connList");
				System.out.println("ccc" + list);
				// Success is judged only by a non-null N_INVITEID in the first row. Setting
				// isState makes later taps show "already submitted" instead of sending again.
				if (list.get(0).get("N_INVITEID") != null) {
					isState = "true";
					Toast.makeText(ZhaoPinXiangQingActivity.this, "投递简历成功！", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(ZhaoPinXiangQingActivity.this, "投递简历失败！", Toast.LENGTH_LONG)
							.show();
					canPost = true;
				}
			} else if ("getZhiWeiQRCODE".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("ccc===getZhiWeiQRCODE==>>>>>" + list);
				// The QR value is appended to a fixed address prefix, and the result is shared
				// with the posting theme and picture name taken from the bean.
				if (list.get(0).containsKey("V_QRCODE")) {
					String url = "http://weixin.qq.com/q/"
							+ list.get(0).get("V_QRCODE");
					ShareUtils.OnekeyShareNew(ZhaoPinXiangQingActivity.this, url,
							"职位招聘", bean.getV_RECRUIT_THEME(),
							bean.getPICNAME());
				}
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			System.out.println("cccnoInfos");
			onRequestFailed(methodName);
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			System.out.println("cccnetWorkError");
			onRequestFailed(methodName);
		}

		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("cccgetDataError");
			onRequestFailed(methodName);
		}
	};

	private void Login() {
		Toast.makeText(ZhaoPinXiangQingActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
		Intent in = new Intent(this, Login.class);
		startActivity(in);
	}

	/**
	 * Shared by the three failure callbacks. Only a failed resume submission releases the post
	 * guard; a failed QR request just shows the toast.
	 */
	private void onRequestFailed(String methodName) {
		if ("postMyResume".equals(methodName)) {
			canPost = true;
		}
		Toast.makeText(ZhaoPinXiangQingActivity.this, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Needs a non-null bean, because its FID and company id are the first two parameters. They are
	 * followed by the constant "159" and a null value.
	 */
	private void getZhiWeiQRCODE() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", bean.getFID());
		servicesParameters.put("String", bean.getN_companyid());
		servicesParameters.put("String", "159");
		servicesParameters.put("String", null);
		setParam(servicesParameters, "getZhiWeiQRCODE");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_post:
			// Login is checked before the guard, so a logged-out tap leaves canPost unchanged.
			if (user_id != null && !"".equals(user_id)) {
				if (canPost) {
					canPost = false;
					postMyResume();
				}
			} else {
				Login();
			}
			break;
		case R.id.fyyd_back:
			finish();
			break;
		case R.id.iv_share:
			if(StrUtils.isNotNull(user_id)){
				// 分享
				getZhiWeiQRCODE();
			}else{
				Login();
			}
			break;
		default:
			break;
		}
	}
}
