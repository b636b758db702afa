/*
 * Keeps the data list, the selected index and mMoveLen, the drag offset in pixels. onDraw draws
 * the selected row and up to three rows on each side, each shifted by whole row steps plus
 * mMoveLen and scaled by a parabola of its distance from the centre. onTouchEvent adds the finger
 * movement to mMoveLen, and each time it passes half a step it moves the selection by one row and
 * takes a step back off the offset. Text sizes come from onSizeChanged, so they follow the view
 * height.
 */
package com.gs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker of texts: the selected text sits in the middle, its neighbours above and below get
 * smaller and paler. Dragging moves the wheel; on release the middle text is selected and
 * reported to the onSelectListener. The list given to setData is kept, not copied.
 */
public class PickerView extends View {

	/** 中间与相邻两行文字的距离（以中间字号为单位） */
	private static final float MARGIN_ALPHA = 2.8f;
	/**
	 * Sets the default height (5 × 36 dp) and the rows drawn per side, 5 / 2 + 1 = 3, one more
	 * than fits so that a row sliding in is already drawn.
	 */
	private static final int SHOWN_ROWS = 5;

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private Paint mPaint;
	private float mMaxTextSize = 80;
	private float mMinTextSize = 40;
	private int mColorText = 0x333333;
	private int mViewHeight;
	private int mViewWidth;
	private float mLastDownY;
	/**
	 * Positive values shift every row downward from its resting place; the value is kept within
	 * about half a step.
	 */
	private float mMoveLen = 0;
	private boolean loop = true;
	private onSelectListener mSelectListener;

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		mDataList = datas != null ? datas : new ArrayList<String>();
		// New data always starts at row 0 with no drag offset.
		mCurrentSelected = 0;
		mMoveLen = 0;
		invalidate();
	}

	/** Selects the row at this index. */
	public void setSelected(int selected) {
		// The index is wrapped or clamped where it is read, in onDraw and getmCurrentSelected.
		mCurrentSelected = selected;
		mMoveLen = 0;
		invalidate();
	}

	/** Selects the row with this text, or the first row when no row has it. */
	public void setShow(String text) {
		int index = mDataList.indexOf(text);
		setSelected(index >= 0 ? index : 0);
	}

	public String getmCurrentSelected() {
		int size = mDataList.size();
		if (size == 0) {
			return "";
		}
		return mDataList.get(clampIndex(mCurrentSelected));
	}

	/** Whether the wheel wraps from the last row to the first. */
	void setLoop(boolean loop) {
		this.loop = loop;
	}

	private int clampIndex(int index) {
		int size = mDataList.size();
		if (loop) {
			// Callers use this only with a non-empty list, since loop mode takes the remainder by
			// size. Example with 12 rows: -1 wraps to 11 and 13 to 1; without loop they clamp to 0
			// and 11.
			return ((index % size) + size) % size;
		}
		return Math.max(0, Math.min(size - 1, index));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int w = resolveSize((int) (80 * density), widthMeasureSpec);
		int h = resolveSize((int) (SHOWN_ROWS * 36 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewHeight = h;
		mViewWidth = w;
		// Example: a height of 360 px gives a 48 px centre size, a 24 px edge size and a row step
		// of 2.8 × 24 = 67.2 px.
		mMaxTextSize = mViewHeight / 7.5f;
		mMinTextSize = mMaxTextSize / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDataList.isEmpty()) {
			return;
		}
		mCurrentSelected = clampIndex(mCurrentSelected);
		drawText(canvas, 0);
		int size = mDataList.size();
		for (int i = 1; i <= SHOWN_ROWS / 2 + 1; i++) {
			if (loop || mCurrentSelected - i >= 0) {
				// With loop, an offset equal to the list size or larger is skipped, since offset
				// size would draw the selected row again.
				if (!loop || i < size) {
					drawText(canvas, -i);
				}
			}
			if (loop || mCurrentSelected + i < size) {
				if (!loop || i < size) {
					drawText(canvas, i);
				}
			}
		}
	}

	/** Draws the row that sits offset rows below the selected one. */
	private void drawText(Canvas canvas, int offset) {
		float d = MARGIN_ALPHA * mMinTextSize * offset + mMoveLen;
		// Scale reaches 0 at a quarter of the height. Example at 360 px high: one step (67.2 px)
		// away gives 1 − (67.2 / 90)² ≈ 0.44, so the size is about 34.6 px and the alpha about
		// 179; two steps away gives the minimum size and alpha 120.
		float scale = parabola(mViewHeight / 4.0f, d);
		float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
		mPaint.setTextSize(size);
		mPaint.setColor(mColorText);
		mPaint.setAlpha((int) ((255 - 120) * scale + 120));
		float x = mViewWidth / 2.0f;
		float y = mViewHeight / 2.0f + d;
		Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
		// Moves the baseline so the text's vertical middle lands on y, because top is negative and
		// bottom positive.
		float baseline = y - (fmi.bottom / 2.0f + fmi.top / 2.0f);
		canvas.drawText(mDataList.get(clampIndex(mCurrentSelected + offset)), x, baseline, mPaint);
	}

	/** 1 at the middle, falling to 0 at zero distance away. */
	private float parabola(float zero, float x) {
		float f = (float) (1 - Math.pow(x / zero, 2));
		return f < 0 ? 0 : f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList.isEmpty()) {
			return super.onTouchEvent(event);
		}
		float step = MARGIN_ALPHA * mMinTextSize;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			// 往下拉：上一项移到中间；往上推：下一项移到中间
			while (mMoveLen > step / 2) {
				// Without loop, at the first row the offset is held at half a step, so the wheel
				// cannot be dragged past the end.
				if (!loop && mCurrentSelected <= 0) {
					mMoveLen = Math.min(mMoveLen, step / 2);
					break;
				}
				mCurrentSelected = clampIndex(mCurrentSelected - 1);
				mMoveLen -= step;
			}
			while (mMoveLen < -step / 2) {
				if (!loop && mCurrentSelected >= mDataList.size() - 1) {
					mMoveLen = Math.max(mMoveLen, -step / 2);
					break;
				}
				mCurrentSelected = clampIndex(mCurrentSelected + 1);
				mMoveLen += step;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the wheel snaps back to the centre without animation and reports the
			// current text, even when it did not change.
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null) {
				mSelectListener.onSelect(getmCurrentSelected());
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
