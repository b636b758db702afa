/*
 * Shows one category's goods in a paged grid and keeps each item's shown quantity in step with the
 * shopping cart. Both requests go out through CurrencyTask and come back to the wsh callback.
 * Goods replies are parsed from a delimited string into the static goodbeans list. Cart replies
 * fill netBeans, which are merged into localBeand and then copied onto goodbeans entries with the
 * same id, clamped to stock. Pulling up on the scroll view requests the next page, grid edits flow
 * through numChange, and the host is asked to redraw or react through messages on the handler
 * passed in.
 */
package com.gs.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.GoodBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.LoadScrollView;
import com.gs.view.MyGridView;

import fkg.client.side.activity.GoodsShow2;
import fkg.client.side.activity.Login;
import fkg.client.side.activity.NetworkPromptActivity;
import fkg.client.side.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsShow2Fragment extends Fragment implements AdapterView.OnItemClickListener{
	private int screenWidth;
	private int screenHeight;
	/**
	 * These three lists are static, so every instance of this fragment and any other class share
	 * them. goodbeans backs the grid, netBeans holds the last cart reply, and localBeand holds the
	 * merged cart that is applied to goodbeans.
	 */
	public static ArrayList<GoodBean> goodbeans = new ArrayList<GoodBean>();//用来保存当前的商品
	public static ArrayList<GoodBean> netBeans = new ArrayList<GoodBean>();//用来保存网络获取的购物车商品
	public static ArrayList<GoodBean> localBeand = new ArrayList<GoodBean>();//用来保存本地修改的购物车商品
	private MyGridView gv_good;
	/**
	 * Replaced with a new adapter on every page-0 load; later pages reuse it because it reads
	 * goodbeans directly.
	 */
	public static gvGoodAdapter adapter;
	private LoadScrollView loadmorescroll;
	private TextView tv_loadmore;
	private RelativeLayout rl_loadmore;
	private ProgressBar pb_loadmore;
	/**
	 * When true, stock clamping and out-of-stock dimming are skipped, and no cart is fetched after
	 * the first goods load.
	 */
	private boolean shifudiannei = false;
	private String dept_id;
	/**
	 * The first cart reply is merged as is; every later reply first wipes both cart lists and
	 * zeroes all shown quantities, so goods dropped from the server cart do not keep old counts.
	 */
	private boolean isShop = true;//首次获取购物车时为true
	private String n_roleid;
	/**
	 * Zero-based page index sent with each goods request; a pull-up raises it, and an empty reply
	 * on a later page lowers it again.
	 */
	private int page = 0;
	private String id;
	private String FID;
	private String n_mainid;
	private String roleId;
	private String caileiname;
	private String OP_ID_PK;
	/**
	 * Message codes sent to the host handler: handler_shuaxin asks for a redraw, handler_error
	 * carries the grid position in arg1 when typed input exceeds stock, and handler_Detail carries
	 * the position in arg1 and the goods id in obj.
	 */
	private int handler_shuaxin = 54321;
	public int handler_error = 1234;
	private int handler_Detail = 5555;
	private Handler handler;
	private Context contexts;
	/**
	 * Only the first successful goods load may fetch the cart; each later load re-applies
	 * localBeand to the newly parsed beans through changeGood.
	 */
	private boolean isFirst = true;
	private String user_id = "";
	
	/**
	 * Everything the requests and the grid need is passed in here. id is the category sent by
	 * searchData, and handler receives the redraw, error and detail messages.
	 */
	public GoodsShow2Fragment(Context contexts,String id,String FID,String n_mainid,String roleId,String caileiname,String OP_ID_PK,boolean shifudiannei,Handler handler){
		this.contexts = contexts;
		this.id = id;
		this.FID = FID;
		this.n_mainid = n_mainid;
		this.roleId = roleId;
		this.caileiname = caileiname;
		this.OP_ID_PK = OP_ID_PK;
		this.shifudiannei = shifudiannei;
		this.handler  = handler;
	}
	
	/**
	 * 网络访问的回调
	 */
	private WebServicesHandler wsh = new WebServicesHandler(contexts) {
		// Dispatches on methodName. Both callbacks read the rows from the "connList" entry of
		// connMap.
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if("getChildTableInfo_souBao".equals(methodName)){
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap
						.get("connList");
				System.err.println("ccc======"+list);
				// Only the first row's childInfo is read; the whole page of goods is packed into
				// that one string.
				String childInfo = (String) list.get(0).get("childInfo");
				// The footer goes back to the idle prompt before the result decides whether it
				// should hide or show the end state.
				setLoadView(0);
				
				// A reply that holds only the header marker, with no goods after it, is handled
				// the same as an empty one.
				if(StrUtils.isNotNull(childInfo) && !childInfo.equals("商户-商品-菜单@@9@@TBL_CAIDAN@@null@@@#@")){
					// Page 0 rebuilds the list and the adapter. Later pages append to the same
					// goodbeans list that the adapter already reads, so a redraw request is
					// enough.
					if(page == 0){
						goodbeans.clear();
						getGoodBean(childInfo);
						adapter = new gvGoodAdapter(contexts,goodbeans);
						gv_good.setAdapter(adapter);
						// Fewer than 4 goods on the first page hides the pull-up footer entirely.
						if(goodbeans.size() < 4){
							setLoadView(2);
						}
						loadmorescroll.scrollTo(0, 0);
					}else{
						getGoodBean(childInfo);
						handler.sendEmptyMessage(handler_shuaxin);
					}
					
					if(isFirst){
						if(StrUtils.isNotNull(user_id) && !shifudiannei){
							getShopCar();
						}
						isFirst = false;
					}else{
						// Newly parsed beans start at quantity 0, so the cart quantities held in
						// localBeand are written back onto them.
						changeGood();
					}
					
				}else{
					// On page 0 the footer is hidden. On a later page it shows the end-of-list
					// text, and page steps back so the next pull asks for the same index again.
					Toast.makeText(contexts, "当前没有更多的商品", Toast.LENGTH_LONG).show();
					if(page == 0){
						setLoadView(2);
					}else{
						setLoadView(3);
						page--;
					}
				}
			}else if("getMyShopCarByTheShop".equals(methodName)){
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap
						.get("connList");
				System.err.println("ccc======"+list);
				// On every reply after the first, all cart state and shown quantities are reset
				// before the new rows are read.
				if(!isShop){
					netBeans.clear();
					localBeand.clear();
					for (int i = 0; i < goodbeans.size(); i++) {
						goodbeans.get(i).setNum(0);
					}
					handler.sendEmptyMessage(handler_shuaxin);
				}else{
					isShop = false;
				}
				
				// If the first row's text contains the method name, the reply is treated as an
				// empty cart and nothing is merged.
				if(!(list.get(0).toString().contains("getMyShopCarByTheShop"))){
					/*购物车*/
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						String YJ = (String) map.get("oldPrice");
						String XJ = (String) map.get("n_Caijia");
						String id = (String) map.get("n_spid");
						String tmp  = (String) map.get("n_shul");
						String n_kcl = (String) map.get("n_kcl");
						String HYJ = (String) map.get("vipjia");
						// A missing stock or quantity value counts as 0. Integer.valueOf and
						// Float.valueOf throw NumberFormatException on text that is not numeric.
						int stocks = 0;
						if(StrUtils.isNotNull(n_kcl)){
							stocks = Integer.valueOf(n_kcl);
						}
						float num  = 0;
						if(StrUtils.isNotNull(tmp)){
							num = Float.valueOf(tmp);
						}
						GoodBean bean = new GoodBean(null, YJ, XJ, null, num, id,stocks,HYJ);
						netBeans.add(bean);
					}
				
					// Folds the new netBeans into localBeand and then pushes the quantities onto
					// the grid items.
					changeLoacl();
				}
			}
		}

		public void netWorkError(Context context, String methodName) {
			System.err.println("zzznetWorkError");
			// Only a failed goods request changes paging state; a failed cart request leaves
			// everything as it is.
			resetLoadMore(methodName);
		}

		public void noInfos(Context context, String methodName) {
			System.err.println("zzznetnoInfos");
		}

		public void getDataError(Context context, String methodName) {
			System.err.println("zzznetgetDataError");
			resetLoadMore(methodName);
		}
	};
	/**
	 * Records the edited bean in the merged cart and then calls the host activity's static
	 * setInfos. Both the +/- buttons and typed input call this.
	 */
	public void numChange(GoodBean bean){
		changeLoaclBeans(bean);
		GoodsShow2.setInfos();
	}
	/**
	 * Footer states: 0 is the idle prompt, 1 is loading with the spinner, 2 hides the footer, and
	 * 3 is the end-of-list text. Any other value changes nothing. State 1 does not change
	 * visibility, so it relies on the footer already being visible.
	 */
	private void setLoadView(int type){
		if(type ==0){
			rl_loadmore.setVisibility(View.VISIBLE);
			tv_loadmore.setText("上拉加载");
			pb_loadmore.setVisibility(View.GONE);
		}else if(type == 1){
			tv_loadmore.setText("正在加载");
			pb_loadmore.setVisibility(View.VISIBLE);
		}else if(type == 2){
			rl_loadmore.setVisibility(View.GONE);
		}else if(type == 3){
			rl_loadmore.setVisibility(View.VISIBLE);
			tv_loadmore.setText("已到底部");
			pb_loadmore.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A failed goods request steps page back, so the next pull asks for the same page again.
	 */
	private void resetLoadMore(String methodName){
		if("getChildTableInfo_souBao".equals(methodName)){
			if(page > 0){
				page--;
			}
			setLoadView(0);
		}
	}
	
	/*修改本地购物车的值*/
	private void changeLoaclBeans(GoodBean bean){
		// Matches by goods id and updates the stored quantity. If there is no match, the bean
		// object itself is appended. Example: with localBeand [A] and a new B, i=0 does not match
		// and is the last index, so B is appended. The loop then reaches i=1, finds B matching
		// itself, sets its quantity and breaks.
		if(localBeand.size() != 0){
			for (int i = 0; i < localBeand.size(); i++) {
				if(bean.getId().equals(localBeand.get(i).getId())){
					localBeand.get(i).setNum(bean.getNum());
					break;
				}else if(i == localBeand.size()-1){
					localBeand.add(bean);
				}
			}
		}else{
			localBeand.add(bean);
		}
	}
	
	/**
	 * Each net bean is copied before it is stored, so localBeand never holds the same objects as
	 * netBeans and the next clear of netBeans leaves them intact.
	 */
	private void changeLoacl(){
		/*将网络访问中购物的数量和价格修改为我们自己的goodbean*/
		for (int i = 0; i < netBeans.size(); i++) {
			GoodBean temp =netBeans.get(i);
			GoodBean bean = new GoodBean(null, temp.getYJ(), temp.getXJ(), null, temp.getNum(), temp.getId(),temp.getStocks(),temp.getHYJ());
			changeLoaclBeans(bean);
		}
		changeGood();
	}
	
	private void changeGood(){
		for (int i = 0; i < localBeand.size(); i++) {
			GoodBean bean = localBeand.get(i);
			for (int j = 0; j < goodbeans.size(); j++) {
				if(bean.getId().equals(goodbeans.get(j).getId())){
					/*库存小于当前购买数量的时候*/
					if(goodbeans.get(j).getStocks() < bean.getNum() && !shifudiannei){
						bean.setNum(goodbeans.get(j).getStocks());
					}
					goodbeans.get(j).setNum(bean.getNum());
					break;
				}
			}
		}
			
			
			// A redraw is requested only when there is cart data to apply.
			if(localBeand.size() > 0){
				handler.sendEmptyMessage(handler_shuaxin);
			}

		
	}
	
	/**
	 * Expected layout: a header prefix, then records separated by "&&~~". Each record is
	 * id&&image###...&&fields, with fields separated by "^^" and each field shaped "label:value,".
	 * The piece after the last separator is skipped.
	 */
	private void getGoodBean(String childInfo){
		/*每个商品信息*/
		String GoodsInfo = childInfo.replace("商户-商品-菜单@@9@@TBL_CAIDAN@@null@@", "");
		String[] into = GoodsInfo.split("&&~~");
		for (int i = 0; i < into.length-1; i++) {
			/*分割商品的id和各个数据*/
			String[] tmp = into[i].split("&&");
			/*获取图片的路径*/
			String ImgPath = tmp[1].split("###")[0];
			String id = tmp[0];
			
			/*获取名称 原价 现价 库存 打包盒 会员价*/
			String[] NXY = tmp[2].split("\\^\\^");
			// The value is the text between the first ':' and the first ','. A field with no ','
			// makes substring throw.
			String name = NXY[0].substring(NXY[0].indexOf(":")+1, NXY[0].indexOf(","));
			String YJ = null;
			String XJ = null;
			String HYJ = null;
			int stocks = 0;
			float packbox = 0;
			
			//根据字段个数先取原价和现价
			if(NXY.length == 4){
				YJ = NXY[1].substring(NXY[1].indexOf(":")+1, NXY[1].indexOf(","));
				XJ = NXY[2].substring(NXY[2].indexOf(":")+1, NXY[2].indexOf(","));
			}
			if(NXY.length == 3){
				XJ = NXY[1].substring(NXY[1].indexOf(":")+1, NXY[1].indexOf(","));
				
			}
			
			// Picks values by label: original price, current price, stock, packing box and member
			// price. Example: "库存:12," gives stocks 12. Fields whose label is not recognised are
			// ignored.
			for (int j = 0; j < NXY.length; j++) {
				String content = NXY[j];
				String temp = content.substring(content.indexOf(":")+1, content.indexOf(","));
				if(content.contains("原价")){
					YJ = temp;
				}else if(content.contains("现价")){
					XJ = temp;
				}else if(content.contains("库存")){
					stocks = Integer.valueOf(temp.trim());
				}else if(content.contains("打包盒")){
					packbox = Float.valueOf(temp.trim());
				}else if(content.contains("会员价")){
					HYJ = temp;
				}
			}
			// Every parsed bean starts at quantity 0 and carries this fragment's category name.
			GoodBean bean = new GoodBean(name,YJ,XJ,ImgPath,0,id,stocks,packbox,caileiname,HYJ);
			goodbeans.add(bean);
		}
		
		
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The width sizes the grid images, which are half the screen width minus 20 pixels square.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels-50;
		// The user id decides whether quantity buttons open the login screen and whether the cart
		// is fetched.
		init_user();
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.goodshow_vp_pager, null);
		gv_good = (MyGridView) view.findViewById(R.id.gv_goods);
		loadmorescroll = (LoadScrollView) view.findViewById(R.id.loadmorescroll);
		tv_loadmore = (TextView) view.findViewById(R.id.tv_loadmore);
		rl_loadmore = (RelativeLayout) view.findViewById(R.id.rl_loadmore);
		pb_loadmore = (ProgressBar) view.findViewById(R.id.pb_loadmore);
		// change() receives the pull distance and shows it as bottom padding on the footer.
		// Reaching LoadScrollView.CHANGE_NUM switches the prompt to the release text.
		loadmorescroll.setload(new LoadScrollView.LoadMore() {
			
			@Override
			public void change(float change) {
				
				//如果当前change是LoadScrollView.CHANGE_NUM的标准数字，文字提示用户松开
				rl_loadmore.setPadding(0,0,0,(int)change);
				if(change == LoadScrollView.CHANGE_NUM){
					tv_loadmore.setText("松开刷新");
				}else{
					tv_loadmore.setText("上拉加载");
				}
				
			}
			
			@Override
			public void load(boolean isload) {
				
				//当松开的时候回调这个方法，回到初始状态
				rl_loadmore.setPadding(0,0,0,0);
				// page is raised before searchData runs because searchData sends the current page
				// value.
				if(isload){
					/*加载更多*/
					page++;
					searchData(id);
					setLoadView(1);
					
				}else{
					tv_loadmore.setText("上拉加载");
				}
			
			}
		});
		
		return view;
	}
	
	 @Override
	    public void onResume() {
		 super.onResume();
		 // The user is re-read here so that a login made on another screen takes effect when the
		 // user returns.
		 init_user();
		 // A non-empty GoodsShow2.gxgwc triggers a cart reload on every resume outside
		 // shifudiannei mode.
		 if(StrUtils.isNotNull(GoodsShow2.gxgwc)&&!shifudiannei){
				getShopCar();
		 }
	 }
	 
	 private void init_user(){
		 n_roleid = UtilTool.getUserStr(contexts, "N_ROLEID");
		 user_id = UtilTool.getUserStr(contexts, "USER_ID");
		 dept_id = UtilTool.getUserStr(contexts, "DEPT_ID");
	 }
	
	private void getShopCar(){
		// Parameters are positional, so their order must match the service signature: shop dept
		// id, user id, then null.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String",
				UtilTool.getString(contexts, "sj_dept_id"));
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", null);

		if (GetNetWork.getDecideNetwork(contexts)) {
			new CurrencyTask("getMyShopCarByTheShop", servicesParameters, wsh,
					contexts) {
			}.execute();
		} else {
			// When offline, no request is sent; the progress dialog is hidden and the network
			// prompt screen opens instead.
			ProgressUtil.hide();
			Intent intent = new Intent(contexts, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Shows the progress dialog and sends the goods request for caidan_id and the current page. As
	 * in getShopCar, the parameter order is part of the call.
	 */
	public synchronized void searchData(String caidan_id){
		ProgressUtil.show(contexts, "请稍候");
		// 调用网络访问的类
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String",
				FID);
		// An empty OP_ID_PK, or the literal text "null", falls back to 1.
		if(OP_ID_PK != null && !"".equals(OP_ID_PK) && !"null".equals(OP_ID_PK)){
			servicesParameters.put("Integer", OP_ID_PK);
		}else{
			servicesParameters.put("Integer", 1);
		}
		servicesParameters.put("String", roleId);
		servicesParameters.put("Integer", 150);
		servicesParameters.put("Integer",
				page);
		servicesParameters.put("Integer", 8);
		servicesParameters.put("String",
				UtilTool.getString(contexts, "sj_dept_id"));
		servicesParameters.put("String",
				UtilTool.getString(contexts, "mbid"));
		servicesParameters.put("String",
				0);
		servicesParameters.put("String", caidan_id);
		servicesParameters.put("String", n_mainid);
		if (GetNetWork.getDecideNetwork(contexts)) {
			new CurrencyTask("getChildTableInfo_souBao", servicesParameters, wsh,contexts) {
		}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(contexts, NetworkPromptActivity.class);
			startActivity(intent);
		}
	
	}

	/**
	 * Holds the list it is given rather than a copy, so entries appended to goodbeans show up on
	 * the next redraw.
	 */
	public class gvGoodAdapter extends BaseAdapter {

		private ArrayList<GoodBean> al;
		private LayoutInflater inflater;
		private Context context;
		private String goodsInfo;

		public gvGoodAdapter(Context context, ArrayList<GoodBean> al) {
			this.al = al;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return al != null ? al.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return al.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Recycled rows keep their looked-up views in a ViewHolder tag, and the steps below
			// rebind every row state that can differ between positions.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grid_item, null);
				holder = new ViewHolder();
				holder.sj_name = (TextView) convertView
						.findViewById(R.id.sj_name1);
				holder.new_jia = (TextView) convertView
						.findViewById(R.id.new_jia1);
				holder.old_jia = (TextView) convertView
						.findViewById(R.id.old_jia1);
				holder.sheng = (TextView) convertView
						.findViewById(R.id.sheng_jia1);
				holder.tv_huiyuanjia = (TextView) convertView
						.findViewById(R.id.tv_huiyuanjia);
				holder.reduce = (ImageView) convertView
						.findViewById(R.id.del_img1);
				holder.number = (EditText) convertView
						.findViewById(R.id.buy_num1);
				holder.plus = (ImageView) convertView
						.findViewById(R.id.add_img1);
				holder.parcelimage = (ImageView) convertView
						.findViewById(R.id.parcel1);
				holder.tv_buhuo = (TextView) convertView
						.findViewById(R.id.tv_buhuo1);
				holder.real_buy = (RelativeLayout) convertView
						.findViewById(R.id.real_buy1);
				holder.good_strocks = (TextView) convertView
						.findViewById(R.id.good_strocks1);
				holder.goodsShow_iv_item = (ImageView) convertView
						.findViewById(R.id.goodsShow_iv_item);
				holder.linear_good_item = (LinearLayout) convertView
						.findViewById(R.id.linear_good_item);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			// Stock limits apply only outside shifudiannei mode, with a non-empty n_mainid that is
			// neither "37" nor "2". An item with stock of 0 or less is then dimmed, marked as out
			// of stock, and its quantity field cannot take focus by touch.
			if(!shifudiannei){
				if(StrUtils.isNotNull(n_mainid)){
					if (!n_mainid.equals("37") && !n_mainid.equals("2")) {
						if (al.get(position).getStocks() <= 0) {
							holder.tv_buhuo.setVisibility(View.VISIBLE);
							convertView.setAlpha(0.5f);
							holder.number.setFocusableInTouchMode(false);
							
						}else{
							holder.tv_buhuo.setVisibility(View.GONE);
							convertView.setAlpha(1.5f);
							holder.number.setFocusableInTouchMode(true);
						}
					}
				}
			}
			
			
			holder.reduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!StrUtils.isNotNull(user_id)) {
						Toast.makeText(contexts, "请先登录！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(contexts, Login.class);
						intent.setAction("idea");
						startActivity(intent);
					} else {
						// Allowed when stock limits do not apply or the stock is not 0. The text
						// shows "0" whenever the new count is not positive.
						if(shifudiannei || !StrUtils.isNotNull(n_mainid)|| n_mainid.equals("37") || n_mainid.equals("2") || al.get(position).getStocks() != 0){
						float num = al.get(position).getNum();
						float newNum = num - 1;
						al.get(position).setNum(newNum);
						if (newNum > 0) {
							holder.number.setText(StrUtils.doublegetString(newNum)+"");
						} else {
							holder.number.setText("0");
						}
						numChange(al.get(position));
						}
					}
				}
			});
			
			holder.plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!StrUtils.isNotNull(user_id)) {
						Toast.makeText(contexts, "请先登录！",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(contexts, Login.class);
						intent.setAction("idea");
						startActivity(intent);
					} else {
						// No stock cap is applied here. Setting the text fires the row's watcher,
						// and the watcher clamps the count when stock limits apply.
						if(shifudiannei || !StrUtils.isNotNull(n_mainid)|| n_mainid.equals("37") || n_mainid.equals("2") || al.get(position).getStocks() != 0){
						float num = al.get(position).getNum();
						float newNum = num + 1;
						al.get(position).setNum(newNum);
						holder.number.setText(StrUtils.doublegetString(newNum)+"");
						numChange(al.get(position));
						}
					}
				}
			});
			
			
			// 清空复用视图中的旧图片
			if (holder.linear_good_item.getChildCount() > 0) {
				holder.linear_good_item.removeAllViews();
			}
			
			// 加载网络图片
			ImageView image;
			if(StrUtils.isNotNull(al.get(position).getImgPath())){
				image = new ImageView(context);
				// Remote images are center-cropped through Glide, with listlogo as the placeholder
				// and error image. Goods without a path get the nopic resource stretched to fit.
				image.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2 - 20, screenWidth / 2 - 20));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Glide.with(context)
				.load(al.get(position).getImgPath())
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.placeholder(R.drawable.listlogo)
				.error(R.drawable.listlogo)
				.into(image);
				
				holder.linear_good_item.addView(image);
			}else{
				image = new ImageView(context);
				image.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2 - 20, screenWidth / 2 - 20));
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageResource(R.drawable.nopic);
				holder.linear_good_item.addView(image);
			}
			
			
			float itemNum = al.get(position).getNum();
			// The old watcher is detached before the text is set. Otherwise binding this
			// position's count would fire the watcher of the row's previous position and write
			// into the wrong bean.
			if(holder.watcher != null){
				holder.number.removeTextChangedListener(holder.watcher);
			}
			holder.number.setText(StrUtils.doublegetString(itemNum)+"");
			holder.watcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Empty text counts as 0.
					float num = getEditNumber(holder.number);
					/*商户有库存的时候需要检查输入的订货数量是否大于库存,并提交handler,刷新Adapter*/
					if(!shifudiannei && StrUtils.isNotNull(n_mainid) && !n_mainid.equals("37") && !n_mainid.equals("2")){
						// Over stock: the bean is set to stock, the host gets handler_error with
						// the position, and the capped count is recorded. Example: stock 5 and
						// input 8 store 5.
						if(num > al.get(position).getStocks()){
							Message msg = handler.obtainMessage();
							msg.what = handler_error;
							msg.arg1 = position;

							al.get(position).setNum(al.get(position).getStocks());
							handler.sendMessage(msg);
							numChange(al.get(position));
						}else{
							// Only a real change is recorded, so setText echoes of the same count
							// do not call numChange again.
							if(num != al.get(position).getNum()){
								al.get(position).setNum(num);
								numChange(al.get(position));
							}
						}
					}else{
						if(num != al.get(position).getNum()){
							al.get(position).setNum(num);
							numChange(al.get(position));
						}
					}
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			};
			holder.number.addTextChangedListener(holder.watcher);
			holder.new_jia.setText(al.get(position).getXJ() + "");

			// A member price takes precedence and hides the original price. Otherwise the original
			// price shows only when it differs from the current price.
			holder.tv_huiyuanjia.setVisibility(View.GONE);
			if(StrUtils.isNotNull(al.get(position).getHYJ())){
				holder.tv_huiyuanjia.setText("会员¥"+al.get(position).getHYJ());
				holder.tv_huiyuanjia.setVisibility(View.VISIBLE);
				holder.old_jia.setVisibility(View.GONE);
			}else if (StrUtils.isNotNull(al.get(position).getYJ())) {
				if (al.get(position).getXJ().equals(al.get(position).getYJ())) {// 判断现价是否与原价相同相同，不显示原价
					holder.old_jia.setVisibility(View.GONE);
				} else {
					holder.old_jia.setVisibility(View.VISIBLE);
					holder.old_jia.setText(al.get(position).getYJ() + "");
				}
			}else {
				holder.old_jia.setVisibility(View.GONE);
			}

			// 加上中划线
			holder.old_jia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.sj_name.setText(al.get(position).getName() + "");

			// Under stock limits, a stock label is shown when stock is above 0, and input is
			// limited to numbers with a width of 4 ems.
			if(!shifudiannei){
				if(StrUtils.isNotNull(n_mainid)){
					if (!n_mainid.equals("37") && !n_mainid.equals("2")) {
						if(al.get(position).getStocks() > 0){
							holder.good_strocks.setText("剩余"+al.get(position).getStocks());
							holder.good_strocks.setVisibility(View.VISIBLE);
						}else{
							holder.good_strocks.setVisibility(View.GONE);
						}
						
						holder.number.setInputType(InputType.TYPE_CLASS_NUMBER);
						holder.number.setMaxEms(4);
					}
				}
			}
			
			// A tap on the image asks the host to open details, sending the position in arg1 and
			// the goods id in obj.
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = handler.obtainMessage();
					msg.what = handler_Detail;
					msg.arg1 = position;
					msg.obj = al.get(position).getId();
					handler.sendMessage(msg);
				}
			});

			return convertView;
		}
	}

	

	// holder类
	class ViewHolder {
		private TextView sj_name;
		private TextView tv_huiyuanjia;
		private TextView tv_buhuo;
		private TextView sheng;
		private TextView old_jia;
		private TextView good_strocks;
		private TextView new_jia;
		private LinearLayout ll;
		private ImageView parcelimage;
		private ImageView plus;
		private EditText number;
		private ImageView reduce;
		private RelativeLayout real_buy;
		private ImageView goodsShow_iv_item;
		private LinearLayout linear_good_item;
		private TextWatcher watcher;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	/**
	 * Looks up the string stored under the content key and extracts its value.
	 */
	private String getContent(Map<String, String> map,String content){
		String content1 = map.get(content);
		return getContent(content1);
	}
	
	private String getContent(String tmp){
		// Returns the text between the first ':' and the first '#'. Example: "价格:12#" gives "12".
		return tmp.substring(tmp.indexOf(":")+1, tmp.indexOf("#"));
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Data reloads from the first page whenever the fragment becomes visible.
		if (getUserVisibleHint()) {
			page = 0;
			searchData(id);
		}
	}
	

	
	/**
	 * An empty field reads as 0; any other text must parse as a float.
	 */
	private float getEditNumber(EditText ed){
		String tmp = ed.getText().toString();
		return StrUtils.isNotNull(tmp)?Float.valueOf(tmp):0;
	}
}
