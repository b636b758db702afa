/*
 * Lets a logged-in user pick channels from a server-supplied list and save the choice. onCreate
 * reads the parent id and user ids from stored user data and then requests the channel list
 * through a CurrencyTask. The shared handler wsh binds the result to ChannelAdapter. Each row's
 * "hasRel" string ("true"/"false") is the selection state. Item clicks flip it, getView draws it,
 * and the submit button joins the selected ids and saves them. A successful save returns result
 * code 8888 and closes the screen.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;

/***
 * 选择频道界面
 */
public class Activity_CelectChannel extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	// 频道列表
	private ListView lv_channel;
	// 提交按钮
	private TextView channel_tijiao;
	// 返回键
	private ImageView channel_back;
	/**
	 * Read from stored user data in onCreate and used as request parameters. V_PARENTID must be
	 * read before getAllDaLeiCode runs.
	 */
	private String user_id, dept_id, V_PARENTID;

	/**
	 * The server's channel rows. The same list becomes ChannelAdapter.beans, so toggles made
	 * through the adapter change these maps.
	 */
	private List<Map<String, Object>> listDaLei;

	/** 初始化数据 */
	private ChannelAdapter adapter;
	
	/**
	 * Receives both web calls and tells them apart by methodName. The error and no-data callbacks
	 * do nothing, so a failed load leaves the list empty.
	 */
	private WebServicesHandler wsh =new WebServicesHandler(
			Activity_CelectChannel.this){
		
		@Override
		public void successGetInfos( Context context,
				Map<String, Object> connMap, String methodName) {
			if ("getAllDaLeiCodeXX".equals(methodName)) {
				listDaLei = (List<Map<String, Object>>) connMap.get("connList");
				// A first row whose text contains the method name is taken as no real data, and
				// the adapter is not set. An empty list would throw on get(0).
				if (!listDaLei.get(0).toString()
						.contains("getAllDaLeiCodeXX")) {
					  System.out.println("=======Channel_list====>>>>"+listDaLei);
					if (listDaLei != null) {
						adapter = new ChannelAdapter(context, listDaLei);
						lv_channel.setAdapter(adapter);
					}
				}
			} else if ("saveDaLeiCodeXX".equals(methodName)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				// The save counts as successful only when the first returned row's text contains
				// "true". Otherwise the user gets a busy message and stays on the screen.
				if (list.get(0).toString().contains("true")) {
					// Result code 8888 tells the calling activity that the channel selection was
					// saved.
					setResult(8888);
					finish();
				} else {
				  Toast.makeText(Activity_CelectChannel.this, "系统繁忙，稍后再试。", Toast.LENGTH_LONG).show();
				}
			   System.out.println("=========list===>>>>"+list);
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
		}

		@Override
		public void netWorkError(Context context, String methodName) {
		}

		@Override
		public void getDataError(Context context, String methodName) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectchannel);
		V_PARENTID = UtilTool.getUserStr(this, "V_PARENTID");
		/** 频道列表 */
		lv_channel = (ListView) findViewById(R.id.lv_channel);
		/** 提交按钮 */
		channel_tijiao = (TextView) findViewById(R.id.channel_tijiao);
		/** 返回键 */
		channel_back = (ImageView) findViewById(R.id.channel_back);
		
		lv_channel.setOnItemClickListener(this);
		// The user ids must be loaded before getAllDaLeiCode, which sends "new_" plus user_id.
		getUser_2();
		setListener();
		getAllDaLeiCode();
	}

	/** 获取用户的相关信息 */
	private void getUser_2() {
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
	}

	/***
	 * 添加按钮点击事件
	 */
	private void setListener() {
		channel_back.setOnClickListener(this);
		channel_tijiao.setOnClickListener(this);
	}

	/***
	 * 设置Dialog样式
	 */
	private void setDialog() {
		// 得到当前窗体
		android.view.WindowManager m = getWindowManager();
		// 得到屏幕宽度
		Display d = m.getDefaultDisplay();
		// 得到对话框的布局参数
		android.view.WindowManager.LayoutParams p = getWindow()
				.getAttributes();
		// 宽度为屏幕的宽度
		p.width = d.getWidth();
		// 高度为屏幕的高度减去50
		p.height = d.getHeight() - 50;
		// 透明度
		p.dimAmount = 0.0f;
		getWindow().setAttributes(p);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.channel_back:// 返回按钮
			finish();
			break;
		case R.id.channel_tijiao:// 提交按钮
			// Before the list has loaded there is nothing to submit, so the click is ignored.
			if (adapter == null) {
				break;
			}
			String n_mainid = "";
			// Builds an "@"-joined id string from the rows marked "true". For example, selected
			// ids 12 and 34 give "12@34@", and the trim below makes that "12@34". With no
			// selection the string stays empty.
			for (int i = 0; i < adapter.beans.size(); i++) {
				if (adapter.beans.get(i).get("hasRel").equals("true")) {
					n_mainid=n_mainid+(adapter.beans.get(i).get("n_mainid"))+"@";
				}
			}
			if (StrUtils.isNotNull(n_mainid)) {
				n_mainid = n_mainid.substring(0, n_mainid.length() - 1);
			}
			// Saving needs a logged-in user; without a user id the login screen opens instead.
			if (StrUtils.isNotNull(user_id)) {
				saveDaLeiCodeXX(n_mainid);
			} else {
				Toast.makeText(Activity_CelectChannel.this, "请先登录!", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(Activity_CelectChannel.this,Login.class);
				startActivity(intent);
			}
			break;
		case R.id.linear_channel:
			
			break;
		case R.id.cb_channel:
			
			break;

		default:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Flips the row's selection between the strings "true" and "false". notifyDataSetChanged
		// makes getView redraw the matching selector icon.
		if (adapter.beans.get(position).get("hasRel").toString().equals("true")) {
			adapter.beans.get(position).put("hasRel", "false");
		} else {
			adapter.beans.get(position).put("hasRel", "true");
		}
		adapter.notifyDataSetChanged();
	}

	public void getAllDaLeiCode() {
		WebServicesMap servicesParameters = new WebServicesMap();
		// Parameters are added in call order: the parent id first, then the user id with a "new_"
		// prefix.
		servicesParameters.put("String", V_PARENTID);
		servicesParameters.put("String", "new_"+user_id);
		if (GetNetWork.getDecideNetwork(Activity_CelectChannel.this)) {
			// A progress indicator is shown only for the list load. The save below starts without
			// one.
			ProgressUtil.show(Activity_CelectChannel.this, "");
			new CurrencyTask("getAllDaLeiCodeXX", servicesParameters, wsh,Activity_CelectChannel.this) {
			}.execute();
		} else {
			Intent intent = new Intent(Activity_CelectChannel.this,NetworkPromptActivity.class);
			startActivity(intent);
		}

	}

	public void saveDaLeiCodeXX(String n_mainid) {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", n_mainid);
		// The save request always sends null as its third parameter.
		servicesParameters.put("String", null);
		if (GetNetWork.getDecideNetwork(Activity_CelectChannel.this)) {
			new CurrencyTask("saveDaLeiCodeXX", servicesParameters, wsh,Activity_CelectChannel.this) {
			}.execute();
		} else {
			Intent intent = new Intent(Activity_CelectChannel.this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	public class ChannelAdapter extends BaseAdapter {
		/**
		 * Public so the activity can read and toggle each row's "hasRel" directly. The adapter
		 * does not keep a separate copy.
		 */
		public List<Map<String, Object>> beans;
		private LayoutInflater inflater; // 视图容器
		private Context context;

		public ChannelAdapter(Context context, List<Map<String, Object>> beans) {
			this.beans = beans;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows instead of throwing.
			return beans != null ? beans.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated only when no recycled view is passed in, and the holder stored as
			// the tag avoids repeated findViewById calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.select_channel_item,
						null);
				viewHolder.im_touxiang = (ImageView) convertView
						.findViewById(R.id.im_touxiang);
				viewHolder.tv_channel = (TextView) convertView
						.findViewById(R.id.tv_channel);
				viewHolder.cb_channel = (ImageView) convertView
						.findViewById(R.id.cb_channel);
				viewHolder.linear_channel = (LinearLayout) convertView
						.findViewById(R.id.linear_channel);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String path = beans.get(position).get("imgPath1").toString();
			String imgPath = null;
			// The image field may hold several paths separated by "###"; only the first is used,
			// e.g. "a.jpg###b.jpg" gives "a.jpg". A non-empty value must contain "###", or
			// substring gets -1 and throws. Empty or "null" values pass null, so the default head
			// image is shown.
			if ((path != null) && !path.equals("") && !path.equals("null")) {
				imgPath = path.substring(0, path.indexOf("###"));
			}
			/*** 设置图片 ***/
			ImgUtil.imgHead(imgPath, viewHolder.im_touxiang,R.drawable.myself_head_img1);
			/*** 设置名字 ***/
			viewHolder.tv_channel.setText(""+ beans.get(position).get("v_mainname"));
			// 获取当前位置的选中状态
			if (beans.get(position).get("hasRel").toString().equals("true")) {
				// The icon reflects the row's "hasRel" string, the same value the submit button
				// reads.
				viewHolder.cb_channel.setImageResource(R.drawable.selector);
			} else {
				viewHolder.cb_channel.setImageResource(R.drawable.noselector);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView im_touxiang;
			TextView tv_channel;
			ImageView cb_channel;
			LinearLayout linear_channel;
		}
	}
}
