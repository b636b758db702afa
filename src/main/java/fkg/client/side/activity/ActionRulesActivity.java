package fkg.client.side.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * APP活动规则
 *
 */
public class ActionRulesActivity extends Activity {
	private ImageView actionrules_back;
	private TextView rewards_input;//活动规则说明
	private String input_text = "您可以分享自己专属的二维码给好友,"+"好友扫码即可注册并入驻o2o商圈开店,"+"店铺有成功交易后,"+"您会得到一定的回报奖励。";
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actionrules);
		
		/** 返回键*/
		actionrules_back = (ImageView)findViewById(R.id.actionrules_back);
		actionrules_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rewards_input = (TextView)findViewById(R.id.rewards_input);//活动规则说明
		rewards_input.setText(input_text);
	}
	
	/**半角转全角*/
	public static String ToSBC(String input) { 
		// A null input throws here. A space or tab becomes U+3000, and each other char below 127 is shifted by
		// 65248, e.g. 'A' (65) becomes 65313 'Ａ'.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) { 
			if (c[i] == ' ' || c[i] == '\t') { 
				c[i] = '\u3000'; 
				continue; 
			} 
			if (c[i] < 127) 
				c[i] = (char) (c[i] + 65248); 
		}
		return new String(c); 
	}

}
