package fkg.client.side.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.util.UtilTool;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Rows and steps the goods area's tests share. */
public abstract class GoodsTestBase extends ShopTestBase {

	/** A shop (FID and dept "d1", seller user "9") with the goods "101", 5 in stock at 25. */
	protected void shop() throws Exception {
		server.runSql("INSERT INTO shop (FID, OP_ID, FNAME, FNAME1, data_deptId, sjdh_value, N_ZCFS, scf_value,"
				+ " mjyf_value, seller_user_id) VALUES ('d1', '6', '店名:好味店#1#1#0#1#333333#0#16#0',"
				+ " '地址:桥西路1号#2#1#0#2#333333#0#14#0', 'd1', '0311-1234', '1', '5', '100', '9');"
				+ "INSERT INTO caidan_lb (n_lbid, shop_fid, v_lbmc) VALUES (1, 'd1', '糕点');"
				+ "INSERT INTO caidan (n_caidanid, shop_fid, n_lbid, V_CAIMING, N_YUANJIA, N_CAIJIA, N_KCL, FORMERPICNAME,"
				+ " V_SPXX) VALUES (101, 'd1', 1, '桂花糕', '30', '25', 5, 'g101.png###', '<p>软糯</p>');");
	}

	/** The goods page as the home page opens it. */
	protected GoodsDetailsFragmentActivity goodsPage(String spid) {
		Intent intent = new Intent(app, GoodsDetailsFragmentActivity.class);
		intent.putExtra("spid", spid);
		intent.putExtra("dept_id", "d1");
		return Robolectric.buildActivity(GoodsDetailsFragmentActivity.class, intent).setup().get();
	}

	/** Popular merchants searched for the word; its one row clicked. */
	protected void popularMerchant(String word) {
		Intent search = new Intent(app, RenMenShangHuActitvity.class).putExtra("dianpusearch", word);
		RenMenShangHuActitvity found = Robolectric.buildActivity(RenMenShangHuActitvity.class, search).setup().get();
		ListView list = found.findViewById(R.id.remen_xlv);
		waitUntil(() -> rows(list).getCount() == 1);
		list.performItemClick(null, 1, 1);
	}

	/** What Login stores for user "7" of dept "70". */
	protected void login() {
		UtilTool.storeUser(app, "USER_ID", "7");
		UtilTool.storeUser(app, "DEPT_ID", "70");
	}

	/** The text of the MyDialog (is_pay_virtual) showing last, or null. */
	protected static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.tv_payment);
		return text == null ? null : text.getText().toString();
	}

}
