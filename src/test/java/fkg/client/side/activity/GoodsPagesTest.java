/*
 * Exercises the goods screens beyond the main goods page under Robolectric: the older goods page
 * reached by searching popular merchants, buying now, the cart, fast and in-shop orders, the
 * description, reviews with their filters and paging, and the picture viewer. Each test seeds rows
 * through server, builds a screen with Robolectric.buildActivity and drives it by clicks. It then
 * checks the intents the screen starts and the rows it stores. Whenever a reply fills the views,
 * waitUntil runs before they are read. Each started screen is built from the intent the previous
 * one sent, so a test follows the screens in order.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.DataBean.SJSPBean;
import com.gs.fragment.GoodsShow2Fragment;
import com.gs.util.BitmapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The other goods screens, reviews and pictures. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPagesTest extends GoodsTestBase {

	/** Popular merchants searched for the goods' name; its row opens the goods' page. */
	private DataDetailPage_Goods searchedGoodsPage() {
		// shop() gives goods 101 the name 桂花糕, so this search term matches a single merchant row,
		// which popularMerchant then clicks.
		popularMerchant("桂花");
		Intent page = awaitNext();
		assertEquals(DataDetailPage_Goods.class.getName(), page.getComponent().getClassName());
		DataDetailPage_Goods goods = Robolectric.buildActivity(DataDetailPage_Goods.class, page).setup().get();
		// The goods page fills its views only after its reply arrives, so callers get the page
		// once the name 桂花糕 is shown.
		waitUntil(() -> "桂花糕".equals(text(goods, R.id.tv_shangpin)));
		return goods;
	}

	/**
	 * Writes one review row straight to the database: the stars go into N_XJPJ and the text into
	 * V_PJNR, and picture may be null for a review without pictures.
	 */
	private void review(int goods, String user, int stars, String text, String picture) throws Exception {
		try (PreparedStatement st = server.getConnection().prepareStatement(
				"INSERT INTO evaluation (goods_id, user_id, N_XJPJ, V_PJNR, picture) VALUES (?, ?, ?, ?, ?)")) {
			st.setInt(1, goods);
			st.setString(2, user);
			st.setInt(3, stars);
			st.setString(4, text);
			st.setString(5, picture);
			st.executeUpdate();
		}
	}

	@Test
	public void goodsFoundBySearch_buyNowChecksOutTheGoodsAndCount() throws Exception {
		shop();
		login();
		DataDetailPage_Goods goods = searchedGoodsPage();
		// 25 is the N_CAIJIA of goods 101 as shop() inserts it.
		assertEquals("25", text(goods, R.id.tv_xianjia));

		// btn_buy is clicked twice with add_img_num between the clicks, which raises the count
		// from 1 to 2, so the payment totals 2 × 25 = ¥50.00.
		goods.findViewById(R.id.btn_buy).performClick();
		goods.findViewById(R.id.add_img_num).performClick();
		goods.findViewById(R.id.btn_buy).performClick();
		Intent pay = next();
		assertEquals(FKG_Payment.class.getName(), pay.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Map<String, List<SJSPBean>> bought = (Map<String, List<SJSPBean>>) pay.getSerializableExtra("shopdata");
		assertEquals("101", bought.get("d1").get(0).getId());
		assertEquals(2, bought.get("d1").get(0).getNum());
		FKG_Payment payment = Robolectric.buildActivity(FKG_Payment.class, pay).setup().get();
		assertEquals("¥50.00", text(payment, R.id.tv_pay_spjine));
	}

	@Test
	public void discountedGoods_showTheOriginalPrice_andAddingToTheCartAddsToItsCount() throws Exception {
		shop();
		login();
		// User 7 already has 2 pieces of goods 101 in the cart before the page opens.
		server.update("INSERT INTO shop_car (user_id, n_spid, dept_id, n_shul) VALUES (?, ?, ?, ?)", "7", 101, "d1", "2");
		DataDetailPage_Goods goods = searchedGoodsPage();
		// N_YUANJIA 30 is shown as the original price beside the current 25.
		assertEquals("30元", text(goods, R.id.tv_yuanjia));
		settle(500); // the cart's reply
		// Two clicks on btn_gouwuche add one piece: the stored count goes from 2 to 3, and it is
		// read back after the success toast.
		goods.findViewById(R.id.btn_gouwuche).performClick();
		goods.findViewById(R.id.btn_gouwuche).performClick();
		waitUntil(() -> "恭喜，宝贝成功加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", rows("SELECT n_shul FROM shop_car WHERE user_id = '7'").get(0).get("n_shul"));
	}

	@Test
	public void fastOrderShop_previewStoresTheOrderAndGoesToPaying() throws Exception {
		shop();
		// With N_FASTORDER '1', the second buy click goes to the order preview instead of
		// FKG_Payment as in the buy-now test.
		server.runSql("UPDATE shop SET N_FASTORDER = '1'");
		login();
		DataDetailPage_Goods goods = searchedGoodsPage();
		goods.findViewById(R.id.btn_buy).performClick();
		goods.findViewById(R.id.btn_buy).performClick();
		Intent preview = next();
		assertEquals(DingDanYuLanActivity.class.getName(), preview.getComponent().getClassName());

		DingDanYuLanActivity order = Robolectric.buildActivity(DingDanYuLanActivity.class, preview).setup().get();
		// One piece at 25 gives the total ¥25.00.
		assertEquals("合计：¥25.00", text(order, R.id.order_total));
		order.findViewById(R.id.order_submit).performClick();
		Intent pay = awaitNext();
		assertEquals(ZhiFuActivity.class.getName(), pay.getComponent().getClassName());
		// The id extra handed to ZhiFuActivity is the stored order's id, so the order and its
		// goods row are looked up by it.
		List<Map<String, Object>> stored = server.query("SELECT o.user_id, o.dept_id, o.total, g.n_spid FROM user_order o"
				+ " JOIN order_goods g ON g.order_id = o.order_id WHERE CAST(o.order_id AS VARCHAR) = ?", pay.getStringExtra("id"));
		assertEquals("7", stored.get(0).get("user_id"));
		assertEquals("d1", stored.get(0).get("dept_id"));
		assertEquals("101", stored.get(0).get("n_spid"));
		// total comes back as the text 25.0.
		assertEquals("25.0", stored.get(0).get("total"));
	}

	@Test
	public void inShopOrder_ofAShopsGoods_isStoredForTheShop() throws Exception {
		shop();
		// N_ZCFS '2' replaces the '1' that shop() sets, so the goods screen's confirm opens the
		// in-shop order screen rather than ShopList2.
		server.runSql("UPDATE shop SET N_ZCFS = '2'");
		login();
		popularMerchant("好味");
		GoodsShow2 goods = Robolectric.buildActivity(GoodsShow2.class, next()).setup().get();
		// GoodsShow2Fragment.adapter is static and only filled once the goods reply arrives, so
		// the test waits until it holds the one goods.
		waitUntil(() -> GoodsShow2Fragment.adapter != null && GoodsShow2Fragment.adapter.getCount() == 1);
		// Binding row 0 through the adapter gives a view whose add_img1 click picks one piece of
		// goods 101.
		GoodsShow2Fragment.adapter.getView(0, null, (GridView) goods.findViewById(R.id.gv_goods))
				.findViewById(R.id.add_img1).performClick();
		goods.findViewById(R.id.goodsshow2_ok).performClick();
		Intent ordered = next();
		assertEquals(DianNeiDianCanActivity.class.getName(), ordered.getComponent().getClassName());

		DianNeiDianCanActivity order = Robolectric.buildActivity(DianNeiDianCanActivity.class, ordered).setup().get();
		assertEquals("好味店", text(order, R.id.order_shopname));
		((TextView) order.findViewById(R.id.order_remark)).setText("少糖");
		order.findViewById(R.id.order_submit).performClick();
		waitUntil(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(order.isFinishing());
		// One order is expected, joined to a detail row that holds the remark and a goods row that
		// holds goods 101 with count 1.
		List<Map<String, Object>> stored = server.query("SELECT o.user_id, o.dept_id, d.shop_fid, d.v_bz, g.n_spid, g.n_shul"
				+ " FROM user_order o JOIN order_detail d ON d.order_id = o.order_id JOIN order_goods g ON g.order_id = o.order_id");
		assertEquals(1, stored.size());
		assertEquals("d1", stored.get(0).get("dept_id"));
		assertEquals("少糖", stored.get(0).get("v_bz"));
		assertEquals("101", stored.get(0).get("n_spid"));
		assertEquals("1", stored.get(0).get("n_shul"));
	}

	@Test
	public void goodsName_opensTheDescription() throws Exception {
		shop();
		DataDetailPage_Goods goods = searchedGoodsPage();
		// Tapping the name row opens the description screen, which turns V_SPXX <p>软糯</p> into a
		// single child view with that text.
		goods.findViewById(R.id.Rel_shangpinname).performClick();
		Intent described = next();
		assertEquals(GoodsDetailsActivity.class.getName(), described.getComponent().getClassName());
		GoodsDetailsActivity description = Robolectric.buildActivity(GoodsDetailsActivity.class, described).setup().get();
		LinearLayout content = description.findViewById(R.id.goodsdetails_tuwen_content);
		waitUntil(() -> content.getChildCount() == 1);
		assertEquals("软糯", ((TextView) content.getChildAt(0)).getText().toString().trim());
	}

	@Test
	public void reviews_areFilteredByStars_andTheirPicturesOpenBig() throws Exception {
		shop();
		server.runSql("INSERT INTO users (USER_ID, USER_NAME) VALUES ('5', '13800000005')");
		// The 5-star review carries two picture names and gets the shop's answer below; the 1-star
		// review has neither.
		review(101, "5", 5, "好吃", "p1.png###p2.png###");
		review(101, "6", 1, "太甜", null);
		server.runSql("UPDATE evaluation SET V_SJHFPJNR = '谢谢' WHERE V_PJNR = '好吃'");
		GoodsDetailsFragmentActivity page = goodsPage("101");
		// The header counts both reviews.
		waitUntil(() -> "商品评价(2)".equals(text(page, R.id.tv_shangpinpinjia)));

		// tv_goodpinglun lists all reviews, tv_pinluncp only 太甜 and tv_pinlunst only 好吃, as the
		// counts and texts below check.
		page.findViewById(R.id.tv_goodpinglun).performClick();
		waitUntil(() -> page.findViewById(R.id.lv_pinlunxinxi) != null
				&& rows((ListView) page.findViewById(R.id.lv_pinlunxinxi)).getCount() == 2);
		ListView list = page.findViewById(R.id.lv_pinlunxinxi);
		// a row that showed the shop's answer, reused for the review without one, hides it
		int answered = text(rows(list).getView(0, null, list), R.id.tv_pinglunneirong).equals("好吃") ? 0 : 1;
		View row = rows(list).getView(answered, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout_huifu).getVisibility());
		// The answered row's view is passed back as the convertView for the other review.
		assertEquals(View.GONE, rows(list).getView(1 - answered, row, list).findViewById(R.id.layout_huifu).getVisibility());
		page.findViewById(R.id.tv_pinluncp).performClick();
		waitUntil(() -> rows(list).getCount() == 1);
		View bad = rows(list).getView(0, null, list);
		assertEquals("太甜", ((TextView) bad.findViewById(R.id.tv_pinglunneirong)).getText().toString());

		page.findViewById(R.id.tv_pinlunst).performClick();
		waitUntil(() -> rows(list).getCount() == 1
				&& "好吃".equals(((TextView) rows(list).getView(0, null, list).findViewById(R.id.tv_pinglunneirong)).getText().toString()));
		// Tapping the picture strip opens the big viewer on the first of the two pictures, so it
		// reads 1/2.
		rows(list).getView(0, null, list).findViewById(R.id.layout_pingluntupian).performClick();
		Intent big = next();
		assertEquals(ViewPagerActivity.class.getName(), big.getComponent().getClassName());
		ViewPagerActivity pictures = Robolectric.buildActivity(ViewPagerActivity.class, big).setup().get();
		assertEquals("1/2", text(pictures, R.id.tv_bigimage_index));
	}

	@Test
	public void reviews_aNextPageThatCouldNotBeFetchedIsAskedForAgain() throws Exception {
		shop();
		// 16 reviews are one more than the 15 the first page holds, so exactly one is left for the
		// next page.
		for (int i = 1; i <= 16; i++) {
			review(101, "5", 5, "评价" + i, null);
		}
		GoodsDetailsFragmentActivity page = goodsPage("101");
		waitUntil(() -> "商品评价(16)".equals(text(page, R.id.tv_shangpinpinjia)));
		page.findViewById(R.id.tv_goodpinglun).performClick();
		waitUntil(() -> page.findViewById(R.id.lv_pinlunxinxi) != null
				&& rows((ListView) page.findViewById(R.id.lv_pinlunxinxi)).getCount() == 15);
		ListView list = page.findViewById(R.id.lv_pinlunxinxi);
		// The last adapter position is the footer that asks for more.
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);

		// offline: the network prompt opens
		offline(() -> {
			more.performClick();
			assertEquals(NetworkPromptActivity.class.getName(), next().getComponent().getClassName());
		});
		// When the server cannot be reached, the footer returns to its 查看更多 text, so the same page
		// can be asked for again.
		unreachable(() -> {
			more.performClick();
			waitUntil(() -> "查看更多|".equals(allTexts(more)));
		});

		// Once the server is reachable again, the same footer loads the 16th review.
		more.performClick();
		waitUntil(() -> rows(list).getCount() == 16);
	}

	@Test
	public void olderGoodsPage_countsTheReviews_andMoreListsThem() throws Exception {
		shop();
		// Two reviews for goods 101 make the older page show 商品评价(2) and the more screen list both
		// of them.
		review(101, "5", 4, "不错", null);
		review(101, "6", 3, "还行", null);
		DataDetailPage_Goods goods = searchedGoodsPage();
		waitUntil(() -> "商品评价(2)".equals(text(goods, R.id.tv_shangpinpinjia)));
		goods.findViewById(R.id.btn_gengduo).performClick();
		Intent more = next();
		assertEquals(SearchPingLunActivity.class.getName(), more.getComponent().getClassName());
		SearchPingLunActivity all = Robolectric.buildActivity(SearchPingLunActivity.class, more).setup().get();
		ListView list = all.findViewById(R.id.lv_pinlunxinxi);
		waitUntil(() -> rows(list).getCount() == 2);
	}

	@Test
	public void goodsWithoutReviews_sayThereAreNone() throws Exception {
		shop();
		DataDetailPage_Goods goods = searchedGoodsPage();
		// With no evaluation rows, the older page counts 0, and the newer page below hides its
		// list and shows relat_nodata instead.
		waitUntil(() -> "商品评价(0)".equals(text(goods, R.id.tv_shangpinpinjia)));

		GoodsDetailsFragmentActivity page = goodsPage("101");
		waitUntil(() -> "桂花糕".equals(text(page, R.id.tv_shangpin)));
		page.findViewById(R.id.tv_goodpinglun).performClick();
		waitUntil(() -> page.findViewById(R.id.lv_pinlunxinxi) != null
				&& page.findViewById(R.id.lv_pinlunxinxi).getVisibility() == View.GONE);
		// relat_nodata is looked up under the list's parent, the container that holds both views.
		View reviews = (View) page.findViewById(R.id.lv_pinlunxinxi).getParent();
		assertEquals(View.VISIBLE, reviews.findViewById(R.id.relat_nodata).getVisibility());
	}

	@Test
	public void morePictures_tapOpensThePictureBig() throws Exception {
		// Both small pictures are set up before the screen opens.
		png("s1.png");
		png("s2.png");
		Intent intent = new Intent(app, MoreImage.class);
		Bundle bundle = new Bundle();
		bundle.putString("FID", "101");
		bundle.putString("OP_ID", "9");
		// Two lists go under listSmallImgUrl: s1.png and s2.png first, then b1.png and b2.png. The
		// raw ArrayList cast lets the Object list pass as a parcelable list.
		ArrayList<Object> urls = new ArrayList<Object>();
		urls.add(new ArrayList<String>(Arrays.asList("s1.png", "s2.png")));
		urls.add(new ArrayList<String>(Arrays.asList("b1.png", "b2.png")));
		bundle.putParcelableArrayList("listSmallImgUrl", (ArrayList) urls);
		intent.putExtras(bundle);
		MoreImage more = Robolectric.buildActivity(MoreImage.class, intent).setup().get();
		GridView grid = more.findViewById(R.id.gridview);
		// Binding position 1 starts loading s2.png, and the click waits until BitmapCache holds
		// it.
		grid.getAdapter().getView(1, null, grid);
		waitUntil(() -> BitmapCache.getInstance().getBitmap("s2.png") != null);
		// Clicking the second cell opens the viewer on the second of two pictures, so it reads
		// 2/2.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent big = next();
		assertEquals(ViewPagerActivity.class.getName(), big.getComponent().getClassName());
		ViewPagerActivity pictures = Robolectric.buildActivity(ViewPagerActivity.class, big).setup().get();
		assertEquals("2/2", text(pictures, R.id.tv_bigimage_index));
		assertTrue(pictures.findViewById(R.id.vp_bigimage) != null);
	}
}
