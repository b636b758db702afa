/*
 * Shows a detail page for one record named by the FID and OP_ID extras by chaining two web-service
 * calls and building the page from their combined replies. onCreate binds the views, reads the
 * extras and starts getDetailInformation_new. The handler wsh stores that reply in list_value and
 * only then requests getTableFormation. That reply is merged with list_value through DealData,
 * grouped by row, ordered by sort and rendered into business_content. The collect button sends
 * addCollections for a logged-in user, and the handler sets the icon from the returned status. All
 * three requests go through setData, which leaves the page when there is no network.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.FileCache;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.ShareUtils;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class BusinessDetailsActivity extends Activity  implements View.OnClickListener{
	private String picture;
	private String FID;
	private int OP_ID;
	private String n_mainid;
	private TextView shangjiamingcheng;
	private LinearLayout business_content;
	private ImageView shangjia_touxiang;
	private ImageView business_collect;
	private LinearLayout linear_business;
	private ImageView business_share;
	private String shangJiaName;
	/**
	 * Filled by the two web-service replies; list_value must already be set when the table reply
	 * arrives, since both feed DealData together.
	 */
	private List<Map<String, Object>> list_table = null;
	private List<Map<String, Object>> list_value = null;
	private List<ItemBean> list;

	/**
	 * An empty user id means nobody is logged in; the collect button checks it with
	 * StrUtils.isNotNull before calling the service.
	 */
	private String user_id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_businessdetails);
		user_id = UtilTool.getUserStr(BusinessDetailsActivity.this, "USER_ID");
		// findview must run before IntentBean, which draws into shangjia_touxiang. getdata comes
		// last so OP_ID and FID are set before the request is built.
		findview();
		IntentBean();
		getdata();
		
	}
	private void findview() {
		findViewById(R.id.businessdetail_back).setOnClickListener(this);
		shangjiamingcheng = (TextView) findViewById(R.id.shangjiamingcheng);
		business_content = (LinearLayout) findViewById(R.id.business_content);
		linear_business = (LinearLayout) findViewById(R.id.linear_business);
		shangjia_touxiang = (ImageView) findViewById(R.id.shangjia_touxiang);
		business_collect = (ImageView) findViewById(R.id.business_collect);
		business_share = (ImageView) findViewById(R.id.business_share);
		business_collect.setOnClickListener(this);
		business_share.setOnClickListener(this);
	}
	private void IntentBean() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// OP_ID arrives as a string; a missing or non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		OP_ID = Integer.parseInt(bundle.getString("OP_ID"));
		FID = bundle.getString("FID");
		picture = bundle.getString("picture");
		n_mainid = bundle.getString("n_mainid");
		// Default placeholder for the head image; n_mainid "34" or "39" selects the other
		// drawable.
		int id = R.drawable.myself_head_img1;
		if(StrUtils.isNotNull(n_mainid) && (n_mainid.equals("34") || n_mainid.equals("39"))){
			id = R.drawable.ririxianmoren;
		}
		ImgUtil.imgHead(picture, shangjia_touxiang, id);
		// With a non-empty picture, the bitmap is fetched and stored in FileCache; an IOException
		// is only printed, so the page still opens.
		if (StrUtils.isNotNull(picture)) {
			FileCache f = new FileCache();
			try {
				Bitmap bm = FileCache.getBitmapNet(picture);
				if (bm != null){
					f.savaBmpData(picture, bm);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The reply comes back to wsh under the name getDetailInformation_new, which also starts the
	 * table request.
	 */
	private synchronized void getdata() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", FID);
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("String", "JHXT_GISGLY");
		servicesParameters.put("Integer", 150);
		setData(servicesParameters, "getDetailInformation_new");
	}

	/**
	 * Called only from the detail-reply handler, so it always runs after list_value is stored.
	 */
	private synchronized void getdatatable() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("String", "JHXT_GISGLY");
		setData(servicesParameters, "getTableFormation");
	}
	
	/**
	 * The server's status reply, insertSuccess or deleteSuccess, decides which icon is shown, so
	 * this one request serves both to collect and to uncollect.
	 */
	private synchronized void addCollections(){
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", OP_ID);
		servicesParameters.put("String", FID);
		servicesParameters.put("String", user_id);
		setData(servicesParameters, "addCollections");
	}
	/**
	 * 进行异步请求的方法
	 * 
	 * @param servicesParameters 请求参数
	 * @param MethodNames 接口方法名
	 */
	@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
	private void setData(final WebServicesMap servicesParameters, String MethodNames) {
		// With network, a CurrencyTask runs the named method and reports to wsh. Without it, the
		// progress indicator is hidden, NetworkPromptActivity opens and this page finishes, so no
		// later request of the chain is made.
		if (GetNetWork.getDecideNetwork(BusinessDetailsActivity.this)) {
			CurrencyTask runner = new CurrencyTask(MethodNames,
					servicesParameters, wsh, BusinessDetailsActivity.this) {
			};
			runner.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(BusinessDetailsActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
			BusinessDetailsActivity.this.finish();
		}
	}
	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void netWorkError(Context context, String methodName) {
			System.out.println("ccc===netWorkError");
		}
	
		@SuppressWarnings({ "unused", "unchecked" })
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap,
									String methodName) {
			// The detail reply is stored before the table request starts because the table reply
			// is merged with it.
			if ("getDetailInformation_new".equals(methodName)) {
				list_value = (List<Map<String, Object>>) connMap.get("connList");
				getdatatable();
				// The toString check guards the get(0) lookup: an empty list or one without
				// hasCollected leaves the default icon.
				if(list_value.toString().contains("hasCollected")){
					if(list_value.get(0).get("hasCollected").equals("true")){
						business_collect.setBackgroundResource(R.drawable.collected);
						}
				}
			}else if ("getTableFormation".equals(methodName)) {
				list_table = (List<Map<String, Object>>) connMap
						.get("connList");
				list = DealData.getData_T_V_New(
						list_table, list_value);
				
				// A TreeMap keyed by row number, so the later loops visit rows in ascending order.
				Map<Integer, List<ItemBean>> map = new TreeMap<Integer, List<ItemBean>>();
				
				List<ItemBean> noRowList = new ArrayList<ItemBean>();
				int maxRow = 0;
				for (int j = 0; j < list.size(); j++) {
					// A tblrow that is null, "null", empty or "0" counts as having no row. Other
					// items are grouped under their parsed row, and maxRow tracks the largest row
					// seen.
					if(list.get(j).getTblrow() != null && !"null".equals(list.get(j).getTblrow()) && !"".equals(list.get(j).getTblrow()) && !"0".equals(list.get(j).getTblrow())){
						int tblRow = Integer.parseInt(list.get(j).getTblrow());
						if(maxRow < tblRow){
							maxRow =tblRow;
						}
						if (map.get(tblRow) == null) {
							List<ItemBean> list_ = new ArrayList<ItemBean>();
							list_.add(list.get(j));
							map.put(tblRow, list_);
						} else {
							List<ItemBean> list_ = map.get(tblRow);
							list_.add(list.get(j));
						}
					}else{
						noRowList.add(list.get(j));
					}
				}
				// Each rowless item gets its own new row after maxRow, in list order; e.g. with
				// rows 3 and 5 used, two rowless items go to rows 6 and 7.
				for(int j = 0; j < noRowList.size(); j++){
					List<ItemBean> newList = new ArrayList<ItemBean>();
					newList.add(noRowList.get(j));
					map.put(++maxRow, newList);
				}
				Set<Integer> keySet = map.keySet();
				Iterator<Integer> iterator = keySet.iterator();
				while (iterator.hasNext()) {
					Integer key = iterator.next();
					List<ItemBean> list_ = map.get(key);
					// Exchange sort of each row by numeric sort value, ascending. Each add/remove
					// pair replaces position j with item1 and position i with item2, so the two
					// items swap; e.g. sorts 5,2 become 2,5.
					for (int i = 0; i < list_.size() - 1; i++){
						for (int j = i + 1; j < list_.size(); j++) {
							if(Integer.parseInt(list_.get(i).getSort()) > Integer.parseInt(list_.get(j).getSort())){
								ItemBean item1 = list_.get(i);
								ItemBean item2 = list_.get(j);
								
								list_.add(j, item1);
								list_.remove(j+1);
								
								list_.add(i, item2);
								list_.remove(i+1);
							}
						}
					}
				}
				keySet = map.keySet();
				iterator = keySet.iterator();
				// An item with seqid "2" in any row sets the title. Other items are drawn only for
				// rows 2 to 7, so row 1 and any row above 7, including rowless items pushed past
				// 7, add no view.
				while (iterator.hasNext()) {
					int key = iterator.next();
					List<ItemBean> value = map.get(key);
					for (int i = 0; i < value.size(); i++) {
						if(value.get(i).getSeqid().equals("2")){
							shangJiaName = value.get(i).getCname_value();
							shangjiamingcheng.setText(shangJiaName);
						}else if(key > 1 && key <= 7){
							// Each shown item gets its own centered horizontal LinearLayout
							// holding one 13sp TextView.
							LinearLayout linear = new LinearLayout(context);
							linear.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
							linear.setGravity(Gravity.CENTER);
							TextView textView = new TextView(
									context);
							textView.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
							textView.setPadding(0, 2, 0, 2);

							String columnshow = value.get(i)
									.getTblisshowcolunmname();

							String text = "";
							// A tblisshowcolunmname of "0" shows only the value, "1" shows name,
							// colon and value, and any other value adds an empty line.
							if ("0".equals(columnshow)) {
								text = value.get(i)
										.getCname_value();
							} else if ("1".equals(columnshow)) {
								text = value.get(i).getCname() + ":"
										+ value.get(i).getCname_value();
							}
							textView.setTextSize(13);
							textView.setText(text);
							linear.addView(textView);
							business_content.addView(linear);
						}
					}
				}
		}else if("addCollections".equals(methodName)){
			List<Map<String, Object>> list_collection = (List<Map<String, Object>>) connMap
					.get("connList");
			if (list_collection != null) {
				// The first entry's status decides the result; other statuses change neither toast
				// nor icon.
				if(list_collection.get(0).get("status").equals("insertSuccess")){
					Toast.makeText(BusinessDetailsActivity.this, "关注成功！", 1000).show();
					business_collect.setBackgroundResource(R.drawable.collected);
				}else if(list_collection.get(0).get("status").equals("deleteSuccess")){
					Toast.makeText(BusinessDetailsActivity.this, "取消关注成功！", 1000).show();
					business_collect.setBackgroundResource(R.drawable.collect);
				}
			}
		}
	}
	
		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("ccc===getDataError");
		}
	
		@Override
		public void noInfos(Context context, String methodName) {
			System.out.println("ccc===noInfos");
		}
	};
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.businessdetail_back:
			finish();
			break;
		case R.id.business_share:
			// OP_ID 130 opens a different share popup. Both branches pass the same title, share
			// path and picture and need network.
			if(OP_ID == 130){
				if (GetNetWork.getDecideNetwork(BusinessDetailsActivity.this)) {
					ShareUtils.initSharePopupWindow_jdbxiazai(linear_business, BusinessDetailsActivity.this, shangJiaName, MapApps.share_path, picture);
				}else{
					Toast.makeText(BusinessDetailsActivity.this, "请确认网络连接正常！", Toast.LENGTH_SHORT).show();
				}
			}else{
			if (GetNetWork.getDecideNetwork(BusinessDetailsActivity.this)) {
				ShareUtils.initSharePopupWindow(linear_business, BusinessDetailsActivity.this, shangJiaName, MapApps.share_path, picture);
			}else{
				Toast.makeText(BusinessDetailsActivity.this, "请确认网络连接正常！", Toast.LENGTH_SHORT).show();
			}
			}
			break;
		case R.id.business_collect:
			// Without a stored user id, the login screen opens with action "idea" instead of
			// calling the service.
			if (StrUtils.isNotNull(user_id)) {
				addCollections();
			} else {
				Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
				Intent intent2 = new Intent(this, Login.class);
				intent2.setAction("idea");
				startActivity(intent2);
			}
			break;
		default:
			break;
		} 
	}
}
