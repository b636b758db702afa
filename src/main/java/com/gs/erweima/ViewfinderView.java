/*
 * Static form of the scan-square overlay: onDraw takes the square from the camera manager given
 * through setCameraManager and draws nothing while either is missing. Each draw moves the scan
 * line one step down and asks for the next redraw of just the square 30 ms later, so the line
 * keeps moving for as long as the view is drawn. drawViewfinder asks for a full redraw, which
 * repaints the mask as well.
 */
package com.gs.erweima;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: darkens everything outside the scan square, marks its corners
 * and runs a scan line down inside it.
 */
public class ViewfinderView extends View {

	/**
	 * Delay between animation frames, in milliseconds.
	 */
	private static final long ANIMATION_DELAY = 30L;
	private static final int MASK_COLOR = 0x80000000;
	private static final int CORNER_COLOR = 0xFF00CC66;
	private static final int LASER_COLOR = 0xFF00CC66;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CameraManager cameraManager;
	private int laserTop = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		float density = getResources().getDisplayMetrics().density;

		paint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// Corner arms are sized in dp: at density 2 each arm is 32 px long and 8 px thick.
		int len = (int) (16 * density);
		int thick = (int) (4 * density);
		paint.setColor(CORNER_COLOR);
		canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
		canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);

		// laserTop starts at -1, so the first frame, or a square that has moved down, puts the
		// line at the top. Once the line reaches the corner thickness above the bottom it wraps
		// back to the top; otherwise it steps 3 dp, which is 6 px at density 2.
		if (laserTop < frame.top || laserTop >= frame.bottom - thick) {
			laserTop = frame.top;
		} else {
			laserTop += (int) (3 * density);
		}
		paint.setColor(LASER_COLOR);
		// The line is inset by the corner thickness so it runs between the corner marks, and it is
		// 2 dp tall.
		canvas.drawRect(frame.left + thick, laserTop, frame.right - thick, laserTop + 2 * density, paint);

		// Only the square is invalidated, so the mask outside it is not repainted on every frame.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
