/*
 * Exercises the cart's address book and the invoice titles chosen at checkout on Robolectric,
 * checking each change in the database tables. Tests seed data through the base class helpers
 * (`login`, `address`, `basket`, `checkout`) and open each next screen from the Intent the current
 * one started. For screens opened for a result they take the request with `request`, run the child
 * screen, then pass its answer back with `giveBack`. Address rows live in `user_address` and
 * invoice titles in `user_invoice`; both are read back with `value` or `waitForValue` once the
 * screen reports success.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gs.DataBean.AddressBean;
import com.gs.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Area cart: receiving addresses with the region picker, and invoice titles at checkout. */
@RunWith(RobolectricTestRunner.class)
public class CartAddressTest extends CartTestBase {

	/**
	 * Opens the address list with n_shid set to pay, the mode in which tapping a row returns that
	 * address with result 789, as the pick test shows.
	 */
	private static ActivityController<AddressActivity> addresses() {
		return Robolectric.buildActivity(AddressActivity.class, new Intent().putExtra("n_shid", "pay")).setup();
	}

	@Test
	public void anAddressIsAddedWithTheRegionPicker() throws Exception {
		login("7", "70");
		ActivityController<AddressActivity> controller = addresses();
		AddressActivity list = controller.get();
		// With no addresses yet the empty view shows; waiting for it means the first load is done.
		waitUntil(() -> list.findViewById(R.id.relat_nodata).getVisibility() == View.VISIBLE);
		list.findViewById(R.id.add_address).performClick();
		AddAddress add = Robolectric.buildActivity(AddAddress.class, next()).setup().get();
		type(add, R.id.add_address_name_edit, "李四");
		type(add, R.id.add_address_mobile_edit, "13912345678");
		type(add, R.id.add_address_detail_edit, "花溪大道1号");
		// `add_kaiguan` marks the new address as the default, stored as n_default 1.
		add.findViewById(R.id.add_kaiguan).performClick();
		add.findViewById(R.id.linear_address_sdx).performClick();
		// The region row opens ShengShiXianActivity for a result; one list walks province, city
		// and district in turn.
		ShadowActivity.IntentForResult request = request(add);
		ShengShiXianActivity picker = Robolectric.buildActivity(ShengShiXianActivity.class, request.intent).setup().get();
		ListView levels = picker.findViewById(R.id.lv_sheng);
		pick(levels, "贵州省");
		pick(levels, "贵阳市");
		pick(levels, "南明区");
		// The picker's answer fills the region text with the three names joined by two spaces.
		giveBack(add, request, picker);
		assertEquals("贵州省  贵阳市  南明区", text(add, R.id.add_address_sdx));

		add.findViewById(R.id.tv_baocun_address).performClick();
		waitUntil(add::isFinishing);
		// Result 200 tells the caller a new address was saved.
		assertEquals(200, shadowOf(add).getResultCode());
		// Concatenated columns check every field in one query: 贵州省, 贵阳市 and 南明区 are stored as
		// 52000000, 52010000 and 52010200, and n_default is 1 from the switch.
		assertEquals("李四|13912345678|52000000|52010000|52010200|花溪大道1号|1", value("SELECT v_shr || '|' || n_sjhm || '|' || shengid"
				+ " || '|' || shiid || '|' || xianid || '|' || v_xxdz || '|' || n_default FROM user_address WHERE user_id = '7'"));
		// Pausing and resuming the list makes it show the new row.
		controller.pause().resume();
		waitUntil(() -> texts(layout(list)).contains("收货人：李四|收货地址：贵州省    贵阳市    南明区    花溪大道1号|"));
	}

	@Test
	public void aNewAddressNeedsAPhoneADetailAndARegion() throws Exception {
		login("7", "70");
		AddAddress add = Robolectric.buildActivity(AddAddress.class).setup().get();
		// The checks run in a fixed order (empty phone, phone format, empty detail, missing
		// region); each step fixes one field and expects the next message.
		type(add, R.id.add_address_mobile_edit, "");
		add.findViewById(R.id.tv_baocun_address).performClick();
		assertEquals("电话不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.add_address_mobile_edit, "12345678901");
		add.findViewById(R.id.tv_baocun_address).performClick();
		// 12345678901 has eleven digits and is still refused, so the format check looks at more
		// than the length.
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(add, R.id.add_address_mobile_edit, "13912345678");
		type(add, R.id.add_address_detail_edit, "");
		add.findViewById(R.id.tv_baocun_address).performClick();
		assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.add_address_detail_edit, "花溪大道1号");
		add.findViewById(R.id.tv_baocun_address).performClick();
		assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
		// Gives any late request time to land before proving that no address row was written.
		settle(200);
		assertEquals("0", value("SELECT COUNT(*) FROM user_address"));
	}

