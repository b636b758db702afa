/*
 * Shows an image that plays the tip animation when tapped. When the animation ends, it opens
 * CheLiangXianShiActivity and closes itself. A separate close area returns to HomeTabLiang
 * instead.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 车辆无缝 进入动画页面
 *
 */
public class CheLiangActivity extends Activity {
	private ImageView infoOperating;
	private Animation operatingAnim;
	private RelativeLayout image_guanbi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_cheliang);
		infoOperating = (ImageView) findViewById(R.id.infoOperating);
		// Loaded once and reused for every tap, so its listener below fires at the end of each
		// run.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		
		image_guanbi = (RelativeLayout) findViewById(R.id.image_guanbi2);
		image_guanbi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				//跳转回主页面
				Intent intent = new Intent();
				intent.setClass(CheLiangActivity.this,HomeTabLiang.class);
				intent.putExtra("firstGo", "true");
				startActivity(intent);
				// Build.VERSION.SDK is the API level as a string. Only at level 5 or above is the
				// zoom transition applied and this activity finished. Below that level it stays on
				// the back stack behind HomeTabLiang.
				int version = Integer.valueOf(Build.VERSION.SDK);
				System.out.println("=======version=====>>>>>" + version);
				if (version >= 5) {
					overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
					finish();
				}
			}
		});
		
		// 匀速插值
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the animation at constant speed, replacing any interpolator
		// set in the animation resource.
		operatingAnim.setInterpolator(lin);
		
		infoOperating.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (operatingAnim != null) {
					infoOperating.startAnimation(operatingAnim);
				}
			}
		});

		/**
		 * 动画结束 时候的监听
		 */
		operatingAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				//进入车辆显示页面
				Intent in = new Intent(CheLiangActivity.this,CheLiangXianShiActivity.class);
				// Finishing after starting the next screen removes this page, so Back from the
				// vehicle screen does not return here.
				startActivity(in);
				finish();
			}
		});

	}

	
	
}
