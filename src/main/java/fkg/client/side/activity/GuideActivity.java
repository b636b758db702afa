/*
 * Shows four guide pages in a ViewPager with a row of page dots and counts down to HomeTabLiang. A
 * Timer on its own thread posts message 333 to a Handler, first after three seconds and then every
 * second. On each message the Handler lowers index and updates the countdown text. When index is
 * already 0, it cancels the timer and opens HomeTabLiang with firstGo=true.
 */
package fkg.client.side.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gs.adapter.MyFragmentPagerAdapter;
import com.gs.view.GuideItemFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends FragmentActivity {
	ViewPager pager;
	LinearLayout imgLay;
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	List<TextView> dots;
	/**
	 * Seconds left in the countdown: the ticks at 3 s, 4 s and 5 s show 2, 1 and 0, and the tick
	 * at 6 s leaves the screen.
	 */
	public int index = 3;
	private Timer timer;
	private TextView tv_daojishi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		initView();
		initTimerTask();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving by the last page's button must stop the countdown, or it opens HomeTabLiang again.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
	private void initTimerTask() {
		timer = new Timer();
		TimerTask timerTasks = new TimerTask() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(333);
			}
		};
		timer.schedule(timerTasks, 3000, 1000);
		
	}
	/**
	 * Built with the no-argument constructor while the activity is constructed, so messages are
	 * handled on the main thread, where tv_daojishi can be changed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 333:
				if(index==0){
					if(timer!=null){
						timer.cancel();
						timer = null;
					}
					Intent i = new Intent(GuideActivity.this,HomeTabLiang.class);
					i.putExtra("firstGo", "true");
					startActivity(i);
					finish();
					
				}else{
					index--;
					System.out.println("=====fsdfggggg===>>>"+index);
					tv_daojishi.setText(String.valueOf(index) + "秒跳过");
				}
				break;
			}
		};
	};
	
	
	public void initView(){
		tv_daojishi = (TextView) findViewById(R.id.tv_daojishi);
		pager = (ViewPager) findViewById(R.id.viewPager);
		GuideItemFragment item0 = GuideItemFragment.getFragment(1);
		fragments.add(item0);
		GuideItemFragment item1 = GuideItemFragment.getFragment(2);
		fragments.add(item1);
		GuideItemFragment item2 = GuideItemFragment.getFragment(3);
		fragments.add(item2);
		GuideItemFragment item3 = GuideItemFragment.getFragment(4);
		fragments.add(item3);
		//小点点布局
		imgLay = (LinearLayout) findViewById(R.id.bottom_guide);
		Init_Point();
		//为滑动栏填充自定义的adapter
		pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager() , fragments));
		//设置默认项起始位置
		pager.setCurrentItem(0);
		//滑动栏加监听器
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int pos) {
				//滑动时调用的方法，每次项改变时，传递参数当前项位置
				draw_Point(pos);
				if(pos !=0){
					dots.get(0).setBackgroundResource(R.drawable.d1);
				}else{
					dots.get(0).setBackgroundResource(R.drawable.d2);
				}
			}

		});
	}
	//初始化小点布局
	public void Init_Point(){
		dots = new ArrayList<TextView>();
		// One dot per fragment, four here; dot 0 starts on d2 because page 0 is shown first.
		for (int i = 0; i < fragments.size() ; i++) {
			TextView dot = new TextView(this);
			dot.setLayoutParams(new ViewGroup.LayoutParams(5,5));
			dot.setBackgroundResource(R.drawable.d1);
			// These 10x10 params with 8 px side margins are the ones addView gives the dot,
			// replacing the 5x5 params set above.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(10, 10));
			layoutParams.leftMargin = 8;
			layoutParams.rightMargin = 8;
			imgLay.addView(dot,layoutParams);
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.d2);
			}
			dots.add(dot);
		}
	}
	/**
	 * Updates dots 1 onward only, since dot 0 is set in onPageSelected. For page 2, dot 2 gets d2,
	 * dots 1 and 3 get d1, and onPageSelected sets dot 0 to d1.
	 */
	public void draw_Point(int index){
		//循环取得小点图片
		for (int i = 1; i < dots.size(); i++) {
			//当前页小点设为d2，其他为d1
			if(index == i){
				dots.get(i).setBackgroundResource(R.drawable.d2);
			}else{
				dots.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}
}
