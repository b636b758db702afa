/*
 * Shows the reviews of one product in a pull-to-refresh list with five filter tabs, fetching them
 * a page at a time from the web service. A tab click, a pull-down or a pull-up sets the shared
 * page, type and isClear state and then calls getEvalutionList, which starts a CurrencyTask whose
 * result arrives in the wsh handler. On success the handler appends the page to pinlun_listMap,
 * emptying it first when isClear is set, and hands that list to PingLunAdapter. The adapter binds
 * each review map to a recycled row: avatar, date, name, stars, text, spec, platform reply and a
 * strip of picture thumbnails. The error handlers roll a failed next page back, and is_load_flag
 * lets only one load-more request run at a time.
 */
package com.gs.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.view.RatingBar;
import com.gs.view.XListView;

import fkg.client.side.activity.NetworkPromptActivity;
import fkg.client.side.activity.R;
import fkg.client.side.activity.ViewPagerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 评论(商品 评论详细信息) Fragment
 */
public class PingLun_Fragment extends Fragment implements XListView.IXListViewListener{
	private View view;
	private TextView tv_pinlunqb, tv_pinlunhp, tv_pinlunzp, tv_pinluncp,
			tv_pinlunst;// 评论各种状态布局
	/**
	 * Filled in onCreateView in the order all, hp, zp, cp, st, so an index here is the pos passed
	 * to init and matches the type string each tab sends.
	 */
	private ArrayList<TextView> tabs = new ArrayList<TextView>();
	private XListView lv_pinlunxinxi;// 评论item列表
	private Context contex;
	private PingLunAdapter pinglunAdapter;// 评论状态Adapter
	private RelativeLayout relat_nodata;
	private String FID;// 带过来的商品id
	/**
	 * Holds only the page from the latest successful response; the full list shown to the user is
	 * pinlun_listMap.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Zero-based page number sent with each request; pull-down and tab clicks reset it to 0, and
	 * load-more adds one.
	 */
	private int page = 0;// 分页
	private int pageCount = 15;
	/**
	 * Cleared by onLoadMore while a request is running and set again by every handler callback, so
	 * repeated pull-ups send one request rather than several.
	 */
	boolean is_load_flag = true;
	public List<Map<String, Object>> pinlun_listMap = new ArrayList<Map<String, Object>>();//商品所有的评论
	/**
	 * Set when the next successful response should replace the shown reviews instead of being
	 * appended to them.
	 */
	private boolean isClear = false;
	/**
	 * Filter code sent with each request, "0" to "4", matching the tab index chosen in init.
	 */
	private String type = "0";
	/** The form the system uses when it restores the page; onAttach takes the rest from the arguments. */
	public PingLun_Fragment() {
	}
	//评论Fragment
	public PingLun_Fragment(Context context, String goods_id) {
		// Keeps the goods id in the arguments as well as in the field, so a fragment the system
		// re-creates through the empty constructor can still read it in onAttach.
		contex = context;
		FID = goods_id;
		Bundle arguments = new Bundle();
		arguments.putString("goods_id", goods_id);
		setArguments(arguments);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// contex is null only when the empty constructor was used; the activity then serves as the
		// context and the goods id comes back from the arguments.
		if (contex == null) {
			contex = activity;
			FID = getArguments().getString("goods_id");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.pinglun_fragment, null);

		relat_nodata = (RelativeLayout) view.findViewById(R.id.relat_nodata);
		
		tv_pinlunqb = (TextView) view.findViewById(R.id.tv_pinlunqb);
		tv_pinlunhp = (TextView) view.findViewById(R.id.tv_pinlunhp);
		tv_pinlunzp = (TextView) view.findViewById(R.id.tv_pinlunzp);
		tv_pinluncp = (TextView) view.findViewById(R.id.tv_pinluncp);
		tv_pinlunst = (TextView) view.findViewById(R.id.tv_pinlunst);
		
		// The order of these adds is what makes init(pos) highlight the right tab.
		tabs.add(tv_pinlunqb);
		tabs.add(tv_pinlunhp);
		tabs.add(tv_pinlunzp);
		tabs.add(tv_pinluncp);
		tabs.add(tv_pinlunst);

		tv_pinlunqb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// init comes first so that page is 0 and isClear is set before the request goes
				// out; the new filter's first page then replaces the old list.
				init(0);
				type = "0";
				getEvalutionList();
			}

		});

		tv_pinlunhp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				init(1);
				type = "1";
				getEvalutionList();
			}

		});

		tv_pinlunzp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				init(2);
				type = "2";
				getEvalutionList();
			}

		});

		tv_pinluncp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				init(3);
				type = "3";
				getEvalutionList();
			}

		});

		tv_pinlunst.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				init(4);
				type = "4";
				getEvalutionList();
			}

		});

		lv_pinlunxinxi = (XListView) view.findViewById(R.id.lv_pinlunxinxi);
		lv_pinlunxinxi.setPullLoadEnable(true);
		lv_pinlunxinxi.setPullRefreshEnable(true);
		lv_pinlunxinxi.setXListViewListener(this);
		lv_pinlunxinxi.setHeadViewVisible(true);
		lv_pinlunxinxi.setIsHasData(true);
		// Shows the footer again when the user scrolls near the end, and hides it with
		// no-more-data set when every row already fits on screen.
		lv_pinlunxinxi.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when the last visible position is the second-to-last item; with 17 items
				// that is position 15.
				if (view.getLastVisiblePosition() == view.getCount() - 2) {
					lv_pinlunxinxi.setPullLoadEnable(true);
					lv_pinlunxinxi.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With more than two items and all of them visible, there is nothing left to
				// scroll to, so pull-up loading is switched off.
				if (totalItemCount>2) {
					if (visibleItemCount == totalItemCount) {	//禁止上拉加载  隐藏 页脚线
						lv_pinlunxinxi.setFootViewVisible(false);
						lv_pinlunxinxi.setIsHasData(false);
					}
				}
			}
		});

		// The request is started before the adapter exists. On a first view creation list is still
		// null, so the adapter starts with a count of zero and is filled later through setListMap.
		getEvalutionList();
		pinglunAdapter = new PingLunAdapter(contex, list);
		lv_pinlunxinxi.setAdapter(pinglunAdapter);
		
		return view;
	}
	
	// 初始化按钮色彩
	private void init(int pos) {
		// Exactly one index matches pos for the values 0 to 4 used by the tabs, so page is reset
		// and isClear set once. Every other tab gets the unselected background and green text.
		for (int i = 0; i < tabs.size(); i++) {
			TextView tab = tabs.get(i);
			if (i == pos) {
				page=0;
				isClear=true;
				tab.setBackground(contex.getResources().getDrawable(
						R.drawable.fkg_bg_corner15lv));
				tab.setTextColor(contex.getResources().getColor(
						R.color.white));
			} else {
				tab.setBackground(contex.getResources().getDrawable(
						R.drawable.fkg_bg_cornerbiankuang));
				tab.setTextColor(contex.getResources().getColor(
						R.color.fkg_lvcolor));
			}
		}
	}
	
	//获取商品评论  商品的id goods_id
	private  synchronized void getEvalutionList() {
		// The keys repeat because they name parameter types. The values go in the order page, page
		// size, goods id, filter type.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", pageCount);
		servicesParameters.put("String", FID);
		servicesParameters.put("String", type);
		// Without a network no request is sent. It is handled as a network error, the progress
		// indicator is hidden and the network prompt screen is opened instead.
		if (GetNetWork.getDecideNetwork(contex)) {
		new CurrencyTask("getEvalutionList", servicesParameters, wsh,
				contex) {
		}.execute();
		} else {
			wsh.netWorkError(contex, "getEvalutionList");
			ProgressUtil.hide();
			Intent intentd = new Intent(contex, NetworkPromptActivity.class);
			startActivity(intentd);
			}
	}

	// 设置回调
	private WebServicesHandler wsh = new WebServicesHandler(contex) {
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {

			if ("getEvalutionList".equals(methodName)) {
				is_load_flag = true;
				lv_pinlunxinxi.stopRefresh();
				lv_pinlunxinxi.stopLoadMore();
				
				// Rows come back as a list of maps under the "connList" key.
				list = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("========getEvalutionList=====>>>>>"+list);


				// A first element whose text contains the method name marks a reply with no real
				// reviews. On page 0 the list is hidden and the no-data view shown; on a later
				// page nothing is added and only the indicators are stopped.
				if (page==0 &&(list.get(0)).toString().contains("getEvalutionList")) {
					//第一次加载的时候，并且返回值的时候为空。
					//没有数据为空的提示
					lv_pinlunxinxi.setVisibility(View.GONE);
					relat_nodata.setVisibility(View.VISIBLE);
				} else if ((list.get(0)).toString().contains("getEvalutionList")) {
					//不是第一次请求，并且返回的不是真实的数据。不处理
					lv_pinlunxinxi.stopRefresh();
					lv_pinlunxinxi.stopLoadMore();
				} else {
					//返回的数据为正确的数据。更新适配器
					if (isClear) {
						// Emptying here rather than in the click handler keeps the old reviews on
						// screen until the new page has actually arrived.
						pinlun_listMap.clear();
						isClear=false;
					}
					// Pages build up in pinlun_listMap; for example, pages 0 and 1 of 15 reviews
					// each give 30 rows before the adapter is told to redraw.
					pinlun_listMap.addAll(list);
					pinglunAdapter.setListMap(pinlun_listMap);
					// 显示数据
					lv_pinlunxinxi.setVisibility(View.VISIBLE);
					relat_nodata.setVisibility(View.GONE);
				}
			}


		}

		@Override
		public void noInfos(Context context, String methodName) {
			// The page number is kept here, unlike in the two error handlers below; only the load
			// gate and the spinners are reset.
			is_load_flag = true;
			lv_pinlunxinxi.stopRefresh();
			lv_pinlunxinxi.stopLoadMore();
			
		}

		@Override
		public void netWorkError(Context context, String methodName) { // 网络错误
			// Re-opens the load gate so the user can pull up again after the failure.
			is_load_flag = true;
			// A failed next page is asked for again by the next load-more.
			if (page > 0) {
				page--;
			}
			lv_pinlunxinxi.stopRefresh();
			lv_pinlunxinxi.stopLoadMore();
		}

		@Override
		public void getDataError(Context context, String methodName) { // 数据错误
			// Same recovery as a network error: load-more is unlocked and the spinners stop.
			is_load_flag = true;
			// A failed next page is asked for again by the next load-more.
			if (page > 0) {
				page--;
			}
			lv_pinlunxinxi.stopRefresh();
			lv_pinlunxinxi.stopLoadMore();
		}

	};

	/**
	 * Caches one row's child views in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder{
		ImageView iv_pinglunrentupain;// 评论人头像
		RatingBar rb_rating_start;// 个人评论星星(大星星)
		TextView tv_pinglunmingc, tv_pinglunneirong, tv_pinglunguige,
				tv_datetime;// 评论人名称 ,评论内容, 规格, 时间
		LinearLayout layout_pingluntupian;// 评论图片
		LinearLayout layout_huifu;
		TextView tv_shangjiahuifu;// 商家回复
	}
	
	/***
	 * 评论商品列表 适配器
	 */
	class PingLunAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, Object>> list2 ;
		private int width;
		/**
		 * Avatar shown when a review has no userPicture; it is decoded once in the constructor and
		 * shared by all rows.
		 */
		private Bitmap defaultBmp;

		public PingLunAdapter(Context context, List<Map<String, Object>> list2) {
			this.context = context;
			this.list2 = list2;
			BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(
					R.drawable.nopicname);
			defaultBmp = bd.getBitmap();
		}
		
		/**
		 * Stores the list given and redraws; the fragment passes pinlun_listMap itself, so later
		 * appends to it show up on the next redraw.
		 */
		public void setListMap(List<Map<String, Object>> listMap){
			list2=listMap;
			notifyDataSetChanged();
		}

		/***
		 * getCount 返回数据数量
		 */
		@Override
		public int getCount() {
			// A null list counts as empty, which covers the adapter built in onCreateView before
			// any data has arrived.
			return list2 != null?list2.size():0;
		}

		/***
		 * getItem 返回每项数据
		 */
		@Override
		public Object getItem(int position) {
			return list2.get(position);
		}

		/***
		 * getItemId 返回每项id
		 */
		@Override
		public long getItemId(int position) {
			// Row ids are positions, since the review maps carry no id used here.
			return position;
		}

		@SuppressWarnings("static-access")
		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			ViewHolder viewHolder = null;
			// A new row is inflated only when there is no view to recycle; otherwise the holder
			// saved in the tag is reused.
			if (convertView == null){
				viewHolder = new ViewHolder();
				LinearLayout ll = (LinearLayout) LayoutInflater.from(context)
						.inflate(R.layout.pinglunshangpin, null);
				
				viewHolder.iv_pinglunrentupain = (ImageView) ll.findViewById(R.id.pl_head_img);// 评论人头像
				viewHolder.rb_rating_start = (RatingBar) ll.findViewById(R.id.rb_rating_start);// 个人评论星星(大星星)
				viewHolder.tv_pinglunmingc = (TextView) ll.findViewById(R.id.tv_pinglunmingc); // 评论人名称
				viewHolder.tv_pinglunneirong = (TextView) ll.findViewById(R.id.tv_pinglunneirong);// 评论内容
				viewHolder.tv_pinglunguige = (TextView) ll.findViewById(R.id.tv_pinglunguige); 
				viewHolder.layout_pingluntupian = (LinearLayout) ll.findViewById(R.id.layout_pingluntupian);		//评论图片
				viewHolder.tv_datetime = (TextView) ll.findViewById(R.id.tv_datetime);
				viewHolder.layout_huifu = (LinearLayout) ll.findViewById(R.id.layout_huifu);
				viewHolder.tv_shangjiahuifu = (TextView) ll.findViewById(R.id.tv_shangjiahuifu); 
				convertView = ll;
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			
			
			// 设置图片
			String userPicture=(String) list2.get(position).get("userPicture");
			// An empty or missing picture URL falls back to the preloaded default bitmap.
			if (StrUtils.isNotNull(userPicture)) {
				ImgUtil.imgHead(userPicture, viewHolder.iv_pinglunrentupain, R.drawable.myself_head_img1);
			} else {
				viewHolder.iv_pinglunrentupain.setImageBitmap(defaultBmp);
			}
			// 显示评论时间
			String datetime=(String) list2.get(position).get("D_PJSJ");
			if (StrUtils.isNotNull(datetime)) {
				viewHolder.tv_datetime.setText(datetime);
			}
			
			// 显示评论名称
			String pinglunname=(String) list2.get(position).get("userName");
			if (StrUtils.isNotNull(pinglunname)) {
				viewHolder.tv_pinglunmingc.setText(StrUtils.pNumber(pinglunname));
			}
			
			// 设置星级
			viewHolder.rb_rating_start.setClickable(false);
			String starts1=(String) list2.get(position).get("N_XJPJ");
			if (StrUtils.isNotNull(starts1)) {
				// N_XJPJ must hold numeric text such as "4.5", since Float.valueOf parses it
				// directly into the star count.
				float srarts=Float.valueOf(starts1);
				viewHolder.rb_rating_start.setStar(srarts);
			}
			
			// 显示评论内容
			String pinglunneirong=(String) list2.get(position).get("V_PJNR");
			if (StrUtils.isNotNull(pinglunneirong)) {
				// Carriage returns become line breaks, so "a\r\nb" is shown as "a", an empty line,
				// then "b".
				String tmpneirong = pinglunneirong.replace("\r", "\n");
				viewHolder.tv_pinglunneirong.setText(tmpneirong);
			}
			
			// 显示评论规格
			String pinglunguige=(String) list2.get(position).get("goods_spec");
			if (StrUtils.isNotNull(pinglunguige)) {
				viewHolder.tv_pinglunguige.setText("规格:"+pinglunguige);
			}



			// 平台解释
			viewHolder.layout_huifu.setVisibility(View.GONE);
			// The reply block was hidden just above, because a recycled row may still show the
			// reply of an earlier review; it is shown again only for a non-empty "explain" value.
			if(list2.get(position).containsKey("explain")){
				String V_SJHFPJNR = (String) list2.get(position).get("explain");
				if (StrUtils.isNotNull(V_SJHFPJNR)) {
					viewHolder.layout_huifu.setVisibility(View.VISIBLE);
					viewHolder.tv_shangjiahuifu.setText("解释："+V_SJHFPJNR);
				}
			}
			// Recycled rows still hold the thumbnails of their previous review, so they are
			// removed before this review's pictures are added.
			if (viewHolder.layout_pingluntupian.getChildCount() > 0) {
				viewHolder.layout_pingluntupian.removeAllViews();
			}
			String pinglunpicture=(String) list2.get(position).get("picture");
			
			if (StrUtils.isNotNull(pinglunpicture)) {
				viewHolder.layout_pingluntupian.setVisibility(View.VISIBLE);
				// URLs are joined by "###". Empty pieces are skipped, so "###a.jpg###b.jpg" yields
				// the two URLs a.jpg and b.jpg.
				final String[] tp = pinglunpicture.split("###");
				final ArrayList<String> picUrls = new ArrayList<String>();
				for (int i = 0; i < tp.length; i ++){
					if (tp[i] == null || "".equals(tp[i])){
						continue;
					}
					picUrls.add(tp[i]);
				}
				for (int i = 0 ; i < picUrls.size() ; i ++){
					ImageView iv = new ImageView(context);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					// Each thumbnail is 110 by 90 pixels, stretched to fit by FIT_XY.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(110,90);
					iv.setLayoutParams(lp);
					Glide.with(context)
							.load(picUrls.get(i))
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.placeholder(R.drawable.morentu_k)
							.error(R.drawable.morentu_k)
							.into(iv);
					iv.setPadding(10, 0, 5, 0);
					viewHolder.layout_pingluntupian.addView(iv);
				}

				// The click goes on the whole strip, not on each thumbnail, so the viewer always
				// opens at position "0" whichever picture was tapped.
				viewHolder.layout_pingluntupian.setOnClickListener
						(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								
								Intent in_pic=new Intent(PingLunAdapter.this.context,ViewPagerActivity.class);
								Bundle bu=new Bundle();
								ArrayList arr = new ArrayList();
								// The URL list goes in as the single element of an outer list
								// under "listBigImgUrl".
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
	


	
	@Override
	public void onRefresh() {//下拉，刷新数据
		// A pull-down reloads from the first page, and isClear makes its result replace the list
		// instead of being appended.
		page =0;
		isClear=true;
		getEvalutionList();
	}
	
	@Override
	public void onLoadMore() {//上拉，加载更多数据
		// page is raised before the request; if it then fails, the error handlers lower it again.
		if (is_load_flag){
			is_load_flag = false;
			page ++;
			getEvalutionList();
		}
	}
}
