/*
 * Lets the user search for another user, pick one from the results list, and send them money after
 * typing a six-digit payment password in a dialog. A search goes from onEditorAction through
 * getdata and setData to a CurrencyTask; the results come back to the wsh handler, which loads
 * them into beans through getBean and refreshes the list with DataToAdapter. Tapping a row opens
 * the dialog, which is built once and then reused. Once six password digits are typed, the amount
 * is checked against yue and tarnsfer sends the request. The dialog's watcher and the handler
 * share state through the fields pos, money, zf_pwdState and beans.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.DataBean.TramferBean;
import com.gs.adapter.TramsferAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MiMaView;
import com.gs.view.MyDialog;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 转账
 */
public class TramsferAccountsActitvity extends Activity implements TextView.OnEditorActionListener, View.OnClickListener, AdapterView.OnItemClickListener{

	/**搜索框*/
	private EditText ta_entry;
	/**转账列表*/
	private XListView tramsfer_xlv;
	/**适配器*/
	private TramsferAdapter adapter;
	/**转账实体类的集合*/
	private ArrayList<TramferBean> beans =new ArrayList<TramferBean>();
	/**用户id*/
	private String user_id;
	/**页码*/
	private int page=0;
	/**集合的位置*/
	private int pos;
	/**dialog*/
	private MyDialog dialog;
	/**金额的编辑框*/
	private EditText et;
	/**头像*/
	private ImageView transfer_head;
	/**转账人员名称*/
	private TextView tramsfer_tv_name;
	/**转账人员电话*/
	private TextView tramsfer_tv_tel;
	/**支付密码*/
	private EditText tramsfer_goneet;
	/**密码格*/
	private MiMaView mima;
	/**转账金额*/
	private float money=0.00f;
	/**余额*/
	private float yue;
	/***设置密码***/
	private TextView setpaypass;
	/**密码状态**/
	private String zf_pwdState;
	/**
	 * 网络数据处理
	 */
	private WebServicesHandler wsh = new WebServicesHandler(TramsferAccountsActitvity.this) {
		// One callback handles both remote methods, so methodName selects the branch. Each branch
		// reads the row list stored under "connList".
		@Override
		public void successGetInfos(final Context mcontext, final Map<String, Object> connMap, final String methodName) {
			if("getSearchUser".equals(methodName)){
				ProgressUtil.hide();
				// Search results are rows of string maps, and getBean reads the keys user_name,
				// user_id, dept_id, n_tel and PICNAME from each row.
				List<Map<String,String>> list=(List<Map<String, String>>) connMap.get("connList");
				System.err.println("zzz==="+list);
				getBean(list);
				DataToAdapter();
			}else if("transferMoneyToOther".equals(methodName)){
				List<Map<String,String>> list=(List<Map<String, String>>) connMap.get("connList");
				System.err.println("zzz==="+list);
				// The first row's "flag" value decides the outcome. Any flag other than the two
				// exact strings checked here counts as a failure.
				String flag=list.get(0).get("flag");
				// On success the dialog is dismissed and the whole screen is closed, so the user
				// returns to whatever screen opened it.
				if(StrUtils.isNotNull(flag)&&"success".equals(flag)){
					Toast.makeText(TramsferAccountsActitvity.this, "转账成功", Toast.LENGTH_LONG).show();
					dialog.dismiss();
					TramsferAccountsActitvity.this.finish();
				}else if(StrUtils.isNotNull(flag)&&"支付密码有误".equals(flag)){
					Toast.makeText(TramsferAccountsActitvity.this, flag+"", Toast.LENGTH_LONG).show();
					tramsfer_goneet.setText("");
				}else{
					Toast.makeText(TramsferAccountsActitvity.this, "转账失败，请重试", Toast.LENGTH_LONG).show();
					tramsfer_goneet.setText("");
				}
			}
		}

		// The three failure callbacks differ only in their message. All of them go through
		// requestFailed, which also empties the list when the failed call was a search.
		@Override
		public void noInfos(Context context, String methodName) {
			System.err.println("zzz==="+"noInfos");
			requestFailed(methodName, "暂无数据");
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			System.err.println("zzz==="+"netWorkError");
			requestFailed(methodName, "网络错误，请重试");
		}

		@Override
		public void getDataError(Context context, String methodName) {
			System.err.println("zzz==="+"getDataError");
			requestFailed(methodName, "获取数据失败，请重试");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before findView, because findView looks up views in this layout.
		setContentView(R.layout.activity_tramsfer_accounts);
		findView();
	}
	/***
	 * 回到界面时刷新用户信息和支付密码状态
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The user id and password state are read again on every resume. After the user returns
		// from setting a password, zf_pwdState then reflects the new value.
		getUser_2();
		// setpaypass lives inside the dialog and stays null until dialogShow first builds it. The
		// label can only be refreshed once the dialog exists.
		if(setpaypass!=null){
			// A non-empty zf_pwdState other than "0" means a payment password is already set. The
			// same test is used in onClick, dialogShow and the password-box click handler.
			if(StrUtils.isNotNull(zf_pwdState)&&!"0".equals(zf_pwdState)){
				setpaypass.setText("修改支付密码");
			}else{
				setpaypass.setText("设置支付密码");
			}
		}
	}
	/**
	 * 查找控件
	 */
	private void findView() {
		findViewById(R.id.tramsfer_cancel).setOnClickListener(this);
		ta_entry =(EditText) findViewById(R.id.ta_entry);
		tramsfer_xlv =(XListView) findViewById(R.id.tramfer_xlv);
		
		ta_entry.setOnEditorActionListener(this);
		//去掉加载更多
		tramsfer_xlv.setPullLoadEnable(false);
		// Only pull-to-refresh is enabled, with the header and footer hidden. Results arrive only
		// from explicit searches.
		tramsfer_xlv.setPullRefreshEnable(true);
		tramsfer_xlv.setHeadViewVisible(false);
		tramsfer_xlv.setFootViewVisible(false);
		tramsfer_xlv.setIsHasData(true);
		Intent data=getIntent();
		// The balance is passed in as the string extra "YuE". Float.parseFloat throws if the extra
		// is missing or not numeric, so the starting screen must supply it.
		yue=Float.parseFloat(data.getStringExtra("YuE"));
	}
	/**
	 * 获取用户id和支付密码状态
	 */
	private void getUser_2() {
		user_id=UtilTool.getUserStr(TramsferAccountsActitvity.this, "USER_ID");
		zf_pwdState=UtilTool.getUserStr(this, "user_pwd_zf");
	}
	
	/**
	 * 搜索与选择人员的网络请求
	 * @param keyword 搜索的内容
	 */
	private void getdata(String keyword) {
		ProgressUtil.show(this, "");
		/***接口方法的参数**/
		WebServicesMap servicesParameters = new WebServicesMap();
		// The three puts supply getSearchUser with the page index, a page size of 20, and the
		// keyword, in that order.
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", 20);
		servicesParameters.put("String", keyword);
		setData(servicesParameters,"getSearchUser");
	}
	/**
	 * 网络请求
	 * @param servicesParameters 封装好需要的参数的bean
	 * @param MethodNames 接口的方法名
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		//如果网络畅通
		if(GetNetWork.getDecideNetwork(this) ){  
			// The task reports back through wsh, whose methodName argument tells the handler which
			// request finished.
			CurrencyTask task = new CurrencyTask(MethodNames, servicesParameters, wsh, this)  
			{};  
			task.execute();  
			//没有网络
		}else{
			// Without a network, the progress spinner is hidden, a prompt screen opens, and this
			// screen finishes.
			ProgressUtil.hide();
			Intent intent=new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
			this.finish();
		}
	}
	/**
	 * 把搜索结果解析到beans中
	 * @param list 服务器返回的数据
	 */
	private void getBean(List<Map<String, String>> list) {
		// Every search started from onEditorAction sets page to 0, so each new result set replaces
		// the old one instead of being appended.
		if(page==0){
			beans.clear();
		}
		for(int i=0;i<list.size();i++){
			Map<String,String> map=list.get(i);
			String user_name=map.get("user_name");
			String user_id=map.get("user_id");
			String dept_id=map.get("dept_id");
			String n_tel=map.get("n_tel");
			String PICNAME=map.get("PICNAME");
			
			TramferBean bean = new TramferBean(user_name, user_id, dept_id, n_tel, PICNAME);
			beans.add(bean);
		}
	}
	/**
	 * 数据设置给适配器
	 */
	private void DataToAdapter() {
		// The adapter wraps the same beans list that getBean fills. Later calls only need
		// notifyDataSetChanged, and the item listener is attached once.
		if(adapter==null){
			adapter=new TramsferAdapter(this, beans);
			tramsfer_xlv.setAdapter(adapter);
			tramsfer_xlv.setOnItemClickListener(this);
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * 搜索框回车或搜索时，请求服务器搜索用户
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionid, KeyEvent event) {
		// Because && binds tighter than ||, this reads as (event not null and Enter pressed) or
		// the IME search action.
		if(event!=null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER|| actionid == EditorInfo.IME_ACTION_SEARCH){
			String keyword=ta_entry.getText().toString();
			if(StrUtils.isNotNull(keyword)){
				page=0;
				getdata(keyword);
			}
			// The key press is consumed even when the keyword is empty, although no request is
			// sent in that case.
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tramsfer_cancel:
			this.finish();
			break;
		case R.id.setpaypass:
			//设置，修改支付密码
			Intent pay=new Intent(this, ChagePayPassWordActivity.class);
			// State extra 1 opens the password screen in change mode, and 0 opens it to set a
			// first password.
			if(StrUtils.isNotNull(zf_pwdState)&&!"0".equals(zf_pwdState)){
				pay.putExtra("state", 1);
			}else{
				pay.putExtra("state", 0);
			}
			startActivity(pay);
			break;
		case R.id.forgetpass:
			Intent paypass=new Intent(this, ForgetPswActivity.class);
			paypass.putExtra("state", 1);
			startActivity(paypass);
			break;
		}
	}
	/**
	 * 点击列表中的用户
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
		//dialog显示，减去列表头部
		dialogShow(postion-1);
	}
	/**
	 * 显示转账的dialog
	 */
	private void dialogShow(int postion) {
		//如果为空，创建
		if(dialog==null){
			// The widgets and listeners below are created only on the first call. Later calls skip
			// this block and just rebind the selected user.
			dialog = MyDialog.createDialog(TramsferAccountsActitvity.this, R.layout.tramsfer_dialog);
			//金额编辑框
			et = (EditText) dialog.findViewById(R.id.tramsfer_et);
			//收款人姓名
			tramsfer_tv_name = (TextView) dialog.findViewById(R.id.tramsfer_tv_name);
			//收款人电话
			tramsfer_tv_tel = (TextView) dialog.findViewById(R.id.tramsfer_tv_tel);
			//支付密码隐藏编辑框
			tramsfer_goneet = (EditText) dialog.findViewById(R.id.tramsfer_goneet);
			//转账客户的头像
			transfer_head = (ImageView) dialog.findViewById(R.id.transfer_head);
			
			setpaypass=(TextView) dialog.findViewById(R.id.setpaypass);
			setpaypass.setOnClickListener(this);
			//取消转账
			TextView tv_quxiaodialog=(TextView) dialog.findViewById(R.id.tv_quxiaodialog);
			tv_quxiaodialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			//判断密码状态
			if(StrUtils.isNotNull(zf_pwdState)&&!"0".equals(zf_pwdState)){
				setpaypass.setText("修改支付密码");
			}else{
				setpaypass.setText("设置支付密码");
			}
			
			// The forgot-password link goes to the activity's own onClick, which opens
			// ForgetPswActivity with state 1.
			dialog.findViewById(R.id.forgetpass).setOnClickListener(this);;
			//密码格
			mima = (MiMaView) dialog.findViewById(R.id.tramsfer_mima);
			//点击
			mima.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//如果已设置支付密码
					if(StrUtils.isNotNull(zf_pwdState)&&!"0".equals(zf_pwdState)){
						// The real input is the hidden tramsfer_goneet field. Focusing it and
						// forcing the soft keyboard lets the password boxes act as the visible
						// input.
						tramsfer_goneet.requestFocus(); 
						//打开输入方法
						InputMethodManager imm = (InputMethodManager) TramsferAccountsActitvity.this.getSystemService(Context.INPUT_METHOD_SERVICE);  
						imm.showSoftInput(tramsfer_goneet, InputMethodManager.SHOW_FORCED); 
						tramsfer_goneet.setText("");
					}else{
						Intent pay=new Intent(TramsferAccountsActitvity.this, ChagePayPassWordActivity.class);
						pay.putExtra("state", 0);
						startActivity(pay);
					}
				}
			});
			
			//对支付密码编辑框设置监听输入事件，输满6位时转账
			tramsfer_goneet.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence cs, int start, int before, int count) {
					// The digit count drives how many boxes are filled. Clearing the field
					// re-enters this method with length 0, which only empties the boxes.
					int i=cs.length();
					mima.setNumCrile(i);
					String strmoney=et.getText().toString();
					if(StrUtils.isNotNull(strmoney)){
						// The transfer starts only once exactly six digits are typed. Example:
						// with yue 50.00 and amount "20", typing the sixth digit sets money to 20
						// and calls tarnsfer.
						if(i==6){
							try{
								money=Float.valueOf(et.getText().toString());
							}catch(NumberFormatException e){
								Toast.makeText(TramsferAccountsActitvity.this, "请输入正确的金额！", Toast.LENGTH_LONG).show();
								tramsfer_goneet.setText("");
								return;
							}
							// If the amount is more than the balance, for example "60" against
							// 50.00, a toast is shown and the password is cleared so it must be
							// retyped.
							if(yue>=money){
								// An amount that parses to zero, such as "0", silently clears the
								// password without sending anything.
								if(money!=0){
									tarnsfer();
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
							        if (imm != null) {  
							            imm.hideSoftInputFromWindow(tramsfer_goneet.getWindowToken(), 0);  
							       }  
								}else{
									tramsfer_goneet.setText("");
								}
							}else{
								Toast.makeText(TramsferAccountsActitvity.this, "抱歉，您当前余额不足.", Toast.LENGTH_LONG).show();
								tramsfer_goneet.setText("");;
							}
						}
					}else if(i>0){
						Toast.makeText(TramsferAccountsActitvity.this, "请先输入金额！", Toast.LENGTH_LONG).show();
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				@Override
				public void afterTextChanged(Editable s) {}
			});
		}
		//设置最大的转账金额
		et.setHint("最多" + String.format("%.2f", yue) + "元");
		//清空上次的密码
		tramsfer_goneet.setText("");
		//清空密码格
		mima.setNumCrile(0);
		//传入当前的position
		pos=postion;
		// pos is stored before the dialog opens, because tarnsfer later reads the payee from
		// beans.get(pos).
		TramferBean bean=beans.get(postion);
		//设置头像
		ImgUtil.imgHead(bean.getPICNAME(), transfer_head,R.drawable.myself_head_img1);
		//传入用户名
		tramsfer_tv_name.setText(bean.getUser_name());
		//传入用户电话
		tramsfer_tv_tel.setText(bean.getN_tel());
		//dialog显示
		dialog.show(); 
	}
	/**
	 * 网络请求转帐
	 */
	private void tarnsfer() {
		// The spinner is shown here, and the search handler hides it again.
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		//当前客户的ID
		servicesParameters.put("String", user_id);
		//转账客户的id
		String payee=beans.get(pos).getUser_id();
		// The arguments of transferMoneyToOther are, in order: payer id, payee id, amount as a
		// float, a null remark, and the six-digit password.
		servicesParameters.put("String",payee);
		//转账金额
		servicesParameters.put("float",money);
		//备注
		servicesParameters.put("String", null);
		//密码
		servicesParameters.put("String", tramsfer_goneet.getText().toString());
		// The result comes back in successGetInfos under "transferMoneyToOther".
		setData(servicesParameters,"transferMoneyToOther");
	}
	/**
	 * 请求失败或无数据时的处理
	 */
	private void requestFailed(String methodName, String msg) {
		// A failed or empty search clears the list, so results from an earlier keyword are no
		// longer shown.
		if("getSearchUser".equals(methodName)){
			beans.clear();
			DataToAdapter();
		}
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

}
