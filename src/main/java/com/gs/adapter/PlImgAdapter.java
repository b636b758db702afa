/*
 * Shows a grid of picture thumbnails taken from the shared BitmapCache, keyed by each file path in
 * listItems. Two constructors fill the cache up front through createNewPicture. The other two only
 * store their settings, so their rows show whatever the cache already holds for each path. Each
 * row's delete area is tagged with its position and sends clicks to the context, which acts as the
 * handler.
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

/**
 * 图片适配器
 */
public class PlImgAdapter extends BaseAdapter {
	private List<String> listItems; // 存放文件路径
	/**
	 * Held by each adapter; createNewPicture shows its Toast with the application context taken
	 * from the most recently built adapter.
	 */
	private Context context; // 上下文
	private static Context appContext;
	private LayoutInflater inflater;
	/**
	 * Static and shared by all instances; it ends up holding the last bitmap loaded or looked up,
	 * whether in createNewPicture or in getView.
	 */
	public static Bitmap bm = null; // 图片
	/**
	 * Only the exact string "true" changes behaviour: it hides the delete button in getView.
	 */
	private String imgFailFlag = null; // 判断是否强制

	private LinearLayout parentGallery; // 添加图片的布局
	private int rotatePosition = -1; // 旋转的图片位置
	private boolean isZheng = true;

	public PlImgAdapter(Context context, List<String> listItems,
			int rotatePosition, boolean isZheng) {
		this.context = context;
		appContext = context.getApplicationContext();
		inflater = LayoutInflater.from(context);
		this.listItems = listItems;
		this.rotatePosition = rotatePosition;
		this.isZheng = isZheng;

	}

	public PlImgAdapter(Context context, List<String> listItems,
			LinearLayout parentGallery) {
		this.context = context;
		appContext = context.getApplicationContext();
		inflater = LayoutInflater.from(context);
		this.listItems = listItems;
		this.parentGallery = parentGallery;
		// 把bitmap加入到缓存里
		createNewPicture(listItems);
	}

	public PlImgAdapter(Context context, List<String> listItems, String flag) {
		this.context = context;
		appContext = context.getApplicationContext();
		inflater = LayoutInflater.from(context);
		this.listItems = listItems;
		this.imgFailFlag = flag;

	}

	public PlImgAdapter(Context context, List<String> listItems) {
		this.context = context;
		appContext = context.getApplicationContext();
		inflater = LayoutInflater.from(context);
		this.listItems = listItems;
		// 把bitmap加入到缓存里
		createNewPicture(listItems);

	}

	/**
	 * 把bitmap加入到缓存里
	 * 
	 * @param listItems
	 */
	public static void createNewPicture(List<String> listItems) {
		for (int i = 0; i < listItems.size(); i++) { // 遍历数组

			String imgUrl = listItems.get(i);
			if (BitmapCache.getInstance().getBitmap(imgUrl) == null) { // 缓存为空

				try {
					bm = ImgUtil.getSmallBitmap(imgUrl);
					BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
				} catch (Exception e) {
					// A failed decode clears the whole cache, not just this entry, and asks the
					// user to pick the pictures again. The loop then carries on with the remaining
					// paths.
					BitmapCache.getInstance().cleanCache();
					Toast.makeText(appContext, "请重新选取图片", Toast.LENGTH_SHORT).show();
				}
			} else if (BitmapCache.getInstance().getBitmap(imgUrl) instanceof Bitmap) {
				// 判断bitmap是否已回收
				boolean flag = BitmapCache.getInstance().getBitmap(imgUrl)
						.isRecycled();

				// A recycled bitmap cannot be drawn, so it is decoded again and stored over the
				// old entry. Unlike the first branch, a decode failure here is not caught and
				// propagates out of the method.
				if (flag == true) {
					// flag==true说明已经回收，需要重新把bitmap加载进来
					bm = ImgUtil.getSmallBitmap(imgUrl);
					BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
				} else {
					bm = BitmapCache.getInstance().getBitmap(imgUrl);
				}

			}
		}
	}

	public void setList(List<String> data_new) {
		// Appends to the same list object the caller passed in, so the caller sees the additions.
		// New paths are not decoded into the cache here, and the grid refreshes only after
		// notifyDataSetChanged is called.
		this.listItems.addAll(data_new);

	}

	public int getCount() {
		return (null != listItems) ? listItems.size() : 0; // 设置绘制数量
	}

	public Object getItem(int position) {
		return listItems.get(position); // 返回位置

	}

	public long getItemId(int position) {
		return position; // 或者位置id
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 在此方法中,position是用户所选择的对象在listItems数组中的位置，
		// convertView是View组件,我们的目标就是对这个组件进行设置，
		// 最终将这个组件返回，当作这个位置的一个显示.
		T.ViewHolder3 holder;

		if (convertView == null) {
			holder = new T.ViewHolder3();
			convertView = inflater.inflate(R.layout.pl_img, null);

			holder.img_iv = (ImageView) convertView
					.findViewById(R.id.pub_imgdel_iv);
			holder.img_del = (ImageView) convertView
					.findViewById(R.id.pub_imgdel_del); // 删除按钮
			holder.img_zheng = (ImageButton) convertView
					.findViewById(R.id.button_zheng);
			holder.img_fan = (ImageButton) convertView
					.findViewById(R.id.button_fan);
			holder.layout_shanchutupian = (LinearLayout) convertView
					.findViewById(R.id.layout_shanchutupian);

			// The cast makes the hosting context the click handler; a context that is not a
			// View.OnClickListener throws ClassCastException when the first row is inflated.
			holder.layout_shanchutupian
					.setOnClickListener((View.OnClickListener) context);

			convertView.setTag(holder);
		} else {

			holder = (T.ViewHolder3) convertView.getTag();

		}

		// This is set on every bind, not only on inflation, so a recycled row reports its current
		// position to the click handler.
		holder.layout_shanchutupian.setTag(position); // 把layout的图片索引值进行绑定

		// 生成存放截图的路径
		File destDir = new File("/mnt/sdcard/gskj/smallPic");
		if (!destDir.exists()) {
			destDir.mkdirs(); // 不存在则创建目录
		}

		// 从listItems中获取位置为position的原图路径
		String imgUrl = listItems.get(position);
		String smallImgUrl = "/mnt/sdcard/gskj/smallPic/";
		// 把最后一个"/"后的字符串截取出来，赋给newstr
		String newstr = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
		smallImgUrl = smallImgUrl + "small_" + newstr; // 获得截图存放地址

		// imgUrl为缓存的key值
		bm = BitmapCache.getInstance().getBitmap(imgUrl);
		holder.img_iv.setImageBitmap(bm);
		holder.img_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

		if ("true".equals(imgFailFlag)) { // 是强制更新

			// The button is only hidden, never shown again; because the flag is fixed per adapter,
			// all rows of one adapter behave the same.
			holder.img_del.setVisibility(View.GONE); // 不显示

		}

		return convertView;
	}

}
