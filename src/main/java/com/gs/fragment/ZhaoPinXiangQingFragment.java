/*
 * Shows the detail page of one recruitment posting. Each time the fragment's user-visible hint
 * becomes true, setUserVisibleHint calls getData, which shows a progress dialog and passes a
 * "getDetailInfo" request to CurrencyTask with wsh as its handler. On success, wsh fills the text
 * views, the requirement chips, the facility grid and the list of related postings, and reports
 * the resume state to the host through OnStatelistener. The handler looks widgets up through the
 * inflated view, so onCreateView must have run before a response arrives. The map area opens
 * MapActivity only after a response has set the address and coordinates.
 */
package com.gs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.DataBean.ResumeBean;
import com.gs.adapter.ResumeNowAdapter;
import com.gs.adapter.ZhaopingGVAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyGridView;

import fkg.client.side.activity.MapActivity;
import fkg.client.side.activity.NetworkPromptActivity;
import fkg.client.side.activity.R;
import fkg.client.side.activity.ZhaoPinXiangQingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZhaoPinXiangQingFragment extends Fragment {
	private Context contex;
	private String user_id;
	private View view;
	/**
	 * Maps each requirement key to its chip icon. The keys must match those put into the
	 * LinkedHashMap in successGetInfos, because image.get(key) is unboxed into setImageResource.
	 */
	private HashMap<String, Integer> image = new HashMap<String, Integer>();
	private ResumeBean bean;
	/**
	 * Address and coordinates from the last detail response; they stay null until successGetInfos
	 * assigns them.
	 */
	private String V_ADDRESS;
	private String X_POINT;
	private String Y_POINT;
	private String agename_value;
	private LinearLayout linear_xuqiu;
	private LinearLayout linear_xuqiu2;
	private LinearLayout layout_mapzhaoping;

	private TextView resume_item_company;
	private TextView tv_xuqiu;
	private OnStatelistener listener;
	private String pkid;
	private String opid;
	private String companyName;

	/**
	 * A non-empty pkid or companyName takes precedence over the bean's FID or company name when
	 * requesting and displaying the posting.
	 */
	public ZhaoPinXiangQingFragment(Context contex,ResumeBean bean,String pkid,String opid,String companyName,OnStatelistener listener) {
		super();
		this.contex = contex;
		this.bean=bean;
		this.listener=listener;
		this.pkid=pkid;
		this.opid=opid;
		this.companyName=companyName;
		image.put("N_LABELID", R.drawable.zhaoping1);//标签
		image.put("N_SHIID", R.drawable.zhaoping1);//市
		image.put("N_EXPERIENCEID", R.drawable.zhaoping2);//经验
		image.put("N_EDUCATIONID", R.drawable.zhaoping6);//学历
		image.put("N_NATUREID", R.drawable.zhaoping5);//工作性质
		image.put("N_RECRUIT_NUMBER", R.drawable.zhaoping4);//招聘数量
		image.put("V_AGERANGE", R.drawable.zhaoping3);//年龄范围
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_zhaoping, null);
		resume_item_company=(TextView) view.findViewById(R.id.resume_item_company);
		// Prefers the company name passed in, and falls back to the bean's company.
		if(StrUtils.isNotNull(companyName)){
			resume_item_company.setText(companyName);
		}else{
			resume_item_company.setText(bean.getV_company());
		}
		tv_xuqiu=(TextView) view.findViewById(R.id.tv_xuqiu);
		linear_xuqiu=(LinearLayout) view.findViewById(R.id.linear_xuqiu);
		linear_xuqiu2=(LinearLayout) view.findViewById(R.id.linear_xuqiu2);
		layout_mapzhaoping=(LinearLayout) view.findViewById(R.id.layout_mapzhaoping);
		layout_mapzhaoping.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void onClick(View v) {
				// Before the detail response arrives there is nothing to show on the map, so the
				// click does nothing.
				if (V_ADDRESS == null) {
					return;
				}
				// Builds the single point: the company as the title, the address as
				// "名称:<address>#", and the coordinates as strings.
				Map<String, Object> point=new HashMap<String, Object>();
				point.put("proname_value", bean.getV_company());
				point.put("FNAME", "名称:"+V_ADDRESS+"#");
				point.put("Y_POINT", Y_POINT);
				point.put("X_POINT", X_POINT);
				list_map.clear();
				list_map.add(point);
				// Y is stored as the latitude and X as the longitude before the map opens.
				UtilTool.storeString(contex, "G_latitude_new", Y_POINT);
				UtilTool.storeString(contex, "G_longitude_new", X_POINT);
				Intent intentmap1=new Intent( contex, MapActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("OP_ID", "159");
				bundle.putBoolean("isForData", true);
				// The bundle holds a list containing one list, which holds the one point map.
				ArrayList arraylist=new ArrayList();
				ArrayList array=new ArrayList();
				arraylist.add(list_map.get(0));
				array.add(arraylist);
				
				bundle.putParcelableArrayList("list_mapapp", array);
				intentmap1.putExtras(bundle);
				contex.startActivity(intentmap1);
			}
		});
		return view;
	}
	/**
	 * Parameters are added in this order: the integer 159, then the posting id (pkid when
	 * non-empty, otherwise the bean's FID), then the stored USER_ID.
	 */
	private void getData() {
		ProgressUtil.show(contex, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", 159);
		if(StrUtils.isNotNull(pkid)){
			servicesParameters.put("String", pkid);
		}else{
			servicesParameters.put("String", bean.getFID());
		}
		servicesParameters.put("String", UtilTool.getUserStr(contex, "USER_ID"));
		setParam(servicesParameters, "getDetailInfo");
	}

	/**
	 * With a network, the request is handed to CurrencyTask together with wsh. Without one, the
	 * progress dialog is hidden and NetworkPromptActivity is shown instead.
	 */
	private void setParam(WebServicesMap servicesParameters,
			String MethodNames) {
		// 设置传递的参数
		// 判断是否具有网络状态
		if (GetNetWork.getDecideNetwork(contex)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, contex) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intentd = new Intent(contex,
					NetworkPromptActivity.class);
			startActivity(intentd); // 没有网络，页面进行跳转
		}
	}
	/**
	 * Holds at most one point, because the map click clears it before adding.
	 */
	private List<Map<String, Object>> list_map=new ArrayList<Map<String, Object>>();
	/**
	 * When the key has a non-empty value, only the part before the first "#" is kept, so "abc#12"
	 * becomes "abc". Otherwise an empty string is returned.
	 */
	private String getContent(Map<String, Object> map, String text) {
		String content="";
		if(StrUtils.isNotNull((String) map.get(text))){
			content = (String) map.get(text);
			content=content.substring(0, content.indexOf("#"));
		}
		return content;
	}
	/**
	 * 为tv赋值text:赋值所得字段
	 * 
	 * **/
	private void setText(Map<String, Object> map, String text,int id) {
		TextView tv=(TextView) view.findViewById(id);
		String content=getContent(map, text);
		// For the description, segments are split on "@@", and only the text before "&&" in each
		// segment is kept, one per line. For example, "a&&x@@b&&y" becomes "a\nb\n".
		if(text.equals("V_INTRO")){
			String content_new="";
			if(content.contains("@@")){
				String[] parts=content.split("@@");
				for (int i = 0; i < parts.length; i++) {
					content_new+=parts[i].split("&&")[0]+"\n";
				}
				content=content_new;
			}
			
		}
		// "请选择" is a placeholder value and is shown as blank.
		if ("请选择".equals(content)) {
			content="";
		} 
		tv.setText(content);
	}
	/**
	 * Shows prefix + value + suffix, or hides the view when the value is empty. For example, "200"
	 * with "面试成功奖励:" and "元" shows "面试成功奖励:200元".
	 */
	private void setText_text(Map<String, Object> map, String text,int id,
			String prefix, String suffix) {
		TextView tv=(TextView) view.findViewById(id);
		String content=getContent(map, text);
		if(StrUtils.isNotNull(content)){
			tv.setText(prefix+content+suffix);
			tv.setVisibility(View.VISIBLE);
		}else{
			tv.setVisibility(View.GONE);
		}
	}

			/**
			 * 子类实现WebServicesHandler类 并重写父类方法 实现网络请求后自己的业务逻辑；
			 */
			private WebServicesHandler wsh = new WebServicesHandler(contex) {
				

				// Every failure callback only hides the progress dialog and leaves the page as it
				// was.
				@Override
				public void netWorkError(Context context, String methodName) {

					System.err.println("zzznetWorkError");
					ProgressUtil.hide();
				}

				@Override
				public void noInfos(Context context, String methodName) {

					System.err.println("zzznoInfos");
					ProgressUtil.hide();
				}

				@Override
				@SuppressWarnings({ "unchecked", "rawtypes" })
				public void successGetInfos(Context context,
						final Map<String, Object> connMap, String methodName) {
					// 网路查询成功
					ProgressUtil.hide();

					if ("getDetailInfo".equals(methodName)) {
						List<Map<String, Object>> list = (List<Map<String, Object>>) connMap
								.get("connList");
						// The response is skipped when the text of its first element contains the
						// method name "getDetailInfo".
						if (!list.get(0).toString().contains("getDetailInfo")) {
							System.err.println("ccc" + list);
							Map<String, Object> map = list.get(0);
							setText(map, "V_RECRUIT_THEME", R.id.resume_item_name);//职位
							setText(map, "N_WAGEID", R.id.resume_item_wageid);//待遇
							setText(map, "V_SITENAME", R.id.resume_item_time);//工作地点
							setText(map, "V_ADDRESS", R.id.resume_address);//地址
							setText(map, "V_INTRO", R.id.tv_zhiweimiaoshu);//职位描述
							// These are kept for the map click listener. V_ADDRESS is the raw
							// value, not the text cut at "#".
							X_POINT=(String) map.get("X");
							Y_POINT=(String) map.get("Y");
							V_ADDRESS=map.get("V_ADDRESS").toString();
							String N_FACILITYID=getContent(map, "N_FACILITYID");
							String[] n_fa=null;
							// Facility names are split on "@". The array stays null when the value
							// is empty or the placeholder, and is then passed to the grid adapter
							// as null.
							if(StrUtils.isNotNull(N_FACILITYID)&&!N_FACILITYID.equals("请选择")){
								n_fa=N_FACILITYID.split("@");
							}
							//配备
							MyGridView gridView_zhaoping=(MyGridView) view.findViewById(R.id.gridView_zhaoping);
							ZhaopingGVAdapter adapter=new ZhaopingGVAdapter(n_fa, contex);
							gridView_zhaoping.setAdapter(adapter);
							
							// Related postings fill the list at the bottom through getBean.
							List<Map<String, String>>list1= (List<Map<String, String>>) map.get("relation");
							getBean(list1);
							String hasPostMyResume = map.get("hasPostMyResume").toString();
							agename_value = map.get("agename_value").toString();
							// Passes the resume state and agename_value to the host.
							listener.setState(hasPostMyResume, agename_value);
							String N_LABELID=getContent(map, "N_LABELID");//标签
							String N_SHIID=getContent(map, "N_SHIID");//市
							String N_EXPERIENCEID=getContent(map, "N_EXPERIENCEID");//经验
							String N_EDUCATIONID=getContent(map, "N_EDUCATIONID");//学历
							String N_NATUREID=getContent(map, "N_NATUREID");//工作性质
							String N_RECRUIT_NUMBER=getContent(map, "N_RECRUIT_NUMBER");//招聘数量
							String V_AGERANGE=getContent(map, "V_AGERANGE");//年龄范围
							// Insertion order fixes the order of the chips: label, city,
							// experience, education, nature, headcount, age range.
							Map<String, String> hashmap=new LinkedHashMap<String, String>();
							hashmap.put("N_LABELID", N_LABELID);
							hashmap.put("N_SHIID", N_SHIID);
							hashmap.put("N_EXPERIENCEID", N_EXPERIENCEID);
							hashmap.put("N_EDUCATIONID", N_EDUCATIONID);
							hashmap.put("N_NATUREID", N_NATUREID);
							hashmap.put("N_RECRUIT_NUMBER", N_RECRUIT_NUMBER);
							hashmap.put("V_AGERANGE", V_AGERANGE);
							// Existing chips are removed so that a repeated request, on each
							// visibility change, does not add duplicates.
							if(linear_xuqiu.getChildCount()>0){
								linear_xuqiu.removeAllViews();
							}
							if(linear_xuqiu2.getChildCount()>0){
								linear_xuqiu2.removeAllViews();
							}
							Iterator<String> iterator = hashmap.keySet().iterator();
							int pos=0;
							while(iterator.hasNext()){
								LinearLayout linear;
							    String key = iterator.next();
							    String value = hashmap.get(key);
							    System.out.println("ccc=====FFFF====>>>"+value);
							    // Empty and placeholder values get no chip. pos counts only the
							    // chips shown, so the first four go to the first row and the rest
							    // to the second. With all seven present, that makes 4 and 3.
							    if(StrUtils.isNotNull(value)&&!value.equals("请选择")){
							    	linear=new LinearLayout(contex);
							    	linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							    	linear.setPadding(0, 0, 20, 0);
							    	linear.setOrientation(LinearLayout.HORIZONTAL);
							    	ImageView iv=new ImageView(contex);
									iv.setLayoutParams(new LinearLayout.LayoutParams(45, 45));
									iv.setPadding(0, 0, 10, 0);
									iv.setImageResource(image.get(key));
									// The headcount gets "人" and the age range gets "岁" appended.
									if(key.equals("N_RECRUIT_NUMBER")){
										value+="人";
									}else if(key.equals("V_AGERANGE")){
										value+="岁";
									}
									TextView label=new TextView(contex);
									label.setTextSize(14);
									label.setText(value);
									linear.addView(iv);
									linear.addView(label);
							    	pos++;
							    	if(pos<=4){
							    		linear_xuqiu.addView(linear);
							    	}else{
							    		linear_xuqiu2.addView(linear);
							    	}
							    }
							}
							// Each reward line is hidden when its field is empty.
							setText_text(map, "N_PHASEONE", R.id.tv_mianshichenggong, "面试成功奖励:", "元");
							setText_text(map, "N_PHASETWODAY", R.id.tv_ruzhitianshu, "入职第一阶段天数:", "天");
							setText_text(map, "N_PHASETWO", R.id.tv_ruzhijiangli, "入职第一阶段奖励:", "元");
							setText_text(map, "N_PHASETHIRDDAY", R.id.tv_ruzhitianshu1, "入职第二阶段天数:", "天");
							setText_text(map, "N_PHASETHIRD", R.id.tv_ruzhijiangli1, "入职第二阶段奖励:", "元");
						}
					}
				}

				@Override
				public void getDataError(Context context, String methodName) {

					System.err.println("zzzgetDataError");
					ProgressUtil.hide();
				}
			};
			/**
			 * Copies sixteen fields of each related entry into a ResumeBean. Tapping a row opens
			 * ZhaoPinXiangQingActivity with that row's bean, looked up by position in the same
			 * final list the adapter was given.
			 */
			private void getBean(List<Map<String, String>> list) {
				final ArrayList<ResumeBean> beans=new ArrayList<ResumeBean>();
				for(int i=0;i<list.size();i++){
					Map<String, String>map=list.get(i);
					String N_SHIID=map.get("N_SHIID");
					String N_WAGEID=map.get("N_WAGEID");
					String PICNAME=map.get("PICNAME");
					String FID=map.get("FID");
					String D_RELEASE=map.get("D_RELEASE");
					String v_company=map.get("v_company");
					String V_RECRUIT_THEME=map.get("V_RECRUIT_THEME");
					String N_EDUCATIONID=map.get("N_EDUCATIONID");
					String data_deptId=map.get("data_deptId");
					String n_companyid=map.get("n_companyid");
					String PKENAME=map.get("PKENAME");
					String N_PHASEID=map.get("N_PHASEID");
					String distance=map.get("distance");
					String joinHowMuchDay=map.get("joinHowMuchDay");
					String V_AGERANGE=map.get("V_AGERANGE");
					String V_SITENAME=map.get("V_SITENAME");
					ResumeBean bean=new ResumeBean(N_SHIID, N_WAGEID, PICNAME, 
							FID, D_RELEASE, v_company, V_RECRUIT_THEME, N_EDUCATIONID, 
							data_deptId, n_companyid, PKENAME, N_PHASEID, distance, joinHowMuchDay, 
							V_AGERANGE, V_SITENAME);
					beans.add(bean);
				}
				ResumeNowAdapter adapter=new ResumeNowAdapter(contex,beans,"");
				ListView zhaoping_lv=(ListView) view.findViewById(R.id.zhaoping_lv);
				zhaoping_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ResumeBean bean = beans.get(position);
						Intent intent=new Intent(contex, ZhaoPinXiangQingActivity.class);
						intent.putExtra("bean", bean);
						startActivity(intent);
					}
				});
				zhaoping_lv.setAdapter(adapter);
				changeListView(zhaoping_lv, adapter);
			}
			/**
			 * Measures row 0 and sets the list height to that row height times the item count. For
			 * example, 120 px rows and 5 items give 600 px, so the ListView shows every row
			 * without scrolling itself. Every row is assumed to be as tall as the first. rowHeight
			 * starts at 0, so the measurement always runs.
			 */
			private void changeListView(ListView lv,ResumeNowAdapter adapter) {
				int rowHeight=0;
				if(rowHeight==0){
					View listItem=adapter.getView(0, null, lv); 
					listItem.measure(0, 0); 
					rowHeight=listItem.getMeasuredHeight();
				}
				//获取listview的布局参数
		        android.view.ViewGroup.LayoutParams params = lv.getLayoutParams();
		        
		        //设置高度              
		        params.height = rowHeight * adapter.getCount();
		         
		        //设置参数
		        lv.setLayoutParams(params);
			} 
			/**
			 * The details are refetched every time the hint becomes true, not only the first time.
			 */
			@Override
			public void setUserVisibleHint(boolean isVisibleToUser) {
				super.setUserVisibleHint(isVisibleToUser);
				if (getUserVisibleHint()) {
					getData();
				} 
			}
			/**
			 * Implemented by the host to receive hasPostMyResume and agename_value from each
			 * successful detail response.
			 */
			public interface OnStatelistener{
				public void setState(String hasPostMyResume,String agename_value);
			}
}
