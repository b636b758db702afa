package fkg.client.side.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gs.util.UtilTool;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Rows the cart tests put in (as an admin would) and small view helpers. */
public abstract class CartTestBase extends ShopTestBase {

	/** What Login stores of a user. */
	protected void login(String userId, String deptId) {
		UtilTool.storeUser(app, "USER_ID", userId);
		UtilTool.storeUser(app, "DEPT_ID", deptId);
		UtilTool.storeUser(app, "USER_NAME", "u" + userId);
		UtilTool.storeUser(app, "N_ROLEID", "3");
	}

	/** A shop with freight scf below mjyf spent (mjyf "0": always). */
	protected void shop(String fid, String dept, String name, String scf, String mjyf) throws Exception {
		server.update("INSERT INTO shop (FID, OP_ID, FNAME, FNAME1, data_deptId, zfzt_value, sjdh_value, scf_value,"
				+ " mjyf_value, qsjg_value, N_ZCFS, n_mainid, isHaveVip, N_DATETYPE) VALUES (?, '9', ?, ?, ?, '1',"
				+ " '0851-1234567', ?, ?, '0', '1', '1', 'false', '1')",
				fid, "名称:" + name + "#", "地址:" + name + "路1号#", dept, scf, mjyf);
	}

	protected String goods(String shopFid, String name, String price, int stock) throws Exception {
		return String.valueOf(server.query("SELECT n_caidanid FROM FINAL TABLE (INSERT INTO caidan (shop_fid, V_CAIMING,"
				+ " N_CAIJIA, N_KCL) VALUES (?, ?, ?, ?))", shopFid, name, price, stock).get(0).get("n_caidanid"));
	}

	protected void inCart(String user, String goodsId, String dept, String quantity) throws Exception {
		server.update("INSERT INTO shop_car (user_id, n_spid, dept_id, n_shul) VALUES (?, ?, ?, ?)",
				user, Integer.valueOf(goodsId), dept, quantity);
	}

	protected String address(String user, String dept, String name, String city, boolean isDefault) throws Exception {
		return String.valueOf(server.query("SELECT n_shid FROM FINAL TABLE (INSERT INTO user_address (user_id, dept_id,"
				+ " v_shr, n_sjhm, shengid, shiid, xianid, v_xxdz, n_default) VALUES (?, ?, ?, '13812345678', '52000000', ?,"
				+ " '52010200', '中华路8号', ?))", user, dept, name, city, isDefault ? "1" : "0").get(0).get("n_shid"));
	}

	/** A coupon of the shop dept (null: any shop): off from from spent (null: any), count to give out. */
	protected String coupon(String dept, String name, String off, String from, String count) throws Exception {
		return value("SELECT N_YHID FROM FINAL TABLE (INSERT INTO coupon (DEPT_ID, V_YHNAME, N_YHQJE, N_YHTJ, N_SHUL,"
				+ " V_STARTTIME, V_ENDTIME, V_YHBZ) VALUES (?, ?, ?, ?, ?, DATE '2020-01-01', DATE '2099-12-31', '周末可用'))",
				dept, name, off, from, count);
	}

	protected void claimed(String couponId, String userDept) throws Exception {
		server.update("INSERT INTO user_coupon (N_YHID, user_dept_id) VALUES (?, ?)", Integer.valueOf(couponId), userDept);
	}

	/** A platform red packet valid until the end date. */
	protected String packet(String title, String money, String from, int total, String end) throws Exception {
		return value("SELECT id FROM FINAL TABLE (INSERT INTO red_packet (title, money, lim, start_time, end_time, total,"
				+ " eachlimit) VALUES (?, ?, ?, DATE '2020-01-01', CAST(? AS DATE), ?, 1))", title, money, from, end, total);
	}

	/** The user holds a red packet; answers the holding's id. */
	protected String holds(String user, String packetId) throws Exception {
		return value("SELECT id FROM FINAL TABLE (INSERT INTO user_red_packet (packet_id, user_id) VALUES (?, ?))",
				Integer.valueOf(packetId), user);
	}

	/** User 7 (dept 70) with 2 x 苹果 at 3.5 and 1 x 梨 at 2 of 鲜果店 (D1, freight 5 below 50). */
	protected void basket() throws Exception {
		login("7", "70");
		shop("S1", "D1", "鲜果店", "5", "50");
		inCart("7", goods("S1", "苹果", "3.5", 10), "D1", "2");
		inCart("7", goods("S1", "梨", "2", 10), "D1", "1");
	}

	/** Checkout as the cart tab opens it (all goods chosen), once its first replies are in. */
	protected FKG_Payment checkout() {
		HomeTabLiang tabs = Robolectric.buildActivity(HomeTabLiang.class, new Intent().putExtra("currentIndex", 3))
				.setup().get();
		ShopList2 cart = (ShopList2) tabs.getLocalActivityManager().getActivity("3");
		waitUntil(() -> ((CheckBox) cart.findViewById(R.id.cb_heji)).isChecked());
		cart.findViewById(R.id.tv_shopsettlement).performClick();
		FKG_Payment payment = Robolectric.buildActivity(FKG_Payment.class, next()).setup().get();
		waitUntil(() -> !((TextView) payment.findViewById(R.id.tv_pay_yunfei)).getText().toString().equals("+¥0.00"));
		settle(300);
		return payment;
	}

	/** The request the activity started for a result. */
	protected static ShadowActivity.IntentForResult request(Activity activity) {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** Hands the finished child's result back to the activity that asked for it. */
	protected static void giveBack(Activity parent, ShadowActivity.IntentForResult request, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	protected String value(String sql, Object... args) throws Exception {
		List<Map<String, Object>> rows = server.query(sql, args);
		return rows.isEmpty() ? null : String.valueOf(rows.get(0).values().iterator().next());
	}

	/** Waits until the query's first value is the expected one (null: no row). */
	protected void waitForValue(String expected, String sql, Object... args) {
		waitUntil(() -> {
			try {
				return java.util.Objects.equals(expected, value(sql, args));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Lays the screen out so that lists make their rows. */
	protected static View layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		layOut(root, 480, 4000);
		return root;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<View> all(View root, int id) {
		List<View> found = new ArrayList<>();
		collect(root, id, found);
		return found;
	}

	private static void collect(View view, int id, List<View> found) {
		if (view.getId() == id) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	/** The visible texts of a view tree joined by "|". */
	protected static String texts(View view) {
		StringBuilder b = new StringBuilder();
		texts(view, b);
		return b.toString();
	}

	private static void texts(View view, StringBuilder b) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			b.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), b);
			}
		}
	}
}
