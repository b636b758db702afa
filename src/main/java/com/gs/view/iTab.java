/*
 * Draws a horizontal tab bar where each tab gets an equal slice of the width, a background slice,
 * an icon shrunk to 42 percent, a centered label and, for the third tab only, a red count badge.
 * Callers register TabMember entries with addTabMember and a listener with setOnTabClickListener.
 * onTouchEvent maps the touch x position to a tab index, stores it in mActiveTab, reports that
 * member's id to the listener and invalidates, and onDraw then renders that tab with its selected
 * icon and active text paint.
 */
package com.gs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import fkg.client.side.activity.R;

import java.util.ArrayList;

public class iTab extends ImageView
{
	public interface OnTabClickListener
	{
		public void onTabClick(int id);
	}
	/**
	 * Holds one tab's id, label, normal and selected icon resource ids, and a badge count; the
	 * three-argument constructor reuses the normal icon as the selected one, and a count left at 0
	 * shows no badge.
	 */
	public static class TabMember
	{
		protected String mText;
		protected int mId;
		protected int mIconResourceId;
		protected int mIconSelectedResourceId;
		protected int mNum;
		public TabMember(int Id, String Text, int iconResourceId)
		{
			mId = Id;
			mText = Text;
			mIconResourceId = iconResourceId;
			mIconSelectedResourceId =iconResourceId;
		}
		public TabMember(int Id, String Text, int iconResourceId,int iconSelectedResourceId)
		{
			mId = Id;
			mText = Text;
			mIconResourceId = iconResourceId;
			mIconSelectedResourceId=iconSelectedResourceId;
		}
		public TabMember(int Id, String Text, int iconResourceId,int iconSelectedResourceId,int num)
		{
			mId = Id;
			mText = Text;
			mIconResourceId = iconResourceId;
			mIconSelectedResourceId=iconSelectedResourceId;
			mNum=num;
		}

		public int getId()
		{
			return mId;
		}

		public String getText()
		{
			return mText;
		}

		public int getIconResourceId()
		{
			return mIconResourceId;
		}

		public void setText(String Text)
		{
			mText = Text;
		}

		public void setIconResourceId(int iconResourceId)
		{
			mIconResourceId = iconResourceId;
		}
		public int getIconSelectedResourceId()
		{
			return mIconSelectedResourceId;
		}

		public void setIconSelectedResourceId(int iconSelectedResourceId)
		{
			mIconSelectedResourceId = iconSelectedResourceId;
		}
		public void setShopCount(int num){
			mNum=num;
		}
		public int getShopCount(){
			return mNum;
		}
	}

	private float scale;
	private ArrayList<TabMember> mTabMembers;
	private OnTabClickListener mOnTabClickListener = null;
	private Paint mPaint;
	private Paint mActiveTextPaint;
	private Paint mInactiveTextPaint;

	/**
	 * Index into the member list of the tab drawn as selected; it is public, so a caller can set
	 * it directly before the next redraw.
	 */
	public int mActiveTab;

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Rect r = new Rect();
		getDrawingRect(r);
		canvas.drawPaint(ClanerPaint);
		// Width of one tab in view pixels, computed with integer division and a divisor of 1 when
		// no tabs exist; for example, a 720-pixel view with 4 tabs gives 180.
		int SingleTabWidth = r.right / ((mTabMembers.size() != 0) ? mTabMembers.size() : 1);
		Log.d("View", "iTab: SingleTabWidth: " + SingleTabWidth);
		canvas.drawColor(0xFFFFFFFF);
		mPaint.setColor(0xFFE4E4E4);
		canvas.drawLine(r.left, r.top + 1, r.right, r.top + 1, mPaint);


		if (mTabMembers.size() == 0)
			return;
		// Background slices are sized from the display width rather than the view's drawing
		// rectangle used for icons and labels.
		int width = getResources().getDisplayMetrics().widthPixels;
		Bitmap backGround = BitmapFactory.decodeResource(getResources(), R.drawable.sy_biaoqianlanbj);
		int countWidth = width / mTabMembers.size();
		if (backGround != null)
		{
			if (countWidth >= backGround.getWidth())
				backGround.getWidth();
		} else
		{
			backGround = BitmapFactory.decodeResource(getResources(), R.drawable.sy_biaoqianlanbj);
			if (countWidth >= backGround.getWidth())
				backGround.getWidth();
		}
		backGround = Bitmap.createScaledBitmap(backGround, width / mTabMembers.size(), backGround.getHeight(), true);