	@Test
	public void theListSetsTheDefaultDeletesAndPicksAnAddress() throws Exception {
		login("7", "70");
		// The first address is the default and the second is not; both belong to user 7 in dept
		// 70.
		String first = address("7", "70", "王五", "52010000", true);
		String second = address("7", "70", "赵六", "52010000", false);
		AddressActivity list = addresses().get();
		waitUntil(() -> texts(layout(list)).contains("收货人：赵六"));
		// Ticking the default box on the second row moves the default: 赵六 gets 1 and 王五 drops to
		// 0.
		all(layout(list), R.id.cb_default).get(1).performClick();
		waitForValue("1", "SELECT n_default FROM user_address WHERE n_shid = ?", Integer.valueOf(second));
		assertEquals("0", value("SELECT n_default FROM user_address WHERE n_shid = ?", Integer.valueOf(first)));
		// Deleting the first row removes 王五 and leaves a single address.
		all(layout(list), R.id.tv_addressdelete).get(0).performClick();
		waitUntil(() -> !texts(layout(list)).contains("王五"));
		assertEquals("1", value("SELECT COUNT(*) FROM user_address"));
		((XListView) list.findViewById(R.id.address_xlv)).performItemClick(null, 1, 1);
		assertTrue(list.isFinishing());
		assertEquals(789, shadowOf(list).getResultCode());
		AddressBean picked = (AddressBean) shadowOf(list).getResultIntent().getSerializableExtra("bean");
		assertEquals("赵六", picked.getV_shr());
		assertEquals(second, picked.getN_shid());
	}

	@Test
	public void anAddressIsChangedAndDeleted() throws Exception {
		login("7", "70");
		address("7", "70", "张三", "52010000", true);
		AddressActivity list = addresses().get();
		waitUntil(() -> texts(layout(list)).contains("收货人：张三"));
		all(layout(list), R.id.tv_addressupdate).get(0).performClick();
		// The edit Intent is kept to open the edit screen a second time below.
		Intent edit = next();
		ModifyAddress modify = Robolectric.buildActivity(ModifyAddress.class, edit).setup().get();
		waitUntil(() -> text(modify, R.id.modify_address_name_edit).equals("张三"));
		// The screen loads the stored address, region text included, before any field is edited.
		assertEquals("贵州省  贵阳市  南明区", text(modify, R.id.add_address_sdx));
		type(modify, R.id.modify_address_name_edit, "张三丰");
		// A three digit phone is refused before anything is saved.
		type(modify, R.id.modify_address_mobile_edit, "123");
		modify.findViewById(R.id.btn_baocun_address).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.modify_address_mobile_edit, "13800001111");
		modify.findViewById(R.id.btn_baocun_address).performClick();
		waitForValue("张三丰|13800001111", "SELECT v_shr || '|' || n_sjhm FROM user_address");

