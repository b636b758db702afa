/*
 * Binds a list of goods maps to integral_goods_item rows and colours each row's goods area by
 * position. notifyData swaps in a new list and asks the list view to redraw. getView first screens
 * out rows it should not draw and returns a bare placeholder View for them. Any other row is
 * inflated, or reused through its ViewHolder tag, and then filled from the map keys V_CAIMING,
 * N_CAIJIA, N_SXJF, N_ZFJG and imgPath.
 */
package com.gs.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gs.util.ImgUtil;

import fkg.client.side.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 积分商品list适配
 */
public class IntegralGoodsAdapter extends BaseAdapter {
	Context context;
	List<Map<String, Object>> listMap;
	Handler handler;
	int code;

	/**
	 * The list is stored by reference, so later changes the caller makes to it show up on the next
	 * redraw.
	 */
	public void notifyData(List<Map<String, Object>> list) {
		listMap = list;
		notifyDataSetChanged();
	}

	public IntegralGoodsAdapter(Context context,
			List<Map<String, Object>> listMap, Handler handler, int code) {
		super();
		this.context = context;
		this.listMap = listMap;
		this.code = code;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not asked for any position.
		return listMap != null ? listMap.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return listMap.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Ids are just positions, so they change meaning whenever notifyData supplies a different
		// list.
		return pos;
	}

