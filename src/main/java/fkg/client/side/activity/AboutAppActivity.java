/*
 * Shows the static version-information layout, whose back image simply finishes the activity.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * 版本信息Activity
 * 
 * @ClassName: AboutAppActivity
 */
public class AboutAppActivity extends Activity {
	private ImageView iv_backabout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, as Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_app_activity);
		iv_backabout = (ImageView)findViewById(R.id.iv_backabout);
		iv_backabout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
