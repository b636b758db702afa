/*
 * Lets the user edit a product description made of text blocks with images between them, loading
 * it from a web service and saving it back. onCreate reads the product identifiers from the intent
 * and calls getProductData. The wsh handler then parses the returned key string into the images
 * and texts lists, and initImages rebuilds the layout from those lists. Adding, replacing and
 * deleting images all go through one shared popup, and camera and gallery results come back to
 * onActivityResult under request codes 108 and 109. Submitting uploads each local image, then
 * getDataMS joins texts and image names into one string and sends it; a successful reply closes
 * the activity.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.BitmapCache;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.UtilTool;
import com.gs.util.Variable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the click listener for the back area, the add-image button and the finish button,
 * which onClick tells apart by view id.
 */
public class ShangPinMiaoShuUpdateActivity extends Activity implements OnClickListener{
	/**
	 * option1_button, option2_button, cannel_button and item live inside the popup view. Their
	 * labels and listeners are reset every time the popup is shown, so whichever listener was set
	 * last is the one that runs.
	 */
	private Button option1_button;
	private Button option2_button;
	private Button cannel_button;
	private Button  item;
	private RelativeLayout layout_spms;
	private PopupWindow popupWindow;
	private View view;
	private LinearLayout top_shangpinmiaoshu_back;
	private Button btn_tianjiatupian;
	private LinearLayout imageLayout;
	private Button btn_wancheng;
	/**
	 * lists is written only by MyTextWatcher and cleared on load; the save path builds its string
	 * from texts, not lists.
	 */
	private List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> list_sql = new ArrayList<Map<String, Object>>();
	private String pl_image;
	private String fileName;
	private File photoPath;
	private List<Map<String, Object>> listms =null;
	/**
	 * images and texts form the description in order: texts[0] comes first, then each images[i] is
	 * followed by texts[i+1]. So texts normally holds one more element than images, and getDataMS
	 * and the delete handler index texts[i+1] on that basis.
	 */
	private List<String> images=new ArrayList<String>();//图片地址
	private List<String> texts=new ArrayList<String>();//文字描述
	/**
	 * Path the camera is asked to write to; the 108 branch of onActivityResult reads this field,
	 * so it must be set before the camera starts.
	 */
	private String strImgPath;
	private int width;
	private int OP_ID;
	private String V_Spxx;
	private String FID;
	private String user_id;
	boolean IsTiHuan=false;//判断是否为替换图片事件
	boolean ISproduct=false;//商品信息是否已加载
	private String date_ms="";
	/**
	 * Holds the local bitmap last loaded by initImages; each loop pass overwrites it before
	 * setting it on that pass's ImageView.
	 */
	private Bitmap bm =null;
	/**
	 * On submit, ISuser collects the AND of all local upload results.
	 */
	Boolean ISuser=false;
	/**
	 * Index into images, taken from the tag of the tapped ImageView; onActivityResult uses it only
	 * while IsTiHuan is true.
	 */
	private int replacePosition;  //被替换图片的位置
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.shangpinmiaoshu);
		top_shangpinmiaoshu_back=(LinearLayout)findViewById(R.id.top_shangpinmiaoshu_back);
		top_shangpinmiaoshu_back.setOnClickListener(this);
		btn_tianjiatupian=(Button)findViewById(R.id.btn_tianjiatupian);//添加图片
		btn_tianjiatupian.setOnClickListener(this);
		btn_wancheng=(Button)findViewById(R.id.btn_wancheng);//完成
		btn_wancheng.setOnClickListener(this);
		layout_spms=(RelativeLayout)findViewById(R.id.layout_spms);//商品描述
		
		ISproduct=false; //初始商品信息为没有加载成功
		//弹出框
        view = getLayoutInflater().inflate(R.layout.sex_popup_window,null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 相机
		option1_button=  (Button)view.findViewById(R.id.men);
		// 相册
		option2_button= (Button)view.findViewById(R.id.women);
		// 取消
	    cannel_button=(Button)view.findViewById(R.id.popup_cannel);
		item=(Button)view.findViewById(R.id.item);
		// parseInt throws when the OP_ID extra is missing or not numeric, so callers must always
		// pass it.
		OP_ID = Integer.parseInt(getIntent().getStringExtra("OP_ID"));
		FID = getIntent().getStringExtra("FID");
		V_Spxx =getIntent().getStringExtra("V_Spxx");
		user_id = UtilTool.getUserStr(this,"USER_ID");
		imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
		// Screen width in pixels, used by initSingle to scale downloaded images to full width.
		width = getWindowManager().getDefaultDisplay().getWidth();
		// The layout stays empty until the getProductImages reply reaches wsh and calls
		// initImages.
		getProductData();  //get商品信息
	}
	
	/**
	 * Sends OP_ID, FID and V_Spxx to the getProductImages call; "getProductImages" is also the
	 * name wsh.successGetInfos checks to route the reply.
	 */
	private synchronized void getProductData() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("String", FID);
		servicesParameters.put("String", V_Spxx);
        // Without a network the call is not made and the user is sent to the network prompt screen
        // instead.
        if(GetNetWork.getDecideNetwork(this)){
			new CurrencyTask("getProductImages",servicesParameters,wsh,this){
				
			}.execute();	
	    }else{
			Intent intenta = new Intent(this, NetworkPromptActivity.class);
			startActivity(intenta);  //转到提示网络设置页面
		}
	}
	
	private synchronized void getDataMS() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("String", FID);
		servicesParameters.put("String", user_id);
		// With no texts nothing is sent, even though the first three parameters were already put.
		if (texts.isEmpty()) {
			return;
		}
		date_ms = texts.get(0);
		//date_ms:  文字描述0&&图片路径1@@文字描述1&&图片路径2@@文字描述2......
		for (int i = 0; i < images.size(); i++) {
			if(images.get(i).contains("http://")){
				date_ms = date_ms + "&&"+images.get(i) +"@@"+ texts.get(i + 1);
			}else{
				// Local images are sent under the name user_id_i.jpg, where i is the index in
				// images. This must match the name the finish button gave uploadFile for the same
				// index.
				date_ms = date_ms + "&&"+ user_id + "_" + i + ".jpg" +"@@"+ texts.get(i + 1);
				
			}
		}
		
		servicesParameters.put("String", date_ms);
		servicesParameters.put("String", V_Spxx);
		servicesParameters.put("String", null);
        if(GetNetWork.getDecideNetwork(this)){
			new CurrencyTask("updateProductImages",servicesParameters,wsh,this){
				
			}.execute();	
	    }else{
			Intent intenta = new Intent(this, NetworkPromptActivity.class);
			startActivity(intenta);  //转到提示网络设置页面
		}
	}
	
	@Override
	public void onClick(View v) {
		// The add-image branch only shows the popup and installs its listeners; picking the source
		// happens in those listeners.
		switch (v.getId()) {
		case R.id.top_shangpinmiaoshu_back:
			ShangPinMiaoShuUpdateActivity.this.finish();
			break;
		case R.id.btn_tianjiatupian:
			ISproduct=false;
			item.setText("获取图片方式");
			option1_button.setText("拍照");
			option2_button.setText("从手机相册里选择");
			popupWindow.showAtLocation(layout_spms, Gravity.BOTTOM, 0, 0);
			option1_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resetting IsTiHuan matters here: a replace whose camera or gallery screen
					// was cancelled leaves it true, which would otherwise turn this add into a
					// replace.
					IsTiHuan=false;
					Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// new一个文件夹用来装照片
					pl_image = Environment.getExternalStorageDirectory().toString()+ MapApps.SD_CAMERAIMG_2;
					// The name has one-second resolution, so two photos taken in the same second
					// share one file path.
					fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+".jpg";
					File file = new File(pl_image);
					if (!file.exists()) {
						file.mkdirs();
					}
					strImgPath = pl_image + fileName;
					photoPath = new File(strImgPath);
					if (SDCardUtil.checkSDCardPresent()) {
						// When no card is present no output file is requested, and the 108 branch
						// of onActivityResult shows a toast instead of adding the path.
						cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoPath));
					}
					startActivityForResult(cameraintent, 108);
					popupWindow.dismiss();
				}
			});
			// 从手机相册里选择
			option2_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					IsTiHuan=false;
					// startActivityForResult throws when no app handles ACTION_PICK, and the catch
					// turns that into a toast.
					try {
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, 109);
					} catch (Exception e) {
						Toast.makeText(ShangPinMiaoShuUpdateActivity.this, "手机系统中未找到相册", Toast.LENGTH_SHORT).show();
					}
				}
			});
			cannel_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
				}
			});
			break;
		case R.id.btn_wancheng://提交
			Boolean allNetworkImages = true;//是否全部为网络图片
			ISuser = true;
			for (int i = 0; i < images.size(); i++) {
				if(!images.get(i).contains("http://")){
					allNetworkImages = false;
					String imgUrl=images.get(i);
					ISuser = ImgUtil.uploadFile(this,OP_ID, V_Spxx, FID, "insert", user_id + "_" + i + ".jpg", imgUrl, BitmapCache.getInstance().getBitmap(imgUrl)) && ISuser;
				}
		    }
			// ISuser is true only when every upload call in the loop succeeded. The save goes ahead
			// when that result is true or when every image is a network one.
			if (!ISuser && !allNetworkImages) {
				return;
			}
			getDataMS();//处理商品图片及文字描述
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored and leaves IsTiHuan as it was.
		if (resultCode == Activity.RESULT_OK) {
			String picturePath ="";
			switch (requestCode) {
			case 108:// 拍照
				boolean SDCard = SDCardUtil.checkSDCardPresent(); // 判断SD卡
				if (SDCard) {
					// 添加到控件上
					System.out.println("====picturePath===="+strImgPath);
					// A replace overwrites images[replacePosition] and keeps its text. An add
					// appends the path plus an empty text, so images ["a"] with texts ["x","y"]
					// becomes ["a","p"] with ["x","y",""].
					if(IsTiHuan){
						images.set(replacePosition, strImgPath);
						IsTiHuan=false;
					}else{
						images.add(strImgPath);
						texts.add("");
					}
					initImages();
				}else{
					Toast.makeText(ShangPinMiaoShuUpdateActivity.this, "未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
				}
				break;
			case 109:// 从相册返回
				if (data != null) {
					// ImgUtil.getImagePath turns the gallery result into a file path; null means
					// no path could be read, and the user is asked to pick again.
					picturePath=ImgUtil.getImagePath(this, data);
					System.out.println("====picturePath===="+picturePath);
					if(picturePath == null){
						Toast.makeText(ShangPinMiaoShuUpdateActivity.this, "请重新选取图片", Toast.LENGTH_SHORT).show();
						break;
					}
					if(IsTiHuan){
						images.set(replacePosition,picturePath);
						IsTiHuan=false;
					}else{
						images.add(picturePath);
						texts.add("");
					}
					initImages();					
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Makes sure each entry in images has a bitmap in BitmapCache, reloading it when it is absent
	 * or recycled. A load first tries ImgUtil.getSmallBitmap and falls back to
	 * BitmapFactory.decodeFile.
	 */
	public void createNewPicture() {
		for (int i = 0; i < images.size(); i++) {
			String imgUrl = images.get(i);
			if (BitmapCache.getInstance().getBitmap(imgUrl)== null) {
				try {
					Bitmap bm = ImgUtil.getSmallBitmap(imgUrl);
					if (bm == null) {
						try {
							bm = BitmapFactory.decodeFile(imgUrl);// 读照片
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
				} catch (Exception e) {
					// Any exception during a load clears the whole shared cache, not just this
					// entry.
					BitmapCache.getInstance().cleanCache();
					Toast.makeText(ShangPinMiaoShuUpdateActivity.this, "请重新选取图片", Toast.LENGTH_SHORT).show();
				}
				
			} else if(BitmapCache.getInstance().getBitmap(imgUrl) instanceof Bitmap){
				if (BitmapCache.getInstance().getBitmap(imgUrl).isRecycled()) {
					Bitmap bm = ImgUtil.getSmallBitmap(imgUrl);
					BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
				} else {
					Bitmap bm = BitmapCache.getInstance().getBitmap(imgUrl);
				}
			}else{
				Bitmap bm = BitmapCache.getInstance().getBitmap(imgUrl);
			}
			
		}
	}
	
	/*
	 * 添加一段文字和一张网络图片
	 */
	public void initSingle(String imgurl,String value) {
		// 文字描述
		TextView te = new TextView(this);
		LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		te.setLayoutParams(tvParams);
		te.setText(value);
		// Views are appended at the end, so each call adds one text followed by its image below
		// the pairs already shown.
		imageLayout.addView(te, imageLayout.getChildCount());
		final ImageView imageView = new ImageView(this);
		final String ImgUrl = "" + imgurl;
		// Runs the download off the UI thread; a failed download caches the nopic drawable under
		// the URL and marks it "nopic" in Variable.imageMap.
		new CurrencyTask(null, null, null, this) {
			protected Map<String, Object> doInBackground(Void... params) {
				String isYuMing = UtilTool.getString(context, "ISYUMING");
				Bitmap bitMap = ImgUtil.downloadImageByUrl_ApacheClient(ImgUrl,isYuMing);
				if (bitMap == null) {// 如果加载不成功，则采用默认图片
					Variable.imageMap.put(ImgUrl, "nopic");
					bitMap = BitmapFactory.decodeResource(context.getResources(),R.drawable.nopic);
					BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
				} else {
					Variable.imageMap.put(ImgUrl, bitMap);
					BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
				}
				currencyMap.put("pic", bitMap);// 将图片加入map
				return currencyMap;
			}

			protected void onPostExecute(Map<String, Object> result) {
				Bitmap bitMap = (Bitmap) currencyMap.get("pic");
				// The scale is an integer quotient: width 1080 and a bitmap 400 wide give 2, so
				// the view's height is twice the bitmap's height.
				int scale = width / bitMap.getWidth();
				int height_bitmap = bitMap.getHeight() * scale;
				imageView.setLayoutParams(new LinearLayout.LayoutParams(width,height_bitmap));
				imageView.setImageBitmap(bitMap);
			}
		}.execute();
		
		// The ImageView is added at once, so its position in the layout is fixed before the
		// download finishes; its size and picture are set later in onPostExecute.
		imageLayout.addView(imageView,imageLayout.getChildCount());
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				final View imaged=v;
				item.setText("选择图片操作");
				option1_button.setText("删除图片");
				option2_button.setText("替换图片");
				popupWindow.showAtLocation(layout_spms, Gravity.BOTTOM, 0, 0);
				option1_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// Delete here works on layout neighbours only: the text before and the
						// text after the image are merged into the first one, then the second text
						// and the image are removed. images and texts are not changed.
						int locationIndex=imageLayout.indexOfChild(imaged);
						TextView tv = (TextView) imageLayout.getChildAt(locationIndex -1);
						String firstTv=tv.getText().toString();
						TextView tvNext = (TextView) imageLayout.getChildAt(locationIndex +1);
						String nextTv=tvNext.getText().toString();
						tv.setText(firstTv+nextTv);
						imageLayout.removeView(tvNext);
						imageLayout.removeView(imaged);
					}
				});
				// 替换图片
				option2_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						item.setText("获取图片方式");
						option1_button.setText("拍照");
						option2_button.setText("从手机相册里选择");
						popupWindow.showAtLocation(layout_spms, Gravity.BOTTOM, 0, 0);
						option1_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								IsTiHuan = true;
								Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// new一个文件夹用来装照片
								pl_image = Environment.getExternalStorageDirectory().toString()+ MapApps.SD_CAMERAIMG_2;
								fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+ ".jpg";
								File file = new File(pl_image);
								if (!file.exists()) {
									file.mkdirs();
								}
								strImgPath = pl_image + fileName;
								photoPath = new File(strImgPath);
								if (SDCardUtil.checkSDCardPresent()) {
									cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoPath));
								}
								startActivityForResult(cameraintent, 108);
								popupWindow.dismiss();
							}
						});
						// 从手机相册里选择
						option2_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindow.dismiss();
								IsTiHuan = true;
								try {
									Intent intent = new Intent(Intent.ACTION_PICK, null);
									intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
									startActivityForResult(intent, 109);
								} catch (Exception e) {
									Toast.makeText(ShangPinMiaoShuUpdateActivity.this, "手机系统中未找到相册", Toast.LENGTH_SHORT).show();
								}
							}
						});
						cannel_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								popupWindow.dismiss();
							}
						});
					}
				});
				cannel_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});


			}
		});
		
	
		
	}
	

	/*
	 * 初始化所有图片
	 */
	public void initImages() {
		
		// Rebuilds the whole layout from images and texts. Tags hold list indices, so every change
		// to those lists must be followed by a call to this method to keep the tags in step.
		if(imageLayout.getChildCount()>0){
			imageLayout.removeAllViews();
		}
		EditText te = new EditText(this);
		LayoutParams tvParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		te.setLayoutParams(tvParams);
		// Tag 0 links this field to texts[0] through MyTextWatcher_djz.
		te.setTag(0);
		if (texts.size() >= 1) {
			// An empty text is shown as one space. The watcher is attached only after setText, so
			// texts keeps "" until the user actually edits the field.
			te.setText("".equals(texts.get(0)) ? " " : texts.get(0));
		} else {
			te.setText(" ");
		}
		imageLayout.addView(te);
		te.addTextChangedListener(new MyTextWatcher_djz(te));
		for (int j = 0; j < images.size(); j++) {
			final ImageView imageView = new ImageView(this);
			imageView.setTag(j);//设置标记,记录是哪个图片
			final String UrlImage = images.get(j);
		
			imageLayout.addView(imageView);
			// URLs are downloaded asynchronously, while local paths are read from BitmapCache or
			// decoded on the UI thread.
			if (UrlImage.indexOf("http:") > -1) {
				new CurrencyTask(null, null, null, this) {
					protected Map<String, Object> doInBackground(Void... params) {
						String isYuMing = UtilTool.getString(context,"ISYUMING");
						Bitmap bitMap = ImgUtil.downloadImageByUrl_ApacheClient(UrlImage, isYuMing);
						// A failed download shows the nopic drawable, caches it under the URL and
						// marks the URL "nopic" in Variable.imageMap.
						if (bitMap == null) {// 如果加载不成功，则采用默认图片
							Variable.imageMap.put(UrlImage, "nopic");
							bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.nopic);
							BitmapCache.getInstance().addCacheBitmap(UrlImage,bitMap);
						} else {
							Variable.imageMap.put(UrlImage, bitMap);
							BitmapCache.getInstance().addCacheBitmap(UrlImage,bitMap);
						}
						currencyMap.put("pic", bitMap);// 将图片加入map
						return currencyMap;
					}

					protected void onPostExecute(Map<String, Object> result) {
						// currencyMap is the map doInBackground returned, so the bitmap is read
						// back from it.
						Bitmap bitMap = (Bitmap) currencyMap.get("pic");
						imageView.setLayoutParams(new LinearLayout.LayoutParams(500, 300));
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						
						imageView.setImageBitmap(bitMap);
					}
				}.execute();
			} else {
				
				String imgUrl = images.get(j);
				System.out.println("====获取本地图片picturePath===="+imgUrl);
				bm = BitmapCache.getInstance().getBitmap(imgUrl);
				// A cache miss decodes a reduced bitmap with ImgUtil.getSmallBitmap and caches it;
				// any exception clears the whole cache and shows a toast.
				if (BitmapCache.getInstance().getBitmap(imgUrl) == null) {
					try {
						bm = ImgUtil.getSmallBitmap(imgUrl);
						BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
					} catch (Exception e) {
						BitmapCache.getInstance().cleanCache();
						Toast.makeText(this, "请重新选取图片", Toast.LENGTH_SHORT).show();
					}
					
				} else if (BitmapCache.getInstance().getBitmap(imgUrl) instanceof Bitmap) {
					// 判断bitmap对象是否被回收
					if (BitmapCache.getInstance().getBitmap(imgUrl).isRecycled()) {
						bm = ImgUtil.getSmallBitmap(imgUrl);
						BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
						} else {
							bm = BitmapCache.getInstance().getBitmap(imgUrl);
						}
					}	
					// Local images get the same fixed 500x300 FIT_CENTER box as downloaded ones.
					imageView.setLayoutParams(new LinearLayout.LayoutParams(500,300));
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					
					imageView.setImageBitmap(bm);
								}
			
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is the index j in images that was set when this view was created.
					final int position = (Integer) v.getTag();//获得此ImageView对应的图片在集合中的位置
					item.setText("选择图片操作");
					option1_button.setText("删除图片");
					option2_button.setText("替换图片");
					// replacePosition is recorded when the popup opens; it only takes effect if a
					// replace source is then chosen and returns RESULT_OK.
					replacePosition=position;
					//弹出删除图片
					popupWindow.showAtLocation(layout_spms, Gravity.BOTTOM, 0, 0);
					option1_button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							// 删除
							// Deleting image p merges texts[p] and texts[p+1], joined by "\r\n"
							// only when both are non-empty. It then removes images[p] and
							// texts[p+1]. For example, texts ["a","b","c"] with image 0 deleted
							// become ["a\r\nb","c"].
							String str=texts.get(position);
							String str2=texts.get(position+1);
							if(str2.length()==0||str.length()==0){
								texts.set(position, str+str2);
							}else{
								texts.set(position, str+"\r\n"+str2);//将对应两个文字段连起来
							}
							images.remove(position);//删除图片
							texts.remove(position+1);//删除文字
							
							// After removal every later view's tag would be one too high, so the
							// layout is rebuilt from the lists.
							initImages();//删除一个图片或文字后重新刷新集合
						}
				    });
						// 替换图片
						option2_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindow.dismiss();
								item.setText("获取图片方式");
								option1_button.setText("拍照");
								option2_button.setText("从手机相册里选择");
								popupWindow.showAtLocation(layout_spms, Gravity.BOTTOM, 0, 0);
								option1_button.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Marks the coming camera result as a replace of
										// images[replacePosition].
										IsTiHuan = true;
										Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										// new一个文件夹用来装照片
										pl_image = Environment.getExternalStorageDirectory().toString()+ MapApps.SD_CAMERAIMG_2;
										fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+ ".jpg";
										File file = new File(pl_image);
										if (!file.exists()) {
											file.mkdirs();
										}
										strImgPath = pl_image + fileName;
										photoPath = new File(strImgPath);
										if (SDCardUtil.checkSDCardPresent()) {
											cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoPath));
										}
										startActivityForResult(cameraintent, 108);
										popupWindow.dismiss();
									}
								});
								// 从手机相册里选择
								option2_button.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										popupWindow.dismiss();
										IsTiHuan = true;
										try {
											Intent intent = new Intent(Intent.ACTION_PICK, null);
											intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
											startActivityForResult(intent, 109);
										} catch (Exception e) {
											Toast.makeText(ShangPinMiaoShuUpdateActivity.this, "手机系统中未找到相册", Toast.LENGTH_SHORT).show();
										}
									}
								});
								cannel_button.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										popupWindow.dismiss();
									}
								});
							}
						});
						cannel_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								popupWindow.dismiss();
							}
						});
					}
				});
					
			
			EditText temp = new EditText(this);
			LayoutParams tvParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			temp.setLayoutParams(tvParams1);
			// Pads texts with "" so every image has a following text, which restores the
			// texts.size() == images.size() + 1 rule. The padding happens before the watcher is
			// attached, so texts.set never gets a missing index.
			if (texts.size() <= j + 1) {
				temp.setText(" ");
				texts.add("");
			} else {
				temp.setText(texts.get(j + 1));
			}
			// Tag j + 1 links this field to the text that follows image j.
			temp.setTag(j + 1);
			temp.addTextChangedListener(new MyTextWatcher_djz(temp));
			imageLayout.addView(temp);
			
		}
	}

	/**
	 * Writes the trimmed text into the row of lists given by the holder's EditText tag, under
	 * "list_item_inputvalue".
	 */
	@SuppressWarnings("unchecked")
	class MyTextWatcher implements TextWatcher {
		private ViewHolder mHolder;

		public MyTextWatcher(ViewHolder holder) {
			mHolder = holder;
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			int position = (Integer) mHolder.ed_miaoshu.getTag();
			lists.get(position).put("list_item_inputvalue", s.toString()
					.trim());
		}
	}
	
	/**
	 * Keeps texts in step with an EditText by writing each change to the index stored in that
	 * field's tag.
	 */
	class MyTextWatcher_djz implements TextWatcher {
		private EditText tv1;

		public MyTextWatcher_djz(EditText tv) {
			tv1 = tv;
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {
			int position = (Integer) tv1.getTag();
			// The full text is stored untrimmed, so a lone space typed by the user is saved as-is.
			texts.set(position, s.toString());
		}
	}

	/**
	 * ViewHolder is referenced only by MyTextWatcher.
	 */
	class ViewHolder {
	
		ImageView iv_miaoshu;
		EditText ed_miaoshu;
	}
	
	/**
	 * Receives the replies of both web calls and tells them apart by methodName.
	 */
	WebServicesHandler wsh = new WebServicesHandler(ShangPinMiaoShuUpdateActivity.this) {
		@SuppressWarnings("unchecked")
		public void successGetInfos(Context context, Map<String, Object> connMap,String methodName) {
				if("getProductImages".equals(methodName)){
				list_sql = (List<Map<String, Object>>)connMap.get("connList");
				if (list_sql!=null&&!list_sql.equals("")&&!list_sql.equals("null")) {
					lists.clear();
					images.clear();
					texts.clear();
					//key 按@@、&&分割
					String temp=list_sql.get(0).get("key").toString();
					//文字描述0&&图片路径1@@文字描述1&&图片路径2@@文字描述2......
					// The stored key is split on "@@" first, then on "&&". So
					// "a&&img0@@b&&img1@@c" yields the pieces "a&&img0", "b&&img1" and "c". Each
					// piece always adds one text, and adds an image only when it has a non-empty
					// second part.
					String[] keys = temp.split("@@");
					ISproduct=true;//表示商品信息加载出来了。可以进行更新
					// Splitting a key made only of "@@" separators yields an empty array; one
					// empty text is then added so the layout still gets its first field.
					if(keys==null||keys.length==0){
						texts.add("");
						initImages();
						return;
					}
					for (int i = 0; i < keys.length; i++) {
						String[] parts = keys[i].split("&&");
						// The image part is accepted only when it is present, non-empty and not
						// the text "null".
						if(parts.length>1&&parts[1].length() > 0 &&parts[1]!=null&& !parts[1].equals("null")&& !parts[1].equals("")){
						images.add(parts[1]);
					}
					if(parts[0]!=null && !parts[0].equals("null")&& !parts[0].equals("")){
						texts.add(parts[0]);
					}else{
						texts.add("");
					}
				}
				// Each piece adds one text even when it has no image, so texts can end up longer
				// than images plus one.
				initImages();
					
					
				}
			}else if("updateProductImages".equals(methodName)){
				listms = (List<Map<String, Object>>) connMap.get("connList");
					if (listms!=null&&!listms.equals("")&&!listms.equals("null")) {
						// Success is recognised only when the first row's updateProductImages
						// value equals "true"; any other value shows the failure toast.
						if (listms.get(0).get("updateProductImages").equals("true")) {
							// The toast is shown after finish; it uses the activity as its
							// context.
							ShangPinMiaoShuUpdateActivity.this.finish();
							Toast.makeText(ShangPinMiaoShuUpdateActivity.this, "商品信息上传成功！", 1000).show();
						} else {
							Toast.makeText(ShangPinMiaoShuUpdateActivity.this, "商品信息上传失败！", 1000).show();
						}
					}	
			   }
		}
		
		@Override
		public void noInfos(Context context, String methodName) {
			// Every failure path for either call only clears ISproduct and shows nothing to the
			// user.
			ISproduct=false;
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			ISproduct=false;
		}

		@Override
		public void getDataError(Context context, String methodName) {
			ISproduct=false;
		}
		
	};
}
