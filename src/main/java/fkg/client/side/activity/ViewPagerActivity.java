/*
 * Shows a list of picture addresses as swipeable full-screen pages. onCreate takes the list out of
 * the extras, and the PagerAdapter creates an ImageView for each page, loaded by ImgUtil.img.
 * tv_index shows an "n/total" counter that the page-change listener keeps current. The activity
 * registers with MapApps on create and removes itself on destroy.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.util.ImgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图: the pictures of "listBigImgUrl" (a list whose one element is the list of picture
 * addresses) full screen, one a page, opened at "position"; a tap closes it.
 */
public class ViewPagerActivity extends Activity {

	/**
	 * The list starts empty so that getCount and showIndex still work when the extra holds no
	 * list; the pager is then blank and the counter shows 暂无图片.
	 */
	private List<String> picUrls = new ArrayList<String>();
	private TextView tv_index;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewpager_bigimage);
		MapApps.addActivity(this);
		Bundle bundle = getIntent().getExtras();
		ArrayList list = bundle.getParcelableArrayList("listBigImgUrl");
		if (list != null && list.size() > 0 && list.get(0) != null) {
			picUrls = (List<String>) list.get(0);
		}
		// "position" must be a numeric string and is zero-based: "2" opens the third picture.
		int position = Integer.parseInt(bundle.getString("position"));

		tv_index = (TextView) findViewById(R.id.tv_bigimage_index);
		ViewPager vp = (ViewPager) findViewById(R.id.vp_bigimage);
		vp.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return picUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ViewPagerActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImgUtil.img(picUrls.get(position), image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// Each page view is added to the container here and removed in destroyItem;
				// isViewFromObject works only because the view itself is returned as the page key.
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		vp.setCurrentItem(position);
		// showIndex is also called directly, so the counter for the starting page is set without
		// relying on the listener.
		showIndex(position);
	}

	private void showIndex(int position) {
		// The shown number is one-based: for example, position 0 of four pictures shows "1/4".
		tv_index.setText(picUrls.isEmpty() ? "暂无图片" : (position + 1) + "/" + picUrls.size());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}
}
