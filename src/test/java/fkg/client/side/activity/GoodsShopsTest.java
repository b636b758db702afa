/*
 * Drives the shop screens under Robolectric, starting from the shop and goods 101 that
 * GoodsTestBase.shop inserts. The screens covered are the popular-merchant search and its paging,
 * the shop's goods with category tabs and the cart, and the shop page reached from the goods page
 * with sorting and following. The tests also cover the highlighted shop on the home page, the
 * seller's qualification screen and sharing from the more screen. Each test seeds rows, builds
 * each screen from the intent the previous one sent and clicks through it. It then checks the
 * started intents, the shown texts and the stored rows, waiting with waitUntil wherever a reply
 * fills the views.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.gs.DataBean.FKGGoodsBean;
import com.gs.fragment.GoodsShow2Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Shop pages, a shop's goods, popular merchants, sharing. */
@RunWith(RobolectricTestRunner.class)
public class GoodsShopsTest extends GoodsTestBase {

	/** A second goods of the shop, cheaper and selling better. */
	private void cheaperGoods() throws Exception {
		// Goods 102 costs 12 against the 25 of goods 101 and has N_XIAOL 30, so it comes first
		// when sorted by price and leads the best sellers.
		server.runSql("INSERT INTO caidan (n_caidanid, shop_fid, n_lbid, V_CAIMING, N_CAIJIA, N_KCL, N_XIAOL, sort)"
				+ " VALUES (102, 'd1', 1, '绿豆糕', '12', 9, 30, 1)");
	}

	@Test
	public void popularMerchants_shopOpensItsGoods_andTheChosenGoIntoTheCart() throws Exception {
		shop();
		login();
		// 好味 matches the one shop, whose row opens its goods screen with the shop name as an
		// extra.
		popularMerchant("好味");
		Intent opened = next();
		assertEquals(GoodsShow2.class.getName(), opened.getComponent().getClassName());
		assertEquals("好味店", opened.getStringExtra("shangJiaName"));

		GoodsShow2 goods = Robolectric.buildActivity(GoodsShow2.class, opened).setup().get();
		LinearLayout tabs = goods.findViewById(R.id.goodsshow2_tabs);
		// The single caidan_lb row gives a single tab, 糕点.
		waitUntil(() -> tabs.getChildCount() == 1);
		assertEquals("糕点", ((TextView) tabs.getChildAt(0)).getText().toString());
		waitUntil(() -> GoodsShow2Fragment.adapter != null && GoodsShow2Fragment.adapter.getCount() == 1);
		GridView grid = goods.findViewById(R.id.gv_goods);
		View item = GoodsShow2Fragment.adapter.getView(0, null, grid);
		assertEquals("桂花糕", ((TextView) item.findViewById(R.id.sj_name1)).getText().toString());
		// add_img1 picks one piece, shown as 已选1件. The confirm then stores count 1 of goods 101 in
		// user 7's cart before ShopList2 opens.
		item.findViewById(R.id.add_img1).performClick();
		waitUntil(() -> "已选1件".equals(text(goods, R.id.goodsshow2_count)));

		goods.findViewById(R.id.goodsshow2_ok).performClick();
		Intent cart = awaitNext();
		assertEquals(ShopList2.class.getName(), cart.getComponent().getClassName());
		assertEquals("1", server.query("SELECT n_shul FROM shop_car WHERE user_id = '7' AND n_spid = 101").get(0).get("n_shul"));
	}

