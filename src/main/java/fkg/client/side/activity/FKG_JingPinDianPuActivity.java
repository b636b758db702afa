/*
 * Shows a paged list of shops from the "getShopList" web service, with pull-to-refresh and
 * load-more on an XListView. onCreate reads the user ids and an optional search term, wires the
 * list, then requests page 0. CurrencyTask results come back through wsh, which turns rows into
 * beans with getBean and posts messages to handler. handler then stops the loading indicators,
 * notifies the adapter, or switches between the list and the no-data view. The page field is
 * shared: onRefresh resets it, onLoadMore raises it, and failure callbacks step it back so the
 * next load asks for the same page again.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.FkgDianPuJingPinBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FKG_JingPinDianPuActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener{

	/**
	 * Zero-based page index sent with each request; count is the page size, so page 2 asks for the
	 * third block of 20 rows.
	 */
	private int page = 0;
	private int count = 20;
	private String user_id;
	private String dept_id;
	
	private ImageView iv_shouyesousuo;
	private int index;
	private XListView jinpindianpu_xlv;
	private VirtualOrderAdapter adapter;
	private String n_roleid="";
	
	/**
	 * Message codes handled by handler; wsh callbacks post them.
	 */
	private final int ADAPTER_REFUSH=123;//刷新适配器
	private final int NO_DATA = 456;//没有数据
	private final int SHOW_LIST = 789;
	private RelativeLayout relat_nodata;
	
	private int type=6;
	private String dianpusearch = "";
	/**
	 * Shared with the adapter, which holds this same ArrayList, so filling it and notifying the
	 * adapter is enough to redraw.
	 */
	private ArrayList<FkgDianPuJingPinBean> list = new ArrayList<FkgDianPuJingPinBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fkg_jingpindianpu_activity);
		MapApps.addActivity(this);
		// Must run before getShopList, which sends user_id and dianpusearch.
		getUser_2();
		findview();
		getShopList();
	}

	private void findview() {
		findViewById(R.id.jinpindianpu_back).setOnClickListener(this);
		relat_nodata=(RelativeLayout)findViewById(R.id.relat_nodata);
		iv_shouyesousuo = (ImageView) findViewById(R.id.iv_shouyesousuo);
		iv_shouyesousuo.setOnClickListener(this);
		jinpindianpu_xlv = (XListView) findViewById(R.id.jinpindianpu_xlv);
	    jinpindianpu_xlv.setPullLoadEnable(true);
		jinpindianpu_xlv.setPullRefreshEnable(true);
		jinpindianpu_xlv.setXListViewListener(this);
		jinpindianpu_xlv.setHeadViewVisible(true);
		jinpindianpu_xlv.setIsHasData(true);
		jinpindianpu_xlv.setOnItemClickListener(this);
		jinpindianpu_xlv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When the last visible position is the second-to-last one, for example 20 out of
                // a count of 22, load-more and the footer are turned back on.
                if (view.getLastVisiblePosition() == (view.getCount() - 2)) {
                	jinpindianpu_xlv.setPullLoadEnable(true);
                    jinpindianpu_xlv.setFootViewVisible(true);

                }
            }

            /**
             * 滚动的监听
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // If every item fits on screen (visibleItemCount equals totalItemCount, with more
                // than 2 items), the footer is hidden and setIsHasData(false) is set.
                if (totalItemCount > 2) {
                    if (visibleItemCount == totalItemCount) {
                    	jinpindianpu_xlv.setFootViewVisible(false);
                        jinpindianpu_xlv.setIsHasData(false);
                    }
                }
            }
        });
	}
	/*** 获取user_id,dept_id*/
	private void getUser_2() {
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this,"N_ROLEID");
		Intent intent = getIntent();
		// Null when the extra is absent; it is sent to the service as is.
		dianpusearch = intent.getStringExtra("dianpusearch");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	private void getShopList(){
		ProgressUtil.show(FKG_JingPinDianPuActivity.this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Five values go in this order: page, count, user id, search term, then null.
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", count);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", dianpusearch);
		servicesParameters.put("String", null);
		setData(servicesParameters, "getShopList");
	}
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		// Without a network no request is sent, so no wsh callback runs; the progress is hidden
		// and a prompt screen opens.
		if (GetNetWork.getDecideNetwork(FKG_JingPinDianPuActivity.this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh,
					FKG_JingPinDianPuActivity.this) {}
					.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(FKG_JingPinDianPuActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void netWorkError(Context arg0, String arg1) {
			System.out.println("=======netWorkError");
			// Steps back a page that failed: if page 3 fails, page becomes 2, so the next
			// load-more asks for page 3 again. Page 0 stays 0.
			if (page != 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}

		@Override
		public void noInfos(Context arg0, String MethodNames) {
			System.out.println("======noInfos");
			// An empty answer on a later page only stops the loading indicators; on page 0 it
			// shows the no-data view.
			if (page != 0) {
				page--;
				handler.sendEmptyMessage(ADAPTER_REFUSH);
				return;
			}
			handler.sendEmptyMessage(NO_DATA);
		}

		@Override
		public void successGetInfos(Context arg0,
				Map<String, Object> connMap, String MethodNames) {
			
			if("getShopList".equals(MethodNames)){
				// The checks below read list.get(0), so connList must hold at least one row.
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("======getShopList=====精品店铺=" + list);
				// A first row keyed "getShopList" marks an empty result. On page 0 the no-data
				// view is shown; on later pages page steps back, the loading indicators stop
				// and the rows already shown stay.
				if (list.get(0).containsKey("getShopList") && page == 0) {
					handler.sendEmptyMessage(NO_DATA);
				}
				else if (list.get(0).containsKey("getShopList")) {
					page--;
					handler.sendEmptyMessage(ADAPTER_REFUSH);
				} 
				else {
					getBean(list);
					// adapterDeal posts ADAPTER_REFUSH before SHOW_LIST is posted. Both run in
					// that order on the main thread, so the list is refreshed and then shown.
					adapterDeal();
					handler.sendEmptyMessage(SHOW_LIST);
				}	
			}
			
		}

		@Override
		public void getDataError(Context arg0, String arg1) {
			System.out.println("=======getDataError");
			if (page != 0) {
				page--;
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
		}
	};
	private void getBean(List<Map<String, String>> list2) {
		// Page 0 replaces the rows (first load or refresh); later pages append. After pages 0 and
		// 1 of 20 rows each, list holds 40 beans.
		if (page==0) {
			this.list.clear();
		}
		for (int i = 0; i < list2.size(); i++) {
			Map<String,String> map=list2.get(i);
			String shop_id = map.get("shop_id");
			String user_id = map.get("user_id");
			String shop_name = map.get("shop_name");
			String shop_logo = map.get("shop_logo");
			String shop_banner = map.get("shop_banner");
			String shop_collect = map.get("shop_collect");
			String shop_create_time = map.get("shop_create_time");
			String shop_self_support = map.get("shop_self_support");
			// A key missing from a row leaves that bean field null.
			FkgDianPuJingPinBean bean=new FkgDianPuJingPinBean(shop_id, user_id, shop_name, shop_logo, shop_banner, shop_collect,
					shop_create_time, shop_self_support);
			this.list.add(bean);
		}
	}
	private void adapterDeal() {
		// Created once, on the first successful load, and bound to the shared list; later loads
		// only post ADAPTER_REFUSH.
		if (adapter == null) {
			adapter = new VirtualOrderAdapter(list, FKG_JingPinDianPuActivity.this);
			jinpindianpu_xlv.setAdapter(adapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shouyesousuo:
			// When the screen was opened with a search term, the search icon just closes it;
			// otherwise it opens the search screen and closes this one.
			if(StrUtils.isNotNull(dianpusearch)){
				finish();
			}else{
				Intent ss = new Intent(FKG_JingPinDianPuActivity.this, FKG_SPSouSuo_newActitvity.class);
				startActivity(ss);
				finish();
			}
			break;
			case R.id.jinpindianpu_back:
				finish();
				break;
		default:
			break;
				}
	}	

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:
				// Both indicators are stopped whichever one was running. adapter is still null if
				// no page has loaded yet.
				jinpindianpu_xlv.stopLoadMore();
				jinpindianpu_xlv.stopRefresh();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case NO_DATA:
				// The list is hidden until a later SHOW_LIST makes it visible again.
				relat_nodata.setVisibility(View.VISIBLE);
				jinpindianpu_xlv.setVisibility(View.GONE);
				break;
			case SHOW_LIST:
				relat_nodata.setVisibility(View.GONE);
				jinpindianpu_xlv.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	
	class VirtualOrderAdapter extends BaseAdapter {
		
		private Context context;
		private ArrayList<FkgDianPuJingPinBean> listMap = new ArrayList<FkgDianPuJingPinBean>();
	     
	    
		
		public VirtualOrderAdapter(ArrayList<FkgDianPuJingPinBean> list,
				Context context) {

			this.context = context;
			this.listMap = list;
		
			
		}
		
		@Override
		public int getCount() {
			// Reads the same list object the activity fills, so its size follows getBean after
			// notifyDataSetChanged.
			return listMap != null ? listMap.size() : 0;
		
		}

		@Override
		public Object getItem(int position) {
			return listMap.get(position);
		}

		@Override 
		public long getItemId(int position) {
			// The id is the row position, not a shop id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    ViewHolder viewHolder = null;
			// Inflates and looks up the views only for a new row; a recycled row reuses the
			// ViewHolder stored in its tag.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.fkg_jingpindianpu_item, null);
				viewHolder = new ViewHolder();
				
				viewHolder.tv_dianpu_name = (TextView) convertView.findViewById(R.id.tv_dianpu_name);
				viewHolder.tv_dianpu_fensi = (TextView) convertView.findViewById(R.id.tv_dianpu_fensi);
				viewHolder.jinpindianpu_banner = (ImageView) convertView.findViewById(R.id.jinpindianpu_banner);
				viewHolder.iv_dianputupian = (ImageView) convertView.findViewById(R.id.iv_dianputupian);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			FkgDianPuJingPinBean bean=listMap.get(position);
			viewHolder.tv_dianpu_name.setText(bean.getShop_name());
			viewHolder.tv_dianpu_fensi.setText("粉丝："+bean.getShop_collect());
			// The banner is not cached on disk; the same grey image shows while loading and on
			// error.
			Glide.with(context).load(bean.getShop_banner()).diskCacheStrategy(DiskCacheStrategy.NONE)
			.placeholder(R.drawable.banner_dianpu_hui).error(R.drawable.banner_dianpu_hui)
			.into(viewHolder.jinpindianpu_banner);
			ImgUtil.img(bean.getShop_logo(), viewHolder.iv_dianputupian, R.drawable.morentu_k);
			
			
			return convertView;
		}

		class ViewHolder {
			ImageView jinpindianpu_banner;
			TextView tv_dianpu_name;
			TextView  tv_dianpu_fensi;
			ImageView iv_dianputupian;
		}
	}
	public void onRefresh() {
		// Resetting to 0 makes getBean clear the old rows once the answer arrives.
		page = 0;
        getShopList();
	}

	
	public void onLoadMore() {
		// Raised before the request; the failure and empty-answer callbacks in wsh lower it again.
		page++;
        getShopList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long arg3) {
		System.out.println("========iiiiii====="+ i);
		// Click position i maps to list index i-1, so position 1 opens the first shop. The shop id
		// is passed as both "shop_id" and "sj_deptid".
		FkgDianPuJingPinBean bean=list.get(i-1);
		Intent intentq = new Intent(this, OpenSesame_newActivity.class);
		intentq.putExtra("shop_id", bean.getShop_id());
		intentq.putExtra("sj_deptid", bean.getShop_id());
		startActivity(intentq);
	}
	
	
	

}
