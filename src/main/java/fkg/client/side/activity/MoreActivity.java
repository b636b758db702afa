/*
 * Provides the "more" menu screen, where each row opens another screen, shares the app, starts an
 * update check or logs the user out. onCreate reads the stored user and department ids and binds
 * every row to one click handler, which branches on the view id. Logout asks for confirmation,
 * empties the stored user keys and replaces this screen with Login. Page analytics start in
 * onResume and end in onPause, linked by the isPageStarted flag.
 */
package fkg.client.side.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.UpdateVersion.UpdateMain;
import com.gs.util.GetNetWork;
import com.gs.util.ShareUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.umeng.analytics.MobclickAgent;

public class MoreActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	private RelativeLayout more_idea_back, more_lin_sz, more_lin_gx,
			more_lin_yq, more_lin_gy, more_lin_xgmm, about_app, more_sao_sao;
	private TextView more_tuichu;
	private LinearLayout top_lay;
	private ImageView iv_backmore;
	/**
	 * isShow is public and static, so all instances share it. Once an update check has started it
	 * is false, and while it stays false, taps on the update row do nothing.
	 */
	public static boolean isShow = true;
	private TextView more_banbenhao;
	private UpdateMain updataMain;
	private String user_id = "";
	private String dept_id = "";
	/**
	 * Records whether onResume sent the page start, so that onPause ends only a page that was
	 * actually started.
	 */
	private boolean isPageStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.more);
		MapApps.addActivity(this);
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		iv_backmore = (ImageView) this.findViewById(R.id.iv_backmore);
		iv_backmore.setOnClickListener(this);
		findView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void findView() {
		top_lay = (LinearLayout) this.findViewById(R.id.top_lay);
		more_lin_sz = (RelativeLayout) this.findViewById(R.id.more_lin_sz);
		more_lin_yq = (RelativeLayout) this.findViewById(R.id.more_lin_yq);
		more_lin_gx = (RelativeLayout) this.findViewById(R.id.more_lin_gx);
		more_lin_gy = (RelativeLayout) this.findViewById(R.id.more_lin_gy);
		more_idea_back = (RelativeLayout) this.findViewById(R.id.idea_back);
		more_lin_xgmm = (RelativeLayout) this.findViewById(R.id.more_lin_xgmm);
		about_app = (RelativeLayout) this.findViewById(R.id.about_app);
		more_sao_sao = (RelativeLayout) this.findViewById(R.id.more_sao_sao);
		more_sao_sao.setOnClickListener(this);
		about_app.setOnClickListener(this);
		more_lin_xgmm.setOnClickListener(this);
		more_lin_sz.setOnClickListener(this);
		more_lin_yq.setOnClickListener(this);
		more_lin_gx.setOnClickListener(this);
		more_lin_gy.setOnClickListener(this);
		more_idea_back.setOnClickListener(this);
		more_banbenhao = (TextView) this.findViewById(R.id.more_banbenhao);
		// The version name comes from this app's own package info. If the lookup fails, the
		// exception is ignored and the label keeps its layout text.
		try {
			PackageManager packageManager = getPackageManager();
			// getPackageName()是你当前类的包名
			PackageInfo pinfo = packageManager.getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			String versionName = pinfo.versionName;
			more_banbenhao.setText("版本号" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		more_tuichu = (TextView) this.findViewById(R.id.more_tuichu);
		more_tuichu.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getId();
		return true;
	}

	private void TuiChu() {
		// The confirmation reuses the payment dialog layout: two of its texts are hidden and the
		// prompt is replaced.
		final MyDialog is_out = MyDialog.createDialog(this,
				R.layout.is_pay_ment);
		Button out_cannel = (Button) is_out.findViewById(R.id.pay_cannel);
		Button out_yes = (Button) is_out.findViewById(R.id.pay_yes);
		TextView tv_out = (TextView) is_out.findViewById(R.id.tv_payment);
		TextView tv_wxts = (TextView) is_out.findViewById(R.id.tv_wxts);
		TextView tv_hengxian = (TextView) is_out.findViewById(R.id.tv_hengxian);
		tv_wxts.setVisibility(View.GONE);
		tv_hengxian.setVisibility(View.GONE);
		tv_out.setText("确认退出当前用户？");
		out_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				is_out.dismiss();
				// Confirming empties each stored user key and sets the refresh flag to "false"
				// before opening Login.
				UtilTool.storeUser(MoreActivity.this, "USER_ID", "");
				UtilTool.storeUser(MoreActivity.this, "DEPT_ID", "");
				UtilTool.storeUser(MoreActivity.this, "N_ROLEID", "");
				UtilTool.storeUser(MoreActivity.this, "head_url", "");
				UtilTool.storeString(MoreActivity.this, "MapApps_isRefresh",
						"false");
				UtilTool.storeUser(MoreActivity.this, "V_PARENTID", "");
				UtilTool.storeUser(MoreActivity.this, "PARENT_USER_ID", "");
				intentLogin();
			}
		});
		out_cannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the dialog only if it is still showing.
				if (is_out != null && is_out.isShowing())
					is_out.dismiss();
			}
		});
		if (is_out != null)
			is_out.show();
	}

	private void intentLogin() {
		Intent in = new Intent(this, Login.class);
		startActivity(in);
		// Finishing here means that pressing back from Login does not return to this screen.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_backmore:
			finish();
			break;
		// 设置
		case R.id.more_lin_sz:
			Intent intent = new Intent(this, Install.class);
			startActivity(intent);
			break;
		// 邀请好友
		case R.id.more_lin_yq:
			// Sharing needs a network; without one, only a short toast appears. The popup is
			// anchored to top_lay and uses the app name and MapApps.share_path.
			boolean isNet = GetNetWork.getDecideNetwork(this);
			if (isNet) {
				String name = getResources().getString(R.string.app_name);
				ShareUtils.initSharePopupWindow(top_lay, MoreActivity.this,
						name, MapApps.share_path, "");
			} else {
				Toast.makeText(MoreActivity.this, "请确认网络连接正常！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// 修改密码
		case R.id.more_lin_xgmm:
			Intent h = new Intent(MoreActivity.this,
					UpdateUserPwdActivity.class);
			startActivity(h);
			break;
		// 更新
		case R.id.more_lin_gx:
			// The static flag stops a second UpdateMain from starting while the first check has
			// already cleared it.
			if (isShow) {
				isShow = false;
				updataMain = new UpdateMain();
				updataMain.Update1(MoreActivity.this);
			}
			break;
		// 意见反馈
		case R.id.idea_back:
			Intent it = new Intent(MoreActivity.this, IdeaBackActivity.class);
			startActivity(it);
			break;
		// 关于
		case R.id.more_lin_gy:
			Intent i = new Intent(MoreActivity.this, AboutActivity.class);
			startActivity(i);
			break;
		case R.id.about_app:
			Intent its = new Intent(MoreActivity.this, AboutAppActivity.class);
			startActivity(its);
			break;
		case R.id.more_sao_sao:
			Intent s = new Intent(MoreActivity.this, SaoYiSao.class);
			startActivity(s);
			break;
		case R.id.more_tuichu:
			TuiChu();
			break;
		default:
			break;
		}
	}

	protected void onResume() {
		super.onResume();
		// Page start here and page end in onPause use the same page name, so the two calls pair
		// up. Both run only when a network is present at resume.
		boolean isNet = GetNetWork.getDecideNetwork(this);
		isPageStarted = isNet;
		if (isNet) {
			// 友盟统计
			MobclickAgent.onPageStart("更多页面");
			MobclickAgent.onResume(this);
		}
	}

	protected void onPause() {
		super.onPause();
		// This checks the stored flag instead of the network, because the connection can change
		// between resume and pause. A page end sent without a matching start would not pair.
		if (isPageStarted) {
			// 友盟统计
			MobclickAgent.onPageEnd("更多页面");
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the addActivity call in onCreate.
		MapApps.removeActivity(this);
	}

}
