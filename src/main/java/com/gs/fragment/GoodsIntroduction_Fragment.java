/*
 * Shows a product's HTML description in a WebView, or a no-data panel when there is nothing to
 * show. The constructor stores the context, goods id and a preloaded list, and builds a
 * WebServicesHandler whose "goodsDetail" reply is widened and loaded into the WebView.
 * onCreateView configures the WebView, reads the user id and renders the first entry of the
 * preloaded list. Images are made full width by inserting a width attribute before each "src".
 */
package com.gs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import fkg.client.side.activity.NetworkPromptActivity;
import fkg.client.side.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsIntroduction_Fragment extends Fragment implements View.OnClickListener{

	private WebServicesHandler wsh;
	private View view;
	private WebView wv_goodsintroduction;
	private RelativeLayout rel_goodsintrodution;
	private RelativeLayout relat_nodata;
	private ImageView goods_introduction_back;
	
	private String user_id;
	private String dept_id;
	
	private Context contex;
	private String goods_id;
	private List<Map<String, Object>> list_value=null;
	private ImageView iv_totop;
	public GoodsIntroduction_Fragment() {
	}
	public GoodsIntroduction_Fragment(Context context,List<Map<String, Object>> list_value,String goods_id) {
		// Only the "goodsDetail" success path changes the view; the other callbacks just print to
		// standard output.
		wsh = new WebServicesHandler(contex) {


			@Override
			public void netWorkError(Context context, String methodName) {
				System.out.println("========netWorkError===");
			}

			@Override
			public void noInfos(Context context, String methodName) {
				System.out.println("========noInfos====");
			}

			@SuppressWarnings("unchecked")
			@Override
			public void successGetInfos(Context context,
					Map<String, Object> connMap, String methodName) {
				if("goodsDetail".equals(methodName)){
					List<Map<String,String>> listinfo = (List<Map<String,String>>) connMap.get("connList");
					// A first row whose text contains the method name is treated as carrying no
					// detail and is skipped.
					if(!((listinfo.get(0)).toString().contains("goodsDetail"))){
						// Every occurrence of the letters src gets a full-width attribute before
						// it, and each plain <p> gets zero padding and margin, so <img
						// src="a.jpg"> becomes <img width='100%' src="a.jpg">.
						String detail = listinfo.get(0).get("detail").replaceAll("src", "width='100%' src").replace("<p>", "<p style='padding:0;margin:0;'>");
						// With a null base URL, only absolute links in the HTML can resolve.
						wv_goodsintroduction.loadDataWithBaseURL(null, detail, "text/html", "UTF-8", null);
					}
					
				}
			}

			@Override
			public void getDataError(Context context, String methodName) {
				System.out.println("========getDataError====");
			}
		};
		contex=context;
		this.goods_id=goods_id;
		this.list_value=list_value;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_goodsintroduction, null);
		relat_nodata = (RelativeLayout) view.findViewById(R.id.relat_nodata);
		rel_goodsintrodution = (RelativeLayout) view.findViewById(R.id.rel_goodsintrodution);
		// This container stays hidden; only the WebView and the no-data panel are switched below.
		rel_goodsintrodution.setVisibility(View.GONE);
		goods_introduction_back = (ImageView) view.findViewById(R.id.goods_introduction_back);
		wv_goodsintroduction = (WebView) view.findViewById(R.id.wv_goodsintroduction);
		wv_goodsintroduction.getSettings().setJavaScriptEnabled(true);
		wv_goodsintroduction.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_goodsintroduction.getSettings().setAllowFileAccess(true);
		wv_goodsintroduction.getSettings().setDomStorageEnabled(true);
		wv_goodsintroduction.getSettings().setDatabaseEnabled(true);
		wv_goodsintroduction.setWebChromeClient(new WebChromeClient());
		// getUser needs getActivity, which is attached by the time onCreateView runs.
		getUser();
		setListener();
		if(list_value!=null){
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> detailList = (List<Map<String, Object>>) list_value.get(0).get("detail");
			if(!detailList.isEmpty()){
				String detail = (String) detailList.get(0).get("detail");
				
				// Paragraph HTML is rebuilt: the text is cut at each </p> and then at spaces, and
				// only words naming a fixed image host are kept. Each kept word is wrapped as a
				// full-width <img> in its own unpadded paragraph, and all other text is dropped.
				if(detail.contains("<p>")){
					String[] paragraphs=detail.split("</p>");
					ArrayList<String> imgAttrs=new ArrayList<String>();
					for (int i = 0; i < paragraphs.length; i++) {
						String[] words=paragraphs[i].split(" ");
						for (int j = 0; j < words.length; j++) {
							String word = words[j];
							if(word.contains("fkgou.com")){
								imgAttrs.add(word);
							}
						}
					}
					String html="";
					for (int i = 0; i < imgAttrs.size(); i++) {
						html+="<p style='padding:0;margin:0;'>"+"<img width='100%' "+imgAttrs.get(i)+"/></p>";
					}
					// No matching words leave html empty, so the no-data panel is shown.
					if(!StrUtils.isNotNull(html)){
						relat_nodata.setVisibility(View.VISIBLE);
						wv_goodsintroduction.setVisibility(View.GONE);
					}else{
						relat_nodata.setVisibility(View.GONE);
						wv_goodsintroduction.setVisibility(View.VISIBLE);
						wv_goodsintroduction.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
					}
				}else{
					// Without paragraphs, the HTML is kept whole and only widened; it needs an
					// <img tag to count as content.
					detail = detail.replaceAll("src", "width='100%' src");
					if(!StrUtils.isNotNull(detail)||!detail.contains("<img")){
						relat_nodata.setVisibility(View.VISIBLE);
						wv_goodsintroduction.setVisibility(View.GONE);
					}else{
						relat_nodata.setVisibility(View.GONE);
						wv_goodsintroduction.setVisibility(View.VISIBLE);
						wv_goodsintroduction.loadDataWithBaseURL(null, detail, "text/html", "UTF-8", null);
					}
				}
				
		   }
		}
		
		return view;
	}

	/**
	 * Asks for the detail of goods_id with the current user id and an empty third argument; the
	 * reply arrives in the handler's successGetInfos.
	 */
	private void goodsDetail(){
		ProgressUtil.show(contex, "");
		WebServicesMap parameterMap = new WebServicesMap();
		parameterMap.put("String",user_id); 
		parameterMap.put("String",goods_id); 
		parameterMap.put("String","");
		setParam(parameterMap, "goodsDetail");
	}
	
	/**
	 * 网络请求
	 */
	private void setParam(WebServicesMap servicesParameters, String MethodNames) {
		// Without a network, the progress dialog is hidden and the prompt screen opens instead of
		// sending the request.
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
	 * 获取用户信息
	 */
	private void getUser() {
		// user_id stays null until this runs from onCreateView, so goodsDetail should come after
		// the view is created.
		user_id = UtilTool.getUserStr(getActivity(), "USER_ID");
	}

	private void setListener(){
		goods_introduction_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
