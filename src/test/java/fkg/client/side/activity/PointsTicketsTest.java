/*
 * Drives the cash-ticket and moon-cake-ticket screens against rows put into the test server's
 * tables: each test inserts tickets, shops and goods through the helpers of PointsTestBase, builds
 * the screen with Robolectric and checks the lists, dialogs, started intents and activity results.
 * The moon-cake tests share one data set from moonCakes() and open the user's own ticket list
 * through myTickets(). One test sets a WeChat account in ShareSDK, and noAccount clears it after
 * every test so the next one starts without it.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.gs.DataBean.CashTicketBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** Cash tickets, moon-cake tickets. */
@RunWith(RobolectricTestRunner.class)
public class PointsTicketsTest extends PointsTestBase {

	@After
	public void noAccount() {
		ShareSDK.setAccount(Wechat.NAME, null, null);
	}

	/**
	 * Adds a cash_ticket row for a user and shop dept with its amount, code, expiry and used flag;
	 * the prize time is fixed, so a detail screen always shows 中奖日期:2024-05-01.
	 */
	private void ticket(String user, String dept, String money, String code, String until, String used) throws Exception {
		server.update("INSERT INTO cash_ticket (USER_ID, DEPT_ID, N_ZJJE, quanma, D_ZJSJ, D_GQSJ, N_PAST)"
				+ " VALUES (?, ?, ?, ?, '2024-05-01 10:00', ?, ?)", user, dept, money, code, until, used);
	}

	@Test
	public void cashTicketsListAndDetail() throws Exception {
		login("1001", "小王", "2001");
		shop("S1", "D1", "老街店", null);
		// Of these four only Q1 is expected in the list: Q2 expired in 2020, Q3 has the used flag
		// 1 and Q4 belongs to user 1002.
		ticket("1001", "D1", "50", "Q1", "2099-12-31 00:00", "0");
		ticket("1001", "D1", "20", "Q2", "2020-01-01 00:00", "0");
		ticket("1001", "D1", "30", "Q3", "2099-12-31 00:00", "1");
		ticket("1002", "D1", "40", "Q4", "2099-12-31 00:00", "0");
		CashTicketActivity a = Robolectric.buildActivity(CashTicketActivity.class).setup().get();
		ListView list = a.findViewById(R.id.cashticket_xlv);
		waitUntil(() -> count(list) == 1);
		View t = row(list, 0);
		assertEquals("券码:Q1", text(t, R.id.tv_cash));
		assertEquals("老街店", text(t, R.id.tv_cash1));
		assertEquals("有效日期:2099-12-31", text(t, R.id.tv_cash3));
		assertEquals("¥50", text(t, R.id.tv_cash4));
		// Position 1 is the first ticket: the list holds one row before the tickets, as the index
		// + 1 clicks further down also show.
		list.performItemClick(null, 1, 1);
		Intent open = next();
		assertEquals(CashTicketDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("D1", open.getStringExtra("SJDept_id"));

		CashTicketDetailActivity d = Robolectric.buildActivity(CashTicketDetailActivity.class, open).setup().get();
		waitUntil(() -> text(d, R.id.tv_quanma).equals("Q1"));
		assertEquals("老街店", text(d, R.id.tv_ticket));
		assertEquals("中奖日期:2024-05-01", text(d, R.id.tv_ticket1));
		assertEquals("50元", text(d, R.id.tv_jinge));
		// The cast holds only if the QR code view was given a BitmapDrawable; the bitmap must
		// exist.
		assertNotNull(((BitmapDrawable) ((ImageView) d.findViewById(R.id.iv_cashewm)).getDrawable()).getBitmap());
	}

	@Test
	public void cashTicketChosenForShopsOrNone() throws Exception {
		login("1001", "小王", "2001");
		shop("S1", "D1", "老街店", null);
		shop("S2", "D2", "新区店", null);
		shop("S3", "D3", "河西店", null);
		// A null expiry does not keep a ticket out: Q3 is still chosen below.
		ticket("1001", "D1", "50", "Q1", null, "0");
		ticket("1001", "D3", "10", "Q3", null, "0");
		// With MoreDept_id set, only tickets of the listed depts appear (Q3 of D3, not Q1 of D1),
		// and a click hands the ticket back instead of opening details.
		CashTicketActivity a = Robolectric.buildActivity(CashTicketActivity.class,
				new Intent().putExtra("MoreDept_id", "D2,D3")).setup().get();
		ListView list = a.findViewById(R.id.cashticket_xlv);
		waitUntil(() -> count(list) == 1);
		list.performItemClick(null, 1, 1);
		// Result code 10066 carries the chosen CashTicketBean under CashBean, and no other screen
		// is started.
		assertEquals(10066, shadowOf(a).getResultCode());
		assertEquals("Q3", ((CashTicketBean) shadowOf(a).getResultIntent().getSerializableExtra("CashBean")).getQuanma());
		assertNull(next());

		CashTicketActivity none = Robolectric.buildActivity(CashTicketActivity.class,
				new Intent().putExtra("MoreDept_id", "D2")).setup().get();
		// A dept list with no matching ticket shows the no-data view and hides the list.
		waitUntil(() -> none.findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.cashticket_xlv).getVisibility());
	}

