/*
 * Binds shop goods beans to list rows and turns row taps into Messages sent to the supplied
 * Handler, never changing the beans itself. The constructor builds four listeners once. getView
 * attaches them to each row and stores the row position, or the goods id, in view tags, so a
 * recycled row reports the item it currently shows. Check, plus and minus taps go through
 * getMsgAndata and then setDataAndMsg, which carry the position in arg1 and DEPT_ID in the bundle.
 * Detail taps build their own message holding DEPT_ID and goods_id. Counts and totals on screen
 * follow the beans, so they change only after the beans change and the list is redrawn.
 */
package com.gs.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.SJSPBean;
import com.gs.util.StrUtils;

import fkg.client.side.activity.R;

import java.util.ArrayList;

/**
 * Adapter for shop goods rows. Row actions are not handled here but sent to the handler as
 * Messages: what SJSPBean.handler_isClick check toggle, handler_jia plus, handler_jian minus,
 * handler_goods open goods detail.
 */
public class ShopListItemAdapter extends BaseAdapter {
	private ArrayList<SJSPBean> list;
	private Context context;
	private LayoutInflater inflater;
	private CompoundButton.OnCheckedChangeListener listener;
	private View.OnClickListener jiaListener;
	private View.OnClickListener jianListener;
	private View.OnClickListener goodsListener;
	private Handler handler;
	/**
	 * The Message and bundle in progress are shared by all listeners, and each tap replaces them.
	 * So getMsgAndata must run before what or arg2 is set, and setDataAndMsg must follow to send.
	 */
	private Message msg;
	private Bundle data;
	private String DEPT_ID;

