/*
 * Lets the user edit a product description made of text blocks with pictures between them, kept in
 * two parallel lists: texts[i] is the text above images[i], and the last entry of texts is the
 * text below the last picture, so texts normally holds one more entry than images. onCreate loads
 * the saved rows from the local "miaoshu" table, and initImages rebuilds the alternating EditText
 * and ImageView column from the two lists. Picking or shooting a picture returns through
 * onActivityResult, which adds or replaces an entry. The finish button rewrites the table from the
 * lists, and the web-service handler can replace both lists from a server string.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.util.BitmapCache;
import com.gs.util.ImgUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.UtilTool;
import com.gs.util.Variable;
import com.belrivia.db.DBUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * One shared popup serves the "add picture", "picture action" and "replace picture" menus; each
 * time a menu is shown, new listeners are set on its buttons, so the most recently shown menu
 * decides what the buttons do.
 */
public class ShangPinMiaoShuActivity extends Activity implements OnClickListener{
	private Button btn_tianjiatupian;
	private Button btn_wancheng;
	private Button option1_button,option2_button,item,cannel_button; 
	private View view;
	private PopupWindow popupWindow;
	private LinearLayout top_shangpinmiaoshu_back;
	private RelativeLayout layout_spms;
	/**
	 * replacePosition is the index into images that a replace result overwrites; it is read only
	 * while IsTiHuan is true.
	 */
	private int position,replacePosition;
	private String user_id,miaoshiwenzi;
	private int width,OP_ID;
	private EditText tv_miaoshuwenzi;
	private LinearLayout imageLayout;
	private List<Map<String, Object>> lists = new ArrayList<Map<String,Object>>(); 
	private List<Map<String, Object>> list_sql = new ArrayList<Map<String,Object>>();
	private String FID;
	private List<String> images=new ArrayList<String>();
	private List<String> texts=new ArrayList<String>();
	/**
	 * Holds the last decoded local bitmap from the initImages loop; every pass overwrites it.
	 */
	private  Bitmap bm=null;
	
	private File photoPath;
	private String fileName; 
	private String pl_image; 
	/**
	 * strImgPath is the full camera output path, kept in a field because the camera result for
	 * request 108 carries no path and onActivityResult reads it from here.
	 */
	private String strImgPath;
	private Integer index = -1;
	/**
	 * When true, the next picture result overwrites images[replacePosition] instead of appending a
	 * new picture and an empty text block.
	 */
	boolean IsTiHuan = false;
	/**
	 * Set to true only after a server description has been parsed; reset to false on screen
	 * creation, on adding a picture and on every failure callback.
	 */
	boolean ISproduct=false;
	private Boolean ISfir=true;//是否第一次添加图片
	
