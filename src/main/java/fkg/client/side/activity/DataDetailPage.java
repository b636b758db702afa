/*
 * Shows one record, chosen by the OP_ID and FID extras, as a detail page built from a column
 * layout. onCreate reads the extras and findView sets up the views, then loadDataFirst fetches the
 * values and the wsh callback fetches the layout, from a cached OPID_ file when one exists.
 * DealData merges both into ItemBeans, which are either forwarded to TableUpdate for editing or
 * grouped by tblrow, sorted and rendered as header and expanded rows. judge and fill share column
 * fields and run in pairs per item. Collection, delete, appointment, registration, team and
 * manager requests return through wsh by method name.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.gs.DataBean.ImageBean;
import com.gs.adapter.DataDetailPageAdapter;
import com.gs.adapter.FangYuanVPAdpter;
import com.gs.adapter.GoodsGalleryAdapter;
import com.gs.custom_ui.MyGallery;
import com.gs.json.JsonService;
import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.AsyncImageLoader;
import com.gs.util.FileCache;
import com.gs.util.FileCache2;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.LinearLayoutForList;
import com.gs.util.ProgressUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.ShareUtils;
import com.gs.util.StrUtils;
import com.gs.util.TableVersionUtil;
import com.gs.util.UtilTool;
import com.gs.util.Utility;
import com.gs.view.CircleImageView;
import com.gs.view.MyDialog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own click and touch listener. onClick and onTouch dispatch on view id, so
 * any view registered with setOnClickListener(this) needs a matching case there.
 */
