/*
 * Shows a two-pane category screen: a left ListView of top-level categories and a right pane built
 * in code, where each subcategory group is a header row followed by a three-column grid of image
 * cells. onCreate measures the screen, binds the views, then requests "goodsCatid" with type 4 and
 * id "0". The first response's "main" entries fill the list shared with FenLeiAdapter, and its
 * "sub" entries build the right pane. Tapping a left row stores its id in n_mainid, switches type
 * to 5 and requests again, and that reply is passed straight to setContext. Tapping a header or a
 * cell opens the product search screen with a category id or parent id plus the name.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.FenLeiBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分类界面
 */
public class FenLei2Activity extends Activity implements OnClickListener{
	private ListView						lv_market;										 //左边listview
	/**
	 * Message code the handler answers by calling notifyDataSetChanged on the left adapter.
	 */
	private final int 						ADAPTER_REFUSH = 123; 							 // adapter更新UI 常量
	private int 							page = 0;										 // 数据页码
	private int								count = 10;  									 // 每次请求条数
	private FenLeiAdapter					fenleiAdapter;									 // 适配器
	private RelativeLayout 					relat_nodata; 									//显示无数据
	/**
	 * Id of the selected left category. It starts at "0" for the opening request, is replaced by
	 * the first "main" entry's CAT_ID in getBean, and by the tapped row's id on click. It is sent
	 * as a request parameter and compared by the adapter to decide which row is highlighted.
	 */
	private String							n_mainid = "0";										   //传递的分类id
	/**
	 * The same object is handed to FenLeiAdapter, so beans appended in getBean appear after
	 * notifyDataSetChanged. It is never cleared.
	 */
	private ArrayList<FenLeiBean>			list = new ArrayList<FenLeiBean>();					//存放左边数据
	private ImageView						shangpinsearch;					// 商品搜索
	private LinearLayout					linear_context;					//新创建的右边内容
	private ImageView						iv_imagefl;						//加载中
	private int 							height;
	private int 							width;
	private ImageView						fenlei_back;					//返回
	/**
	 * 4 for the opening request, whose reply goes to getBean. It is set to 5 once a left row is
	 * tapped and never set back, so every later reply goes straight to setContext.
	 */
	private int								type = 4;
	/**
	 * Sent as the CAT_NAME extra by intent(). onClick sets it just before calling intent().
	 */
	private String							CAT_NAME = "";	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenlei2);
		MapApps.addActivity(this);
		
		// Must run before any reply arrives, because setContext sizes its images from width.
		width();
		
		initUI();								// 初始化控件
		setOnClick();
		// Opening request: type 4 with n_mainid "0".
		goodsCatid();
	}
	/** 
	 * 回收机制
	 */
	@Override
	protected void onDestroy() {
		// Pairs with MapApps.addActivity in onCreate.
		MapApps.removeActivity(this);
		super.onDestroy();
	}

	/** 
	 * 获取屏幕宽高
	 * @return void    返回类型
	 */
	private void width() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
		width = metric.widthPixels;
	}
	private void setOnClick(){
		fenlei_back = (ImageView) findViewById(R.id.fenlei_back);
		// The back icon starts SaoYiSao instead of finishing, so this activity stays below the new
		// one.
		fenlei_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent s = new Intent(FenLei2Activity.this,SaoYiSao.class);
				startActivity(s);
				
			}
		});
	}
	/**
	 * 初始化控件
	 */
	private void initUI(){
		linear_context = (LinearLayout) findViewById(R.id.linear_context);
		iv_imagefl = (ImageView) findViewById(R.id.iv_imagefl);
		relat_nodata = (RelativeLayout) findViewById(R.id.relat_nodata);				//加载无数据
		
		lv_market = (ListView) findViewById(R.id.lv_market);
		lv_market.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
				
				FenLeiBean bean = list.get(pos);	
				n_mainid = bean.getN_mainid();
				// Type 5 routes the reply to setContext, so only the right pane is rebuilt and the
				// left list is kept.
				type = 5;
				goodsCatid();
				// Redraws the left list at once so the newly chosen n_mainid is highlighted before
				// the reply arrives.
				handler.sendEmptyMessage(ADAPTER_REFUSH);
			}
		});
		shangpinsearch = (ImageView) findViewById(R.id.shangpinsearch);					// 初始化控件
		
		// 搜索
		shangpinsearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the search screen without extras.
				Intent ss = new Intent(FenLei2Activity.this,FKG_SPSouSuo_newActitvity.class);
				startActivity(ss);
				
			}
		});
	}
	/**
	 * @return void
	 * @param flid  分类id
	 * @param parent_flid   父分类id
	 * @Description: 跳转到 FKGShangPinSouSuo_newActitvity
	 */
	private void intent(String flid,String parent_flid) {
		// On a cell tap parent_flid is empty; on a header tap flid is empty.
		Intent remen = new Intent(this,FKGShangPinSouSuo_newActitvity.class);
		remen.putExtra("flid", flid);
		remen.putExtra("parent_flid", parent_flid);
		remen.putExtra("CAT_NAME", CAT_NAME);
		startActivity(remen);
	}