	Boolean ISuser=false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shangpinmiaoshu);
		width = this.getWindowManager().getDefaultDisplay().getWidth();
		
		top_shangpinmiaoshu_back = (LinearLayout)this.findViewById(R.id.top_shangpinmiaoshu_back);//商品描述页面返回
		top_shangpinmiaoshu_back.setOnClickListener(this);
		btn_tianjiatupian = (Button) this.findViewById(R.id.btn_tianjiatupian);//商品描述页面添加图片
		btn_tianjiatupian.setOnClickListener(this);
		
		btn_wancheng = (Button) this.findViewById(R.id.btn_wancheng);//商品描述页面完成按钮
		btn_wancheng.setOnClickListener(this);
		layout_spms = (RelativeLayout) this.findViewById(R.id.layout_spms);//商品的整个布局
		tv_miaoshuwenzi = (EditText)findViewById(R.id.tv_miaoshuwenzi);
		
		ISproduct = false;
		view = getLayoutInflater().inflate(R.layout.sex_popup_window, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		option1_button = (Button) view.findViewById(R.id.men);
		option2_button = (Button) view.findViewById(R.id.women);
		cannel_button = (Button) view.findViewById(R.id.popup_cannel);
		item = (Button) view.findViewById(R.id.item);
		// Integer.parseInt throws NumberFormatException if the "OP_ID" extra is missing or not
		// numeric, so the caller must always pass it as a numeric string.
		OP_ID = Integer.parseInt(getIntent().getStringExtra("OP_ID"));//从商品详情中获取请求ID
		FID = getIntent().getStringExtra("FID");//从商品详情中获取FID
		user_id = UtilTool.getUserStr(this, "USER_ID");
		imageLayout = (LinearLayout)findViewById(R.id.imageLayout);//文字描述和图片之间的布局
		
		lists=DBUtils.selectAllms("miaoshu", this);//编辑时查询数据
		
		// Each saved row holds a text and a picture, and the last row's picture is stored empty.
		// For example, rows (a, p1), (b, p2), (c, "") give texts [a, b, c] and images [p1, p2].
		if(lists!=null){
			for(int i=0;i<lists.size();i++){
				texts.add((String)lists.get(i).get("list_item_inputvalue"));
				
				if(i!=lists.size()-1){//最后一个图片的为空
					images.add((String)lists.get(i).get("tupian"));
				}
			}
			// An empty or null result still needs one text entry, because the finish button always
			// writes texts[images.size()].
			if(lists.size()==0){
				texts.add("");
			}
		}else{
			texts.add("");
		}
		initImages();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_shangpinmiaoshu_back://返回
			finish();
			break;
		case R.id.btn_tianjiatupian://商品描述页面添加图片
			
			// Only the first tap reads the original description box; it is hidden right after, so
			// later taps store an empty string.
			if(ISfir){
			 miaoshiwenzi=tv_miaoshuwenzi.getText().toString().trim();//描述文字输入框
			ISfir=false;
			}else{
				miaoshiwenzi="";
			}
			tv_miaoshuwenzi.setVisibility(View.GONE);//描述文字的隐藏
			ISproduct = false;
			 item.setText("获取图片方式");
			 option1_button.setText("拍照");
			 option2_button.setText("从手机相册里选择");
			 
			 popupWindow.showAtLocation(layout_spms, Gravity.BOTTOM,0 ,0);
			 
			  option1_button.setOnClickListener(new OnClickListener() {
		
					public void onClick(View v) {//拍摄照片调用系统拍照 
						IsTiHuan = false;
						Intent cameraintent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The picture goes into a folder under external storage, named with a
						// 14-digit timestamp plus ".jpg". Two shots taken within the same second
						// would get the same name.
						pl_image = Environment.getExternalStorageDirectory()
								.toString() + (MapApps.SD_CAMERAIMG_2);// pl_image
																				// 地址文件夹；
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						fileName = dateFormat.format(new Date()) + ".jpg";
						File file = new File(pl_image);
						if (!file.exists()) {
							file.mkdirs();
						}
						strImgPath = pl_image + fileName;
						photoPath = new File(strImgPath);
						if (SDCardUtil.checkSDCardPresent())
							cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(photoPath));
						// Request code 108 marks a camera result in onActivityResult, and 109
						// marks an album result.
						ShangPinMiaoShuActivity.this.startActivityForResult(cameraintent,108);
						popupWindow.dismiss();
					}
				});
			  //选择照片
			  option2_button.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						popupWindow.dismiss();
						IsTiHuan = false;
							try {
								Intent intent = new Intent(Intent.ACTION_PICK,null);
								intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
								// If no app can handle ACTION_PICK, startActivityForResult throws,
								// and the catch shows the "album not found" toast.
								ShangPinMiaoShuActivity.this
										.startActivityForResult(intent,109);
							} catch (Exception e) {
								Toast.makeText(ShangPinMiaoShuActivity.this,
										"手机系统中未找到相册", Toast.LENGTH_SHORT).show();
							}
					
					}
				});
			  cannel_button.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
							popupWindow.dismiss();
						
					}
				});
			
			
			break;
		case R.id.btn_wancheng:
			
			//数据库中先删除原先数据
			DBUtils.delete("miaoshu", ShangPinMiaoShuActivity.this);//先删除然后保存
			int i;
			for(i=0;i<images.size();i++){
				DBUtils.insertms("miaoshu",texts.get(i),images.get(i),ShangPinMiaoShuActivity.this);
			}
			// Here i equals images.size(), so this writes the closing text block with an empty
			// picture, which is the row onCreate skips when it reads pictures back.
			DBUtils.insertms("miaoshu", texts.get(i),"",ShangPinMiaoShuActivity.this);//最后一个图片下的描述
			finish();
			break;

		default:
			break;
		}
	}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	if (Activity.RESULT_OK == resultCode) {
		switch (requestCode) {
		// The camera writes to strImgPath, so only that stored path is used here; if the storage
		// card check fails, the shot is not recorded.
		case 108:// 拍照
			if (SDCardUtil.checkSDCardPresent()) {
				System.out.println("====picturePath===="+strImgPath);
				if(IsTiHuan){
					images.set(replacePosition, strImgPath);
					IsTiHuan = false;
				}else{
					// A new picture always comes with a new empty text block below it, which keeps
					// texts one entry longer than images.
					images.add(strImgPath);
					texts.add("");
				}
				initImages();
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 109:// 相册
			if(data!=null){
				Uri selectedImage = data.getData();
				int indexa=selectedImage.toString().indexOf("content://");
				System.err.println("========"+indexa);
				String picturePath;
				if(indexa < 0){
					picturePath=selectedImage.toString().replaceAll("file://", "");
				}else{
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
					cursor.close();
				}
				// The DATA column can be null, for example for providers that do not expose a file
				// path, so the user is asked to choose again.
				if(picturePath == null){
					Toast.makeText(ShangPinMiaoShuActivity.this, "请重新选取图片", Toast.LENGTH_SHORT).show();
					break;
				}
				
				if(IsTiHuan){
					images.set(replacePosition, picturePath);
					IsTiHuan = false;
				}else{
					images.add(picturePath);
					texts.add("");
				}
				initImages();
			}
			
			break;
		}
	}
	super.onActivityResult(requestCode, resultCode, data);
}
/**商品描述中图片增删显示*/
public void initImages(){
	if(imageLayout.getChildCount()>0){
		imageLayout.removeAllViews();
	}
	EditText te = new EditText(ShangPinMiaoShuActivity.this);
	LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	te.setLayoutParams(tvParams);
	te.setTag(0);
	if(texts.size()>=1){
		// An empty text is shown as a single space while the list keeps ""; the text is set before
		// the watcher is attached, so this never writes back into texts.
		te.setText("".equals(texts.get(0))?" ":texts.get(0));
	}else{
		te.setText(" ");
	}
	imageLayout.addView(te);
	te.addTextChangedListener(new MyTextWatcher_djz(te));
	for(int i=0;i<images.size();i++){
		final ImageView imageView = new ImageView(ShangPinMiaoShuActivity.this);
		final int j = i;
		final String pic=images.get(i);
		imageView.setTag(i);
		imageLayout.addView(imageView);
		// Remote pictures load in the background. A failed download shows R.drawable.nopic,
		// records "nopic" in Variable.imageMap and caches the placeholder under the URL.
		if(pic.indexOf("http:")>-1){
			new CurrencyTask(null, null, null, ShangPinMiaoShuActivity.this){
				@Override
				protected Map<String, Object> doInBackground(Void... params) {
					String isYuMing=UtilTool.getString(context, "ISYUMING");
					Bitmap bitMap=ImgUtil.downloadImageByUrl_ApacheClient(pic, isYuMing );
					if(bitMap == null){
						Variable.imageMap.put(pic,"nopic");
						bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.nopic);
						BitmapCache.getInstance().addCacheBitmap(pic, bitMap);
					}else{
						Variable.imageMap.put(pic,bitMap);
						BitmapCache.getInstance().addCacheBitmap(pic, bitMap);
					}
					currencyMap.put("pic", bitMap);
					return currencyMap;
				}
				@Override
				protected void onPostExecute(Map<String, Object> result) {
					final Bitmap bitMap = (Bitmap) currencyMap.get("pic");
					// Remote and local pictures are both shown in a fixed 500x300 box, scaled to
					// fit.
					imageView.setLayoutParams(new LayoutParams(500, 300));
					imageView.setScaleType(ScaleType.FIT_CENTER);
					imageView.setImageBitmap(bitMap);
				}
			}.execute();
		}else{
				final String imgUrl = images.get(i);
				// Local paths are decoded as scaled-down bitmaps through ImgUtil.getSmallBitmap
				// and cached by path. A recycled cached bitmap is decoded again, and a decode
				// exception clears the whole cache.
				bm=BitmapCache.getInstance().getBitmap(imgUrl);
				if(BitmapCache.getInstance().getBitmap(imgUrl)==null){
					try{
						bm = ImgUtil.getSmallBitmap(imgUrl);
						BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
					}catch(Exception ex){
						BitmapCache.getInstance().cleanCache();
						Toast.makeText(ShangPinMiaoShuActivity.this, "请重新选取图片", Toast.LENGTH_SHORT).show();
					}
					
				}else if(BitmapCache.getInstance().getBitmap(imgUrl) instanceof Bitmap && BitmapCache.getInstance().getBitmap(imgUrl).isRecycled()==true){
					bm=ImgUtil.getSmallBitmap(imgUrl);
					BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
				}else{
					bm=BitmapCache.getInstance().getBitmap(imgUrl);
				}
				imageView.setLayoutParams(new LayoutParams(500, 300));//设置图片宽高  
				imageView.setScaleType(ScaleType.FIT_CENTER);
				imageView.setImageBitmap(bm);//得到图片
		}
		imageView.setOnClickListener(new OnClickListener() {//对编辑的图片进行编辑操作
			
			public void onClick(View v) {
				
				// The tag read at click time is the picture's index in images when the layout was
				// last built.
				final int position = (Integer)v.getTag();
				 item.setText("选择图片操作");
				 option1_button.setText("删除图片");
				 option2_button.setText("替换图片");
				 replacePosition = position;
				 popupWindow.showAtLocation(layout_spms, Gravity.BOTTOM,0 ,0);
				 option1_button.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						popupWindow.dismiss();
						// Deleting picture p merges the text above it with the text below it. "a"
						// and "b" become "a\r\nb", and "a" and "" become "a". Then images[p] and
						// texts[p+1] are removed, so the two lists stay one entry apart.
						String first = texts.get(position);
						String second = texts.get(position+1);
						if(second.length()==0 || first.length()==0){
							texts.set(position, first+second);
						}else{
							texts.set(position, first+"\r\n"+second);
						}
						images.remove(position);
						texts.remove(position+1);
						initImages();
					}
				});
				  
				  option2_button.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							popupWindow.dismiss();
							item.setText("获取图片方式");
							 option1_button.setText("拍照");
							 option2_button.setText("从手机相册里选择");
							 popupWindow.showAtLocation(layout_spms, Gravity.BOTTOM,0 ,0);
							 option1_button.setOnClickListener(new OnClickListener() {
						
									public void onClick(View v) {//拍摄照片调用系统拍照 
										// In replace mode the result overwrites
										// images[replacePosition] and leaves texts unchanged.
										IsTiHuan = true;
										Intent cameraintent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										pl_image = Environment.getExternalStorageDirectory()
												.toString() + (MapApps.SD_CAMERAIMG_2);// pl_image
																								// 地址文件夹；
										SimpleDateFormat dateFormat = new SimpleDateFormat(
												"yyyyMMddHHmmss");
										fileName = dateFormat.format(new Date()) + ".jpg";
										File file = new File(pl_image);
										if (!file.exists()) {
											file.mkdirs();
										}
										strImgPath = pl_image + fileName;
										photoPath = new File(strImgPath);
										if (SDCardUtil.checkSDCardPresent())
											cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(photoPath));
										ShangPinMiaoShuActivity.this.startActivityForResult(cameraintent,108);
										popupWindow.dismiss();
									}
								});
							  //选择照片
							  option2_button.setOnClickListener(new OnClickListener() {

									public void onClick(View v) {
										popupWindow.dismiss();
										IsTiHuan = true;
											try {
												Intent intent = new Intent(Intent.ACTION_PICK,null);
												intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
												ShangPinMiaoShuActivity.this
														.startActivityForResult(intent,109);
											} catch (Exception e) {
												Toast.makeText(ShangPinMiaoShuActivity.this,
														"手机系统中未找到相册", Toast.LENGTH_SHORT).show();
											}
									
									}
								});
							  cannel_button.setOnClickListener(new OnClickListener() {
									
									public void onClick(View v) {
										popupWindow.dismiss();
									}
								});
						}
					});
				  cannel_button.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
			}
		});
		EditText temp = new EditText(ShangPinMiaoShuActivity.this);
		LinearLayout.LayoutParams tvParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		temp.setLayoutParams(tvParams1);
		// If texts has no entry for the block below picture j, an empty one is added here. This
		// restores the one-longer rule when a loaded list is short.
		if(texts.size()<=j+1){
			temp.setText(" ");
			texts.add("");
		}else{
			temp.setText(texts.get(j+1));			
		}
		// Tag j+1 links this box to the text below picture j.
		temp.setTag(j+1);
		temp.addTextChangedListener(new MyTextWatcher_djz(temp));
		imageLayout.addView(temp);
		
	}
}
/**
 * Fills the bitmap cache for every picture path. It falls back to a full-size
 * BitmapFactory.decodeFile when the scaled decode returns null, and re-decodes cached bitmaps that
 * were recycled.
 */
