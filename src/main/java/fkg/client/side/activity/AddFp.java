/*
 * Lets the user pick invoice details, save them through the "saveOrderFpxx_SouBao" web service,
 * and hand them back to the caller as an activity result. Radio choices and the title field update
 * the text fields fpkj_txt, fplx_txt and fpnr_txt as the user taps. The save button validates the
 * input, joins the title and tax number and calls saveOrderFpxx, which starts a CurrencyTask
 * reporting to wsh. Only a successful reply stores the returned id and calls sendFpxx, which sets
 * result code 200 and finishes the activity.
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

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;

public class AddFp extends Activity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{

	
	/**
	 * Rows of the last save reply; only the first row's "bool" and "pkid" values are read.
	 */
	private List<Map<String, Object>> list;
	
	private RadioGroup fpkjRG;
	private TextView fp_titileTextView;
	
	/**
	 * These defaults match the choices the result carries when the user changes nothing, since
	 * onCheckedChanged and onClick only overwrite them on a change.
	 */
	private String  fpkj_txt="普通发票（纸质）";
	private String  fplx_txt="个人";
	private String  fplx_et_txt="";
	private String  fpnr_txt="明细";
	private RadioGroup order_time_rg;
	private RadioButton fpdwRB;
	private RadioButton fpgrRB;
	/**
	 * This is a plain LinearLayout, not a RadioGroup, so onClick and the touch listener tick one
	 * of fpgrRB and fpdwRB and clear the other themselves.
	 */
	private LinearLayout fplxRG;
	private RadioGroup fpnrRG;
	private Button save_fp_button;
	private EditText fplx_et;
	private EditText fpsh_et;
	/**
	 * Set from the save reply just before sendFpxx, which copies it into the result; it stays null
	 * until a save succeeds.
	 */
	private String fapiao_id;
	
	/**加载**/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		MapApps.addActivity(this);
		findView();
	} 
	/**加载界面元素**/
	private void findView(){

		// The invoice form is inflated into the generic main layout's tab container, but fp_titile
		// is looked up on the activity's whole view tree.
		LayoutInflater flater = LayoutInflater.from(this);
		LinearLayout layoutView=(LinearLayout)flater.inflate(R.layout.newadd_fp, null);
		LinearLayout linearLayout=(LinearLayout) this.findViewById(R.id.main_tab_container);
		linearLayout.addView(layoutView);
		fp_titileTextView=(TextView) findViewById(R.id.fp_titile);
		fp_titileTextView.setVisibility(View.VISIBLE);
		save_fp_button=(Button) layoutView.findViewById(R.id.fp_btn);
		fpkjRG=(RadioGroup) layoutView.findViewById(R.id.fpkj_rg);
		fpkjRG.setOnCheckedChangeListener(this);
		fplxRG=(LinearLayout) layoutView.findViewById(R.id.fplx_rg);
		fpnrRG=(RadioGroup) layoutView.findViewById(R.id.fpnr_rg);
		fpnrRG.setOnCheckedChangeListener(this);
		save_fp_button.setOnClickListener(this);
		fpdwRB=(RadioButton) layoutView.findViewById(R.id.fpdw_rb);
		fpdwRB.setOnClickListener(this);
		fpgrRB=(RadioButton) layoutView.findViewById(R.id.fpgr_rb);
		fpgrRB.setOnClickListener(this);
		fplx_et=(EditText) layoutView.findViewById(R.id.fplx_et);
		fpsh_et=(EditText) layoutView.findViewById(R.id.fpsh_et);
		// Sets the title field's editability to match whichever of the two buttons the layout
		// starts with checked.
		if(fpgrRB.isChecked())
		{
			fplx_et.setInputType(InputType.TYPE_NULL);
			fplx_et.setText("");
		}else if(fpdwRB.isChecked())
		{
			fplx_et.setInputType(InputType.TYPE_CLASS_TEXT);
			
		}
		// Touching the title field switches to the unit choice. Returning false lets the EditText
		// still handle the touch, so it gains focus and shows the cursor.
		fplx_et.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				fplx_txt="单位";
				fplx_et.setFocusable(true);
				fplx_et.setFocusableInTouchMode(true);
				fpgrRB.setChecked(false);
				fpdwRB.setChecked(true);
				fplx_et.setInputType(InputType.TYPE_CLASS_TEXT);
				return false;
			}
		});
	}
	
	/**选择不同的选项**/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		// Both groups are read on every change, whichever group fired. An unmatched id, such as -1
		// when nothing is checked, keeps the previous text.
		int fpkjRGid=fpkjRG.getCheckedRadioButtonId();
		switch (fpkjRGid) {
		case R.id.zifp_rb:
			fpkj_txt="普通发票（纸质）";
			break;
		case R.id.difp_rb:
			fpkj_txt="普通发票（电子）";
			break;
		case R.id.zjsfp_rb:
			fpkj_txt="增值税发票";
			break;
		default:
			break;
		}
		
		int fpnrRGid=fpnrRG.getCheckedRadioButtonId();
		switch (fpnrRGid) {
		case R.id.fpmx_rb:
			fpnr_txt="明细";
			break;
		case R.id.fphc_rb:
			fpnr_txt="耗材";
			break;
		case R.id.fpbg_rb:
			fpnr_txt="办公用品";
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.fpgr_rb:
			fplx_txt="个人";
			fpgrRB.setChecked(true);
			fpdwRB.setChecked(false);
			fplx_et.setFocusable(false);
			fplx_et.setFocusableInTouchMode(false);
			// Choosing the individual type clears and locks the title field, so an old unit title
			// is not sent.
			fplx_et.setInputType(InputType.TYPE_NULL);
			fplx_et.setText("");
			break;
		case R.id.fpdw_rb:
			fplx_txt="单位";
			fpgrRB.setChecked(false);
			fpdwRB.setChecked(true);
			fplx_et.setFocusable(true);
			fplx_et.setFocusableInTouchMode(true);
			fplx_et.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case R.id.fp_btn:
			fplx_et_txt= fplx_et.getText().toString();
			String fpsh_et_text=fpsh_et.getText().toString();
			// With a tax number, the title and number are joined with "@@". For example, title "X"
			// and number "9" give "X@@9", and an individual with number "9" sends "@@9". Only the
			// title goes into the activity result.
			String fpall=fplx_et_txt;
			if(StrUtils.isNotNull(fpsh_et_text))
			{
				fpall=fplx_et_txt+"@@"+fpsh_et_text;
			}
			// For 单位 only the title text is checked, so a tax number without a title is still rejected.
			if ("个人".equals(fplx_txt) || checkAddInvoice(fplx_et_txt)) {
				saveOrderFpxx(fpkj_txt,fplx_txt,fpall,fpnr_txt);
			} else {
				return;
			}
			
			break;
			default:
				break;
		}
	}
	
	/**
	 * 将发票信息作为结果返回
	 * */
	private void sendFpxx() {
		Intent data = new Intent();
		data.putExtra("fpkj", fpkj_txt);
		data.putExtra("fplx", fplx_txt);
		data.putExtra("fplx_et", fplx_et_txt);
		data.putExtra("fpnr", fpnr_txt);
		data.putExtra("fapiao_id", fapiao_id);//发票表id
		// The caller gets result code 200 with five extras. "fplx_et" holds only the title text,
		// without the tax number.
		this.setResult(200, data);
		this.finish();
	}

	/**
	 * Only the save reply is handled. Empty, network and data-error replies leave the screen open
	 * with no message.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		
		
		@Override
		public void successGetInfos(Context contexts, Map<String, Object> connMap,
				String MethodName) {
			if("saveOrderFpxx_SouBao".equals(MethodName))
			{
				list=(List<Map<String, Object>>) connMap.get("connList");
				if(null!=list)
				{
					// The pkid is stored under "Order_fpId" and copied into fapiao_id before
					// sendFpxx, because sendFpxx reads fapiao_id into the result.
					if(list.get(0).get("bool").equals("true"))
					{
						UtilTool.storeString(AddFp.this, "Order_fpId",list.get(0).get("pkid").toString());
						Toast.makeText(AddFp.this, "发票信息保存成功", Toast.LENGTH_LONG).show();
						fapiao_id=(String) list.get(0).get("pkid");
						sendFpxx();
						
					}else
					{
						Toast.makeText(AddFp.this, "发票信息保存失败", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		
		@Override
		public void noInfos(Context contexts, String MethodName) {
			
		}
		
		@Override
		public void netWorkError(Context contexts, String MethodName) {

			
		}
		
		@Override
		public void getDataError(Context contexts, String MethodName) {
			
			
		}
	};

	//保存发票信息
	public synchronized void saveOrderFpxx(String n_fplx, String n_fptt, String v_dwmc, String n_fpnr) 
	{
		String user_id = UtilTool.getUserStr(AddFp.this, "USER_ID");
		String dept_id= UtilTool.getUserStr(AddFp.this, "DEPT_ID");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String",n_fplx );//发票类型（普通发票、增值税）
		servicesParameters.put("String", n_fptt); //发票抬头 （个人或单位）
		servicesParameters.put("String", v_dwmc);//发票单位
		servicesParameters.put("String", n_fpnr); //发票内容
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", dept_id);
		if (GetNetWork.getDecideNetwork(AddFp.this)) 
		{
			CurrencyTask task=new CurrencyTask("saveOrderFpxx_SouBao", servicesParameters, wsh, AddFp.this){};
			task.execute();
			} else {
			Intent intent = new Intent(AddFp.this, NetworkPromptActivity.class);
			startActivity(intent);
			}
	}

	/**检查发票输入信息**/
	private boolean checkAddInvoice(String detail) {
		// TextUtils.isEmpty is true only for null or a zero-length string, so a title of spaces
		// passes.
		if (TextUtils.isEmpty(detail)) {
			Toast.makeText(getBaseContext(), "发票抬头不能为空", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the MapApps.addActivity call in onCreate.
		MapApps.removeActivity(this);
	}
	
}
