/*
 * Shows picked images as thumbnails with a delete icon and two rotation buttons, reading every
 * bitmap from BitmapCache keyed by image path. Two constructors fill the cache first through
 * createNewPicture; the other two don't, so with those the cache must already hold each path or
 * the cell shows no bitmap. getView only binds: it attaches data to the buttons as tags and hands
 * all their touches to the host Context, which must implement View.OnTouchListener. The static
 * context and bm are overwritten by each instance.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gs.util.BitmapCache;
import com.gs.util.ImgUtil;
import com.gs.util.T;

import fkg.client.side.activity.R;

import java.io.File;
import java.util.List;

public class ImgAdapter extends BaseAdapter {
	private List<String> listItems;
	private LayoutInflater inflater;
	private LinearLayout parentGallery;
	/**
	 * This field is static, so the application Context of the last adapter constructed is used
	 * by createNewPicture.
	 */
	private static Context context;
	private Context hostContext;
	/**
	 * Static and reassigned by createNewPicture and getView, so it holds whichever bitmap was read
	 * or loaded last across all instances.
	 */
	public static Bitmap bm=null;
	/**
	 * Only the value "true" hides the delete icon.
	 */
	private String imgFailFlag=null;
	private int rotatePosition = -1;//旋转角度为正的图片，position
	private boolean isZheng = true;//图片旋转的正负;

	public ImgAdapter(Context context, List<String> listItems) {
		// The application Context serves the Toasts shown from static code, while the Context as
		// passed is kept separately for the touch listeners.
		this.context=context.getApplicationContext();
		this.hostContext=context;
		this.inflater = LayoutInflater.from(context);
		this.listItems = listItems;
		createNewPicture(listItems); // 创建新的smallPic图片
	}
	
	public ImgAdapter(Context context, List<String> listItems,int rotatePosition,boolean isZheng) {
		this.context=context.getApplicationContext();
		this.hostContext=context;
		this.inflater = LayoutInflater.from(context);
		this.listItems = listItems;
		this.rotatePosition = rotatePosition;
		this.isZheng = isZheng;
	}
	
	public ImgAdapter(Context context, List<String> listItems,LinearLayout parentGallery){
		this.context=context.getApplicationContext();
		this.hostContext=context;
		this.inflater = LayoutInflater.from(context);
		this.listItems = listItems;
		this.parentGallery=parentGallery;
		
		createNewPicture(listItems); // 创建新的smallPic图片
	}
	public ImgAdapter(Context context, List<String> listItems,String imgFailFlag){
		this.context=context.getApplicationContext();
		this.hostContext=context;
		this.inflater = LayoutInflater.from(context);
		this.listItems = listItems;
		
		this.imgFailFlag=imgFailFlag;
	}
	
	//创建新的smallPic图片
	public static void createNewPicture(List<String> listItems){
		for (int i = 0; i < listItems.size(); i++) {
			String imgUrl = listItems.get(i);
			if (BitmapCache.getInstance().getBitmap(imgUrl) == null) {
				try {
					bm = ImgUtil.getSmallBitmap(imgUrl);
					BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
				} catch (Exception e) {
					BitmapCache.getInstance().cleanCache();
					Toast.makeText(context, "请重新选取图片", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (BitmapCache.getInstance().getBitmap(imgUrl) instanceof Bitmap
						&& BitmapCache.getInstance().getBitmap(imgUrl)
								.isRecycled()) {
					bm = ImgUtil.getSmallBitmap(imgUrl);
					BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
				} else {
					bm = BitmapCache.getInstance().getBitmap(imgUrl);
				}
			}
		}
	}

	public void setList(List<String> data_new) {
		// Appends to the caller's list in place; it does not load the new paths into the cache or
		// notify the view.
		listItems.addAll(data_new);
	}

	@Override
	public int getCount() {
		return listItems != null ? listItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T.ViewHolder3 holder = null;
		if (convertView == null) {
			holder = new T.ViewHolder3();
			convertView = inflater.inflate(R.layout.pub_imgdel, null);
			holder.img_iv=(ImageView) convertView.findViewById(R.id.pub_imgdel_iv);
			holder.img_del=(ImageView)convertView.findViewById(R.id.pub_imgdel_del);
			holder.img_zheng = (ImageButton) convertView.findViewById(R.id.button_zheng);
			holder.img_fan = (ImageButton) convertView.findViewById(R.id.button_fan);
			convertView.setTag(holder);
		} else {
			holder = (T.ViewHolder3)convertView.getTag();
		}
		// Creates the smallPic folder on external storage, if missing, on every bind.
		File file = new File("/mnt/sdcard/gskj/smallPic");
		if(!file.exists()){
			file.mkdirs();
		}
		String imgUrl=listItems.get(position);
		String smallPath = "/mnt/sdcard/gskj/smallPic/small_" + imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
		
		// Returns null if the path was never cached, which leaves the ImageView empty.
		bm = BitmapCache.getInstance().getBitmap(imgUrl);
		holder.img_iv.setImageBitmap(bm);
		holder.img_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if("true".equals(imgFailFlag)){
			holder.img_del.setVisibility(View.GONE);
		}
		holder.img_del.setTag(R.id.tag_view,holder.img_iv);
		holder.img_del.setTag(R.id.tag_del, position);
		// After both tag_view calls, the delete icon carries parentGallery under tag_view and its
		// position under tag_del.
		holder.img_del.setTag(R.id.tag_view,parentGallery);
		holder.img_del.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// Each rotation button carries the path, the image view, the bitmap and, under its own id,
		// the opposite rotation button, so a touch handler can update the image and reach its
		// sibling.
		holder.img_zheng.setTag(imgUrl);
		holder.img_zheng.setTag(R.id.tag_del,holder.img_iv);
		holder.img_zheng.setTag(R.id.tag_view, bm);
		holder.img_zheng.setTag(R.id.button_zheng,holder.img_fan);
		holder.img_fan.setTag(imgUrl);
		holder.img_fan.setTag(R.id.tag_del,holder.img_iv);
		holder.img_fan.setTag(R.id.tag_view, bm);
		holder.img_fan.setTag(R.id.button_fan,holder.img_zheng);
		
		// Throws ClassCastException if the Context passed to the constructor does not implement
		// View.OnTouchListener.
		holder.img_del.setOnTouchListener((View.OnTouchListener) hostContext);
		holder.img_zheng.setOnTouchListener((View.OnTouchListener) hostContext);
		holder.img_fan.setOnTouchListener((View.OnTouchListener) hostContext);
		return convertView;
	}
}
