/*
 * Shows one merchant's cash ticket together with a QR code for its ticket code. onCreate reads the
 * SJDept_id extra, binds views and reads user fields, then requests getCashTicketList for that
 * department. The first returned row fills the name, date, amount, image and code views.
 * createQRImage encodes "cashTicket-" plus the code into a bitmap shown in iv_cashewm. The bitmap
 * is kept in a field so onDestroy can recycle it, and the error and empty callbacks only log.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class CashTicketDetailActivity extends Activity implements
		View.OnClickListener {
	private ImageView iv_cashewm, iv_image;
	private TextView tv_ticket, tv_ticket1, tv_jinge, tv_quanma;
	private String user_id;
	private String dept_id;
	private String n_roleid;
	private String SJDept_id;
	/**
	 * Size of both the encoded matrix and the bitmap. 450 × 450 gives a 202,500-entry pixel array.
	 */
	private int QR_WIDTH = 450;
	private int QR_HEIGHT = 450;
	Bitmap bitmap;

	@Override
	protected void onDestroy() {
		// The bitmap is recycled before the activity is torn down. Its field is null if no code
		// was ever drawn.
		if (bitmap != null)
			bitmap.recycle();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashticketdetail);
		// Must be read before getCashTicketList, which sends it as the department parameter.
		SJDept_id = this.getIntent().getStringExtra("SJDept_id");
		getUser_2();
		getCashTicketList();
	}

	private void getUser_2() {
		// Also binds the views that successGetInfos writes to, so it must run before the request
		// starts.
		findViewById(R.id.cashticketdetaile_back).setOnClickListener(this);
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
		iv_cashewm = (ImageView) this.findViewById(R.id.iv_cashewm);
		iv_image = (ImageView) this.findViewById(R.id.iv_image);
		tv_ticket = (TextView) this.findViewById(R.id.tv_ticket);
		tv_ticket1 = (TextView) this.findViewById(R.id.tv_ticket1);
		tv_jinge = (TextView) this.findViewById(R.id.tv_jinge);
		tv_quanma = (TextView) this.findViewById(R.id.tv_quanma);
	}

	private void getCashTicketList() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		// Same positional layout as the list screen. It uses a fixed page 0, 15 rows, no date and
		// a trailing null.
		servicesParameters.put("Integer", 0);
		servicesParameters.put("Integer", 15);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", SJDept_id);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		setData(servicesParameters, "getCashTicketList");
	}

	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
			this.finish();
		}
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {

		public void netWorkError(Context context, String methodName) {
			System.out.println("=======netWorkError");

		}

		public void noInfos(Context context, String methodName) {
			System.out.println("======noInfos");
		}

		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if ("getCashTicketList".equals(methodName)) {
				List<Map<String, String>> list = (List<Map<String, String>>) connMap
						.get("connList");
				System.out.println("zzz=====" + list);
				// Only the first row is shown. An empty list leaves every view as laid out.
				if (list.size() > 0) {
					tv_ticket.setText(list.get(0).get("sjName"));
					tv_ticket1.setText("中奖日期:"
							+ CashTicketActivity.datesplit(list.get(0).get(
									"D_ZJSJ")));
					ImgUtil.img(list.get(0).get("PICNAME"), iv_image);
					tv_jinge.setText(list.get(0).get("N_ZJJE") + "元");
					String quanma = list.get(0).get("quanma");
					tv_quanma.setText(quanma);
					// Passing 0 selects the default branch of the colour switch.
					createQRImage("cashTicket-" + quanma, 0);
				}

			}
		}

		public void getDataError(Context context, String methodName) {
			System.out.println("=======getDataError");

		}

	};

	/**
	 * Picks the module colour from num, where values 1 to 6 have their own colour and anything
	 * else uses the default. It then encodes url as a UTF-8 QR matrix, paints set modules in that
	 * colour and the rest in a fixed light background, and shows the bitmap.
	 */
	public void createQRImage(String url, final int num) {
		try {
			int color;
			switch (num) {
			case 1:
				color = 0xFFFF7F00;
				break;
			case 2:
				color = 0xFFFF0000;
				break;
			case 3:
				color = 0xFFFFFF00;
				break;
			case 4:
				color = 0xFF00FF00;
				break;
			case 5:
				color = 0xFF0000FF;
				break;
			case 6:
				color = 0xFF871F78;
				break;
			default:
				color = 0xFF000000;
				break;
			}
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				// A null or empty url returns early, leaving the image view and the bitmap field
				// unchanged.
				return;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// Pixels are laid out row by row, so (x, y) sits at y * QR_WIDTH + x. For example, (3,
			// 2) maps to index 903.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = color;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffeeeeee;
					}
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			if (bitmap != null) {
				// The stride equals QR_WIDTH, which matches the row-major layout built above.
				bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			}
			iv_cashewm.setImageBitmap(bitmap);
		} catch (OutOfMemoryError e) {
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepends a fixed digit prefix sized to the input length. Inputs of 1 to 5 characters always
	 * give 10 characters, and any other length returns "".
	 */
	private String appString(String str) {
		int length = str.length();
		String ffString = "";
		if (length == 1) {
			ffString = "201600000" + str;
		} else if (length == 2) {
			ffString = "20160000" + str;
		} else if (length == 3) {
			ffString = "2016000" + str;
		} else if (length == 4) {
			ffString = "201600" + str;
		} else if (length == 5) {
			ffString = "20160" + str;
		}
		return ffString;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled. It closes the screen.
		switch (v.getId()) {
		case R.id.cashticketdetaile_back:
			this.finish();
			break;

		default:
			break;
		}

	}
}
