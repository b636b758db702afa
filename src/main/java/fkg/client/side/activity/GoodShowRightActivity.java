/*
 * Shows a list of categories passed in through the "lists" extra, in a window sized to the screen
 * width and nearly the full screen height. Tapping a row returns that category's id and position
 * to the caller with RESULT_OK and closes the window. The back button or a slide on MyRightView
 * closes it without a result.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gs.DataBean.CaiLieBean;
import com.gs.adapter.GodsShowRightAdapter;
import com.gs.view.MyRightView;
import com.gs.view.MyRightView.MySlideListener;

import java.util.List;

public class GoodShowRightActivity extends Activity {

	private ListView menu;

	private Button back;

	private RelativeLayout menu_rl;
	
	private List<CaiLieBean> beans;
	
	private MyRightView silde;

	private GodsShowRightAdapter menuAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_menu);
		setDialog();
		initUI();
		initData();
		setOnClick();
	}

	private void setOnClick() {

		back = (Button) findViewById(R.id.menuback);
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// The extra must hold a serializable List<CaiLieBean>; the unchecked cast fails at use if
		// it does not.
		beans = (List<CaiLieBean>) getIntent().getSerializableExtra("lists");

		menuAdapter=new GodsShowRightAdapter(beans, this);
		
		menu.setAdapter(menuAdapter);
		menu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent skip = new Intent();
				// The row position arg2 indexes beans directly, so the adapter must show the list
				// in the same order.
				skip.putExtra("caidan_id", beans.get(arg2).getCailei_ID());
				skip.putExtra("pos", arg2);
				setResult(RESULT_OK, skip);
				finish();
			}
		});
		

	}

	private void initUI() {

		menu = (ListView) findViewById(R.id.main_menu);

		back = (Button) findViewById(R.id.menuback);

		menu_rl = (RelativeLayout) findViewById(R.id.menu_rl);
		// Setting the background alpha to 0 makes the container transparent; the layout must give
		// it a background.
		menu_rl.getBackground().setAlpha(0);

		silde = (MyRightView) findViewById(R.id.silde);
		
		silde.setMySlide(new MySlideListener() {
			
			@Override
			public void slide(float x) {
				// Any slide callback closes the screen; the distance x is ignored.
				finish();
			}
		});

	}

	/**
	 * 设置对话框
	 */
	private void setDialog() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕
		// 50 pixels short of the screen height, and dimAmount 0 keeps the window behind from
		// darkening.
		p.height = d.getHeight() - 50; // 高度设置为屏幕高度减50
		p.dimAmount = 0.0f;
		getWindow().setAttributes(p); // 设置生效
	}

}
