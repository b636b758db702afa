/*
 * Turns a list of transaction records into rows of a list view. getView inflates the row layout
 * only when no recycled view is offered and keeps its text views in a ViewHolder stored as the
 * view's tag. It then undoes visibility and colour changes left by earlier binds and branches on
 * the record's type code to fill the title, the signed amount, the secondary label and the time.
 * The getN_ddztid value carries a status, a value shown after a phone label or a coupon code
 * depending on the type, and for types 7 and 8 DDztid turns it into a label.
 */
package com.gs.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gs.DataBean.TracnsactionBean;
import com.gs.util.StrUtils;

import fkg.client.side.activity.R;

import java.util.ArrayList;

public class TrancsactionAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<TracnsactionBean> list = new ArrayList<TracnsactionBean>();
	
	/**
	 * Stores a reference to the caller's list, not a copy, so rows show that list's contents at
	 * the time each row is bound.
	 */
	public TrancsactionAdapter(ArrayList<TracnsactionBean> list ,Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		
		// A null list yields zero rows instead of failing.
		return list != null ? list.size():0;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int postion, View view, ViewGroup group) {
		ViewHolder holder;
		if(view == null) {
			view = inflater.inflate(R.layout.tracnsaction_item, null);
			holder = new ViewHolder();
			holder.tr_rjmc = (TextView) view.findViewById(R.id.tr_rjmc);
			holder.tr_je = (TextView) view.findViewById(R.id.tr_je);
			holder.tr_tjsjlx = (TextView) view.findViewById(R.id.tr_tjsjlx);
			holder.tr_time = (TextView) view.findViewById(R.id.tr_time);
			holder.tv_tujianyonghu = (TextView) view.findViewById(R.id.tv_tujianyonghu);
			// Captures the layout's default time colours once, before any bind recolours the view,
			// so every later bind can restore them.
			holder.tr_time_colors = holder.tr_time.getTextColors();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		TracnsactionBean bean = list.get(postion);
		// Recycled rows keep whatever a previous bind hid or recoloured, so each bind first
		// restores the defaults; without this a row last used for type 1 would keep its secondary
		// label hidden, and one used for type 20 would keep the coloured time.
		holder.tv_tujianyonghu.setVisibility(View.GONE);
		holder.tr_tjsjlx.setVisibility(View.VISIBLE);
		holder.tr_je.setVisibility(View.VISIBLE);
		holder.tr_time.setTextColor(holder.tr_time_colors);
		// The constant is on the left of equals, so a null type code matches no branch and reaches
		// the final else.
		if("1".equals(bean.getV_tjsjlx())) {
			holder.tr_rjmc.setText("软件"+bean.getV_rjmc());
			holder.tr_tjsjlx.setVisibility(View.GONE);
			holder.tr_je.setText("+" + bean.getN_je() +"元");
			
		} else if("2".equals(bean.getV_tjsjlx())) {//订单支付
			holder.tr_rjmc.setText("订单号:"+bean.getV_rjmc());
			// Payment codes 1, 3 and 7 get their own labels; 9 and every other code get the same
			// balance label.
			if("1".equals(bean.getN_zffsid())) {
				holder.tr_tjsjlx.setText("银联");
			} else if("3".equals(bean.getN_zffsid())) {
				holder.tr_tjsjlx.setText("支付宝");
			} else if("7".equals(bean.getN_zffsid())) {
				holder.tr_tjsjlx.setText("微信");
			} else if("9".equals(bean.getN_zffsid())) {
				holder.tr_tjsjlx.setText("余额支付");
			} else {
				holder.tr_tjsjlx.setText("余额支付");
			}
			holder.tr_je.setText("-"+bean.getN_je() +"元");
		} else if("3".equals(bean.getV_tjsjlx())) {//提现
			// Withdrawals map channel codes differently from payments (1 and 2 here), and n_ddztid
			// 1 or 2 selects pending or completed.
			if("1".equals(bean.getN_zffsid())) {
				holder.tr_rjmc.setText("提现:支付宝");
			} else if("2".equals(bean.getN_zffsid())) {
				holder.tr_rjmc.setText("提现:微信");
			}
			holder.tr_tjsjlx.setVisibility(View.VISIBLE);
			if("1".equals(bean.getN_ddztid())) {
				holder.tr_tjsjlx.setText("等待中...");
			} else if("2".equals(bean.getN_ddztid())) {
				holder.tr_tjsjlx.setText("已完成");
			}
			holder.tr_je.setText("-"+bean.getN_je() +"元");
		} else if("4".equals(bean.getV_tjsjlx())) {//充值
			if("1".equals(bean.getN_zffsid())) {
				holder.tr_rjmc.setText("充值：银联");
			} else if("3".equals(bean.getN_zffsid())) {
				holder.tr_rjmc.setText("充值：支付宝");
			} else if("7".equals(bean.getN_zffsid())) {
				holder.tr_rjmc.setText("充值：微信");
			} else  {
				holder.tr_rjmc.setText("充值：余额支付");
			}
			holder.tr_je.setText("+" + bean.getN_je() +"元");
			holder.tr_tjsjlx.setVisibility(View.GONE);
		}  else if("5".equals(bean.getV_tjsjlx())) {//转账
			holder.tr_rjmc.setText("转给"+bean.getUser_name());
			holder.tr_je.setText("-"+bean.getN_je()+"元");
			// For transfers n_ddztid is shown after the phone label rather than as a status.
			holder.tr_tjsjlx.setText("手机:"+bean.getN_ddztid());
		} else if("6".equals(bean.getV_tjsjlx())) {//被转账
			holder.tr_rjmc.setText("来自:"+bean.getUser_name()+"的转账");
			holder.tr_je.setText("+"+bean.getN_je()+"元");
			holder.tr_tjsjlx.setText("手机:"+bean.getN_ddztid());

		} else if("7".equals(bean.getV_tjsjlx())) {
			holder.tv_tujianyonghu.setVisibility(View.VISIBLE);
			holder.tr_rjmc.setText(bean.getV_rjmc());
			holder.tr_je.setText("+"+bean.getN_je()+"元");
			holder.tv_tujianyonghu.setText("推荐用户:"+bean.getUser_name());
			// DDztid parses n_ddztid with Integer.parseInt, so for types 7 and 8 a non-numeric
			// value throws NumberFormatException.
			holder.tr_tjsjlx.setText(DDztid(bean.getN_ddztid()));
		} else if("8".equals(bean.getV_tjsjlx())) {
			holder.tv_tujianyonghu.setVisibility(View.VISIBLE);
			holder.tr_rjmc.setText(bean.getV_rjmc());
			holder.tr_je.setText("-"+bean.getN_je()+"元");
			holder.tv_tujianyonghu.setText("招聘用户:"+bean.getUser_name());
			holder.tr_tjsjlx.setText(DDztid(bean.getN_ddztid()));
		} else if("9".equals(bean.getV_tjsjlx())) {//现金券
			String tradeLabel = "线下交易";
			// A non-empty v_rjmc marks the coupon as coming from an order; otherwise it is
			// labelled as offline.
			if(StrUtils.isNotNull(bean.getV_rjmc())) {
				tradeLabel = "订单交易";
			}
			// Html.fromHtml renders the amount in large red text followed by the smaller label, so
			// an amount of 50 gives a red "50元现金券" and then the bracketed label.
			holder.tr_rjmc.setText(Html.fromHtml("<big><font color='red' >" + bean.getN_je() + "元现金券</font></big>" + "<font color='black' size='5' >(" + tradeLabel + ")</font>"));
			holder.tr_je.setText("+"+bean.getN_je()+"元");
			holder.tr_tjsjlx.setText("券码:"+bean.getN_ddztid());
			holder.tr_time.setText(bean.getV_tjsj());
		}else if("10".equals(bean.getV_tjsjlx())){//类型10不做处理
		} else if("20".equals(bean.getV_tjsjlx())) {//分销收益完成
			holder.tr_rjmc.setText("分销赏金，你的好友"+bean.getV_rjmc()+"订单已完成");
			holder.tr_tjsjlx.setText(bean.getV_tjsj());
			// For type 20 the amount goes into the time view, formatted to two decimals and
			// recoloured, the time moves into the secondary label and the amount view is hidden;
			// "12.5" becomes "+12.50元", and a non-numeric amount makes Float.parseFloat throw.
			float n_je = Float.parseFloat(bean.getN_je());
			holder.tr_time.setText("+" + String.format("%.2f", n_je)+"元");
			holder.tr_time.setTextColor(context.getResources().getColor(R.color.txt_xzzm));
			holder.tr_je.setVisibility(View.GONE);
		} else if("22".equals(bean.getV_tjsjlx())) {//分销收益转入
			holder.tr_rjmc.setText("分销赏金转入");
			holder.tr_tjsjlx.setVisibility(View.GONE);
			// Types 22 and 23 format the amount the same way but keep it in the amount view.
			float n_je = Float.parseFloat(bean.getN_je());
			holder.tr_je.setText("+" + String.format("%.2f", n_je)+"元");
			holder.tr_time.setText(bean.getV_tjsj());
		} else if("23".equals(bean.getV_tjsjlx())) {//购物卡充值
			holder.tr_rjmc.setText("购物卡充值");
			holder.tr_tjsjlx.setVisibility(View.GONE);
			float n_je = Float.parseFloat(bean.getN_je());
			holder.tr_je.setText("+" + String.format("%.2f", n_je)+"元");
			holder.tr_time.setText(bean.getV_tjsj());
		} else if("24".equals(bean.getV_tjsjlx())) {
			holder.tr_rjmc.setText("订单号:"+bean.getV_rjmc());
			holder.tr_tjsjlx.setText("订单退款");
			holder.tr_je.setText("+"+bean.getN_je() +"元");
			holder.tr_time.setText(bean.getV_tjsj());
		}
		else {
			// Any unmatched type code, null included, shows the raw name with the secondary label
			// hidden.
			holder.tr_rjmc.setText(bean.getV_rjmc());
			holder.tr_tjsjlx.setVisibility(View.GONE);
			if("3".equals(bean.getV_tjsjlx())) {
				holder.tr_je.setText("+" +bean.getN_je() +"元");
			} else if("4".equals(bean.getV_tjsjlx())) {
				holder.tr_je.setText("-"+bean.getN_je() +"元");
			} else if("5".equals(bean.getV_tjsjlx())) {
				holder.tr_je.setText("-"+bean.getN_je() +"元");
			}
		}
		// Type 20 already put the amount into the time view, so only that type skips overwriting
		// it with the time.
		if(!"20".equals(bean.getV_tjsjlx())) {
			holder.tr_time.setText(bean.getV_tjsj());
		}
		return view;
	}

	/**
	 * 3已面试 4已入职 5已转正，其它返回空串
	 * @param n_ddztid
	 * @return
	 */
	public String DDztid(String n_ddztid){
		// Integer.parseInt throws for null or non-numeric input, so callers must pass a digit
		// string; values of 2 or less never enter the switch and return the empty string.
		int N_ddztid = Integer.parseInt(n_ddztid);
		if(N_ddztid > 2){
			switch (N_ddztid) {
				case 3:
					return "已面试";
				case 4:
					return "已入职";
				case 5:
					return "已转正";
			}
		}
		return "";
	}

	/**
	 * Holds the views found once per inflated row, plus the time view's original colours so binds
	 * can undo the type 20 recolouring.
	 */
	class ViewHolder {
		TextView tr_rjmc;
		TextView tr_tjsjlx;
		TextView tr_time;
		TextView tr_je;
		TextView tv_tujianyonghu;
		ColorStateList tr_time_colors;
	}
}
