/*
 * Drives the scan screen through its camera preview and its gallery button, using real QR codes
 * built with ZXing, and checks where each decoded text leads: a shop or shop-table goods page, a
 * parent stored for the user, a browser prompt, a toast, or a result handed back in order-number
 * mode. cameraSees fires the preview surface callbacks, then feeds one YUV frame whose luminance
 * plane carries the code inside the framing rectangle. picturePicked writes a PNG and returns it
 * as the gallery result. The last tests drive the Camera screen's capture request and the
 * broadcast it sends back.
 */
package fkg.client.side.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.gs.erweima.CameraManager;
import com.gs.util.UtilTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Scanning a QR code from the camera or a picture, and the Camera screen. */
@RunWith(RobolectricTestRunner.class)
public class MiscScanTest extends ShopTestBase {
	/**
	 * id=12 matches the FID that shop seeds; the same link with a non-numeric id fails to scan in
	 * the other-codes test.
	 */
	private static final String SHOP_LINK = "http://app.shop.example/fkgapp/turnToDownLoadPage.jsp?id=12&type=2";

	/** The device's beep file plays as a short sound. */
	@Before
	public void mediaPlays() {
		// Gives every data source a 200 ms duration and no preparation delay, so the beep player
		// has media to prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	private void login(String userId) throws Exception {
		server.update("INSERT INTO users (USER_ID, USER_NAME) VALUES (?, ?)", userId, "u" + userId);
		UtilTool.storeUser(app, "USER_ID", userId);
		UtilTool.storeUser(app, "DEPT_ID", "d" + userId);
		UtilTool.storeUser(app, "USER_NAME", "u" + userId);
	}

	private void shop() throws Exception {
		// FNAME and FNAME1 hold a label, a colon and a trailing '#'; the goods page receives only
		// the part in between, so '商家名称:好味店#' arrives as 好味店.
		server.update("INSERT INTO shop (FID, OP_ID, FNAME, FNAME1, data_deptId, data_mbid, X_POINT, Y_POINT, scf_value,"
				+ " sjdh_value, iffp_value) VALUES ('12', '9', '商家名称:好味店#', '地址:中华路1号#', 'd12', '3', '106.7',"
				+ " '26.5', '5', '0851-1234567', '1')");
	}

	/** SaoYiSao as the more menu opens it, or with extras as an order screen does. */
	private static SaoYiSao open(Intent intent) {
		// setup() takes the activity through create, start and resume, so its views and preview
		// surface exist before the test acts.
		return Robolectric.buildActivity(SaoYiSao.class, intent).setup().get();
	}

