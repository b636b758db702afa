/*
 * Shows a static layout whose back button only finishes, returning to the screen that opened it.
 * It makes no network check of its own and sends no result.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 无网络提示页面: opened by the screens when GetNetWork finds no network.
 */
public class NetworkPromptActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.network_prompt);
		findViewById(R.id.network_prompt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