	/** Moon-cake tickets bought by dept 2001: three of goods m1 (the merchant took the order), one of m2 not yet. */
	private String[] moonCakes() throws Exception {
		login("1001", "小王", "2001");
		user("1002", "小李");
		shop("S1", "D1", "月饼坊", null);
		String m1 = goods("S1", "五仁月饼", "88", "m1.png###");
		String m2 = goods("S1", "莲蓉月饼", "98", "m2.png###");
		// N_SPID gets the goods ids as Integers; three O1 rows with status 9 and one O2 row with
		// status 4 make the four bought tickets.
		server.update("INSERT INTO mooncake_ticket (N_DINGDANID, user_id, dept_id, N_SPID, N_DDZTID) VALUES"
				+ " ('O1', '1001', '2001', ?, '9'), ('O1', '1001', '2001', ?, '9'), ('O1', '1001', '2001', ?, '9'),"
				+ " ('O2', '1001', '2001', ?, '4')", Integer.valueOf(m1), Integer.valueOf(m1), Integer.valueOf(m1),
				Integer.valueOf(m2));
		// one a friend bought and 1001 claimed
		server.update("INSERT INTO mooncake_ticket (N_DINGDANID, user_id, dept_id, N_SPID, N_DDZTID, N_LQZTID, receiver_id,"
				+ " receiver_dept_id, V_SHR) VALUES ('O3', '1002', '2002', ?, '9', '2', '1001', '2001', '小王')", Integer.valueOf(m2));
		// The ids come back as the strings goods() answers, so callers wrap them with
		// Integer.valueOf before binding.
		return new String[] { m1, m2 };
	}

	private MoonCakeRollActivity myTickets() {
		return Robolectric.buildActivity(MoonCakeRollActivity.class, new Intent().putExtra("myself", "1")).setup().get();
	}

