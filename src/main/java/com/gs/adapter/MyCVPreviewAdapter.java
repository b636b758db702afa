/*
 * Feeds an expandable résumé preview. Each group is a CVPreviewBean, and its children are the
 * ItemBean fields stored in the child map under the group's op_id. Child rows show "name:" with
 * the value and reformat two date fields. For field names present in imageFields, they show a row
 * of Glide-loaded thumbnails instead of text. The group named 个人资料 also shows the avatar from
 * imgurl. The constructor edits the first group's child list in place, so the caller's map sees
 * the removal.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.CVPreviewBean;
import com.gs.model.ItemBean;
import com.gs.util.ImgUtil;
import com.gs.util.StrUtils;

import fkg.client.side.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简历预览适配器
 * 
 */
public class MyCVPreviewAdapter extends BaseExpandableListAdapter  {

	private ArrayList<CVPreviewBean> parent = new ArrayList<CVPreviewBean>();
	private HashMap<String, List<ItemBean>> child = new HashMap<String, List<ItemBean>>();
	private Context context;
	private Map<String, Object> imageFields = new HashMap<String, Object>();
	
	private LayoutInflater inflater;

	private String imgurl;

	public MyCVPreviewAdapter(Context context,ArrayList<CVPreviewBean> parent,
			HashMap<String, List<ItemBean>> child,String img,Map<String, Object> imageFields) {
		inflater = LayoutInflater.from(context);
		this.parent = parent;
		this.child = child;
		this.context=context;
		this.imageFields = imageFields;
		this.imgurl=img;
		// When the child map is not empty, items whose name contains 用户头像 are removed from the
		// first group's list. This requires parent to have at least one entry and that group to
		// have a list in the map.
		if(child.size()>0){
			List<ItemBean> list = child.get(parent.get(0).getOp_id());
			for (int i = 0; i < list.size(); i++) {
				ItemBean bean = list.get(i);
				if (bean.getCname().contains("用户头像")) {
					list.remove(bean);
				}
			}
		}
		
	}

	@Override
	public Object getChild(int p, int c) {
		return child.get(parent.get(p).getOp_id()).get(c);
	}

	@Override
	public long getChildId(int groupPosition, int c) {
		// Ids are plain positions, which fits hasStableIds returning false.
		return c;
	}

	@Override
	public View getChildView(int p, int c, boolean isLastChild,
			View view,ViewGroup viewGroup) {
		ViewHolderChild holder = null;
		if (null == view) {
			holder = new ViewHolderChild();

			view = inflater.inflate(R.layout.cvp_childitem, null);
			holder.cvp_tv_table = (TextView) view
					.findViewById(R.id.cvp_child_tv);
			holder.cvp_tv_value = (TextView) view
					.findViewById(R.id.cvp_child_tv_value);
			holder.layout_xiantiao = (LinearLayout) view
					.findViewById(R.id.layout_xiantiao);
			holder.linear_cvpimage = (LinearLayout) view
					.findViewById(R.id.linear_cvpimage);
			view.setTag(holder);
		} else {
			holder = (ViewHolderChild) view.getTag();
		}
		ItemBean bean = child.get(parent.get(p).getOp_id()).get(c);
		holder.cvp_tv_table.setText(bean.getCname()+":");
		if (bean.getCname().equals("出生年月") || bean.getCname().equals("参加工作时间")) {
			// Example: "3/15/1990 0:00:00" keeps "3/15/1990", splits it into 3, 15 and 1990, and
			// shows "1990-3-15", so the parts are read as month, day, year. A value with a slash
			// needs at least three parts before the first space.
			String date = bean.getCname_value();
			if (date.contains("/")) {
				String[] str = date.split(" ")[0].split("/");
				holder.cvp_tv_value.setText(str[2] + "-" + str[0] + "-" + str[1]);
			} else if(date.contains("-"))
				holder.cvp_tv_value.setText(date);
		} else {
			holder.cvp_tv_value.setText(bean.getCname_value());
		}
		holder.cvp_tv_value.setVisibility(View.VISIBLE);
		// A recycled row may still hold thumbnails from another field, so they are cleared before
		// any are added.
		if (holder.linear_cvpimage.getChildCount()>0) {
			holder.linear_cvpimage.removeAllViews();
		}
		// imageFields maps a field name to a list of image sources. For those fields the text value is
		// hidden and one thumbnail is added per entry.
		if (imageFields.containsKey(bean.getCname())) {   //照片
			holder.cvp_tv_value.setVisibility(View.GONE);
			ArrayList<Object> images = (ArrayList<Object>) imageFields.get(bean.getCname());
			for(int i=0;i<images.size();i++){
				ImageView image = new ImageView(context);
				// Thumbnails are 170 by 170 raw pixels, not scaled by screen density, and FIT_XY
				// stretches each image to that square.
				image.setLayoutParams(new LinearLayout.LayoutParams(170, 170));
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setPadding(0, 10, 10, 0);
				// Glide shows listlogo while loading and on failure. The SOURCE strategy caches
				// the original downloaded data on disk.
				Glide.with(context)
				.load(images.get(i))
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.placeholder(R.drawable.listlogo)
				.error(R.drawable.listlogo)
				.into(image);
				holder.linear_cvpimage.addView(image);
			}
			
		}
		
		return view;
	}

	@Override
	public int getChildrenCount(int p) {
		// A group whose op_id has no list in the child map reports zero children.
		return child.get(parent.get(p).getOp_id())==null ?0:child.get(parent.get(p).getOp_id()).size();
	}

	@Override
	public Object getGroup(int p) {
		return parent.get(p);
	}

	@Override
	public int getGroupCount() {
		return parent.size();
	}

	@Override
	public long getGroupId(int p) {
		return p;
	}

	@Override
	public View getGroupView(final int postion, boolean isExpanded, View view,
			ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (null == view) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.cvp_parentitem, null);
			holder.cvp_tv = (TextView) view.findViewById(R.id.cvp_parent_tv);
			holder.person_head = (ImageView) view
					.findViewById(R.id.person_head);
			view.setTag(holder);
		} else{
			holder = (ViewHolder) view.getTag();
		}
		holder.cvp_tv.setText(parent.get(postion).getName());

		// Only the group named 个人资料 shows the avatar view. Other groups hide it, which also resets
		// a recycled header.
		if (parent.get(postion).getName().equals("个人资料")) {
			holder.person_head.setVisibility(View.VISIBLE);
			// The avatar is loaded only when StrUtils.isNotNull accepts imgurl and it contains
			// "http"; otherwise no image is set here.
			if(StrUtils.isNotNull(imgurl)&&imgurl.contains("http"))
				ImgUtil.imgHead(imgurl, holder.person_head,R.drawable.myself_head_img1);
		} else {
			holder.person_head.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	class ViewHolder {
		TextView cvp_tv;
		ImageView person_head;
	} 

	class ViewHolderChild {
		TextView cvp_tv_table;
		TextView cvp_tv_value;
		LinearLayout linear_cvpimage,layout_xiantiao;
	}

}
