/*
 * Shows a waiting animation: a background image centered in the view, a round image swept around
 * the view's center, and a scaled-down icon spinning in place on top. Each constructor decodes and
 * scales the three bitmaps. onDraw rotates the canvas by an angle that it advances one degree per
 * frame, then calls invalidate so drawing repeats while the view is shown.
 */
package com.gs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.gs.util.ImgUtil;

import fkg.client.side.activity.MapApps;
import fkg.client.side.activity.R;

public class SearchDevicesView extends BaseView{
	private Bitmap backBitmap;
	private Bitmap roundBitmap;
	/**
	 * Rotation angle in degrees applied before the round image and icon are drawn; it starts at 1
	 * and wraps from 359 back to 0.
	 */
	private float offsetArgs = 1;
	private BitmapDrawable iconDrawable;
	private Bitmap iconBitmap;

	public SearchDevicesView(Context context) {
		super(context);
		try {
			// If decoding or scaling runs out of memory, the error is swallowed and any field not
			// yet assigned stays null, which makes onDraw return without drawing.
			backBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.wait_back_2));
			roundBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.wait_round));
	        iconDrawable = (BitmapDrawable)ImgUtil.zoomDrawable(getResources().getDrawable(R.drawable.iconmarka_r), 0.4F);
	        iconBitmap = iconDrawable.getBitmap();
	        roundBitmap = ImgUtil.getScaledBitMap(roundBitmap, MapApps.LENGHT_WAIT);
		} catch (OutOfMemoryError e) {}
	}

	public SearchDevicesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		try {
			backBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.wait_back_2));
			roundBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.wait_round));
	        iconDrawable = (BitmapDrawable)ImgUtil.zoomDrawable(getResources().getDrawable(R.drawable.iconmarka_r), 0.4F);
	        iconBitmap = iconDrawable.getBitmap();
	        roundBitmap = ImgUtil.getScaledBitMap(roundBitmap, MapApps.LENGHT_WAIT);
		} catch (OutOfMemoryError e) {}
	}

	public SearchDevicesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			backBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.wait_back_2));
			roundBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.wait_round));
	        iconDrawable = (BitmapDrawable)ImgUtil.zoomDrawable(getResources().getDrawable(R.drawable.iconmarka_r), 0.4F);
	        iconBitmap = iconDrawable.getBitmap();
	        roundBitmap = ImgUtil.getScaledBitMap(roundBitmap, MapApps.LENGHT_WAIT);
		} catch (OutOfMemoryError e) {}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			if (backBitmap == null || roundBitmap == null || iconBitmap == null) {
				return;
			}
			canvas.drawBitmap(backBitmap, (this.getWidth()/2)-backBitmap.getWidth()/2, (this.getHeight()/2)-backBitmap.getHeight()/2, null);
			// The target rectangle sits left of and below the center, with its top-right corner on
			// the rotation pivot, so rotating the canvas sweeps the image around the center; for a
			// 400x400 view and a 50x50 image it spans x 150..200, y 200..250.
			Rect rMoon = new Rect(this.getWidth()/2-roundBitmap.getWidth(), this.getHeight()/2, this.getWidth()/2, this.getHeight()/2+roundBitmap.getHeight());
			canvas.rotate(offsetArgs, this.getWidth()/2, this.getHeight()/2);
			canvas.drawBitmap(roundBitmap, null, rMoon, null);
			// Drawn after the rotate call, so the centered icon turns with the canvas as well.
			canvas.drawBitmap(iconBitmap, (this.getWidth()/2)-iconBitmap.getWidth()/2, (this.getHeight()/2)-iconBitmap.getHeight()/2, null);
			// keeps redrawing so the rotation animates
			offsetArgs = (offsetArgs + 1) % 360;
			invalidate();
		} catch (OutOfMemoryError e) {
		}
	}

}
