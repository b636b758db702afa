/*
 * Lets the user rate and review one product from an order, with optional photos. onCreate reads
 * the product map, order id and shop name from the launching intent, then wires four star bars, an
 * anonymous checkbox and a photo popup. The camera or album results fill pathList, which the
 * Gallery shows. Saving sends the text, ratings and flags through CurrencyTask, and the wsh
 * callbacks handle the reply. Only after the server returns a comment id are the photos uploaded
 * one by one under that id; the screen then reports the outcome, sets result 4321 and closes.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.adapter.PlImgAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.BitmapCache;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.RatingBar;
import com.gs.view.RatingBar.StepSize;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 商品评论
 */
public class ShangPinPingLunActivity extends Activity implements OnClickListener{
	private ImageView pinglun_back;//返回
	private TextView btn_pinglunbaocun;//保存
	private EditText et_pinglunneirong;//评论内容 
	
	private ImageView iv_shangpinpl;//商品图片
	private TextView tv_tianjiatupian;//添加图片
	private CheckBox cb_pinglun;//是否匿名评论
	private RatingBar mRatingBar;//星级评分
	private RatingBar rb_rating_wuliu;//物流
	private RatingBar rb_rating_taidu;//态度
	private RatingBar rb_rating_miaoshu;//描述
	/**
	 * All four scores start at 5 to match setStar(5.0f) in onCreate, so a bar the user never
	 * touches is still sent as 5.
	 */
	private int ratings = 5;//星级数量
	private int ratingwu = 5;//物流数量
	private int ratingtai = 5;//态度数量
	private int ratingmiao = 5;//描述数量
	private int numStars;
	private Gallery pl_gallery;//图片滚动栏
	
	private LinearLayout layout_pinglun;
	private Button item;//选择图片方式
	private Button option1_button;//拍照方式
	private Button option2_button;//从本地选择图片方式
	private Button cannel_button;//取消按钮
	
	/**
	 * Shared by the photo popup, onActivityResult, the delete tap and the upload loop; positions
	 * here are the Gallery positions.
	 */
	private ArrayList<String> pathList = new ArrayList<String>();
	private Boolean allUploaded = false;
	
	private View view;
	private PopupWindow popupWindow;
	
	private Map<String, Object> map;//商品对象
	private List<Map<String, Object>> list;
	private String n_spid;//商品ID
	private String n_dingdanid;//订单ID
	private String n_pjID;//评论ID
	private String pinglunneirong;//商品评论
	private String user_id;
	
