/*
 * Withdrawal screen: the user picks Alipay (state 11) or WeChat (state 10), enters an account, a
 * name and a whole-number amount, and sends a withdrawal request. The balance comes from the
 * launching intent. Saved payout details are requested with "getMyPayInfo" on entry and again when
 * switching to WeChat, and the reply fills the Alipay fields. jiesuan checks the inputs against
 * the balance Eyu, stores the amount in TX and calls getApplyWithCashStatus. The handler wsh then
 * lowers the balance and closes the screen, or shows the server's status message. All requests go
 * through setServicesParameters, which opens a network prompt and closes the screen when offline.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TiXian  extends Activity implements View.OnClickListener{
    private TextView tv_jiage1;
    private TextView tv_jiage2;
    private TextView tv_jiage3;
    private TextView tv_like;//确认兑换
    private ImageView cztx_back;
    private Context context;
    private EditText ed_zhifubao;
    private EditText ed_xingming;
    private EditText ed_wechat;
    private EditText ed_wechatname;
    private EditText ed_jinezfb;
    private EditText ed_jinewx;
    private TextView tv_zhifubao;
    private LinearLayout ll_wechat,ll_zfb;
    private String user_id;
    private String bzfxm;
    private String bzfzh;
    private TextView cztx_yue;//余额
    /**
     * Set only at declaration, so switching to WeChat always triggers the data fetch.
     */
    private boolean isZhiFu =true;
    /**
     * Starts as 11 (Alipay). It picks the visible form and the checks in jiesuan, and it is sent
     * to the server both as the fetch type and as the payout type.
     */
    private int state =11;//当前需要显示的界面
    private int postion =-1;//当前按钮状态
    /**
     * Amount in whole yuan. The preset buttons set 100, 300 or 500, and jiesuan overwrites it with
     * the parsed input before submitting.
     */
    private int TX =0;//当前需要提现的金额
    private float Eyu =0;//当前余额
    private ArrayList<TextView> tvs = new ArrayList<TextView>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user_id = UtilTool.getUserStr(this, "USER_ID");
        setContentView(R.layout.activity_chongzhitixian);
        // Called before findView, with state still 11, so the first request asks for the Alipay
        // details; user_id is already read on the line above.
        getBeforeData(state);
        findView();
        getYuEForIntent();
    }
    //接收传递过来的余额
    private void getYuEForIntent(){
        Intent intent = getIntent();
        // A missing extra gives 0. The label shows two decimals, so 12.5 appears as "余额12.50元".
        Eyu = intent.getFloatExtra("YuE", 0);
        cztx_yue.setText("余额"+String.format("%.2f",Eyu)+"元");
    }
    //初始化控件
    private void findView() {
        context =this;
        tv_like = (TextView)findViewById(R.id.btn_like);
        tv_zhifubao = (TextView)findViewById(R.id.tv_zhifubao);
        cztx_back =(ImageView)findViewById(R.id.cztx_back);
        ll_zfb =(LinearLayout)findViewById(R.id.ll_zfb);
        ll_wechat =(LinearLayout)findViewById(R.id.ll_wechat);
        ed_zhifubao = (EditText)findViewById(R.id.ed_zhifubao);
        ed_xingming = (EditText)findViewById(R.id.ed_xingming);
        ed_wechat = (EditText)findViewById(R.id.ed_wechat);
        ed_wechatname = (EditText)findViewById(R.id.ed_wechatname);
        cztx_yue =(TextView)findViewById(R.id.cztx_yue);
        tv_like.setOnClickListener(this);
        cztx_back.setOnClickListener(this);
        tv_zhifubao.setOnClickListener(this);
        findViewById(R.id.tv_huafei).setOnClickListener(this);
        ed_jinezfb =(EditText)findViewById(R.id.ed_jinezfb);
        ed_jinewx =(EditText)findViewById(R.id.ed_jinewx);
        Background(1);
    }
    private void getBeforeData(int state){//进入获取微信或支付宝的数据
        WebServicesMap servicesParameters = new WebServicesMap();
        // The parameters are added in a fixed order, user ID then type, and that order must be
        // kept.
        servicesParameters.put("String", user_id);
        servicesParameters.put("Integer", state);
        setServicesParameters(servicesParameters,"getMyPayInfo");
    }
    //调用webservices,方法名不同，处理业务逻辑
    private void setServicesParameters(WebServicesMap servicesParameters, String MethodNames){
        // Offline, this hides the progress dialog, opens the network prompt and finishes this
        // screen, so no request is queued.
        if ( GetNetWork.getDecideNetwork(this)) {
            new CurrencyTask(MethodNames, servicesParameters, wsh,
                    this) {
            }.execute();
        } else {
            ProgressUtil.hide();//关闭剧中dialog
            Intent intent = new Intent(this,NetworkPromptActivity.class);
            startActivity(intent);
            finish();
        }
    }
    //接收webservices返回的json数据
    WebServicesHandler wsh = new WebServicesHandler(this) {

        public void getDataError(Context context, String url) {
            toastShow("getDataError");
        }

        public void netWorkError(Context context, String url) {
            toastShow("netWorkError");
        }
        @Override
        public void noInfos(Context context, String methodName) {
            toastShow("noInfos");
        }

        @SuppressWarnings("unchecked")
        public void successGetInfos(Context context,
                                    Map<String, Object> connMap, String Methodname) {
            // The reply type is judged from the list's text: a list mentioning N_TEL is ignored.
            // One with a non-null username in the first row fills the Alipay account and name
            // fields, whichever type was requested.
            if ("getMyPayInfo".equals(Methodname)) {
                List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
                String listText = list.toString();
                System.out.println("======getMyPayInfo===>>>"+list);
                if(listText.contains("N_TEL")){

                }else if(listText.contains("username")){
                    if(list.get(0).get("username")!=null){
                        bzfxm = list.get(0).get("username").toString();
                        bzfzh = list.get(0).get("zhanghao").toString();
                        ed_zhifubao.setText(bzfzh);
                        ed_xingming.setText(bzfxm);
                    }

                }


            } else if ("getApplyWithCashStatus".equals(Methodname)) {//返回提现状态
                ProgressUtil.hide();//关闭剧中dialog
                List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
                System.out.println("======getApplyWithCashStatus===>>>"+list);
                // A non-empty N_TXID means the request was accepted. The balance is then cut and
                // rounded to cents, e.g. 150.7 − 100 = 50.7 → ×100 = 5070 → /100 = 50.7, before
                // the screen closes.
                String id = list.get(0).get("N_TXID");
                if(list!=null){
                    if(StrUtils.isNotNull(id)){//获取提现id，id有数据进入
                        toastShow("已提交请求，请等待结果");
                        Eyu =Eyu - TX;
                        Eyu = Math.round(Eyu * 100) / 100f;
                        cztx_yue.setText("余额"+Eyu+"元");
                        finish();
                    }else{//提交后n_txid没有数据，返回status提示

                        // Without an ID, the first row's "status" text is shown if any row
                        // mentions status; otherwise a generic "busy, try later" toast appears.
                        if(list.toString().contains("status")){
                            toastShow(list.get(0).get("status"));
                        }else{
                            toastShow("网络忙，请稍后重试");
                        }

                    }

                }
            }
        }
    };
    //改变按钮的样式
    private void changRGColor(int positon){
        // The entry at index positon gets the highlight colour and red background; every other
        // entry is reset to black. An index outside the list, such as 4 from clearPostion, resets
        // all of them.
        for (int i = 0; i < tvs.size(); i++) {
            TextView tv = tvs.get(i);
            if (i ==positon) {
                tv.setTextColor(context.getResources().getColor(R.color.txt_xzzm));//设置按钮背景色
                tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.red));
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.black));//设置按钮背景色
                tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.black));
            }

        }
    }
    //清空按钮状态
    private void clearPostion(){
        changRGColor(4);
        postion =-1;

    }
    //提交之前仪器选择是否正确
    private void jiesuan(){
        String number = null;//账号
        String xiongmin = null;//姓名
        // Each form checks, in order, a non-empty account, a non-empty name and a non-empty
        // amount. The amount must parse as an int, so "12.5" fails with the whole-number toast. It
        // must not exceed the balance, so 200 against 150.00 is rejected. Any failure returns
        // without sending.
        if(state ==10){//当前微信界面
            number = ed_wechat.getText().toString().trim();
            if (!StrUtils.isNotNull(number)) {
                toastShow("请输入微信帐号");
                return;
            }
            xiongmin = ed_wechatname.getText().toString().trim();
            if (!StrUtils.isNotNull(xiongmin)) {
                toastShow("请输入微信姓名");
                return;
            }
            if(!StrUtils.isNotNull(ed_jinewx.getText().toString())){
                toastShow("请输入金额");
                return;
            }
            try {
                TX =Integer.parseInt(ed_jinewx.getText().toString().trim());
            } catch (NumberFormatException e) {
                toastShow("请输入整数金额");
                return;
            }
            if(TX>Eyu){
                toastShow("您选择的数额大于您的余额");
                return;
            }

        }else if(state ==11){//支付宝界面
            number  = ed_zhifubao.getText().toString().trim();
            if (!StrUtils.isNotNull(number)) {
                toastShow("请输入支付宝帐号");
                return;
            }

            xiongmin = ed_xingming.getText().toString().trim();
            if (!StrUtils.isNotNull(xiongmin)) {
                toastShow("请输入支付宝姓名");
                return;
            }
            if(!StrUtils.isNotNull(ed_jinezfb.getText().toString())){
                toastShow("请输入金额");
                return;
            }
            try {
                TX =Integer.parseInt(ed_jinezfb.getText().toString().trim());
            } catch (NumberFormatException e) {
                toastShow("请输入整数金额");
                return;
            }
            if(TX>Eyu){
                toastShow("您选择的数额大于您的余额");
                return;
            }

        }


        // The phone argument is null for both payout types; the chosen account and name go with
        // it.
        getApplyWithCashStatus(null,number,xiongmin);//提交提现
    }
    //提交提现
    private void getApplyWithCashStatus(String phoneNumber,String number,String xiongmin){
        // The dialog shown here is hidden when the status reply arrives or on the offline path.
        ProgressUtil.show(TiXian.this, "");
        WebServicesMap servicesParameters = new WebServicesMap();
        // The server reads these values by position: a fixed "131", the user, the amount, the
        // payout type from state, the phone, the name, the account and the withdrawal method.
        servicesParameters.put("String", "131");
        servicesParameters.put("String", user_id);
        servicesParameters.put("Integer", TX);
        servicesParameters.put("Integer", state);//提现给微信或者支付宝
        servicesParameters.put("String", phoneNumber);//电话为空
        servicesParameters.put("String", xiongmin);//姓名
        servicesParameters.put("String", number);//账号
        servicesParameters.put("String", "2");//提现方式 1:话费;2.余额
        setServicesParameters(servicesParameters,"getApplyWithCashStatus");
    }
    private Toast toast;
    private void toastShow(String text) {
        // A single Toast is reused, so a new message replaces the visible text instead of queuing
        // behind it.
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.show();
    }
    private void Background(int pos){//改变背景色传递1为支付宝，2为微信
        // Only the Alipay tab is restyled: 1 fills it with the highlight colour and white text,
        // and any other value inverts the two colours.
        if(pos ==1){
            tv_zhifubao.setBackgroundColor(context.getResources().getColor(
                    R.color.txt_xzzm));
            tv_zhifubao.setTextColor(context.getResources().getColor(
                    R.color.white));

        }else{
            tv_zhifubao.setBackgroundColor(context.getResources().getColor(
                    R.color.white));
            tv_zhifubao.setTextColor(context.getResources().getColor(
                    R.color.txt_xzzm));

        }

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.cztx_back:
                finish();
                break;
            case R.id.tv_jiage1:
                postion =1;
                TX =100;
                changRGColor(0);

                break;
            case R.id.tv_jiage2:
                postion =2;
                TX =300;
                changRGColor(1);
                break;
            case R.id.tv_jiage3:
                postion =3;
                TX =500;
                changRGColor(2);

                break;
            case R.id.btn_like:

                jiesuan();

                break;
            case R.id.tv_zhifubao:
                // Switching back to Alipay swaps the forms without fetching again.
                if(state !=11){
                    ll_wechat.setVisibility(View.GONE);
                    ll_zfb.setVisibility(View.VISIBLE);
                    state =11;
                    Background(1);
                }

                break;
            case R.id.tv_huafei:

                // Each switch into WeChat mode requests the saved details again with type 10
                // before the WeChat form is shown.
                if(state!=10){//微信
                    state =10;
                    if(isZhiFu){
                        getBeforeData(state);//获取微信数据
                    }
                    ll_wechat.setVisibility(View.VISIBLE);
                    ll_zfb.setVisibility(View.GONE);
                    Background(2);

                }

                break;
            default:
                break;
        }

    }
}
