/*
 * Builds a read-only preview of the user's whole résumé as an expandable list, with one group for
 * each category that has data. onCreate registers five categories in cvBeans, then getData fetches
 * the values of every category in one getAllDetailInfo call. The field layout of each category is
 * then requested one at a time with getTableFormation. tablenum is the shared counter that steps
 * through cvBeans, so each reply is matched to category tablenum-1 and triggers the next request.
 * After the fifth reply, the adapter is built from the kept categories in cvBeansnew and their
 * items in child, and all groups are expanded.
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

import com.gs.DataBean.CVPreviewBean;
import com.gs.adapter.MyCVPreviewAdapter;
import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCVPreviewActivity extends Activity implements View.OnClickListener {

	private ExpandableListView cvp_elv;
	private MyCVPreviewAdapter adapter;
    private String DEPT_ID, img;
    /**
     * Reply of getAllDetailInfo; only its first row is used, and it holds each category's values
     * under that category's map name.
     */
    private List<Map<String, Object>> list;
    private ArrayList<CVPreviewBean> cvBeans = new ArrayList<CVPreviewBean>();
    /**
     * Categories that gave at least one value, in request order; these become the list's groups.
     */
    private ArrayList<CVPreviewBean> cvBeansnew = new ArrayList<CVPreviewBean>();
    /**
     * 二级列表集合
     */
    private HashMap<String, List<ItemBean>> child = new HashMap<String, List<ItemBean>>();
    /**
     * Number of layout requests sent so far; it runs from 1 to 5 once the chain starts.
     */
    private int tablenum = 0;
    /**
     * Picture data passed in under "imgpp" and handed on to the adapter.
     */
    private Map<String, Object> pictures = new HashMap<String, Object>();

    @SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cvpreview);
		findView();
		img = getIntent().getStringExtra("img");
        pictures = (Map<String, Object>) getIntent().getSerializableExtra("imgpp");
        getCvBeans();
		getUser_2();
		getData();
	}

	private void findView() {
		findViewById(R.id.cvpreview_back).setOnClickListener(this);
		cvp_elv = (ExpandableListView) findViewById(R.id.cvp_elv);
	}
	
	private void getCvBeans(){
		// This order sets both the request order and the group order; the second value is the
		// OP_ID used for the layout request and the child key, and the fourth is the key into the
		// getAllDetailInfo row.
		cvBeans.add(new CVPreviewBean("个人资料", "172", "TBL_ZP_RESUME" ,"RESUME"));
		cvBeans.add(new CVPreviewBean("项目经验", "178", "TBL_ZP_PROJECT_EXPERIENCE","EXPERIENCE"));
		cvBeans.add(new CVPreviewBean("教育经历", "175", "TBL_ZP_EDUCATION_BACKGROUND","EDUCATION"));
		cvBeans.add(new CVPreviewBean("工作/实习经历", "177", "TBL_ZP_SUFFER","SUFFER"));
		cvBeans.add(new CVPreviewBean("求职意图", "173", "TBL_ZP_PURPOSE","PURPOSE"));
	}

    private void getUser_2(){
        DEPT_ID = UtilTool.getUserStr(this, "DEPT_ID");
    }

    private void getData() {
        ProgressUtil.show(this, "请稍候");
        WebServicesMap servicesParameters = new WebServicesMap();
        servicesParameters.put("String", DEPT_ID);
        setParam("getAllDetailInfo", servicesParameters);
    }

    /**
     * 异步并发请求方法
     */
    private void setParam(String MethodNames,
                          WebServicesMap servicesParameters) {
        if (GetNetWork.getDecideNetwork(this)) {
            // 开启异步任务
            new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
            }.execute();
        } else {
            ProgressUtil.hide();
            Intent intent = new Intent(this, NetworkPromptActivity.class);
            startActivity(intent);
        }
    }

    // 异步结果处理
    private WebServicesHandler wsh = new WebServicesHandler(this) {

        @SuppressWarnings("unchecked")
		@Override
        public void getDataError(Context ctx, String methodName) {
            // A failed table-layout request skips that category and continues the chain.
            if("getTableFormation".equals(methodName)){
                // It does so by passing an empty map: with no connList, list_table is null, so the
                // category is left out while the counter check still runs.
                successGetInfos(ctx, new HashMap<String, Object>(), methodName);
            }
        }

        @SuppressWarnings("unchecked")
		@Override
        public void successGetInfos(Context ctx, Map<String, Object> connMap,
                                    String methodName) {
            if("getAllDetailInfo".equals(methodName)){
                // This reply has to be stored before any layout reply is handled, since the layout
                // branch reads list.
                list = (List<Map<String, Object>>) connMap.get("connList");
                System.err.println("ccc" + String.valueOf(list));
                getListTable();
            }else if("getTableFormation".equals(methodName)){
                List<Map<String, Object>> list_table = (List<Map<String, Object>>) connMap.get("connList");
                System.err.println("ccc" + String.valueOf(list));
                // tablenum-1 is the category just requested; after the third request it is 175,
                // looked up under EDUCATION.
                List<Map<String, Object>> list_value = (List<Map<String, Object>>) list.get(0).get(cvBeans.get(tablenum-1).getMapname());
                if(list_value != null && list_table != null && list_value.size() > 0){
                    List<ItemBean> beans = DealData.getData_T_V_CVP(list_table,list_value);
                    // The list is stored before filtering, and removing items afterwards changes
                    // the same list object that child holds.
                    child.put(cvBeans.get(tablenum-1).getOp_id(), beans);
                    for(int i = 0;i<beans.size();i++){
                        ItemBean bean = beans.get(i);
                        System.err.println("ccc"+bean.getCname()+":"+bean.getCname_value());
                        // Items with an empty value are dropped; stepping i back after a removal
                        // keeps the item that moved into that index from being skipped.
                        if(!StrUtils.isNotNull(bean.getCname_value())){
                            beans.remove(bean);
                            i--;
                        }
                    }
                    if(beans != null){
                        cvBeansnew.add(cvBeans.get(tablenum-1));
                    }
                }
                // 5 matches the five categories registered in getCvBeans, so the two must change
                // together.
                if(tablenum >= 5){
                    adapter = new MyCVPreviewAdapter(MyCVPreviewActivity.this, cvBeansnew, child,img,pictures);
                    cvp_elv.setAdapter(adapter);
                    // 默认展开全部分组
                    int group = adapter.getGroupCount();
                    for(int i = group - 1;i >= 0;i--){
                        cvp_elv.expandGroup(i,false);
                    }
                    cvp_elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            // 拦截点击，分组不可折叠
                            return true;
                        }
                    });
                    // A transparent selector and no group indicator hide the press highlight and
                    // the expand arrow, since groups cannot be collapsed.
                    cvp_elv.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    cvp_elv.setGroupIndicator(null);
                }else{
                    getListTable();
                }
            }
        }

        @SuppressWarnings("unchecked")
		@Override
        public void noInfos(Context ctx, String methodName) {}

        @Override
        public void netWorkError(Context ctx, String methodName) {
            // Network failures take the error path, so a failed layout request also skips its
            // category and moves on.
            getDataError(ctx, methodName);
        }
    };

    /**
     * The counter is raised before indexing, so the first call requests cvBeans.get(0).
     */
    private void getListTable(){
        tablenum ++;
        getTable(cvBeans.get(tablenum-1).getOp_id());
    }

    private void getTable(String op_id){
        WebServicesMap servicesParameters = new WebServicesMap();
        servicesParameters.put("Integer", op_id);
        servicesParameters.put("String", "JHXT_GISGLY");
        setParam("getTableFormation", servicesParameters);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cvpreview_back:
			finish();
			break;
		}
	}
}
