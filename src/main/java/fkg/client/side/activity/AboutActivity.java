/*
 * Shows the "about us" screen by inflating the about layout into the shared main frame's tab
 * container and turning on that frame's title and back button. onCreate registers the activity
 * with MapApps before building the views, and onDestroy removes it again, so the two calls stay
 * paired. A single onClick handler serves the back button and the about rows: one row opens the
 * user-agreement screen, and two rows dial the same fixed service number.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gs.util.UtilTool;

/**
 * 关于我们
 *@ClassName: AboutActivity
 */
public class AboutActivity extends Activity implements View.OnClickListener {
	
	private TextView maintop_title;
	private LinearLayout maintop_button_fh;
	private RelativeLayout about_rel_yhxy,about_rel_kfdh,about_rel_yx,about_rel_cz;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // The no-title feature has to be requested before setContentView, otherwise Android throws
	    // when the window feature is set after content exists.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.main);
		MapApps.addActivity(this);
		findView();
	}
	
	public void findView(){
		LayoutInflater inflater = LayoutInflater.from(this);
		// The about layout is inflated without a parent and then added to the container. So the
		// row lookups below must search this inflated view, while the title and back button are
		// found in the activity's main layout.
		LinearLayout activity_about_ll=(LinearLayout) inflater.inflate(R.layout.about, null);
		LinearLayout container = (LinearLayout)findViewById(R.id.main_tab_container);
		container.addView(activity_about_ll);
		maintop_title = (TextView) findViewById(R.id.maintop_title);
		maintop_title.setVisibility(View.VISIBLE);
		maintop_title.setText(R.string.gywm);
		maintop_button_fh = (LinearLayout) findViewById(R.id.maintop_button_fh);
		maintop_button_fh.setVisibility(View.VISIBLE);
		maintop_button_fh.setOnClickListener(this);
		
		
		about_rel_yhxy=(RelativeLayout)activity_about_ll.findViewById(R.id.about_rel_yhxy);
		about_rel_kfdh=(RelativeLayout)activity_about_ll.findViewById(R.id.about_rel_kfdh);
		about_rel_yx=(RelativeLayout)activity_about_ll.findViewById(R.id.about_rel_yx);
		about_rel_cz=(RelativeLayout)activity_about_ll.findViewById(R.id.about_rel_cz);
		
		about_rel_yhxy.setOnClickListener(this);
		about_rel_kfdh.setOnClickListener(this);
		about_rel_yx.setOnClickListener(this);
		about_rel_cz.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_rel_yhxy:
			Intent intent = new Intent(this,YongHuXY.class);
			startActivity(intent);
			break;
		case R.id.about_rel_kfdh:
			UtilTool.callTel(this, "400-000-0000", ",");
			break;
		// This row and the customer-service row make the same dialing call, passing the same
		// separator argument.
		case R.id.about_rel_cz://常见问题点击，拨打客服电话
			UtilTool.callTel(this, "400-000-0000", ",");
			break;
		case R.id.maintop_button_fh:
			finish();
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}
	
}
