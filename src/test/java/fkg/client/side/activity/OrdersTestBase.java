package fkg.client.side.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gs.util.UtilTool;

/** What the order tests share: a shop, its goods, a buyer with an address, orders as checkout stores them. */
abstract class OrdersTestBase extends ShopTestBase {

	/**
	 * Shop "d1" (好味店), goods 101 (桂花糕) and 102 (绿豆糕), buyer "7" logged in as Login stores
	 * him, with address 50 (张三) and 51 (李四); user "8" with address 52.
	 */
	protected void data() throws Exception {
		server.runSql("INSERT INTO users (USER_ID, USER_NAME, N_TEL) VALUES ('7', 'buyer7', '13900000007'),"
				+ " ('8', 'buyer8', '13900000008');"
				+ "INSERT INTO shop (FID, OP_ID, FNAME, PICNAME, data_deptId, sjdh_value) VALUES"
				+ " ('s1', '6', '店名:好味店#', 'logo.png', 'd1', '0571-1234');"
				+ "INSERT INTO caidan (n_caidanid, shop_fid, V_CAIMING, N_CAIJIA, FORMERPICNAME) VALUES"
				+ " (101, 's1', '桂花糕', '5', 'g101.png###'), (102, 's1', '绿豆糕', '2.5', 'g102.png###');"
				+ "INSERT INTO user_address (n_shid, user_id, v_shr, n_sjhm, shengid, shiid, xianid, v_xxdz) VALUES"
				+ " (50, '7', '张三', '13900000000', '33000000', '33010000', '33010600', '文三路1号'),"
				+ " (51, '7', '李四', '13900000001', '33000000', '33010000', '33010600', '文二路2号'),"
				+ " (52, '8', '王五', '13900000002', '33000000', '33010000', '33010600', '文一路3号');");
		UtilTool.storeUser(app, "USER_ID", "7");
		UtilTool.storeUser(app, "USER_NAME", "buyer7");
		UtilTool.storeUser(app, "DEPT_ID", "70");
	}

	/**
	 * An order of the user in that status as checkout stores it: 2 x 桂花糕 at 5 and 2 x 绿豆糕 at
	 * 2.5, freight 2, to pay 17, to address 50, remark 放门口.
	 */
	protected int order(String user, String status) throws Exception {
		int id = ((Number) server.query("SELECT order_id FROM FINAL TABLE (INSERT INTO user_order"
				+ " (user_id, dept_id, total, payment, status) VALUES (?, 'd1', '15', '17', ?))", user, status)
				.get(0).get("order_id")).intValue();
		server.update("INSERT INTO order_delivery (order_id, n_shid, v_bz, yunfei, yhqje, hongbaojine, ordertype)"
				+ " VALUES (?, 50, '放门口', '2', '0', '0', '1')", id);
		server.update("INSERT INTO order_goods (order_id, n_spid, n_shul, n_price) VALUES (?, '101', '2', '5'),"
				+ " (?, '102', '2', '2.5')", id, id);
		return id;
	}

	protected static int count(ListView list) {
		ListAdapter a = rows(list);
		return a == null ? 0 : a.getCount();
	}

	/** Row i of a list, as its adapter draws it. */
	protected static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	/** The view of that id and tag under root (the screens build goods rows with fixed ids). */
	protected static View find(View root, int id, Object tag) {
		if (root.getId() == id && tag.equals(root.getTag())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = find(g.getChildAt(i), id, tag);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

}
