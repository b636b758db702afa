/*
 * Builds an invite screen: the stored user id is appended to a share page address as a uid query
 * parameter, that address is drawn as a QR code bitmap in an image view, and the name and head
 * image passed in the launching intent are shown. onCreate inflates the layout before initView,
 * which looks up the views and sets the QR bitmap, and Init then fills the name and head views
 * found there. Clicks either go back, share the same uid-bearing address (or open a network prompt
 * when the network check fails), or open the rewards and rules screens.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ShareUtils;
import com.gs.util.UtilTool;

import java.util.Hashtable;

/**
 * 邀请好友
 */
public class InviteFriendActivity extends Activity {
     private RelativeLayout top_lay;
	 private RelativeLayout back;
	 private RelativeLayout right_btn;
	 private ImageView iv_invire;
	 private TextView tv_huodonggiuzhe,tv_wodejiangli;
	 private String  user_id;
	 private ImageView my_head_share;
	 private TextView my_name_share;
	 private TextView tv_Share;
	private LinearLayout down;
	private ImageView lay_image;
	private LinearLayout weixin;
	private ImageView weixin_img;
	private TextView weixin_txt;
	private TextView app_txt;
	private ImageView app_img;
	/**
	 * Base address only; initView appends "?uid=" plus the user id once, so afterwards this field
	 * holds the full address used by both the QR code and the share popup.
	 */
	private String url="http://app.shop.example/"+ MapApps.XIANGMU+"/shareRelaUser.jsp";
	private String user_name;
	private String head_url;
	/**
	 * QR size in pixels; the pixel array in createQRImage holds 450 * 450 = 202,500 ints.
	 */
	private int QR_WIDTH = 450, QR_HEIGHT = 450;
	/**
	 * Set only by createQRImage; it stays null if the address is empty or encoding throws, and
	 * null is then what setImageBitmap receives.
	 */
	Bitmap bitmap;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.invite_friend_activity);
    	initView(); 
    	Init();
	}
	private void Init() {
		user_name=getIntent().getStringExtra("user_name");//----接收头像传过来的name
		head_url=getIntent().getStringExtra("head_url");//----接收头像传过来的头像
		ImgUtil.imgHead(head_url, my_head_share, R.drawable.myself_head_img1);
		my_name_share.setText(user_name);

	}
	private void initView() {
		user_id=UtilTool.getUserStr(InviteFriendActivity.this, "USER_ID");
		top_lay=(RelativeLayout) findViewById(R.id.invite_lay);
		back=(RelativeLayout) findViewById(R.id.top_back_left);
		iv_invire=(ImageView) findViewById(R.id.iv_invire);
		tv_huodonggiuzhe=(TextView) findViewById(R.id.tv_huodonggiuzhe);
		my_name_share=(TextView) findViewById(R.id.my_name_share);
		my_head_share=(ImageView) findViewById(R.id.my_head_share);
		tv_Share=(TextView) findViewById(R.id.tv_Share);
		tv_wodejiangli=(TextView) findViewById(R.id.tv_wodejiangli);
		// This must run before createQRImage so the code carries the uid, e.g. user id 42 gives
		// ".../shareRelaUser.jsp?uid=42"; a null id becomes the text "uid=null" by string
		// concatenation.
		url=url+"?uid="+user_id;
		// num 0 matches no case in the switch, so dark modules stay opaque black.
		createQRImage(url,0);
		iv_invire.setImageBitmap(bitmap);
		setClick();
	}
	private void setClick() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_Share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share popup is offered only when the network check passes, and it receives
				// the same address that the QR code encodes.
				if(GetNetWork.getDecideNetwork(InviteFriendActivity.this)){
					ShareUtils.initSharePopupWindow_jdbxiazai(top_lay, InviteFriendActivity.this, InviteFriendActivity.this.getResources().getString(R.string.app_name),url,"");
				}else{
					Intent intent=new Intent(InviteFriendActivity.this,NetworkPromptActivity.class);
					startActivity(intent);
				}
			}
		});
		/**我的奖励*/
		tv_wodejiangli.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent wode=new Intent(InviteFriendActivity.this,MyRewardsActivity.class);
				startActivity(wode);
			}
		});	
		/**活动规则*/
		tv_huodonggiuzhe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent hodong=new Intent(InviteFriendActivity.this,ActionRulesActivity.class);
				startActivity(hodong);
			}
		});	
	}
	/**
	    * 生成二维码
	    *
	    * @param url
	    * @param num
	    */
	   public void createQRImage(String url, int num) {
	       try {
	           //判断URL合法性
	           if (url == null || "".equals(url) || url.length() < 1) {
	               return;
	           }
	           Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
	           // The UTF-8 hint makes any non-ASCII characters in the address encode as UTF-8
	           // bytes.
	           hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
	           //生成二维矩阵,编码时指定大小
	           BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
	           //二维矩阵转为一维像素数组,也就是一直横着排了
	           int color = 0xFF000000;
	           // Values 1 to 6 replace the dark-module color; any other value keeps the default
	           // 0xFF000000.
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

	           }
	           // Pixels are stored row by row at index y * QR_WIDTH + x, e.g. x = 10, y = 2 gives
	           // 910; set modules get the chosen color and unset ones the opaque light grey
	           // 0xFFEEEEEE.
	           int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
	           for (int y = 0; y < QR_HEIGHT; y++) {
	               for (int x = 0; x < QR_WIDTH; x++) {
	                   if (matrix.get(x, y)) {
	                       pixels[y * QR_WIDTH + x] = color;
	                   } else {
	                       pixels[y * QR_WIDTH + x] = 0xFFEEEEEE;
	                   }
	               }
	           }
	           bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
	           // The stride is QR_WIDTH because rows are packed in the array with no padding.
	           bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
	       } catch (WriterException e1) {
	           // On failure the exception is only printed, so bitmap keeps its previous value,
	           // which is null on the first call.
	           e1.printStackTrace();
	       }
	   }

}
