/*
 * Lets the user set or change a payment password in one text field that is reused across steps.
 * The starting step comes from the launching intent. In state 1 the old password is first checked
 * on the server through pwdIsOrNotTrue, and a correct answer switches to state 0. In state 0 the
 * first entry is kept as the new password, and a second matching entry is needed before
 * updateUserPayPwd is sent. Both requests go through setData, and the shared handler wsh routes
 * each reply by method name, either back into changeState or to closing the activity.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;

/**
 * 支付密码输入
 *
 */
public class ChagePayPassWordActivity extends Activity implements View.OnClickListener {
    private EditText chagepay;
    private TextView tramsfer_queding;
    private TextView changepay_tvtip;
    private String user_id;
    /**
     * This default is never used: onCreate calls getIntentForState, which overwrites it with the
     * intent extra, or 0 when the extra is absent.
     */
    private int state = 1;//0 是输入新密码，1 是验证旧密码
    /**
     * True while the first of the two new-password entries is awaited, and false once it is stored
     * in newpass and the confirmation is awaited.
     */
    private boolean isFisrt = true;
    private String newpass;//新密码
    private String oldpass;//旧密码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepaypassword);
        findView();//findviewById
        getUser_2();
        // Must run after findView, since it writes the prompt into changepay_tvtip.
        getIntentForState();
    }

    private void findView() {
        findViewById(R.id.changepay_back).setOnClickListener(this);
        chagepay = (EditText)findViewById(R.id.chagepay);
        tramsfer_queding =(TextView) findViewById(R.id.tramsfer_queding);

        tramsfer_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String chagemima =chagepay.getText().toString().trim();
                if(!(StrUtils.isNotNull(chagemima))){
                    Toast.makeText(ChagePayPassWordActivity.this, "请输入支付密码", Toast.LENGTH_LONG).show();
                    return;
                }
                // In state 1 the entry is only checked remotely, and the step advances in wsh once
                // the server replies.
                if(state==1){
                    oldpass = chagemima;
                    pwdIsOrNotTrue();
                }else{
                    if(isFisrt){
                        changeState(chagemima);//修改状态
                    }else{
                        // On the second entry, a match sends the update. A mismatch drops back to
                        // the first entry, so the new password must be typed twice again.
                        if(newpass.equals(chagemima)){
                            updateUserPayPwd();
                        }else{
                            Toast.makeText(ChagePayPassWordActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                            isFisrt = true;
                            changepay_tvtip.setText("请输入您的新支付密码");//提示
                        }
                    }
                }
            }
        });
        changepay_tvtip = (TextView) findViewById(R.id.changepay_tvtip);
    }
    private void getUser_2(){
        user_id =UtilTool.getUserStr(this, "USER_ID");
    }
    private void getIntentForState(){//取出传入的状态
        state = getIntent().getIntExtra("state", 0);
        if(state==0){
            changepay_tvtip.setText("请输入您的密码");//提示
        }else{
            changepay_tvtip.setText("请输入您的旧密码");//提示
        }
    }
    //请求数据,
    // 判断旧密码是否正确
    private void pwdIsOrNotTrue(){
        WebServicesMap servicesParameters=new WebServicesMap() ;
        servicesParameters.put("String", user_id);
        servicesParameters.put("String", oldpass);
        setData(servicesParameters, "pwdIsOrNotTrue");
    }
    //修改密码
    private void updateUserPayPwd(){
        WebServicesMap servicesParameters=new WebServicesMap() ;
        servicesParameters.put("String", user_id);
        servicesParameters.put("String", newpass);
        servicesParameters.put("String",null);
        setData(servicesParameters, "updateUserPayPwd");
    }
    /**
     * Starts the named request with wsh as callback when GetNetWork reports a connection.
     * Otherwise it hides any progress indicator and opens NetworkPromptActivity, and no reply
     * reaches wsh.
     */
    private void setData(WebServicesMap servicesParameters, final String MethodNames) {

        if (GetNetWork.getDecideNetwork(this)) {
            new CurrencyTask(MethodNames, servicesParameters, wsh, this) {}.execute();
        } else {
            ProgressUtil.hide();
            Intent intent = new Intent(this,
                    NetworkPromptActivity.class);
            startActivity(intent);
        }
    }
    private WebServicesHandler wsh = new WebServicesHandler(this) {
        // 接口请求回调方法

        @Override
        public void successGetInfos(Context context,
                                    Map<String, Object> connMap,String methodName) {
            if ("pwdIsOrNotTrue".equals(methodName)) {
                List<Map<String, String>> list = (List<Map<String, String>>) connMap
                        .get("connList");
                System.err.println("zzz"+list);
                // Only the flag of the first row is read, and the string "true" means the old
                // password matched.
                String  flag= list.get(0).get("flag");
                if("true".equals(flag)){//正确的没毛病
                    changeState(null);
                }else{//原密码输入错误
                    chagepay.setText("");
                    Toast.makeText(ChagePayPassWordActivity.this, "密码输入错误", Toast.LENGTH_SHORT).show();
                }
            }else if("updateUserPayPwd".equals(methodName)){
                List<Map<String, String>> list = (List<Map<String, String>>) connMap
                        .get("connList");
                String  flag= list.get(0).get("flag");
                if("true".equals(flag)){//修改成功了
                    Toast.makeText(ChagePayPassWordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    // Records locally that a payment password is now set. The activity closes
                    // whether the update succeeded or not.
                    UtilTool.storeUser(ChagePayPassWordActivity.this,"user_pwd_zf","1");
                }else{
                    chagepay.setText("");
                    Toast.makeText(ChagePayPassWordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        }
        // These three failure callbacks only log, so the screen stays on its current step and
        // confirm can be pressed again.
        @Override
        public void netWorkError(Context context,String methodName) {
            System.err.println("zzz++netWorkError");
        }
        @Override
        public void getDataError(Context context,String methodName) {
            System.err.println("zzz++getDataError");
        }

        @Override
        public void noInfos(Context context,String methodName) {
            System.err.println("zzz++noInfos");
        }

    };
    /**
     * Advances the step. From state 1, after the old password is accepted, it moves to state 0 and
     * asks for the new password. In state 0 on the first entry it stores the password and asks for
     * confirmation; for example, typing 123456 sets newpass to 123456 and isFisrt to false. In
     * every case the input field is cleared.
     */
    private void changeState(String password){//修改状态
        if(state==0){//输入密码的
            if(isFisrt){
                isFisrt = false;
                newpass = password;
                changepay_tvtip.setText("请确认您的密码");
            }
        }else if(state==1){//输入旧密码的
            state = 0;
            changepay_tvtip.setText("请输入您的新密码");
            isFisrt = true;
        }
        chagepay.setText("");
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.changepay_back:
                finish();
                break;
        }

    }
}
