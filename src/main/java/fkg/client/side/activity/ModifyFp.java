/*
 * Loads one stored invoice record by the id passed in the starting intent, shows its issuing type,
 * title and content in a form, and lets the user save edits or delete the record through a remote
 * service. onCreate reads the id and the stored user and department ids, then findView builds the
 * form and starts the query. All three remote calls go through CurrencyTask with the shared
 * handler wsh, which branches on the method name it gets back. Listeners copy the user's choices
 * into the string fields fpkj_txt, fplx_txt and fpnr_txt, and save sends those fields rather than
 * reading the widgets. A successful update or delete hands the values back to the caller with
 * result code 200 and closes the screen.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.DataBean.ListToBeanUtil;
import com.gs.DataBean.OrderFpxxBean;
import com.gs.adapter.Order_FpxxAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;

public class ModifyFp extends Activity  implements RadioGroup.OnCheckedChangeListener ,View.OnClickListener{
	private Button modify_save_fp_button,delete_fp_btn;
	private RadioButton modify_fpgrRB,modify_fpdwRB,modify_fpmx_rb,modify_fphc_rb
	,modify_fpbg_rb,modify_zifp_rb,modify_difp_rb,modify_zjsfp_rb;
	private RadioGroup modify_fpkjRG,modify_fpnrRG;
	private LinearLayout modify_fplxLayout;
	private EditText modify_fplx_et,modify_fpsh_et;
	private TextView fp_titileTextView;
	//开票类型选中值
	private String fpkj_txt="普通发票（纸质）";
	//发票抬头选中值
	private String fplx_txt="个人";
	//发票抬头，单位单选的值
	private String fplx_et_txt=null;
	//发票内容选中值
	private String fpnr_txt="明细";
	private String user_id="";
	private String dept_id="";
	
	//开票类型和内容的发票信息对象
	private Order_FpxxAdapter fp_adapter;
	//发票信息的集合
	private List<OrderFpxxBean> listFpxxBean;
	private List<Map<String,Object>> list;
	
	/**
	 * fpid is the record being edited. It is read once from the intent extra "fpid", which is null
	 * if the extra is missing, and it is sent with every request. fapiao_id is set to fpid after
	 * an update and emptied after a delete.
	 */
	private String fpid,fapiao_id="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main);
		
		// Registers this screen in the MapApps list; onDestroy removes it again.
		MapApps.addActivity(this);
		
		fpid=getIntent().getStringExtra("fpid");
		//开票人员id
		user_id=UtilTool.getUserStr(this, "USER_ID");
		dept_id=UtilTool.getUserStr(this, "DEPT_ID");
		
		findView();
	}

	//初始化Views
	private void findView(){
		
		// The form is inflated without a parent and then added into main_tab_container of the main
		// layout. For that reason the title view is looked up on the activity, while the form
		// widgets are looked up on layoutView.
		LinearLayout layoutView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.modify_fp, null); 
		LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.main_tab_container); 
		linearLayout.addView(layoutView);
		fp_titileTextView=(TextView) this.findViewById(R.id.fp_titile);
		fp_titileTextView.setText("修改发票信息");
		fp_titileTextView.setVisibility(View.VISIBLE);
		
		modify_save_fp_button=(Button) layoutView.findViewById(R.id.modify_save_fp_btn);
		modify_fpkjRG=(RadioGroup) layoutView.findViewById(R.id.modify_fpkj_rg);
		modify_fpkjRG.setOnCheckedChangeListener(this);
		// The two title choices are loose radio buttons in a LinearLayout, not in a RadioGroup.
		// Keeping exactly one of them checked is therefore done by hand in onClick and in the
		// touch listener below.
		modify_fplxLayout=(LinearLayout) layoutView.findViewById(R.id.modify_fplx_rg);
		modify_fpnrRG=(RadioGroup) layoutView.findViewById(R.id.modify_fpnr_rg);
		modify_fpnrRG.setOnCheckedChangeListener(this);
		
		modify_save_fp_button.setOnClickListener(this);
		
		modify_fpdwRB=(RadioButton) layoutView.findViewById(R.id.modify_fpdw_rb);
		modify_fpdwRB.setOnClickListener(this);
		modify_fpgrRB=(RadioButton) layoutView.findViewById(R.id.modify_fpgr_rb);
		modify_fpgrRB.setOnClickListener(this);
		modify_fplx_et=(EditText) layoutView.findViewById(R.id.modify_fplx_et);
		modify_fpsh_et=(EditText) layoutView.findViewById(R.id.modify_fpsh_et);
		
		delete_fp_btn=(Button) layoutView.findViewById(R.id.delete_fp_btn);
		delete_fp_btn.setOnClickListener(this);
		//开票类型
		modify_zifp_rb=(RadioButton) layoutView.findViewById(R.id.modify_zifp_rb);
		modify_difp_rb=(RadioButton) layoutView.findViewById(R.id.modify_difp_rb);
		modify_zjsfp_rb=(RadioButton) layoutView.findViewById(R.id.modify_zjsfp_rb);
		
		modify_fpmx_rb=(RadioButton) layoutView.findViewById(R.id.modify_fpmx_rb);
		modify_fphc_rb=(RadioButton) layoutView.findViewById(R.id.modify_fphc_rb);
		modify_fpbg_rb=(RadioButton) layoutView.findViewById(R.id.modify_fpbg_rb);
		
		// The query starts only after every widget is bound, because its callback sets their
		// checked state and text.
		serarchInVoice(fpid);
		
		//给单位EditText设置触摸事件
		modify_fplx_et.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Touching the company field switches the title to company, just as tapping the
				// company radio does, and makes the field editable.
				fplx_txt="单位";
				modify_fplx_et.setFocusable(true);
				modify_fplx_et.setFocusableInTouchMode(true);
				
				modify_fpgrRB.setChecked(false);
				modify_fpdwRB.setChecked(true);
				
				modify_fplx_et.setInputType(InputType.TYPE_CLASS_TEXT);
				// Returning false lets the EditText handle the touch itself, so it still takes
				// focus and shows the cursor.
				return false;
			}
		});
	}
	
	//开票类型和发票内容的单选组件监听事件
	@Override
	public void  onCheckedChanged(RadioGroup groups, int checkedId) {
		// Both groups are read on every change, whichever one fired, so both fields stay in step.
		// A group with nothing checked returns -1, falls to default and keeps the previous text.
		// The setChecked calls in the query callback also arrive here, which is how loaded values
		// reach the fields.
		int fpkjRGid = modify_fpkjRG.getCheckedRadioButtonId();  
		switch (fpkjRGid) {
			case R.id.modify_zifp_rb:
				fpkj_txt="普通发票（纸质）";
				break;
			case R.id.modify_difp_rb:
				fpkj_txt="普通发票（电子）";
				break;
			case R.id.modify_zjsfp_rb:
				fpkj_txt="增值税发票";
				break;
			default:
				break;
		}
		
		int fpnrRGid = modify_fpnrRG.getCheckedRadioButtonId();  
		switch (fpnrRGid) {
			case R.id.modify_fpmx_rb:
				fpnr_txt="明细";
				break;
			case R.id.modify_fphc_rb:
				fpnr_txt="耗材";
				break;
			case R.id.modify_fpbg_rb:
				fpnr_txt="办公用品";
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {	
			case R.id.modify_fpgr_rb:
				fplx_txt="个人";
				
				modify_fpgrRB.setChecked(true);
				modify_fpdwRB.setChecked(false);
		
				// Choosing personal locks the company field and clears it, so an earlier company
				// name is not sent.
				modify_fplx_et.setFocusable(false);
				modify_fplx_et.setFocusableInTouchMode(false);
				modify_fplx_et.setInputType(InputType.TYPE_NULL);
				modify_fplx_et.setText("");
				break;
			case R.id.modify_fpdw_rb:
				fplx_txt="单位";
				modify_fpgrRB.setChecked(false);
				modify_fpdwRB.setChecked(true);
				
				modify_fplx_et.setFocusable(true);
				modify_fplx_et.setFocusableInTouchMode(true);
				modify_fplx_et.setInputType(InputType.TYPE_CLASS_TEXT);

				break;
			case R.id.modify_save_fp_btn:  //保存发票信息
				fplx_et_txt=modify_fplx_et.getText().toString();
				String fpsh_et_txt=modify_fpsh_et.getText().toString();
				// fpall joins the company text and the tax number. For example, "ABC" and "123"
				// give "ABC@@123", while an empty tax number gives just "ABC". With a personal
				// title the company field was cleared, so fpall is "" or "@@" plus the tax number.
				String fpall=fplx_et_txt;
				if(StrUtils.isNotNull(fpsh_et_txt)){
					fpall=fplx_et_txt+"@@"+fpsh_et_txt;
				}
				// Only a company title requires a non-empty name; a personal title saves without
				// this check.
				if (modify_fpdwRB.isChecked()) {
					if(checkAddInvoice(fplx_et_txt)){
						updateOrderFpxx(fpkj_txt,fplx_txt,fpall,fpnr_txt);
					}
				}else{
					updateOrderFpxx(fpkj_txt,fplx_txt,fpall,fpnr_txt);
				}
				break;
				
			case R.id.delete_fp_btn:
				// Result 100 is set and the screen closes right after the delete request starts,
				// without waiting for the reply.
				delete_OrderFpxx();
				
				this.setResult(100);
				finish();
				break;
			default:
				break;
		}
	}

	//将发票信息作为结果返回并关闭页面
	private void sendfpxx(){
		// The "fplx_et" extra carries only the company text, not the string joined with the tax
		// number. The "fapiao_id" extra carries fpid.
		Intent data=new Intent();
		data.putExtra("fpkj", fpkj_txt);
		data.putExtra("fplx", fplx_txt);
		data.putExtra("fplx_et", fplx_et_txt);
		data.putExtra("fpnr", fpnr_txt);
		data.putExtra("fapiao_id", fpid);
		setResult(200,data);
		finish();
	}

	//修改发票信息
	public synchronized void  updateOrderFpxx(String n_fplx,String n_fptt,String v_dwmc,String n_fpnr){
		
		// Every value is put under the key "String". The puts run in the order invoice id, type,
		// title, company text, content, user id.
		WebServicesMap servicesParameters=new WebServicesMap();
		servicesParameters.put("String",fpid);
		servicesParameters.put("String",n_fplx);
		servicesParameters.put("String",n_fptt);
		servicesParameters.put("String",v_dwmc);
		servicesParameters.put("String",n_fpnr);
		servicesParameters.put("String", user_id);
		// Without a network no request is made, and the network prompt screen opens instead.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("updateOrderFpxx",servicesParameters,wsh,this){
			}.execute();
			
		}else{
			Intent intent=new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	//删除发票信息
	public synchronized void  delete_OrderFpxx(){
		
		WebServicesMap servicesParameters=new WebServicesMap();
		servicesParameters.put("String",fpid);
		servicesParameters.put("String", user_id);
		if (GetNetWork.getDecideNetwork(this)) {
			
			new CurrencyTask("delete_OrderFpxx",servicesParameters,wsh,this){
			}.execute();
			
		}else{
			Intent intent=new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	//查询一条发票信息
	public synchronized void serarchInVoice(String fpid){
		// Query parameters go in the order user, department, invoice id. The update and delete
		// calls differ: they start with the invoice id.
		WebServicesMap servicesParameters=new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", fpid);
		if (GetNetWork.getDecideNetwork(this)) {
			
			new CurrencyTask("getFpxx_SouBao",servicesParameters,wsh,this){
			}.execute();
			
		}else{
			Intent intent=new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	//发票接口的回调处理
	private WebServicesHandler wsh=new WebServicesHandler(this){

		// The error, no-result and network-error callbacks are empty, so in those cases the form
		// stays as it is and no message appears.
		@Override
		public void getDataError(Context activity, String methods) {
		}

		@Override
		public void successGetInfos(Context activity,
				Map<String, Object> map, String methods) {
			//如果修改发票成功，返回的参数是true
			if("updateOrderFpxx".equals(methods)){
				// Each reply is read from "connList", and the first row's "bool" must equal the
				// string "true". A null list shows nothing.
				list =(List<Map<String, Object>>) map.get("connList");
				if(list != null){
					if(list.get(0).get("bool").equals("true")){
						// The id is saved under the key "Order_fpId" before the result is
						// returned.
						UtilTool.storeString(ModifyFp.this, "Order_fpId", fpid);
						fapiao_id=fpid;
						sendfpxx();
						Toast.makeText(ModifyFp.this,"发票信息修改成功", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(ModifyFp.this,"发票信息修改失败", Toast.LENGTH_LONG).show();
					}
				}
			}else if("delete_OrderFpxx".equals(methods)){
				list =(List<Map<String, Object>>) map.get("connList");
				if(list != null){
					if(list.get(0).get("bool").equals("true")){
						// fapiao_id is emptied, but the returned "fapiao_id" extra still holds
						// fpid.
						fapiao_id="";
						sendfpxx();
						Toast.makeText(ModifyFp.this,"发票删除成功", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(ModifyFp.this,"发票删除失败", Toast.LENGTH_LONG).show();
					}
				}
			}else if("getFpxx_SouBao".equals(methods)){
				
				list =(List<Map<String, Object>>) map.get("connList");
				// Only the first record is used. A label that matches none of the options leaves
				// those radios unchanged, so the defaults remain.
				listFpxxBean=ListToBeanUtil.getOrder_FpxxBean(list);
				//发票类型
				if(listFpxxBean.get(0).getV_fplxname().equals("普通发票（纸质）")){
					modify_zifp_rb.setChecked(true);
				}else if(listFpxxBean.get(0).getV_fplxname().equals("普通发票（电子）")){
					modify_difp_rb.setChecked(true);
				}else if(listFpxxBean.get(0).getV_fplxname().equals("增值税发票")){
					modify_zjsfp_rb.setChecked(true);
				}
				//发票内容
				if(listFpxxBean.get(0).getV_fpnrname().equals("明细")){
					modify_fpmx_rb.setChecked(true);
				}else if(listFpxxBean.get(0).getV_fpnrname().equals("耗材")){
					modify_fphc_rb.setChecked(true);
				}else if(listFpxxBean.get(0).getV_fpnrname().equals("办公用品")){
					modify_fpbg_rb.setChecked(true);
				}
				//发票抬头
				if(listFpxxBean.get(0).getV_fpttname().equals("个人")){
					modify_fpgrRB.setChecked(true);
				}else
					if(listFpxxBean.get(0).getV_fpttname().equals("单位")){
						fplx_txt="单位";
						modify_fpgrRB.setChecked(false);
						modify_fpdwRB.setChecked(true);
					}
				//发票单位名称
				if(StrUtils.isNotNull(listFpxxBean.get(0).getV_dwmc())){
					modify_fplx_et.setText(listFpxxBean.get(0).getV_dwmc());
				}else{
					modify_fplx_et.setText("");
				}
				if(StrUtils.isNotNull(listFpxxBean.get(0).getV_fpsh())){
					modify_fpsh_et.setText(listFpxxBean.get(0).getV_fpsh());
				}
			}
		}
		
		@Override
		public void noInfos(Context activity, String methods) {
		}
		
		@Override
		public void netWorkError(Context activity, String methods) {
		}
		
	};
	//检测填写的信息是否正确
		private boolean checkAddInvoice(String detail){
			boolean bool = true;
			// TextUtils.isEmpty is true for null as well as "", so either one blocks the save with
			// a toast.
			if(TextUtils.isEmpty(detail)){
				Toast.makeText(getBaseContext(), "发票抬头不能为空", Toast.LENGTH_LONG).show();
				bool= false;
			}
			
			return bool;
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// This pairs with the addActivity call in onCreate.
			MapApps.removeActivity(this);
		}
	
	
}
