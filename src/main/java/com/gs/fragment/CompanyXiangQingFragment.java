/*
 * Shows a company's detail page: a header image, text fields, a map link and a list of related
 * postings. Each time the fragment becomes visible, setUserVisibleHint calls getData, which sends
 * a "getDetailInfo" request through setParam and CurrencyTask. The anonymous WebServicesHandler
 * built in the constructor receives the reply and fills the TextViews through setText and
 * getContent. It also keeps the coordinates, address and name in fields for the map click, and
 * passes the related rows to getBean. The view must exist before a reply arrives, since setText
 * and getBean look up views in it.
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
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import fkg.client.side.activity.MapActivity;
import fkg.client.side.activity.NetworkPromptActivity;
import fkg.client.side.activity.R;
import fkg.client.side.activity.ZhaoPinXiangQingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//公司详情
public class CompanyXiangQingFragment extends Fragment {

	private String pkid;
	private String opid;
	
	private ResumeBean bean;
	private ImageView iv_gongsitouxiang;
	private View view;
	private LinearLayout layout_companymap;
	
	private WebServicesHandler wsh;
	private Context contex;
	private String user_id;
	
	/**
	 * Filled from the detail reply; the map click handler returns early while either coordinate is
	 * still null.
	 */
	private String V_COMPANY;
	private String V_ADDRESS;
	private String X_POINT;
	private String Y_POINT;
	private String companyName;
	
	/**
	 * Reused on each map click: it is cleared and refilled with a single entry.
	 */
	private List<Map<String, Object>> list_map = new ArrayList<Map<String, Object>>();
	/**
	 * The bean supplies the header image and, when pkid is empty, the id sent in the request;
	 * everything is stored for use after the view exists.
	 */
	public CompanyXiangQingFragment(Context context,ResumeBean bean,String pkid,String opid,String companyName) {
		wsh = new WebServicesHandler(contex) {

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
			public void successGetInfos(Context context,
					Map<String, Object> connMap, String methodName) {
				// Each of the four callbacks hides the progress dialog that getData showed.
				ProgressUtil.hide();
				if("getDetailInfo".equals(methodName)){
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
					System.err.println("zzz"+list);
					// Only the first row of the reply is read.
					Map<String, Object> map = list.get(0);
					setText(map,"N_SCALEID",R.id.company_guimo);//规模
					setText(map,"V_COMPANY",R.id.company_name);//公司名称
					setText(map,"N_TRADEID",R.id.company_hangye);//行业
					setText(map,"N_PROFESSIONID",R.id.company_xingzhi);//企业性质
					setText(map,"V_URL",R.id.company_wangzhi);//公司网址
					setText(map,"V_INTRO",R.id.company_xiangqiong);//公司详情
					setText(map,"V_ADDRESS",R.id.company_addrss);//公司地址
					// Coordinates and address are kept as raw strings, without the '#' trimming
					// that getContent applies to the name.
					X_POINT=map.get("X").toString();
					Y_POINT=map.get("Y").toString();
					V_ADDRESS=map.get("V_ADDRESS").toString();
					V_COMPANY=getContent(map,"V_COMPANY");
					@SuppressWarnings("unchecked")
					List<Map<String, String>> list1 = (List<Map<String, String>>) map.get("relation");
					// With no related rows, the text fields are filled but the postings list is
					// left without an adapter.
					if(list1==null||list1.size()<1){
						return;
					}
					getBean(list1);
				}
			}

			@Override
			public void getDataError(Context context, String methodName) {
				ProgressUtil.hide();
				System.err.println("zzzgetDataError");
			}
		};
		contex=context;
		this.bean=bean;
		this.pkid=pkid;
		this.opid=opid;
		this.companyName=companyName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.framgent_company, null);
		iv_gongsitouxiang = (ImageView) view.findViewById(R.id.iv_gongsitouxiang);
		//设置图片
		if(bean!=null)
		   ImgUtil.imgHead(bean.getPICNAME(), iv_gongsitouxiang, R.drawable.myself_head_img1);
		layout_companymap = (LinearLayout) view.findViewById(R.id.layout_companymap);
		layout_companymap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing to show until the detail reply has stored both coordinates.
				if(X_POINT==null||Y_POINT==null)
					return;
				Map<String,Object> info = new HashMap<String, Object>();
				info.put("proname_value", V_COMPANY);
				// The address gets a fixed prefix and a trailing '#', like the reply values that
				// getContent trims.
				info.put("FNAME", "名称:"+V_ADDRESS+"#");
				info.put("Y_POINT", Y_POINT);
				info.put("X_POINT", X_POINT);
				list_map.clear();
				list_map.add(info);
				// Y is stored as latitude and X as longitude before the map screen starts.
				UtilTool.storeString(contex, "G_latitude_new", Y_POINT);
				UtilTool.storeString(contex, "G_longitude_new", X_POINT);

				Intent intentmap1 = new Intent(contex, MapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("OP_ID", "160");
				bundle.putBoolean("isForData", true);
				// The single map is wrapped in a list that is itself placed in a raw list, so the
				// "list_mapapp" extra holds a list of lists.
				ArrayList<Map<String, Object>> arraylist=new ArrayList<Map<String, Object>>();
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

	//获取企业信息
	private void getData() {
		// The dialog shown here is hidden by whichever handler callback runs, or by the no-network
		// branch of setParam.
		ProgressUtil.show(contex, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Parameters are added in this order: the integer 160, the company id, then the user id.
		servicesParameters.put("Integer", 160);
		// Prefers the pkid passed to the constructor; when it is empty the bean's FID is used, so
		// the bean must then be non-null.
		if(StrUtils.isNotNull(pkid))
			servicesParameters.put("String", pkid);
		else	
		    servicesParameters.put("String", bean.getFID());
		servicesParameters.put("String", user_id);
		
		setParam(servicesParameters, "getDetailInfo");
	}

	private void setParam(WebServicesMap servicesParameters, String MethodNames) {
		// Without a network, the dialog is hidden and a prompt screen opens instead of sending the
		// request.
		if (GetNetWork.getDecideNetwork(contex)) {
			CurrencyTask ct = new CurrencyTask(MethodNames,servicesParameters, wsh, contex) {
			};
			ct.execute();
		} else {
			ProgressUtil.hide();
			Intent intentd = new Intent(contex,NetworkPromptActivity.class);
			startActivity(intentd);
		}
	}
   
	/**
	 * Returns the text before the first '#', so "Acme#12" gives "Acme"; the value must contain a
	 * '#'.
	 */
	private String getContent(Map<String, Object> map,String text){
		String s = map.get(text).toString();
		return s.substring(0, s.indexOf("#"));
	}
	
	private void setText(Map<String, Object> map,String text,int id){
		TextView tv = (TextView) view.findViewById(id);
		String content = getContent(map,text);
		// Intro text made of segments separated by "@@" keeps only the part of each segment before
		// "&&": "a&&1@@b&&2" becomes "ab".
		if(text.equals("V_INTRO")){
			if(content.contains("@@")){
				String[] parts = content.split("@@");
				String content_new="";
				for (int i = 0; i < parts.length; i++) {
					content_new+=parts[i].split("&&")[0];
				}
				content=content_new;
			}
			
		}
		// The placeholder value is shown as an empty field.
		if(content.equals("请选择"))
			content="";
		tv.setText(content);
	}
	
	/**
	 * Builds one ResumeBean per related row from its string fields, shows them in the company list
	 * and opens the posting screen for a tapped row.
	 */
	private void getBean(List<Map<String, String>> list) {
		final ArrayList<ResumeBean> beans = new ArrayList<ResumeBean>();
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			
			String N_SHIID = map.get("N_SHIID");
			String N_WAGEID = map.get("N_WAGEID");// 薪资待遇id
			String PICNAME = map.get("PICNAME");// 图片名称
			String FID = map.get("FID");// 主键id
			String D_RELEASE = map.get("D_RELEASE");// 发布时间
			String v_company = map.get("v_company");// 公司名称
			String V_RECRUIT_THEME = map.get("V_RECRUIT_THEME");
			String N_EDUCATIONID = map.get("N_EDUCATIONID");// 学历
			String data_deptId = map.get("data_deptId");
			String n_companyid = map.get("n_companyid");// 公司id
			String PKENAME = map.get("PKENAME");
			String N_PHASEID = map.get("N_PHASEID");
			String distance = map.get("distance");
			String joinHowMuchDay = map.get("joinHowMuchDay");
			String V_AGERANGE = map.get("V_AGERANGE");// 年龄范围
			String V_SITENAME = map.get("V_SITENAME");
			
			ResumeBean bean = new ResumeBean(N_SHIID, N_WAGEID, PICNAME, FID, D_RELEASE, v_company,
					V_RECRUIT_THEME, N_EDUCATIONID, data_deptId, n_companyid, PKENAME, N_PHASEID, distance, joinHowMuchDay, V_AGERANGE, V_SITENAME);
			beans.add(bean);
		}
		ResumeNowAdapter adapter = new ResumeNowAdapter(contex, beans, "");
		ListView zhaoping_lv = (ListView) view.findViewById(R.id.company_lv);
		zhaoping_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same beans list that was given to the adapter.
				ResumeBean bean = beans.get(position);
				Intent intent = new Intent(contex,ZhaoPinXiangQingActivity.class);
				intent.putExtra("bean", bean);
				startActivity(intent);
			}
		});
		zhaoping_lv.setAdapter(adapter);
		changeListView(zhaoping_lv, adapter);
	}

	// 按第一项的高度撑开列表，使其完整显示
	private void changeListView(ListView lv,ResumeNowAdapter adapter){
		// The height comes from measuring the first row with no constraints and multiplying by the
		// row count, so 5 rows of 120 px give 600 px; all rows are assumed to share the first
		// row's height, and the caller only reaches here with at least one row.
		int item = 0;
		if(item==0) {
			View v = adapter.getView(0, null, lv);
			v.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
			item = v.getMeasuredHeight();
		}
		ViewGroup.LayoutParams lp = lv.getLayoutParams();
		lp.height = adapter.getCount() * item;
		lv.setLayoutParams(lp);
	}
	
	/**
	 * 判断用户是否看见了这个fragment
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Requests fresh data every time the fragment becomes visible, not only the first time.
		if (getUserVisibleHint()) {
			getData();
		}
	}

}
