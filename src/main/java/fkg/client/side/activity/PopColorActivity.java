/*
 * Shows a color picker as a window pinned to the bottom of the screen. A tap on any color button
 * starts ErWeiMaActivity with a numeric color code and the incoming bitmap extra. It then asks
 * MapApps to close the existing ErWeiMaActivity by class name and finishes the picker.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class PopColorActivity extends Activity implements View.OnClickListener{
	
	private Button btn_black,btn_red,btn_yellow,btn_orange,btn_green,btn_blue,btn_pupur;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_color);
		setDialog();		
		initUI();
		setonclick();
	}

	private void setDialog() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高  
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值  
		// For example, a 1080-pixel-wide display gives a 1070-pixel-wide window.
		p.width = d.getWidth() -10; //宽度设置为屏幕宽度减10
		getWindow().setAttributes(p); //设置生效
		getWindow().setGravity(Gravity.BOTTOM);
		 
	}
	
	private void setonclick(){
		btn_black.setOnClickListener(this);
		btn_red.setOnClickListener(this);
		btn_yellow.setOnClickListener(this);
		btn_orange.setOnClickListener(this);
		btn_green.setOnClickListener(this);
		btn_blue.setOnClickListener(this);
		btn_pupur.setOnClickListener(this);
	}
	
	private void initUI() {
		btn_black = (Button) findViewById(R.id.btn_black);
		btn_red = (Button) findViewById(R.id.btn_red);
		btn_yellow = (Button) findViewById(R.id.btn_yellow);
		btn_green = (Button) findViewById(R.id.btn_green);
		btn_blue = (Button) findViewById(R.id.btn_blue);
		btn_orange = (Button) findViewById(R.id.btn_orange);
		btn_pupur = (Button) findViewById(R.id.btn_puper);
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent(PopColorActivity.this,ErWeiMaActivity.class);
		// The codes do not follow button order: black is 0, orange 1 and red 2, then yellow,
		// green, blue and purple run from 3 to 6.
		switch (id) {
		case R.id.btn_black:
			intent.putExtra("color", 0);
			break;
		case R.id.btn_red:
			intent.putExtra("color", 2);
			break;
		case R.id.btn_orange:
			intent.putExtra("color", 1);
			break;
		case R.id.btn_yellow:
			intent.putExtra("color", 3);
			break;
		case R.id.btn_green:
			intent.putExtra("color", 4);
			break;
		case R.id.btn_blue:
			intent.putExtra("color", 5);
			break;
		case R.id.btn_puper:
			intent.putExtra("color", 6);
			break;
		}
		// The bitmap extra is passed on unchanged as a string.
		intent.putExtra("bitmap", getIntent().getStringExtra("bitmap"));
		startActivity(intent);
		MapApps.closeOneActivity(ErWeiMaActivity.class.getName());
		finish();
	}

}
