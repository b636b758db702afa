/*
 * Shows the details of one health recharge plan passed in the starting intent, lets the user pick
 * a delivery address, and submits the recharge. Each time the screen resumes it rereads the stored
 * user ids and requests the address list. The address list is then rebuilt into up to three
 * selectable rows. Picking a row, or returning from the address screen, sets n_shid, which the
 * recharge request needs. A successful recharge hands its id, amount and dept to the payment
 * screen and closes this one.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.AddressBean;
import com.gs.DataBean.RechargeHealthBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RechargeHealthDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * page is not changed anywhere in this class, so getBean always clears the list before
	 * refilling it; index holds the tag of the last tapped address row.
	 */
	private int page = 0,count = 20,index;
	private final int ADAPTER_REFUSH=0X007b;
	/**
	 * n_shid is the address id sent with the recharge, and empty means none is chosen yet;
	 * n_shidnew is the id returned by AddressActivity, and it overrides the server's default flag
	 * in getBean.
	 */
	private String user_id,dept_id,n_roleid = "",n_shid = "",n_shidnew = "",n_czid = "",qishu = "",n_caidanid = "",n_czje = "";
	/**
	 * Holds every address from the last response, but initContext shows only the first three.
	 */
	private ArrayList<AddressBean> list = new ArrayList<AddressBean>();
	private RechargeHealthBean bean;
	
	private LinearLayout linear_health,linear_context;
	private TextView tv_context,tv_context1,tv_context2,tv_context3,tv_context4,tv_context5,tv_lijichongzhi,tv_dizhiguanli;
	private ImageView iv_health;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapApps.addActivity(this);
		this.setContentView(R.layout.rechargehealthdateil_activity);
		// bean is null when the starting intent carries no "bean" extra; findview then leaves the
		// labels unfilled and the recharge fields stay empty.
		bean = (RechargeHealthBean) this.getIntent().getSerializableExtra("bean");
		findview();
	}

	/**
	 * View 初始化
	 */
	private void findview() {
		this.findViewById(R.id.rechargehealthddeta_back).setOnClickListener(this);
		
        linear_health = (LinearLayout) this.findViewById(R.id.linear_health);
        linear_health.setOnClickListener(this);
        linear_context = (LinearLayout) this.findViewById(R.id.linear_context);
        
        tv_lijichongzhi = (TextView) this.findViewById(R.id.tv_lijichongzhi);
        tv_lijichongzhi.setOnClickListener(this);
        tv_dizhiguanli = (TextView) this.findViewById(R.id.tv_dizhiguanli);
        tv_dizhiguanli.setOnClickListener(this);
        
        tv_context = (TextView) this.findViewById(R.id.tv_context);
        tv_context1 = (TextView) this.findViewById(R.id.tv_context1);
        tv_context2 = (TextView) this.findViewById(R.id.tv_context2);
        tv_context3 = (TextView) this.findViewById(R.id.tv_context3);
        tv_context4 = (TextView) this.findViewById(R.id.tv_context4);
        tv_context5 = (TextView) this.findViewById(R.id.tv_context5);
        iv_health = (ImageView) this.findViewById(R.id.iv_health);
        
        if(bean != null){
        	qishu = bean.getCount();
        	n_caidanid = bean.getN_caidanid();
        	n_czje = bean.getN_czje();
        	n_czid = bean.getN_czid();
        	tv_context.setText(bean.getTitle());
        	// Amounts arrive as strings and are shown with two decimals, e.g. "12.5" becomes "¥
        	// 12.50"; Float.valueOf throws NumberFormatException on text that is not a number.
        	tv_context1.setText("¥ " + String.format("%.2f", Float.valueOf(bean.getN_czje()))); 
        	tv_context2.setText(bean.getCount() + "(月)");
        	tv_context3.setText("¥ " + String.format("%.2f",Float.valueOf(bean.getN_caijia())));
        	tv_context4.setText(bean.getV_caiming());
        	tv_context5.setText("¥ " + String.format("%.2f", Float.valueOf(bean.getN_caijia())));
        	// With DiskCacheStrategy.NONE the picture is fetched again each time instead of being
        	// read from disk, and morentu_k shows while it loads and when loading fails.
        	Glide.with(this).load(bean.getPicurl())
    		.diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(this.iv_health);
        }
	}
	
	/**
	 * 获取固定参数
	 */
	private void getUser_2() {
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
	}

	@Override
	protected void onResume() {
		// Android delivers onActivityResult before onResume, so n_shidnew from the address screen
		// is already set when the address list is reloaded here.
		super.onResume();
		this.getUser_2();
		this.getUserAddress();
	}
	
	/**
	 * 获取地址list
	 */
	private void getUserAddress() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters =new WebServicesMap();
		servicesParameters.put("String",dept_id);
		servicesParameters.put("String",user_id);
		servicesParameters.put("String",null);
		this.setData(servicesParameters, "getUserAddress");
	}

	/**
	 * 提交充值
	 */
	private void userRecharge() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters =new WebServicesMap();
		servicesParameters.put("String",n_czid);
		servicesParameters.put("String",user_id);
		servicesParameters.put("String",qishu);
		servicesParameters.put("String",n_shid);
		servicesParameters.put("String",n_caidanid);
		servicesParameters.put("String","");
		this.setData(servicesParameters, "userRecharge");
	}
	
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap,String methodName) {
			if("getUserAddress".equals(methodName)){
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("======list==getUserAddress=" + list);
				// The rows are used only when the first entry's text does not contain the method
				// name; list.get(0) throws if the server returns an empty list.
				if(!list.get(0).toString().contains("getUserAddress")){
					getBean(list);
				}
			}else if("userRecharge".equals(methodName)){
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("======list=立即充值==" + list);
				// The recharge counts as successful when the first row's text contains "true"; its
				// "id" value goes to ZhiFuActivity, together with the plan's amount and dept.
				if(list.get(0).toString().contains("true")){
					Intent intent = new Intent(RechargeHealthDetailActivity.this, ZhiFuActivity.class);
					intent.putExtra("id", list.get(0).get("id"));
					intent.putExtra("price", bean.getN_czje());
					intent.putExtra("sjdeptid", bean.getDept_id());
					intent.putExtra("chongzhi", "true");
					startActivity(intent);
					RechargeHealthDetailActivity.this.finish();
				}
			}
		}

		@Override
		public void netWorkError(Context context,String methodName) {
			System.out.println("=======netWorkError");
			Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
		}

		@Override
		public void noInfos(Context context,String methodName) {
			System.out.println("======noInfos");
		}

		@Override
		public void getDataError(Context context,String methodName) {
			System.out.println("=======getDataError");
			Toast.makeText(context, "数据获取失败，请稍后重试", Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Turns the server rows into AddressBeans and then redraws the rows.
	 */
	private void getBean(List<Map<String, String>> list){
		if(page ==0){
			this.list.clear();
		}
		for(int i = 0; i < list.size(); i++){
			Map<String, String> info = list.get(i);
			String shengid = info.get("shengid");
  			String dept_id = info.get("dept_id");
  			String shiid = info.get("shiid");
  			String xian = info.get("xian");
  			String n_shid = info.get("n_shid");
  			String user_id = info.get("user_id");
  			String n_sjhm = info.get("n_sjhm");
  			String n_default = info.get("n_default");
  			String shi = info.get("shi");
  			String v_xxdz = info.get("v_xxdz");
  			String sheng = info.get("sheng");
  			String v_shr = info.get("v_shr");
  			String xianid = info.get("xianid");
  			// Once an address has come back from AddressActivity, every server default is cleared,
  			// so only the returned address can end up marked.
  			if(StrUtils.isNotNull(n_shidnew)){
  				n_default = "0";
  			}
  			AddressBean bean = new AddressBean(shengid,dept_id,shiid,xian,n_shid,user_id,n_sjhm,n_default,shi,v_xxdz,sheng,v_shr,xianid);
  			// The returned address is marked default and moved to the front so that it falls
  			// within the three shown rows. Example: with A (default) and B, and B picked
  			// elsewhere, the list becomes [B(1), A(0)].
  			if(StrUtils.isNotNull(n_shidnew) && n_shidnew.equals(n_shid)){
  				bean.setN_default("1");
  				this.list.add(0, bean);
  			}else{
  				this.list.add(bean);
  			}
		}
		initContext();
	}
    
	/**
	 * 初始化地址数据
	 */
	private void initContext(){
		// Called again after every selection, so the old rows are removed before new ones are
		// built.
		if(linear_context.getChildCount() > 0){
			linear_context.removeAllViews();
		}
		int size = 3;
		if(list.size() < 3){
			size =  list.size();
		}
		LinearLayout linear = new LinearLayout(this);
		linear.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		linear.setOrientation(LinearLayout.VERTICAL);
		for(int i = 0; i < size; i++){
			AddressBean bean = list.get(i);
			LinearLayout linear1 = new LinearLayout(this);
			linear1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			linear1.setGravity(Gravity.LEFT);
			linear1.setOrientation(LinearLayout.HORIZONTAL);
			linear1.setPadding(30, 10, 0, 10);
			
			ImageView cb = new ImageView(this);
			cb.setLayoutParams(new LayoutParams(40, 40));
			if(bean.getN_default().equals("1")){
				// n_shid is taken from the marked row among the shown ones; when none of the three
				// shown rows is marked, it keeps its earlier value.
				n_shid = bean.getN_shid();
				cb.setBackground(getResources().getDrawable(R.drawable.selector));
			}else{
				cb.setBackground(getResources().getDrawable(R.drawable.noselector));
			}
			// 地址选择框，点击事件在 onClick 中按 id 999 处理
			cb.setId(999);
			// The tag is the row's position in list, and onClick reads it back to find the chosen
			// bean.
			cb.setTag(i);
			cb.setOnClickListener(this);
			
			TextView tv = new TextView(this);
			tv.setPadding(10, 0, 0, 0);
			tv.setTextSize(12);
			tv.setGravity(Gravity.LEFT);
			String text = bean.getV_shr() + "  " + bean.getN_sjhm() + "\n" + bean.getSheng() + "  " + bean.getShi() + "  " + bean.getXian() + "  " + bean.getV_xxdz();
			tv.setText(text);
			linear1.addView(cb);
			linear1.addView(tv);
			linear.addView(linear1);
		}
		linear_context.addView(linear);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The same value 789 is used as the request code in onClick and as the result code from
		// the address screen; data is read without a null check.
		if(requestCode == 789 && resultCode == 789){
			AddressBean bean = (AddressBean) data.getSerializableExtra("bean");
			n_shidnew = bean.getN_shid();
			System.out.println("=====n_shinew==>>" + n_shidnew);
		}
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_REFUSH:

				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 设置网络请求
	 * @param servicesParameters 请求参数
	 * @param methodName 接口方法名
	 */
	private void setData(WebServicesMap servicesParameters, String methodName){
		// Without a network, the spinner started by the caller is hidden and a prompt screen
		// opens, so no callback on wsh runs.
		boolean hasNetwork = GetNetWork.getDecideNetwork(this);
		if (hasNetwork) { // 判断是否有网络
			new CurrencyTask(methodName, servicesParameters,wsh,this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intentd=new Intent(RechargeHealthDetailActivity.this, NetworkPromptActivity.class);
			startActivity(intentd);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 999:
			// Default flags are reset by comparing n_shid, so only rows sharing the tapped id stay
			// at "1". The rows are then redrawn so that their icons match.
			index = (Integer) v.getTag();
			AddressBean bean = list.get(index);
			n_shid = bean.getN_shid();
			for(int i = 0; i < list.size(); i++){
				AddressBean beans = list.get(i);
				if(beans.getN_shid().equals(bean.getN_shid())){
					beans.setN_default("1");
				}else{
					beans.setN_default("0");
				}
			}
			this.initContext();
			break;
	    case R.id.rechargehealthddeta_back:
	    	this.finish();
	    	break;
	    case R.id.linear_health:
	    	if(this.bean != null){
	    		Intent intent = new Intent(RechargeHealthDetailActivity.this,GoodsDetailsFragmentActivity.class);
	    		intent.putExtra("spid",this.bean.getN_caidanid());
	    		intent.putExtra("dept_id",this.bean.getDept_id());
	    		startActivity(intent);
	    	}
	    	break;
	    case R.id.tv_lijichongzhi:
	    	// A missing user_id means no one is logged in, so the login screen opens instead.
	    	if(!StrUtils.isNotNull(user_id)){
				inintlogin();
	    	}else{
	    		// An address must be selected before the recharge request is sent.
	    		if(StrUtils.isNotNull(n_shid)){
		    		this.userRecharge();
		    	}else{
		    		Toast.makeText(RechargeHealthDetailActivity.this, "请选择地址", Toast.LENGTH_LONG).show();
		    	}
	    	}
	    	break;
	    case R.id.tv_dizhiguanli:
	    	if(!StrUtils.isNotNull(user_id)){
				inintlogin();
	    	}else{
	    		Intent intents = new Intent(RechargeHealthDetailActivity.this, AddressActivity.class);
				// The current selection is passed along, and the chosen address comes back through
				// onActivityResult with code 789.
				intents.putExtra("n_shid", this.n_shid);
				startActivityForResult(intents, 789);
	    	}
	    default:
			break;
		}
	}
	
	/**
	 * 转向登录页面
	 */
	private void inintlogin(){
		// The login screen is opened with action "idea".
		Intent intent3 = new Intent(RechargeHealthDetailActivity.this, Login.class);
		intent3.setAction("idea");
		startActivity(intent3);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry added by MapApps.addActivity in onCreate.
		MapApps.removeActivity(this);
	}
}
