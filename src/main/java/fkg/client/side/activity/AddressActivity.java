/*
 * Shows the user's shipping addresses in a pull-to-refresh list and lets them add, edit, delete or
 * set one as the default. Tapping a row returns that AddressBean with result code 789. Every
 * request goes through setData to a CurrencyTask reporting to wsh, which branches on the method
 * name. The callback updates the shared list, whose object the adapter also holds, and posts
 * ADAPTER_REFUSH. The handler then stops the list's refresh and load indicators and redraws. The
 * list is fetched again in each onResume, so it reloads after the add and edit screens close.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gs.DataBean.AddressBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener {
	private XListView address_xlv;
	private RelativeLayout relat_nodata;       //无数据时显示的页面   
	/**
	 * Page number of the current fetch. At 0, getBean replaces the list instead of appending, and
	 * an empty reply shows the no-data view.
	 */
	private int page=0;
    private CashTicketAdapter adapter;
    private TextView add_address;
    private int count = 20;                  //每页获取的条数
    private String user_id;
    private String dept_id;
    /**
     * The only message the handler acts on. Each callback path sends it to stop the loading
     * indicators and redraw.
     */
    private final int ADAPTER_REFUSH = 123;
    private String n_roleid="";
    private String n_shid="";
    private String n_shidnew="";
    private ArrayList<AddressBean> list=new ArrayList<AddressBean>();
    /**
     * Row of the pending default or delete request, set in onClick. The success callback reads it
     * again, so it must still point at that row when the reply arrives.
     */
    private int index;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);		
	    n_shidnew=getIntent().getStringExtra("n_shid");
		getUser_2();
		findview();
	}
	private void findview()
	{
		findViewById(R.id.address_back).setOnClickListener(AddressActivity.this);
	    relat_nodata=(RelativeLayout)findViewById(R.id.relat_nodata);
		add_address = (TextView) findViewById(R.id.add_address);
		add_address.setOnClickListener(this);
		address_xlv = (XListView)this.findViewById(R.id.address_xlv);
		address_xlv.setPullLoadEnable(true);
		address_xlv.setPullRefreshEnable(true);
		address_xlv.setXListViewListener(this);
		address_xlv.setHeadViewVisible(true);
		address_xlv.setIsHasData(true);
		//点击地址
		address_xlv.setOnItemClickListener(this);
		
		// When every item fits on screen and there are more than two, the footer is hidden and the
		// list is marked as having no more data. For example, 5 of 5 items visible hides it. It is
		// shown again once scrolling settles with the last visible position at count-2.
		address_xlv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getLastVisiblePosition() == view.getCount()-2 ) {
					address_xlv.setPullLoadEnable(true);
					address_xlv.setFootViewVisible(true);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(totalItemCount>2&&visibleItemCount==totalItemCount)
				{
					address_xlv.setFootViewVisible(false);
					address_xlv.setIsHasData(false);
				}
			}
		});
	}
    
	private void getUser_2() {
		user_id = UtilTool.getUserStr(AddressActivity.this, "USER_ID");
		dept_id = UtilTool.getUserStr(AddressActivity.this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(AddressActivity.this, "N_ROLEID");
	}
	
	
	/**
	 * onresume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getUserAddress();
	}
	/**
	 * 获取收货地址列表
	 */
	private void getUserAddress() {
		ProgressUtil.show(AddressActivity.this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// This request sends dept id first, then user id, then null. The delete and default
		// requests send user id first, then the address id.
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", null);
		setData(servicesParameters, "getUserAddress");
	
	}
	
	/**
	 * 
	 * 删除地址
	 */
	private void deleteAddress() {
		ProgressUtil.show(AddressActivity.this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", n_shid);
		servicesParameters.put("String", "delete");
		setData(servicesParameters, "deleteAddress");
	}
	
	/**
	 * 
	 * 默认地址
	 */
	private void updateDefaultAddress(String n_def) {
		ProgressUtil.show(AddressActivity.this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", n_shid);
		servicesParameters.put("String", n_def);
		servicesParameters.put("String", "");
		setData(servicesParameters, "updateDefaultAddress");
	}
	
	/**
	 * 有网络时发起请求，否则打开网络提示页
	 * @param servicesParameters
	 * @param MethodNames
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		if (GetNetWork.getDecideNetwork(AddressActivity.this)) 
		{
			CurrencyTask task=new CurrencyTask(MethodNames, servicesParameters, wsh, AddressActivity.this) {};
			task.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(AddressActivity.this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	
	 /**
	  * Stops both indicators on every refresh message, whichever of them was running, and redraws
	  * only once an adapter exists.
	  */
	 private Handler handler = new Handler() {

	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case ADAPTER_REFUSH:
	                	address_xlv.stopLoadMore();
	                	address_xlv.stopRefresh();
	                    if (null != adapter) {
	                         adapter.notifyDataSetChanged();
	                    }
	                    break;
	            }
	        }

	    };
	    
	    private WebServicesHandler wsh = new WebServicesHandler(this) {
			@Override
			public void successGetInfos(Context contexts, Map<String, Object> connMap,
					String MethodName) {
				if("getUserAddress".equals(MethodName)){
				List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
				System.out.println("======list==="+list);
				// A first row carrying a "getUserAddress" key is treated as having no addresses.
				// On page 0 the no-data view replaces the list; otherwise the list just stops
				// loading.
				if(list.get(0).containsKey("getUserAddress")&&page==0)
				{
					relat_nodata.setVisibility(View.VISIBLE);
					address_xlv.setVisibility(View.GONE);
					return;
				}
				if(list.get(0).containsKey("getUserAddress"))
				{
					handler.sendEmptyMessage(ADAPTER_REFUSH);
					return;
				}
				getBean(list);
				adapterDeal();
				relat_nodata.setVisibility(View.GONE);
				address_xlv.setVisibility(View.VISIBLE);
				}else if("deleteAddress".equals(MethodName)){
					List<Map<String, String>> lists = (List<Map<String, String>>) connMap.get("connList");
					System.out.println("======list=deleteAddress=="+lists);
					// Success is detected by "true" appearing anywhere in the first row's text.
					// The row at index is then removed from the list the adapter shares.
					if(lists.get(0).toString().contains("true")){
						list.remove(index);
						handler.sendEmptyMessage(ADAPTER_REFUSH);
					}
				}else if("updateDefaultAddress".equals(MethodName)){
					List<Map<String, String>> lists = (List<Map<String, String>>) connMap.get("connList");
					System.out.println("======list=deleteAddress=="+lists);
					if(lists.get(0).toString().contains("true")){
						// Only the tapped row is marked "1" and every other row "0", so at most
						// one row shows as default without a reload.
						for(int i=0;i<list.size();i++){
							AddressBean bean=list.get(i);
							if(i==index){
								bean.setN_default("1");
							}else{
								bean.setN_default("0");
							}
						}
						handler.sendEmptyMessage(ADAPTER_REFUSH);
					}
				}
				}
			@Override
			public void noInfos(Context contexts, String MethodName) {
				System.out.println("======noInfos");
				// On a later page the page number steps back one so the next fetch repeats it. On
				// page 0 the no-data view is shown.
				if(page!=0)
				{
					page-=1;
					handler.sendEmptyMessage(ADAPTER_REFUSH);
				}else
				{
					relat_nodata.setVisibility(View.VISIBLE);
					address_xlv.setVisibility(View.GONE);
				}
			}
			@Override
			public void netWorkError(Context contexts, String MethodName) {
				System.out.println("=======netWorkError");
				handler.sendEmptyMessage(ADAPTER_REFUSH);
			}
			@Override
			public void getDataError(Context contexts, String MethodName) {
				System.out.println("=======getDataError");
				handler.sendEmptyMessage(ADAPTER_REFUSH);
			}
	    };
    
	    private void getBean(List<Map<String, String>> list2) {
			if(page==0)
			{
				// Clearing on page 0 keeps a refresh from appending duplicates. Keys missing from
				// a row become null fields in the bean.
				list.clear();
			}
			for (int i = 0; i < list2.size(); i++) {
				Map<String, String> map = list2.get(i);
				
				String shengid=map.get("shengid");
			    String dept_id=map.get("dept_id");
			    String shiid=map.get("shiid");
			    String xian=map.get("xian");
			    String n_shid=map.get("n_shid");
			    String user_id=map.get("user_id");
			    String n_sjhm=map.get("n_sjhm");
			    String n_default=map.get("n_default");
			    String shi=map.get("shi");
			    String v_xxdz=map.get("v_xxdz");
			    String sheng=map.get("sheng");
			    String v_shr=map.get("v_shr");
			    String xianid=map.get("xianid");
			    
			    AddressBean bean=new AddressBean(shengid, dept_id, shiid, xian, n_shid, user_id, n_sjhm, n_default, shi, v_xxdz, sheng, v_shr, xianid);
			    list.add(bean);
			}
		}
	    
	    private void adapterDeal() {
			// The adapter is created once around the same list object. Later calls only redraw,
			// relying on that shared list.
			if (null == adapter) {
				adapter = new CashTicketAdapter(list, AddressActivity.this);
				address_xlv.setAdapter(adapter);
			}
			handler.sendEmptyMessage(ADAPTER_REFUSH);
			
			
		}
	    class CashTicketAdapter extends BaseAdapter {
			private ArrayList<AddressBean> beans = new ArrayList<AddressBean>();
			private Context context;

			public CashTicketAdapter(ArrayList<AddressBean> beans,
					Context context) {
				this.context = context;
				this.beans = beans;
			}

			public int getCount() {
				return null != beans ? beans.size() : 0;
			}

			public Object getItem(int position) {
				return beans.get(position);
			}

			public long getItemId(int position) {
				return position;
			}
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				if (null == convertView) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.addressnew_item, null);
						viewHolder = new ViewHolder();
						viewHolder.cb_default=(ImageView) convertView
								.findViewById(R.id.cb_default);
						viewHolder.tv_context=(TextView) convertView
								.findViewById(R.id.tv_context);
						viewHolder.tv_context1=(TextView) convertView
								.findViewById(R.id.tv_context1);
						viewHolder.tv_context2=(TextView) convertView
								.findViewById(R.id.tv_context2);
						viewHolder.tv_addressupdate=(TextView) convertView
								.findViewById(R.id.tv_addressupdate);
						viewHolder.tv_addressdelete=(TextView) convertView
								.findViewById(R.id.tv_addressdelete);
						convertView.setTag(viewHolder);
				} else {
						viewHolder = (ViewHolder) convertView.getTag();
				}
				// Each row's position is stored as the tag on its three action views, and the
				// activity is set as their listener. onClick reads the tag to find the row, which
				// requires context to be an OnClickListener.
				viewHolder.tv_addressupdate.setTag(position);
				viewHolder.tv_addressupdate.setOnClickListener((View.OnClickListener) context);
				viewHolder.tv_addressdelete.setTag(position);
				viewHolder.tv_addressdelete.setOnClickListener((View.OnClickListener) context);
				viewHolder.cb_default.setTag(position);
				viewHolder.cb_default.setOnClickListener((View.OnClickListener) context);
				AddressBean bean=beans.get(position);
				viewHolder.tv_context.setText("收货人："+bean.getV_shr());
				String sheng=bean.getSheng();
				String shi=bean.getShi();
				String xian=bean.getXian();
				// Empty parts are skipped without separators. For example, province "A", no city
				// and county "C" give "A    C", followed by four spaces and the detail address.
				String string="";
				if(StrUtils.isNotNull(sheng)){
					string=string+sheng;
				}
				if(StrUtils.isNotNull(shi)){
					string=string+"    "+shi;
				}
				if(StrUtils.isNotNull(xian)){
					string=string+"    "+xian;
				}
				viewHolder.tv_context1.setText("收货地址："+string+"    "+bean.getV_xxdz());
				viewHolder.tv_context2.setText(bean.getN_sjhm());
				// Only the exact value "1" shows the ticked icon; any other value shows the empty
				// circle.
				if(bean.getN_default().equals("1")){
					viewHolder.cb_default.setBackgroundResource(R.drawable.gouwuche_gouxuan);
				}else{
					viewHolder.cb_default.setBackgroundResource(R.drawable.gouwuche_quan);
				}
				return convertView;
			}
			
			class ViewHolder {
				ImageView cb_default;
				TextView tv_context;
				TextView tv_context1;
				TextView tv_context2;
				TextView tv_addressupdate;
				TextView tv_addressdelete;
			}

		}
	    
	    @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	    
		/**
		 * 点击监听事件
		 */
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.address_back:
				finish();
				break;
			case R.id.add_address:
				Intent intent=new Intent(AddressActivity.this,AddAddress.class);
				startActivity(intent);
				break;
			case R.id.cb_default:
				
				 index = (Integer) v.getTag();
				AddressBean beanc=list.get(index);
				n_shid=beanc.getN_shid();
				String def=beanc.getN_default();
				// Tapping the address that is already the default sends nothing. Any other address
				// is sent with "1".
				if(StrUtils.isNotNull(def)&&def.equals("1")){
				if(StrUtils.isNotNull(def)&&def.equals("1")){
				}
				}else{
					updateDefaultAddress("1");
				}
				break;
			case R.id.tv_addressupdate:
				index= (Integer) v.getTag();
				AddressBean addressBean=list.get(index);
				n_shid=addressBean.getN_shid();
				// The address id is passed as "addressid"; the list is fetched again in onResume
				// when this screen returns.
				Intent intents=new Intent(AddressActivity.this,ModifyAddress.class);
				intents.putExtra("addressid", n_shid);
				startActivity(intents);
				
				break;
			case R.id.tv_addressdelete:
				 index = (Integer) v.getTag();
				AddressBean bean=list.get(index);
				n_shid=bean.getN_shid();
				deleteAddress();
				break;
		}
		}
		//下拉刷新
		@Override
		public void onRefresh() {
			page=0;
			getUserAddress();
		}
		//上拉加载
		@Override
		public void onLoadMore() {
			page=0;
			getUserAddress();
		}
		/**
		 * 将选中的地址作为结果返回
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 // The position is shifted by one for the list's header row, so the first address
			 // arrives at position 1.
			 AddressBean bean=list.get(position-1);
		     Intent intent=new Intent();
		     intent.putExtra("bean", bean);
		     setResult(789,intent);
		     finish();
			
		}
		
		/**
		 * 截取时间
		 * 
		 * @return
		 */
		public static String datesplit(String data) {
			// Returns the text before the first space. For example, "12 34" gives "12", and a
			// leading space gives "". Input rejected by StrUtils.isNotNull also gives "".
			String string = "";
			if (StrUtils.isNotNull(data)) {
				string = (data.split(" "))[0];
			}
			return string;
		}
}