	private int index = 0;//点击的图片索引
	private String shop_name = "";
	private TextView pinglun_shopname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinglun);
		// The map must carry common_id and picurl; if the extra is missing or empty, n_spid stays
		// null and the image keeps its layout default.
		map = (Map<String, Object>)getIntent().getSerializableExtra("maps");
		n_dingdanid = getIntent().getStringExtra("n_dingdanid");
		shop_name = getIntent().getStringExtra("shop_name");

		iv_shangpinpl = (ImageView) findViewById(R.id.iv_shangpinpl);
		if(map!=null&& !map.isEmpty()){
			n_spid = (String) map.get("common_id");
			Glide.with(this).load(map.get("picurl")).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(iv_shangpinpl);
		}
		
		inituser();

		pinglun_shopname = (TextView)findViewById(R.id.pinglun_shopname);
		// A non-empty name is wrapped into the title text; a null or empty one falls back to the
		// plain label.
		if(StrUtils.isNotNull(shop_name)){
			shop_name = "店铺评分-"+shop_name+"店铺";
		}else{
			shop_name = "店铺评分";
		}
		pinglun_shopname.setText(shop_name);

		pinglun_back = (ImageView)findViewById(R.id.pinglun_back);
		pinglun_back.setOnClickListener(this);
		
		//保存评价
		btn_pinglunbaocun = (TextView) findViewById(R.id.btn_pinglunbaocun);
		btn_pinglunbaocun.setOnClickListener(this);
		
		et_pinglunneirong = (EditText) findViewById(R.id.et_pinglunneirong);
		
		//添加图片
		tv_tianjiatupian = (TextView) findViewById(R.id.tv_tianjiatupian);
		tv_tianjiatupian.setOnClickListener(this);
		layout_pinglun = (LinearLayout) findViewById(R.id.layout_pinglun);
		
		pl_gallery = (Gallery) findViewById(R.id.pl_gallery);
		
		//是否匿名评论
		cb_pinglun = (CheckBox)findViewById(R.id.cb_pinglun);
		// niming is sent as "1" when the box is ticked and "0" otherwise; it starts as "0" to
		// match an unticked box.
		cb_pinglun.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean box) {
				if(box){
					niming = "1";
				}else{
					niming = "0";
				}
			}
		}); 
		
		//星级评分
		mRatingBar = (RatingBar)findViewById(R.id.rb_rating);
		mRatingBar.setClickable(true);
		mRatingBar.setStarFillDrawable(this.getResources().getDrawable(R.drawable.star_yes));
		mRatingBar.setStarEmptyDrawable(this.getResources().getDrawable(R.drawable.star_no));
		mRatingBar.setStar(5.0f);
		// With full steps the listener only sees whole values, so the int cast keeps them exactly,
		// e.g. 3.0 becomes 3.
		mRatingBar.setStepSize(StepSize.Full);
		mRatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			@Override
			public void onRatingChange(float ratingCount) {
				ratings = (int)ratingCount;
			}
		});
		//物流
		rb_rating_wuliu = (RatingBar)findViewById(R.id.rb_rating_wuliu);
		rb_rating_wuliu.setClickable(true);
		rb_rating_wuliu.setStarFillDrawable(this.getResources().getDrawable(R.drawable.star_yes));
		rb_rating_wuliu.setStarEmptyDrawable(this.getResources().getDrawable(R.drawable.star_no));
		rb_rating_wuliu.setStar(5.0f);
		rb_rating_wuliu.setStepSize(StepSize.Full);
		rb_rating_wuliu.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			@Override
			public void onRatingChange(float ratingCount) {
				ratingwu = (int)ratingCount;
			}
		});
		
		//态度
		rb_rating_taidu = (RatingBar)findViewById(R.id.rb_rating_taidu);
		rb_rating_taidu.setClickable(true);
		rb_rating_taidu.setStarFillDrawable(this.getResources().getDrawable(R.drawable.star_yes));
		rb_rating_taidu.setStarEmptyDrawable(this.getResources().getDrawable(R.drawable.star_no));
		rb_rating_taidu.setStar(5.0f);
		rb_rating_taidu.setStepSize(StepSize.Full);
		rb_rating_taidu.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			@Override
			public void onRatingChange(float ratingCount) {
				ratingtai = (int)ratingCount;
			}
		});
		
		//描述
		rb_rating_miaoshu = (RatingBar)findViewById(R.id.rb_rating_miaoshu);
		rb_rating_miaoshu.setClickable(true);
		rb_rating_miaoshu.setStarFillDrawable(this.getResources().getDrawable(R.drawable.star_yes));
		rb_rating_miaoshu.setStarEmptyDrawable(this.getResources().getDrawable(R.drawable.star_no));
		rb_rating_miaoshu.setStar(5.0f); 
		rb_rating_miaoshu.setStepSize(StepSize.Full);
		rb_rating_miaoshu.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			@Override
			public void onRatingChange(float ratingCount) {
				ratingmiao = (int)ratingCount;
			}
		});
		
		// The popup is inflated once and reused; its button listeners are attached each time the
		// add-image text is tapped.
		view = this.getLayoutInflater().inflate(R.layout.sex_popup_window, null);
		popupWindow = new PopupWindow(view,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		// Together with the background drawable, this lets a touch outside the popup close it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		option1_button = (Button) view.findViewById(R.id.men);
		option2_button = (Button) view.findViewById(R.id.women);
		cannel_button = (Button) view.findViewById(R.id.popup_cannel);
		item = (Button) view.findViewById(R.id.item);
	}
	
	private void inituser(){
		user_id=UtilTool.getUserStr(this, "USER_ID"); 
	}
	
	/**
	 * 隐藏键盘
	 */
	private void HideKeyboard(View v){
		InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	/**
	 * 事件监听 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pinglun_back:
			finish();
			break;
		case R.id.btn_pinglunbaocun://保存
			// Only the trimmed text is checked for emptiness; goodsEvalution reads the field again
			// and sends it untrimmed.
			pinglunneirong = et_pinglunneirong.getText().toString().trim();
			if (StrUtils.isNotNull(pinglunneirong)) {
				goodsEvalution();
			}else {
				Toast.makeText(ShangPinPingLunActivity.this,"内容不能为空！！！",1000).show();
			}
			break;
		case R.id.tv_tianjiatupian://添加图片
			HideKeyboard(v);
			item.setText("评论照片");
			option1_button.setText("拍照");
			option2_button.setText("从手机相册里选择");
			popupWindow.showAtLocation(layout_pinglun, Gravity.BOTTOM, 0, 0);

			//拍照
			option1_button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent cameraintent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The photo goes to the external storage root plus MapApps.SD_CAMERAIMG_2,
					// named by a fourteen-digit timestamp plus .jpg; strImgPath keeps this path so
					// the result for code 108 can add it to pathList.
					pl_image = Environment.getExternalStorageDirectory().toString()+MapApps.SD_CAMERAIMG_2;
					//图片名字由当前的时间加".jpg"组成
					SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
					fileName = timeFormat.format(new Date()) + ".jpg";
					File file=new File(pl_image);
					if (!file.exists())
						file.mkdirs();
					strImgPath = pl_image + fileName;
					photoPath = new File(strImgPath);
					// The output file is requested only when an SD card is present; the result
					// handler checks this again before using strImgPath.
					if (SDCardUtil.checkSDCardPresent()) {
						cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoPath));
					}
					startActivityForResult(cameraintent,108);
					popupWindow.dismiss();
				}
			});
			//从本地选择图片
			option2_button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
					// If starting the album picker throws, a toast says no album was found instead
					// of crashing.
					try {
						Intent i = new Intent(Intent.ACTION_PICK, null);
						i.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(i, 109);
					} catch (Exception e) {
						Toast.makeText(ShangPinPingLunActivity.this, "手机系统中未找到相册",Toast.LENGTH_SHORT).show();
					}
				}
			});
			cannel_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			break;
		case R.id.layout_shanchutupian://删除图片
			// The tag must hold the Integer position; unboxing it into the int field makes remove
			// drop that position rather than search for an equal object.
			index = (Integer) v.getTag();
			pathList.remove(index);
			// A new adapter is built over the changed list so the Gallery redraws from it.
			PlImgAdapter imgAdapter=new PlImgAdapter(this, pathList);
			pl_gallery.setAdapter(imgAdapter);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 保存评论
	 */
	private WebServicesMap servicesParameters;
	private String niming = "0";
	/**
	 * Values are added in this order, each under the key "String". Newlines become the literal
	 * text 00A, and the three shop scores are joined with #, e.g. 4, 5 and 3 become 4#5#3.
	 */
	private synchronized void goodsEvalution(){
		ProgressUtil.show(this,"请稍候...");
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String",user_id);
		servicesParameters.put("String",n_dingdanid);
		servicesParameters.put("String",n_spid);
		servicesParameters.put("String",String.valueOf(ratings));
		String tmpcontent = et_pinglunneirong.getText().toString().replace("\n", "00A");
		servicesParameters.put("String",tmpcontent);
		servicesParameters.put("String",niming);
		servicesParameters.put("String",ratingwu+"#"+ratingtai+"#"+ratingmiao);  
		
		// Without a network the progress dialog is hidden here and a prompt screen opens; nothing
		// is sent.
		if (GetNetWork.getDecideNetwork(this)) {
			// The method name passed here is the one successGetInfos checks before acting on the
			// reply.
			new CurrencyTask("goodsEvalution",servicesParameters,wsh,this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	// 主要显示异步调用所取得的数据
	private WebServicesHandler wsh = new WebServicesHandler(this){
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if("goodsEvalution".equals(methodName)){
				list = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("====list==品论=>>>"+list);
				// The reply counts as success when the list's string form contains true anywhere;
				// the new comment id is then read from the first row.
				if(list.toString().contains("true")) {
						n_pjID = (String) list.get(0).get("id");
						// Images are uploaded only after the comment id exists, and each upload is
						// tied to n_pjID. Blank paths are skipped. allUploaded stays true only if every
						// upload succeeds.
						allUploaded = true;
						for (int i = 0; i < pathList.size(); i++) {
							String imgUrl = pathList.get(i);
							if (StrUtils.isNotNull(imgUrl)) {
								// The upload call comes before && so a failure does not skip later
								// uploads: with three photos where the second fails, allUploaded
								// turns false there, the third still uploads, and the flag stays
								// false.
								allUploaded = ImgUtil.uploadFile_ApacheClient(ShangPinPingLunActivity.this,95,"IMAGE", n_pjID,"insert", imgUrl, MapApps.PC_IMGURL2, BitmapCache.getInstance().getBitmap(imgUrl)) && allUploaded;
							}
						}
						if (allUploaded) {
							Toast.makeText(ShangPinPingLunActivity.this, "评价成功！", 1000).show();
						} else {
							Toast.makeText(ShangPinPingLunActivity.this, "评价成功，部分图片上传失败！", Toast.LENGTH_LONG).show();
						}
						Intent intent = new Intent();
						// Result code 4321 tells the calling screen that the review was saved,
						// whether or not every photo uploaded.
						setResult(4321, intent);
						ShangPinPingLunActivity.this.finish();
				} else {
					Toast.makeText(ShangPinPingLunActivity.this, "评价失败，请重试！", Toast.LENGTH_SHORT).show();
				}
			}
		}
		@Override
		public void noInfos(Context context, String methodName) {
			//没有查询到数据
			System.out.println("=========noInfos");
			Toast.makeText(ShangPinPingLunActivity.this, "评价失败，请重试！", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void netWorkError(Context context, String methodName) {
			//查询数据时发生异常
			System.out.println("=========netWorkError");
			Toast.makeText(ShangPinPingLunActivity.this, "网络异常，评价失败！", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void getDataError(Context context, String methodName) {
			//连接数据错误
			System.out.println("========getDataError");
			Toast.makeText(ShangPinPingLunActivity.this, "评价失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * 保存图片的路径
	 */
	private File photoPath;  	       
	/**
	 * 相机获取的图片的完整路径(包含文件名在内)
	 */
	private String strImgPath;		
	private String pl_image;
	private String fileName;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or album result changes nothing, so pathList and the Gallery stay as
		// they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 108://拍照
				if(SDCardUtil.checkSDCardPresent()){	
					// Adds the path chosen when the camera was launched, since the camera intent
					// here returns no data of its own.
					pathList.add(strImgPath);
					PlImgAdapter imgAdapter=new PlImgAdapter(this, pathList);
					pl_gallery.setAdapter(imgAdapter);
				}else{
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 109://从相册选取图片
				if(data != null){
					// ImgUtil turns the returned content reference into the file path that the
					// adapter and the upload use.
					String picturePath = ImgUtil.getImagePath(this,data);	
					pathList.add(picturePath);
					PlImgAdapter imgAdapter=new PlImgAdapter(this, pathList);
					pl_gallery.setAdapter(imgAdapter);
				}
				break;
			default:
				break;	
			}
		}
		// The superclass is called for every result, whether or not it was handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
