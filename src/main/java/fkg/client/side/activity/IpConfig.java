/*
 * Lets the user enter a server IPv4 address, port and project name, checks them by calling the
 * server, and then opens the splash screen. onCreate restores the last saved address from the
 * "IP_Info" preferences, splits it into the four octet fields and rebuilds the global MapApps
 * URLs. It also loads the "@"-separated history of earlier addresses into a drop-down popup. The
 * confirm button rebuilds and stores the URLs and saves IP and port, then runs the "getDBType" web
 * task. The handler wsh reacts to the result; on success it stores the database type, project and
 * updated history.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.gs.adapter.MyListViewAdapter;
import com.gs.net.ServiceURL;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置ip 和连接端口
 */
public class IpConfig extends Activity implements View.OnClickListener {
	/**
	 * Confirm button and the button that empties the address fields.
	 */
	private Button btn, btn_clear;
	private String ConfigType;
	/**
	 * et1 to et4 hold one IPv4 octet each, et5 the port, and et_xiangmu the project path segment
	 * used in every URL.
	 */
	private EditText et1, et2, et3, et4, et5, et_xiangmu;
	private EditText ett;
	private SharedPreferences settings;
	private String IP = null;
	private String DUANKOU = null;
	private String DataBaseType = null;
	private WebServicesMap servicesParameters;
	/**
	 * Maps "et1".."et4" to the octet fields so the key listener can find the previous field from a
	 * view's numeric tag.
	 */
	private Map<String, EditText> etMap = new HashMap<String, EditText>();
	/**
	 * Rows returned by the web task; only the first row is read.
	 */
	private List<Map<String, Object>> list;

