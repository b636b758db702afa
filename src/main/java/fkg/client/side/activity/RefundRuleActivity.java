/*
 * Shows the refund rules. onCreate binds the back button and the text view, then requests
 * "getTuikuanDesc" with one null parameter through CurrencyTask. On success, each returned row's
 * "desc" is appended to input_text as an indented line, and the text view is set once the loop
 * ends. Without a network, a prompt screen opens instead of the request.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;

import java.util.List;
import java.util.Map;

public class RefundRuleActivity extends Activity {

    private TextView refundrule_input;
    private ImageView refundrule_back;

    /**
     * Starts empty and is only appended to, so each successful response adds to the text already
     * gathered.
     */
    private String input_text="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refundrule);

        refundrule_back=(ImageView)findViewById(R.id.refundrule_back);
        refundrule_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refundrule_input=(TextView)findViewById(R.id.refundrule_input);
        getData();
    }


    /**
     * 半角转换为全角
     */
    public static String ToSBC(String input) {
        //半角转全角：
        char[] c = input.toCharArray();
        // Converts in place: a space (32) becomes 12288, and any other char below 127 is moved up
        // by 65248. For example, 'A' (65) becomes 65313, and chars of 127 and above are left as
        // they are. input must not be null, since toCharArray is called on it.
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) {
                c[i] = (char) 12288;
                continue;
            }
            if (c[i] < 127)
                c[i] = (char) (c[i] + 65248);
        }
        return new String(c);
    }

    private WebServicesHandler wsh=new WebServicesHandler(this) {

        @Override
        public void successGetInfos(Context context,
                                    Map<String, Object> connMap, final String methodName) {
            if("getTuikuanDesc".equals(methodName)){
                List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");

                System.out.println("ccc"+list);
                for(int i=0;i<list.size();i++){
                    // Each description gets four leading spaces and a trailing newline; a row with
                    // no "desc" key adds the text "null" through string concatenation.
                    input_text+="    "+list.get(i).get("desc")+"\n";
                }
                refundrule_input.setText(input_text);
            }

        }

        @Override
        public void noInfos(Context context,String methodName) {
            System.out.println("cccnoInfos");
        }

        @Override
        public void netWorkError(Context context,String methodName) {
            System.out.println("cccnetWorkError");
            // Only the network error path hides the progress indicator here.
            ProgressUtil.hide();
        }

        @Override
        public void getDataError(Context context,String methodName) {
            System.out.println("cccgetDataError");

        }
    };

    /**
     * 获取数据
     */
    private void getData(){
        WebServicesMap servicesParameters=new WebServicesMap();
        servicesParameters.put("String", null);
        setParam(servicesParameters,"getTuikuanDesc");
    }
    /**
     * 联网请求
     */
    private void setParam(WebServicesMap servicesParameters,String methodName){
        boolean hasNetwork=GetNetWork.getDecideNetwork(this);
        if (hasNetwork) { //判断是否有网络
            new CurrencyTask(methodName, servicesParameters, wsh, RefundRuleActivity.this) {
            }.execute();
        } else {
            // The task never starts here, so the handler callbacks do not run.
            ProgressUtil.hide();
            Intent intentd=new Intent(RefundRuleActivity.this, NetworkPromptActivity.class);
            startActivity(intentd);
        }
    }
}
