/*
 * Five ImageViews show the rating held in star; each shows the full drawable, the empty one, or a
 * left-clipped full drawable laid over the empty one. setStar rounds to the nearest step and
 * clamps to 0..5, while touch input rounds up and keeps at least one step. Every change goes
 * through showStars, which gives each star fresh drawable copies.
 */
package com.gs.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fkg.client.side.activity.R;

/**
 * Row of five stars. setStar shows a rating (rounded to the step size); when clickable, touching
 * a star sets the rating up to it and reports it to the listener.
 */
public class RatingBar extends LinearLayout {

	private static final int STAR_COUNT = 5;

	public enum StepSize {
		Half(0.5f), Full(1f);

		final float step;

		StepSize(float step) {
			this.step = step;
		}
	}

	public interface OnRatingChangeListener {
		void onRatingChange(float ratingCount);
	}

	private Drawable starFillDrawable;
	private Drawable starEmptyDrawable;
	private StepSize stepSize = StepSize.Half;
	private float star = 0;
	private OnRatingChangeListener onRatingChangeListener;

	public RatingBar(Context context) {
		super(context);
		init();
	}

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		starFillDrawable = getResources().getDrawable(R.drawable.star_yes);
		starEmptyDrawable = getResources().getDrawable(R.drawable.star_no);
		for (int i = 0; i < STAR_COUNT; i++) {
			ImageView iv = new ImageView(getContext());
			iv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			addView(iv);
		}
		showStars();
	}

	public void setStarFillDrawable(Drawable drawable) {
		starFillDrawable = drawable;
		showStars();
	}

	public void setStarEmptyDrawable(Drawable drawable) {
		starEmptyDrawable = drawable;
		showStars();
	}

	public void setStepSize(StepSize stepSize) {
		this.stepSize = stepSize;
		setStar(star);
	}

	public void setOnRatingChangeListener(OnRatingChangeListener listener) {
		this.onRatingChangeListener = listener;
	}

	public void setStar(float starCount) {
		// Example: with Half, 3.3 becomes round(6.6) × 0.5 = 3.5; with Full, it becomes 3.
		float value = Math.round(starCount / stepSize.step) * stepSize.step;
		star = Math.max(0, Math.min(STAR_COUNT, value));
		showStars();
	}

	private void showStars() {
		for (int i = 0; i < getChildCount(); i++) {
			ImageView iv = (ImageView) getChildAt(i);
			// This star's share of the rating; for example, a rating of 3.5 gives star 3 a share
			// of 0.5.
			float part = star - i;
			if (part >= 1) {
				iv.setImageDrawable(copy(starFillDrawable));
			} else if (part > 0) {
				ClipDrawable clip = new ClipDrawable(copy(starFillDrawable), Gravity.LEFT, ClipDrawable.HORIZONTAL);
				// ClipDrawable levels run from 0 to 10000, so a share of 0.5 gives 5000 and shows
				// the left half.
				clip.setLevel((int) (part * 10000));
				iv.setImageDrawable(new LayerDrawable(new Drawable[] { copy(starEmptyDrawable), clip }));
			} else {
				iv.setImageDrawable(copy(starEmptyDrawable));
			}
		}
	}

	private static Drawable copy(Drawable d) {
		Drawable.ConstantState state = d.getConstantState();
		// Each copy is mutated so the per-star clip does not touch state shared with other stars;
		// a drawable without a constant state is returned as is.
		return state != null ? state.newDrawable().mutate() : d;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the bar is clickable it takes every touch away from its star images.
		return isClickable();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isClickable()) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
				|| action == MotionEvent.ACTION_UP) {
			float x = event.getX();
			float value = 0;
			// The last star whose left edge is at or before x wins. Example with 40 px stars
			// starting at 0: x = 70 lands in star 1 at a share of 0.75, giving 1.75, which Half
			// rounds up to 2.0.
			for (int i = 0; i < getChildCount(); i++) {
				ImageView iv = (ImageView) getChildAt(i);
				if (x >= iv.getLeft()) {
					float part = iv.getWidth() > 0 ? (x - iv.getLeft()) / iv.getWidth() : 1;
					value = i + Math.min(1, part);
				}
			}
			// at least one star; a partial star counts up to the next step
			float rounded = (float) Math.ceil(value / stepSize.step) * stepSize.step;
			// A touch left of every star gives 0, which is raised to one step.
			rounded = Math.max(stepSize.step, Math.min(STAR_COUNT, rounded));
			// The listener hears only real changes, not every move event.
			if (rounded != star) {
				star = rounded;
				showStars();
				if (onRatingChangeListener != null) {
					onRatingChangeListener.onRatingChange(star);
				}
			}
		}
		return true;
	}
}