	/**
	 * Address history as "ip:port" entries, parsed from the "ip_used" preference; a popup row's
	 * tag is its index here.
	 */
	private List<String> str_dataList = new ArrayList<String>();
	private MyListViewAdapter mAdapter;
	private ListView mListView;
	private PopupWindow mPopup;
	/**
	 * Mirrors whether mPopup is on screen; it is cleared on every dismiss path, including the
	 * popup's own dismiss listener.
	 */
	private boolean mShowing = false;
	/**
	 * Set once the popup has been rebuilt on the first drop-down tap.
	 */
	private boolean mInitPopup;
	private ImageButton ipconfig_xiala;
	/**
	 * Raw "ip_used" string, entries joined by "@", newest first.
	 */
	private String ip_config_data = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.config);
		MapApps.addActivity(IpConfig.this);// 将页面添加到这个专门管理的集合里边
		UtilTool.storeString(IpConfig.this, "ISYUMING", "false");
		 ett = (EditText) findViewById(R.id.etTest);

		ConfigType = "Login";

		et1 = (EditText) findViewById(R.id.et1);
		et2 = (EditText) findViewById(R.id.et2);
		et3 = (EditText) findViewById(R.id.et3);
		et4 = (EditText) findViewById(R.id.et4);
		et5 = (EditText) findViewById(R.id.et5);
		btn = (Button) findViewById(R.id.config_button);
		btn_clear = (Button) findViewById(R.id.clear_button);

		/*
		 * 项目名称输入
		 */
		et_xiangmu = (EditText) findViewById(R.id.et_xiangmu);
		String xiangmu = UtilTool.getString(IpConfig.this, "XiangMu");
		if (xiangmu != null) {
			et_xiangmu.setText(xiangmu);
		}

		/*
		 * 下拉框
		 */
		ipconfig_xiala = (ImageButton) findViewById(R.id.ipconfig_xiala2);
		ipconfig_xiala.setOnClickListener(this);

		
		if (et1.getText().toString().trim().length() != 0
				&& et2.getText().toString().trim().length() != 0
				&& et3.getText().toString().trim().length() != 0
				&& et4.getText().toString().trim().length() != 0) {
			et4.requestFocus();
		}

		// Saved connection settings; the same preference file later receives IP, DUANKOU,
		// DataBaseType, project and ip_used.
		settings = getSharedPreferences("IP_Info", MODE_PRIVATE);

		if (settings != null) {
			IP = settings.getString("IP", "");// 第二个参数是声明IP的默认值
			DUANKOU = settings.getString("DUANKOU", "");
			String ip1 = "";
			String ip2 = "";
			String ip3 = "";
			String ip4 = "";
			// The global URLs are rebuilt only when an IP was saved, using the current
			// MapApps.XIANGMU as the path segment.
			if (null != IP && !"".equals(IP) && null != DUANKOU) {
				MapApps.IP = IP;
				MapApps.DUANKOU = DUANKOU;

				MapApps.URL2 = "http://" + MapApps.IP + ":" + MapApps.DUANKOU
						+ "/" + MapApps.XIANGMU + "/MobileCommonServlet?";
				MapApps.PC_IMGURL2 = "http://" + MapApps.IP + ":"
						+ MapApps.DUANKOU + "/" + MapApps.XIANGMU
						+ "/uploadImg";
				MapApps.PIC_PATH = "http://" + MapApps.IP + ":"
						+ MapApps.DUANKOU + "/" + MapApps.XIANGMU
						+ "/ImageHTTPClient";
				UtilTool.storeString(IpConfig.this, "PIC_PATH",
						MapApps.PIC_PATH);

				UtilTool.storeString(IpConfig.this, MapApps.IP_URL, MapApps.URL2);

				if (IP.indexOf(".") > 0) {
					ip1 = IP.substring(0, IP.indexOf("."));
					IP = IP.substring(IP.indexOf(".") + 1);
					if (IP.indexOf(".") > 0) {
						ip2 = IP.substring(0, IP.indexOf("."));
						IP = IP.substring(IP.indexOf(".") + 1);
						if (IP.indexOf(".") > 0) {
							ip3 = IP.substring(0, IP.indexOf("."));
							if (IP.indexOf(".") > 0) {
								ip4 = IP.substring(IP.indexOf(".") + 1);
							}
						}
					}
				}

				/*
				 * 数据显示
				 */
				et1.setText(ip1);
				et2.setText(ip2);
				et3.setText(ip3);
				et4.setText(ip4);
				et5.setText(DUANKOU);
			} else {
				et1.setText("");
				et2.setText("");
				et3.setText("");
				et4.setText("");
				et5.setText("");
				
				// With no saved address there is nothing to offer, so the history drop-down button
				// is hidden.
				ipconfig_xiala.setVisibility(View.GONE);
			}
		} else {
			Toast.makeText(this, "请输入IP和端口号", Toast.LENGTH_SHORT).show();
			
			ipconfig_xiala.setVisibility(View.GONE);
		}

		TextWatcher tw1 = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Three typed characters complete an octet, so focus jumps to the next field with
				// the cursor at its end. A fourth character is cut off, and that setText runs this
				// watcher again with three characters.
				if (s.toString().trim().length() == 3) {
					et2.requestFocus();
					et2.setSelection(et2.getText().length());
				} else if (s.toString().trim().length() == 4) {
					et1.setText(s.toString().subSequence(0,
							s.toString().length() - 1));
					et2.requestFocus();
					et2.setSelection(et2.getText().length());
				}
			}
		};

		TextWatcher tw2 = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() == 3) {
					et3.requestFocus();
					et3.setSelection(et3.getText().length());
				} else if (s.toString().trim().length() == 4) {
					et2.setText(s.toString().subSequence(0,
							s.toString().length() - 1));
					et3.requestFocus();
					et3.setSelection(et3.getText().length());
				}
			}
		};

		TextWatcher tw3 = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() == 3) {
					et4.requestFocus();
					et4.setSelection(et4.getText().length());
				} else if (s.toString().trim().length() == 4) {
					et3.setText(s.toString().subSequence(0,
							s.toString().length() - 1));
					et4.requestFocus();
					et4.setSelection(et4.getText().length());
				} 
			}
		};

		TextWatcher tw4 = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		// On DEL in an empty octet field (tag 2 to 4), focus moves back to the previous field, so
		// backspace can run across fields. Returning false lets the key event continue to the
		// field itself.
		View.OnKeyListener ol = new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						|| keyCode == KeyEvent.KEYCODE_MENU
						|| keyCode == KeyEvent.KEYCODE_HOME) {

				} else {
					int tag = (Integer) v.getTag();
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (tag != 1) {
							if (keyCode == KeyEvent.KEYCODE_DEL) {
								// The tag of the field is 1 to 4, so "et" + (tag - 1) names the
								// field to its left.
								EditText et = etMap.get("et" + (tag - 1));
								if (((EditText) v).getText().toString().trim()
										.length() == 0) {
									et.requestFocus();
									et.setSelection(et.getText().length());
								}
							}
						}
					}
				}
				return false;
			}
		};

		etMap.put("et1", et1);
		etMap.put("et2", et2);
		etMap.put("et3", et3);
		etMap.put("et4", et4);

		et1.setOnKeyListener(ol);
		et1.setTag(1);
		et1.addTextChangedListener(tw1);

		et2.setOnKeyListener(ol);
		et2.setTag(2);
		et2.addTextChangedListener(tw2);

		et3.setOnKeyListener(ol);
		et3.setTag(3);
		et3.addTextChangedListener(tw3);

		et4.setOnKeyListener(ol);
		et4.setTag(4);
		et4.addTextChangedListener(tw4);

		btn.setOnClickListener(this);
		btn_clear.setOnClickListener(this);

		ip_config_data = settings.getString("ip_used", "");

		/* ipconfig部分 */
		if (ip_config_data != null && !"".equals(ip_config_data)) {
			str_dataList.clear();
			if (ip_config_data.indexOf("@") != -1) {
				int len = ip_config_data.split("@").length;
				for (int i = 0; i < len; i++) {
					str_dataList.add(ip_config_data.split("@")[i]);
				}
			} else {
				str_dataList.add(ip_config_data);
			}
		} else {
			
			ipconfig_xiala.setVisibility(View.GONE);
		}
		// In onCreate the fields have not been laid out yet, so the width summed in initPopup
		// comes out as 0. The first drop-down tap rebuilds the popup once the views have real
		// widths.
		initPopup(str_dataList);
	}

	/*
	 * 初始化Popup
	 */
	private void initPopup(List<String> datalist) {
		// Builds the history popup. Its width is the combined width of the four octet fields plus
		// the drop-down button, and its height wraps its content. Dismissing it by any means
		// resets mShowing.
		mAdapter = new MyListViewAdapter(IpConfig.this, datalist);
		LinearLayout popupWindow_view = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.mylistview_zlw, null);
		mListView = (ListView) popupWindow_view
				.findViewById(R.id.mylistview_z);

		mListView.setAdapter(mAdapter);
		  int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		  int width = et1.getWidth() + et2.getWidth()+et3.getWidth()+et4.getWidth()+ipconfig_xiala.getWidth();
		mPopup = new PopupWindow(popupWindow_view, width, height, true);
		mPopup.setOutsideTouchable(true); 
		mPopup.setFocusable(false);
		// The popup gets a background drawable, and touching outside is enabled, so a tap outside
		// the popup dismisses it.
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mShowing = false;
			}
		});

	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ipconfig_xiala2:

			// The rebuild happens once, guarded by mInitPopup, and only when there is history to
			// show.
			if ((null != str_dataList && str_dataList.size() > 0)
					&& mInitPopup == false) {
				mInitPopup = true;
				initPopup(str_dataList);
			}

			if (null != mPopup) {
				if (!mShowing) {
					// The drop-down button toggles the popup, anchored under the first octet field
					// and shifted 5 px upward.
					mPopup.showAsDropDown(et1, 0, -5);
					mShowing = true;
				} else {
					mPopup.dismiss();
					mShowing = false;
				}
			}

			break;
		case R.id.myview_textview_zlw:
			// A history row was tapped. Its tag is the index into str_dataList; the entry is split
			// at ":" into address and port and put back into the five fields.
			int p = (Integer) v.getTag();
			String iPdk_Str = str_dataList.get(p);
			String ip1 = "";
			String ip2 = "";
			String ip3 = "";
			String ip4 = "";
			String iP_Str = iPdk_Str.split(":")[0];
			String dkStr = iPdk_Str.split(":")[1];

			if (iP_Str.indexOf(".") > 0) {
				ip1 = iP_Str.substring(0, iP_Str.indexOf("."));
				iP_Str = iP_Str.substring(iP_Str.indexOf(".") + 1);
				if (iP_Str.indexOf(".") > 0) {
					ip2 = iP_Str.substring(0, iP_Str.indexOf("."));
					iP_Str = iP_Str.substring(iP_Str.indexOf(".") + 1);
					if (iP_Str.indexOf(".") > 0) {
						ip3 = iP_Str.substring(0, iP_Str.indexOf("."));
						if (iP_Str.indexOf(".") > 0) {
							ip4 = iP_Str.substring(iP_Str.indexOf(".") + 1);
						}
					}
				}
			}
			/*
			 * 数据显示
			 */
			
			et1.setText(ip1);
			et2.setText(ip2);
			et3.setText(ip3);
			et4.setText(ip4);
			et5.setText(dkStr);
			mShowing = false;
			mPopup.dismiss();
			break;

		case R.id.config_button:
			// The progress dialog stays up until validation fails or the web task answers.
			ProgressUtil.show(IpConfig.this, "正在验证ip和端口号");
			String xiangmu = et_xiangmu.getText().toString().trim();

			UtilTool.storeString(IpConfig.this, "XiangMu", xiangmu);

			// The project name is stored first and then read back, so the URLs below use the saved
			// value.
			MapApps.XIANGMU = UtilTool.getString(IpConfig.this, "XiangMu");// 项目名称
			// ip地址
			String ip = et1.getText().toString().trim() + "."
					+ et2.getText().toString().trim() + "."
					+ et3.getText().toString().trim() + "."
					+ et4.getText().toString().trim();
			// 端口号
			String duankou = et5.getText().toString().trim() + "";

			if (ip.contains("null") || duankou.contains("null")
					|| "".equals(duankou)) {
				ProgressUtil.hide();
				Toast.makeText(IpConfig.this, "请把信息补充完整！", Toast.LENGTH_SHORT)
						.show();
			} else {
				MapApps.IP = ip;
				MapApps.DUANKOU = duankou;

				MapApps.URL2 = "http://" + MapApps.IP + ":" + MapApps.DUANKOU
						+ "/" + MapApps.XIANGMU + "/MobileCommonServlet?";
				MapApps.PC_IMGURL2 = "http://" + MapApps.IP + ":"
						+ MapApps.DUANKOU + "/" + MapApps.XIANGMU
						+ "/uploadImg";
				MapApps.PIC_PATH = "http://" + MapApps.IP + ":"
						+ MapApps.DUANKOU + "/" + MapApps.XIANGMU
						+ "/ImageHTTPClient";
				UtilTool.storeString(IpConfig.this, "PIC_PATH",
						MapApps.PIC_PATH);

				UtilTool.storeString(IpConfig.this, MapApps.IP_URL, MapApps.URL2);

				settings = getSharedPreferences("IP_Info", MODE_PRIVATE);

				// 正则表达式校验
				String regex = "\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3}";
				// The URLs above are already stored before this format check, whatever its
				// outcome; IP and port are saved to preferences only when it passes.
				if (!ip.matches(regex)) {
					ProgressUtil.hide();
					Toast.makeText(IpConfig.this, "IP格式输入不正确",
							Toast.LENGTH_SHORT).show();
				} else {
					/*
					 * 对外网做的连接
					 */
					String www = ett.getText() + "";
					
					if (!"".equals(www + "")) {
						MapApps.URL2 = ett.getText()+"/"+MapApps.XIANGMU+"/MobileCommonServlet?";
						MapApps.PC_IMGURL2 = ett.getText()+"/"+MapApps.XIANGMU+ "/uploadImg";
						MapApps.PIC_PATH = ett.getText()+"/"+MapApps.XIANGMU + "/ImageHTTPClient";
						Toast.makeText(IpConfig.this, MapApps.URL2, Toast.LENGTH_LONG).show();
						UtilTool.storeString(IpConfig.this, "PIC_PATH",MapApps.PIC_PATH);
						UtilTool.storeString(IpConfig.this, MapApps.IP_URL, MapApps.URL2);
					}
					// 存储ip的键值对
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("IP", ip);
					editor.putString("DUANKOU", duankou);
					editor.commit();
					isConnectWeb();
				}
			}

			break;

		case R.id.clear_button:
			/*
			 * 清除按钮
			 */
			for (int i = 1; i <= 5; i++) {
				try {
					Field et = this.getClass().getDeclaredField("et" + i);
					EditText clearEt = (EditText) et.get(IpConfig.this);
					if (clearEt != null) {
						clearEt.setText("");
					}
				} catch (SecurityException | NoSuchFieldException
						| IllegalArgumentException | IllegalAccessException e) {
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 验证ip是否正确
	 */
	public void isConnectWeb() {
		// Starts the asynchronous "getDBType" call with empty parameters; the result comes back
		// through wsh.
		servicesParameters = new WebServicesMap();
		new CurrencyTask("getDBType", servicesParameters, wsh,
				IpConfig.this) {
		}.execute();
	}

	/**
	 * Callbacks for the "getDBType" task; only successGetInfos finishes the setup, the error
	 * callbacks just show a toast.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		@SuppressWarnings("unchecked")
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String method) {
			// The database type and project name come from the first row of "connList".
			list = (List<Map<String, Object>>) connMap.get("connList");
			DataBaseType = (String) list.get(0).get("DBType");
			ProgressUtil.hide();

			SharedPreferences.Editor editor = settings.edit();
			editor.putString("DataBaseType", DataBaseType);
			editor.putString("project", list.get(0).get("itemName")
					.toString());
			/*
			 * 存储ip
			 */
			String ip_new = MapApps.IP + ":" + MapApps.DUANKOU;
			ip_config_data = settings.getString("ip_used", "");
			if (ip_config_data != null && !"".equals(ip_config_data)) {
				String ip_rest = "";
				for (String ip_item : ip_config_data.split("@")) {
					if (!"".equals(ip_item) && !ip_item.equals(ip_new)) {
						ip_rest = ip_rest + "@" + ip_item;
					}
				}
				editor.putString("ip_used", ip_new + ip_rest);

			} else {
				editor.putString("ip_used", ip_new);
			}

			editor.commit();

			MapApps.DATABASETYPE = DataBaseType;
			MapApps.Project = list.get(0).get("itemName").toString();
			Toast.makeText(IpConfig.this, "已成功连接服务器！", Toast.LENGTH_SHORT)
					.show();
			// onCreate always sets ConfigType to "Login", so a successful check opens Splashy_New
			// and closes this screen.
			if (ConfigType.equals("Login")) {
				ServiceURL.DEFAULTIP = MapApps.IP;
				ServiceURL.DEFAULTDUANKOU = MapApps.DUANKOU;
				Intent intent = new Intent(IpConfig.this, Splashy_New.class);
				intent.putExtra("isNetWorkState", "true");
				startActivity(intent);
				finish();
			} else if (ConfigType.equals("Grid")) {
				finish();
			}
		}

		@Override
		public void noInfos(Context context, String method) {
			ProgressUtil.hide();
			Toast.makeText(IpConfig.this, R.string.netWorkError,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void netWorkError(Context context, String method) {
			Toast.makeText(context, R.string.netWorkError, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void getDataError(Context context, String method) {
			Toast.makeText(context, "IP/端口号设置有误或网络状态不佳",
					Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is hidden so it does not outlive the activity; the activity then leaves the
		// MapApps registry it joined in onCreate.
		ProgressUtil.hide();
		MapApps.removeActivity(IpConfig.this);// 操作销毁此页面
	}

}
