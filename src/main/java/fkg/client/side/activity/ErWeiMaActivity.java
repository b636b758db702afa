/*
 * Shows a QR code for a download-page address that carries the user id and a type, with a head
 * picture drawn in its centre, and saves it as a JPEG when the popup returns. initData builds the
 * address and calls createQRImage to fill the shared bitmap field. jrtx then scales the head
 * through kztx and paints it in the centre through touxiang, and saveBitmap is pointed at that
 * same bitmap. The head comes from a background download of the passed image address, or from a
 * bundled drawable when no usable address is passed. onActivityResult writes saveBitmap to
 * external storage, inserts it into the media store and asks the scanner to index it.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.gs.task.CurrencyTask;
import com.gs.util.BitmapCache;
import com.gs.util.ImgUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.UtilTool;
import com.gs.util.Variable;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

/**
 * 二维码页面
 */
public class ErWeiMaActivity extends Activity implements View.OnClickListener {
	// 请求的url地址
	private String url = "http://app.example/" + MapApps.XIANGMU + "/turnToDownLoadPage.jsp";
	// 定义二维码参数
	private int QR_WIDTH = 450, QR_HEIGHT = 450;
	// 二维码颜色值
	private int color = 17609337 + 249777543, curColor = 0;
	// 用户ID
	private String user_id;
	private TextView erewima_rl_name;
	private Button btn_saoyisao;
	private ImageView ewm_back;
	// 图像控件
	private ImageView iv_erweima;
	/**
	 * Sent as the type query parameter of the encoded address; nothing in this class changes it
	 * from "1".
	 */
	private String type = "1";
	/**
	 * QR image built by createQRImage; touxiang draws the head into it in place, so once drawn it
	 * is the same object as saveBitmap.
	 */
	Bitmap bitmap;
	// 用户姓名
	private String name_value;
	//判断头像是否为空
	private boolean isUrlNull= false;
	// 待保存的二维码图片
	private Bitmap saveBitmap;
	// 定义中心头像
	private Bitmap headbitmap;
	private String ImgUrl;