		Bitmap backGroundSelected=BitmapFactory.decodeResource(getResources(),R.drawable.sy_biaoqianlanbj);
		backGroundSelected=Bitmap.createScaledBitmap(backGroundSelected,width/mTabMembers.size(),backGroundSelected.getHeight(),true);
		//绘制背景图
		for (int i = 0; i < mTabMembers.size(); i++) {
			canvas.drawBitmap(backGround, (width/mTabMembers.size())*i, r.top, null);
		}
		for (int i = 0; i < mTabMembers.size(); i++)
		{
			TabMember tabMember = mTabMembers.get(i);
			Bitmap icon;
			if (mActiveTab == i)
				icon = BitmapFactory.decodeResource(getResources(), tabMember.getIconSelectedResourceId());
			else
				icon = BitmapFactory.decodeResource(getResources(), tabMember.getIconResourceId());
			icon = small(icon,i);
			// Centers the shrunken icon in its slice: with 180-pixel tabs and a 100-pixel icon
			// scaled to 42, tab 1 places it at 180 + 90 - 21 = 249.
			int tabImgX = SingleTabWidth * i + (SingleTabWidth / 2 - icon.getWidth() / 2);

			if (mActiveTab == i)
			{
				mPaint.setARGB(200,0, 0, 0);
				//画背景图的选中效果
				canvas.drawBitmap(backGroundSelected, (width/mTabMembers.size())*i, r.top, null);
				//画选中时图片
				canvas.drawBitmap(icon, tabImgX, r.top + (7 * scale), null);
				//画选中时文字
				canvas.drawText(tabMember.getText(), SingleTabWidth * i + SingleTabWidth / 2, r.bottom -17, mActiveTextPaint);
 
			} else {
				canvas.drawBitmap(icon, tabImgX, r.top + (7 * scale), null);
				canvas.drawText(tabMember.getText(), SingleTabWidth * i + SingleTabWidth / 2, r.bottom -17, mInactiveTextPaint);
			}

			// The badge appears only on the tab at index 2 and only when its count is nonzero; the
			// oval and number are offset from the slice center by density-scaled distances.
			if(tabMember.getShopCount()!=0&&i==2){
				Paint ovalPaint=new Paint(); 
				ovalPaint.setColor(0xffff0000);
				ovalPaint.setAntiAlias(true);
				RectF ovalRect=new RectF(SingleTabWidth * i + (SingleTabWidth/2+3*scale), r.top + 5*scale,(i+1)*SingleTabWidth-17*scale, r.top + 20*scale);
				canvas.drawOval(ovalRect, ovalPaint);
			
				Paint paint=new Paint();
				paint.setAntiAlias(true);
				paint.setTextSize(10*scale);
				paint.setColor(0xffffffff);
				canvas.drawText(String.valueOf(tabMember.getShopCount()), SingleTabWidth * i + (SingleTabWidth*9/16+4*scale), r.top+16*scale, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent)
	{
		Rect r = new Rect();
		getDrawingRect(r);
		float SingleTabWidth = r.right / ((mTabMembers.size() != 0) ? mTabMembers.size() : 1);
		// Subtracting the fractional part floors a non-negative quotient; for example, x = 400
		// with 180-pixel tabs gives 2.22, so tab 2, and the clamp on the next line pulls touches
		// past either edge back into range.
		int pressedTab = (int) ((motionEvent.getX() / SingleTabWidth) - ((motionEvent.getX() / SingleTabWidth) % 1.0f));
		pressedTab = Math.max(0, Math.min(pressedTab, mTabMembers.size() - 1));
		// This runs for every motion event that reaches the view, not just a release, so dragging
		// across the bar can change the active tab and notify the listener repeatedly.
		mActiveTab = pressedTab;
		if (mOnTabClickListener != null)
			mOnTabClickListener.onTabClick(mTabMembers.get(pressedTab).getId());
		invalidate();
		return super.onTouchEvent(motionEvent);
	}

	public void addTabMember(TabMember tabMember)
	{

		mTabMembers.add(tabMember);
	}

	public void setOnTabClickListener(OnTabClickListener onTabClickListener)
	{
		mOnTabClickListener = onTabClickListener;
	}
	/**
	 * The index must already exist in the list, and onDraw shows the count only for index 2.
	 */
	public void setMemberNum(int num,int index){
		// num is the badge number for the tab at index.
		mTabMembers.get(index).setShopCount(num);
	}

	public iTab(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Density converts the offsets used in onDraw into pixels, such as 7 * scale for the
		// icon's top margin.
		scale=getResources().getDisplayMetrics().density;
		mTabMembers = new ArrayList<TabMember>();
		mPaint = new Paint();
		mActiveTextPaint = new Paint();
		mInactiveTextPaint = new Paint();
		ClanerPaint = new Paint();

		// CLEAR mode makes drawPaint at the start of onDraw wipe the canvas to transparent before
		// the white fill.
		ClanerPaint.setXfermode(
				new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); 

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xFFFFFFFF);

		mActiveTextPaint.setAntiAlias(true);
		mActiveTextPaint.setTextAlign(Paint.Align.CENTER);
		// Label size is scale*10 pixels but never below 20; at density 1.5 that gives 15, so 20 is
		// used.
		mActiveTextPaint.setTextSize((scale*10<20)?20:scale*10);//按照实际大小显示
		mActiveTextPaint.setColor(0xFF069349);

		mInactiveTextPaint.setAntiAlias(true);
		mInactiveTextPaint.setTextAlign(Paint.Align.CENTER);
		mInactiveTextPaint.setTextSize((scale*10<20)?20:scale*10);//按照实际大小显示
		mInactiveTextPaint.setColor(0xFF676767);

		setAdjustViewBounds(true);

		mActiveTab = 0;
	}
	private static Bitmap small(Bitmap bitmap,int i) {
		Matrix m=new Matrix();
		// Shrinks both dimensions to 42 percent with filtering, so a 100x100 icon becomes 42x42.
		m.postScale(0.42f,0.42f);
		
	    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true); //生成新的Bitmap对象
	}
	private Paint ClanerPaint; 
}
