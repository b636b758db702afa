/*
 * Walks the goods page through its actions under Robolectric: showing the goods, the cart and
 * collecting, sharing, the specification popup leading to payment, the delivery region picker,
 * shop chat, vouchers, and the refusals for no login, own shop, no stock and goods gone. shop()
 * seeds the shop and goods, and goodsPage opens the page for a goods id. shows() then waits for
 * the goods name, since the actions act on the loaded goods. Results are checked both on screen
 * and in the server's tables.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.DataBean.SJSPBean;
import com.gs.util.UtilTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The goods page (specification and quantity, cart, buying, collecting, delivery
 * region, chat with the shop, vouchers).
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest extends GoodsTestBase {

	/** Waits until the goods page shows the goods. */
	private static void shows(GoodsDetailsFragmentActivity page, String name) {
		// Polls the title field instead of waiting a fixed time, because the page fills it after
		// an asynchronous load.
		waitUntil(() -> name.equals(text(page, R.id.tv_shangpin)));
	}

	@Test
	public void goodsPage_showsTheGoods_addsToCartAndCollects() throws Exception {
		shop();
		login();
		GoodsDetailsFragmentActivity page = goodsPage("101");
		shows(page, "桂花糕");
		assertEquals("¥25.00", text(page, R.id.tv_xianjia));
		assertEquals("好味店", text(page, R.id.tv_xq_dpname));

		// As in the no-stock test, the first cart tap only opens the choice. add_img_num raises
		// the quantity to 2, and the second tap puts the goods in the cart. The shop_car row
		// records quantity 2 and the seller dept d1.
		page.findViewById(R.id.btn_gouwuche).performClick();
		page.findViewById(R.id.add_img_num).performClick();
		page.findViewById(R.id.btn_gouwuche).performClick();
		waitUntil(() -> "2".equals(text(page, R.id.tv_gouwucheCount)));
		List<Map<String, Object>> car = server.query("SELECT n_shul, dept_id FROM shop_car WHERE user_id = '7' AND n_spid = 101");
		assertEquals("2", car.get(0).get("n_shul"));
		assertEquals("d1", car.get(0).get("dept_id"));

		// This tap collects the goods: the label turns to collected, and a collection row of type
		// 9 for goods 101 is stored.
		page.findViewById(R.id.btn_kefu).performClick();
		waitUntil(() -> "已收藏".equals(text(page, R.id.tv_guanzhu)));
		assertEquals(1, server.query("SELECT id FROM collection WHERE user_id = '7' AND type = '9' AND target_id = '101'").size());
	}

	@Test
	public void share_fetchesTheGoodsPictureAndSavesIt() throws Exception {
		shop();
		// png() places the goods picture on the server, so the share can download it. It is saved
		// under strImgPath, named after the last part of its URL.
		png("g101.png");
		GoodsDetailsFragmentActivity page = goodsPage("101");
		shows(page, "桂花糕");
		page.findViewById(R.id.linear_share).performClick();
		File saved = new File(GoodsDetailsFragmentActivity.strImgPath, "ImageHTTPClient?picname=g101.png");
		waitUntil(saved::exists);
	}

	@Test
	public void specification_buyNowOpensPaymentWithTheChosenSpecAndCount() throws Exception {
		shop();
		// Goods 101 and 102 share common_id 101, so the popup offers both specifications. The
		// second chip is 102, priced 40 with stock 3.
		server.runSql("UPDATE caidan SET common_id = 101, goods_spec = '小份' WHERE n_caidanid = 101;"
				+ "INSERT INTO caidan (n_caidanid, shop_fid, V_CAIMING, N_CAIJIA, N_KCL, common_id, goods_spec)"
				+ " VALUES (102, 'd1', '桂花糕', '40', 3, 101, '大份');");
		login();
		GoodsDetailsFragmentActivity page = goodsPage("101");
		shows(page, "桂花糕");

		page.findViewById(R.id.btn_buy).performClick();
		View spec = shadowOf(app).getLatestPopupWindow().getContentView();
		ViewGroup chips = spec.findViewById(R.id.flowlayout_xuanze);
		assertEquals("大份", ((TextView) chips.getChildAt(1)).getText().toString());
		chips.getChildAt(1).performClick();
		assertEquals("¥40.00", ((TextView) spec.findViewById(R.id.tv_spjiage)).getText().toString());
		// One tap on plus makes the count 2, so payment shows 2 × 40 = ¥80.00. shopdata maps the
		// seller dept to the chosen goods.
		spec.findViewById(R.id.add_img_num2).performClick();
		spec.findViewById(R.id.tv_textcontext).performClick();

		Intent pay = next();
		assertEquals(FKG_Payment.class.getName(), pay.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Map<String, List<SJSPBean>> goods = (Map<String, List<SJSPBean>>) pay.getSerializableExtra("shopdata");
		assertEquals("102", goods.get("d1").get(0).getId());
		assertEquals(2, goods.get("d1").get(0).getNum());
		FKG_Payment payment = Robolectric.buildActivity(FKG_Payment.class, pay).setup().get();
		assertEquals("¥80.00", text(payment, R.id.tv_pay_spjine));
	}

	@Test
	public void shippingRegion_tellsWhetherTheGoodsIsDeliveredThere() throws Exception {
		shop();
		server.runSql("INSERT INTO goods_area (common_id, shi_id) VALUES (101, '13020000');");
		login();
		GoodsDetailsFragmentActivity page = goodsPage("101");
		waitUntil(() -> page.findViewById(R.id.linear_yunsongquyu) != null);
		page.findViewById(R.id.linear_yunsongquyu).performClick();
		Intent pick = next();
		assertEquals(ShengShiXianYunFeiActivity.class.getName(), pick.getComponent().getClassName());

		ShengShiXianYunFeiActivity regions = Robolectric.buildActivity(ShengShiXianYunFeiActivity.class, pick).setup().get();
		ListView list = regions.findViewById(R.id.lv_sheng);
		pick(list, "河北省");
		pick(list, "石家庄市");
		// The picker ends with result code 321, which the page's result handler receives below.
		assertEquals(321, shadowOf(regions).getResultCode());
		// another goods page opened meanwhile keeps its own views
		shows(goodsPage("101"), "桂花糕");

		// The first page gets the picker's result by hand. It reports no stock for the chosen city
		// and shows the province and city it was given.
		shadowOf(page).receiveResult(pick, 321, shadowOf(regions).getResultIntent());
		waitUntil(() -> "无货".equals(text(page, R.id.tv_youhuoall)));
		assertEquals("河北省  石家庄市", text(page, R.id.tv_yunsongdizhi));
	}

	@Test
	public void chatWithTheShop_opensTheConversationOfTheShop() throws Exception {
		shop();
		GoodsDetailsFragmentActivity page = goodsPage("101");
		shows(page, "桂花糕");
		page.findViewById(R.id.linear_lianxishangjia).performClick();
		Intent chat = next();
		assertEquals(MyChatActivity.class.getName(), chat.getComponent().getClassName());
		// The conversation id is built from the seller dept d1.
		assertEquals("fk_d1_9999", chat.getStringExtra("settingid"));
	}

	@Test
	public void voucher_isTakenOnce_andATakenOneIsRefused() throws Exception {
		shop();
		server.runSql("INSERT INTO voucher_template (templateid, dept_id, price, limit_amount, end_time)"
				+ " VALUES (1, 'd1', '10', '100', '2030-01-01'), (2, 'd1', '20', '200', '2030-01-01')");
		login();
		GoodsDetailsFragmentActivity page = goodsPage("101");
		// The seller's two templates show as one comma-joined label, in template order.
		waitUntil(() -> "¥10代金券,¥20代金券".equals(text(page, R.id.tv_daijinquan)));
		page.findViewById(R.id.linear_daijinquan).performClick();
		ListView vouchers = shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_daijinquan);
		// Taking the first voucher stores one user_voucher row and relabels its button.
		vouchers.getAdapter().getView(0, null, vouchers).findViewById(R.id.daijinquan_lingqu).performClick();
		waitUntil(() -> "领取成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已领取", ((TextView) vouchers.getAdapter().getView(0, null, vouchers).findViewById(R.id.daijinquan_lingqu)).getText());
		assertEquals(1, server.query("SELECT templateid FROM user_voucher WHERE user_id = '7'").size());

		// taken meanwhile on another phone
		server.runSql("INSERT INTO user_voucher (user_id, templateid) VALUES ('7', 2)");
		// The page still offers the second template, but the server already holds it for user 7
		// and refuses with a dialog.
		vouchers.getAdapter().getView(1, null, vouchers).findViewById(R.id.daijinquan_lingqu).performClick();
		waitUntil(() -> "您已领取过该代金券".equals(dialogText()));
	}

	@Test
	public void buying_needsALogin_anotherSellersGoods_andStock() throws Exception {
		shop();
		server.runSql("INSERT INTO caidan (n_caidanid, shop_fid, V_CAIMING, N_CAIJIA, N_KCL) VALUES (103, 'd1', '月饼', '8', 0)");
		GoodsDetailsFragmentActivity page = goodsPage("101");
		shows(page, "桂花糕");
		page.findViewById(R.id.btn_gouwuche).performClick();
		// Without a stored USER_ID, the cart tap asks for a login, and the dialog's yes opens
		// Login.
		assertEquals("您还没有登录，请先登录!", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).performClick();
		assertEquals(Login.class.getName(), next().getComponent().getClassName());

		// With USER_ID 9 the page treats the goods as from the user's own shop. Buying is refused
		// with a toast and nothing is started.
		UtilTool.storeUser(app, "USER_ID", "9");
		GoodsDetailsFragmentActivity own = goodsPage("101");
		shows(own, "桂花糕");
		own.findViewById(R.id.btn_buy).performClick();
		assertEquals("不能购买自己商店的商品！", ShadowToast.getTextOfLatestToast());
		assertNull(next());

		login();
		GoodsDetailsFragmentActivity none = goodsPage("103");
		shows(none, "月饼");
		// twice: the second tap would put the goods in the cart
		none.findViewById(R.id.btn_gouwuche).performClick();
		none.findViewById(R.id.btn_gouwuche).performClick();
		assertEquals("库存量不足！", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> true);
		// Goods 103 has stock 0, so neither tap may leave a cart row.
		assertTrue(server.query("SELECT n_spid FROM shop_car").isEmpty());
	}

	@Test
	public void goodsNoLongerOnSale_isSaidAndThePageCloses() throws Exception {
		shop();
		GoodsDetailsFragmentActivity page = goodsPage("999");
		// Goods 999 does not exist. The dialog's yes closes the page.
		waitUntil(() -> "该商品不存在或已下架".equals(dialogText()));
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).performClick();
		assertTrue(page.isFinishing());
	}
}
