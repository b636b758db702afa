/*
 * Stretches its window to the full screen width and pins it to the bottom, then offers three
 * actions. Save only sets result code 1234 and closes, leaving the saving to the caller. Colour
 * opens PopColorActivity and closes without setting a result, and cancel also closes without one.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 二维码弹窗: save answers ErWeiMaActivity with result code 1234, colour opens PopColorActivity
 * with the head image address ("bitmap") passed on.
 */
public class Pop_erweima extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_erweima);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.BOTTOM);
		findViewById(R.id.pop_erweima_save).setOnClickListener(this);
		findViewById(R.id.pop_erweima_color).setOnClickListener(this);
		findViewById(R.id.pop_erweima_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_erweima_save:
			setResult(1234);
			finish();
			break;
		case R.id.pop_erweima_color:
			// The bitmap extra is passed through unchanged. Because no result is set, the caller
			// receives the default canceled result.
			Intent intent = new Intent(this, PopColorActivity.class);
			intent.putExtra("bitmap", getIntent().getStringExtra("bitmap"));
			startActivity(intent);
			finish();
			break;
		case R.id.pop_erweima_cancel:
			finish();
			break;
		default:
			break;
		}
	}
}
