package fkg.client.side.activity;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.gs.util.UtilTool;

/** A logged-in user, shops and goods, and ways to read the screens. */
public abstract class PointsTestBase extends ShopTestBase {

	/** A user row and what Login stores for it; ids are numbers, as some screens send them as Integers. */
	void login(String id, String name, String dept) throws Exception {
		user(id, name);
		UtilTool.storeUser(app, "USER_NAME", name);
		UtilTool.storeUser(app, "USER_ID", id);
		UtilTool.storeUser(app, "DEPT_ID", dept);
		UtilTool.storeUser(app, "N_ROLEID", "1");
	}

	void user(String id, String name) throws Exception {
		server.update("INSERT INTO users (USER_ID, USER_NAME, N_TEL, USER_PWD) VALUES (?, ?, '13900000000', 'pw')", id, name);
	}

	/** A shop (admin row): FID, dept id, name, address; seller may be null. */
	void shop(String fid, String dept, String name, String seller) throws Exception {
		server.update("INSERT INTO shop (FID, OP_ID, FNAME, FNAME1, PICNAME, data_deptId, scf_value, mjyf_value, N_ZCFS,"
				+ " zfzt_value, sjdh_value, N_WAITTIME, seller_user_id) VALUES (?, '9', ?, ?, ?, ?, '5', '0', '1', '1',"
				+ " '010-1', '30', ?)", fid, "名称:" + name + "#", "地址:" + name + "路1号#", fid + ".png", dept, seller);
	}

	/** A goods of shop fid; answers its id. */
	String goods(String fid, String name, String price, String pics) throws Exception {
		return String.valueOf(server.query("SELECT n_caidanid FROM FINAL TABLE (INSERT INTO caidan (shop_fid, V_CAIMING,"
				+ " N_CAIJIA, FORMERPICNAME) VALUES (?, ?, ?, ?))", fid, name, price, pics).get(0).get("n_caidanid"));
	}

	static int count(ListView list) {
		ListAdapter a = rows(list);
		return a == null ? 0 : a.getCount();
	}

	static android.view.View row(ListView list, int pos) {
		return rows(list).getView(pos, null, list);
	}

	int rowsOf(String sql, Object... args) throws Exception {
		return ((Number) server.query("SELECT COUNT(*) AS n FROM " + sql, args).get(0).get("n")).intValue();
	}
}
