/*
 * Tests the distribution, share-bounty, invitation, reward and referral screens under Robolectric,
 * seeding orders, earnings and related rows through the server and checking the totals and counts
 * each screen derives. Every earning row points at an order made by order(), so pieces, sales and
 * buyer counts come from the orders while commissions and balances come from the earnings. Clicks
 * are checked through the intents next() returns, and logging in as a user with no data gives the
 * empty cases.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Distribution, share bounties, invitations and rewards, references. */
@RunWith(RobolectricTestRunner.class)
public class PointsSharingTest extends PointsTestBase {

	/** A paid order of buyer at shop dept with pieces goods; answers its id. */
	private String order(String buyer, String dept, String payment, int pieces, String status) throws Exception {
		// FINAL TABLE around the INSERT returns the generated order_id in the same statement;
		// payment fills both total and payment.
		String id = String.valueOf(server.query("SELECT order_id FROM FINAL TABLE (INSERT INTO user_order (user_id, dept_id,"
				+ " total, payment, status) VALUES (?, ?, ?, ?, ?))", buyer, dept, payment, payment, status).get(0).get("order_id"));
		// One goods line whose quantity is pieces, which is what the screens count as 件.
		server.update("INSERT INTO order_goods (order_id, n_spid, n_shul, n_price) VALUES (?, '1', ?, '1')",
				Integer.valueOf(id), String.valueOf(pieces));
		return id;
	}

	/** The shop's commission to user on an order: level ("0" share), amount, status ("1" withdrawable). */
	private void earning(String user, String order, String level, String money, String status) throws Exception {
		// Each call writes one commission row tied to order, so an order is credited once per
		// call.
		server.update("INSERT INTO earning (user_id, recordType, V_RJMC, N_FX, status, order_id, retail_level)"
				+ " VALUES (?, '1', '分销佣金', ?, ?, ?, ?)", user, money, status, order, level);
	}