	@Override
	public View getView(final int pos, View converView, ViewGroup parent) {
		View view;

		// Placeholder views carry no tag, which is what the getTag() check below relies on to
		// avoid reusing them as real rows.
		if(listMap==null||listMap.size()==0||listMap.get(pos)==null){
			 return new View(context);
		}
		if (listMap.get(pos).containsKey("getIntegralGoodsByShoper")) {

			Object obj=listMap.get(pos).get("getIntegralGoodsByShoper");
			if(obj==null){
				 return new View(context);
			}else{
				// A List value only blocks the row when it is empty. Values of other types are
				// printed and the row is drawn as usual.
				if (obj instanceof List) {
					
					List<Map<String,Object>> list =(List<Map<String, Object>>) obj;
					if(list==null||list.size()==0){
						 return new View(context);
					}
					
				}else if (obj instanceof String) {
					String s=obj.toString();
					if(s==null||"".equals(s)|| "null".equals(s)|| "[]".equals(s)){
						 return new View(context);
					}
				}else {
					System.out.println("========================66++obj++++++"+obj);	
				}
				
			}
		}
		ViewHolder viewHolder = new ViewHolder();
		// A recycled placeholder has a null tag and cannot supply a ViewHolder, so a fresh row is
		// inflated for it.
		if (converView == null || converView.getTag() == null) {
			// 获得视图
			view = LayoutInflater.from(context).inflate(
					R.layout.integral_goods_item, null);
			// 商品区域
			viewHolder.integral_goods_item = (LinearLayout) view
					.findViewById(R.id.integral_goods_item);
			// 商品图片
			viewHolder.integralgood_img = (ImageView) view
					.findViewById(R.id.integralgood_img);
			// 商品名称
			viewHolder.tv_integralgood_name = (TextView) view
					.findViewById(R.id.tv_integralgood_name);
			// 商品参考价格
			viewHolder.tv_integralgood_price = (TextView) view
					.findViewById(R.id.tv_integralgood_price);
			// 商品要的积分
			viewHolder.tv_integralgood_integeral = (TextView) view
					.findViewById(R.id.tv_integralgood_integeral);
			// 商品兑换金钱
			viewHolder.tv_integralgood_integeral_price = (TextView) view
					.findViewById(R.id.tv_integralgood_integeral_price);
			// 整个条目
			viewHolder.layout_item = (RelativeLayout) view
					.findViewById(R.id.layout_item);
			view.setTag(viewHolder);
		} else {
			view = converView;
			viewHolder = (ViewHolder) view.getTag();
		}

		// 设置商品区域背景颜色
		switch (pos % 6) {
		case 0:
		viewHolder.integral_goods_item.setBackgroundResource(R.drawable.integral_good_back_blue);
			break;
		case 1:
			viewHolder.integral_goods_item.setBackgroundResource(R.drawable.integral_good_back_color2);
			break;
		case 2:
			viewHolder.integral_goods_item.setBackgroundResource(R.drawable.integral_good_back_green);
			break;
		case 3:
			viewHolder.integral_goods_item.setBackgroundResource(R.drawable.integral_good_back_color4);
			break;
		case 4:
			viewHolder.integral_goods_item.setBackgroundResource(R.drawable.integral_good_back_color5);
			break;
		case 5:
			viewHolder.integral_goods_item.setBackgroundResource(R.drawable.integral_good_back_color6);
			break;
		default:
			break;
		}
		System.out.println("========================66++++++++"+listMap);	

		// 赋值
		// 商品名称
		
		 String goodsName = listMap.get(pos).get("V_CAIMING")
		 .toString();
		// The "null" check catches values that reached the map as the literal text "null".
		if (goodsName != null && !goodsName.equals("")
		&& !goodsName.equals("null")) {
			viewHolder.tv_integralgood_name.setText(goodsName);
		} else {
			viewHolder.tv_integralgood_name.setText("");
		}
	
		String refPrice = listMap.get(pos).get("N_CAIJIA")
	    .toString();
		// The price text is only written when a value is present; otherwise the TextView keeps
		// what it last showed.
		if (refPrice != null && !refPrice.equals("") && !refPrice.equals("null")) {
		viewHolder.tv_integralgood_price.setText("市场参考价:" + refPrice);
		}
		
		// String.valueOf turns a missing N_SXJF into "null", which lands in the branch that shows
		// "0".
		String pointsNeeded = String.valueOf(listMap.get(pos).get("N_SXJF"));
		if (pointsNeeded != null && !pointsNeeded.equals("")
		&& !pointsNeeded.equals("null")) {
		 viewHolder.tv_integralgood_integeral.setText(pointsNeeded );
		}else {
		viewHolder.tv_integralgood_integeral.setText("0");
		}
		
		//兑换价格
		String jfPrice = listMap.get(pos).get("N_ZFJG").toString();
		// With N_ZFJG "5" the text is "积分+5元"; an empty or "null" value shows only "积分".
		if (jfPrice != null && !jfPrice.equals("") && !jfPrice.equals("null")) {
			viewHolder.tv_integralgood_integeral_price.setText("积分+" + jfPrice + "元");
			} else {
			viewHolder.tv_integralgood_integeral_price.setText("积分");
			}

		// 商品图片赋值，地址取"###"之前的部分
		viewHolder.integralgood_img.setImageDrawable(null);
	 // The image was cleared just above, so a row without a usable path shows no picture rather
	 // than one from a recycled row.
	 if (listMap.get(pos).get("imgPath").toString() != null && !listMap.get(pos).get("imgPath").toString().equals("") && !listMap.get(pos).get("imgPath").toString().equals("null")) {
		 String PICNAME = listMap.get(pos).get("imgPath").toString();
		 // The marker must start at index 3 or later. "a/b.jpg###x" loads "a/b.jpg", while a path
		 // without "###" (index -1) loads nothing.
		 if(PICNAME != null&&!PICNAME.equals("")&&PICNAME.indexOf("###")>2){
			 PICNAME = PICNAME.substring(0, PICNAME.indexOf("###"));
			 ImgUtil.img(PICNAME,
						viewHolder.integralgood_img);
		 }
		 
	}
		return view;
	}

	/**
	 * Kept as the row's tag so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {

		LinearLayout integral_goods_item;// 商品区域
		// 商品图片
		ImageView integralgood_img;
		TextView tv_integralgood_name;// 商品名称
		TextView tv_integralgood_price;// 商品参考价格
		TextView tv_integralgood_integeral;// 商品要的积分
		TextView tv_integralgood_integeral_price;// 商品兑换价格
		RelativeLayout layout_item;// 整个条目

	}

}