public void createNewPicture(){
	for(int i=0;i<images.size();i++){
				final String imgUrl = images.get(i);
				if(BitmapCache.getInstance().getBitmap(imgUrl)==null){
					try{
						Bitmap bm = ImgUtil.getSmallBitmap(imgUrl);
						if(bm==null){
							 try {  
                                 bm = BitmapFactory.decodeFile(imgUrl);  
                             } catch (Exception e) {  
                                 e.printStackTrace();  
                             }  
						}
						BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
					}catch(Exception ex){
						BitmapCache.getInstance().cleanCache();
						Toast.makeText(ShangPinMiaoShuActivity.this, "请重新选取图片", Toast.LENGTH_SHORT).show();
					}
					
				}else if(BitmapCache.getInstance().getBitmap(imgUrl) instanceof Bitmap && BitmapCache.getInstance().getBitmap(imgUrl).isRecycled()==true){
					Bitmap bm=ImgUtil.getSmallBitmap(imgUrl);
					BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
				}else{
					BitmapCache.getInstance().getBitmap(imgUrl);
				}
	}
}
class ViewHolder{
	EditText ed_miaoshu;
	ImageView iv_miaoshu;
}
//描述文本编辑事件内容
class MyTextWatcher_djz implements TextWatcher{   
    
    private EditText tv1;
    public MyTextWatcher_djz(EditText tv){
        
        tv1 = tv;
    }

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	public void afterTextChanged(Editable s) {//描述文字编辑框内容设置
		int position = (Integer)tv1.getTag();
		// An empty edit, or the literal "null", is stored as "".
		if(s==null||s.toString().equals("")||s.toString().equals("null")){
			texts.set(position, "");
		}else{
			 texts.set(position, s.toString());
		}
	}   
}
WebServicesHandler wsh = new WebServicesHandler(this){
	@Override
	public void netWorkError(Context context, String methodName) {
		ISproduct=false;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void successGetInfos(Context context, Map<String, Object> connMap,
			String methodName) {
		if("getProductImages".equals(methodName)){
		list_sql =(List<Map<String, Object>>) connMap.get("connList");
		// A null connList leaves the current lists as they are.
		if(list_sql == null || list_sql.equals("") || list_sql.equals("null")){
			
		}else{
			
			lists.clear();
			images.clear();
			texts.clear();
			
			String[] images_ = list_sql.get(0).get("key").toString().split("@@");
			ISproduct=true;
			if(images_ == null || images_.length==0){
				texts.add("");
				initImages();
				return ;
			}
			for(int i=0;i<images_.length;i++){
				String [] ff = images_[i].split("&&");
				// A block adds a picture only when its second part is present, non-empty and not
				// "null", but every block adds a text. A block without a picture in the middle
				// therefore shifts the pairing of texts and pictures.
				if(ff.length>1 && ff[1].length()>0 && ff[1]!=null && !ff[1].equals("null") && !ff[1].equals("")){
					images.add(ff[1]);
				}
				if( ff[0]==null || ff[0].equals("null") || ff[0].equals("")){
					texts.add("");
				}else{
					texts.add(ff[0]);
				}
			}
			initImages();
		}
	 }
	}
	@Override
	public void noInfos(Context context, String methodName) {
		ISproduct=false;
	 }
	@Override
	public void getDataError(Context context, String methodName) {
		ISproduct=false;
	 }
};
}