	public ShopListItemAdapter(final ArrayList<SJSPBean> list, Handler handler, Context context, String DEPT_ID) {
		this.list = list;
		this.handler = handler;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.DEPT_ID = DEPT_ID;
		listener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The tag is the row position set in getView before this listener is attached.
				int postion = (Integer) buttonView.getTag();
				// Binding calls setChecked(bean.isClick()) after this listener is attached, which
				// can fire it. Comparing with the bean's state drops those calls, so only a real
				// toggle is sent, with arg2 1 for checked and 0 for unchecked.
				if (isChecked != list.get(postion).isClick()) {
					getMsgAndata(buttonView);
					msg.what = SJSPBean.handler_isClick;
					if (isChecked) {
						msg.arg2 = 1;
					} else {
						msg.arg2 = 0;
					}
					setDataAndMsg();
				}
			}
		};
		jiaListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMsgAndata(v);
				msg.what = SJSPBean.handler_jia;
				setDataAndMsg();
			}
		};
		jianListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMsgAndata(v);
				msg.what = SJSPBean.handler_jian;
				setDataAndMsg();
			}
		};
		goodsListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail area's tag holds the item's common id, set in getView. This path
				// skips getMsgAndata because it needs goods_id rather than a position in arg1.
				String goods_id = (String)v.getTag();
				msg = handler.obtainMessage();
				data = new Bundle();
				data.putString("DEPT_ID", DEPT_ID);
				data.putString("goods_id", goods_id);
				msg.setData(data);
				msg.what = SJSPBean.handler_goods;
				handler.sendMessage(msg);
			}
		};
	}

	/**
	 * Starts a message: a Message from the handler with arg1 set to the Integer position in the
	 * view's tag, plus a new bundle holding DEPT_ID that setDataAndMsg attaches later.
	 */
	private void getMsgAndata(View v) {
		msg = handler.obtainMessage();
		data = new Bundle();
		data.putString("DEPT_ID", DEPT_ID);
		int pos = (Integer) v.getTag();
		msg.arg1 = pos;
	}

	/**
	 * Attaches the bundle built by getMsgAndata and queues the message, once the caller has set
	 * what.
	 */
	private void setDataAndMsg() {
		msg.setData(data);
		handler.sendMessage(msg);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Child views are looked up once per inflated row and kept in a ViewHolder stored as
			// the row's tag, which recycled rows reuse.
			convertView = inflater.inflate(R.layout.sjsp_item, null);
			viewHolder = new ViewHolder();
			viewHolder.cb_sj = (CheckBox) convertView
					.findViewById(R.id.cb_sj);
			viewHolder.cb_tp = (ImageView) convertView
					.findViewById(R.id.cb_tp);
			viewHolder.spname = (TextView) convertView
					.findViewById(R.id.spname);
			viewHolder.spjian = (TextView) convertView
					.findViewById(R.id.spjian);
			viewHolder.spjia = (TextView) convertView
					.findViewById(R.id.spjia);
			viewHolder.spnum = (TextView) convertView
					.findViewById(R.id.spnum);
			viewHolder.spall = (TextView) convertView
					.findViewById(R.id.spall);
			viewHolder.spjg = (TextView) convertView
					.findViewById(R.id.spjg);
			// 规格
			viewHolder.tv_spec_info = (TextView) convertView.findViewById(R.id.tv_spec_info);
			// 爆仓
			viewHolder.tv_strock = (TextView) convertView.findViewById(R.id.tv_strock);
			// 头顶购买数量
			viewHolder.spstrock = (TextView) convertView.findViewById(R.id.spstrock);

			// The plus listener only reads the position tag, so it is attached once here, while
			// the tags are refreshed on every bind below.
			viewHolder.spjia.setOnClickListener(jiaListener);

			viewHolder.packbox = (TextView) convertView
					.findViewById(R.id.packbox);
			viewHolder.goods_deatilinent = (LinearLayout) convertView
					.findViewById(R.id.goods_deatilinent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Tags are reset on each bind because a recycled row may have shown a different position.
		viewHolder.spjian.setTag(postion);
		viewHolder.spjia.setTag(postion);
		SJSPBean bean = list.get(postion);
		viewHolder.goods_deatilinent.setTag(bean.getCommon_id());
		viewHolder.goods_deatilinent.setOnClickListener(goodsListener);


		// Sold-out styling applies only when N_mainid is set and is neither "37" nor "2". For
		// other rows, the label is hidden and alpha is reset.
		if (StrUtils.isNotNull(bean.getN_mainid()) && !bean.getN_mainid().equals("37") &&  !bean.getN_mainid().equals("2")) {
			// Every branch sets both the label's visibility and the row alpha, because a recycled
			// row may still carry the dimmed state of a sold-out item.
			if (bean.getStocks() == 0){
				viewHolder.tv_strock.setVisibility(View.VISIBLE);
				convertView.setAlpha(0.5f);
				viewHolder.tv_strock.setAlpha(1f);

			}else{
				viewHolder.tv_strock.setVisibility(View.GONE);
				convertView.setAlpha(1f);

			}
		} else {
			viewHolder.tv_strock.setVisibility(View.GONE);
			convertView.setAlpha(1f);
		}

		String tv_spec_info = bean.getSpec_info();
		// With no spec info the text is cleared.
		if (StrUtils.isNotNull(tv_spec_info)){
			viewHolder.tv_spec_info.setText(tv_spec_info);
		} else {
			viewHolder.tv_spec_info.setText("");
		}

		viewHolder.spstrock.setText("当前最多购买"+bean.getStocks()+"份");
		// The cap notice shows only when the quantity equals the stock, e.g. stocks 5 and num 5.
		// With num 4 it is INVISIBLE and still keeps its space in the layout.
		if (bean.getStocks() == bean.getNum()){
			viewHolder.spstrock.setVisibility(View.VISIBLE);
		}else{
			viewHolder.spstrock.setVisibility(View.INVISIBLE);
		}


		float packbox = bean.getPackbox();
		// A positive fee shows quantity x fee; a fee of zero or less hides the line.
		if (packbox > 0) {
			viewHolder.packbox.setText("打包盒:" + bean.getNum() + "x" + StrUtils.savefirst(packbox));
			viewHolder.packbox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.packbox.setVisibility(View.GONE);
		}
		viewHolder.cb_sj.setTag(postion);
		viewHolder.cb_sj.setOnCheckedChangeListener(listener);
		viewHolder.spjian.setOnClickListener(jianListener);
		viewHolder.cb_sj.setChecked(bean.isClick());
		viewHolder.spname.setText(bean.getName());
		viewHolder.spnum.setText(bean.getNum() + "");

		// The row total is quantity times unit price plus quantity times pack fee. For example,
		// num 2, XJ 10.5 and packbox 1 give 21 + 2 = 23 before StrUtils.saveTwo formats it.
		String allPrice = StrUtils.saveTwo(bean.getNum() * bean.getXJ() + bean.getNum()* bean.getPackbox());
		viewHolder.spall.setText("¥" + allPrice);
		String price = StrUtils.saveTwo(bean.getXJ());
		viewHolder.spjg.setText(price);

		// DiskCacheStrategy.NONE keeps Glide from storing these images on disk, and the same
		// default drawable is shown while loading and on failure.
		Glide.with(context).load(bean.getImgPath()).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k)
				.into(viewHolder.cb_tp);
		return convertView;
	}

	/**
	 * Caches the row's child views so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		CheckBox cb_sj;
		ImageView cb_tp;
		TextView spname, spjian, spjia, spnum, spall, spjg, packbox,tv_spec_info;
		TextView tv_strock,spstrock;//商品是否爆仓
		LinearLayout goods_deatilinent;
	}
}
