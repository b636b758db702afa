/*
 * Shows a detail screen for one item whose bean arrives in the launching Intent, with a large
 * header image, three description images below it and a grid of goods. onCreate reads the screen
 * size and the bean, binds the views, then calls chinaFoodInfo, which sends a web request through
 * setData. The shared handler wsh receives every reply. For the detail call, getBean turns the
 * reply into image views and goodslist, and adapterDeal2 binds the grid and posts a refresh
 * through handler. The searchData reply is repacked into a Bundle for a merchant goods page.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.GourmetChinaBean;
import com.gs.DataBean.MainGoodsBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 美食中国详情页
 */


public class GourmetChina_DetailActivity extends Activity {

	private ImageView gourmetchinadetail_back; // 返回
	private TextView tv_chinatitle; // 美食中国详情标题
	private LinearLayout linear_images; // 顶部图片下的图片们
	private FrameLayout fl_viewpage; // 顶部图片

	private MyGridView pull_grid_goods; // 分类下的美食商品们
	private String N_CAIDANID;//商品ID

	private GourmetChinaBean bean;
	private MainGoodsAdapter maingoodsAdapter;
	private int width; // 屏幕宽度
	private int height; // 屏幕高度

	/**
	 * Used as the height of every grid image so cells come out close to square. For example, a
	 * 1080-pixel-wide screen gives (1080 - 10) / 2 = 535.
	 */
	private int widthnew; // 商品图片高度，约为屏幕宽度的一半

	/**
	 * This code is matched in handleMessage but does nothing there, so sending it has no effect.
	 */
	private final int ADAPTER_REFUSH = 123;
	private final int ADAPTER_REFUSH2 = 456;

	private int page = 0;
	private int count = 20;
	private String user_id = "";
	private String id = "";

	private ArrayList<GourmetChinaBean> list = new ArrayList<GourmetChinaBean>();
	/**
	 * Filled by getBean and passed as the same instance to MainGoodsAdapter, so clearing and
	 * refilling it changes what the grid shows. Grid click positions index straight into it.
	 */
	private ArrayList<MainGoodsBean> goodslist = new ArrayList<MainGoodsBean>();

	/**
	 * Created during field initialisation on the main thread with no Looper argument, so
	 * handleMessage runs on that thread. This lets notifyDataSetChanged touch the grid safely.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:

				break;
			case ADAPTER_REFUSH2:
				if (maingoodsAdapter != null) {
					maingoodsAdapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gourmetchinadetail);
		MapApps.addActivity(this);
		// Must run before getBean, which sizes image views from width and widthnew.
		initwidth();
		// Must run before initUI, because initUI reads bean to set id and the title.
		getUser_2();

		initUI();
		setOnClick();
		chinaFoodInfo();
	}

	private void initwidth() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		widthnew = (width - 10) / 2; // 约为屏幕宽度的一半
	}

	// 获取传过来的数据bean
	private void getUser_2() {
		// Null when the extra is missing. initUI then skips setting the title, and id stays the
		// empty string sent by chinaFoodInfo.
		bean = (GourmetChinaBean) this.getIntent().getSerializableExtra("bean");
		user_id = UtilTool.getUserStr(this, "USER_ID");
	}

	@Override
	protected void onDestroy() {
		MapApps.removeActivity(this);
		super.onDestroy();
	}

	private void setOnClick() {
		// 返回
		gourmetchinadetail_back = (ImageView) findViewById(R.id.gourmetchinadetail_back);
		gourmetchinadetail_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		tv_chinatitle = (TextView) findViewById(R.id.tv_chinatitle);
		linear_images = (LinearLayout) findViewById(R.id.linear_images);
		fl_viewpage = (FrameLayout) findViewById(R.id.fl_viewpage);
		pull_grid_goods = (MyGridView) findViewById(R.id.pull_grid_goods);

		pull_grid_goods.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posiont, long id) {

				System.out.println("=======posiont==>>" + posiont);
				// The position maps one-to-one to goodslist because the adapter shows that same
				// list in order.
				MainGoodsBean bean = goodslist.get(posiont);
				// Kept in a field because the getDataList_souBao reply later sends it as FID.
				N_CAIDANID = bean.getN_CAIDANID();
				Intent intent = new Intent(GourmetChina_DetailActivity.this, GoodsDetailsFragmentActivity.class);
				intent.putExtra("spid", N_CAIDANID);
				intent.putExtra("dept_id", bean.getDept_id());
				startActivity(intent);
			}
		});

		// 传过来的bean
		if (bean != null) {
			// id must be set here before chinaFoodInfo runs in onCreate, since that request sends
			// it.
			id = bean.getId();
			tv_chinatitle.setText(bean.getName());
		}

	}

	/**
	 * 美食中国详情
	 */
	private void chinaFoodInfo() {

		// The offline branch of setData hides this progress indicator; the reply callbacks shown
		// here never hide it.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// The request carries three String values: the logged-in user id, the item id from the
		// bean, and an empty string.
		servicesParameters.put("String", user_id); // 登陆人
		servicesParameters.put("String", id);

		servicesParameters.put("String", "");
		setData(servicesParameters, "chinaFoodInfo");
	}

