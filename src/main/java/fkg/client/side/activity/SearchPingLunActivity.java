/*
 * Shows a paged, pull-to-refresh list of evaluations for the item whose id arrives as the "FID"
 * intent extra. onCreate sets up the XListView and asks for the first page through
 * getEvalutionList, which starts a CurrencyTask only when the network check passes. Results come
 * back through the wsh handler, which appends each page to pinlun_listMap and hands that list to
 * the adapter. The fields page, is_load_flag and isClear are shared by the list callbacks and the
 * handler: a load-more raises page and blocks further loads until a callback resets the flag, and
 * the failure paths lower page again.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.view.RatingBar;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchPingLunActivity extends Activity implements XListView.IXListViewListener {
	private XListView lv_pinlunxinxi;
	/**
	 * Zero-based page index sent with each request.
	 */
	private int page = 0;
	/**
	 * Number of rows asked for per page.
	 */
	private int pageCount = 15;
	private PingLunAdapter pinglunAdapter;
	private ImageView im_back;
	private List<Map<String, Object>> list;
	private String FID;
	/**
	 * Stays false from the moment onLoadMore sends a request until a handler callback or the
	 * offline path sets it back, so overlapping load-more requests are not sent.
	 */
	boolean is_load_flag = true;
	public List<Map<String, Object>> pinlun_listMap = new ArrayList<Map<String, Object>>();// loadMore()分页主要数据
	/**
	 * When true, the next successful response clears pinlun_listMap before appending, so a refresh
	 * replaces rows instead of adding to them.
	 */
	private boolean isClear=false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchpinglun);
		lv_pinlunxinxi = (XListView) findViewById(R.id.lv_pinlunxinxi);
		//返回
		im_back = (ImageView) findViewById(R.id.im_back);
		im_back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		FID = getIntent().getStringExtra("FID");
		lv_pinlunxinxi.setPullLoadEnable(true);
		lv_pinlunxinxi.setPullRefreshEnable(true);
		lv_pinlunxinxi.setXListViewListener(this);
		lv_pinlunxinxi.setHeadViewVisible(true);
		lv_pinlunxinxi.setIsHasData(true);
		lv_pinlunxinxi.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Once the last visible row is the one two before the end of the count, loading
				// and the footer are switched back on, undoing what onScroll may have turned off.
				if(view.getLastVisiblePosition()==(view.getCount()-2)){
					lv_pinlunxinxi.setPullLoadEnable(true);
					lv_pinlunxinxi.setFootViewVisible(true);
					
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
				// With more than two items that are all visible at once, the footer is hidden and
				// the list is told there is no more data.
				if(totalItemCount>2){
					if (visibleItemCount == totalItemCount) {
						lv_pinlunxinxi.setFootViewVisible(false);
						lv_pinlunxinxi.setIsHasData(false);
						
					}
				}
				
			}
		});
		// The request runs as a task, and the adapter is built right after it from the field list;
		// getCount treats a null list as empty, and rows later reach the adapter through
		// setListMap.
		getEvalutionList();
		pinglunAdapter = new PingLunAdapter(this, list);
		lv_pinlunxinxi.setAdapter(pinglunAdapter);
	}

	/**
	 * Parameters are put in the order page, pageCount, FID, empty string, each under its type-name
	 * key. When offline, the request is abandoned the same way as the handler's error callbacks,
	 * and NetworkPromptActivity is opened.
	 */
	private synchronized void getEvalutionList() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put(Integer.class.getSimpleName(), page);
		servicesParameters.put(Integer.class.getSimpleName(), pageCount);
		servicesParameters.put(String.class.getSimpleName(), FID);
		servicesParameters.put(String.class.getSimpleName(), "");
		
		if(GetNetWork.getDecideNetwork(SearchPingLunActivity.this)){
			new CurrencyTask("getEvalutionList", servicesParameters, wsh, SearchPingLunActivity.this) {
			}.execute();
		}else{
			ProgressUtil.hide();
			// Only a pending load-more (flag false) rolls page back; for example, page 2 returns
			// to 1, so the next pull asks for the same page again.
			if(!is_load_flag && page > 0){
				page--;
			}
			is_load_flag = true;
			lv_pinlunxinxi.stopRefresh();
			lv_pinlunxinxi.stopLoadMore();
			Intent intent = new Intent(SearchPingLunActivity.this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// is_load_flag is not touched here, so a refresh can run while a load-more is still
		// pending.
		page = 0;
		isClear = true;
		getEvalutionList();
	}

	@Override
	public void onLoadMore() {
		// Two quick pulls from page 1 move page only to 2, because the second pull finds the flag
		// false.
		if(is_load_flag ){
			is_load_flag = false;
			page++;
			getEvalutionList();
			
		}
	}
	/**
	 * Binds each evaluation map to a row, reading the keys userPicture, D_PJSJ, userName, N_XJPJ,
	 * V_PJNR, V_SJHFPJNR and picture.
	 */
	class PingLunAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, Object>> list2;
		private Bitmap defaultBmp;
		private int width;

		public PingLunAdapter(Context context, List<Map<String, Object>> list2) {
			this.context = context;
			this.list2 = list2;
			// Placeholder shown when a row has no userPicture.
			BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.nopicname);
			defaultBmp  = bd.getBitmap();
			
		}

		
		public void setListMap(List<Map<String, Object>> listMap) {
			this.list2 = listMap;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list2 != null ? list2.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the ViewHolder stored as the view's tag, so the reply
			// block and the image strip are reset on every call.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LinearLayout layout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.pinglunshangpin, null);
				viewHolder.iv_pinglunrentupain = (ImageView) layout.findViewById(R.id.pl_head_img);
				viewHolder.rb_rating_start = (RatingBar) layout.findViewById(R.id.rb_rating_start);
				viewHolder.tv_pinglunmingc = (TextView) layout.findViewById(R.id.tv_pinglunmingc);
				viewHolder.tv_pinglunneirong = (TextView) layout.findViewById(R.id.tv_pinglunneirong);
				viewHolder.layout_pingluntupian = (LinearLayout) layout.findViewById(R.id.layout_pingluntupian);
				viewHolder.tv_datetime = (TextView) layout.findViewById(R.id.tv_datetime);
				viewHolder.layout_huifu = (LinearLayout) layout.findViewById(R.id.layout_huifu);
				viewHolder.tv_shangjiahuifu = (TextView) layout.findViewById(R.id.tv_shangjiahuifu);
				
				
				layout.setTag(viewHolder);		
				convertView = layout;
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				

			}
			String userPicture = (String) list2.get(position).get("userPicture");
			if (StrUtils.isNotNull(userPicture)) {
				ImgUtil.imgHead(userPicture,viewHolder.iv_pinglunrentupain,R.drawable.myself_head_img1);
			}else{
				viewHolder.iv_pinglunrentupain.setImageBitmap(defaultBmp);
			}
			String datetime=(String) list2.get(position).get("D_PJSJ");
			if(StrUtils.isNotNull(datetime)){
				viewHolder.tv_datetime.setText(datetime);
			}
			String pinglunname = (String) list2.get(position).get("userName");
			if (StrUtils.isNotNull(pinglunname)) {
				viewHolder.tv_pinglunmingc.setText(pinglunname);
			}
			viewHolder.rb_rating_start.setClickable(false);
			String starts1 = (String) list2.get(position).get("N_XJPJ");
			if (StrUtils.isNotNull(starts1)) {
				// N_XJPJ holds a numeric string: "4.5" gives 4.5 stars, while non-numeric text
				// makes Float.valueOf throw.
				float srarts = Float.valueOf(starts1);
				viewHolder.rb_rating_start.setStar(srarts);
			}
			String pinglunneirong = (String) list2.get(position).get("V_PJNR");
			if (StrUtils.isNotNull(pinglunneirong)) {
				// Carriage returns become line breaks, so "a\rb" is shown on two lines.
				String tmpneirong=pinglunneirong.replace("\r", "\n");
				viewHolder.tv_pinglunneirong.setText(tmpneirong);
			}
			// Hidden first so that a recycled row does not keep another row's reply.
			viewHolder.layout_huifu.setVisibility(View.GONE);
			if(list2.get(position).containsKey("V_SJHFPJNR")){
				String V_SJHFPJNR = (String)list2.get(position).get("V_SJHFPJNR");
				if(StrUtils.isNotNull(V_SJHFPJNR)){
					viewHolder.layout_huifu.setVisibility(View.VISIBLE);
					viewHolder.tv_shangjiahuifu.setText(V_SJHFPJNR);
				}
			}

			// A recycled row still holds its previous thumbnails, and they must go before new ones
			// are added.
			if(viewHolder.layout_pingluntupian.getChildCount()>0){
				viewHolder.layout_pingluntupian.removeAllViews();
			}
			String pinglunpicture = (String) list2.get(position).get("picture");
			
			if (StrUtils.isNotNull(pinglunpicture)) {
				viewHolder.layout_pingluntupian.setVisibility(View.VISIBLE);

				// The picture value joins URLs with "###", and empty pieces are dropped:
				// "a######b" splits to a, "", b and keeps a and b.
				String[] tp = pinglunpicture.split("###");
				ArrayList<String> picUrls = new ArrayList<String>();
				for(int i=0; i<tp.length; i++) {
					if(tp[i]!=null && !"".equals(tp[i])) {
						picUrls.add(tp[i]);
					}
				}

				for (int i = 0; i < picUrls.size(); i++) {
					ImageView iv = new ImageView(this.context);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					// Each thumbnail has a fixed 110 by 90 pixel size with a small horizontal
					// padding.
					iv.setLayoutParams(new LinearLayout.LayoutParams(110, 90));
					ImgUtil.img(picUrls.get(i), iv);
					iv.setPadding(10, 0, 5, 0);
					viewHolder.layout_pingluntupian.addView(iv);
				}
				// A tap anywhere on the strip opens ViewPagerActivity at position "0". The whole
				// URL list is sent as the single element of the "listBigImgUrl" list.
				viewHolder.layout_pingluntupian.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View arg0) {
	Intent in_pic = new Intent(PingLunAdapter.this.context, ViewPagerActivity.class);
	Bundle bu = new Bundle();
	ArrayList arr = new ArrayList();
	arr.add(picUrls);
	bu.putParcelableArrayList("listBigImgUrl", arr);
	bu.putString("position", "0");
	in_pic.putExtras(bu);
	startActivity(in_pic);
}
				});
				
			}
			return convertView;

		}

	}

	class ViewHolder {
		ImageView iv_pinglunrentupain;
		RatingBar rb_rating_start;
		TextView tv_pinglunmingc;
		TextView tv_pinglunneirong;
		LinearLayout layout_pingluntupian;
		TextView tv_datetime;
		LinearLayout layout_huifu;
		TextView tv_shangjiahuifu;
	}

	/**
	 * Receives the task results on behalf of this activity and routes them by method name.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			if ("getEvalutionList".equals(methodName)) {
				is_load_flag = true;// 下拉下一页
				list = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("========getEvalutionList=====>>>>>" + list);

					// A first element whose text contains the method name is treated as a no-data
					// reply: the list only stops its animations and keeps its rows.
					if (list.get(0).toString().contains("getEvalutionList")) {
					lv_pinlunxinxi.stopRefresh();
					lv_pinlunxinxi.stopLoadMore();
					} else {
						// A refresh empties the accumulated rows only once a page has actually
						// arrived, so a failed refresh leaves the old rows in place.
						if(isClear) {
							pinlun_listMap.clear();
							isClear=false;
						}
					pinlun_listMap.addAll(list); // 添加listAdapter
					pinglunAdapter.setListMap(pinlun_listMap);
					lv_pinlunxinxi.stopRefresh();
					lv_pinlunxinxi.stopLoadMore();
				}
			}

		}

		@Override
		public void noInfos(Context context, String methodName) {
			// An empty result does not change page, so a later pull asks for the next page index
			// again.
			is_load_flag = true;
			lv_pinlunxinxi.stopRefresh();
			lv_pinlunxinxi.stopLoadMore();
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			// Same rollback as the offline path: a failed load-more returns page to its previous
			// value.
			if(!is_load_flag && page > 0){
				page--;
			}
			is_load_flag = true;
			lv_pinlunxinxi.stopRefresh();
			lv_pinlunxinxi.stopLoadMore();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			if(!is_load_flag && page > 0){
				page--;
			}
			is_load_flag = true;
			lv_pinlunxinxi.stopRefresh();
			lv_pinlunxinxi.stopLoadMore();
		}
	};
}