		// A fresh screen from the same Intent loads the saved row, showing the new name, and its
		// delete button removes the row.
		ModifyAddress again = Robolectric.buildActivity(ModifyAddress.class, edit).setup().get();
		waitUntil(() -> text(again, R.id.modify_address_name_edit).equals("张三丰"));
		again.findViewById(R.id.btn_delete_address).performClick();
		waitForValue("0", "SELECT COUNT(*) FROM user_address");
	}

	/** The basket, a default address and a shop that issues invoices, on to checkout. */
	private FKG_Payment checkoutAtAnInvoicingShop() throws Exception {
		basket();
		address("7", "70", "张三", "52010000", true);
		// `invoice_shop` lists D1, so its checkout offers invoices and shows `ll_invocie_add`.
		server.update("INSERT INTO invoice_shop (dept_id) VALUES ('D1')");
		return checkout();
	}

	@Test
	public void anInvoiceTitleIsAddedAtCheckoutAndGoesWithTheOrder() throws Exception {
		FKG_Payment payment = checkoutAtAnInvoicingShop();
		assertEquals(View.VISIBLE, payment.findViewById(R.id.ll_invocie_add).getVisibility());
		// Opening the default invoice area and pressing add starts AddFp for a result.
		payment.findViewById(R.id.fp_default_layout).performClick();
		payment.findViewById(R.id.btn_fpadd).performClick();
		ShadowActivity.IntentForResult request = request(payment);
		AddFp add = Robolectric.buildActivity(AddFp.class, request.intent).setup().get();
		// `fpdw_rb` chooses a unit title (单位), which needs a company name, hence the empty title
		// toast.
		add.findViewById(R.id.fpdw_rb).performClick();
		add.findViewById(R.id.fp_btn).performClick();
		assertEquals("发票抬头不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.fplx_et, "贵州某公司");
		// Company name and tax number are saved as a 单位 row for user 7.
		type(add, R.id.fpsh_et, "91520000");
		add.findViewById(R.id.fp_btn).performClick();
		waitUntil(add::isFinishing);
		// After `giveBack` the checkout shows the chosen title in place of the default layout.
		giveBack(payment, request, add);
		assertEquals(View.VISIBLE, payment.findViewById(R.id.fp_select_layout).getVisibility());
		assertEquals("贵州某公司", text(payment, R.id.text_fpselect_fpdwmc));
		String id = value("SELECT n_fpiaoid FROM user_invoice WHERE user_id = '7' AND v_fpttname = '单位'"
				+ " AND v_dwmc = '贵州某公司' AND v_fpsh = '91520000'");

		payment.findViewById(R.id.tv_pay_tijiaodingdan).performClick();
		waitUntil(payment::isFinishing);
		// Submitting the order stores the invoice's id as fapiao_id of the delivery row.
		assertEquals(id, value("SELECT fapiao_id FROM order_delivery"));
	}

	@Test
	public void aPersonalInvoiceIsSavedWithoutATitle() throws Exception {
		FKG_Payment payment = checkoutAtAnInvoicingShop();
		payment.findViewById(R.id.fp_default_layout).performClick();
		payment.findViewById(R.id.btn_fpadd).performClick();
		AddFp add = Robolectric.buildActivity(AddFp.class, request(payment).intent).setup().get();
		// Saving with the default choice keeps a personal title (个人), which needs no company name.
		add.findViewById(R.id.fp_btn).performClick();
		waitUntil(add::isFinishing);
		assertEquals("1", value("SELECT COUNT(*) FROM user_invoice WHERE user_id = '7' AND v_fpttname = '个人'"));
	}

	@Test
	public void anInvoiceTitleIsChangedAndDeleted() throws Exception {
		basket();
		address("7", "70", "张三", "52010000", true);
		server.update("INSERT INTO invoice_shop (dept_id) VALUES ('D1')");
		// An existing unit title for user 7, which checkout preselects as 旧公司.
		server.update("INSERT INTO user_invoice (user_id, dept_id, v_fplxname, v_fpttname, v_dwmc, v_fpnrname)"
				+ " VALUES ('7', '70', '普通发票（纸质）', '单位', '旧公司', '明细')");
		FKG_Payment payment = checkout();
		assertEquals("旧公司", text(payment, R.id.text_fpselect_fpdwmc));
		payment.findViewById(R.id.fp_select_layout).performClick();
		ListView invoices = payment.findViewById(R.id.fpListView);
		// The invoice list fills later; wait until it has two entries.
		waitUntil(() -> invoices.getAdapter() != null && invoices.getAdapter().getCount() == 2);
		// Modify on the first entry opens ModifyFp for a result.
		all(layout(payment), R.id.fp_item_modify).get(0).performClick();
		ShadowActivity.IntentForResult request = request(payment);
		ModifyFp modify = Robolectric.buildActivity(ModifyFp.class, request.intent).setup().get();
		waitUntil(() -> text(modify, R.id.modify_fplx_et).equals("旧公司"));
		type(modify, R.id.modify_fplx_et, "新公司");
		modify.findViewById(R.id.modify_save_fp_btn).performClick();
		waitUntil(modify::isFinishing);
		// The changed name reaches both the checkout text and the stored row.
		giveBack(payment, request, modify);
		assertEquals("新公司", text(payment, R.id.text_fpselect_fpdwmc));
		assertEquals("新公司", value("SELECT v_dwmc FROM user_invoice"));

		// Opened again from the same request Intent to delete the title; afterwards checkout falls
		// back to the default layout.
		ModifyFp delete = Robolectric.buildActivity(ModifyFp.class, request.intent).setup().get();
		waitUntil(() -> text(delete, R.id.modify_fplx_et).equals("新公司"));
		delete.findViewById(R.id.delete_fp_btn).performClick();
		giveBack(payment, request, delete);
		assertEquals(View.VISIBLE, payment.findViewById(R.id.fp_default_layout).getVisibility());
		waitForValue("0", "SELECT COUNT(*) FROM user_invoice");
	}
}