	@Test
	public void moonCakeTicketsGivenInBatch() throws Exception {
		String[] m = moonCakes();
		MoonCakeRollActivity a = myTickets();
		ListView list = a.findViewById(R.id.mooncakerool_xlv);
		waitUntil(() -> count(list) == 4);
		assertEquals(View.VISIBLE, a.findViewById(R.id.linear_mooncake).getVisibility());
		assertEquals("购买券(4)", text(a, R.id.tv_goumaiquan));
		assertEquals("收到券(1)", text(a, R.id.tv_lingququan));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_plff).getVisibility());

		a.findViewById(R.id.tv_plff).performClick();
		Dialog give = ShadowDialog.getLatestDialog();
		GridView goods = give.findViewById(R.id.gv_plff);
		assertEquals(1, goods.getAdapter().getCount());
		View line = goods.getAdapter().getView(0, null, goods);
		assertEquals("五仁月饼", text(line, R.id.tv_spname));
		((EditText) line.findViewById(R.id.et_spsl)).setText("5");
		// Five is cut to 3, the number of taken tickets of 五仁月饼; 莲蓉月饼 is absent from the grid as
		// its order is not taken.
		assertEquals("3", text(line, R.id.et_spsl));
		give.findViewById(R.id.pay_yes).performClick();
		assertEquals("收货人不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) line.findViewById(R.id.et_spsl)).setText("2");
		((EditText) give.findViewById(R.id.et_shr)).setText("张三");
		((EditText) give.findViewById(R.id.et_lxfs)).setText("13800000000");
		((EditText) give.findViewById(R.id.et_shdz)).setText("河西路2号");
		give.findViewById(R.id.pay_yes).performClick();
		// Three rows: giving two of the three m1 tickets leaves one m1 row and the m2 row, plus
		// one row for the batch.
		waitUntil(() -> count(list) == 3);
		assertEquals(2, rowsOf("mooncake_ticket WHERE n_bs IS NOT NULL AND V_SHR = '张三' AND N_SPID = ?", Integer.valueOf(m[0])));
		int batch = -1;
		for (int i = 0; i < 3; i++) {
			// The batch row's place among the three is not fixed, so it is found by its title.
			if (text(row(list, i), R.id.tv_spm).equals("批量分发月饼券")) {
				batch = i;
			}
		}
		assertEquals("数量:2", text(row(list, batch), R.id.tv_spm1));
		assertEquals("状态:送给好友张三", text(row(list, batch), R.id.tv_spm3));

		list.performItemClick(null, batch + 1, batch + 1);
		Intent open = next();
		assertEquals(MoonCakeRollPlActivity.class.getName(), open.getComponent().getClassName());
		MoonCakeRollPlActivity pl = Robolectric.buildActivity(MoonCakeRollPlActivity.class, open).setup().get();
		ListView plList = pl.findViewById(R.id.mooncakerool_xlv);
		waitUntil(() -> count(plList) == 1);
		assertEquals("五仁月饼", text(row(plList, 0), R.id.tv_spm));
		assertEquals("数量:2", text(row(plList, 0), R.id.tv_spm1));
		assertEquals("电话:13800000000", text(row(plList, 0), R.id.tv_dh));

		a.findViewById(R.id.tv_lingququan).performClick();
		waitUntil(() -> count(list) == 1);
		// The 收到券 tab lists only the ticket claimed from 小李's order O3.
		assertEquals("好友小李赠送", text(row(list, 0), R.id.tv_spm3));
	}

	@Test
	public void moonCakeShareNeedsAuthorisationAndATakenOrder() throws Exception {
		moonCakes();
		MoonCakeRollActivity a = myTickets();
		ListView list = a.findViewById(R.id.mooncakerool_xlv);
		waitUntil(() -> count(list) == 4);
		int waiting = -1, ready = -1;
		for (int i = 0; i < 4; i++) {
			// The O2 ticket, status 4, is the only one shown as 待确认; ready ends as the last of the
			// other three.
			if (text(row(list, i), R.id.tv_spm3).equals("状态:待确认")) {
				waiting = i;
			} else {
				ready = i;
			}
		}
		list.performItemClick(null, waiting + 1, waiting + 1);
		assertEquals("商家还未接单,请您等待接单后才可以分享", ShadowToast.getTextOfLatestToast());

		// The ticket id is read before any click so the database checks below target that same
		// ticket.
		String id = ((com.gs.DataBean.MoonCakeRollBean) rows(list).getItem(ready)).getN_ticketid();
		list.performItemClick(null, ready + 1, ready + 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).performClick();
		waitUntil(() -> {
			try {
				// The cast matches the id string against the numeric column; the checked exception
				// is rethrown because the lambda cannot throw it.
				return rowsOf("mooncake_ticket WHERE CAST(N_TICKETID AS VARCHAR) = ? AND V_REMARK = '0'", id) == 1;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Without a WeChat account the confirm stores V_REMARK '0' and the row shows 蓄势待发.
		assertEquals("状态:蓄势待发", text(row(list, ready), R.id.tv_spm3));

		ShareSDK.setAccount(Wechat.NAME, "wx-1001", null);
		// ready is assigned in the loop, so the lambda needs this final copy.
		final int r = ready;
		list.performItemClick(null, ready + 1, ready + 1);
		// Once an account is set, the same confirm shares the ticket: V_REMARK becomes '1' and the
		// row reads 已分享.
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).performClick();
		waitUntil(() -> text(row(list, r), R.id.tv_spm3).equals("状态:已分享"));
		assertEquals(1, rowsOf("mooncake_ticket WHERE CAST(N_TICKETID AS VARCHAR) = ? AND V_REMARK = '1'", id));
	}
}
