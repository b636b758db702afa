/*
 * Shows the user's wallet records in a paged pull-to-refresh list, with a balance line on top and
 * two tabs that pick which kind of record is loaded. getdata builds a getMyWalletRecord request
 * from the user id, the current page, the page size and the mode chosen by state. setData runs it
 * through CurrencyTask, and the results come back to the wsh handler. The handler fills the shared
 * beans list and refreshes the adapter. Refresh and tab switches set page back to 0, load-more
 * moves it up by one, and a failed request moves it back.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.DataBean.ShouYiBean;
import com.gs.adapter.ShouYiAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyShouyi extends Activity implements View.OnClickListener,
		XListView.IXListViewListener{
	private ImageView myshouti_touxiang;
	private ImageView myshouyi_back;
	private TextView myshouti_yue;
	/**
	 * Last balance the server reported; it is handed to TiXian as a float extra.
	 */
	private float yuE = 0;
	private XListView msy_xlv;
	private ShouYiAdapter adapter;
	private String user_id;
	/**
	 * Records from every page loaded so far; the adapter shows this same list, so changes here
	 * appear after notifyDataSetChanged.
	 */
	private ArrayList<ShouYiBean> beans = new ArrayList<ShouYiBean>();
	private TextView xianjin;
	private TextView dengdai;
	private TextView tixian;
	/**
	 * True selects the withDrawCash records and false the noWithDrawCash ones; the xianjin and
	 * dengdai clicks switch it.
	 */
	private boolean state = true;
	private String with = "withDrawCash";
	private String nowith = "noWithDrawCash";
	/**
	 * Zero-based page index sent with each request, count rows per page.
	 */
	private int page = 0;
	private int count = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshouyi);

		user_id = UtilTool.getUserStr(MyShouyi.this, "USER_ID");

		findView();
		getdata();
		setHead();
	}

	// 设置头像
	private void setHead() {
		String headUrl = UtilTool.getUserStr(MyShouyi.this, "head_url");
		ImgUtil.imgHead(headUrl, myshouti_touxiang,
				R.drawable.myself_head_img1);
	}

	private void findView() {
		myshouti_touxiang = (ImageView) findViewById(R.id.myshouti_touxiang);
		myshouyi_back = (ImageView) findViewById(R.id.myshouyi_back);
		myshouti_yue = (TextView) findViewById(R.id.myshouti_yue);
		xianjin = (TextView) findViewById(R.id.xianjin);
		dengdai = (TextView) findViewById(R.id.dengdai);
		tixian = (TextView) findViewById(R.id.tixian);
		msy_xlv = (XListView) findViewById(R.id.msy_xlv);
		// 设置点击监听
		xianjin.setOnClickListener(this);
		dengdai.setOnClickListener(this);
		myshouyi_back.setOnClickListener(this);
		tixian.setOnClickListener(this);

		msy_xlv.setPullLoadEnable(true);
		msy_xlv.setPullRefreshEnable(true);
		msy_xlv.setXListViewListener(this);
		msy_xlv.setHeadViewVisible(true);
		msy_xlv.setIsHasData(true);
		msy_xlv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断完全可见的最后一个item位置 = 总条目-2
				if (view.getLastVisiblePosition() == view.getCount() - 2) {
					msy_xlv.setPullLoadEnable(true);
					msy_xlv.setFootViewVisible(true);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 总条目个数>2,当前可见条目个数=总条目个数
				if (totalItemCount > 2 && visibleItemCount == totalItemCount) {
					msy_xlv.setFootViewVisible(false);
					msy_xlv.setIsHasData(false);

				}
			}
		});
	}

	private void getdata() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", count);
		if (state) {
			servicesParameters.put("String", with);
		} else {
			servicesParameters.put("String", nowith);
		}
		servicesParameters.put("String", null);
		setData(servicesParameters, "getMyWalletRecord");
	}

	/**
	 * Without a network, no request is sent; the progress dialog closes, the prompt screen opens
	 * and this activity finishes.
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		boolean isNet = GetNetWork.getDecideNetwork(MyShouyi.this);
		if (isNet) {
			// 加载WebService获取数据
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {

			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(MyShouyi.this,
					NetworkPromptActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private WebServicesHandler wsh = new WebServicesHandler(MyShouyi.this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {

			// Callbacks for other method names are ignored.
			if ("getMyWalletRecord".equals(methodName)) {
				ProgressUtil.hide();
				msy_xlv.stopRefresh();
				msy_xlv.stopLoadMore();
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap
						.get("connList");
				System.err.println("====="+list);
				// The balance line only changes when the server sends countWithDrawCash, shown
				// with two decimals, e.g. 12.5 becomes "余额12.50元".
				if (list.get(0).get("countWithDrawCash") != null) {
					yuE = Float.valueOf(list.get(0).get("countWithDrawCash")
							.toString());
					myshouti_yue.setText("余额"
							+ String.format("%.2f", yuE) + "元");
				}

				// On the first page, earlier rows are cleared so a refresh or tab switch replaces
				// the list instead of appending to it.
				if (page == 0) {
					beans.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				if (list.get(0).get("data") != null) {
					ArrayList<Map<String, String>> infos = (ArrayList<Map<String, String>>) list
							.get(0).get("data");

					// An empty page leaves beans unchanged and only shows the no-more-data toast.
					if (infos.size() != 0) {
						for (int i = 0; i < infos.size(); i++) {
							String recordType = infos.get(i).get("recordType");
							String V_RJMC = infos.get(i).get("V_RJMC");
							String N_FX = infos.get(i).get("N_FX");
							String V_TJSJ = infos.get(i).get("V_TJSJ");
							String status = infos.get(i).get("status");
							ShouYiBean bean = new ShouYiBean(recordType,
									V_RJMC, N_FX, V_TJSJ, status);
							beans.add(bean);
						}

						// The adapter is created on the first non-empty result and reused
						// afterwards, since it holds the same beans list.
						if (adapter == null) {
							adapter = new ShouYiAdapter(MyShouyi.this, beans);
							msy_xlv.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(MyShouyi.this, "当前没有更多的数据", Toast.LENGTH_SHORT).show();
					}
				}

			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			msy_xlv.stopRefresh();
			msy_xlv.stopLoadMore();
			Toast.makeText(MyShouyi.this, "noInfos", Toast.LENGTH_LONG).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			msy_xlv.stopRefresh();
			msy_xlv.stopLoadMore();
			// Undoes the increment from onLoadMore so the next load-more asks for the same page
			// again, e.g. page 2 fails, drops to 1, and is requested as 2 again; the guard keeps
			// page at 0 or above.
			if (page > 0) {
				page--;
			}
			Toast.makeText(MyShouyi.this, "getDataError", Toast.LENGTH_LONG).show();

		}

		@Override
		public void netWorkError(Context context, String methodName) {
			msy_xlv.stopRefresh();
			msy_xlv.stopLoadMore();
			if (page > 0) {
				page--;
			}
			Toast.makeText(MyShouyi.this, "netWorkError", Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myshouyi_back:
			finish();
			break;
		case R.id.xianjin:
			// Tapping the tab that is already active does nothing; otherwise the mode switches and
			// loading starts again from page 0.
			if (state == true) {

			} else {
				ProgressUtil.show(this, "");
				state = true;
				page = 0;
				getdata();
			}
			break;
		case R.id.dengdai:
			if (state == true) {
				ProgressUtil.show(this, "");
				state = false;
				page = 0;
				getdata();
			} else {

			}
			break;
		case R.id.tixian:
			Intent tx = new Intent(this, TiXian.class);
			tx.putExtra("YuE", yuE);
			startActivity(tx);
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		ProgressUtil.show(this, "");
		page = 0;
		getdata();

	}

	@Override
	public void onLoadMore() {
		ProgressUtil.show(this, "");
		// Moves to the next page before the request; the error callbacks move it back if the
		// request fails.
		page++;
		getdata();

	}

}
