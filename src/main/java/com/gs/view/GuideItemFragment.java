/*
 * Builds one page of a four-page intro sequence. The factory stores a page number in the fragment
 * arguments, onCreate reads it back into index, and onCreateView inflates the matching layout and
 * decodes a half-size image into it. Only page 4 gets a tappable text; a tap reads saved user
 * fields, opens HomeTabLiang with a firstGo extra and finishes the hosting activity. For an index
 * outside 1 to 4 no case runs, and view is returned as it stands, which is null on a first call.
 */
package com.gs.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.util.UtilTool;

import fkg.client.side.activity.HomeTabLiang;
import fkg.client.side.activity.R;

public class GuideItemFragment extends Fragment {
	int index;// 这个是标记显示第几个画面的
	View view;
	private String user_id = "";
	private String dept_id = "";
	private String n_roleid = "";
	
	Display display;
	int width;
	int hight;
	float x;
	float y;

	/**
	 * The page number travels in the arguments Bundle rather than a constructor parameter because
	 * the framework restores a fragment's arguments when it re-creates it.
	 */
	public static GuideItemFragment getFragment(int index) {
		GuideItemFragment f = new GuideItemFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments index becomes -1, which matches no case in onCreateView.
		index = args != null ? args.getInt("index") : -1;// 判断一下输入进标记了吗
															// 因为activity
															// 要知道给那个fragments需要知道是第几个画面
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		display = getActivity().getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		hight = display.getHeight();
		// inSampleSize 2 decodes each image at half its width and half its height, a quarter of
		// the pixels; for example a 1080x1920 drawable decodes to 540x960.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		// Pages 1 to 3 share guide_lay1 and its image id; page 4 uses guide_lay4, a different
		// image id and the extra click text.
		switch (index) {
		case 1:// 显示第一个画面
			view = inflater.inflate(R.layout.guide_lay1, container, false);
			ImageView img = (ImageView) view.findViewById(R.id.image);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.yindao_1,options);
			img.setImageBitmap(bmp);
			break;
		case 2:// 显示第二个画面
			view = inflater.inflate(R.layout.guide_lay1, container, false);
			ImageView img1 = (ImageView) view.findViewById(R.id.image);
			Bitmap bmp1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.yindao_2,options);
			img1.setImageBitmap(bmp1);
			break;
		case 3:// 显示第三个画面
			view = inflater.inflate(R.layout.guide_lay1, container, false);
			ImageView img2 = (ImageView) view.findViewById(R.id.image);
			Bitmap bmp2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.yindao_3,options);
			img2.setImageBitmap(bmp2);
			break;
		case 4:// 显示第四个画面
			view = inflater.inflate(R.layout.guide_lay4, container, false);
			ImageView img3 = (ImageView) view.findViewById(R.id.image4);
			Bitmap bmp3 = BitmapFactory.decodeResource(getResources(),
					R.drawable.yindao_4,options);
			img3.setImageBitmap(bmp3);
			TextView clickText = (TextView)view.findViewById(R.id.click_text);
			clickText.setOnClickListener(new View.OnClickListener() {   
				@Override
				public void onClick(View v) {
					// The user fields are read on each tap, not when the view is built, so values
					// saved after the page appeared are seen.
					user_id = UtilTool.getUserStr(getActivity(), "USER_ID");
					dept_id = UtilTool.getUserStr(getActivity(), "DEPT_ID");
					n_roleid = UtilTool.getUserStr(getActivity(), "N_ROLEID");
					// Both branches start HomeTabLiang with firstGo set to "true"; the empty or
					// null user_id test only chooses which branch runs.
					if ((user_id == null) || ("".equals(user_id))) {
						// 跳转到home页面
						Intent intent = new Intent(getActivity(),
								HomeTabLiang.class);
						intent.putExtra("firstGo", "true");
						startActivity(intent);
					}else{
						//已登录: home opens whatever the role
						Intent intent = new Intent(getActivity(),
								HomeTabLiang.class);
						intent.putExtra("firstGo", "true");
						startActivity(intent);
					}
					// Finishing the host activity takes the intro off the back stack, so Back from
					// the home screen does not return to it.
					getActivity().finish();
				}
			});
			break;
		}
		return view;
	}
}
