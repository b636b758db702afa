package fkg.client.side.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Rows and steps the detail area's tests share: form columns and records, the login. */
public abstract class DetailTestBase extends ShopTestBase {

	/** What Login stores for user "7" of dept "70". */
	void login() {
		login("7", "70");
	}

	void login(String user, String dept) {
		UtilTool.storeUser(app, "USER_ID", user);
		UtilTool.storeUser(app, "DEPT_ID", dept);
		UtilTool.storeUser(app, "my_user_name", "13900000000");
	}

	/** The texts of every shown TextView under the view, in tree order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** A form column (form_column) of form op, shown with its label when label is "1". */
	void column(int op, String ename, String cname, String seqid, String row, String label) throws Exception {
		server.update("INSERT INTO form_column (OP_ID, ENAME, CNAME, SEQID, TBLROW, TBLISSHOWCOLUNMNAME)"
				+ " VALUES (?, ?, ?, ?, ?, ?)", op, ename, cname, seqid, row, label);
	}

	/** A form record with its values (column, value pairs). */
	void record(int fid, int op, String parent, String dept, String... values) throws Exception {
		server.update("INSERT INTO form_record (FID, OP_ID, TABLENAME, DEPT_ID, PARENT_FID) VALUES (?, ?, 'T', ?, ?)",
				fid, op, dept, parent);
		for (int i = 0; i < values.length; i += 2) {
			server.update("INSERT INTO form_value (FID, ENAME, VAL) VALUES (?, ?, ?)", fid, values[i], values[i + 1]);
		}
	}

	Object value(Object fid, String ename) throws Exception {
		List<Map<String, Object>> rows = server.query("SELECT VAL FROM form_value WHERE FID = ? AND ENAME = ?",
				fid, ename);
		return rows.isEmpty() ? null : rows.get(0).get("VAL");
	}

}