public class DataDetailPage extends Activity implements OnClickListener,
		OnTouchListener {
	private LinearLayout content;
	/**
	 * Scratch builder for the text of one column. judge replaces it with a new builder, fill
	 * appends to it, and extract also reuses it while building dialog entries.
	 */
	private StringBuilder sb;

	private FrameLayout detail;
	private ImageView front;
	private LinearLayout left;
	private LinearLayout right;
	private ImageView catelist;
	private ImageView imageview;
	private Button share;

	private Button collect;
	/**
	 * Phone value taken from a tapped row in click(). The dial choice is then made from this
	 * string.
	 */
	private String telnumber = null;
	private AlertDialog dialog;
	/**
	 * Column layout rows from the getTableFormation result. They are passed, together with
	 * list_value, to TableUpdate in the edit redirects.
	 */
	private List<Map<String, Object>> list_table = null;
	/**
	 * Record values from getDetailInformation or getDetailInformation_new. get(0) is read
	 * throughout as the single record, for keys such as PICNAME, FORMERPICNAME, hasCollected,
	 * N_MONETARYID and N_LEASETYPEID.
	 */
	private List<Map<String, Object>> list_value = null;
	private String latitude = "null";
	private String longitude = "null";

	/**
	 * Per-item column state, written by judge and read by fill and the rendering loops. direction
	 * starts empty and judge only overwrites it for tbllocation "0" or "1", so an item with any
	 * other location keeps the direction of the item judged before it.
	 */
	private String direction = "", columnLabel, columnValue, showColumnNameFlag, textColor, leftAttachInfo, rightAttachInfo, boldFlag, fontSize, seqid;
	private String SW_STYLE;
	private String path = "";
	private TextView textView;
	private Button login;
	private Button lianxikefu;
	private Button back;

	private ImageView iv_fl;
	private ImageView iv_dizhi;
	private ImageView iv_dianhua;
	private Bundle bundle;
	private DataDetailPageAdapter adapter;
	private FangYuanVPAdpter adapter_fangyuan;
	private LinearLayout coast;

	private FrameLayout imagelist;
	private TextView number;
	private LinearLayoutForList linearLayoutForList;
	RelativeLayout sheng_lay;

	TextView yuanjia, yuanjia_value, shengjia;
	private Button maintop_btn_right;
	private TextView top_Title;
	private String tableName;
	private String layerCode;

	private Button button_top_map;
	private LayoutInflater mInflater;
	private RelativeLayout top_lay;
	private LinearLayout mLinearLayout;
	/**
	 * Becomes "true" only in the getDetailInformation branch, which only getData starts, from the
	 * edit button. While it is "true", the getTableFormation branch forwards OP_IDs 104, 172, 173,
	 * 175, 177, 157, 178 and 188 to TableUpdate instead of rendering them.
	 */
	private String updateFlag = "";
	private String user_id = "";
	private String dept_id = "";
	private String n_roleid = "";
	private String sjshzt = "";
	private String lssj_qyid = "";
	private String is_yhq = "";
	private String sj_deptid = "";
	private List<Map<String, Object>> list_map = new ArrayList<Map<String, Object>>();
	/**
	 * ItemBeans built from list_table and list_value in the getTableFormation branch. An empty
	 * list means nothing is rendered and only a toast appears.
	 */
	private List<ItemBean> list = null;
	private boolean is_collect = true;
	/**
	 * Set true when the registration button is tapped for OP_ID 105 and list_hiuyixinxi already
	 * holds a registration id. From then on getTableFormation asks for layout 106, and the result
	 * is forwarded to TableUpdate. Nothing in this class resets it.
	 */
	private Boolean IsBaoMing = false;
	/**
	 * Pixels taken off the screen width to size the square picture area of the OP_ID 141/142
	 * header. On a 1080 px wide screen the area is 780 px high.
	 */
	private final int GAP = 300;
	private int width, height;
	TextView name1;
	/**
	 * Picture URLs of the OP_ID 141/142 header, filled while rendering and later handed to
	 * FangJianYueDingActivity by the yueding button. Several render branches declare local lists
	 * with the same name; those do not touch this field.
	 */
	ArrayList<String> picUrls = new ArrayList<String>();

	/**
	 * Contact number captured by fill when a rendered line contains 联系电话. The layout_lxdh button
	 * dials it and ignores taps while it is null.
	 */
	private String zslxdh;
	private Button btn_yueding;
	// 约谈按钮
	private Button yuetan;

	private LinearLayout layout_yueding;
	private RelativeLayout layout_yuetan;
	private ViewPager fyyd_vp;

	private FrameLayout fl_tpfangyuan;

	private TextView home_name_fangyaun;
	private RelativeLayout rel_fangyaun;

	private LinearLayout layout_tuandui;

	private TextView home_shuxing_fangyuan;

	private ListView lv_item;

	private TuanDuiAdapter tdAdapter;

	private LinearLayout layout_jiage;

	private RelativeLayout lingqu_yhj;

	/**
	 * Selects the column layout, title, buttons and render path. It is parsed in onCreate from the
	 * OP_ID string extra, which must be a decimal number.
	 */
	private int OP_ID;

	private TextView tv_shgjshzt;

	/** 约谈对话框 **/
	private MyDialog yuetandialog;
	private TextView tv_guanbi;
	private TextView tv_name;
	private android.widget.Button btn_fasong;
	private ImageView head_imgs;
	private EditText et_edit;

	/**
	 * Primary key of the shown record. It is sent with every request about the record and passed
	 * to the screens this page opens.
	 */
	private String FID;

	/**
	 * Rows from getInformationByDeptID, requested again on each onResume. The first row's N_HYBMID
	 * tells whether the current department already registered for this record.
	 */
	private List<Map<String, Object>> list_hiuyixinxi;
	/**
	 * List item this page was opened with, from the collect_list_item extra. The map button falls
	 * back to list_value when it is null.
	 */
	private List<Map<String, Object>> collect_list_item;
	private List<Map<String, Object>> shanchutzrs;
	private List<Map<String, Object>> list_collection;
	private List<Map<String, Object>> xm_tuandui;

	private LinearLayout layout_lxdh;
	private RelativeLayout layout_shanchu;
	private Button shanchu;
	private String shangJiaName;

	private String picname;
	/**
	 * Page index and page size for the team-member request. Neither value changes in this class,
	 * so only the first 50 members are requested.
	 */
	private int page = 0;
	private int pagecount = 50;
	private LinearLayout backLL;
	// 网络请求队列
	private RequestQueue requestQueue;
	/**
	 * College id and name from the extras. When the id is set, the OP_ID 141/142 expanded rows get
	 * one link row that opens GoodsDetailsActivity for that college.
	 */
	private String collegeID, collegename;
	/**
	 * One-shot guard for the college link row, cleared when that row is built.
	 */
	private Boolean IsType = true;
	// 加载缓慢时效果
	private RelativeLayout wait_lay;
	private ProgressBar wait_img;
	private TextView wait_text;

	/**
	 * Turns the waiting panel into a retry control: the spinner hides and the text asks for a tap.
	 * A tap restores the spinner and text and runs loadDataFirst again. The listener stays on
	 * wait_lay, so every later tap while the panel is visible starts another request.
	 */
	private void clickAgainLoadData() {
		wait_img.setVisibility(View.GONE);
		wait_text.setText("点击重新加载");
		wait_lay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				wait_img.setVisibility(View.VISIBLE);
				wait_text.setText(getResources().getString(R.string.wait_string));
				loadDataFirst();
			}
		});
	}

	/**
	 * Created with the activity, so messages arrive on the main thread. what = 100 switches the
	 * waiting panel to retry mode, and all other codes are ignored. The load requests pass this
	 * handler and the code 100 to CurrencyTask.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 100:
				// 重新加载数据
				clickAgainLoadData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Single callback object for every CurrencyTask started here. Each success is routed by
	 * methodName, and the three failure callbacks hide the map button and the waiting panel so the
	 * page does not stay in a loading state.
	 */
	WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void netWorkError(Context context, String methodName) {
			button_top_map.setVisibility(View.GONE);
			if (wait_lay.getVisibility() == View.VISIBLE) {
				wait_lay.setVisibility(View.GONE);
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			button_top_map.setVisibility(View.GONE);
			if (wait_lay.getVisibility() == View.VISIBLE) {
				wait_lay.setVisibility(View.GONE);
			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
			// Besides hiding the loading state like the other failures, this one shows the
			// getDataError toast.
			Toast.makeText(DataDetailPage.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
			button_top_map.setVisibility(View.GONE);
			// 数据获取失败,则隐藏加载动画
			if (wait_lay.getVisibility() == View.VISIBLE) {
				wait_lay.setVisibility(View.GONE);
			}
			if ("getDetailInformation_new".equals(methodName)) {
			} else if ("getTableFormation".equals(methodName)) {
			} else if ("deleteEntityList".equals(methodName)) {
			}
		}

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			// First stage of loading. It keeps the record values in list_value, then starts
			// getTableFormation, so both lists are ready when that branch renders. The layout id
			// is 106 for a registration edit and OP_ID otherwise.
			if ("getDetailInformation_new".equals(methodName)) {
				isHide = false;
				list_value = (List<Map<String, Object>>) connMap
						.get("connList");
				WebServicesMap servicesParameters = new WebServicesMap();
				if (IsBaoMing) {
					servicesParameters.put("Integer", 106);
				} else {
					servicesParameters.put("Integer", OP_ID);
				}
				servicesParameters.put("String", "JHXT_GISGLY");
				new CurrencyTask("getTableFormation", servicesParameters, wsh,
						DataDetailPage.this) {
					// Runs off the main thread. The layout is cached in a file named OPID_<id>
					// under external storage, and the server is asked only when the file is
					// missing, cannot be read, or parses to no rows. If the file exists but the
					// card is not readable, currencyMap is returned as it stands.
					@Override
					protected Map<String, Object> doInBackground(
							Void... params) {
						// 先从文件中读取，文件没有，去后台请求，否则使用本地数据
						String fileName;
						if (IsBaoMing) {
							fileName = "OPID_" + 106;
						} else {
							fileName = "OPID_" + OP_ID;
						}
						TableVersionUtil vUtil = new TableVersionUtil();
						// With no card present SDCardRoot stays null. String concatenation then
						// gives a path beginning with "null", and the exists check runs against
						// that path.
						String SDCardRoot = null;
						if (SDCardUtil.checkSDCardPresent()) {
							SDCardRoot = Environment.getExternalStorageDirectory()
									.getAbsolutePath();
						}
						File XMLFile = new File(SDCardRoot
								+ MapApps.SD_DOWNLOAD_DATA + fileName);
						String tblStr_xml = null;
						List<Map<String, Object>> listMaps = null;
						if (!XMLFile.exists()) {
							// 文件不存在，连后台获取数据
							currencyMap = getInfos(null, -1);
							// An arg1 of 100001 after getInfos ends the work at once, returning
							// the map getInfos produced.
							if (currencyMessage.arg1 == 100001) {
								return currencyMap;
							}
						} else {
							if (SDCardUtil.checkSDCardPresent()
									&& SDCardUtil.checkSDCardRead()) {

								try {
									tblStr_xml = vUtil.readXMLFile(fileName);
								} catch (Exception e) {
								}
								if (tblStr_xml == null) {
									currencyMap = getInfos(null, -1);
									if (currencyMessage.arg1 == 100001) {
										return currencyMap;
									}
								} else {
									// 获取成功, 回调
									currencyMessage.arg1 = 100000;
									try {
										listMaps = JsonService
												.JsontoListMaps(tblStr_xml);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (listMaps == null
											|| listMaps.size() == 0) {
										currencyMap = getInfos(null, -1);
										if (currencyMessage.arg1 == 100001) {
											return currencyMap;
										}
									} else {
										// Fills the same three keys a server reply carries, so the
										// getTableFormation branch reads cached and fetched
										// layouts alike. connXML lets that branch write the file
										// when it is missing.
										currencyMap.put("connXML", tblStr_xml);
										currencyMap.put("connList", listMaps);
										currencyMap.put("methodName",
												"getTableFormation");
									}
								}
							}
						}
						return currencyMap;
					}
				}.execute();

			} else if ("getTouchAroundStatus".equals(methodName)) {
				// Result of an appointment request sent from the dialog, and only the first row is
				// read. An N_YTID means success; otherwise the row's status text is shown when
				// present, else a failure toast. A non-null list must hold at least one row, as
				// get(0) is called unchecked.
				List<Map<String, Object>> list_yuetan = (List<Map<String, Object>>) connMap
						.get("connList");
				if (list_yuetan != null) {
					boolean yuetanhy = true;
					if (list_yuetan.get(0).get("N_YTID") != null) {
						yuetanhy = true;
					} else {
						yuetanhy = false;
					}
					if (yuetanhy) {
						Toast.makeText(DataDetailPage.this, "约谈成功！", 1000)
								.show();
					} else {
						if (list_yuetan.get(0).get("status") != null) {
							Toast.makeText(DataDetailPage.this,
									(String) list_yuetan.get(0).get("status"),
									1000).show();
						} else {
							Toast.makeText(DataDetailPage.this, "约谈失败！", 1000)
									.show();
						}
					}
				}
			} else if ("getStatusByApply".equals(methodName)) {
				// Same pattern for a registration check. A first-row N_HYBMID means success, and a
				// status value means this user already registered.
				List<Map<String, Object>> list_yuetanhuiyi = (List<Map<String, Object>>) connMap
						.get("connList");
				if (list_yuetanhuiyi != null) {
					boolean yuetanhy = true;
					if (list_yuetanhuiyi.get(0).get("N_HYBMID") != null) {
						yuetanhy = true;
					} else {
						yuetanhy = false;
					}
					if (yuetanhy) {
						Toast.makeText(DataDetailPage.this, "报名成功！", 1000)
								.show();
					} else {
						if (list_yuetanhuiyi.get(0).get("status") != null) {
							Toast.makeText(DataDetailPage.this, "此用户已经报名",
									1000).show();
						} else {
							Toast.makeText(DataDetailPage.this, "报名失败！", 1000)
									.show();
						}
					}
				}
			} else if ("getInformationByDeptID".equals(methodName)) {
				// Only stored here. The registration button and the registration redirect in the
				// getTableFormation branch read it later.
				list_hiuyixinxi = (List<Map<String, Object>>) connMap
						.get("connList");
			} else if ("getStatusByDeletePj".equals(methodName)) {
				// The first row's flag decides: "true" clears the stored N_TZRID and closes the
				// page, and any other value shows a failure toast. A row without a flag throws
				// NullPointerException on equals.
				shanchutzrs = (List<Map<String, Object>>) connMap
						.get("connList");
				if (shanchutzrs != null) {
					if (shanchutzrs.get(0).get("flag").equals("true")) {
						Toast.makeText(DataDetailPage.this, "删除成功！", 1000)
								.show();
						UtilTool.storeUser(DataDetailPage.this, "N_TZRID", "");
						finish();
					} else {
						Toast.makeText(DataDetailPage.this, "删除失败！", 1000)
								.show();
					}
				}
			} else if ("getAllMembersByXMID".equals(methodName)) {
				// Binds the team list and makes its section visible. Utility then sets the
				// ListView height from its children, which a ListView inside the scrolling
				// cateshow layout needs to show every row.
				xm_tuandui = (List<Map<String, Object>>) connMap
						.get("connList");
				tdAdapter = new TuanDuiAdapter(DataDetailPage.this, xm_tuandui);
				lv_item.setAdapter(tdAdapter);
				layout_tuandui.setVisibility(View.VISIBLE);
				Utility.setListViewHeightBasedOnChildren(lv_item);
			} else if ("getTableFormation".equals(methodName)) {
				// Second stage: hides the waiting panel and writes the layout text to the cache
				// file if the file is not there yet. It then merges layout and values and renders
				// or redirects. An existing file is never rewritten here, so later runs keep using
				// the cached layout.
				isHide = true;
				wait_lay.setVisibility(View.GONE);
				String sstrXMl = (String) connMap.get("connXML");
				TableVersionUtil vUtil = new TableVersionUtil();
				String fileName = "";
				if (IsBaoMing) {
					fileName = "OPID_" + 106;
				} else {
					fileName = "OPID_" + OP_ID;
				}
				String SDCardRoot = "";
				if (SDCardUtil.checkSDCardPresent()) {
					SDCardRoot = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
				}
				File XMLFile = new File(SDCardRoot
						+ MapApps.SD_DOWNLOAD_DATA + fileName);
				if (!XMLFile.exists()) {
					try {
						vUtil.saveTableStr(fileName, sstrXMl);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				list_table = (List<Map<String, Object>>) connMap
						.get("connList");
				// DealData turns list_table and list_value into the ItemBean list. judge later
				// copies each bean's label, value, tblrow, sort, seqid, isUpdate flag and styling
				// out of it.
				DealData.getData(list_table);
				list = DealData.getData_T_V_New(list_table, list_value);
				System.out.println("ccc=====DataDetailPage===list_table===>>>" + String.valueOf(list_table));
				System.out.println("ccc=====DataDetailPage===list_value===>>>" + String.valueOf(list_value));
				// With no items the toast is the only output; the waiting panel is already hidden.
				if (list.size() == 0) {
					Toast.makeText(DataDetailPage.this, "暂无数据", Toast.LENGTH_SHORT).show();
				} else {
					// Registration edit. When IsBaoMing is set and the first list_hiuyixinxi row
					// has a real N_HYBMID, the values and layout go to TableUpdate under OP_ID 106
					// and table TBL_CYHY_BM, and this page closes. The bundle list holds values
					// first and layout second; the adapter's string and URL lists are appended
					// only when adapter is set.
					if (IsBaoMing
							&& (list_hiuyixinxi.get(0).get("N_HYBMID") != null)
							&& !(list_hiuyixinxi.get(0).get("N_HYBMID")
									.equals(""))
							&& !(list_hiuyixinxi.get(0).get("N_HYBMID")
									.equals("null"))) {
						Intent intent13 = new Intent(DataDetailPage.this,
								TableUpdate.class);
						bundle = new Bundle();
						ArrayList bundlelist = new ArrayList();
						bundlelist.add(list_value);
						bundlelist.add(list_table);
						if (adapter != null) {
							bundlelist.add(adapter.getString());
							bundlelist.add(adapter.getURL());
						}
						bundle.putParcelableArrayList("list_map", bundlelist);
						bundle.putString("FID", (String) list_hiuyixinxi.get(0)
								.get("N_HYBMID"));
						bundle.putString("OP_ID", "106");
						bundle.putString("tableName", "TBL_CYHY_BM");
						bundle.putString("layerCode", "false");
						bundle.putString("name", null);
						intent13.putExtras(bundle);
						startActivity(intent13);
						finish();
					} else if (OP_ID == 104 && updateFlag.equals("true")) {
						Intent intent13 = new Intent(DataDetailPage.this,
								TableUpdate.class);
						bundle = new Bundle();
						ArrayList bundlelist = new ArrayList();
						bundlelist.add(list_value);
						bundlelist.add(list_table);
						if (adapter != null) {
							bundlelist.add(adapter.getString());
							bundlelist.add(adapter.getURL());
						}
						bundle.putParcelableArrayList("list_map", bundlelist);
						bundle.putString("FID", FID);
						bundle.putString("OP_ID", "104");
						bundle.putString("tableName", "TBL_CYTZR");
						bundle.putString("layerCode", "false");
						bundle.putString("name", null);
						intent13.putExtras(bundle);
						startActivity(intent13);
						finish();
					} else if (OP_ID == 172 && updateFlag.equals("true")) {
						Intent intent13 = new Intent(DataDetailPage.this,
								TableUpdate.class);
						bundle = new Bundle();
						ArrayList bundlelist = new ArrayList();
						bundlelist.add(list_value);
						bundlelist.add(list_table);
						if (adapter != null) {
							bundlelist.add(adapter.getString());
							bundlelist.add(adapter.getURL());
						}
						bundle.putParcelableArrayList("list_map", bundlelist);
						bundle.putString("FID", FID);
						bundle.putString("OP_ID", "172");
						bundle.putString("tableName", "TBL_ZP_RESUME");
						bundle.putString("layerCode", "false");
						bundle.putString("name", null);
						bundle.putString("TOP_TITLE", "个人信息修改");
						intent13.putExtras(bundle);
						startActivity(intent13);
						finish();
					} else if (OP_ID == 173 && updateFlag.equals("true")) {
						Intent intent13 = new Intent(DataDetailPage.this,
								TableUpdate.class);
						bundle = new Bundle();
						ArrayList bundlelist = new ArrayList();
						bundlelist.add(list_value);
						bundlelist.add(list_table);
						if (adapter != null) {
							bundlelist.add(adapter.getString());
							bundlelist.add(adapter.getURL());
						}
						bundle.putParcelableArrayList("list_map", bundlelist);
						bundle.putString("FID", FID);
						bundle.putString("OP_ID", "173");
						bundle.putString("tableName", "TBL_ZP_PURPOSE");
						bundle.putString("layerCode", "false");
						bundle.putString("name", null);
						bundle.putString("TOP_TITLE", "求职意向修改");
						intent13.putExtras(bundle);
						startActivity(intent13);
						finish();
					} else if (OP_ID == 175 && updateFlag.equals("true")) {
						Intent intent13 = new Intent(DataDetailPage.this,
								TableUpdate.class);
						bundle = new Bundle();
						ArrayList bundlelist = new ArrayList();
						bundlelist.add(list_value);
						bundlelist.add(list_table);
						if (adapter != null) {
							bundlelist.add(adapter.getString());
							bundlelist.add(adapter.getURL());
						}
						bundle.putParcelableArrayList("list_map", bundlelist);
						bundle.putString("FID", FID);
						bundle.putString("OP_ID", "175");
						bundle.putString("tableName",
								"TBL_ZP_EDUCATION_BACKGROUND");
						bundle.putString("layerCode", "false");
						bundle.putString("name", null);
						bundle.putString("TOP_TITLE", "教育经历修改");
						intent13.putExtras(bundle);
						startActivity(intent13);
						finish();
					} else if (OP_ID == 177 && updateFlag.equals("true")) {
						Intent intent13 = new Intent(DataDetailPage.this,
								TableUpdate.class);
						bundle = new Bundle();
						ArrayList bundlelist = new ArrayList();
						bundlelist.add(list_value);
						bundlelist.add(list_table);
						if (adapter != null) {
							bundlelist.add(adapter.getString());
							bundlelist.add(adapter.getURL());
						}
						bundle.putParcelableArrayList("list_map", bundlelist);
						bundle.putString("FID", FID);
						bundle.putString("OP_ID", "177");
						bundle.putString("tableName", "TBL_ZP_SUFFER");

						bundle.putString("layerCode", "false");
						bundle.putString("name", null);
						bundle.putString("TOP_TITLE", "工作经历修改");
						intent13.putExtras(bundle);
						startActivity(intent13);
						finish();
					} else if (OP_ID == 157 && updateFlag.equals("true")) {
						Intent intent13 = new Intent(DataDetailPage.this,
								TableUpdate.class);
						bundle = new Bundle();
						ArrayList bundlelist = new ArrayList();
						bundlelist.add(list_value);
						bundlelist.add(list_table);
						if (adapter != null) {
							bundlelist.add(adapter.getString());
							bundlelist.add(adapter.getURL());
						}
						bundle.putParcelableArrayList("list_map", bundlelist);
						bundle.putString("FID", FID);
						bundle.putString("OP_ID", "157");
						bundle.putString("tableName", "TBL_news");
						bundle.putString("layerCode", "false");
						bundle.putString("name", null);
						bundle.putString("TOP_TITLE", "修改新闻资讯");
						intent13.putExtras(bundle);
						startActivity(intent13);
						finish();
					} else if (OP_ID == 178 && updateFlag.equals("true")) {
						Intent intent13 = new Intent(DataDetailPage.this,
								TableUpdate.class);
						bundle = new Bundle();
						ArrayList bundlelist = new ArrayList();
						bundlelist.add(list_value);
						bundlelist.add(list_table);
						if (adapter != null) {
							bundlelist.add(adapter.getString());
							bundlelist.add(adapter.getURL());
						}
						bundle.putParcelableArrayList("list_map", bundlelist);
						bundle.putString("FID", FID);
						bundle.putString("OP_ID", "178");
						bundle.putString("tableName",
								"TBL_ZP_PROJECT_EXPERIENCE");
						bundle.putString("layerCode", "false");
						bundle.putString("name", null);
						bundle.putString("TOP_TITLE", "项目经验修改");
						intent13.putExtras(bundle);
						startActivity(intent13);
						finish();
					} else if (OP_ID == 188 && updateFlag.equals("true")) {
						Intent intent13 = new Intent(DataDetailPage.this,
								TableUpdate.class);
						bundle = new Bundle();
						ArrayList bundlelist = new ArrayList();
						bundlelist.add(list_value);
						bundlelist.add(list_table);
						if (adapter != null) {
							bundlelist.add(adapter.getString());
							bundlelist.add(adapter.getURL());
						}
						bundle.putParcelableArrayList("list_map", bundlelist);
						bundle.putString("FID", FID);
						bundle.putString("OP_ID", "188");
						bundle.putString("tableName",
								"INI_APPLY_BUSINESSMANAGER");
						bundle.putString("layerCode", "false");
						bundle.putString("name", null);
						bundle.putString("TOP_TITLE",
								StrUtils.getstringtext(DataDetailPage.this,
										R.string.shanghuguanjiaxinxixiugai));
						intent13.putExtras(bundle);
						startActivity(intent13);
						finish();
					} else {
						// 如果tblrow有值按tblrow值分组显示，如果没值按照序号默认显示
						Map<Integer, List<ItemBean>> map = new TreeMap<Integer, List<ItemBean>>();
						List<ItemBean> noRowList = new ArrayList<ItemBean>();
						int maxRow = 0;
						for (int j = 0; j < list.size(); j++) {
							if (list.get(j).getTblrow() != null
									&& !"null".equals(list.get(j).getTblrow())
									&& !"".equals(list.get(j).getTblrow())
									&& !"0".equals(list.get(j).getTblrow())) {
								int tblRow = Integer.parseInt(list.get(j)
										.getTblrow());
								if (maxRow < tblRow) {
									maxRow = tblRow;
								}
								if (map.get(tblRow) == null) {
									List<ItemBean> list_ = new ArrayList<ItemBean>();
									list_.add(list.get(j));
									map.put(tblRow, list_);
								} else {
									List<ItemBean> list_ = map.get(tblRow);
									list_.add(list.get(j));
								}
							} else {
								noRowList.add(list.get(j));
							}
						}
						for (int j = 0; j < noRowList.size(); j++) {
							List<ItemBean> newList = new ArrayList<ItemBean>();
							newList.add(noRowList.get(j));
							map.put(++maxRow, newList);
						}
						// 每行内按sort排序
						Set<Integer> set = map.keySet();
						for (Iterator<Integer> iterator = set.iterator(); iterator
								.hasNext();) {
							Integer key = iterator.next();
							List<ItemBean> list_ = map.get(key);
							// The add and remove pairs swap positions j and k. For [A(5), B(2)],
							// adding A at 1 and removing index 2 gives [A, A]; adding B at 0 and
							// removing index 1 then gives [B, A]. Every sort value must parse as
							// an integer.
							for (int j = 0; j < list_.size() - 1; j++) {
								for (int k = j + 1; k < list_.size(); k++) {
									if (Integer.parseInt(list_.get(j).getSort()) > Integer
											.parseInt(list_.get(k).getSort())) {
										ItemBean item1 = list_.get(j);
										ItemBean item2 = list_.get(k);
										list_.add(k, item1);
										list_.remove(k + 1);
										list_.add(j, item2);
										list_.remove(j + 1);
									}
								}
							}
						}
						// 顶部区域显示的行数
						int rowContrl = 2;
						// rowContrl is the number of leading rows that go to the header; the
						// remaining rows become expanded rows. The showdetailFlag extra cuts the
						// header to one row, hides imagelist and lets coast wrap its content. It
						// also switches the header to picture galleries further down.
						if (getIntent().getStringExtra("showdetailFlag") != null) {
							rowContrl = 1;
							imagelist.setVisibility(View.GONE);
							coast.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
						}
						// The key is first looked for in list_value's string form, so get(0) is
						// only queried when the key appears somewhere. A "true" value starts the
						// page with the collected icon.
						if (list_value.toString().contains("hasCollected")
								&& (list_value.get(0).get("hasCollected")
										.equals("true")))
							collect.setBackgroundResource(R.drawable.collected);
						// OP_IDs 142 and 141 use the second render path below, with a picture
						// pager and one rellay_fangyuan per row. Every other OP_ID uses this path,
						// with one rellay per item.
						if (OP_ID != 142 && OP_ID != 141) {
							int k = 0;
							Set<Integer> set1 = map.keySet();
							for (Iterator<Integer> iterator1 = set1.iterator(); iterator1
									.hasNext();) {
								// 每一行
								Integer key = iterator1.next();
								List<ItemBean> value = map.get(key);
								// Screen density converts dp into pixels for padding; at density
								// 2.0, 7 * scale gives 14 px.
								float scale = getResources()
										.getDisplayMetrics().density;
								if (k < rowContrl) {
									// With the "detial" action the header rows go into an inflated
									// detail layout. An item with isUpdate of zero or more is
									// added only when its seqid is "2", while an item with a
									// negative isUpdate is always added. isUpdate must parse as an
									// integer.
									if (getIntent().getAction() != null
											&& getIntent().getAction().equals(
													"detial")) {
										LinearLayout linear = (LinearLayout) mInflater
												.inflate(R.layout.detail, null);
										for (int i = 0; i < value.size(); i++) {
											if ("2".equals(value.get(i).getSeqid())) {
												shangJiaName = value.get(i)
														.getCname_value();
											}
											TextView text = new TextView(
													DataDetailPage.this);
											text.setLayoutParams(new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.WRAP_CONTENT,
													LinearLayout.LayoutParams.WRAP_CONTENT));
											text.setGravity(Gravity.LEFT);
											// judge() refreshes the column fields, SW_STYLE, direction and sb
											// for item i. fill() depends on all of them.
											judge(i, value);
											fill(text, columnLabel, columnValue, showColumnNameFlag, textColor, leftAttachInfo, rightAttachInfo,
													boldFlag, fontSize);
											// The first header row gets larger black text, and
											// later header rows get a small indent instead.
											if (k == 0) {
												text.setTextSize(18);
												text.setTextColor(android.graphics.Color.BLACK);
												text.setPadding(
														(int) (3 * scale),
														(int) (5 * scale),
														(int) (5 * scale),
														(int) (10 * scale));
											} else {
												text.setPadding(
														(int) (7 * scale),
														(int) (0 * scale),
														(int) (5 * scale),
														(int) (0 * scale));
											}

											text.setSingleLine(false);

											if (Integer.parseInt(value.get(i)
													.getIsUpdate()) >= 0) {
												if ("2".equals(value.get(i)
														.getSeqid())) {
													linear.addView(text);
												}
											} else {
												linear.addView(text);
											}

										}
										// FORMERPICNAME is split on "###" keeping trailing
										// empties, then empty entries are dropped, so
										// "a.jpg###b.jpg###" gives two URLs. A value without "###"
										// yields no pictures at all. Entries here keep any "@"
										// suffix as it is.
										if (getIntent().getStringExtra(
												"showdetailFlag") != null) {
											MyGallery mGallery = new MyGallery(
													DataDetailPage.this);

											ArrayList<String> picUrls = new ArrayList<String>();
											String s = (String) list_value.get(
													0).get("PICNAME");

											String picPath_big = (String) list_value
													.get(0).get("FORMERPICNAME");
											String[] picArray = null;
											if (picPath_big != null
													&& !"".equals(picPath_big
															.trim())) {
												if (picPath_big
														.contains("###")) {
													picArray = picPath_big
															.split("###",
																	-1);
												} else {
													picArray = new String[0];
												}
											} else
												picArray = new String[0];
											for (int l = 0; l < picArray.length; l++) {
												String picStr = picArray[l];
												if (picArray[l] != null
														&& !"".equals(picStr)) {
													picUrls.add(picStr);
												}
											}
											GoodsGalleryAdapter gga = new GoodsGalleryAdapter(
													DataDetailPage.this,
													picUrls);

											mGallery.setAdapter(gga);
											mGallery.setLayoutParams(new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.FILL_PARENT,
													LinearLayout.LayoutParams.WRAP_CONTENT));
											mGallery.setSpacing(6);
											coast.addView(mGallery);
										}
										coast.addView(linear);
									} else {
										for (int i = 0; i < value.size(); i++) {
											if ("2".equals(value.get(i).getSeqid())) {
												shangJiaName = value.get(i)
														.getCname_value();
											}
											// 默认TextView都是 1行或者多行 wrap_content
											TextView text = new TextView(
													DataDetailPage.this);
											text.setLayoutParams(new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.WRAP_CONTENT,
													LinearLayout.LayoutParams.WRAP_CONTENT));
											text.setGravity(Gravity.LEFT);
											judge(i, value);
											fill(text, columnLabel, columnValue, showColumnNameFlag, textColor, leftAttachInfo, rightAttachInfo, boldFlag,
													fontSize);
											if (k == 0) {
												name1.setVisibility(View.VISIBLE);
												name1.setGravity(Gravity.LEFT);
												fill(name1, columnLabel, columnValue, showColumnNameFlag, textColor, leftAttachInfo, rightAttachInfo,
														boldFlag, fontSize);
												name1.setTextSize(20);
												name1.setTextColor(android.graphics.Color.BLACK);
												name1.setPadding(
														(int) (5 * scale) + 10,
														2,
														(int) (5 * scale + 10),
														(int) (10 * scale));

												name1.setSingleLine(false);
											} else {
												text.setPadding((int) (7 * scale),
														(int) (0 * scale),
														(int) (5 * scale),
														(int) (0 * scale));
											}
											text.setSingleLine(false);
											name1.setText(text.getText());
										}
										// FORMERPICNAME entries here have the form url@group,
										// joined with "###". Groups keep first-seen order through
										// the LinkedHashSet, and each becomes a captioned
										// horizontal strip, so "a@X###b@Y###c@X" gives X with a
										// and c, then Y with b. Every entry must contain "@",
										// since the grouping loop reads index 1 of each split
										// entry.
										if (getIntent().getStringExtra(
												"showdetailFlag") != null) {
											String picPath_big = (String) list_value
													.get(0).get("FORMERPICNAME");
											if (StrUtils.isNotNull(picPath_big)) {

												final ArrayList<ImageBean> dataBean = new ArrayList<ImageBean>();
												ArrayList<String[]> arrayList = new ArrayList<String[]>();
												String[] values = picPath_big
														.split("###");
												Set<String> namekeys = new LinkedHashSet<String>();
												for (String string : values) {
													String[] split = string
															.split("@", -1);
													arrayList.add(split);
													if (split.length >= 2) {
														namekeys.add(split[1]);
													}
												}
												// 按图片分组名称归类
												int i = 0;
												String[] arrayKeys = new String[namekeys
														.size()];
												for (String string : namekeys) {
													arrayKeys[i++] = string;
												}
												for (int j = 0; j < arrayKeys.length; j++) {
													ArrayList<String> picUrls = new ArrayList<String>();
													for (int x = 0; x < arrayList
															.size(); x++) {
														if (arrayList.get(x)[1]
																.equals(arrayKeys[j])) {
															picUrls.add(arrayList
																	.get(x)[0]);
														}
													}
													dataBean.add(new ImageBean(
															arrayKeys[j],
															picUrls));
												}
												for (int j = 0; j < dataBean
														.size(); j++) {
													// Square thumbnails half the screen wide less 50 px,
													// with a 10 px gap; on a 1080 px screen each one is
													// 490 px.
													android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
															width / 2 - 50,
															width / 2 - 50);
													lp.rightMargin = 10;
													HorizontalScrollView hsv = new HorizontalScrollView(
															DataDetailPage.this);
													LinearLayout hsv_ll = new LinearLayout(
															DataDetailPage.this);
													hsv_ll.setOrientation(LinearLayout.HORIZONTAL);
													for (int l = 0; l < dataBean
															.get(j).getPicUrls()
															.size(); l++) {
														ImageView iv = new ImageView(
																DataDetailPage.this);
														iv.setLayoutParams(lp);
														ImgUtil.img(
																dataBean.get(j)
																		.getPicUrls()
																		.get(l),
																iv);
														hsv_ll.addView(iv);
													}
													hsv.addView(hsv_ll);
													LinearLayout ll = new LinearLayout(
															DataDetailPage.this);

													ll.setOrientation(LinearLayout.VERTICAL);
													ll.setLayoutParams(new LinearLayout.LayoutParams(
															LinearLayout.LayoutParams.FILL_PARENT,
															LinearLayout.LayoutParams.WRAP_CONTENT));
													TextView tv = new TextView(
															DataDetailPage.this);
													tv.setLayoutParams(new LinearLayout.LayoutParams(
															LinearLayout.LayoutParams.FILL_PARENT,
															LinearLayout.LayoutParams.WRAP_CONTENT));
													// Groups with a screen of their own open
													// GoodsDetailsActivity with this record's OP_ID and
													// FID and a V_HYYCTP value that differs per group.
													// The 介绍图片 group of OP_ID 105 also passes a jiesao
													// extra.
													if (dataBean.get(j)
															.getName()
															.equals("会议嘉宾")) {
														hsv_ll.setOnClickListener(new OnClickListener() {

															@Override
															public void onClick(
																	View arg0) {
																Intent intent1 = new Intent(
																		DataDetailPage.this,
																		GoodsDetailsActivity.class);
																intent1.putExtra(
																		"OP_ID",
																		OP_ID
																				+ "");
																intent1.putExtra(
																		"V_HYYCTP",
																		"V_HYJBTP");
																intent1.putExtra(
																		"FID",
																		FID);
																startActivity(intent1);
															}
														});
													}
													if (dataBean.get(j)
															.getName()
															.equals("会议议程")) {
														hsv_ll.setOnClickListener(new OnClickListener() {

															@Override
															public void onClick(
																	View arg0) {
																Intent intent1 = new Intent(
																		DataDetailPage.this,
																		GoodsDetailsActivity.class);
																intent1.putExtra(
																		"OP_ID",
																		OP_ID
																				+ "");
																intent1.putExtra(
																		"V_HYYCTP",
																		"V_HYYCTP");
																intent1.putExtra(
																		"FID",
																		FID);
																startActivity(intent1);
															}
														});
													}
													if ((OP_ID == 101)
															&& (dataBean
																	.get(j)
																	.getName()
																	.equals("介绍图片"))) {
														hsv_ll.setOnClickListener(new OnClickListener() {

															@Override
															public void onClick(
																	View arg0) {
																Intent intent1 = new Intent(
																		DataDetailPage.this,
																		GoodsDetailsActivity.class);
																intent1.putExtra(
																		"OP_ID",
																		OP_ID
																				+ "");
																intent1.putExtra(
																		"V_HYYCTP",
																		"V_XMTP");
																intent1.putExtra(
																		"FID",
																		FID);
																startActivity(intent1);
															}
														});
													}
													if ((OP_ID == 105)
															&& (dataBean
																	.get(j)
																	.getName()
																	.equals("介绍图片"))) {
														hsv_ll.setOnClickListener(new OnClickListener() {

															@Override
															public void onClick(
																	View arg0) {
																Intent intent1 = new Intent(
																		DataDetailPage.this,
																		GoodsDetailsActivity.class);
																intent1.putExtra(
																		"OP_ID",
																		OP_ID
																				+ "");
																intent1.putExtra(
																		"V_HYYCTP",
																		"V_JSTP");
																intent1.putExtra(
																		"jiesao",
																		"介绍");
																intent1.putExtra(
																		"FID",
																		FID);
																startActivity(intent1);
															}
														});
													}
													// Groups without a screen of their own open the
													// full-screen viewer with the pictures of every group,
													// flattened in group order, starting at position "0".
													String groupName = dataBean.get(j).getName();
													if (!groupName.equals("会议嘉宾")
															&& !groupName.equals("会议议程")
															&& !((OP_ID == 101 || OP_ID == 105) && groupName
																	.equals("介绍图片"))) {
													hsv_ll.setOnClickListener(new OnClickListener() {
														@Override
														public void onClick(
																View arg0) {
															Intent in_pic = new Intent(
																	DataDetailPage.this,
																	ViewPagerActivity.class);
															Bundle bu = new Bundle();
															List<String> picUrls = new ArrayList<String>();
															for (int m = 0; m < dataBean
																	.size(); m++) {
																for (int n = 0; n < dataBean
																		.get(m)
																		.getPicUrls()
																		.size(); n++) {
																	picUrls.add(dataBean
																			.get(m)
																			.getPicUrls()
																			.get(n));
																}
															}
															ArrayList arr = new ArrayList();
															arr.add(picUrls);
															bu.putParcelableArrayList(
																	"listBigImgUrl",
																	arr);
															bu.putString(
																	"position",
																	"0");
															in_pic.putExtras(bu);
															startActivity(in_pic);
														}
													});
													}
													tv.setText(dataBean.get(j)
															.getName());
													tv.setTextSize(14);

													ll.addView(tv);
													ll.addView(hsv);
													coast.addView(ll);
												}
											}
										}
									}
								} else if (k >= rowContrl)// 展开部分的详情
								{
									// Each item with a real value gets its own inflated rellay.
									// seqid 59 embeds a web page, and 65 and 68 go into the shared
									// price layout. Any other item becomes a text line placed left
									// or right according to direction.
									for (int i = 0; i < value.size(); i++) {
										if ("2".equals(value.get(i).getSeqid())) {
											shangJiaName = value.get(i)
													.getCname_value();
										}
										judge(i, value);

										if ("请选择".equals(columnValue) || "".equals(columnValue)
												|| "null".equals(columnValue)
												|| columnValue == null
												|| "15".equals(seqid)) {
										} else {
											RelativeLayout rellay = (RelativeLayout) mInflater
													.inflate(R.layout.rellay,
															null);
											content = (LinearLayout) findViewById(R.id.content);
											if (getIntent().getAction() != null
													&& getIntent().getAction()
															.equals("detial")) {
												if (!value.get(i)
														.getIsUpdate()
														.equals("1")) {
													rellay.setPadding(10, 8,
															10, 8);
												} else {
													rellay.setPadding(0, 0, 0,
															0);
												}
											} else {

												rellay.setPadding(20, 3, 10, 3);
											}
											front = (ImageView) rellay
													.findViewById(R.id.front);
											left = (LinearLayout) rellay
													.findViewById(R.id.left);

											right = (LinearLayout) rellay
													.findViewById(R.id.right);
											imageview = (ImageView) rellay
													.findViewById(R.id.imageview);
											// telStr gets one "seqid:value;" entry for this item
											// only, so the row's click handler acts on just this
											// field.
											String telStr = "";

											// seqid 59 embeds a WebView with JavaScript and zoom
											// enabled. It loads the xiangqing.jsp page under
											// MapApps.XIANGMU for this FID and OP_ID.
											if (value.get(i).getSeqid().equals(
													"59")) {
												// H5页面
												LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
														DataDetailPage.this.getBaseContext()).inflate(R.layout.webview,
														null);

												WebView wvRef = (WebView) linearLayout.findViewById(R.id.webView);
												wvRef.getSettings().setJavaScriptEnabled(true);
												if ("app.host.example" != null
														&& !"".equals("app.host.example".trim())) {
													wvRef.loadUrl("http://app.host.example/" + MapApps.XIANGMU + "/xiangqing.jsp?pkId=" + FID + "&opId=" + OP_ID);
												} else {
													String ipStr = DataDetailPage.this.getSharedPreferences("IP_Info", MODE_PRIVATE).getString("ip_used", "");
													if (ipStr != null && !"".equals(ipStr) && !"null".equals(ipStr)) {
														String ipStr2 = ipStr.substring(0, ipStr.length() - 1);
														wvRef.loadUrl("http://" + ipStr2 + "/" + MapApps.XIANGMU + "/xiangqing.jsp?pkId=" + FID + "&opId=" + OP_ID);
													}
												}
												wvRef.getSettings().setSupportZoom(true);
												wvRef.getSettings().setBuiltInZoomControls(true);
												wvRef.getSettings().setUseWideViewPort(true);
												left.addView(linearLayout);
											} else if (value.get(i).getSeqid()
													.equals("65")) {
												// 原价
												yuanjia = (TextView) sheng_lay
														.findViewById(R.id.yuanjia);
												yuanjia_value = (TextView) sheng_lay
														.findViewById(R.id.yuanjia_value);
												left.addView(sheng_lay);
												fill(yuanjia_value, columnLabel, columnValue, showColumnNameFlag,
														textColor, leftAttachInfo, rightAttachInfo, boldFlag, fontSize);
											} else if (value.get(i).getSeqid()
													.equals("68")) {
												// 售价
												shengjia = (TextView) sheng_lay
														.findViewById(R.id.shengjia);
												// The sale price shares sheng_lay with the original
												// price. It is only made visible and filled here,
												// without adding the layout again.
												shengjia.setVisibility(View.VISIBLE);
												fill(shengjia, columnLabel, columnValue, showColumnNameFlag, textColor,
														leftAttachInfo, rightAttachInfo, boldFlag, fontSize);
											} else {
												TextView text = new TextView(
														DataDetailPage.this);
												text.setLayoutParams(new LinearLayout.LayoutParams(
														LinearLayout.LayoutParams.WRAP_CONTENT,
														LinearLayout.LayoutParams.WRAP_CONTENT));
												text.setGravity(Gravity.LEFT);
												text.setTextColor(android.graphics.Color.BLACK);
												// Text lines are single-line with an ellipsis at the
												// end, except seqid 0, whose text may wrap.
												if (!"0".equals(value.get(i)
														.getSeqid())
														&& !"59".equals(value
																.get(i)
																.getSeqid())) {
													// 单行显示，超出部分省略
													text.setSingleLine(true);
													text.setEllipsize(TextUtils.TruncateAt.END);

												}
												// Items flagged isUpdate "1" are neither filled nor
												// added, so their row holds no text.
												if (!value.get(i)
														.getIsUpdate()
														.equals("1")) {
													fill(text, columnLabel, columnValue, showColumnNameFlag, textColor,
															leftAttachInfo, rightAttachInfo, boldFlag, fontSize);
												}
												// A "right" item hides the left column and the front
												// icon and goes into the right column instead.
												if (direction.equals("left")) // 0
																				// 标志左边，1
																				// 右边
												{

													if (!value.get(i)
															.getIsUpdate()
															.equals("1")) {
														left.addView(text);
													}
												} else if (direction
														.equals("right")) {
													left.setVisibility(View.GONE);
													front
															.setVisibility(View.GONE);
													right
															.setVisibility(View.VISIBLE);
													if (!value.get(i)
															.getIsUpdate()
															.equals("1")) {
														right.addView(text);
													}
												}
											}

											// The row's image icon stays only for seqid 40, 41 and
											// 57.
											if ("41".equals(value.get(i)
													.getSeqid())
													|| "57"
															.equals(value
																	.get(i)
																	.getSeqid())
													|| "40"
															.equals(value
																	.get(i)
																	.getSeqid())) {

											} else {
												imageview
														.setVisibility(View.GONE);
											}

											telStr += value.get(i)
													.getSeqid()
													+ ":"
													+ value.get(i)
															.getCname_value()
													+ ";";
											// When the row is tapped, click() parses telStr: 41
											// and 57 dial, 40 opens the map and 78 opens
											// GoodsDetailsActivity. Other seqids do nothing.
											click(rellay, telStr);
											content.addView(rellay);
										}
									}
								}
								k++;
							}
						} else {
							// Render path for OP_IDs 141 and 142. Header rows carry the picture
							// pager and plain text lines, and each expanded row becomes one
							// rellay_fangyuan that collects all of the row's items.
							Set<Integer> set1 = map.keySet();
							int k = 0;
							for (Iterator<Integer> iterator1 = set1.iterator(); iterator1
									.hasNext();) {
								Integer key = iterator1.next();
								List<ItemBean> value = map.get(key);
								float scale = getResources()
										.getDisplayMetrics().density;
								if (k < rowContrl) {
									int i = 0;
									if (getIntent().getAction() != null
											&& getIntent().getAction().equals(
													"detial")) {
										LinearLayout linear = (LinearLayout) mInflater
												.inflate(R.layout.detail, null);
										for (i = 0; i < value.size(); i++) {
											if ("2".equals(value.get(i).getSeqid())) {
												shangJiaName = value.get(i)
														.getCname_value();
											}
											TextView text = new TextView(
													DataDetailPage.this);
											text.setLayoutParams(new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.WRAP_CONTENT,
													LinearLayout.LayoutParams.WRAP_CONTENT));
											text.setGravity(Gravity.LEFT);
											judge(i, value);
											// 画廊下面数据的字体样式
											fill(text, columnLabel, columnValue, showColumnNameFlag, textColor, leftAttachInfo, rightAttachInfo,
													boldFlag, fontSize);
											if (k == 0) {
												text.setTextSize(18);
												text.setTextColor(android.graphics.Color.BLACK);
												text.setPadding(
														(int) (3 * scale),
														(int) (5 * scale),
														(int) (5 * scale),
														(int) (10 * scale));
											} else {
												text.setPadding(
														(int) (7 * scale),
														(int) (0 * scale),
														(int) (5 * scale),
														(int) (0 * scale));
											}
											text.setSingleLine(false);
											if (Integer.parseInt(value.get(i)
													.getIsUpdate()) >= 0) {
												if ("2".equals(value.get(i)
														.getSeqid())) {
													linear.addView(text);
												}
											} else {
												linear.addView(text);
											}
										}
										if (getIntent().getStringExtra(
												"showdetailFlag") != null) {
											MyGallery mGallery = new MyGallery(
													DataDetailPage.this);

											ArrayList<String> picUrls = new ArrayList<String>();
											String s = (String) list_value.get(
													0).get("PICNAME");
											String picPath_big = (String) list_value
													.get(0).get("FORMERPICNAME");
											String[] picArray = null;
											if (picPath_big != null
													&& !"".equals(picPath_big
															.trim())) {
												if (picPath_big
														.contains("###")) {
													picArray = picPath_big
															.split("###",
																	-1);
												} else {
													picArray = new String[0];
												}
											} else
												picArray = new String[0];
											for (int l = 0; l < picArray.length; l++) {
												String picStr = picArray[l];
												if (picArray[l] != null
														&& !"".equals(picStr)) {
													picUrls.add(picStr);
												}
											}
											GoodsGalleryAdapter gga = new GoodsGalleryAdapter(
													DataDetailPage.this,
													picUrls);
											mGallery.setAdapter(gga);
											mGallery.setLayoutParams(new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.FILL_PARENT,
													LinearLayout.LayoutParams.WRAP_CONTENT));
											mGallery.setSpacing(6);
											coast.addView(mGallery);
										}
										coast.addView(linear);
									} else
										// 默认方式展示，详情的第一屏展示
									{
										// FORMERPICNAME is split as in the galleries above, but
										// the URLs go into the picUrls field, which the yueding
										// button later passes on.
										String s = (String) list_value.get(0)
												.get("PICNAME");
										String picPath_big = (String) list_value
												.get(0).get("FORMERPICNAME");
										String[] picArray = null;
										if (picPath_big != null
												&& !"".equals(picPath_big
														.trim())) {
											if (picPath_big
													.contains("###")) {
												picArray = picPath_big.split(
														"###", -1);
											} else {
												picArray = new String[0];
											}
										} else
											picArray = new String[0];
										for (int l = 0; l < picArray.length; l++) {
											String picStr = picArray[l];
											if (picArray[l] != null
													&& !"".equals(picStr)) {
												picUrls.add(picStr);
											}
										}
										rel_fangyaun.setVisibility(View.VISIBLE);
										// Without pictures the placeholder is sized to a (width -
										// GAP) square. With pictures a ViewPager of that height
										// replaces it.
										if (picUrls.size() == 0) {
											// 没有图片时显示默认图片
											iv_fl.getLayoutParams().height = width
													- GAP;
											iv_fl.getLayoutParams().width = width
													- GAP;
										} else {
											// 有图显示ViewPager
											iv_fl.setVisibility(View.GONE);
											fyyd_vp = new ViewPager(
													DataDetailPage.this);

											fl_tpfangyuan
													.setVisibility(View.VISIBLE);
											fyyd_vp
													.setLayoutParams(new ViewGroup.LayoutParams(
															ViewGroup.LayoutParams.FILL_PARENT,
															width - GAP));
											adapter_fangyuan = new FangYuanVPAdpter(
													picUrls,
													DataDetailPage.this);
											fl_tpfangyuan.addView(fyyd_vp);
											fl_tpfangyuan.getLayoutParams().height = width
													- GAP;
											fyyd_vp.setAdapter(adapter_fangyuan);
										}
										// Only the first header row is filled, so text in the
										// other header rows stays empty. A line is added to
										// content only when its text is non-null and not equal to
										// "" or "null".
										for (i = 0; i < value.size(); i++) {
											if ("2".equals(value.get(i).getSeqid())) {
												shangJiaName = value.get(i)
														.getCname_value();
											}
											TextView text = new TextView(
													DataDetailPage.this);
											text.setLayoutParams(new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.WRAP_CONTENT,
													LinearLayout.LayoutParams.WRAP_CONTENT));
											text.setGravity(Gravity.LEFT);
											text.setPadding(20, 0, 0, 0);
											judge(i, value);
											if (k == 0) {
												fill(text, columnLabel, columnValue, showColumnNameFlag, textColor, leftAttachInfo,
														rightAttachInfo, boldFlag, fontSize);
											} else {
												text.setPadding(
														(int) (7 * scale),
														(int) (0 * scale),
														(int) (5 * scale),
														(int) (0 * scale));
											}
											text.setSingleLine(false);
											// 有值才显示
											if (text.getText() != null
													&& !text.getText().equals(
															"")
													&& !text.getText().equals(
															"null")) {
												content = (LinearLayout) findViewById(R.id.content);
												content.addView(text);
											}
										}
									}
								}
								else if (k >= rowContrl) {
									RelativeLayout rellay = (RelativeLayout) mInflater
											.inflate(R.layout.rellay_fangyuan,
													null);
									content = (LinearLayout) findViewById(R.id.content);
									String telStr = "";
									for (int i = 0; i < value.size(); i++) {
										if ("2".equals(value.get(i).getSeqid())) {
											shangJiaName = value.get(i)
													.getCname_value();
										}
										judge(i, value);

										if ("请选择".equals(columnValue) || "".equals(columnValue)
												|| "null".equals(columnValue)
												|| columnValue == null
												|| "15".equals(seqid)) {
										} else {
											if (getIntent().getAction() != null
													&& getIntent().getAction()
															.equals("detial")) {
												if (!value.get(i)
														.getIsUpdate()
														.equals("1")) {
													rellay.setPadding(10, 8,
															10, 8);
												} else {
													rellay.setPadding(0, 0, 0,
															0);
												}
											} else {
												rellay.setPadding(20, 3, 10, 3);
											}
											front = (ImageView) rellay
													.findViewById(R.id.front);
											left = (LinearLayout) rellay
													.findViewById(R.id.left);
											right = (LinearLayout) rellay
													.findViewById(R.id.right);
											imageview = (ImageView) rellay
													.findViewById(R.id.imageview);
											iv_dizhi = (ImageView) rellay
													.findViewById(R.id.iv_dizhi);
											iv_dianhua = (ImageView) rellay
													.findViewById(R.id.iv_dianhua);

											if (value.get(i).getSeqid().equals(
													"59")) {
												// H5页面
												LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
														DataDetailPage.this.getBaseContext()).inflate(R.layout.webview,
														null);
												WebView wvRef = (WebView) linearLayout.findViewById(R.id.webView);
												wvRef.getSettings().setJavaScriptEnabled(true);
												if ("app.host.example" != null
														&& !"".equals("app.host.example".trim())) {
													wvRef.loadUrl("http://app.host.example/" + MapApps.XIANGMU + "/xiangqing.jsp?pkId=" + FID + "&opId=" + OP_ID);
												} else {
													String ipStr = DataDetailPage.this.getSharedPreferences("IP_Info", MODE_PRIVATE).getString("ip_used", "");
													if (ipStr != null && !"".equals(ipStr) && !"null".equals(ipStr)) {
														String ipStr2 = ipStr.substring(0, ipStr.length() - 1);
														wvRef.loadUrl("http://" + ipStr2 + "/" + MapApps.XIANGMU + "/xiangqing.jsp?pkId=" + FID + "&opId=" + OP_ID);
													}
												}
												wvRef.getSettings().setSupportZoom(true);
												wvRef.getSettings().setBuiltInZoomControls(true);
												wvRef.getSettings().setUseWideViewPort(true);
												left.addView(linearLayout);
											} else if (value.get(i).getSeqid()
													.equals("65")) {
												// 原价
												yuanjia = (TextView) sheng_lay
														.findViewById(R.id.yuanjia);
												yuanjia_value = (TextView) sheng_lay
														.findViewById(R.id.yuanjia_value);
												left.addView(sheng_lay);
												fill(yuanjia_value, columnLabel, columnValue, showColumnNameFlag,
														textColor, leftAttachInfo, rightAttachInfo, boldFlag, fontSize);
											} else if (value.get(i).getSeqid()
													.equals("68")) {
												// 售价
												shengjia = (TextView) sheng_lay
														.findViewById(R.id.shengjia);
												shengjia.setVisibility(View.VISIBLE);
												fill(shengjia, columnLabel, columnValue, showColumnNameFlag, textColor,
														leftAttachInfo, rightAttachInfo, boldFlag, fontSize);
											} else if (value.get(i).getSeqid()
													.equals("42")) {
												// 租金：货币单位 + 金额 + "/" + 租期单位
												if (list_value.toString()
														.contains("N_MONETARYID")
														&& list_value
																.toString()
																.contains(
																		"N_LEASETYPEID")) {
													// Rent line for seqid 42. The currency and
													// lease-type values are split on "#" and only their
													// first part is used, with "请选择" replaced by ¥ and
													// 月. fill writes the text first, and the part after
													// its first ":" is the amount. With the column name
													// shown, "Rent: 3000", currency "请选择#0" and lease
													// "季#3" give "¥ 3000/季". The filled text must
													// contain ":", or fanjias[1] throws.
													String n_monet = list_value
															.get(0)
															.get("N_MONETARYID")
															.toString();
													String[] n_monets = n_monet
															.split("#");
													String n_leaset = list_value
															.get(0)
															.get(
																	"N_LEASETYPEID")
															.toString();
													String[] n_leasets = n_leaset
															.split("#");
													fill(
															home_shuxing_fangyuan,
															columnLabel, columnValue, showColumnNameFlag, textColor, leftAttachInfo,
															rightAttachInfo, boldFlag, fontSize);
													String fanjia = home_shuxing_fangyuan
															.getText()
															.toString();
													String[] fanjias = fanjia
															.split(":");
													if (n_monets[0]
															.equals("请选择")) {
														n_monet = "¥";
													} else {
														n_monet = n_monets[0];
													}
													if (n_leasets[0]
															.equals("请选择")) {
														n_leaset = "月";
													} else {
														n_leaset = n_leasets[0];
													}
													String rentText = n_monet
															+ fanjias[1] + "/"
															+ n_leaset;
													home_shuxing_fangyuan
															.setText(rentText);
												}
											} else {
												TextView text = new TextView(
														DataDetailPage.this);
												text.setLayoutParams(new LinearLayout.LayoutParams(
														LinearLayout.LayoutParams.WRAP_CONTENT,
														LinearLayout.LayoutParams.WRAP_CONTENT));
												text.setGravity(Gravity.LEFT);
												text.setTextColor(android.graphics.Color.BLACK);
												text.setPadding(0, 0, 10, 0);
												if (!"0".equals(value.get(i)
														.getSeqid())
														&& !"59".equals(value
																.get(i)
																.getSeqid())) {
													text.setSingleLine(true);
													text
															.setEllipsize(TextUtils.TruncateAt.END);
												}
												if (!value.get(i)
														.getIsUpdate()
														.equals("1")) {
													fill(text, columnLabel, columnValue, showColumnNameFlag, textColor,
															leftAttachInfo, rightAttachInfo, boldFlag, fontSize);
												}
												// 不显示第35行
												if (!(value.get(i).getTblrow()
														.equals("35"))) {
													if (direction.equals("left")) // 0
																					// 标志左边，1
																					// 右边
													{
														if (!value.get(i)
																.getIsUpdate()
																.equals("1")) {
															left.addView(text);
														}
													} else if (direction
															.equals("right")) {
														left
																.setVisibility(View.GONE);
														front
																.setVisibility(View.GONE);
														right
																.setVisibility(View.VISIBLE);
														if (!value.get(i)
																.getIsUpdate()
																.equals("1")) {
															right.addView(text);
														}
													}
												}
											}
											if ("41".equals(value.get(i)
													.getSeqid())
													|| "57".equals(value.get(i)
															.getSeqid())
													|| "40".equals(value
															.get(i)
															.getSeqid())) {
											} else {
												imageview
														.setVisibility(View.GONE);
											}
											// This must follow the hiding step above, because
											// seqid 78 rows get their image icon back only after
											// the general rule has hidden it.
											if ("78".equals(value.get(i)
													.getSeqid())) {
												imageview
														.setVisibility(View.VISIBLE);
											}
											// The row's iv_dianhua icon shows for seqid 41 and its
											// iv_dizhi icon for seqid 40.
											if ("41".equals(value.get(i)
													.getSeqid()))
												iv_dianhua
														.setVisibility(View.VISIBLE);
											if ("40".equals(value.get(i)
													.getSeqid()))
												iv_dizhi
														.setVisibility(View.VISIBLE);
											// Only seqid 40, 41, 57 and 78 enter telStr, as these
											// are the fields click() acts on. Their "seqid:value;"
											// entries build up across the row's items.
											if ("40".equals(value.get(i)
													.getSeqid())
													|| "41".equals(value.get(i)
															.getSeqid())
													|| "57".equals(value.get(i)
															.getSeqid())
													|| "78".equals(value.get(i)
															.getSeqid())) {
												telStr += value.get(i)
														.getSeqid()
														+ ":"
														+ value.get(i)
																.getCname_value()
														+ ";";
											}
											// click() is called for every shown item and replaces
											// the listener each time. The listener left after the
											// loop therefore holds the telStr of all the row's
											// tappable items.
											click(rellay, telStr);
											if (IsType
													&& collegeID != null
													&& !collegeID.equals("")
													&& !collegeID
															.equals("null")) {
												// The nearby-school link is built once, on the
												// first expanded row (k == rowContrl). IsType then
												// blocks it for the rest of the page. It is shown
												// only when collegename has a value.
												if (k == rowContrl) {
													IsType = false;
													LinearLayout collegeRow = new LinearLayout(
															context);
													collegeRow.setLayoutParams(new LinearLayout.LayoutParams(
															LinearLayout.LayoutParams.FILL_PARENT,
															LinearLayout.LayoutParams.WRAP_CONTENT));
													collegeRow.setOrientation(LinearLayout.HORIZONTAL);
													ImageView arrowIcon = new ImageView(
															context);
													LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
															LinearLayout.LayoutParams.WRAP_CONTENT, 25);
													lp.gravity = Gravity.CENTER_VERTICAL;
													arrowIcon
															.setLayoutParams(lp);
													arrowIcon
															.setImageResource(R.drawable.gengduo_tiao);
													TextView text_daxue = new TextView(
															DataDetailPage.this);
													text_daxue
															.setLayoutParams(new LinearLayout.LayoutParams(
																	LinearLayout.LayoutParams.WRAP_CONTENT,
																	LinearLayout.LayoutParams.WRAP_CONTENT));
													text_daxue
															.setGravity(Gravity.LEFT);
													text_daxue.setTextSize(15);
													text_daxue.setPadding(20, 0,
															0, 0);
													if (collegename != null
															&& !collegename
																	.equals("")
															&& !collegename
																	.equals("null")) {
														text_daxue
																.setText("周边学校: "
																		+ collegename);
														collegeRow
																.addView(text_daxue);
														collegeRow.addView(arrowIcon);
														content.addView(collegeRow);
													}
													collegeRow
															.setOnClickListener(new OnClickListener() {

																@Override
																public void onClick(
																		View arg0) {
																	Intent intent1 = new Intent(
																			DataDetailPage.this,
																			GoodsDetailsActivity.class);
																	intent1
																			.putExtra(
																					"OP_ID",
																					"141");
																	intent1
																			.putExtra(
																					"V_HYYCTP",
																					"V_INTRO");
																	intent1
																			.putExtra(
																					"FID",
																					collegeID);

																	startActivity(intent1);
																}
															});
												}
											}
										}
									}
									content.addView(rellay);
								}
								k++;
							}
						}
					}
				}
			} else if ("addCollections".equals(methodName)) {
				// The same addCollections request answers with either insertSuccess or
				// deleteSuccess, so one button both adds and removes, and the icon follows the
				// answer. Other status values change nothing.
				list_collection = (List<Map<String, Object>>) connMap
						.get("connList");
				if (list_collection != null && !list_collection.equals("")
						&& !list_collection.equals("null")) {
					if (list_collection.get(0).get("status").equals(
							"insertSuccess")) {
						Toast.makeText(DataDetailPage.this, "关注成功！", 1000)
								.show();
						collect.setBackgroundResource(R.drawable.collected);
					} else if (list_collection.get(0).get("status").equals(
							"deleteSuccess")) {
						Toast.makeText(DataDetailPage.this, "取消关注成功！", 1000)
								.show();
						collect.setBackgroundResource(R.drawable.collect);
					}
				}
			} else if ("getManagerMsg".equals(methodName)) {
				// Manager application status from the first row. N_SQZTID "2" and "4" also show
				// the edit button, while "3" only sets the confirmation text.
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("==========list==>>>>" + list);

				if (list != null) {
					Map<String, String> bean = list.get(0);
					String N_SQZTID = bean.get("N_SQZTID");
					String V_SHSBYY = bean.get("V_SHSBYY");
					if (StrUtils.isNotNull(N_SQZTID)) {
						tv_shgjshzt.setVisibility(View.VISIBLE);
						if (N_SQZTID.equals("2")) {// 提交申请的
							maintop_btn_right.setVisibility(View.VISIBLE);
							tv_shgjshzt.setText("您的商户管家信息正在等待审核中");
						} else if (N_SQZTID.equals("3")) {// 审核通过
							tv_shgjshzt.setText("您已经正式成为商户管家");
						} else if (N_SQZTID.equals("4")) {// 审核未通过
							maintop_btn_right.setVisibility(View.VISIBLE);
							tv_shgjshzt.setText("您的商户管家信息未通过审核,原因:" + V_SHSBYY);
						}
					}
				}
			} else if ("getDetailInformation".equals(methodName)) {
				// Edit flow: getData lands here and sets updateFlag, so the next getTableFormation
				// result redirects to TableUpdate; the values are also mirrored into list_map. The
				// layout task below differs from the first one in its offline branch: when
				// getNetConnectStatus is false it returns createDefaultMap() without touching the
				// cache.
				updateFlag = "true";
				isHide = false;
				list_value = (List<Map<String, Object>>) connMap
						.get("connList");
				list_map = list_value;
				WebServicesMap servicesParameters = new WebServicesMap();
				servicesParameters.put("Integer", OP_ID);
				servicesParameters.put("String", "JHXT_GISGLY");
				new CurrencyTask("getTableFormation", servicesParameters, wsh,
						DataDetailPage.this) {
					@Override
					protected Map<String, Object> doInBackground(
							Void... params) {
						Map<String, Object> map = null;
						if (!getNetConnectStatus()) {
							map = createDefaultMap();
						} else {
							String fileName = "OPID_" + OP_ID;
							TableVersionUtil vUtil = new TableVersionUtil();
							String SDCardRoot = null;
							if (SDCardUtil.checkSDCardPresent()) {
								SDCardRoot = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath();
							}
							File XMLFile = new File(SDCardRoot
									+ MapApps.SD_DOWNLOAD_DATA + fileName);
							String tblStr_xml = null;
							List<Map<String, Object>> listMaps = null;
							if (!XMLFile.exists()) {
								// 文件不存在，连后台获取数据
								currencyMap = getInfos(null, -1);
								if (currencyMessage.arg1 == 100001) {
									return currencyMap;
								}
							} else {
								if (SDCardUtil.checkSDCardPresent()
										&& SDCardUtil.checkSDCardRead()) {

									try {
										tblStr_xml = vUtil
												.readXMLFile(fileName);
									} catch (Exception e) {
										e.printStackTrace();

									}
									if (tblStr_xml == null) {
										currencyMap = getInfos(null, -1);
										if (currencyMessage.arg1 == 100001) {
											return currencyMap;
										}
									} else {
										// 获取成功, 回调
										currencyMessage.arg1 = 100000;
										try {
											listMaps = JsonService
													.JsontoListMaps(tblStr_xml);
										} catch (Exception e) {
											e.printStackTrace();
										}
										if (listMaps == null
												|| listMaps.size() == 0) {
											currencyMap = getInfos(null, -1);
											if (currencyMessage.arg1 == 100001) {
												return currencyMap;
											}
										} else {
											currencyMap.put("connXML",
													tblStr_xml);
											currencyMap
													.put("connList", listMaps);
											currencyMap.put("methodName",
													"getTableFormation");
										}
									}
								}
							}
							map = currencyMap;
						}
						return map;
					}
				}.execute();
			}
		}

		// 获取"/"第position次出现的位置
		public int getCharacterPosition(String string, int position) {
			// Returns the start index of the position-th "/" in string; for "a/b/c" and 2 it
			// returns 3. With fewer slashes than position, or a position of zero or less, the loop
			// ends on a failed find and start() throws IllegalStateException.
			Matcher slashMatcher = Pattern.compile("/").matcher(string);
			int mIdx = 0;
			while (slashMatcher.find()) {
				mIdx++;
				if (mIdx == position) {
					break;
				}
			}
			return slashMatcher.start();
		}
	};

	/**
	 * Starts the first load with FID, OP_ID, "JHXT_GISGLY" and 150. Online, the task carries
	 * handler and code 100 for the retry path. Offline, the progress dialog is hidden and
	 * NetworkPromptActivity opens instead, while the waiting panel stays as it is.
	 */
	private synchronized void loadDataFirst() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", FID);
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("String", "JHXT_GISGLY");
		servicesParameters.put("Integer", 150);
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getDetailInformation_new", servicesParameters,
					wsh, this, handler, 100) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Picture URLs of the first record. FORMERPICNAME is split on "###" and each entry is cut at
	 * "@", so "a@X###b@Y" gives [a, b]. A missing FORMERPICNAME throws on toString.
	 */
	private ArrayList<String> getlist(List<Map<String, Object>> lists) {
		ArrayList<String> list = new ArrayList<String>();
		String[] pics = lists.get(0).get("FORMERPICNAME").toString()
				.split("###");
		for (int i = 0; i < pics.length; i++) {
			list.add(pics[i].split("@")[0]);
		}
		return list;
	}

	/**
	 * Order matters here. The extras and the stored user values must be read before findView,
	 * which branches on OP_ID, path, is_yhq and n_roleid. findView must run before loadDataFirst,
	 * because the callbacks write into the views it looks up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		wait_lay = (RelativeLayout) findViewById(R.id.wait_lay);
		wait_img = (ProgressBar) findViewById(R.id.wait_pro_img);
		wait_text = (TextView) findViewById(R.id.wait_text);
		wait_lay.setVisibility(View.VISIBLE);
		// 标题
		top_Title = (TextView) findViewById(R.id.maintop_title);
		String title = getIntent().getAction();
		if (title != null && title.equals("caipinDetial")) {
			top_Title.setVisibility(View.VISIBLE);
			top_Title.setText(R.string.shangpinxiangqing);
		} else if (title != null && title.equals("detial")) {
			top_Title.setVisibility(View.VISIBLE);
			top_Title.setText("商家详情");
		}

		width = metric.widthPixels;
		height = metric.heightPixels;
		MapApps.addActivity(this);
		MapApps.addBuyGoodsActivity(this);
		mInflater = LayoutInflater.from(this);
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
		sjshzt = UtilTool.getUserStr(this, "SJSHZT");
		lssj_qyid = UtilTool.getUserStr(this, "LSSJ_QYID");
		Intent intent = getIntent();
		bundle = intent.getExtras();
		// A missing or non-numeric OP_ID extra makes parseInt throw NumberFormatException, and the
		// activity fails to start.
		OP_ID = Integer.parseInt(bundle.getString("OP_ID"));
		FID = bundle.getString("FID");
		// Each OP_ID gets its own title. 101 also requests the team list and 188 the manager
		// status, and both answer through wsh.
		if (OP_ID == 101) {
			tableName = "TBL_CYXM";
			top_Title.setVisibility(View.VISIBLE);
			top_Title.setText("项目详情");
			getAllMembersByXMID();
		} else if (OP_ID == 104) {
			tableName = "TBL_CYTZR";
			top_Title.setVisibility(View.VISIBLE);
			top_Title.setText("投资人详情");
		} else if (OP_ID == 105) {
			tableName = "TBL_CYHY";
			top_Title.setVisibility(View.VISIBLE);
			top_Title.setText("会议详情");
		} else if (OP_ID == 117) {
			tableName = "TBL_CYTDCY";
			top_Title.setVisibility(View.VISIBLE);
			top_Title.setText("孵化器详情");
		} else if (OP_ID == 130) {
			top_Title.setVisibility(View.VISIBLE);
			top_Title.setText("软件详情");
		} else if (OP_ID == 142) {
			top_Title.setVisibility(View.VISIBLE);
			top_Title.setText(R.string.fangyuanxinxi);
		} else if (OP_ID == 141) {
			top_Title.setVisibility(View.VISIBLE);
			top_Title.setText("学校详情");
		} else if (OP_ID == 172) {
			top_Title.setVisibility(View.VISIBLE);
			top_Title.setText("个人资料");
		} else if (OP_ID == 173) {
			top_Title.setVisibility(View.VISIBLE);
			top_Title.setText("求职意向");
		} else if (OP_ID == 175) {
			top_Title.setVisibility(View.VISIBLE);
			top_Title.setText("教育经历");
		} else if (OP_ID == 177) {
			top_Title.setVisibility(View.VISIBLE);
			top_Title.setText("工作经历");
		} else if (OP_ID == 178) {
			top_Title.setVisibility(View.VISIBLE);
			top_Title.setText("项目经验");
		} else if (OP_ID == 188) {
			top_Title.setVisibility(View.VISIBLE);
			top_Title.setText(R.string.shanghuguanjiaxinxi);
			getManagerMsg();
		} else if (OP_ID == 194) {
			top_Title.setVisibility(View.VISIBLE);
			top_Title.setText("退货原因");
		} else if (OP_ID == 157) {
			top_Title.setVisibility(View.VISIBLE);
			top_Title.setText("新闻资讯");
		}
		// These extras are read after the OP_ID chain, so the tableName extra replaces any table
		// name set above, even with null.
		layerCode = bundle.getString("layerCode");
		tableName = bundle.getString("tableName");
		path = bundle.getString("picture");
		shangJiaName = bundle.getString("shangJiaName");
		is_yhq = bundle.getString("is_yhq");
		sj_deptid = bundle.getString("dept_id");
		collegeID = bundle.getString("collegeID");
		collegename = bundle.getString("collegename");
		ArrayList arraylist = bundle
				.getParcelableArrayList("collect_list_item");
		collect_list_item = arraylist;
		// 加载数据
		findView();
		loadDataFirst();
	}

	/**
	 * When the row is tapped, telStr is split into "seqid:value" entries. For 41 and 57, a value
	 * holding a space, colon, semicolon, comma or 、 is offered as a choice of numbers through
	 * extract; a single number is called at once with ACTION_CALL, which needs the call
	 * permission. Seqid 40 shows the loading dialog and opens MapActivity with the record list. 78
	 * opens GoodsDetailsActivity.
	 */
	private void click(RelativeLayout layout, String telStr) {
		final String item[] = telStr.split(";");
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				for (int i = 0; i < item.length; i++) {
					if ("41".equals(item[i].split(":")[0])
							|| "57".equals(item[i].split(":")[0])) {
						telnumber = item[i].trim().split(":")[1];
						if (telnumber.contains(" ")) {
							extract(telnumber, " ");
						} else if (telnumber.contains(":")) {
							extract(telnumber, ":");
						} else if (telnumber.contains(";")) {
							extract(telnumber, ";");
						} else if (telnumber.contains(",")) {
							extract(telnumber, ",");
						} else if (telnumber.contains("、")) {
							extract(telnumber, "、");
						} else {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + telnumber));
							startActivity(intent);
						}
					}
					System.out.println("=========item=====>>>" + item[i].split(":")[0]);
					if ("40".equals(item[i].split(":")[0])) {
						ProgressUtil.show(DataDetailPage.this, R.string.loading);
						String mapType = UtilTool.getString(DataDetailPage.this, "mapType");
						Intent intentmap1 = new Intent(DataDetailPage.this,MapActivity.class);
						bundle = new Bundle();
						ArrayList bundlelist = new ArrayList();
						// The school form (141) sends its own values to the map. Other forms send
						// the list item they were opened with, or their own values without one.
						if (OP_ID == 141) {
							bundlelist.add(list_value);
						} else {
							bundlelist.add(collect_list_item == null ? list_value : collect_list_item);
						}
						bundle.putParcelableArrayList("list_mapapp", bundlelist);
						bundle.putString("OP_ID", OP_ID + "");
						bundle.putString("tableName", tableName);
						bundle.putString("top_button", "false");
						intentmap1.putExtras(bundle);
						startActivity(intentmap1);
					}
					if ("78".equals(item[i].split(":")[0])) {
						Intent intent1 = new Intent(DataDetailPage.this,
								GoodsDetailsActivity.class);
						intent1.putExtra("OP_ID", OP_ID + "");
						intent1.putExtra("V_HYYCTP", "V_INTRO");
						intent1.putExtra("FID", FID);
						startActivity(intent1);
					}
				}
			}
		});
	}

	/**
	 * Copies item i's column settings into the shared column fields and resets sb. fill() reads these
	 * fields, so the two calls must stay paired.
	 */
	private void judge(int i, List<ItemBean> value) {
		sb = new StringBuilder();
		ItemBean item = value.get(i);
		columnLabel = item.getCname();// 列说明
		columnValue = item.getCname_value();// 内容
		showColumnNameFlag = item.getTblisshowcolunmname();// 是否显示列名
		String tblLocation = item.getTbllocation();// 内容在左 还是右
		textColor = item.getColumnColor();// 颜色
		leftAttachInfo = item.getLeftAttachInfo(); // 内容前
		rightAttachInfo = item.getRightAttachInfo();// 内容后
		boldFlag = item.getIsBold();
		fontSize = item.getFontSize();
		seqid = item.getSeqid();// 序列id
		SW_STYLE = item.getSw_style();
		if ("0".equals(tblLocation)) {
			direction = "left";
		} else if ("1".equals(tblLocation)) {
			direction = "right";
		}
	}

	/**
	 * 
	 * @param columnLabel
	 *            列说明（别名）
	 * @param columnValue
	 *            展示的内容值
	 * @param showColumnNameFlag
	 *            是否显示列说明
	 * @param textColor
	 *            值色彩
	 * @param leftAttachInfo
	 *            内容前
	 * @param rightAttachInfo
	 *            内容后
	 * @param boldFlag
	 *            是否加粗
	 * @param fontSize
	 *            字体大小
	 */
	private void fill(TextView textview, String columnLabel, String columnValue,
			String showColumnNameFlag, String textColor, String leftAttachInfo,
			String rightAttachInfo, String boldFlag, String fontSize) {
		// Builds the text from the value, adding the label and attachments according to the flags.
		// Flag "0" with left "¥" gives "¥99"; flag "1" without attachments gives "Price: 99"; flag
		// "1" with left "¥" gives "Price¥99", with no colon. An empty or "null" label or value,
		// "请选择", or a flag other than "0" and "1" leaves s empty and the view untouched. Because s
		// comes from sb, a second fill without judge in between repeats the earlier text.
		String s = "";
		if (!("".equals(columnValue) || "".equals(columnLabel)
				|| "null".equals(columnValue) || "请选择".equals(columnValue)
				|| "null".equals(columnLabel))) {
			if ("0".equals(showColumnNameFlag)) // 1表示显示说明，0表示不显示
			{
				if ("".equals(leftAttachInfo)
						&& "".equals(rightAttachInfo))
				{
					s = sb.append(columnValue).toString();
				} else if ("".equals(leftAttachInfo)
						&& !"".equals(rightAttachInfo)) {
					s = sb.append(columnValue).append(rightAttachInfo)
							.toString();
				} else if (!"".equals(leftAttachInfo)
						&& "".equals(rightAttachInfo)) {
					s = sb.append(leftAttachInfo).append(columnValue).toString();
				} else if (!"".equals(leftAttachInfo)
						&& !"".equals(rightAttachInfo)) {
					s = sb.append(leftAttachInfo).append(columnValue).append(
							rightAttachInfo).toString();
				}
			} else if ("1".equals(showColumnNameFlag)) {
				if ("".equals(leftAttachInfo)
						&& "".equals(rightAttachInfo)) {
					s = sb.append(columnLabel).append(":").append(" ").append(
							columnValue).toString();
				} else if ("".equals(leftAttachInfo)
						&& !"".equals(rightAttachInfo)) {
					s = sb.append(columnLabel).append(":").append(" ").append(
							columnValue).append(rightAttachInfo).toString();
				} else if (!"".equals(leftAttachInfo)
						&& "".equals(rightAttachInfo)) {
					s = sb.append(columnLabel).append(leftAttachInfo).append(
							columnValue).toString();
				} else if (!"".equals(leftAttachInfo)
						&& !"".equals(rightAttachInfo)) {
					s = sb.append(columnLabel).append(leftAttachInfo).append(
							columnValue).append(rightAttachInfo).toString();
				}
			}
		}
		if (!(s == null || "".equals(s))) {
			// fill() reads seqid and SW_STYLE from fields, not from its parameters, so judge() must
			// have run for the same item first. For seqid 65 the text must contain ':' so that
			// split(":")[1] exists. With the column name shown, "原价: 99" yields " 99", keeping the
			// leading space.
			if (seqid.equals("65")) {
				textview.setText(s.split(":")[1]);
				textview.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

				if ("null".equals(textColor) || textColor == null) {
				} else {
					// Prefixing "FF" to a six-digit colour gives a fully opaque ARGB value.
					// intValue keeps the low 32 bits, producing the signed int Android expects, so
					// "FF0000" becomes 0xFFFF0000, opaque red. A non-hex colour throws
					// NumberFormatException. This branch applies colour, bold and size to yuanjia,
					// not to textview.
					BigInteger bigint = new BigInteger("FF" + textColor, 16);
					int intColor = bigint.intValue();
					yuanjia.setTextColor(intColor);
				}
				// 字体加粗
				TextPaint tp = yuanjia.getPaint();
				if ("0".equals(boldFlag)) {
					tp.setFakeBoldText(false);
				} else if ("1".equals(boldFlag)) {
					tp.setFakeBoldText(true);
				}
				if (("null").equals(fontSize) || fontSize == null) {
				} else {
					yuanjia.setTextSize(Float.parseFloat(fontSize));
				}
			} else {
				// SW_STYLE "3" joins multiple values: "@" separators become 、 and a trailing one
				// is dropped, so "A@B@" shows "A、B". SW_STYLE must be non-null, since equals is
				// called on it.
				if (SW_STYLE.equals("3")) {
					textview.setSingleLine(false);
					s = s.replace("@", "、");
					if (s.endsWith("、"))
						s = s.substring(0, s.length() - 1);
				}
				// seqid 78 values are "@@"-separated segments. Each segment contributes its part
				// before "&&", so "x&&1@@y&&2" shows "xy".
				if (seqid.equals("78")) {
					String[] segments = (s.split("@@"));
					String joined = "";
					for (int i = 0; i < segments.length; i++) {
						joined += segments[i].split("&&")[0];
					}
					s = joined;
				}
				// Any text containing 单间公寓 is cut to the piece after the first ": ", so "Type:
				// 单间公寓" shows "单间公寓". Without ": " in the text, split(": ")[1] throws.
				if (s.contains("单间公寓")) {
					s = s.split(": ")[1];
				}
				// Date fields keep only the date. "出生年月: 1990-01-01 00:00:00" splits on every ":"
				// into "出生年月", " 1990-01-01 00" and more pieces. Splitting the second piece on " "
				// leaves an empty first part, so str[1] is "1990-01-01" and the text becomes
				// "出生年月:1990-01-01".
				if (s.contains("出生年月") || s.contains("参加工作时间")) {
					String[] date = s.split(":");
					if (date.length > 1) {
						String[] str = date[1].split(" ");
						if (str.length > 1) {
							s = date[0] + ":" + str[1];
						}
					}
				}
				// zslxdh gets the trimmed text between the first and second ":". A text with no
				// ":" would throw here.
				if (s.contains("联系电话")) {
					zslxdh = (s.split(":")[1]).trim();
				}
				textview.setText(s);

				if ("null".equals(textColor) || textColor == null) {
				} else {
					BigInteger bigint = new BigInteger("FF" + textColor, 16);
					int intColor = bigint.intValue();
					textview.setTextColor(intColor);
				}
				TextPaint tp = textview.getPaint();
				if ("0".equals(boldFlag)) {
					tp.setFakeBoldText(false);
				} else if ("1".equals(boldFlag)) {
					tp.setFakeBoldText(true);
				}
				if (("null").equals(fontSize) || fontSize == null) {
				} else {
					textview.setTextSize(Float.parseFloat(fontSize));
				}
			}
		}
	}

	/**
	 * Runs after onCreate and on every return to the page. Registration info for this FID is
	 * requested again and user_id is reloaded, so a login made on another screen counts for the
	 * next appointment or collection tap.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getInfomationByDeptID();
		user_id = UtilTool.getUserStr(this, "USER_ID");
	}

	/**
	 * Builds the view tree into main_tab_container: a scroll list holder first, then cateshow with
	 * the header, picture and team views. It also looks up the bottom buttons and sets their
	 * visibility from OP_ID, role, intent action and extras. Later blocks can override earlier
	 * ones, so the last matching setVisibility call decides.
	 */
	private void findView() {
		top_lay = (RelativeLayout) findViewById(R.id.main);
		mLinearLayout = (LinearLayout) findViewById(R.id.main_tab_container);
		mLinearLayout.removeAllViews();
		mLinearLayout.setBackgroundColor(Color.WHITE);

		ScrollView scrollView = (ScrollView) mInflater.inflate(
				R.layout.linearlayoutforlist, null);
		linearLayoutForList = (LinearLayoutForList) scrollView
				.findViewById(R.id.linearLayoutForList);
		mLinearLayout.addView(scrollView);

		button_top_map = (Button) findViewById(R.id.maintop_button_right);
		button_top_map.setOnClickListener(this);

		// hasPoint "true" hides the map button only for OP_IDs 9 and 20, "false" hides it always,
		// and any other value leaves it as the layout defines. getString must not return null
		// here.
		String has_point = UtilTool.getString(DataDetailPage.this, "hasPoint");
		if (has_point.equals("true")) {
			if (OP_ID == 9) {
				button_top_map.setVisibility(View.GONE);
			} else if (OP_ID == 20) {
				button_top_map.setVisibility(View.GONE);
			}
		} else if (has_point.equals("false")) {
			button_top_map.setVisibility(View.GONE);
		}
		ScrollView cateshow = (ScrollView) mInflater.inflate(R.layout.cateshow, null);
		imagelist = (FrameLayout) cateshow.findViewById(R.id.imagelist);
		number = (TextView) cateshow.findViewById(R.id.number);
		catelist = (ImageView) cateshow.findViewById(R.id.image);
		coast = (LinearLayout) cateshow.findViewById(R.id.coast);
		name1 = (TextView) cateshow.findViewById(R.id.name);
		lv_item = (ListView) cateshow.findViewById(R.id.lv_item);
		tv_shgjshzt = (TextView) cateshow.findViewById(R.id.tv_shgjshzt);
		layout_tuandui = (LinearLayout) cateshow
				.findViewById(R.id.layout_tuandui);
		rel_fangyaun = (RelativeLayout) cateshow
				.findViewById(R.id.rel_fangyaun);
		iv_fl = (ImageView) cateshow.findViewById(R.id.iv_fl);
		fl_tpfangyuan = (FrameLayout) cateshow
				.findViewById(R.id.fl_tpfangyuan);
		home_name_fangyaun = (TextView) cateshow
				.findViewById(R.id.home_name_fangyaun);
		home_shuxing_fangyuan = (TextView) cateshow
				.findViewById(R.id.home_shuxing_fangyuan);
		layout_jiage = (LinearLayout) cateshow.findViewById(R.id.layout_jiage);
		// sheng_lay is inflated without a parent. The render loops attach it to a row when a seqid
		// 65 item appears.
		sheng_lay = (RelativeLayout) mInflater
				.inflate(R.layout.sheng_lay, null);

		lingqu_yhj = (RelativeLayout) cateshow.findViewById(R.id.lingqu_yhj);
		// lingqu_yhj shows only when the is_yhq extra is "true". Tapping it opens
		// SJ_YouHui_Activity with shangJiaName and sj_deptid.
		if (is_yhq != null && !"".equals(is_yhq) && !"null".equals(is_yhq)) {
			if (is_yhq.equals("true")) {
				lingqu_yhj.setVisibility(View.VISIBLE);
			}
		}
		lingqu_yhj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DataDetailPage.this,
						SJ_YouHui_Activity.class);
				intent.putExtra("sj_name", shangJiaName);
				intent.putExtra("deptId", sj_deptid);
				startActivity(intent);
			}
		});
		mLinearLayout.addView(cateshow);

		// The appointment dialog is built once. btn_fasong goes through onClick, which sends the
		// request and closes the dialog, while tv_guanbi only closes it.
		yuetandialog = MyDialog.createDialog(this, R.layout.yuetan_dialog);
		tv_guanbi = (TextView) yuetandialog.findViewById(R.id.tv_guanbi);
		head_imgs = (ImageView) yuetandialog.findViewById(R.id.head_imgs);
		tv_name = (TextView) yuetandialog.findViewById(R.id.tv_name);
		et_edit = (EditText) yuetandialog.findViewById(R.id.et_edit);
		btn_fasong = (android.widget.Button) yuetandialog
				.findViewById(R.id.btn_fasong);

		btn_fasong.setOnClickListener(this);

		tv_guanbi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (yuetandialog.isShowing()) {
					yuetandialog.dismiss();
				}
			}
		});
		layout_shanchu = (RelativeLayout) findViewById(R.id.layout_shanchu);
		shanchu = (Button) findViewById(R.id.shanchu);
		shanchu.setOnClickListener(this);
		layout_yuetan = (RelativeLayout) findViewById(R.id.layout_yuetan);
		layout_yueding = (LinearLayout) findViewById(R.id.layout_yueding);
		layout_lxdh = (LinearLayout) findViewById(R.id.layout_lxdh);
		layout_lxdh.setOnClickListener(this);

		lianxikefu = (Button) findViewById(R.id.lianxikefu);
		lianxikefu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UtilTool.callTel(DataDetailPage.this, "01000000000", ",");
			}
		});
		// Bottom bar by OP_ID: 142 swaps layout_yuetan for layout_yueding and shows the price
		// block, 141 hides both of them, and 232 shows layout_lxdh.
		if (OP_ID == 1) {
		} else if (OP_ID == 130) {
			layout_yuetan.setVisibility(View.GONE);
		} else if (OP_ID == 142) {
			layout_yuetan.setVisibility(View.GONE);
			layout_yueding.setVisibility(View.VISIBLE);
			btn_yueding = (Button) findViewById(R.id.yueding);
			btn_yueding.setOnClickListener(this);
			// 展示价格
			layout_jiage.setVisibility(View.VISIBLE);
		} else if (OP_ID == 141) {
			layout_yuetan.setVisibility(View.GONE);
			layout_jiage.setVisibility(View.GONE);
		} else if (OP_ID == 232) {
			layout_lxdh.setVisibility(View.VISIBLE);
		}
		// 约谈按钮
		yuetan = (Button) findViewById(R.id.yuetan);
		// Sets the layout_yuetan button text and visibility by OP_ID. For 117 the text is set but
		// the bar stays hidden.
		if (OP_ID == 101) {
			yuetan.setText("约谈项目");
			layout_yuetan.setVisibility(View.VISIBLE);
		} else if (OP_ID == 104) {
			yuetan.setText("约谈投资人");
			layout_yuetan.setVisibility(View.VISIBLE);
		} else if (OP_ID == 105) {
			yuetan.setText("申请报名");
			layout_yuetan.setVisibility(View.VISIBLE);
		} else if (OP_ID == 117) {
			yuetan.setText("申请入驻");
			layout_yuetan.setVisibility(View.GONE);
		}

		yuetan.setOnClickListener(this);
		share = (Button) findViewById(R.id.share);
		collect = (Button) findViewById(R.id.collect_btn);
		login = (Button) findViewById(R.id.login);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new SkipBackListener());
		share.setOnClickListener(new SkipShareListener());
		collect.setOnClickListener(this);
		login.setOnClickListener(new SkipLoginListener());
		// With a picture extra, ImgUtil shows the picture in catelist and FileCache.getBitmapNet
		// fetches the bitmap. The bitmap is stored through savaBmpData only when it is non-null,
		// and an IOException is logged. Without a picture a placeholder is shown.
		if (path != null && !path.equals("") && !path.equals("null")) {
			catelist.setTag(path);
			ImgUtil.img(path, catelist);
			FileCache f = new FileCache();
			Bitmap bm;
			try {
				bm = FileCache.getBitmapNet(path);
				if(bm!=null) {
					f.savaBmpData(path, bm);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			catelist.setImageResource(R.drawable.nopicd);
		}
		catelist.setOnClickListener(new SkipImageListener());
		backLL = (LinearLayout) findViewById(R.id.maintop_button_fh);
		backLL.setVisibility(View.VISIBLE);
		backLL.setOnTouchListener(this);
		maintop_btn_right = (Button) findViewById(R.id.maintop_myself_denglu);
		maintop_btn_right.setOnClickListener(this);
		maintop_btn_right.setText(R.string.xiugai);

		// With role "2" the edit button stays only for OP_ID 20, which also hides share and
		// collect. For any other role, share and collect show and the edit button keeps its layout
		// state. The checks below run later and can change any of these.
		if (n_roleid.equals("2")) {
			maintop_btn_right.setVisibility(View.VISIBLE);
			if (OP_ID == 20) {
				maintop_btn_right.setVisibility(View.VISIBLE);
				share.setVisibility(View.GONE);
				collect.setVisibility(View.GONE);
			} else {
				maintop_btn_right.setVisibility(View.GONE);
				share.setVisibility(View.VISIBLE);
				collect.setVisibility(View.VISIBLE);
			}
		} else {
			share.setVisibility(View.VISIBLE);
			collect.setVisibility(View.VISIBLE);
		}
		// The "myselftzr" action shows the delete bar and the edit button and hides layout_yuetan.
		if (getIntent().getAction() != null
				&& getIntent().getAction().equals("myselftzr")) {
			layout_shanchu.setVisibility(View.VISIBLE);
			maintop_btn_right.setVisibility(View.VISIBLE);
			layout_yuetan.setVisibility(View.GONE);
		}

		if (OP_ID == 172) {
			layout_yuetan.setVisibility(View.GONE);
			maintop_btn_right.setVisibility(View.VISIBLE);
		} else if (OP_ID == 173) {
			layout_yuetan.setVisibility(View.GONE);
			maintop_btn_right.setVisibility(View.VISIBLE);
		} else if (OP_ID == 175) {
			layout_yuetan.setVisibility(View.GONE);
			maintop_btn_right.setVisibility(View.VISIBLE);
		} else if (OP_ID == 177) {
			layout_yuetan.setVisibility(View.GONE);
			maintop_btn_right.setVisibility(View.VISIBLE);
		} else if (OP_ID == 178) {
			layout_yuetan.setVisibility(View.GONE);
			maintop_btn_right.setVisibility(View.VISIBLE);
		} else if (OP_ID == 157) {
			layout_yuetan.setVisibility(View.GONE);
			maintop_btn_right.setVisibility(View.VISIBLE);
		}

		if (getIntent().getAction() != null
				&& getIntent().getAction().equals("caipinDetial")) {
			share.setVisibility(View.GONE);
			collect.setVisibility(View.GONE);
		}
		if (getIntent().getAction() != null
				&& getIntent().getAction().equals("my_collect")) {
			collect.setVisibility(View.GONE);
		}
		// With showdetailFlag set, imagelist, share and collect are hidden. OP_ID 130 then gets
		// share back, because that check comes last.
		if (getIntent().getStringExtra("showdetailFlag") != null) {
			imagelist.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			collect.setVisibility(View.GONE);
		}
		if (OP_ID == 130) {
			share.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A single switch over view ids handles every view registered with this activity as its
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The tapped view's tag must be set, since its toString is passed on as the text.
		case R.id.item_frist_moreimage: {
			Intent intent = new Intent(DataDetailPage.this, MoreImage.class);
			bundle = new Bundle();
			bundle.putString("OP_ID", OP_ID + "");
			bundle.putString("FID", FID);
			bundle.putString("text", v.getTag().toString());
			if (adapter != null) {
				ArrayList array = new ArrayList();
				array.add(adapter.getString());
				array.add(adapter.getURL());
				bundle.putParcelableArrayList("listSmallImgUrl", array);
			}
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		case R.id.layout_lxdh: {
			// zslxdh is set only by fill, once a 联系电话 line has been rendered; until then the tap
			// is ignored.
			if (zslxdh == null) {
				break;
			} else if (zslxdh.contains(" ")) {
				extract(zslxdh, " ");
			} else if (zslxdh.contains(":")) {
				extract(zslxdh, ":");
			} else if (zslxdh.contains(";")) {
				extract(zslxdh, ";");
			} else if (zslxdh.contains(",")) {
				extract(zslxdh, ",");
			} else if (zslxdh.contains("、")) {
				extract(zslxdh, "、");
			} else {
				Intent intent2 = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + zslxdh));
				startActivity(intent2);
			}
			break;
		}
		// Requires a stored user_id. OP_IDs 101 and 104 open the appointment dialog. For 105, an
		// existing registration sets IsBaoMing and reloads it through huiyibaomingxuigai, and the
		// layout result redirects to TableUpdate. With no registration, or no list_hiuyixinxi yet,
		// TableAdd opens an empty form for OP_ID 106 on table TBL_CYHY_BM.
		case R.id.yuetan:
			if (StrUtils.isNotNull(user_id)) {
				if (OP_ID == 101) {
					yuetandialog.show();
				} else if (OP_ID == 104) {
					yuetandialog.show();
				} else if (OP_ID == 105) {
					if (list_hiuyixinxi != null) {
						if ((list_hiuyixinxi.get(0).get("N_HYBMID") != null)
								&& !(list_hiuyixinxi.get(0).get("N_HYBMID")
										.equals(""))
								&& !(list_hiuyixinxi.get(0).get("N_HYBMID")
										.equals("null"))) {
							IsBaoMing = true;
							huiyibaomingxuigai();
						}

						else {
							Intent intentd = new Intent(this, TableAdd.class);
							intentd.putExtra("OP_ID", "106");
							intentd.putExtra("FID", FID);
							intentd.putExtra("tableName", "TBL_CYHY_BM");
							intentd.putExtra("layerCode", "false");
							startActivity(intentd);
						}
					} else {

						Intent intentd = new Intent(this, TableAdd.class);
						intentd.putExtra("OP_ID", "106");
						intentd.putExtra("FID", FID);
						intentd.putExtra("tableName", "TBL_CYHY_BM");
						intentd.putExtra("layerCode", "false");
						startActivity(intentd);
					}
				}

			} else {
				Toast.makeText(this, "您还未登录，请先去登录再进行约谈",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Requires a login and loaded values. Passes the picture list, list_value and the
		// SHANGJIADEPT_ID extra to FangJianYueDingActivity.
		case R.id.yueding: {
			if (user_id == null || "".equals(user_id)) {
				Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
				Intent intent2 = new Intent(this, Login.class);
				intent2.setAction("idea");
				startActivity(intent2);
			} else {
				if (list_value != null) {
					Intent fangjia = new Intent(DataDetailPage.this,
							FangJianYueDingActivity.class);
					Bundle fj = new Bundle();
					fj.putStringArrayList("tupian", picUrls);
					fangjia.putExtra("lists", (Serializable) list_value);
					String dept_id = getIntent().getStringExtra("SHANGJIADEPT_ID");
					fangjia.putExtra("data_deptId", dept_id);
					fangjia.putExtras(fj);
					startActivity(fangjia);
				}
			}
			break;
		}
		case R.id.shanchu:
			shangchutzr();
			break;
		// Edit button: shows the loading dialog and starts getData. Its result sets updateFlag, so
		// the layout result that follows redirects to TableUpdate.
		case R.id.maintop_myself_denglu:
			ProgressUtil.show(DataDetailPage.this, R.string.loading);
			getData();
			break;
		case R.id.collect_btn: {
			// Without a user_id the Login screen opens with the "idea" action; otherwise the
			// collection toggle is sent.
			if (user_id == null || "".equals(user_id)) {
				Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
				Intent intent2 = new Intent(this, Login.class);
				intent2.setAction("idea");
				startActivity(intent2);
			} else {
				addCollections();
			}
			break;
		}
		case R.id.maintop_button_right: {
			// 在地图上查看位置. Without a list item the map gets the record this page loaded.
			if (collect_list_item == null) {
				collect_list_item = list_value;
			}
			// Both map branches build the same bundle; only the activity differs, chosen by the
			// stored mapType.
			ProgressUtil.show(DataDetailPage.this, R.string.loading);
			String mapType = UtilTool.getString(this, "mapType");
			if (mapType.equals("google")) {
				Intent intentmap1 = new Intent(DataDetailPage.this,
						GoogleMapActivity.class);
				bundle = new Bundle();
				ArrayList bundlelist = new ArrayList();
				bundlelist.add(collect_list_item);
				bundle.putParcelableArrayList("list_mapapp", bundlelist);
				bundle.putString("OP_ID", OP_ID + "");
				bundle.putString("tableName", tableName);
				bundle.putString("top_button", "false");
				intentmap1.putExtras(bundle);
				startActivity(intentmap1);
			} else {
				Intent intentmap1 = new Intent(DataDetailPage.this,
						MapActivity.class);
				bundle = new Bundle();
				ArrayList bundlelist = new ArrayList();
				bundlelist.add(collect_list_item);
				bundle.putParcelableArrayList("list_mapapp", bundlelist);
				bundle.putString("OP_ID", OP_ID + "");
				bundle.putString("tableName", tableName);
				bundle.putString("top_button", "false");
				intentmap1.putExtras(bundle);
				startActivity(intentmap1);
			}
			break;
		}
		case R.id.maintop_button_fh:
			finish();
			break;
		// Sends the dialog text, then closes the dialog. The result toast comes from the
		// getTouchAroundStatus branch.
		case R.id.btn_fasong:
			getTouchAround();
			if (yuetandialog.isShowing()) {
				yuetandialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加收藏
	 */
	private synchronized void addCollections() {
		// Sends OP_ID, FID and user_id. The answer decides whether the item was added or removed.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", OP_ID);// 操作id
		servicesParameters.put("String", FID);
		servicesParameters.put("String", user_id); // 会员id
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("addCollections", servicesParameters, wsh, this,
					handler, 100) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Asks for the manager application status of user_id; in this class it is started only for
	 * OP_ID 188.
	 */
	private synchronized void getManagerMsg() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);// 用户id
		servicesParameters.put("String", null);
		if (GetNetWork.getDecideNetwork(DataDetailPage.this)) {
			new CurrencyTask("getManagerMsg", servicesParameters, wsh, this,
					handler, 100) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(DataDetailPage.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Delete request with FID and the fixed layer id 104. On success the stored N_TZRID is cleared
	 * and the page closes.
	 */
	private synchronized void shangchutzr() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", FID);
		servicesParameters.put("String", 104 + "");// 图层id
		servicesParameters.put("String", "");
		if (GetNetWork.getDecideNetwork(DataDetailPage.this)) {
			new CurrencyTask("getStatusByDeletePj", servicesParameters, wsh,
					this, handler, 100) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(DataDetailPage.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Loads the existing registration: the first list_hiuyixinxi row's N_HYBMID is sent with OP_ID
	 * 106. The answer goes through the same getDetailInformation_new branch as the first load, now
	 * with IsBaoMing set. The caller has already checked that the row and its N_HYBMID exist.
	 */
	private synchronized void huiyibaomingxuigai() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", list_hiuyixinxi.get(0).get("N_HYBMID")
				.toString());
		servicesParameters.put("Integer", "106");
		servicesParameters.put("String", "JHXT_GISGLY");
		servicesParameters.put("Integer", 150);
		if (GetNetWork.getDecideNetwork(DataDetailPage.this)) {
			new CurrencyTask("getDetailInformation_new", servicesParameters,
					wsh, this, handler, 100) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(DataDetailPage.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 通过项目ID,获取该项目所有的团队成员
	 */
	private synchronized void getAllMembersByXMID() {
		// Started only for OP_ID 101, from onCreate. It sends 102, FID and the paging values, and
		// the answer fills lv_item.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", 102 + "");
		servicesParameters.put("String", FID);// 项目id
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", pagecount);
		servicesParameters.put("Integer", 150);
		if (GetNetWork.getDecideNetwork(DataDetailPage.this)) {
			new CurrencyTask("getAllMembersByXMID", servicesParameters, wsh,
					this, handler, 100) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(DataDetailPage.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 根据FID获取详情
	 */
	private synchronized void getData() {
		// Same parameters as loadDataFirst, but it calls getDetailInformation and passes no retry
		// handler.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", FID);
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("String", "JHXT_GISGLY");
		servicesParameters.put("Integer", 150);
		if (GetNetWork.getDecideNetwork(DataDetailPage.this)) {
			new CurrencyTask("getDetailInformation", servicesParameters, wsh,
					DataDetailPage.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(DataDetailPage.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 获取该用户是否已经报名此会议
	 * 
	 * @param opid
	 *            操作ID
	 * @param huiyiid
	 *            会议ID
	 */
	private synchronized void getStatusByAply(String opid, String huiyiid) {
		// Registration check for one record and dept_id; the answer is handled in the
		// getStatusByApply branch.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", opid);
		servicesParameters.put("String", huiyiid);
		servicesParameters.put("String", dept_id);
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getStatusByApply", servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 通过部门id获取该部门的用户在报名表中的信息
	 */
	private synchronized void getInfomationByDeptID() {
		// Sends 106, FID and dept_id, and the answer only replaces list_hiuyixinxi. Because it
		// runs from onResume, it opens NetworkPromptActivity each time the page resumes while
		// offline.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", 106 + "");
		servicesParameters.put("String", FID);
		servicesParameters.put("String", dept_id);
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getInformationByDeptID", servicesParameters, wsh,
					this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 约谈
	 */
	private synchronized void getTouchAround() {
		// Sends the trimmed dialog text together with OP_ID, FID and dept_id; the answer goes to
		// the getTouchAroundStatus branch.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", 110 + "");
		servicesParameters.put("String", et_edit.getText().toString().trim());
		servicesParameters.put("String", OP_ID + "");
		servicesParameters.put("String", "1");
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", FID);
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getTouchAroundStatus", servicesParameters, wsh,
					this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Back without key repeat closes the page. The menu key is consumed and does nothing, and
	 * other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true; // 设置MENU键按下无效
		}
		return super.onKeyDown(keyCode, event);
	}

	class SkipBackListener implements OnClickListener {
		public void onClick(View view) {
			finish();
		}
	}

	/**
	 * Tapping the header picture closes the page, as the back button does.
	 */
	class SkipImageListener implements OnClickListener {
		public void onClick(View view) {
			finish();
		}
	}

	/**
	 * Opens Login without an action, unlike the "idea" action used by the collect and yueding
	 * prompts.
	 */
	class SkipLoginListener implements OnClickListener {
		public void onClick(View view) {
			Intent intentlogin = new Intent(DataDetailPage.this, Login.class);
			startActivity(intentlogin);
		}
	}

	/**
	 * OP_ID 130 uses a separate share window. Both variants need a network and pass shangJiaName,
	 * MapApps.share_path and the picture path.
	 */
	class SkipShareListener implements OnClickListener {
		public void onClick(View view) {
			if (OP_ID == 130) {
				if (GetNetWork.getDecideNetwork(DataDetailPage.this)) {
					ShareUtils.initSharePopupWindow_jdbxiazai(top_lay,
							DataDetailPage.this, shangJiaName,
							MapApps.share_path, path);
				} else {
					Toast.makeText(DataDetailPage.this, "请确认网络连接正常！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (GetNetWork.getDecideNetwork(DataDetailPage.this)) {
					ShareUtils.initSharePopupWindow(top_lay,
							DataDetailPage.this, shangJiaName, MapApps.share_path,
							path);
				} else {
					Toast.makeText(DataDetailPage.this, "请确认网络连接正常！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Returning true for every event consumes the whole gesture, so no separate click handling
	 * runs for the back area. Events from any other view id are ignored but still consumed.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.maintop_button_fh:
			// 手指抬起时关闭页面
			if (event.getAction() == MotionEvent.ACTION_UP) {
				finish();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Returns "gprswin" when Wi-Fi or mobile data is connected and "gprsfail" otherwise.
	 * getNetworkInfo returns null on a device without that network type, and the getState call
	 * would then throw.
	 */
	public String getDecideNetwork() {
		String Decide = "";
		ConnectivityManager connManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (NetworkInfo.State.CONNECTED == state) {
			Decide = "gprswin";
		} else {
			state = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if (NetworkInfo.State.CONNECTED == state) {
				Decide = "gprswin";
			} else {
				Decide = "gprsfail";
			}
		}
		return Decide;
	}

	/**
	 * The text is split on the separator, which split treats as a regular expression, and each
	 * entry is prefixed with 拨打电话：. When one is picked, every non-digit is removed and the dialer
	 * opens with ACTION_DIAL, so the user still confirms. "12-34 56" with " " gives two choices,
	 * and the first dials 1234.
	 */
	private void extract(String telnumber, String str) {
		String[] hisArray = telnumber.split(str);
		final CharSequence items[] = new CharSequence[hisArray.length];
		for (int i = 0; i < hisArray.length; i++) {
			sb = new StringBuilder();
			items[i] = sb.append("拨打电话：").append(hisArray[i]).toString();
		}
		dialog = new AlertDialog.Builder(DataDetailPage.this).setTitle("联系商户")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						String regEx = "[^0-9]";
						Pattern p = Pattern.compile(regEx);
						Matcher m = p.matcher(String.valueOf(items[item]));
						String tel = m.replaceAll("").trim();
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + tel));
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}

	/**
	 * Undoes the two MapApps registrations made in onCreate.
	 */
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
		MapApps.removeBuyGoodsActivity(this);
	}

	/**
	 * Adapter for the team list. Each map supplies V_XM, V_ZW, V_JS and picture, and a placeholder
	 * bitmap is used while images load.
	 */
	class TuanDuiAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Map<String, Object>> list4;
		private Context context;
		private AsyncImageLoader asyncImageLoader;
		private Bitmap defaultBmp;

		public TuanDuiAdapter(Context context,
				List<Map<String, Object>> listMap) {
			this.inflater = LayoutInflater.from(context);
			this.list4 = listMap;
			this.context = context;
			this.asyncImageLoader = new AsyncImageLoader();
			BitmapDrawable bd = (BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.nopicname);
			defaultBmp = bd.getBitmap();

		}

		/**
		 * Replaces the data and refreshes the list.
		 */
		public void setListMap(List<Map<String, Object>> listMap) {
			this.list4 = listMap;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list4 != null ? list4.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list4.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through ViewHolder tags. V_XM, V_ZW and picture must be present, since
		 * toString is called on them. A missing V_JS becomes "null" through String.valueOf and is
		 * shown empty. A picture path is cut before its first "###" and must contain one, or
		 * substring throws.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = (LinearLayout) inflater.inflate(
						R.layout.layout_huiyi_item, null);
				viewHolder.my_tuandui_img = (CircleImageView) convertView
						.findViewById(R.id.my_tuandui_img);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_job = (TextView) convertView
						.findViewById(R.id.tv_job);
				viewHolder.tv_introduce = (TextView) convertView
						.findViewById(R.id.tv_introduce);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String introdce = String.valueOf(list4.get(position).get("V_JS"));
			if (introdce == null || introdce.equals("null")) {
				introdce = "";
			}
			viewHolder.tv_name.setText(list4.get(position).get("V_XM")
					.toString());
			viewHolder.tv_job.setText(list4.get(position).get("V_ZW")
					.toString());
			viewHolder.tv_introduce.setText(introdce);

			String path = list4.get(position).get("picture").toString();
			String imgPath = null;
			if (path != null && !path.equals("") && !path.equals("null")) {
				imgPath = path.substring(0, path.indexOf("###"));
			}

			FileCache2.initPhoto(viewHolder.my_tuandui_img, imgPath,
					defaultBmp, context, asyncImageLoader);
			return convertView;
		}

	}

	class ViewHolder {
		CircleImageView my_tuandui_img;
		TextView tv_name;
		TextView tv_job;
		TextView tv_introduce;
	}

	/**
	 * Loads a record as OP_ID 142 whatever the current OP_ID is. The answer goes through the
	 * getDetailInformation_new branch, whose layout request then uses the OP_ID field or 106.
	 */
	private void getDetailInfromation_new() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", FID);
		servicesParameters.put("Integer", 142);
		servicesParameters.put("String", "JHXT_GISGLY");
		servicesParameters.put("Integer", 150);
		if (GetNetWork.getDecideNetwork(DataDetailPage.this)) {
			new CurrencyTask("getDetailInformation_new", servicesParameters,
					wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(DataDetailPage.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
}
