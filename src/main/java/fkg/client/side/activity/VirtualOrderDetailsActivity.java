/*
 * Shows the details of one virtual-item order and lets the user change its delivery address or
 * confirm receipt. onCreate reads the stored user id and the intent extras, binds the views, then
 * requests "getUserGiftInfo" through setData. The shared handler wsh routes each reply by method
 * name: details go through getBean and spshow into the views, and "updateOrderStatus" replies
 * close the screen on success. A new address picked in AddressActivity is held in n_shidnew until
 * it is sent. Both back paths go through leave(), which asks before dropping a picked but unsent
 * address.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.AddressBean;
import com.gs.DataBean.VirtualOrderBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 虚拟物品订单 订单详情
 * VirtualOrderDetailsActivity
 */

public class VirtualOrderDetailsActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    // 提交
    private TextView tv_tijiao;
    // 快递单号
    private TextView tv_kuaididanhao,tv_kuaididanhao2;
    // 快递公司
    private TextView tv_kuaidigongsi,tv_kuaidigongsi2;
    // 地址名称，电话，地址信息
    private TextView tv_dizhiname, tv_dizhixx;
    // 订单号，下单时间，支付方式
    private TextView tv_dingdanid, tv_xiadanshijian, tv_zhifufangshi;
    // 商品信息布局，快递布局，修改地址布局
    private LinearLayout linear_sptext,linear_kuaidi, linear_kuaidi2,linear_xiugai;
    // 确认收货
    private TextView tv_querenshouhuo;
    // 交易状态
    private TextView tv_dingdantype;
    // 商品总价钱
    private TextView tv_total;
    // 运费
    private TextView tv_yunfei;
    // 返现
    private TextView tv_fanxian;
    // 实际付款
    private TextView tv_sjfk;
    /**
     * page is read only by getBean, where 0 clears list before a reply is handled; no shown code
     * changes page or count.
     */
    private int page = 0;
    private int count = 20;
    private String n_roleid = "";
    private String type = "";
    private String n_dingdanid = "";
    /**
     * n_shid is the order's current address id from the server and is passed to AddressActivity.
     * n_shidnew stays "" until an address is picked, so a non-empty value marks a pending change
     * for leave() and the submit button.
     */
    private String n_shid = "";
    private String n_shidnew = "";
    private String user_id;
    private String dept_id;// 部门ID
    private ArrayList<VirtualOrderBean> list = new ArrayList<VirtualOrderBean>();
    private int index;
    private String express_number,express_name;

    /**
     * One handler serves both requests; setData passes the method name to CurrencyTask, and that
     * same name comes back as MethodName, so the strings here must match the ones given to
     * setData.
     */
    private WebServicesHandler wsh = new WebServicesHandler(this) {
        @Override
        public void netWorkError(Context context, String MethodName) {
            System.out.println("=======netWorkError");
            Toast.makeText(VirtualOrderDetailsActivity.this, "获取数据失败！",
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void noInfos(Context context, String MethodName) {
            System.out.println("======noInfos");
        }

        @Override
        public void successGetInfos(Context context,
                Map<String, Object> resultMap, String MethodName) {
            // Replies arrive under "connList". If the first map holds a "getUserGiftInfo" key, it
            // is taken as a no-data reply and the views stay unfilled. A list with no elements
            // would throw at get(0).
            if ("getUserGiftInfo".equals(MethodName)) {// 虚拟订单详情
                List<Map<String, Object>> list = (List<Map<String, Object>>) resultMap
                        .get("connList");
                System.out.println("===getUserGiftInfo=虚拟订单详情===" + list);
                if (!list.get(0).containsKey("getUserGiftInfo")) {
                    getBean(list);
                }
            } else if ("updateOrderStatus".equals(MethodName)) {// 修改订单
                List<Map<String, String>> list = (List<Map<String, String>>) resultMap
                        .get("connList");
                System.out.println("===updateOrderStatus=修改订单===" + list);
                // Success is judged from the text of the first element: any map whose toString
                // contains "true" counts as success.
                if (list.get(0).toString().contains("true")) {
                    Toast.makeText(VirtualOrderDetailsActivity.this, "修改成功！",
                            Toast.LENGTH_LONG).show();
                    // The screen closes after a successful change, so no fresh details are loaded
                    // after the update.
                    finish();
                } else {
                    Toast.makeText(VirtualOrderDetailsActivity.this, "修改失败！",
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void getDataError(Context context, String MethodName) {
            System.out.println("=======getDataError");
            Toast.makeText(VirtualOrderDetailsActivity.this, "获取数据失败！",
                    Toast.LENGTH_LONG).show();
        }

    };

    /**
     * Every part of the reply is read from its first element only. The express block, address,
     * item rows, order info and status-driven buttons are filled in that order. Any missing key or
     * empty nested list stops the method partway, leaving the rest of the views unfilled.
     */
    private void getBean(List<Map<String, Object>> list2) {
        if (page == 0) {
            this.list.clear();
        }

        express_number= (String) list2.get(0).get("express_number");
        express_name= (String) list2.get(0).get("express_name");
        
        // With tracking entries present, the first entry of the first record's "list" fills the
        // second express layout. Its status and time go into the views named for number and
        // company, and the plain number/company layout is hidden.
        List<Map<String, Object>> expressList=(List<Map<String, Object>>)list2.get(0).get("expressList");
        if (!expressList.isEmpty()) {
        	List<Map<String,Object>> expressList2=(List<Map<String, Object>>)expressList.get(0).get("list");
    		
    		 Map<String,Object> express2=expressList2.get(0);
        	
    		tv_kuaididanhao2.setText((String) express2.get("status"));
    		tv_kuaidigongsi2.setText((String) express2.get("time"));
    		linear_kuaidi.setVisibility(View.GONE);
    		linear_kuaidi2.setVisibility(View.VISIBLE);
    	}else{
    		// With no tracking entries, the number/company layout is shown only when an express
    		// number exists. Otherwise neither express layout's visibility is touched, so the
    		// layout file's defaults stay.
    		if (StrUtils.isNotNull(express_number)) {
    		linear_kuaidi2.setVisibility(View.GONE);
    		linear_kuaidi.setVisibility(View.VISIBLE);
    		tv_kuaididanhao.setText("快递单号:"+express_number);
    		tv_kuaidigongsi.setText("快递公司:"+express_name);
    		}
		}
        
        
        List<Map<String, Object>> address = (List<Map<String, Object>>) list2.get(0).get("address");  //地址信息
        // The server's address id is kept so AddressActivity can start from the current address.
        n_shid = (String) address.get(0).get("n_shid");
        tv_dizhiname.setText(address.get(0).get("v_shr") + "    "
                + address.get(0).get("n_sjhm"));
        // The leading "" makes the + chain string concatenation, because get returns Object.
        // Example: sheng "A", shi "B", xian "C", v_xxdz "D" gives "ABCD".
        String dizhi = address.get(0).get("sheng") + ""
                + address.get(0).get("shi") + address.get(0).get("xian")
                + address.get(0).get("v_xxdz");
        tv_dizhixx.setText("地址 : " + dizhi);

        List<Map<String, Object>> sp = (List<Map<String, Object>>) list2.get(0).get("shangpin");// 商品信息
        spshow(sp);

        List<Map<String, Object>> info = (List<Map<String, Object>>) list2.get(0).get("info");  // 订单详细信息
        tv_dingdanid.setText("订单编号 : " + info.get(0).get("n_dingdanid"));
        tv_xiadanshijian.setText("下单时间 : " + info.get(0).get("shijian"));
        tv_zhifufangshi.setText("支付方式 : " + info.get(0).get("zffs"));
        tv_dingdantype.setText("" + info.get(0).get("ztstr"));
        // Amounts come as strings, are parsed with Float.valueOf and shown with two decimals. For
        // example "12.5" becomes "¥12.50" and a fanxian of "3" becomes "- ¥3.00". A null or
        // non-numeric value throws.
        tv_total.setText("¥"
                + String.format("%.2f", Float.valueOf((String) info.get(0).get(
                        "total"))));
        tv_yunfei.setText("+ ¥"
                + String.format("%.2f", Float.valueOf((String) info.get(0).get(
                        "yunfei"))));
        tv_fanxian.setText("- ¥"
                + String.format("%.2f", Float.valueOf((String) info.get(0).get(
                        "fanxian"))));
        tv_sjfk.setText("¥"
                + String.format("%.2f", Float.valueOf((String) info.get(0).get(
                        "sjfk"))));

        // Status "1" shows the submit button and the change-address row; "2" shows confirm
        // receipt. Any other status changes neither. A null status would throw at equals.
        String n_ddztid = (String) info.get(0).get("n_ddztid");
        if (n_ddztid.equals("1")) {
            tv_tijiao.setVisibility(View.VISIBLE);
            linear_xiugai.setVisibility(View.VISIBLE);
        } else if (n_ddztid.equals("2")) {
            tv_querenshouhuo.setVisibility(View.VISIBLE);
        }

    }

    private void spshow(List<Map<String, Object>> sp) {
        // Old rows are removed first so a repeated reply does not stack a second copy of the
        // items.
        if (linear_sptext.getChildCount() > 0) {
            linear_sptext.removeAllViews();
        }
        // One vertical container holds a horizontal row per item: a 150x150 picture, then a column
        // with the name above the price.
        LinearLayout linear = new LinearLayout(this);
        linear.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        linear.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < sp.size(); i++) {
            LinearLayout linear1 = new LinearLayout(this);
            linear1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            linear1.setGravity(Gravity.LEFT);
            linear1.setOrientation(LinearLayout.HORIZONTAL);
            linear1.setPadding(0, 20, 0, 20);
            ImageView image = new ImageView(this);
            image.setLayoutParams(new LayoutParams(150, 150));
            // The picture is loaded with no disk caching. The same drawable is shown while loading
            // and on failure.
            Glide.with(this)
                    .load(sp.get(i).get("picurl"))                           
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.morentu_k)
                    .error(R.drawable.morentu_k)
                    .into(image);
            
            LinearLayout linear2 = new LinearLayout(this);
            linear2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            linear2.setOrientation(LinearLayout.VERTICAL);
            linear2.setPadding(20,0,0,0);
            
            TextView tv = new TextView(this);
            tv.setTextSize(13);
            tv.setGravity(Gravity.LEFT);
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setText((String) sp.get(i).get("v_caiming"));
            
            TextView tv1 = new TextView(this);
            tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT));
            tv1.setTextSize(13);
            tv1.setGravity(Gravity.BOTTOM);
            tv1.setTextColor(getResources().getColor(R.color.red));
            // The price is parsed and formatted like the order totals: "8" shows as "¥8.00".
            tv1.setText("¥"
                    + String.format("%.2f",
                            Float.valueOf((String) sp.get(i).get("n_caijia"))));
            
            
            linear1.addView(image);
            linear2.addView(tv);
            linear2.addView(tv1);
            linear1.addView(linear2);
            linear.addView(linear1);
        }
        // The container is attached once after the loop; an empty item list attaches an empty
        // container.
        linear_sptext.addView(linear);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before findview. getUser_2 runs before getUserGiftInfo because user_id
        // is part of the request. findview also runs before it, so the views exist when getBean
        // writes to them.
        setContentView(R.layout.virtualorderdetails_activity);
        // Registered here and removed in onDestroy, so MapApps only tracks this screen while it
        // exists.
        MapApps.addActivity(this);
        getUser_2();
        n_dingdanid = getIntent().getStringExtra("n_dingdanid");
        type = getIntent().getStringExtra("type");
        findview();
        getUserGiftInfo();
    }

    private void findview() {
        // 返回
        findViewById(R.id.virtualorderdetail_back).setOnClickListener(this);
        // 提交
        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
        tv_tijiao.setOnClickListener(this);
        // 地址名称，电话，地址信息
        tv_dizhiname = (TextView) findViewById(R.id.tv_dizhiname);
        tv_dizhixx = (TextView) findViewById(R.id.tv_dizhixx);
        // 订单号，下单时间，支付方式
        tv_dingdanid = (TextView) findViewById(R.id.tv_dingdanid);
        tv_xiadanshijian = (TextView) findViewById(R.id.tv_xiadanshijian);
        tv_zhifufangshi = (TextView) findViewById(R.id.tv_zhifufangshi);
        // 商品信息布局
        linear_sptext = (LinearLayout) findViewById(R.id.linear_sptext);
        // 修改
        linear_xiugai = (LinearLayout) findViewById(R.id.linear_xiugai);
        linear_xiugai.setOnClickListener(this);
        // 确认收货
        tv_querenshouhuo = (TextView) findViewById(R.id.tv_querenshouhuo);
        tv_querenshouhuo.setOnClickListener(this);
        // 交易状态
        tv_dingdantype = (TextView) findViewById(R.id.tv_dingdantype);
        // 商品总价钱
        tv_total = (TextView) findViewById(R.id.tv_total);
        // 运费
        tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
        // 返现
        tv_fanxian = (TextView) findViewById(R.id.tv_fanxian);
        // 实际付款
        tv_sjfk = (TextView) findViewById(R.id.tv_sjfk);
        // 快递
        tv_kuaididanhao = (TextView) findViewById(R.id.tv_kuaididanhao);
        tv_kuaidigongsi = (TextView) findViewById(R.id.tv_kuaidigongsi);
        
      //快递
        tv_kuaididanhao2 = (TextView) findViewById(R.id.tv_kuaididanhao2);
        tv_kuaidigongsi2 = (TextView) findViewById(R.id.tv_kuaidigongsi2);
        // 快递
        linear_kuaidi = (LinearLayout) findViewById(R.id.linear_kuaidi);
        linear_kuaidi2 = (LinearLayout) findViewById(R.id.linear_kuaidi2);
        linear_kuaidi2.setOnClickListener(this);
    }

    private void getUser_2() {
        // user_id is sent with the details request and with the confirm-receipt update.
        user_id = UtilTool.getUserStr(this, "USER_ID");
        dept_id = UtilTool.getUserStr(this, "DEPT_ID");
        n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MapApps.removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getUserGiftInfo() {
        // Every value is put under the same key "String", so the values go in the order order id,
        // user id, then null.
        ProgressUtil.show(this, "");
        WebServicesMap servicesParameters = new WebServicesMap();
        servicesParameters.put("String", n_dingdanid);
        servicesParameters.put("String", user_id);
        servicesParameters.put("String", null);
        setData(servicesParameters, "getUserGiftInfo");
    }

    /**
     * value is the new address id when type is
     * "address" and the user id when type is "3".
     */
    private void updateOrderStatus(String value, String type) {
        // The progress shown here is hidden by setData when there is no network. The five values
        // go in the order order id, value, type, null, null.
        ProgressUtil.show(this, "");
        WebServicesMap servicesParameters = new WebServicesMap();
        servicesParameters.put("String", n_dingdanid);
        servicesParameters.put("String", value);
        servicesParameters.put("String", type);
        servicesParameters.put("String", null);
        servicesParameters.put("String", null);
        setData(servicesParameters, "updateOrderStatus");
    }

    private void setData(WebServicesMap servicesParameters, final String MethodNames) {
        // If the network is available, a CurrencyTask runs the named method and reports to wsh.
        // Otherwise the progress is hidden and a network prompt screen opens instead.
        if (GetNetWork.getDecideNetwork(this)) {
            new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
            }.execute();
        } else {
            ProgressUtil.hide();
            Intent intent = new Intent(this, NetworkPromptActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 789 serves as both the request code and the accepted result code, so only an
        // AddressActivity return with 789 replaces the address. The new address is shown at once,
        // but it is sent only through the submit button or the leave dialog.
        if (requestCode == 789 && resultCode == 789) {
            AddressBean bean = (AddressBean) data
                    .getSerializableExtra("bean");
            n_shidnew = bean.getN_shid();
            System.out.println("=====n_shinew==>>"+n_shidnew);
            tv_dizhiname.setText(bean.getV_shr() + "    " + bean.getN_sjhm());
            String dizhi = bean.getSheng() + bean.getShi() + bean.getXian()
                    + bean.getV_xxdz();
            tv_dizhixx.setText("地址 : " + dizhi);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int arg2, long id) {

    }

    // 返回时询问是否提交修改后的地址
    private void initshow() {
        // The confirm button sends the picked address, and a successful reply closes the screen
        // through wsh. The other button closes the screen without sending anything.
        final MyDialog is_pay_ment = MyDialog.createDialog(this,
                R.layout.is_pay_virtual);
        TextView payment_cannel = (TextView) is_pay_ment
                .findViewById(R.id.pay_cannel);
        TextView payment_yes = (TextView) is_pay_ment
                .findViewById(R.id.pay_yes);
        TextView tv_payment = (TextView) is_pay_ment
                .findViewById(R.id.tv_payment);
        tv_payment.setText("您修改了地址信息，是否需要提交？");
        payment_yes.setTextColor(getResources().getColor(R.color.text_dialog));
        payment_cannel.setTextColor(getResources().getColor(R.color.text_dialog));
        payment_yes.setText("立即提交");
        payment_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_pay_ment.cancel();
                updateOrderStatus(n_shidnew, "address");
            }
        });
        payment_cannel.setText("确定离开");
        payment_cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_pay_ment.cancel();
                finish();
            }
        });
        is_pay_ment.show();
    }

    // 地址已修改时先弹框询问，否则直接关闭
    public void leave() {
        // n_shidnew starts as "" and is set only in onActivityResult, so the dialog appears only
        // after an address was picked.
        if (StrUtils.isNotNull(n_shidnew)) {
            initshow();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id; ids not listed here do nothing.
        switch (v.getId()) {
        // 提交修改
        case R.id.tv_tijiao:
            // Sends the address picked in AddressActivity; nothing is sent if none was picked.
            if (StrUtils.isNotNull(n_shidnew)) {
                updateOrderStatus(n_shidnew, "address");
            } else {
                Toast.makeText(this, "请先选择地址", Toast.LENGTH_SHORT).show();
            }
            break;
        // 修改
        case R.id.linear_xiugai:
            // The current address id goes along, and the result comes back to onActivityResult
            // under code 789.
            Intent intent = new Intent(VirtualOrderDetailsActivity.this,
                    AddressActivity.class);
            intent.putExtra("n_shid", n_shid);
            startActivityForResult(intent, 789);
            break;
        // 确认收货
        case R.id.tv_querenshouhuo:
            // The user id with type "3" marks the order as received.
            updateOrderStatus(user_id, "3");
            break;
        // 返回
        case R.id.virtualorderdetail_back:
            leave();
            break;
            //跳到物流信息
            case R.id.linear_kuaidi2:
        	// The order id is passed to the logistics screen. This row is visible only when
        	// getBean found tracking entries.
        	Intent intenta=new Intent(this,MyOrderWuLiuXiangQingActivity.class);
        	intenta.putExtra("n_dingdanid", n_dingdanid);
        	startActivity(intenta);
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed, so it never reaches the default finish; leaving goes through leave().
            leave();
            return true;
        }
        // Keys other than back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