	@Test
	public void distributionShowsSalesCommissionAndBalance() throws Exception {
		login("1001", "小王", "2001");
		user("1002", "小李");
		// Three orders: level 1 (100.00, 2 pieces, 10.00), level 2 (50.00, 1 piece, 3.00) and a
		// not yet withdrawable share (30.00, 3 pieces, 1.50).
		earning("1001", order("1002", "D1", "100.00", 2, "6"), "1", "10.00", "1");
		earning("1001", order("1003", "D1", "50.00", 1, "6"), "2", "3.00", "1");
		earning("1001", order("1004", "D1", "30.00", 3, "2"), "0", "1.50", "0");
		// The 5 withdrawn and the 2 moved to the wallet come off the withdrawable 10 + 3 = 13,
		// leaving 6.00.
		server.update("INSERT INTO withdrawal (user_id, source, channel, AMOUNT, status) VALUES ('1001', 'earning', '11', 5, '3')");
		server.update("INSERT INTO wallet_record (user_id, trade_type, money) VALUES ('1001', '22', 2)");
		MyDistributionActivity a = Robolectric.buildActivity(MyDistributionActivity.class,
				new Intent().putExtra("head_url", "default")).setup().get();
		waitUntil(() -> text(a, R.id.tv_shangjinyue).equals("赏金余额6.00元"));
		assertEquals("累积提现5.00元,转入余额2.00元", text(a, R.id.tv_tixianzhuanru));
		// Totals over all three orders: 2 + 1 + 3 = 6 pieces, 180.00 in sales, 10 + 3 + 1.50 =
		// 14.50 commission, 3 buyers.
		assertEquals("6件", text(a, R.id.tv_xiaoshougeshu));
		assertEquals("¥ 180.00元", text(a, R.id.tv_xiaoshoue));
		assertEquals("¥ 14.50元", text(a, R.id.tv_shangjin));
		assertEquals("3人", text(a, R.id.tv_fenxiaorenshu));
		assertEquals("6件", text(a, R.id.tv_xiaoshougeshu_today));
		// The share figures count only the level-0 earning: 3 pieces, 1.50.
		assertEquals("3件", text(a, R.id.tv_xiaoshougeshu_fx));
		assertEquals("¥ 1.50元", text(a, R.id.tv_shangjin_fx));
		// Level 1 is 2 pieces, 1 buyer and 100.00; tv_shangjin2 shows the level-2 commission of
		// 3.00, and tv_fenxiaorenshu3 counts nobody.
		assertEquals("2件", text(a, R.id.tv_xiaoshougeshu1));
		assertEquals("1人", text(a, R.id.tv_fenxiaorenshu1));
		assertEquals("¥ 100.00元", text(a, R.id.tv_xiaoshoue1));
		assertEquals("¥ 3.00元", text(a, R.id.tv_shangjin2));
		assertEquals("0人", text(a, R.id.tv_fenxiaorenshu3));

		a.findViewById(R.id.dis_tixian).performClick();
		Intent out = next();
		assertEquals(TiXian.class.getName(), out.getComponent().getClassName());
		// The withdraw screen gets the 6.00 balance as a float extra.
		assertEquals(6f, out.getFloatExtra("YuE", 0), 0.001);
		a.findViewById(R.id.dis_zhuanchu).performClick();
		assertEquals(TurnToBalanceActivity.class.getName(), next().getComponent().getClassName());
		a.findViewById(R.id.fenxiaoshangjin).performClick();
		assertEquals(SharebountyActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void noBountyLeftRefusesWithdrawal() throws Exception {
		login("1001", "小王", "2001");
		// The 4.00 earned has all been moved to the wallet, so 4 − 4 = 0 remains.
		earning("1001", order("1002", "D1", "40.00", 1, "6"), "1", "4.00", "1");
		server.update("INSERT INTO wallet_record (user_id, trade_type, money) VALUES ('1001', '22', 4)");
		MyDistributionActivity a = Robolectric.buildActivity(MyDistributionActivity.class).setup().get();
		waitUntil(() -> text(a, R.id.tv_tixianzhuanru).equals("累积提现0.00元,转入余额4.00元"));
		assertEquals("赏金余额0.00元", text(a, R.id.tv_shangjinyue));
		a.findViewById(R.id.dis_tixian).performClick();
		assertEquals("抱歉，您还没有赏金余额哦，快去分销商品吧", ShadowToast.getTextOfLatestToast());
		// With a zero balance the transfer button starts nothing either.
		a.findViewById(R.id.dis_zhuanchu).performClick();
		assertNull(next());
	}

	@Test
	public void shareBountiesGotAndOnTheWay() throws Exception {
		login("1001", "小王", "2001");
		user("1002", "小李");
		// Eleven settled share bounties of 1.00 each, one open order (status 2) with 3.00 pending,
		// and an 8.00 level-1 commission left out of the share totals.
		for (int i = 0; i < 11; i++) {
			earning("1001", order("1002", "D1", "20.00", 1, "6"), "0", "1.00", "1");
		}
		String coming = order("1002", "D1", "60.00", 1, "2");
		earning("1001", coming, "0", "3.00", "0");
		earning("1001", order("1002", "D1", "80.00", 1, "6"), "1", "8.00", "1");
		SharebountyActivity a = Robolectric.buildActivity(SharebountyActivity.class).setup().get();
		ListView list = a.findViewById(R.id.sharebounty_xlv);
		// The first page holds 10 of the 11 settled bounties; onLoadMore() brings the last one.
		waitUntil(() -> count(list) == 10);
		assertEquals("共11.00元", text(a, R.id.yihuodeshangjin_money));
		assertEquals("11份赏金", text(a, R.id.tv_gongshangjin));
		assertEquals("1份", text(a, R.id.tv_fenshu));
		assertEquals("小李已完成订单，你的赏金已存入余额", text(row(list, 0), R.id.tr_username));
		assertEquals("1.00元", text(row(list, 0), R.id.tr_money));
		a.onLoadMore();
		waitUntil(() -> count(list) == 11);
		// Position 1 opens the first row's order detail, whose ddid must be set.
		list.performItemClick(null, 1, 1);
		Intent open = next();
		assertEquals(DingDanXingQing.class.getName(), open.getComponent().getClassName());
		assertNotNull(open.getStringExtra("ddid"));

		// The on-the-way tab lists the single pending bounty by buyer name; its rows open nothing.
		a.findViewById(R.id.linear_shangjinzailushang).performClick();
		waitUntil(() -> count(list) == 1);
		assertEquals("1份赏金在路上", text(a, R.id.tv_gongshangjin));
		assertEquals("小李", text(row(list, 0), R.id.tr_shijian));
		list.performItemClick(null, 1, 1);
		assertNull(next());

		// User 1009 has no earnings, so the list is empty and the total reads 0.00.
		login("1009", "小赵", "2009");
		SharebountyActivity none = Robolectric.buildActivity(SharebountyActivity.class).setup().get();
		waitUntil(() -> none.findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);
		assertEquals("共0.00元", text(none, R.id.yihuodeshangjin_money));
	}

	@Test
	public void invitationListsRewardsAndTheManagerApplication() throws Exception {
		login("1001", "小王", "2001");
		user("1002", "小李");
		user("1003", "小张");
		shop("S1", "D1", "老街店", "1002");
		// 1001 invited 1002 and 1003, but only 老街店, created with 1002, gives a reward row.
		server.update("INSERT INTO user_invite (user_id, invitee_id) VALUES ('1001', '1002'), ('1001', '1003')");
		// Sales of 100.00 (status 6) and 50.00 (status 2) make 150.00, while the 70.00 order at
		// status 1 is left out; the reward 3.00 is 2% of 150.00, as 0.50 is of 25.00 in the next
		// test.
		order("1005", "D1", "100.00", 1, "6");
		order("1006", "D1", "50.00", 1, "2");
		order("1007", "D1", "70.00", 1, "1");
		ActivityController<ShareInvitationActivity> c = Robolectric.buildActivity(ShareInvitationActivity.class,
				new Intent().putExtra("user_name", "小王").putExtra("head_url", "default")).setup();
		ShareInvitationActivity a = c.get();
		assertEquals("小王", text(a, R.id.my_name_share));
		ListView list = a.findViewById(R.id.lv_shanghujl);
		waitUntil(() -> count(list) == 1);
		assertEquals("老街店", text(row(list, 0), R.id.rewards_sj1));
		assertEquals("150.00元", text(row(list, 0), R.id.rewards_sj2));
		assertEquals("3.00元", text(row(list, 0), R.id.rewards_sj3));

		// With no application on file, the 商户管家 entry starts TableAdd for form OP_ID 188.
		a.findViewById(R.id.tv_ljfx).performClick();
		a.findViewById(R.id.tv_shgj).performClick();
		Intent apply = next();
		assertEquals(TableAdd.class.getName(), apply.getComponent().getClassName());
		assertEquals("188", apply.getStringExtra("OP_ID"));

		// the application, refused by the platform
		server.update("INSERT INTO form_record (FID, OP_ID, TABLENAME, USER_ID) VALUES (7, 188, 'INI_APPLY_BUSINESSMANAGER', '1001')");
		// N_SQZTID 4 with V_SHSBYY gives the refused status and its reason.
		server.update("INSERT INTO form_value (FID, ENAME, VAL) VALUES (7, 'N_SQZTID', '4'), (7, 'V_SHSBYY', '资料不全')");
		// Pausing and resuming reloads the application status.
		c.pause().resume();
		waitUntil(() -> text(a, R.id.tv_shgjshzt).equals("您的商户管家信息未通过审核,原因:资料不全"));
		// Once an application exists, the entry opens its detail by FID instead of the blank form.
		a.findViewById(R.id.tv_shgj).performClick();
		Intent detail = next();
		assertEquals(DataDetailPage.class.getName(), detail.getComponent().getClassName());
		assertEquals("7", detail.getStringExtra("FID"));

		a.findViewById(R.id.shareinvitaton_back).performClick();
		a.findViewById(R.id.tv_wdrwm).performClick();
		Intent qr = next();
		assertEquals(InviteFriendActivity.class.getName(), qr.getComponent().getClassName());
		assertEquals("小王", qr.getStringExtra("user_name"));
	}

	@Test
	public void inviteFriendQrRewardsAndRules() throws Exception {
		login("1001", "小王", "2001");
		shop("S1", "D1", "老街店", "1002");
		server.update("INSERT INTO user_invite (user_id, invitee_id) VALUES ('1001', '1002')");
		order("1005", "D1", "25.00", 1, "6");
		InviteFriendActivity a = Robolectric.buildActivity(InviteFriendActivity.class,
				new Intent().putExtra("user_name", "小王").putExtra("head_url", "default")).setup().get();
		assertEquals("小王", text(a, R.id.my_name_share));
		// The QR view must hold a bitmap.
		assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_invire)).getDrawable()).getBitmap());
		a.findViewById(R.id.tv_huodonggiuzhe).performClick();
		ActionRulesActivity rules = Robolectric.buildActivity(ActionRulesActivity.class, next()).setup().get();
		assertEquals("您可以分享自己专属的二维码给好友,好友扫码即可注册并入驻o2o商圈开店,店铺有成功交易后,您会得到一定的回报奖励。",
				text(rules, R.id.rewards_input));
		a.findViewById(R.id.tv_wodejiangli).performClick();
		MyRewardsActivity rewards = Robolectric.buildActivity(MyRewardsActivity.class, next()).setup().get();
		ListView list = rewards.findViewById(R.id.rewards_xlv);
		waitUntil(() -> count(list) == 1);
		assertEquals("0.50元", text(row(list, 0), R.id.rewards_sj3));

		login("1009", "小赵", "2009");
		MyRewardsActivity none = Robolectric.buildActivity(MyRewardsActivity.class).setup().get();
		waitUntil(() -> none.findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void referencesInTwoGroups() throws Exception {
		login("1001", "小王", "2001");
		user("1005", "老刘");
		user("1006", "小周");
		// 1005 referred 1001 and is listed by name in group 0; below, 1001 referred 1006, hired
		// ten days ago for 200, in group 1.
		server.update("INSERT INTO job_referral (referrer_id, user_id, v_recruit_theme, v_phase, n_je) VALUES"
				+ " ('1005', '1001', '厨师', '面试中', NULL)");
		server.update("INSERT INTO job_referral (referrer_id, user_id, v_recruit_theme, v_phase, d_rzsj, n_je) VALUES"
				+ " ('1001', '1006', '店员', '已入职', DATEADD('DAY', -10, CURRENT_DATE), '200')");
		MyReferencesActivity a = Robolectric.buildActivity(MyReferencesActivity.class).setup().get();
		ExpandableListView list = a.findViewById(R.id.references_elv);
		waitUntil(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		assertEquals(2, ad.getGroupCount());
		View mine = ad.getChildView(0, 0, false, null, list);
		assertEquals("老刘", text(mine, R.id.ref_child_tv));
		assertEquals("厨师", text(mine, R.id.ref_child_tv1));
		assertEquals("面试中", text(mine, R.id.ref_child_tv2));
		View theirs = ad.getChildView(1, 0, false, null, list);
		assertEquals("小周", text(theirs, R.id.ref_child_tv));
		// The hire date is ten days before today, so 入职10天 holds on whatever day the test runs.
		assertEquals("入职10天", text(theirs, R.id.ref_child_tv1));
		assertEquals("200", text(theirs, R.id.ref_child_tv2));

		// only people the user recommended: one group, the second title
		com.gs.util.UtilTool.storeUser(app, "USER_ID", "1005");
		MyReferencesActivity other = Robolectric.buildActivity(MyReferencesActivity.class).setup().get();
		ExpandableListView list2 = other.findViewById(R.id.references_elv);
		waitUntil(() -> list2.getExpandableListAdapter() != null);
		assertEquals(1, list2.getExpandableListAdapter().getGroupCount());
		assertEquals("我推荐的用户", text(list2.getExpandableListAdapter().getGroupView(0, true, null, list2), R.id.ref_parent_tv));
	}
}
