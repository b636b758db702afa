package fkg.client.side.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.gs.view.iTab;

/**
 * 主页面: five tabs (0 首页, 1 分类, 2 消息, 3 购物车, 4 我的商城), each an Activity shown in
 * the content area. The extra "currentIndex" picks the tab; PushReceiver sets the static
 * currentIndex with isCurrent = true to pick it for the next resume.
 */
public class HomeTabLiang extends ActivityGroup implements iTab.OnTabClickListener {

	/** The tab shown (or, with isCurrent, the tab to show on the next resume). */
	public static int currentIndex = 0;
	public static boolean isCurrent = false;

	private static final Class<?>[] TABS = { FKG_HomePageActivity.class, FenLei2Activity.class,
			MessageListActivity.class, ShopList2.class, MySelfActivity.class };

	private FrameLayout content;
	private iTab tab;
	private int shown = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hometab_liang);
		content = (FrameLayout) findViewById(R.id.hometab_content);
		tab = (iTab) findViewById(R.id.hometab_tab);
		tab.addTabMember(new iTab.TabMember(0, "首页", R.drawable.hometab_icon, R.drawable.hometab_icon_on));
		tab.addTabMember(new iTab.TabMember(1, "分类", R.drawable.hometab_icon, R.drawable.hometab_icon_on));
		tab.addTabMember(new iTab.TabMember(2, "消息", R.drawable.hometab_icon, R.drawable.hometab_icon_on));
		tab.addTabMember(new iTab.TabMember(3, "购物车", R.drawable.hometab_icon, R.drawable.hometab_icon_on));
		tab.addTabMember(new iTab.TabMember(4, "我的商城", R.drawable.hometab_icon, R.drawable.hometab_icon_on));
		tab.setOnTabClickListener(this);
		showTab(getIntent().getIntExtra("currentIndex", 0));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent.hasExtra("currentIndex")) {
			showTab(intent.getIntExtra("currentIndex", 0));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isCurrent) {
			isCurrent = false;
			showTab(currentIndex);
		}
	}

	@Override
	public void onTabClick(int id) {
		showTab(id);
	}

	private void showTab(int index) {
		currentIndex = index;
		tab.mActiveTab = index;
		tab.invalidate();
		if (index == shown) {
			return;
		}
		shown = index;
		Window window = getLocalActivityManager().startActivity(String.valueOf(index),
				new Intent(this, TABS[index]));
		View view = window.getDecorView();
		content.removeAllViews();
		content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
