/*
 * Binds a list of order records, each a map of string keys, to list rows and fills each row with
 * the order header, status text, action-button labels, a product list built in code, and totals.
 * getView takes one of two paths, chosen by the row's op_id_sj: rows with "142" show lease items
 * with a deposit label; all other rows show priced items with quantity totals, review buttons and
 * an order QR code. The hosting Context must implement OnClickListener and OnTouchListener,
 * because row views hand their clicks and touches to it and identify the row through view tags.
 * createQRImage encodes a string with ZXing into a 450 by 450 bitmap for the row's QR ImageView.
 */
package com.gs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.gs.util.ImgUtil;
import com.gs.util.StrUtils;

import fkg.client.side.activity.R;
import fkg.client.side.activity.ShangPinPingLunActivity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: DingDanAdapter_XZ
 * @Description: 续租商品订单列表 数据适配器
 * 
 */
public class DingDanAdapter_XZ extends BaseAdapter
{

	/**
	 * Used for inflating, for building views in code, for resources, and as the click and touch
	 * listener that each row's views are cast to.
	 */
	Context context;
	/**
	 * Backing data; each map is one order, and its "sp" entry, when present, holds the list of
	 * item maps drawn inside the row.
	 */
	List<Map<String, Object>> listMap;
	/**
	 * Placeholder image for items with no usable image path; only the two-argument constructor
	 * loads it.
	 */
	private Bitmap defaultBmp;
	private LayoutInflater inflater;
	String mmlx = "";
	/**
	 * Holds the most recently generated QR bitmap; each createQRImage call replaces it.
	 */
	Bitmap bitmap;
	/**
	 * QR bitmap size in pixels; createQRImage uses the same values to size the pixel array and the
	 * bitmap.
	 */
	private int QR_WIDTH = 450;
	private int QR_HEIGHT = 450;