	/**
	 * Static, so a root found on one save carries over to later saves; it is only assigned when
	 * the card check passes.
	 */
	private static String SDCardRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_er_wei_ma);
		MapApps.addActivity(this);
		// initUI must run first because initData writes into erewima_rl_name and iv_erweima.
		initUI();
		initData();
	}

	// 初始化数据
	private void initData() {
		Intent intent = getIntent();
		ImgUrl = intent.getStringExtra("bitmap");
		headbitmap=BitmapCache.getInstance().getBitmap(ImgUrl);
		// Only a non-empty address that is not the literal "null" or "default" triggers a
		// download; anything else sets isUrlNull so the bundled head is used further down.
		if (ImgUrl!=null&&!ImgUrl.equals("")&&!ImgUrl.equals("null")&&!ImgUrl.equals("default")) { // 如果传入头像地址
			System.err.println("=========ImgUrl"+ImgUrl);
			/** 下载网络图片是否为包含域名的 */
			new CurrencyTask(null, null, null, this) {
				@Override
				protected Map<String, Object> doInBackground(Void... params) {
					// The stored ISYUMING value is passed to the downloader along with the
					// address.
					String isYuMing=UtilTool.getString(context,"ISYUMING");
					Bitmap bitMap = ImgUtil.downloadImageByUrl_ApacheClient(ImgUrl, isYuMing);
					// On a failed download the nopic drawable is cached under the same address and
					// "nopic" is recorded in Variable.imageMap, so a placeholder head is still
					// drawn.
					if (bitMap == null) {
						Variable.imageMap.put(ImgUrl,
								"nopic");
						bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.nopic);
						BitmapCache.getInstance().addCacheBitmap(ImgUrl,
								bitMap);
					} else {
						Variable.imageMap.put(ImgUrl, bitMap);
						BitmapCache.getInstance().addCacheBitmap(ImgUrl,
								bitMap);
					}
					currencyMap.put("pic", bitMap);
					return currencyMap;
				}

				protected void onPostExecute(Map<String, Object> result) {
					// Reads the head back from currencyMap, where doInBackground stored it under
					// "pic".
					headbitmap = (Bitmap) currencyMap.get("pic");
					
					if(headbitmap!=null&&!headbitmap.equals("")&&!headbitmap.equals("null")){
						// Draws onto the QR bitmap that createQRImage already built inside
						// initData, then shows it and marks it as the one to save.
						jrtx(bitmap);
						saveBitmap=bitmap;
						iv_erweima.setImageBitmap(bitmap);
						
					}
				};
			}.execute();
		}else{//传入头像为空
			isUrlNull=true;
		}

		// user_id starts null, so it is taken from the intent extra; a non-null id is stored under
		// "eriweima_user_id", otherwise the last stored one is read back.
		if (user_id == null || user_id.length() == 0) {
			// 接收上个页面传来的userId
			user_id = intent.getStringExtra("user_id");
		}
		BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.myself_head_img);
		Bitmap bitmap2 = drawable.getBitmap();
		// 将user_id保存到本地
		if (user_id != null) {
			UtilTool.storeUser(this, "eriweima_user_id",
					user_id);
		} else {
			user_id = UtilTool.getUserStr(this,
					"eriweima_user_id");
		}
		name_value = UtilTool.getUserStr(this, "USER_NAME");
		erewima_rl_name.setText(name_value);
		// The intent's colour number picks the QR colour in createQRImage; missing extra gives 0,
		// which falls to black.
		int color = intent.getIntExtra("color", 0);// 默认色
		// For example, user id 42 gives "...turnToDownLoadPage.jsp?userid=42&type=1".
		url = url + "?" + "userid=" + user_id + "&" + "type=" + type;
		createQRImage(url, color);
		// With no usable address the bundled head is drawn at once instead of after a download.
		if(isUrlNull){
			headbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.myself_head_img);
			jrtx(bitmap);
			saveBitmap=bitmap;
			iv_erweima.setImageBitmap(bitmap);
		}
			
	}

	// 初始化控件

	private void initUI() {
		iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
		btn_saoyisao = (Button) findViewById(R.id.btn_saoyisao);
		erewima_rl_name = (TextView) findViewById(R.id.erweima_rl_tv);
		ewm_back = (ImageView) findViewById(R.id.ewm_back);
		btn_saoyisao.setOnClickListener(this);
		ewm_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ewm_back:
			finish();
			break;
		// Opens the save popup with request code 1234 and passes the head address along.
		case R.id.btn_saoyisao:
			// 打开保存二维码弹窗
			Intent intent=new Intent(this,Pop_erweima.class);
			intent.putExtra("bitmap", ImgUrl);
			startActivityForResult(intent, 1234);
		
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing is saved until a QR bitmap with its head has been produced; the check is on
		// resultCode 1234, not requestCode.
		if(saveBitmap!=null){
			System.err.println("======222222");
			if(resultCode==1234){
				if(SDCardUtil.checkSDCardPresent()){
					
					SDCardRoot = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
					
				}

				
				try {
					// The directory comes from MapApps.SD_ERWEIMA_0, while the file name below is
					// built from MapApps.SD_ERWEIMA.
					File fileDir = new File(SDCardRoot + MapApps.SD_ERWEIMA_0);
					if (!fileDir.exists()) {
						fileDir.mkdirs();
					}// 判断文件保存路径否存在，不存在则创建
					// A fourteen-digit year-to-second timestamp names the file, so saves made in
					// different seconds do not overwrite each other.
					String curDateTime = new SimpleDateFormat("yyyyMMddHHmmss")
							.format(new Date());
					String title = SDCardRoot + MapApps.SD_ERWEIMA + curDateTime + ".jpg";

					File file = new File(title);// 实例化文件对象
					FileOutputStream out = new FileOutputStream(file);// 实例化文件输出流

					// JPEG at quality 90; the stream is flushed and closed before the path is
					// handed to the media store.
					saveBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);// 用文件输出流创建位图

					out.flush();
					out.close();
					// 插入图库
					MediaStore.Images.Media.insertImage(
							getContentResolver(),
							file.getAbsolutePath(),
							curDateTime + ".jpg", null);
					// 发送广播通知系统图库更新
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.parse("file://" + title)));
					Toast.makeText(ErWeiMaActivity.this, "二维码保存成功", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ErWeiMaActivity.this, "二维码保存失败", Toast.LENGTH_LONG).show();
				}
			}
		}
		
		
	}
    /**
     * 生成二维码图像的方法
     * @param url 请求的地址 
     * @param index 颜色序号
     */
	public void createQRImage(String url,int index) {
		try {
			int color;
			// Numbers 1 to 6 each select a fixed opaque colour; any other number, including 0,
			// gives black.
			switch (index) {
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
				color = 0xFF00ff00;
				break;
			case 5:
				color =0xFF0000FF;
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
				return;
			}
			// UTF-8 is set as the character set so the address is encoded as UTF-8 bytes.
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
			// One int per pixel in row-major order: pixel (x=3, y=2) sits at index 2*450+3 = 903.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

				// 下面这里按照二维码的算法 ，逐个生成二维码的图片， 两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						// 该坐标处为true则设置该处像素点为已选择的颜色
						pixels[y * QR_WIDTH + x] = color;
					} else {
						// 否则设置为白色
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}

			// 生成二维码图片的格式，使用ARGB_8888
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,Bitmap.Config.ARGB_8888);
			// Stride QR_WIDTH matches the row-major layout of pixels, so each row of the matrix
			// lands on the same bitmap row.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	// 二维码加图像
	private void jrtx(Bitmap bitmap) {
		// Without a head the QR bitmap is left untouched.
		if (headbitmap != null) {
			Bitmap tmphead = kztx(bitmap, headbitmap);
			touxiang(bitmap, tmphead);
		}
	}

	private Bitmap kztx(Bitmap bitmap, Bitmap tx) {
		// bitmap.getWidth()/8 is integer division before the float store: 450/8 gives 56, and a
		// 112-pixel-wide head gets scale 0.5 and becomes 56 wide.
		float w = bitmap.getWidth() / 8;
		float fw = w / tx.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale(fw, fw);
		return Bitmap.createBitmap(tx, 0, 0, tx.getWidth(),
				tx.getHeight(), matrix, true);
	}

	// 图像加头像
	private void touxiang(Bitmap qr, Bitmap tx) {
		int tx_w = tx.getWidth();
		int tx_h = tx.getHeight();
		// For a 56x56 head: left = top = (450-56)/2 = 197 and right = bottom = 253; top also uses
		// QR_WIDTH, which equals QR_HEIGHT here, so the head sits in the middle.
		int left = (QR_WIDTH - tx_w) / 2;
		int top = (QR_WIDTH - tx_h) / 2;
		int right = left + tx_w;
		int bottom = top + tx_h;
		Rect r1 = new Rect(left, top, right, bottom);
		Canvas canvas = new Canvas(qr);
		Rect r2 = new Rect(0, 0, tx_w, tx_h);
		// Drawing through a Canvas on qr writes into that bitmap itself, which is why jrtx returns
		// nothing.
		canvas.drawBitmap(tx, r2, r1, null);
	}

}
