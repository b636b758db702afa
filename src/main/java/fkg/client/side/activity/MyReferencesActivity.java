/*
 * Shows the user's recommendation relations as an ExpandableListView with up to two groups: the
 * user's own recommender, and the users this user recommended. onCreate binds the views, builds
 * both group headers, reads the stored user id and sends the shareRecommend request. The wsh
 * callback sorts each reply row by its mark field into one of two lists. It stores each non-empty
 * list in child under its group's title, drops the header of any empty group, then builds the
 * adapter and opens every group.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.gs.DataBean.ReferencesBean;
import com.gs.DataBean.TuiJianRenBean;
import com.gs.adapter.MyReferencesAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyReferencesActivity extends Activity implements View.OnClickListener{

	private ExpandableListView references_elv;
	private MyReferencesAdapter adapter;
	private ArrayList<TuiJianRenBean> groupHeaders = new ArrayList<TuiJianRenBean>();
	private String user_id,DEPT_ID;
	/**
	 * Rows whose mark is anything other than "recommended", including a missing mark.
	 */
	private List<ReferencesBean> ref = new ArrayList<ReferencesBean>();
	/**
	 * Rows marked "recommended"; they go under the first header.
	 */
	private List<ReferencesBean> list_ref = new ArrayList<ReferencesBean>();
	/**
	 * Child rows keyed by the title returned by getTjr_name of each header.
	 */
	private HashMap<String, List<ReferencesBean>> child = new HashMap<String, List<ReferencesBean>>();
	private List<Map<String, String>> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reference);
		findView();
		// The headers must exist before the reply arrives, and the user id must be read before
		// getrecommend puts it into the request.
		getCvBeans();
		getUser_2();
		getrecommend();
	}

	private void findView() {
		findViewById(R.id.reference_back).setOnClickListener(this);
		references_elv = (ExpandableListView) findViewById(R.id.references_elv);
	}
	
	private void getCvBeans() {
		// Group 0 is the recommender group and group 1 is the recommended-users group; the removal
		// logic below depends on this order.
		groupHeaders.add(new TuiJianRenBean("我的推荐人", "推荐职位", "应聘状态"));
		groupHeaders.add(new TuiJianRenBean("我推荐的用户", "应聘状态", "获取奖励"));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//返回
		case R.id.reference_back:
			finish();
			break;
		default:
			break;
		}
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void netWorkError(Context context, String MethodNames) {
		}

		@Override
		public void noInfos(Context context, String MethodNames) {
		}
		
		@Override
		public void getDataError(Context context, String MethodNames) {
		}

		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap,
				String MethodNames) {
			if ("shareRecommend".equals(MethodNames)) {
				list = (List<Map<String, String>>) connMap.get("connList");
				
				System.err.println("ccccc"+String.valueOf(list));
				// If the first row's string form contains the method name, the reply is read as
				// empty, and no adapter is set at all.
				if (list.get(0).toString().contains("shareRecommend")) {
					
				} else {
					for (int i = 0; i < list.size(); i++) {
						Map<String, String> map = list.get(i);
						String v_recruit_theme = getContent(map, "v_recruit_theme");
						String v_phase = getContent(map, "v_phase");
						String howMuchDay = getContent(map, "howMuchDay");
						String user_name = getContent(map, "user_name");
						String n_je = getContent(map, "n_je");
						String v_tjsj = getContent(map, "v_tjsj");
						String mark = getContent(map, "mark");
						
						ReferencesBean bean = new ReferencesBean(v_recruit_theme,
								v_phase, howMuchDay, user_name, n_je,mark,v_tjsj);
						if (StrUtils.isNotNull(mark) && mark.equals("recommended")) {
							list_ref.add(bean);
						} else {
							ref.add(bean);
						}
					}
					
					// Removing header 0 shifts the recommended-users header down to index 0.
					if (list_ref.size() > 0) {
						// 有推荐人
						child.put(groupHeaders.get(0).getTjr_name(), list_ref);
					} else {
						// 没有推荐人
						groupHeaders.remove(0);
					}
					
					if (ref.size() > 0) {
						// Two headers left means the recommender group was kept, so this group's
						// title is at index 1; otherwise it is at index 0.
						if (groupHeaders.size() == 2) {
							/**
							 * 存在第一条数据
							 * 存在第二条数据
							 * 有推荐人
							 * 第二条==我推荐的用户的key
							 */
							child.put(groupHeaders.get(1).getTjr_name(), ref);
						} else {
							child.put(groupHeaders.get(0).getTjr_name(), ref);
						} 
					} else {
						// Removes the recommended-users header at its current index. If both lists
						// are empty, the two removals leave no headers, and the adapter shows zero
						// groups.
						if (groupHeaders.size() == 2) {
							/**
							 * 存在第一条数据
							 * 存在第二条数据
							 * 第二条删除==我推荐的用户的key
							 */
							groupHeaders.remove(1);
						} else {
							groupHeaders.remove(0);
						}
					}
					
				// The child map is keyed by group title, so the titles in groupHeaders must stay in
				// step with the keys put above.
				adapter = new MyReferencesAdapter(MyReferencesActivity.this, groupHeaders,child);
				references_elv.setAdapter(adapter);
				int group = adapter.getGroupCount();
				// Opens every group that remains.
				for (int i = group - 1; i >= 0; i--) {
					references_elv.expandGroup(i, false);
				}
				references_elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v,
							int groupPosition, long id) {
						// Returning true consumes the group click, so groups cannot be collapsed.
						return true;
					}
                });
				references_elv.setSelector(new ColorDrawable(Color.TRANSPARENT));
				references_elv.setGroupIndicator(null);
				}
			}
		}
		
		// Returns null when the key is absent; the null is passed into the bean as it is.
		private String getContent(Map<String, String> map,String text) {
			return map.get(text);
		}
	};
	
	private void getUser_2() {
		DEPT_ID = UtilTool.getUserStr(this, "DEPT_ID");
		user_id = UtilTool.getUserStr(this, "USER_ID");
	}
	
	/**
	 * Runs the request with wsh as its callback, or opens the network prompt screen when no
	 * network is available.
	 */
	private void setParam(String MethodNames, WebServicesMap servicesParameters) {
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
			}.execute();
		} else {
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			this.startActivity(intent);
		}

	}
	
	private void getrecommend(){
		WebServicesMap servicesParameters = new WebServicesMap();
		// Sends the stored user id as the only parameter.
		servicesParameters.put("String", user_id);
		setParam("shareRecommend", servicesParameters);
	}
}