	/**
	 * 按商家部门ID查询商家，结果返回后跳转到商家商品页
	 */
	public void searchData(final String sj_dept_id) {

		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", 1);

		servicesParameters.put("Integer", "0");
		servicesParameters.put("Integer", 1);


		servicesParameters.put("String", null);
		servicesParameters.put("String", sj_dept_id);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);

		servicesParameters.put("String", null);
		servicesParameters.put("String", "1#asc");
		servicesParameters.put("String", "附近不限距离");
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String",sj_dept_id);

		setData(servicesParameters, "getDataList_souBao");

	}

	// 请求数据
		private WebServicesHandler wsh = new WebServicesHandler(
				GourmetChina_DetailActivity.this) {
			public void netWorkError(Context context, String MethodName) {
				System.out.println("ccc===netWorkError");
			}

			public void noInfos(Context context, String MethodName) {
				System.out.println("ccc===noInfos");
			}

			@SuppressWarnings("unchecked")
			public void successGetInfos(Context context,
					Map<String, Object> connMap, String methodName) {
				if ("chinaFoodInfo".equals(methodName)) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) connMap
							.get("connList");
					System.out.println("=====list=美食中国==" + list);
					// A reply whose first entry's text contains the method name is skipped,
					// leaving the images and grid empty. The code expects connList to hold at
					// least one entry.
					if (!list.get(0).toString().contains("chinaFoodInfo")) {
						getBean(list);

						adapterDeal2();
					}
				} else if ("getDataList_souBao".equals(methodName)) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) connMap
							.get("connList");

					// Saves the merchant department id and mbid to local storage so other screens
					// can read them by these keys.
					UtilTool.storeString(GourmetChina_DetailActivity.this, "sj_dept_id",
							(String) list.get(0).get("data_deptId"));
					UtilTool.storeString(GourmetChina_DetailActivity.this, "mbid",
							(String) list.get(0).get("data_mbid"));
					String iffp_value1 = String.valueOf(list.get(0).get(
							"iffp_value"));

					String FID = (String) list.get(0).get("FID");
					// The storage key is the merchant FID followed by iffp_value. For example, FID
					// 88 is stored under 88iffp_value.
					UtilTool.storeString(GourmetChina_DetailActivity.this, FID
							+ "iffp_value", iffp_value1);

					Intent intent = new Intent(GourmetChina_DetailActivity.this,
							DataDetailPage_Goods.class);
					Bundle bundle = new Bundle();
					bundle.putString("OP_ID", "9");
					// FID here is the goods id from the last grid tap, not the reply's FID; the
					// reply's FID goes into SHANGJIAID below.
					bundle.putString("FID", N_CAIDANID);
					bundle.putString("OP_ID_PK",
							(String) (list.get(0).get("OP_ID")));
					bundle.putString("SHANGJIADEPT_ID",
							(String) (list.get(0).get("data_deptId")));
					bundle.putString("SHANGJIAID",
							(String) (list.get(0).get("FID")));
					bundle.putString("N_DATETYPE",
							(String) (list.get(0).get("N_DATETYPE")));
					bundle.putString("zfzt_value",
							(String) (list.get(0).get("zfzt_value")));

					String n_mainid = (String) list.get(0).get("n_mainid");

					// 根据n_mainid决定N_ZCFS
					if (StrUtils.isNotNull(n_mainid) && n_mainid.equals("2")) {
						bundle.putString("N_ZCFS", "2");
					} else if (StrUtils.isNotNull(n_mainid)
							&& n_mainid.equals("37")) {
						bundle.putString("N_ZCFS", "1");
					} else {
						bundle.putString("N_ZCFS",
								(String) list.get(0).get("N_ZCFS"));
					}
					
					bundle.putString("N_FASTORDER",
							(String) list.get(0).get("N_FASTORDER"));
					UtilTool.storeString(GourmetChina_DetailActivity.this, "ZFZT", (String) list
							.get(0).get("zfzt_value"));
					bundle.putString("scf_value",
							(String) list.get(0).get("scf_value"));
					bundle.putString("sjdh_value",
							(String) list.get(0).get("sjdh_value"));

					// The shop name is the text between the first colon and the first # in FNAME.
					// For example, name:Foo#x gives Foo. Without a colon in that first segment,
					// index 1 is out of range.
					String[] shangJiaName = list.get(0).get("FNAME").toString()
							.split("#");
					bundle.putString("shangJiaName", shangJiaName[0]
							.split(":")[1]);

					// The address is optional. It is added only when FNAME1 is present, non-empty
					// and has a colon in its first # segment; otherwise V_DIZHI is left out of the
					// bundle.
					if (list.get(0).containsKey("FNAME1")) {
						String dizhi = (String) list.get(0).get("FNAME1");
						if (StrUtils.isNotNull(dizhi)) {
							String[] dizhi1 = dizhi.split("#");
							String[] dizhi2 = dizhi1[0].split(":");
							if (dizhi2.length > 1) {
								bundle.putString("V_DIZHI", dizhi2[1]);
							}
						}
					}

					bundle.putString("mjyf_value",
							(String) list.get(0).get("mjyf_value"));
					bundle.putString("qsjg_value",
							(String) list.get(0).get("qsjg_value"));
					// The reply field is distance_d, while the bundle key is distance.
					bundle.putString("distance",
							(String) list.get(0).get("distance_d"));

					bundle.putString("scfw_value",
							(String) list.get(0).get("scfw_value"));
					bundle.putString("plusminutes",
							(String) list.get(0).get("n_plusminutes"));
					bundle.putString("N_WAITTIME",
							(String) list.get(0).get("N_WAITTIME"));

					bundle.putString("n_mainid",
							n_mainid);

					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

			public void getDataError(Context context, String MethodName) {
				System.out.println("ccc===getDataError");
			}
		};

		// 美食商品列表的适配器
		class MainGoodsAdapter extends BaseAdapter {
			private ArrayList<MainGoodsBean> list = new ArrayList<MainGoodsBean>();
			private LayoutInflater inflater;
			private Context context;

			public MainGoodsAdapter(ArrayList<MainGoodsBean> list, Context context) {
				// The initial ArrayList is replaced by the caller's list, so the adapter reads
				// goodslist directly rather than a copy.
				this.list = list;
				this.context = context;
				inflater = LayoutInflater.from(context);
			}

			@Override
			public int getCount() {
				return list != null ? list.size() : 0;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			// 通过加载布局文件(inflate)来得到视图
			@Override
			public View getView(int postion, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// A new row is inflated and its views are looked up only when there is no recycled
				// view. Recycled rows reuse the holder saved in their tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.gourmetgoods_item, null);

					// 找控件
					holder.tv_gourmetgoodsname = (TextView) convertView
							.findViewById(R.id.tv_gourmetgoodsname);
					holder.tv_gourmetgoodsjiage = (TextView) convertView
							.findViewById(R.id.tv_gourmetgoodsjiage);
					holder.iv_gourmetgoods = (ImageView) convertView
							.findViewById(R.id.iv_gourmetgoods);

					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();

				}

				MainGoodsBean bean = list.get(postion);
				// 设置数据
				holder.iv_gourmetgoods
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, widthnew));
				// Glide shows morentu_k while loading and also when the load fails.
				Glide.with(context).load(bean.getPicname())
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.placeholder(R.drawable.morentu_k)
						.error(R.drawable.morentu_k).into(holder.iv_gourmetgoods);

				holder.tv_gourmetgoodsname.setText(bean.getName());
				// The price is parsed as a float and shown with two decimals. For example, 12.5 is
				// shown as ¥12.50. A null or non-numeric price makes Float.valueOf throw.
				holder.tv_gourmetgoodsjiage.setText("¥"
						+ String.format("%.2f", Float.valueOf(bean.getPrice())));

				return convertView;
			}

			class ViewHolder {
				TextView tv_gourmetgoodsname; // 商品名
				TextView tv_gourmetgoodsjiage; // 价格
				ImageView iv_gourmetgoods; // 图片
			}
		}

		// 解析详情数据
		@SuppressWarnings("unchecked")
		private void getBean(List<Map<String, Object>> datalist) {
			list.clear();
			goodslist.clear();
			// 图片们
			List<Map<String, Object>> images = (List<Map<String, Object>>) datalist
					.get(0).get("china");

			// Only the first image entry is used; the other entries are ignored.
			if (images.size() > 0) {
				// 第一个图片
				String[] logo1 = images.get(0).get("logo").toString().split("!");
				String logo = logo1[0];

				// The header height is half the screen width. For example, 1080 gives 540.
				int nh = (int) (width / 2.0);

				ImageView image = new ImageView(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, nh);
				image.setLayoutParams(layoutParams);
				image.setScaleType(ScaleType.FIT_XY);
				// 设置默认背景
				Glide.with(this).load(logo).diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k)
						.into(image);
				fl_viewpage.addView(image); // 放到顶部

				String desc1 = images.get(0).get("desc1").toString().split("!")[0];
				String desc2 = images.get(0).get("desc2").toString().split("!")[0];
				String desc3 = images.get(0).get("desc3").toString().split("!")[0];

				// 图片高度取自"!"后的尺寸信息中"x"与"."之间的数字
				int height1 = 0;
				// The height comes from the text after the first ! in desc1, taking the digits
				// between the first x and the first dot, divided by 1.7 and truncated. For
				// example, 750x1020.jpg gives 1020 / 1.7 = 600. If the text is empty, the height
				// stays 0 and the view takes no space.
				String sizeText1 = images.get(0).get("desc1").toString().split("!")[1];
				if (StrUtils.isNotNull(sizeText1)) {

					int split = sizeText1.indexOf("x") + 1;
					int indexOf = sizeText1.indexOf(".");
					String substring = sizeText1.substring(split, indexOf);
					height1 = (int) (Integer.parseInt(substring) / 1.7);
				}
				int height2 = 0;
				String sizeText2 = images.get(0).get("desc2").toString().split("!")[1];
				if (StrUtils.isNotNull(sizeText2)) {

					int split = sizeText2.indexOf("x") + 1;
					int indexOf = sizeText2.indexOf(".");
					String substring = sizeText2.substring(split, indexOf);
					height2 = (int) (Integer.parseInt(substring) / 1.7);
				}
				int height3 = 0;
				String sizeText3 = images.get(0).get("desc3").toString().split("!")[1];
				if (StrUtils.isNotNull(sizeText3)) {
					int split = sizeText3.indexOf("x") + 1;
					int indexOf = sizeText3.indexOf(".");
					String substring = sizeText3.substring(split, indexOf);
					height3 = (int) (Integer.parseInt(substring) / 1.7);
				}

				ImageView image1 = new ImageView(this);
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, height1);
				image1.setLayoutParams(layoutParams1);
				image1.setScaleType(ScaleType.FIT_XY);
				Glide.with(this).load(desc1).diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k)
						.into(image1);

				ImageView image2 = new ImageView(this);
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, height2);
				image2.setLayoutParams(layoutParams2);
				image2.setScaleType(ScaleType.FIT_XY);
				Glide.with(this).load(desc2).diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k)
						.into(image2);

				ImageView image3 = new ImageView(this);
				LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, height3);
				image3.setLayoutParams(layoutParams3);
				image3.setScaleType(ScaleType.FIT_XY);
				Glide.with(this).load(desc3).diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k)
						.into(image3);

				// The three description images are stacked below the header in desc1, desc2, desc3
				// order.
				linear_images.addView(image1);
				linear_images.addView(image2);
				linear_images.addView(image3);
			}

			// 商品
			List<Map<String, Object>> goods = (List<Map<String, Object>>) datalist
					.get(0).get("goods");
			// Each goods map becomes a MainGoodsBean, with the constructor's second and sixth
			// arguments left as empty strings. The values are cast to String, so non-string values
			// in the reply would fail the cast.
			for (int i = 0; i < goods.size(); i++) {
				Map<String, Object> map = goods.get(i);
				String n_caidanid = (String) map.get("n_caidanid");
				String picurl = (String) map.get("picurl");
				String n_caijia = (String) map.get("n_caijia");
				String v_caiming = (String) map.get("v_caiming");
				String dept_id = (String) map.get("dept_id");
				// Arguments are positional: dept_id, price, picture URL, goods id and name fill
				// the slots that the grid later reads through getDept_id, getPrice, getPicname,
				// getN_CAIDANID and getName.
				MainGoodsBean bean = new MainGoodsBean("", dept_id, n_caijia, picurl,
						n_caidanid, "", v_caiming);
				goodslist.add(bean);

			}

		}

		private void adapterDeal2() {
			// The adapter is created and attached only on the first call. Later calls rely on
			// goodslist being the same instance and only post the refresh.
			if (maingoodsAdapter == null) {
				maingoodsAdapter = new MainGoodsAdapter(goodslist,
						GourmetChina_DetailActivity.this);
				pull_grid_goods.setAdapter(maingoodsAdapter);
			}

			// The refresh goes through handler, so notifyDataSetChanged runs on the main thread's
			// message queue.
			handler.sendEmptyMessage(ADAPTER_REFUSH2);
		}

		/**
		 * 请求数据的方法
		 */
		private void setData(final WebServicesMap servicesParameters,
				final String MethodNames) {
			// 判断网络是否存在
			boolean network = GetNetWork.getDecideNetwork(this);
			// When online, a CurrencyTask runs the named remote method and reports to wsh. When
			// offline, no request is sent: the progress indicator is hidden and
			// NetworkPromptActivity is opened instead.
			if (network) {
				CurrencyTask task = new CurrencyTask(MethodNames,
						servicesParameters, wsh, GourmetChina_DetailActivity.this) {
				};
				task.execute();
			} else {
				ProgressUtil.hide();
				Intent intent = new Intent(GourmetChina_DetailActivity.this,
						NetworkPromptActivity.class);
				startActivity(intent);
			}
		}

}