	/**
	 * Starts with no data; setDataList must supply the list before rows can show.
	 */
	public DingDanAdapter_XZ(Context context, String mmlx)
	{
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mmlx = mmlx;

		try
		{

			// An OutOfMemoryError while decoding the placeholder is caught, which leaves
			// defaultBmp null.
			BitmapDrawable bd = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.nopic));
			defaultBmp = bd.getBitmap();
		} catch (OutOfMemoryError e)
		{
		}

	}

	/**
	 * Takes the list directly; defaultBmp is not loaded on this path.
	 */
	public DingDanAdapter_XZ(Context context, String mmlx, List<Map<String, Object>> listMap)
	{
		super();
		this.context = context;
		this.listMap = listMap;
		inflater = LayoutInflater.from(context);
		this.mmlx = mmlx;

	}

	/**
	 * Replacing the list and calling notifyDataSetChanged makes the list view ask for its count
	 * and rows again.
	 */
	public void setDataList(List<Map<String, Object>> listMap)
	{
		this.listMap = listMap;
		notifyDataSetChanged();
	}

	/**
	 * A null list and an empty list both count as zero rows.
	 */
	@Override
	public int getCount()
	{
		if (listMap == null || listMap.size() == 0)
		{
			return 0;
		}
		return listMap.size();
	}

	/**
	 * Expects a position below getCount(); the returned object is the order map itself.
	 */
	@Override
	public Object getItem(int position)
	{
		return listMap.get(position);
	}

	/**
	 * Uses the position as the id, so ids are not stable when the list changes order.
	 */
	@Override
	public long getItemId(int position)
	{

		return position;
	}

	/**
	 * Reuses the recycled row through its ViewHolder, then rebuilds all item views on every call;
	 * the unchecked cast is the read of the "sp" item list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Inflation and the findViewById lookups run only when no recycled view is given; after
		// that the holder stored in the view's tag is reused.
		ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.dingdan_item_xz, null);
			viewHolder.im_diandantupian = (ImageView) convertView.findViewById(R.id.im_diandantupian);

			viewHolder.iv_dditemewm = (ImageView) convertView.findViewById(R.id.iv_dditemewm);

			viewHolder.tv_dingdanhao = (TextView) convertView.findViewById(R.id.tv_dingdanhao);
			viewHolder.tv_riqi = (TextView) convertView.findViewById(R.id.tv_riqi);
			viewHolder.tv_zhuantai = (TextView) convertView.findViewById(R.id.tv_zhuantai);
			viewHolder.tv_mingcheng = (TextView) convertView.findViewById(R.id.tv_mingcheng);
			viewHolder.tv_zonghuojian = (TextView) convertView.findViewById(R.id.tv_zonghuojian);
			viewHolder.tv_zongjiage = (TextView) convertView.findViewById(R.id.tv_zongjiage);

			viewHolder.layout_rel = (LinearLayout) convertView.findViewById(R.id.layout_rel);

			viewHolder.layout_lll = (LinearLayout) convertView.findViewById(R.id.layout_lll);

			// 取消订单
			viewHolder.tv_shanchu = (TextView) convertView.findViewById(R.id.tv_shanchu);
			// The cast throws ClassCastException if the Context does not implement
			// OnClickListener.
			viewHolder.tv_shanchu.setOnClickListener((OnClickListener) context);

			viewHolder.tv_mianduoshao = (TextView) convertView.findViewById(R.id.tv_mianduoshao);
			viewHolder.rel_kuaiduoqi = (RelativeLayout) convertView.findViewById(R.id.rel_kuaiduoqi);

			viewHolder.tv_dingjin = (TextView) convertView.findViewById(R.id.tv_dingjin);
			viewHolder.tv_N_TABLENUMBER = (TextView) convertView.findViewById(R.id.tv_N_TABLENUMBER);
			viewHolder.tv_shengqingtuihuo = (TextView) convertView.findViewById(R.id.tv_shengqingtuihuo);
			viewHolder.tv_shengqingtuihuo.setOnClickListener((OnClickListener) context);

			convertView.setTag(viewHolder);
		}

		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, recycled or not, so the shared click listener in the Context reads
		// the current row from the button tag.
		viewHolder.tv_shanchu.setTag(position);
		viewHolder.tv_shengqingtuihuo.setTag(position);

		// 1待付款，2待打款 ，3退款申请中,4待收货，5已退款，6退货申请中，7已退货，8已完成,9待确认，0所有
		String dingdanzt = null;
		// Selects the branch below; a missing op_id_sj makes the equals call throw
		// NullPointerException.
		final String op_id_sj = (String) listMap.get(position).get("op_id_sj");
		// 商家id
		final String DEPT_ID_SJ = (String) listMap.get(position).get("DEPT_ID_SJ");
		if (op_id_sj.equals("142"))
		{

			if (listMap.get(position).containsKey("N_DINGDANID"))
			{
				viewHolder.layout_rel.setVisibility(View.VISIBLE);

				viewHolder.tv_dingdanhao.setText(listMap.get(position).get("N_DINGDANID").toString());
				// 时间--------------------------------------------
				String date = "";
				// Keeps only the part before the first space: "d t" splits into two pieces and
				// shows "d". A value with no space gives one piece, so the date text is empty.
				String shijian = listMap.get(position).get("D_SCSJ").toString();
				String[] s = shijian.split(" ");
				if (s.length >= 2)
				{
					date = s[0];
				}
				viewHolder.tv_riqi.setText(date);

				// 在状态栏分别表明各个状态
				dingdanzt = listMap.get(position).get("N_DDZTID").toString();

				// && binds tighter than ||, so this reads as status "1" or status "4".
				if (dingdanzt != null && dingdanzt.equals("1") || dingdanzt != null && dingdanzt.equals("4"))
				{

					viewHolder.im_diandantupian.setImageResource(R.drawable.ddlb_fangzi);
					viewHolder.im_diandantupian.setPadding(30, 30, 30, 30);
					viewHolder.tv_zhuantai.setText(R.string.daichuli);
					viewHolder.tv_shanchu.setVisibility(View.INVISIBLE);
				}

				else if (dingdanzt != null && dingdanzt.equals("9"))
				{
					viewHolder.im_diandantupian.setImageResource(R.drawable.ddlb_fangzi);
					viewHolder.im_diandantupian.setPadding(30, 30, 30, 30);
					viewHolder.tv_zhuantai.setText(R.string.yiqueren);
					viewHolder.tv_shanchu.setVisibility(View.INVISIBLE);

				}
				else if (dingdanzt != null && dingdanzt.equals("8"))
				{
					viewHolder.im_diandantupian.setImageResource(R.drawable.ddlb_fangzi);
					viewHolder.im_diandantupian.setPadding(30, 30, 30, 30);
					viewHolder.tv_zhuantai.setText(R.string.yiwancheng);
					viewHolder.tv_shanchu.setVisibility(View.VISIBLE);

				}

				// 支付方式
				String N_ZFFSID = listMap.get(position).get("N_ZFFSID").toString();
				// Runs after the status blocks and overrides them; by precedence it reads as
				// status "1", or cash on delivery with status "4", or balance payment with status
				// "4". Example: status "4" with 货到付款 is first set INVISIBLE above, then becomes a
				// visible 取消订单 button here.
				if (dingdanzt.equals("1") || N_ZFFSID.equals("货到付款") && dingdanzt.equals("4")
						|| N_ZFFSID.equals("余额支付") && dingdanzt.equals("4"))
				{
					viewHolder.tv_shanchu.setVisibility(View.VISIBLE);
					viewHolder.tv_shanchu.setText("取消订单");
				}

				// Runs last, so for statuses "9" and "8" these labels replace any set earlier.
				if (dingdanzt.equals("9"))
				{
					viewHolder.tv_shanchu.setText("确认收货");
					viewHolder.tv_shanchu.setVisibility(View.VISIBLE);
				}
				else if (dingdanzt.equals("8"))
				{

					viewHolder.tv_shanchu.setText(R.string.shanchudingdan);
					viewHolder.tv_shanchu.setVisibility(View.VISIBLE);
				}

			}

			// Read with toString here, so a null value stored under the key throws, while an
			// absent key leaves N_SJFK null.
			String N_SJFK = null;
			if (listMap.get(position).containsKey("N_SJFK"))
			{
				N_SJFK = listMap.get(position).get("N_SJFK").toString();

			}

			LinearLayout.LayoutParams lparams_text = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			float scale = context.getResources().getDisplayMetrics().density;
			// Converts 10 dp to pixels for the right margin; at density 2.0 this is 20 px. All
			// item text views share this one params object.
			lparams_text.setMargins(0, 0, (int) (10 * scale), 0);
			// 主商品容器
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setBackgroundColor(Color.WHITE);

			// Rows with no "sp" entry, a null entry, or the text "null" or "" get an empty item
			// container.
			if (listMap.get(position).containsKey("sp") && listMap.get(position).get("sp") != null
					&& !listMap.get(position).get("sp").equals("null") && !listMap.get(position).get("sp").equals(""))
			{
				List<HashMap<String, Object>> spList = (List<HashMap<String, Object>>) listMap.get(position)
						.get("sp");
				for (int i = 0; i < spList.size(); i++)
				{

					// 商品容器
					LinearLayout sp_zong = new LinearLayout(context);
					sp_zong.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					sp_zong.setOrientation(LinearLayout.HORIZONTAL);
					sp_zong.setPadding(0, 10, 0, 10);
					sp_zong.setBackgroundColor(Color.WHITE);
					// The fixed id and the two tags let the Context's click listener tell this is
					// an item tap and find the order position and item index.
					sp_zong.setId(369);
					sp_zong.setTag(R.id.dingdan_xq, position);
					sp_zong.setTag(R.id.dingdan_spi, i);
					sp_zong.setOnClickListener((OnClickListener) context);

					HashMap<String, Object> sp = spList.get(i);

					ImageView image = new ImageView(context);
					image.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
					// A missing imgPath key makes toString throw before the checks below run.
					String path = sp.get("imgPath").toString();
					String imgPath = null;
					if (path != null && !path.equals("") && !path.equals("null"))
					{
						// Keeps the text before the first "###", so "a.jpg###b.jpg" gives "a.jpg".
						// A non-empty path without "###" is used whole.
						int sep = path.indexOf("###");
						imgPath = sep >= 0 ? path.substring(0, sep) : path;
					}
					if (imgPath != null && !imgPath.equals("null") && !imgPath.equals(""))
					{
						ImgUtil.img(imgPath, image);
					}
					else
					{
						// Replaces the 200 by 200 LinearLayout params with 300 by 300 ViewGroup
						// params for the placeholder.
						image.setLayoutParams(new ViewGroup.LayoutParams(300, 300));
						image.setScaleType(ImageView.ScaleType.FIT_XY);
						image.setImageBitmap(defaultBmp);
					}

					LinearLayout sp_right = new LinearLayout(context);
					sp_right.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					sp_right.setOrientation(LinearLayout.VERTICAL);

					TextView tv_text = new TextView(context);
					tv_text.setLayoutParams(lparams_text);
					tv_text.setText(sp.get("V_FANGYUANNAME").toString());

					//租期
					int n_shul =Integer.parseInt(sp.get("N_SHUL").toString());
					
					// N_SHUL was parsed as an int above, so text such as "1.5" throws
					// NumberFormatException.
					TextView tv_shuliang = new TextView(context);
					tv_shuliang.setLayoutParams(lparams_text);

					sp.get("N_SPJG").toString();
					
					String v_monetarysymbol;
					// Falls back to "¥" when the symbol is missing, empty or the text "null".
					if (sp.get("v_monetarysymbol") == null || sp.get("v_monetarysymbol").equals("")
							|| sp.get("v_monetarysymbol").equals("null"))
					{
						v_monetarysymbol = "¥";
					}
					else
					{
						v_monetarysymbol = sp.get("v_monetarysymbol")+"";
					}

					// Falls back to "月" by the same rule; the unit is shown after the lease term
					// and in the price line.
					String v_leasetypename = "";
					if (sp.get("v_leasetypename") == null || sp.get("v_leasetypename").equals("") || sp.get("v_leasetypename").equals("null"))
					{
						v_leasetypename = "月";
					}else
					{
						v_leasetypename = sp.get("v_leasetypename")+"";
					}
					
					// A missing N_FILING_FEE key throws here.
					String N_FILING_FEE = sp.get("N_FILING_FEE").toString();

					tv_shuliang.setText("租期：" + n_shul+v_leasetypename);

					LinearLayout jf_pl = new LinearLayout(context);
					jf_pl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					jf_pl.setOrientation(LinearLayout.HORIZONTAL);
					jf_pl.setGravity(Gravity.RIGHT);
					TextView tv_jifen = new TextView(context);
					tv_jifen.setLayoutParams(lparams_text);

					
					// Joins symbol, fee and unit; symbol "¥", fee "100" and unit "月" give
					// "¥100/月".
					String Allprice=v_monetarysymbol + N_FILING_FEE+"/"+v_leasetypename;
					tv_jifen.setText(Allprice);

					
					jf_pl.addView(tv_jifen);

					sp_right.addView(tv_text);
					sp_right.addView(tv_shuliang);
					sp_right.addView(jf_pl);

					sp_zong.addView(image);
					sp_zong.addView(sp_right);

					linearLayout.addView(sp_zong);
				}
			}

			// 加载清空适配器后再添加视图
			if (viewHolder.layout_lll.getChildCount() > 0)
			{
				// The recycled row still holds the previous order's item container, so it is
				// cleared before this one is added.
				viewHolder.layout_lll.removeAllViews();
			}

			viewHolder.layout_lll.addView(linearLayout);
			// 总货数
			viewHolder.tv_zonghuojian.setVisibility(View.GONE);

			viewHolder.tv_dingjin.setVisibility(View.VISIBLE);
			// This branch hides the item-count line and shows the deposit label instead.
			viewHolder.tv_dingjin.setText("订金 " + "  共：");
			// 总计
			if (listMap.get(position).containsKey("N_SJFK"))
			{

				if (N_SJFK != null && !N_SJFK.equals("") && !N_SJFK.equals("null"))
				{

					// Rounds to two decimals with the default locale: "12.5" shows as "¥12.50".
					// Text that is not a number throws NumberFormatException.
					String n_Sjfk = String.format("%.2f", Float.valueOf(N_SJFK));
					viewHolder.tv_zongjiage.setText("¥" + n_Sjfk);
				}
				else
				{

					// Covers both an empty value and the text "null".
					viewHolder.tv_zongjiage.setText("¥0.0");

				}
			}
		}
		else
		{

			String intent_ddid = "";
			if (listMap.get(position).containsKey("N_DINGDANID"))
			{
				viewHolder.layout_rel.setVisibility(View.VISIBLE);
				// Cast directly, so N_DINGDANID must be a String here; the same value goes into
				// the QR URL at the end of this branch.
				intent_ddid = (String) listMap.get(position).get("N_DINGDANID");
				viewHolder.tv_dingdanhao.setText(intent_ddid);
				// 时间--------------------------------------------
				String date = "";
				String shijian = listMap.get(position).get("D_SCSJ").toString();
				String[] s = shijian.split(" ");
				if (s.length >= 2)
				{
					date = s[0];
				}
				viewHolder.tv_riqi.setText(date);

				// 在状态栏分别表明各个状态
				dingdanzt = listMap.get(position).get("N_DDZTID").toString();

				String N_TABLENUMBER = listMap.get(position).get("N_TABLENUMBER").toString();
				// Together with the status, these decide the 申请退货 button: it shows only for status
				// "8" when StrUtils.isNotNull rejects the table number and the order is not a fast
				// order ("1"); otherwise the status text shows instead.
				String N_FASTORDER = listMap.get(position).get("N_FASTORDER").toString();

				// 快速订单

				if (dingdanzt.equals("8") && (!StrUtils.isNotNull(N_TABLENUMBER)) && (!N_FASTORDER.equals("1")))
				{
					viewHolder.tv_shengqingtuihuo.setVisibility(View.VISIBLE);

					viewHolder.tv_zhuantai.setVisibility(View.GONE);
				}
				else
				{

					viewHolder.tv_shengqingtuihuo.setVisibility(View.GONE);
					viewHolder.tv_zhuantai.setVisibility(View.VISIBLE);
				}
				// 订单方式1，订单支付,2桌台点单
				String n_dcfs = (String) listMap.get(position).get("n_dcfs");
				// n_dcfs decides the status icon and whether the table number shows; a missing
				// n_dcfs throws NullPointerException.
				if (n_dcfs.equals("1"))
				{
					viewHolder.tv_N_TABLENUMBER.setVisibility(View.GONE);

					// Statuses "1", "4", "3" and "6" share one icon and hide the action button;
					// "3" and "6" get their own text.
					if (dingdanzt != null && dingdanzt.equals("1") || dingdanzt != null && dingdanzt.equals("4")
							|| dingdanzt != null && dingdanzt.equals("3") || dingdanzt != null && dingdanzt.equals("6"))
					{
						viewHolder.im_diandantupian.setBackgroundResource(R.drawable.hezikai);

						if (dingdanzt.equals("3"))
						{
							viewHolder.tv_zhuantai.setText(R.string.shenqingtuikuanzhong);
						}
						else if (dingdanzt.equals("6"))
						{
							viewHolder.tv_zhuantai.setText(R.string.shenqingtuihuozhong);
						}
						else
						{
							viewHolder.tv_zhuantai.setText(R.string.daichuli);
						}
						viewHolder.tv_shanchu.setVisibility(View.INVISIBLE);
					}

					else if (dingdanzt != null && dingdanzt.equals("9"))
					{
						viewHolder.im_diandantupian.setBackgroundResource(R.drawable.hezibankai);
						viewHolder.tv_zhuantai.setText(R.string.yiqueren);
						viewHolder.tv_shanchu.setVisibility(View.INVISIBLE);

					}
					else if (dingdanzt != null && dingdanzt.equals("8") || dingdanzt != null && dingdanzt.equals("5")
							|| dingdanzt != null && dingdanzt.equals("7"))
					{
						viewHolder.im_diandantupian.setBackgroundResource(R.drawable.heziguan);
						if (dingdanzt.equals("5"))
						{
							viewHolder.tv_zhuantai.setText(R.string.yituikuan);
						}
						else
						{
							viewHolder.tv_zhuantai.setText(R.string.yiwancheng);
						}
						viewHolder.tv_shanchu.setVisibility(View.VISIBLE);

					}
				}

				else if (n_dcfs.equals("2"))
				{
					// 显示桌号

					viewHolder.tv_N_TABLENUMBER.setVisibility(View.VISIBLE);
					viewHolder.tv_N_TABLENUMBER.setText(N_TABLENUMBER);
					viewHolder.im_diandantupian.setBackgroundResource(R.drawable.dddntb);
					// Replaces the icon's layout params with a fixed 150 by 130 size for this
					// order type.
					viewHolder.im_diandantupian.setLayoutParams(new LinearLayout.LayoutParams(150, 130));
					if (dingdanzt != null && dingdanzt.equals("1") || dingdanzt != null && dingdanzt.equals("4"))
					{
						viewHolder.tv_zhuantai.setText(R.string.daichuli);
						viewHolder.tv_shanchu.setVisibility(View.INVISIBLE);
					}

					else if (dingdanzt != null && dingdanzt.equals("9"))
					{
						viewHolder.tv_zhuantai.setText(R.string.yiqueren);
						viewHolder.tv_shanchu.setVisibility(View.INVISIBLE);

					}
					else if (dingdanzt != null && dingdanzt.equals("8"))
					{
						viewHolder.tv_zhuantai.setText(R.string.yiwancheng);
						viewHolder.tv_shanchu.setVisibility(View.VISIBLE);

					}

				}

				// 支付方式
				String N_ZFFSID = listMap.get(position).get("N_ZFFSID").toString();
				// Runs after the type-specific blocks, and the status blocks below can override it
				// again.
				if (dingdanzt.equals("1") || N_ZFFSID.equals("货到付款"))
				{
					viewHolder.tv_shanchu.setVisibility(View.VISIBLE);
					viewHolder.tv_shanchu.setText(R.string.qixiaodingdan);
				}

				if (dingdanzt.equals("9"))
				{

					// For status "9", the confirm-receipt button is hidden when the payment method
					// fails StrUtils.isNotNull or is still unpaid or cash on delivery.
					if (!StrUtils.isNotNull(N_ZFFSID) || N_ZFFSID.equals("等待付款") || N_ZFFSID.equals("货到付款"))
					{

						viewHolder.tv_shanchu.setVisibility(View.INVISIBLE);
					}
					else
					{
						viewHolder.tv_shanchu.setText(R.string.querenshouhuo);
						viewHolder.tv_shanchu.setVisibility(View.VISIBLE);
					}
					// 一键完成
					if (StrUtils.isNotNull(N_FASTORDER) && N_FASTORDER.equals("1"))
					{
						// A fast order ("1") with status "9" always ends with a visible 确认完成
						// button, overriding the choice above.
						viewHolder.tv_shanchu.setText(R.string.querenwancheng);
						viewHolder.tv_shanchu.setVisibility(View.VISIBLE);
					}
				}
				else if (dingdanzt.equals("8"))
				{

					viewHolder.tv_shanchu.setText(R.string.shanchudingdan);
					viewHolder.tv_shanchu.setVisibility(View.VISIBLE);
				}
				else if (dingdanzt.equals("4"))
				{
					// 快速订单
					if (StrUtils.isNotNull(N_FASTORDER) && (!N_FASTORDER.equals("1"))
							&& !N_ZFFSID.equals("货到付款") && !N_ZFFSID.equals("等待付款"))
					{
						// Status "4" with a non-fast order paid by a method other than cash on
						// delivery or unpaid offers a refund request; all other status "4" cases
						// offer cancellation.
						viewHolder.tv_shanchu.setText(R.string.shenqingtuikuan);
						viewHolder.tv_shanchu.setVisibility(View.VISIBLE);
					}
					else
					{

						viewHolder.tv_shanchu.setVisibility(View.VISIBLE);
						viewHolder.tv_shanchu.setText(R.string.qixiaodingdan);
					}
				}

			}

			String N_SJFK = null;
			if (listMap.get(position).containsKey("N_SJFK"))
			{
				// Cast, not toString, so a value that is not a String throws ClassCastException.
				N_SJFK = (String) listMap.get(position).get("N_SJFK");

			}

			LinearLayout.LayoutParams lparams_text = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			float scale = context.getResources().getDisplayMetrics().density;
			lparams_text.setMargins(0, 0, (int) (10 * scale), 0);
			// 主商品容器
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setBackgroundColor(Color.WHITE);

			// Running totals over the items; sum holds price times quantity and zongshul the
			// quantity.
			int zongshul = 0;
			float sum = 0f;
			String zongjiage = "";
			if (listMap.get(position).containsKey("sp") && listMap.get(position).get("sp") != null
					&& !listMap.get(position).get("sp").equals("null") && !listMap.get(position).get("sp").equals(""))
			{
				List<HashMap<String, Object>> spList = (List<HashMap<String, Object>>) listMap.get(position)
						.get("sp");
				float n_spjg = 0;
				for (int i = 0; i < spList.size(); i++)
				{

					// 商品容器
					LinearLayout sp_zong = new LinearLayout(context);
					sp_zong.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					sp_zong.setOrientation(LinearLayout.HORIZONTAL);
					sp_zong.setPadding(0, 10, 0, 10);
					sp_zong.setBackgroundColor(Color.WHITE);

					HashMap<String, Object> sp = spList.get(i);

					ImageView image = new ImageView(context);
					image.setLayoutParams(new LinearLayout.LayoutParams(200, 200));

					String path = sp.get("imgPath").toString();
					String imgPath = null;
					// In this branch the image and text column carry the item tags and go to the
					// Context's touch listener, not a click listener on the container.
					image.setId(369);
					image.setTag(R.id.dingdan_spi, i);
					image.setTag(R.id.dingdan_xq, position);
					image.setOnTouchListener((OnTouchListener) context);
					// Keeps text before the first "###", as in the other branch.
					if (StrUtils.isNotNull(path))
					{
						int sep = path.indexOf("###");
						imgPath = sep >= 0 ? path.substring(0, sep) : path;
					}
					if (StrUtils.isNotNull(imgPath))
					{
						ImgUtil.img(imgPath, image);
					}
					else
					{
						image.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
						image.setScaleType(ImageView.ScaleType.FIT_XY);
						image.setImageBitmap(defaultBmp);
					}

					LinearLayout sp_right = new LinearLayout(context);
					sp_right.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					sp_right.setOrientation(LinearLayout.VERTICAL);
					sp_right.setPadding(10, 0, 0, 0);
					sp_right.setId(369);
					sp_right.setTag(R.id.dingdan_xq, position);
					sp_right.setTag(R.id.dingdan_spi, i);
					sp_right.setOnTouchListener((OnTouchListener) context);

					TextView tv_text = new TextView(context);
					tv_text.setLayoutParams(lparams_text);
					tv_text.setText(sp.get("V_CAIMING").toString());

					// Parsed as float here, so fractional quantities are allowed.
					float n_shul = Float.parseFloat(sp.get("N_SHUL").toString());

					TextView tv_shuliang = new TextView(context);
					tv_shuliang.setLayoutParams(lparams_text);
					tv_shuliang.setText(StrUtils.getstringtext(context, R.string.shuliang) + StrUtils.doublegetString(Float.valueOf(n_shul)));

					LinearLayout jf_pl = new LinearLayout(context);
					jf_pl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					jf_pl.setOrientation(LinearLayout.HORIZONTAL);
					jf_pl.setGravity(Gravity.RIGHT);

					// Reset for each item; the price is parsed from N_SPJG only when
					// StrUtils.isNotNull accepts N_CAIJIA, otherwise it stays 0 and the item shows
					// "¥" with StrUtils.doublegetString of 0.
					n_spjg = 0;
					if (StrUtils.isNotNull(sp.get("N_CAIJIA").toString()))
					{
						n_spjg = Float.valueOf(sp.get("N_SPJG").toString());
					}

					TextView tv_jifen = new TextView(context);
					tv_jifen.setLayoutParams(lparams_text);
					sp.get("N_SPJG").toString();
					
					String N_SPJG=StrUtils.doublegetString(n_spjg);
					tv_jifen.setText("¥" + N_SPJG);

					/* 评论商品 */
					final String spid = sp.get("N_SPID").toString();
					// Final copies so the click listener below can use them after this method
					// returns.
					final String caiming = sp.get("V_CAIMING").toString();
					TextView btn = new TextView(context);
					btn.setLayoutParams(lparams_text);
					btn.setText(R.string.pinglunshangpin);
					btn.setBackgroundResource(R.drawable.textview_border);
					btn.setId(i);
					btn.setPadding(10, 10, 10, 10);
					// The listener reads DEPT_ID_SJ and N_DINGDANID from listMap at click time,
					// not at bind time, so it uses whatever order is at this position when
					// clicked.
					btn.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(context, ShangPinPingLunActivity.class);
							intent.putExtra("shangpinid", spid);
							intent.putExtra("shangname", caiming);
							intent.putExtra("shangjiadept_id", listMap.get(position).get("DEPT_ID_SJ").toString());
							intent.putExtra("N_DINGDANID", listMap.get(position).get("N_DINGDANID").toString());
							context.startActivity(intent);

						}
					});
					/**
					 * 1待付款，2待打款 ，3退款申请中,4待收货，5已退款，6退货申请中，7已退货，8已完成,9待确认，0所有
					 */
					if (dingdanzt != null && "8".equals(dingdanzt))
					{
						// Only completed orders ("8") can show the review button, and only if the
						// item's hasPingjia is not "true"; a missing hasPingjia key throws.
						String hasPingjia = sp.get("hasPingjia").toString();
						if (StrUtils.isNotNull(hasPingjia) && hasPingjia.equals("true"))
						{
							btn.setVisibility(View.GONE);
						}
						else
						{
							btn.setVisibility(View.VISIBLE);
						}

					}
					else
					{
						btn.setVisibility(View.GONE);
					}

					jf_pl.addView(tv_jifen);
					jf_pl.addView(btn);

					sp_right.addView(tv_text);
					sp_right.addView(tv_shuliang);
					sp_right.addView(jf_pl);

					// 動態計算 單個商品總額
					sum += n_spjg * n_shul;

					// 购买件数求和
					zongshul += n_shul;

					// By this point both totals include the current item: price 3.5 with quantity
					// 2 adds 7.0 to sum. zongshul is an int, so each += truncates: quantities 1.5
					// and 1.5 give 1, then 2.
					zongjiage = String.valueOf(sum);

					sp_zong.addView(image);
					sp_zong.addView(sp_right);

					linearLayout.addView(sp_zong);
				}
			}

			// 加载清空适配器后再添加视图
			if (viewHolder.layout_lll.getChildCount() > 0)
			{
				viewHolder.layout_lll.removeAllViews();
			}

			viewHolder.layout_lll.addView(linearLayout);
			// 总货数
			viewHolder.tv_zonghuojian.setVisibility(View.VISIBLE);
			viewHolder.tv_dingjin.setVisibility(View.GONE);
			// 总订单金额
			if (listMap.get(position).containsKey("N_SJYF"))
			{

				// The shipping fee is added to the count line only when it passes
				// StrUtils.isNotNull and is not "0".
				String N_SJYF = (String) listMap.get(position).get("N_SJYF");
				if (StrUtils.isNotNull(N_SJYF) && !N_SJYF.equals("0"))
				{

					// Joins the localized labels with the item count, then the fee, then the label
					// that leads into the total price.
					viewHolder.tv_zonghuojian

							.setText(StrUtils.getstringtext(context, R.string.zongshu) + zongshul
									+ "  " + StrUtils.getstringtext(context,R.string.yunfei) + N_SJYF + " " + StrUtils.getstringtext(context,R.string.gong));
				}
				else
				{
					viewHolder.tv_zonghuojian
							.setText(StrUtils.getstringtext(context, R.string.zongshu) + zongshul
									+ " " + StrUtils.getstringtext(context,R.string.gong));
				}

			}

			if (listMap.get(position).containsKey("N_SJFK"))
			{

				if (StrUtils.isNotNull(N_SJFK))
				{

					// Same two-decimal formatting as the lease branch; text that is not a number
					// throws.
					String n_Sjfk = String.format("%.2f", Float.valueOf(N_SJFK));
					viewHolder.tv_zongjiage.setText("¥" + n_Sjfk);
				}
				else
				{

					viewHolder.tv_zongjiage.setText("¥0.0");
				}
			}

			/** 设置二维码界面数据 */
			String url = "dingDanErweima?dingdanid=" + intent_ddid + "&opid=" + op_id_sj + "&dept_id=" + DEPT_ID_SJ;
			// Black is used because num is 0; intent_ddid stays "" when the order has no
			// N_DINGDANID key.
			int num = 0;
			createQRImage(url, num, viewHolder.iv_dditemewm);
		}

		return convertView;

	}

	/**
	 * 生成二维码
	 * 
	 * @param url
	 *            二维码数据
	 * @param imageView
	 *            显示二维码的ImageView
	 */
	public void createQRImage(String url, int num, ImageView imageView)
	{
		// Failures from encoding and from memory are caught here, so the ImageView keeps whatever
		// bitmap it showed before.
		try
		{
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1)
			{
				// An empty or null string leaves the ImageView unchanged.
				return;
			}
			int color = 0;
			// Picks the dark-module color from num: 0 to 6 map to fixed colors, and any other
			// value falls back to black.
			switch (num)
			{
			case 0:
				color = Color.BLACK;
				break;
			case 1:
				color = Color.rgb(255, 127, 0);
				break;
			case 2:
				color = Color.RED;
				break;
			case 3:
				color = Color.YELLOW;
				break;
			case 4:
				color = Color.GREEN;
				break;
			case 5:
				color = Color.BLUE;
				break;
			case 6:
				color = Color.rgb(135, 31, 120);
				break;

			default:
				color = Color.BLACK;
				break;
			}

			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			// Makes ZXing encode the text as UTF-8, so non-ASCII text keeps the same bytes when
			// scanned.
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			QRCodeWriter writer = new QRCodeWriter();
			// Asks for a 450 by 450 matrix; ZXing scales the code and adds margins to fill that
			// size.
			BitMatrix martix = writer.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
			// Row-major buffer: pixel (x=3, y=2) goes to index 2 * 450 + 3 = 903.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++)
			{
				for (int x = 0; x < QR_WIDTH; x++)
				{
					// A set module takes the chosen color and every other pixel is white, so the
					// background is opaque.
					if (martix.get(x, y))
					{
						pixels[y * QR_WIDTH + x] = color;
					}
					else
					{
						pixels[y * QR_WIDTH + x] = Color.WHITE;
					}
				}
			}

			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			if (bitmap != null)
			{
				// Copies the buffer with stride QR_WIDTH, one buffer row per bitmap row.
				bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			}
			imageView.setImageBitmap(bitmap);

		} catch (WriterException e)
		{
			// A WriterException is only printed.
			e.printStackTrace();
		} catch (OutOfMemoryError e)
		{

		}

	}

	/**
	 * Holds the views found in a row layout so recycled rows skip the findViewById lookups; stored
	 * as the row view's tag.
	 */
	class ViewHolder
	{
		TextView tv_mianduoshao;
		RelativeLayout rel_kuaiduoqi;

		// 订单二维码
		ImageView iv_dditemewm;
		// 订单图片

		ImageView im_diandantupian;

		TextView tv_dingdanhao;

		TextView tv_riqi;

		TextView tv_zhuantai;

		ImageView im_shangpingtupian;

		TextView tv_mingcheng;

		TextView tv_shuliang;

		TextView tv_zonghuojian;

		TextView tv_zongjiage;

		TextView tv_jiage;
		LinearLayout layout_rel;// 存储listview的一条信息的容器
		// 取消订单
		TextView tv_shanchu;

		TextView tv_dingjin;// 订金
		TextView tv_shengqingtuihuo;
		// 存储整个listview的一条信息的容器
		LinearLayout layout_lll;
		TextView tv_N_TABLENUMBER;

		/**
		 * getView reads and writes the fields directly, not through these accessors.
		 */
		public TextView getTv_mianduoshao()
		{
			return tv_mianduoshao;
		}

		public void setTv_mianduoshao(TextView tv_mianduoshao)
		{
			this.tv_mianduoshao = tv_mianduoshao;
		}

		public RelativeLayout getRel_kuaiduoqi()
		{
			return rel_kuaiduoqi;
		}

		public void setRel_kuaiduoqi(RelativeLayout rel_kuaiduoqi)
		{
			this.rel_kuaiduoqi = rel_kuaiduoqi;
		}

		public TextView getTv_dingjin()
		{
			return tv_dingjin;
		}

		public void setTv_dingjin(TextView tv_dingjin)
		{
			this.tv_dingjin = tv_dingjin;
		}

		public TextView getTv_shanchu()
		{
			return tv_shanchu;
		}

		public void setTv_shanchu(TextView tv_shanchu)
		{
			this.tv_shanchu = tv_shanchu;
		}

		public ImageView getIm_diandantupian()
		{
			return im_diandantupian;
		}

		public void setIm_diandantupian(ImageView im_diandantupian)
		{
			this.im_diandantupian = im_diandantupian;
		}

		public TextView getTv_dingdanhao()
		{
			return tv_dingdanhao;
		}

		public void setTv_dingdanhao(TextView tv_dingdanhao)
		{
			this.tv_dingdanhao = tv_dingdanhao;
		}

		public TextView getTv_riqi()
		{
			return tv_riqi;
		}

		public void setTv_riqi(TextView tv_riqi)
		{
			this.tv_riqi = tv_riqi;
		}

		public TextView getTv_zhuantai()
		{
			return tv_zhuantai;
		}

		public void setTv_zhuantai(TextView tv_zhuantai)
		{
			this.tv_zhuantai = tv_zhuantai;
		}

		public ImageView getIm_shangpingtupian()
		{
			return im_shangpingtupian;
		}

		public void setIm_shangpingtupian(ImageView im_shangpingtupian)
		{
			this.im_shangpingtupian = im_shangpingtupian;
		}

		public TextView getTv_mingcheng()
		{
			return tv_mingcheng;
		}

		public void setTv_mingcheng(TextView tv_mingcheng)
		{
			this.tv_mingcheng = tv_mingcheng;
		}

		public TextView getTv_shuliang()
		{
			return tv_shuliang;
		}

		public void setTv_shuliang(TextView tv_shuliang)
		{
			this.tv_shuliang = tv_shuliang;
		}

		public TextView getTv_zonghuojian()
		{
			return tv_zonghuojian;
		}

		public void setTv_zonghuojian(TextView tv_zonghuojian)
		{
			this.tv_zonghuojian = tv_zonghuojian;
		}

		public TextView getTv_zongjiage()
		{
			return tv_zongjiage;
		}

		public void setTv_zongjiage(TextView tv_zongjiage)
		{
			this.tv_zongjiage = tv_zongjiage;
		}

		public TextView getTv_jiage()
		{
			return tv_jiage;
		}

		public void setTv_jiage(TextView tv_jiage)
		{
			this.tv_jiage = tv_jiage;
		}

		public LinearLayout getLayout_rel()
		{
			return layout_rel;
		}

		public void setLayout_rel(LinearLayout layout_rel)
		{
			this.layout_rel = layout_rel;
		}

		public LinearLayout getLayout_lll()
		{
			return layout_lll;
		}

		public void setLayout_lll(LinearLayout layout_lll)
		{
			this.layout_lll = layout_lll;
		}

	}
}
