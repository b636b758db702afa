/*
 * Shows a grid of thumbnail URLs received from the launching intent and, when a loaded thumbnail
 * is tapped, opens ViewPagerActivity with the full list of large-image URLs and the tapped
 * position. The intent's parcelable list carries both URL lists in a fixed order. The activity
 * registers itself with MapApps on creation and unregisters on destroy.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gs.adapter.MoreImagesAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoreImage extends Activity {
	private GridView gridview;

	private String FID;

	private String OP_ID;

	/**
	 * Both URL lists start empty, so the adapter and the click handler still get a non-null list
	 * when the extras lack an entry.
	 */
	private List<String> listSmallImgUrl = new ArrayList<String>(); // 小圖url集合

	private List<String> listBigImgUrl = new ArrayList<String>(); // 大圖URL集合

	private Intent intent;

	private Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moreimage);
		MapApps.addActivity(this);
		intent = this.getIntent();
		bundle = intent.getExtras();
		FID = bundle.getString("FID");
		OP_ID = bundle.getString("OP_ID");

		// 第一項為小圖URL集合，第二項為大圖URL集合
		@SuppressWarnings("rawtypes")
		ArrayList imgUrlList = bundle
				.getParcelableArrayList("listSmallImgUrl");
		// Each inner list is taken only if the outer list is long enough. With one element, only
		// the small list is filled and the large list stays empty.
		if (imgUrlList != null && imgUrlList.size() >= 1) {
			listSmallImgUrl = (List<String>) imgUrlList.get(0);
		}
		if (imgUrlList != null && imgUrlList.size() >= 2) {
			listBigImgUrl = (List<String>) imgUrlList.get(1);
		}

		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new MoreImagesAdapter(this, listSmallImgUrl));
		gridview.setHorizontalSpacing(5);
		gridview.setVerticalSpacing(5);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LinearLayout layout = (LinearLayout) view;
				View firstChild= layout.getChildAt(0);
				// A visible ProgressBar as the cell's first child means the thumbnail is still
				// loading, so the tap only shows a toast.
				if(firstChild instanceof ProgressBar && firstChild.getVisibility()==View.VISIBLE){// 圖片未加載完成
					Toast.makeText(MoreImage.this, "当前图片未加载完毕", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(MoreImage.this,
							ViewPagerActivity.class);
					// The position goes in twice, as a string: once on the intent and once in the
					// bundle that putExtras merges in below.
					intent.putExtra("position", position + "");
					bundle = new Bundle();
					@SuppressWarnings("rawtypes")
					ArrayList listBigImgUrl2 = new ArrayList<List<String>>();
					listBigImgUrl2.add(listBigImgUrl);
					// 將所有大圖的URL存入bundle集合
					bundle.putParcelableArrayList("listBigImgUrl",
							listBigImgUrl2);
					bundle.putString("position", position + "");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with MapApps.addActivity in onCreate.
		MapApps.removeActivity(this);
	}
}