/*	数据成功返回处理 
	@param list2 返回数据集合
	@return void 返回类型
*/
	private void getBean(List<Map<String,Object>> list2){
		// Reads only the first element, so the reply must hold at least one. Without "main" the
		// left list is left as is and only the right pane is rebuilt from "sub".
		if(list2.get(0).containsKey("main")){
			List<Map<String,Object>> main = (List<Map<String, Object>>) list2.get(0).get("main");
			for(int i = 0;i<main.size();i++){
				Map<String, Object> map = main.get(i);
				String n_mainid = (String) map.get("CAT_ID");
				String v_queryname = (String) map.get("CAT_PARENT_ID");
				String v_mainname = (String) map.get("CAT_NAME");
				String CAT_PIC = (String) map.get("CAT_PIC");
				// The second constructor argument is CAT_PARENT_ID.
				FenLeiBean bean = new FenLeiBean(n_mainid,v_queryname,v_mainname,CAT_PIC);
				list.add(bean);
				// The first main entry becomes the selected one, so row 0 is highlighted after the
				// refresh.
				if(i==0){
					this.n_mainid = n_mainid;
				}
			}
			adapterDeal();											//处理adapter
		}
		List<Map<String,Object>> sub = (List<Map<String, Object>>) list2.get(0).get("sub");
		setContext(sub);
		
	}
	@SuppressWarnings("unchecked")
	private void setContext(List<Map<String,Object>> sub){
		// Clears the previous pane so each reply replaces the right side instead of stacking under
		// it.
		if(linear_context.getChildCount() > 0){
			linear_context.removeAllViews();
		}
		// Cell image side in pixels, a fifth-ish of the screen width; the cast truncates, e.g. 720
		// / 4.8 = 150.
		int iw = (int) (width/4.8);
		LinearLayout linear = new LinearLayout(this);
		linear.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		linear.setOrientation(LinearLayout.VERTICAL);
		for(int i=0;i<sub.size();i++){
			LinearLayout linear6 = new LinearLayout(this);
			linear6.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			linear6.setOrientation(LinearLayout.HORIZONTAL);
			linear6.setGravity(Gravity.CENTER);
			linear6.setPadding(0, 20, 0, 20);
			// Id 666 marks a group header for onClick, and the tag holds the group's CAT_ID.
			linear6.setId(666);
			linear6.setTag(sub.get(i).get("CAT_ID"));
			linear6.setOnClickListener(this);
			TextView tv1 = new TextView(this);
			tv1.setTextSize(12);
			tv1.setLines(1);
			tv1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT,2.5f));
			tv1.setText((String) sub.get(i).get("CAT_NAME"));
			tv1.setTextColor(this.getResources().getColor(R.color.fkg_fenleizitihei));
			tv1.setGravity(Gravity.CENTER);
			
			TextView tv4 = new TextView(this);
			// 2-pixel-high gray bars on each side of the name. Children are added as tv4, tv1,
			// tv3, so the name is child 1, which onClick reads.
			tv4.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2,2f));
			tv4.setBackgroundColor(this.getResources().getColor(R.color.fkg_fenleibghui));
			
			TextView tv3 = new TextView(this);
			tv3.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2,2f));
			tv3.setBackgroundColor(this.getResources().getColor(R.color.fkg_fenleibghui));
			
			LinearLayout linear3 = new LinearLayout(this);
			linear3.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			linear3.setOrientation(LinearLayout.VERTICAL);
			linear3.setBackgroundColor(this.getResources().getColor(R.color.white));
			// Each group's "list" holds the subcategory maps drawn as cells.
			List<Map<String,Object>> catlist = (List<Map<String, Object>>) sub.get(i).get("list");
			LinearLayout linear4 = null;
			for(int j=0;j<catlist.size();j++){
				Map<String, Object> map = catlist.get(j);
				LinearLayout linear5 = new LinearLayout(this);
				linear5.setPadding(10, 10, 10, 10);
				linear5.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				linear5.setOrientation(LinearLayout.VERTICAL);
				linear5.setBackgroundColor(this.getResources().getColor(R.color.white));
				// Id 444 marks a cell for onClick. The tag is the whole item map, so CAT_ID and
				// CAT_NAME can be read on tap.
				linear5.setId(444);
				linear5.setTag(map);
				linear5.setOnClickListener(this);
				ImageView image = new ImageView(this);
				image.setLayoutParams(new LayoutParams(iw, iw));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// CAT_PIC is loaded into the square image, with the default picture shown while
				// loading and on failure. DiskCacheStrategy.SOURCE caches the downloaded source.
				Glide.with(this)
				.load(catlist.get(j).get("CAT_PIC"))
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.placeholder(R.drawable.morentu_k)
				.error(R.drawable.morentu_k)
				.into(image);
				TextView tv2 = new TextView(this);
				tv2.setPadding(0, 10, 0, 10);
				tv2.setTextSize(11);
				tv2.setText((String)catlist.get(j).get("CAT_NAME"));
				tv2.setTextColor(this.getResources().getColor(R.color.fkg_fenleizitihei));
				tv2.setGravity(Gravity.CENTER);
				tv2.setEllipsize(TextUtils.TruncateAt.END);
				tv2.setSingleLine();
				linear5.addView(image);
				linear5.addView(tv2);
				// 每行放三个子分类
				if(j%3==0){
					// A new row starts at j = 0, 3, 6…, so linear4 is always set before first use.
					// For example, 7 items give rows of 3, 3 and 1 cells.
					linear4 = new LinearLayout(this);
					linear4.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					linear4.setOrientation(LinearLayout.HORIZONTAL);
					linear3.addView(linear4);
				}
				linear4.addView(linear5);
			}
			linear6.addView(tv4);
			linear6.addView(tv1);
			linear6.addView(tv3);
			// Each header row is followed by its grid in the vertical column.
			linear.addView(linear6);
			linear.addView(linear3);
		}
		// The column goes in as a single child, which the next call removes.
		linear_context.addView(linear);
	}
	
	@Override
	public void onClick(View v) {
		// Only the ids 444 and 666 set in setContext are handled; other views fall through.
		switch(v.getId()){
		case 444:
			Map<String, Object> map = (Map<String, Object>) v.getTag();
			String catid = (String) map.get("CAT_ID");
			CAT_NAME = (String) map.get("CAT_NAME");
			System.out.println("=======catid===>>"+catid);
			// A cell sends its own id with an empty parent id.
			intent(catid,"");
			break;
		case 666:
			// A header sends an empty id with its CAT_ID as the parent id. CAT_NAME is taken from
			// the header's name text, the middle child of the header row.
			String catid_PARENT = (String) v.getTag();
			CAT_NAME = ((TextView) ((LinearLayout) v).getChildAt(1)).getText().toString();
			intent("",catid_PARENT);
			System.out.println("=======catidPARENT===>>"+catid_PARENT);
			break;
		}
		
	}
	
	
	
	/**
	 * 
	 * @Description: adapter 设置处理
	 */
	private void adapterDeal() {
		// The adapter is created once. Later calls only post a refresh, because it already shares
		// the list.
		if (fenleiAdapter == null) {
			fenleiAdapter = new FenLeiAdapter(list,this);
			lv_market.setAdapter(fenleiAdapter);
		}
		handler.sendEmptyMessage(ADAPTER_REFUSH);
	}
	
	
	
	/**
	 * 左边分类适配器
	 */
	class FenLeiAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		/**
		 * Replaced in the constructor by the activity's list reference.
		 */
		private ArrayList<FenLeiBean> list = new ArrayList<FenLeiBean>();
		private int heightnew = 0;
		
		public FenLeiAdapter(ArrayList<FenLeiBean> list,Context context){
			this.list = list;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// An empty list gives zero rows.
			return list!=null?list.size():0;
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@SuppressWarnings("static-access")
		@Override
		public View getView(final int postion, View view, ViewGroup group) {
			final ViewHolder holder;
			// A new row is inflated only when no recycled view is given. Otherwise the holder
			// stored in the view's tag is reused, so findViewById runs once per row view.
			if(view == null){
				view = inflater.inflate(R.layout.fenlei_item, null);
				holder = new ViewHolder();
				
				holder.tv_fenlei = (TextView) view.findViewById(R.id.tv_fenlei);
				holder.tv_shuxian = (TextView) view.findViewById(R.id.tv_shuxian);
				holder.linear_fenlei = (LinearLayout) view.findViewById(R.id.linear_fenlei);
				
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			FenLeiBean bean = list.get(postion);
			holder.tv_fenlei.setText(bean.getV_mainname());
			
			// The row whose id equals n_mainid gets a white background, a visible marker and the
			// highlight text colour. Both branches set all three properties because a recycled row
			// may carry the other state.
			if(n_mainid.equals(bean.getN_mainid())){
				holder.linear_fenlei.setBackgroundColor(FenLei2Activity.this.getResources().getColor(R.color.white));
				holder.tv_shuxian.setVisibility(view.VISIBLE);;
				holder.tv_fenlei.setTextColor(FenLei2Activity.this.getResources().getColor(R.color.fkg_fenleizitihuang));
			}else{
				holder.linear_fenlei.setBackgroundColor(FenLei2Activity.this.getResources().getColor(R.color.fkg_fenleibghui));
				holder.tv_shuxian.setVisibility(view.GONE);
				holder.tv_fenlei.setTextColor(FenLei2Activity.this.getResources().getColor(R.color.fkg_fenleizitihei));
			}
			
			return view;
		}
	
		
		/**
		 * Holds a row's views so they are looked up once per inflated view.
		 */
		class ViewHolder{
			TextView tv_fenlei;
			TextView tv_shuxian;
			LinearLayout linear_fenlei;
		}
		
	}
	
	
	
	
	
	
	
	
	
	/**
	 * handler更新ui
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread the handler was created on, so views can be updated here.
			switch (msg.what) {
			case ADAPTER_REFUSH:													// adapter刷新处理
				if (fenleiAdapter != null) {
					fenleiAdapter.notifyDataSetChanged();							//adapter
				}
				break;

			default:
				break;
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press returns false without calling super, so the default back handling
		// begun there is skipped. Repeated back events and other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 触发的事件（点击back键）
			return false;
			
		}
		return super.onKeyDown(keyCode, event);
	}




	/**
	 * handler
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this){
		
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String MethodName) {

			// Only "goodsCatid" replies are handled, and "connList" holds the parsed list.
			if("goodsCatid".equals(MethodName)){
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("=====list==goodsCatid==分类数据=>>"+list);
			
				// After a left tap the reply is already the group list; before that it is the
				// wrapper with "main" and "sub".
				if(type == 5){
					setContext(list);
				}else{
					getBean(list);
				}
				
			}
		}

		@Override
		public void noInfos(Context context, String MethodName) {
			// These failure callbacks only log; they do not change the screen.
			System.out.println("ccc===noInfos");
		}

		@Override
		public void getDataError(Context context, String MethodName) {
			System.out.println("ccc===getDataError");
		}

		@Override
		public void netWorkError(Context context, String MethodName) {
			System.out.println("ccc===netWorkError");
		}

	};
	/**
	 * 请求分类数据
	 */ 
	private void goodsCatid(){
		// Shows the progress indicator; in this class it is hidden only on the no-network path of
		// setData.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Parameters are the type, the selected category id and two empty strings.
		servicesParameters.put("Integer",type);
		servicesParameters.put("String", n_mainid);
		servicesParameters.put("String", "");
		servicesParameters.put("String", "");
		setData(servicesParameters, "goodsCatid");
	}
	/**
	 * 公用webservice
	 * @param servicesParameters	参数
	 * @param MethodNames			方法名
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		// A request is built only when a network is available; the reply comes back through wsh.
		if (GetNetWork.getDecideNetwork(FenLei2Activity.this)) {
			//封装返回数据方法
			CurrencyTask task = new CurrencyTask(MethodNames, servicesParameters, wsh, FenLei2Activity.this) {

			};
			//开始请求webservice 
			task.execute();
		} else {
			// Hides the indicator shown by goodsCatid and opens the network prompt screen instead.
			ProgressUtil.hide();
			Intent intent = new Intent(FenLei2Activity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
}