	@Test
	public void popularMerchants_aNextPageThatFailedIsAskedForAgain() throws Exception {
		shop();
		// Goods 102 to 116 add 15 more names containing 糕, so together with 桂花糕 the search finds
		// 16: a first page of 15 plus one more.
		for (int i = 102; i <= 116; i++) {
			server.update("INSERT INTO caidan (n_caidanid, shop_fid, n_lbid, V_CAIMING, N_CAIJIA) VALUES (?, 'd1', 1, ?, '12')",
					i, "糕" + i);
		}
		Intent search = new Intent(app, RenMenShangHuActitvity.class).putExtra("dianpusearch", "糕");
		RenMenShangHuActitvity found = Robolectric.buildActivity(RenMenShangHuActitvity.class, search).setup().get();
		ListView list = found.findViewById(R.id.remen_xlv);
		waitUntil(() -> rows(list).getCount() == 15);
		// The last adapter position is the footer that asks for the next page.
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// While the server cannot be reached, the footer returns to 查看更多, so the next page can be
		// asked for again.
		unreachable(() -> {
			more.performClick();
			waitUntil(() -> "查看更多|".equals(allTexts(more)));
		});

		// Once the server is reachable, the same footer appends the 16th row.
		more.performClick();
		waitUntil(() -> rows(list).getCount() == 16);

		// a new search that finds nothing leaves none of the old rows
		TextView entry = found.findViewById(R.id.ta_entry);
		// The new search goes through the entry's IME search action, the same action a keyboard's
		// search key sends.
		entry.setText("无此店");
		entry.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> rows(list).getCount() == 0);
	}

	@Test
	public void shopPage_fromTheGoodsPage_listsSortsAndFollowsTheShop() throws Exception {
		shop();
		cheaperGoods();
		GoodsDetailsFragmentActivity page = goodsPage("101");
		waitUntil(() -> "桂花糕".equals(text(page, R.id.tv_shangpin)));
		// btnjingrudianpu on the goods page opens the shop page.
		page.findViewById(R.id.btnjingrudianpu).performClick();
		Intent opened = next();
		assertEquals(OpenSesame_newActivity.class.getName(), opened.getComponent().getClassName());

		OpenSesame_newActivity shop = Robolectric.buildActivity(OpenSesame_newActivity.class, opened).setup().get();
		ListView goods = shop.findViewById(R.id.sessame_xlv);
		// The shop page shows 好味店 in open_tv_xiaoliang and lists both goods, and with no
		// collection row it counts 0 fans.
		waitUntil(() -> "好味店".equals(text(shop, R.id.open_tv_xiaoliang)) && rows(goods).getCount() == 2);
		assertEquals("0粉丝", text(shop, R.id.open_tv_fensi));
		// Before any sorting, 桂花糕 comes first.
		assertEquals("桂花糕", ((FKGGoodsBean) rows(goods).getItem(0)).getGoods_name());

		shop.findViewById(R.id.linear_quanbushangpin).performClick();
		// After linear_quanbushangpin, linear_open_jiage sorts by price, and the 12 of 绿豆糕 puts it
		// ahead of the 25 of 桂花糕.
		shop.findViewById(R.id.linear_open_jiage).performClick();
		waitUntil(() -> "绿豆糕".equals(((FKGGoodsBean) rows(goods).getItem(0)).getGoods_name()));
		// Clicking row 0 opens the goods page with spid 102, the cheaper goods that is now first.
		goods.performItemClick(null, 0, 0);
		Intent chosen = next();
		assertEquals(GoodsDetailsFragmentActivity.class.getName(), chosen.getComponent().getClassName());
		assertEquals("102", chosen.getStringExtra("spid"));

		// Following while logged out opens Login. After login the same click shows 已关注 and stores
		// one collection row of type 1 for the shop's dept d1.
		shop.findViewById(R.id.tv_shoucang).performClick();
		assertEquals(Login.class.getName(), next().getComponent().getClassName());
		login();
		shop.findViewById(R.id.tv_shoucang).performClick();
		waitUntil(() -> "已关注".equals(text(shop, R.id.tv_shoucang)));
		assertEquals(1, server.query("SELECT id FROM collection WHERE user_id = '7' AND type = '1' AND target_id = 'd1'").size());
	}

	@Test
	public void sesameShop_fromTheHomePage_showsItsBestSellers() throws Exception {
		shop();
		cheaperGoods();
		// The shop gets sesame '1' and deposit 500, and the script adds goods 103 with 12 sold
		// plus one collection row by user 5.
		server.runSql("UPDATE shop SET sesame = '1', deposit = '500';"
				+ "INSERT INTO caidan (n_caidanid, shop_fid, V_CAIMING, N_CAIJIA, N_KCL, N_XIAOL) VALUES (103, 'd1', '月饼', '8', 9, 12);"
				+ "INSERT INTO collection (user_id, type, target_id) VALUES ('5', '1', 'd1')");
		OpenSesameActivity shop = Robolectric.buildActivity(OpenSesameActivity.class, new Intent(app, OpenSesameActivity.class))
				.setup().get();
		waitUntil(() -> "好味店".equals(text(shop, R.id.tv_dianpu_name)));
		// The one collection row counts as 1 fan, and the deposit 500 is shown inside the
		// parentheses.
		assertEquals("1", text(shop, R.id.tv_fensi));
		assertEquals("(保证金500元)", text(shop, R.id.tv_dianpu_deposit));
		// The ranking shows 绿豆糕 on top: its 30 sold beat the 12 of 月饼, and its price 12 shows as
		// ¥12.00.
		shop.findViewById(R.id.linear_xiaoliangpaihang).performClick();
		assertEquals(View.VISIBLE, shop.findViewById(R.id.linear_paihangbang).getVisibility());
		assertEquals("已售30", text(shop, R.id.tv_yishou));
		assertEquals("¥12.00", text(shop, R.id.tv_shouchangjiage));
	}

	@Test
	public void shopQualification_showsTheSellersApplication_orThatThereIsNone() throws Exception {
		shop();
		// Seller user 9 of shop d1 gets an application row and one class row, which the
		// qualification screen reads.
		server.runSql("INSERT INTO shop_join (user_id, shop_id, SHOP_NAME, legal_person, contacts_email, business_licence_start,"
				+ " business_licence_end) VALUES ('9', 'd1', '好味店', '张三', 'a@shop.example', '2020-01-01', '2030-01-01');"
				+ "INSERT INTO shop_join_class (user_id, name1, name2) VALUES ('9', '食品', '糕点')");
		GoodsDetailsFragmentActivity page = goodsPage("101");
		waitUntil(() -> "桂花糕".equals(text(page, R.id.tv_shangpin)));
		// shop_zizhixinix on the goods page opens the seller's qualification screen.
		page.findViewById(R.id.shop_zizhixinix).performClick();
		Intent opened = next();
		assertEquals(ShopShenHe_DateilActivity.class.getName(), opened.getComponent().getClassName());

		ShopShenHe_DateilActivity info = Robolectric.buildActivity(ShopShenHe_DateilActivity.class, opened).setup().get();
		waitUntil(() -> "张三".equals(text(info, R.id.tv_legal_person)));
		assertEquals("资质信息", text(info, R.id.tv_title_shenhe));
		// The licence start and end are joined by a hyphen.
		assertEquals("2020-01-01-2030-01-01", text(info, R.id.tv_legal_zhengjianyouxiaoqi));
		// The class table has two children for the one class row.
		assertEquals(2, ((TableLayout) info.findViewById(R.id.tl_jingyingleimu)).getChildCount());

		// User 5 has no application, so with status 3 the screen shows tv_zanwuzhizhixinix and
		// hides linear_zhizixinixall.
		Intent other = new Intent(app, ShopShenHe_DateilActivity.class);
		other.putExtra("user_id", "5");
		other.putExtra("status", "3");
		ShopShenHe_DateilActivity none = Robolectric.buildActivity(ShopShenHe_DateilActivity.class, other).setup().get();
		waitUntil(() -> none.findViewById(R.id.tv_zanwuzhizhixinix).getVisibility() == View.VISIBLE
				&& none.findViewById(R.id.linear_zhizixinixall).getVisibility() == View.GONE);
	}

	@Test
	public void invitingFriends_sharesTheTextThroughTheChosenApp() throws Exception {
		// A target for plain-text sends is registered with the package manager, so the share list
		// holds exactly one app, labelled 聊天.
		Intent send = new Intent(Intent.ACTION_SEND, null);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.setType("text/plain");
		ResolveInfo chat = new ResolveInfo();
		chat.activityInfo = new ActivityInfo();
		chat.activityInfo.packageName = "example.chat";
		chat.activityInfo.name = "example.chat.Share";
		chat.activityInfo.applicationInfo = app.getApplicationInfo();
		chat.nonLocalizedLabel = "聊天";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, chat);

		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.more_lin_yq).performClick();
		// The invite click shows a popup window whose share_list lists the apps that accept the
		// send intent.
		GridView apps = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_list);
		assertEquals(1, apps.getAdapter().getCount());
		View item = apps.getAdapter().getView(0, null, apps);
		assertEquals("聊天", ((TextView) item.findViewById(R.id.share_item_name)).getText().toString());
		apps.performItemClick(item, 0, 0);
		Intent shared = next();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("example.chat.Share", shared.getComponent().getClassName());
		// The shared text is the app name, a space and MapApps.share_path, and it is sent to the
		// chosen app's activity.
		assertEquals(more.getString(R.string.app_name) + " " + MapApps.share_path, shared.getStringExtra(Intent.EXTRA_TEXT));
	}
}
