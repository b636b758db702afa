/*
 * Shows the category entries passed in the intent extra "lists" in a full-width window with a
 * transparent background. Tapping an entry of data type 2 opens DataListPage, while data type 1
 * runs a merchant search through CurrencyTask. The search result comes back in the handler wsh,
 * which saves the first merchant's fields with UtilTool and opens GoodsShow2 with them. The back
 * button, any other click and a slide gesture all close the page.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gs.adapter.MainMenuAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyRightView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 中间页
 * 
 *       menuback 返回
 * 
 */
public class Activity_menu extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView menu;
	private Button back;
	private List<Map<String, Object>> listDaLei;
	private MainMenuAdapter mainMenuAdapter;
	private String Dalei;
	private String Datatype;
	/**
	 * Read from stored values at the end of onCreate and sent as the city parameter in
	 * searchData4; it stays empty until then.
	 */
	private String shiId = "";
	private String siteId;
	/**
	 * Like siteId and smallCategoryId, this is not assigned anywhere in this class, so searchData4
	 * sends it as null.
	 */
	private String areaId;
	private String smallCategoryId;
	private String DCtype = "a.n_zcfs in (1,3)";
	/**
	 * Filled from stored user data in onCreate and passed to the detail page as roleId.
	 */
	private String n_roleid = "";
	/**
	 * Static, so it is shared by every instance and keeps the last merchant ID after this page
	 * closes; it also forms the prefix of the stored iffp_value key.
	 */
	private static String FID = "1";
	private RelativeLayout menu_rl;// 用于主菜单页面透明背景显影
	private MyRightView silde;
	private List<Map<String, Object>> list_goods;
	private String ISChengshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_menu);
		// Runs right after setContentView so the window size is set before the views are looked
		// up; initUI must come before initData and setListener because both use the views it
		// finds.
		setDialog();
		initUI();
		initData();
		setListener();
		// Reading these after the listeners are set is early enough, because they are used only
		// after an item has been clicked.
		shiId = UtilTool.getString(this, "shiId");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
	}

	/**
	 * 注册触发事件
	 */
	private void setListener() {
		back.setOnClickListener(this);
		menu.setOnItemClickListener(this);
	}

	/*
	 * 初始化数据:listDaLei,接受一级数据，存储适配器数据,并与adapter绑定
	 */
	@SuppressWarnings("unchecked")
	private void initData() {
		Intent i = getIntent();
		listDaLei = (List<Map<String, Object>>) i.getSerializableExtra("lists");
		ISChengshi = i.getStringExtra("ISChengshi");
		// When the extra is missing, no adapter is built and the list gets a null adapter, so it
		// shows no rows.
		if (listDaLei == null || listDaLei.equals("")
				|| listDaLei.equals("null")) {
		} else {
			mainMenuAdapter = new MainMenuAdapter(listDaLei, this);
		}

		menu.setAdapter(mainMenuAdapter);
	}

	/**
	 * 初始化视图控件 menu :显示一级菜单信息 back：返回按钮
	 */
	private void initUI() {
		menu = (ListView) findViewById(R.id.main_menu);
		back = (Button) findViewById(R.id.menuback);
		menu_rl = (RelativeLayout) findViewById(R.id.menu_rl);// 用于主菜单页面透明背景显影
		// Alpha 0 makes the layout background fully transparent, so the screen behind shows
		// through.
		menu_rl.getBackground().setAlpha(0);
		silde = (MyRightView) findViewById(R.id.silde);
		// Any slide reported by the custom view closes the page, whatever the value of x.
		silde.setMySlide(new MyRightView.MySlideListener() {

			@Override
			public void slide(float x) {
				finish();
			}
		});

	}

	// 用于中转页面显示
	private void setDialog() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		// For example, a 1080x1920 display gives a 1080x1870 window; a dimAmount of 0 leaves the
		// content behind undimmed.
		p.height = d.getHeight() - 50;
		p.dimAmount = 0f;
		getWindow().setAttributes(p); // 设置生效
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The back button and any other view routed here both just close the page.
		switch (id) {
		case R.id.menuback:
			finish();
			break;

		default:
			finish();
			break;
		}

	}

	/**
	 * 条目被点击事件
	 * 按数据类型跳转到列表页，或查询商家后跳转到详情页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// If the entry has no n_datatype, toString throws. Empty, "null" and any type other than 1
		// or 2 are ignored.
		this.Datatype = listDaLei.get(position).get("n_datatype").toString();
		if (Datatype == null || Datatype.equals("")
				|| Datatype.equals("null")) {

		} else {
			// Type 2 passes op_id, and n_mainid as DIANNAI, to the list page and then closes this
			// one; ISChengshi + "" turns a missing extra into the text "null".
			if (Datatype.equals("2")) {
				Intent in = new Intent(this, DataListPage.class);
				in.putExtra("OP_ID", listDaLei.get(position).get("op_id")
						.toString());
				in.putExtra("DIANNAI", listDaLei.get(position).get("n_mainid")
						.toString());
				in.putExtra("ISChengshi", ISChengshi + "");
				startActivity(in);
				finish();
			} else if (Datatype.equals("1")) {
				// Type 1 keeps the category ID for searchData4, which sends it as datatypeId; this
				// page stays open until the search result arrives.
				this.Dalei = listDaLei.get(position).get("n_mainid").toString();
				searchData4();
			}
		}

	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings({ "unchecked", "static-access", "rawtypes" })
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			// Only getDataList_souBao results are handled here; the noInfos and error callbacks do
			// nothing.
			if ("getDataList_souBao".equals(methodName)) {
				list_goods = (List<Map<String, Object>>) connMap
						.get("connList");
				System.out.println("======czm======7>>>>>>"
						+ String.valueOf(list_goods));
				// 没有查询结果时不处理
				if (list_goods == null || list_goods.isEmpty()) {
					return;
				}

				// The first merchant's coordinates, department, mbid and iffp_value are stored
				// before navigating; for example, FID "42" stores its iffp_value under the key
				// "42iffp_value".
				UtilTool.storeString(Activity_menu.this, "G_latitude_new",
						(String) list_goods.get(0).get("Y_POINT"));
				UtilTool.storeString(Activity_menu.this, "G_longitude_new",
						(String) list_goods.get(0).get("X_POINT"));
				UtilTool.storeString(Activity_menu.this, "sj_dept_id",
						(String) list_goods.get(0).get("data_deptId"));
				UtilTool.storeString(Activity_menu.this, "mbid",
						(String) list_goods.get(0).get("data_mbid"));
				String iffp_value1 = String.valueOf(list_goods.get(0).get(
						"iffp_value"));
				FID = (String) list_goods.get(0).get("FID");
				UtilTool.storeString(Activity_menu.this, FID + "iffp_value",
						iffp_value1);

				if (list_goods != null) {
					// DETAIL ID跳转
					Intent gooint = new Intent(Activity_menu.this,
							GoodsShow2.class);
					// Only the first merchant is passed on, and each value is cast to String
					// before it is put in the intent.
					gooint.putExtra("scf_value", (String) list_goods.get(0)
							.get("scf_value"));
					gooint.putExtra("mjyf_value", (String) list_goods.get(0)
							.get("mjyf_value"));
					gooint.putExtra("zfzt_value", (String) list_goods.get(0)
							.get("zfzt_value"));
					gooint.putExtra("scsj_value", (String) list_goods.get(0)
							.get("scsj_value"));
					gooint.putExtra("sjdh_value", (String) list_goods.get(0)
							.get("sjdh_value"));
					gooint.putExtra("qsjg_value", (String) list_goods.get(0)
							.get("qsjg_value"));
					gooint.putExtra("N_ZCFS",
							(String) list_goods.get(0).get("N_ZCFS"));
					gooint.putExtra("N_FASTORDER",
							(String) list_goods.get(0).get("N_FASTORDER"));
					gooint.putExtra("distance", (String) list_goods.get(0)
							.get("distance_d"));
					gooint.putExtra("scfw_value", (String) list_goods.get(0)
							.get("scfw_value"));
					gooint.putExtra("N_DATETYPE", (String) list_goods.get(0)
							.get("N_DATETYPE"));
					// Optional keys are copied only when they are present, so otherwise the extra
					// is absent.
					if (list_goods.get(0).containsKey("n_mainid")) {
						gooint.putExtra("n_mainid", (String) list_goods.get(0)
								.get("n_mainid"));
					}
					if (list_goods.get(0).containsKey("FNAME1")) {
						String dizhi = (String) list_goods.get(0)
								.get("FNAME1");
						if(StrUtils.isNotNull(dizhi)){
							// Takes the text after the first colon in the part before the first #;
							// for example, "addr:Main St#x" gives "Main St".
							String dizhi1[] = dizhi.split("#")[0].split(":");
							if(dizhi1.length>1){
								gooint.putExtra("V_DIZHI",dizhi1[1]);
							}
						}
					}
					gooint.putExtra("n_plusminutes", (String) list_goods.get(0)
							.get("n_plusminutes"));
					// 平均候座时间
					gooint.putExtra("N_WAITTIME",
							(String) list_goods.get(0).get("N_WAITTIME"));
					gooint.putExtra("FID",
							(String) list_goods.get(0).get("FID")); // 商家ID
					gooint.putExtra("OP_ID_PK", (String) list_goods.get(0).get(
							"OP_ID"));
					gooint.putExtra("roleId", n_roleid);
					// 要展示信息的详细列表
					ArrayList collect_list_item = new ArrayList();
					collect_list_item.add(list_goods.get(0));
					gooint.putParcelableArrayListExtra("collect_list_item",
							collect_list_item);
					// Expects FNAME in the form "label:name#...", so "x:Shop#y" gives "Shop". As in
					// the V_DIZHI branch, with no colon shangJiaName is not set.
					String fname1[] = list_goods.get(0).get("FNAME")
							.toString().split("#")[0].split(":");
					if (fname1.length > 1) {
						gooint.putExtra("shangJiaName", fname1[1]);
					}
					gooint.putExtra("SHANGJIADEPT_ID", (String) list_goods.get(0)
							.get("data_deptId"));
					gooint.putExtra("picture",
							(String) list_goods.get(0).get("PICNAME"));
					gooint.putExtra("SHANGJIAID",
							(String) list_goods.get(0).get("FID"));
					// tableName is fixed, whichever category was chosen.
					gooint.putExtra("tableName", "tbl_meishi");
					
					if(list_goods.get(0).containsKey("isHaveVip")){
						gooint.putExtra("isHaveVip",(String)list_goods.get(0).get("isHaveVip"));
					}
					

					// Because this page finishes here, returning from the detail page skips the
					// menu.
					startActivity(gooint);
					finish();
				}
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
		}

		@SuppressWarnings("unused")
		@Override
		public void netWorkError(Context context, String methodName) {
		}

		@SuppressWarnings("unused")
		@Override
		public void getDataError(Context context, String methodName) {
		}
	};

	// 按所选大类查询商家列表
	public void searchData4() {
		// Entries are added as type-label and value pairs in a fixed sequence; both location
		// branches below add the same labels in the same sequence.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", 1);// 1 当前页
		servicesParameters.put("Integer", "0");// start
		servicesParameters.put("Integer", 15);// rows

		servicesParameters.put("String", null);
		servicesParameters.put("String", MapApps.dept_id_qx);// deptId
		servicesParameters.put("String", shiId);// shiId
		servicesParameters.put("String", areaId);// districtId
		servicesParameters.put("String", siteId);// siteId
		servicesParameters.put("String", this.Dalei);// datatypeId
		servicesParameters.put("String", smallCategoryId);// smallCategoryId
		servicesParameters.put("String", "1#asc");// order

		servicesParameters.put("String", "附近不限距离");
		String G_longitude = "";
		String G_latitude = "";
		// Intent coordinates are used only when both extras exist and the longitude is neither
		// empty nor "null"; otherwise the stored G_longitude and G_latitude are sent, with the
		// same distance of 150 in either case.
		if (getIntent().getStringExtra("Longitude") != null
				&& getIntent().getStringExtra("Latitude") != null) {
			G_longitude = getIntent().getStringExtra("Longitude");
			G_latitude = getIntent().getStringExtra("Latitude");
		}
		if (G_longitude == null || "".equals(G_longitude)
				|| "null".equals(G_longitude)) {

			servicesParameters.put("String",
					UtilTool.getString(this, "G_longitude"));// G_longitude
			servicesParameters.put("String", null);
			servicesParameters.put("String", null);
			servicesParameters.put("Integer", 150);// 距离
			servicesParameters.put("String",
					UtilTool.getString(this, "G_latitude"));// G_latitude
		} else {
			servicesParameters.put("String", G_longitude);
			servicesParameters.put("String", null);
			servicesParameters.put("String", null);
			servicesParameters.put("Integer", 150);// 距离
			servicesParameters.put("String", G_latitude);
		}

		// Without a network, ProgressUtil.hide is called and a prompt page opens, while this page
		// stays open.
		if (GetNetWork.getDecideNetwork(this)) {
			// The result arrives later in wsh.successGetInfos, which does the navigation.
			new CurrencyTask("getDataList_souBao", servicesParameters, wsh,
					Activity_menu.this, null, 100) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intentd = new Intent(this, NetworkPromptActivity.class);
			startActivity(intentd);
		}
	}

}