	private SaoYiSao fromMore() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.more_sao_sao).performClick();
		// The intent the more screen started is asserted and then launched as is, so any extras it
		// sets reach the scan screen.
		Intent intent = shadowOf(more).getNextStartedActivity();
		assertEquals(SaoYiSao.class.getName(), intent.getComponent().getClassName());
		return open(intent);
	}

	private static BitMatrix qr(String text, int side) throws Exception {
		// Builds a side-by-side module matrix, quiet zone included, so each cell maps to one
		// pixel.
		return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
	}

	/** The preview surface appears and the camera shows text as a QR code in the scan square. */
	private static void cameraSees(SaoYiSao scan, String text) throws Exception {
		SurfaceView surface = scan.findViewById(R.id.surfaceview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// Fires surfaceCreated on the screen's own callbacks; iterating a copy keeps a callback
		// that adds or removes callbacks from disturbing the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		CameraManager cameraManager = scan.getCameraManager();
		// The opened camera sits in a private field of CameraManager, read by reflection to reach
		// its shadow and its preview size.
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		android.hardware.Camera camera = (android.hardware.Camera) field.get(cameraManager);
		android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
		Rect frame = cameraManager.getFramingRectInPreview();
		// A YUV 4:2:0 frame is a luminance plane of width times height bytes plus half that again
		// for chroma; 640×480 gives 307200 + 153600 = 460800 bytes.
		byte[] yuv = new byte[size.width * size.height * 3 / 2];
		// 255 makes the whole luminance plane white, so only the code's dark modules stand out.
		Arrays.fill(yuv, (byte) 255);
		// The code is square, so its side is the framing rectangle's shorter edge.
		int side = Math.min(frame.width(), frame.height());
		BitMatrix code = qr(text, side);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (code.get(x, y)) {
					// Row-major index into the luminance plane, shifted to the framing rectangle:
					// with a preview width of 640, left 100 and top 50, module (0,0) lands at
					// 50×640 + 100 = 32100.
					yuv[(frame.top + y) * size.width + frame.left + x] = 0;
				}
			}
		}
		// Hands the frame to the camera's preview callback, which starts the decode.
		shadowOf(camera).invokePreviewCallback(yuv);
	}

	/** The user picks a picture (a QR code of text, or none) from the gallery. */
	private void picturePicked(SaoYiSao scan, String text) throws Exception {
		scan.findViewById(R.id.btn_picture).performClick();
		// The picture button asks for a gallery pick; that request is answered below through
		// receiveResult.
		Intent pick = shadowOf(scan).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		// With text null the picture stays plain white, which the no-code test expects to fail.
		if (text != null) {
			BitMatrix code = qr(text, 200);
			for (int y = 0; y < 200; y++) {
				for (int x = 0; x < 200; x++) {
					if (code.get(x, y)) {
						bitmap.setPixel(x, y, Color.BLACK);
					}
				}
			}
		}
		// PNG is lossless, so the modules keep sharp edges when the screen decodes the file from
		// the returned Uri.
		File file = new File(app.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	private static Intent goodsPage(Activity from) {
		Intent next = awaitNext(from);
		assertEquals(GoodsShow2.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void camera_shopCodeOpensTheShop_andMakesItTheParent() throws Exception {
		shop();
		login("7");
		SaoYiSao scan = fromMore();
		cameraSees(scan, SHOP_LINK);
		Intent shop = goodsPage(scan);
		assertEquals("12", shop.getStringExtra("FID"));
		assertEquals("12", shop.getStringExtra("SHANGJIAID"));
		assertEquals("好味店", shop.getStringExtra("shangJiaName"));
		assertEquals("中华路1号", shop.getStringExtra("V_DIZHI"));
		assertEquals("d12", shop.getStringExtra("SHANGJIADEPT_ID"));
		assertEquals("5", shop.getStringExtra("scf_value"));
		assertNull(shop.getStringExtra("tableId"));
		// The shop's dept id and its iffp_value are stored as preferences, the latter under the
		// FID prefixed to the name, "12iffp_value".
		assertEquals("d12", UtilTool.getString(app, "sj_dept_id"));
		assertEquals("1", UtilTool.getString(app, "12iffp_value"));
		assertTrue(scan.isFinishing());
		// From a plain shop link the user's parent on the server becomes the shop's FID, 12.
		waitUntil(() -> {
			try {
				return "12".equals(server.query("SELECT V_PARENTID FROM users WHERE USER_ID = '7'").get(0).get("V_PARENTID"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * Native graphics keep real pixel data, so the drawn PNG encodes and decodes as an image.
	 */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void picture_sceneCodeOpensTheShopTable_andStoresTheParent() throws Exception {
		shop();
		login("7");
		// The scene row ties the code's last path segment, gQH47, to shop 12, to desk 5 named A8,
		// and to user 30.
		server.update("INSERT INTO shop_scene (scene, FID, USER_ID, N_DESKID, V_DESK) VALUES ('gQH47', '12', '30', '5', 'A8')");
		SaoYiSao scan = fromMore();
		picturePicked(scan, "http://weixin.qq.com/q/gQH47");
		Intent shop = goodsPage(scan);
		assertEquals("12", shop.getStringExtra("FID"));
		assertEquals("5", shop.getStringExtra("tableId"));
		assertEquals("A8", shop.getStringExtra("tablename"));
		assertEquals("中华路1号", shop.getStringExtra("V_DIZHI"));
		// From a scene the parent is the scene's USER_ID, 30, both locally and on the server, not
		// the shop id as with a plain link.
		waitUntil(() -> "30".equals(UtilTool.getUserStr(app, "V_PARENTID")));
		assertEquals("30", server.query("SELECT V_PARENTID FROM users WHERE USER_ID = '7'").get(0).get("V_PARENTID"));
	}

	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void picture_withoutACode_orAnUnknownScene_opensNothing() throws Exception {
		shop();
		SaoYiSao scan = fromMore();
		picturePicked(scan, null);
		waitUntil(() -> "Scan failed!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(scan.isFinishing());

		picturePicked(scan, "http://weixin.qq.com/q/nothere");
		settle(500);
		// Still one toast: an unknown scene shows none, starts nothing and leaves the screen open.
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(shadowOf(scan).getNextStartedActivity());
		assertFalse(scan.isFinishing());
	}

	@Test
	public void camera_loggedOutScan_opensTheShopButStoresNoParent() throws Exception {
		shop();
		server.update("INSERT INTO shop_scene (scene, FID, USER_ID) VALUES ('gQH48', '12', '30')");
		SaoYiSao scan = fromMore();
		cameraSees(scan, "http://weixin.qq.com/q/gQH48");
		Intent shop = goodsPage(scan);
		// A scene row without N_DESKID gives no tableId extra at all.
		assertFalse(shop.hasExtra("tableId"));
		settle(300);
		// Signed out, no parent is stored even though the scene names a user.
		assertEquals("", UtilTool.getUserStr(app, "V_PARENTID"));
	}

	@Test
	public void camera_wechatShopLinkWithTable_opensThatTable() throws Exception {
		shop();
		SaoYiSao scan = fromMore();
		// The state parameter x_12_5_A8 is split on underscores into shop 12, table 5 and table
		// name A8.
		cameraSees(scan, "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri="
				+ "http://www.shop.example/wx/xzzm/bussProds9.jsp&response_type=code&scope=snsapi_base&state=x_12_5_A8#wechat");
		Intent shop = goodsPage(scan);
		assertEquals("12", shop.getStringExtra("FID"));
		assertEquals("5", shop.getStringExtra("tableId"));
		assertEquals("A8", shop.getStringExtra("tablename"));
	}

	@Test
	public void camera_otherCodes_showTextOrOfferTheBrowser() throws Exception {
		SaoYiSao scan = fromMore();
		cameraSees(scan, "http://app.shop.example/fkgapp/turnToDownLoadPage.jsp?id=abc&type=2");
		// A download-page link whose id is not a number fails like an unreadable code.
		waitUntil(() -> "Scan failed!".equals(ShadowToast.getTextOfLatestToast()));

		scan = fromMore();
		cameraSees(scan, "http://www.example.org/page");
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您扫描的可能是一个网址，是否打开浏览器", ((TextView) ask.findViewById(R.id.tv_payment)).getText().toString());
		// Confirming the dialog opens the link with ACTION_VIEW and closes the scan screen.
		ask.findViewById(R.id.pay_yes).performClick();
		Intent browser = shadowOf(scan).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.org/page", browser.getDataString());
		assertTrue(scan.isFinishing());

		SaoYiSao third = fromMore();
		cameraSees(third, "6901234567892");
		// Text that is not a link is shown as a toast, and the screen finishes.
		waitUntil(() -> "6901234567892".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(third.isFinishing());
	}

	@Test
	public void orderNumberMode_returnsTheText_withoutPictures() throws Exception {
		Intent intent = new Intent(app, SaoYiSao.class);
		// Order-number mode hides the picture button and returns the decoded text to the caller
		// instead of acting on it.
		intent.putExtra("type_saodanhao", "true");
		SaoYiSao scan = open(intent);
		assertEquals(View.GONE, scan.findViewById(R.id.btn_picture).getVisibility());
		cameraSees(scan, "SF1234567890");
		waitUntil(scan::isFinishing);
		// The caller gets the code under saomiaodanhao, with result code 3366.
		assertEquals(3366, shadowOf(scan).getResultCode());
		assertEquals("SF1234567890", shadowOf(scan).getResultIntent().getStringExtra("saomiaodanhao"));
	}

	// ---- the Camera screen

	/** The Camera screen as an upload form opens it: the broadcast action to answer under, the photos so far. */
	private Camera camera(String flag) {
		// Marks external storage mounted before the screen starts, since the capture request goes
		// out during setup; the count and picCname feed the toast shown after a photo.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(app, Camera.class);
		intent.putExtra("FLAG_BROADCAST", flag);
		intent.putExtra("currentPhotoCounts", 4);
		intent.putExtra("picCname", "门头照");
		return Robolectric.buildActivity(Camera.class, intent).setup().get();
	}

	/** What the screen broadcast last (not delivered: Robolectric hands its own receiver no Activity). */
	private Intent sent() {
		// The newest broadcast of any action, which after a capture result is the screen's reply.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void cameraScreen_sendsThePhotoTaken() throws Exception {
		Camera camera = camera("FLAG_IMAGE_INSERT");
		Intent capture = shadowOf(camera).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output Uri names a .jpg file path that the screen later reads as the photo.
		assertTrue(output.getPath().endsWith(".jpg"));
		assertTrue(new File(output.getPath()).createNewFile()); // the camera app writes the photo
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals("FLAG_IMAGE_INSERT", sent().getAction());
		// The reply's action and its extra name are both the FLAG_BROADCAST value, and the extra
		// is a list holding the photo's path.
		assertEquals(List.of(output.getPath()), sent().getStringArrayListExtra("FLAG_IMAGE_INSERT"));
		assertEquals("门头照最多可上传5张", ShadowToast.getTextOfLatestToast());
		assertTrue(camera.isFinishing());
	}

	@Test
	public void cameraScreen_cancelled_sendsNoPhoto() {
		Camera camera = camera("FLAG_IMAGE_UPDATE");
		Intent capture = shadowOf(camera).getNextStartedActivity();
		shadowOf(camera).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertEquals("FLAG_IMAGE_UPDATE", sent().getAction());
		assertTrue(sent().hasExtra("FLAG_IMAGE_UPDATE"));
		// On cancel the extra is present but holds null, not an empty list.
		assertNull(sent().getStringArrayListExtra("FLAG_IMAGE_UPDATE"));
		assertTrue(camera.isFinishing());
	}
}
