package com.gs.erweima;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's camera (android.hardware.Camera), shown in portrait. It opens and closes the
 * device, runs the preview, hands single preview frames and auto-focus events to a Handler, and
 * knows the scan frame: a centred square on the screen and the same square in preview pixels.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

	/** Re-focus this long after a focus finished. */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private Point screenResolution;
	private Point cameraResolution;
	private Rect framingRect;
	private Rect framingRectInPreview;

	public CameraManager(Context context) {
		this.context = context;
	}

	/** Opens the camera and shows its preview on the surface; throws when there is no camera. */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			Camera theCamera = Camera.open();
			if (theCamera == null) {
				throw new IOException("no camera");
			}
			camera = theCamera;
			camera.setPreviewDisplay(holder);
			configure();
		}
	}

	private void configure() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenResolution = new Point(dm.widthPixels, dm.heightPixels);
		Camera.Parameters parameters = camera.getParameters();
		// 竖屏：预览画面转了 90 度，所以按屏幕的高宽挑选预览尺寸
		int wantW = Math.max(screenResolution.x, screenResolution.y);
		int wantH = Math.min(screenResolution.x, screenResolution.y);
		Camera.Size best = null;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			long bestDiff = Long.MAX_VALUE;
			for (Camera.Size size : sizes) {
				long diff = Math.abs(size.width - wantW) + Math.abs(size.height - wantH);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = size;
				}
			}
		}
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
			camera.setParameters(parameters);
		}
		Camera.Size preview = camera.getParameters().getPreviewSize();
		cameraResolution = preview != null ? new Point(preview.width, preview.height)
				: new Point(wantW, wantH);
		camera.setDisplayOrientation(90);
	}

	public void closeDriver() {
		if (camera != null) {
			if (previewing) {
				camera.stopPreview();
				previewing = false;
			}
			camera.release();
			camera = null;
		}
		framingRect = null;
		framingRectInPreview = null;
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** The next preview frame goes to handler as message what, obj = data, arg1/arg2 = size. */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					Point size = cameraResolution;
					Message message = handler.obtainMessage(what, size.x, size.y, data);
					message.sendToTarget();
				}
			});
		}
	}

	/** Focuses once; a little after it is done, handler gets message what. */
	public void requestAutoFocus(final Handler handler, final int what) {
		if (camera != null && previewing) {
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL_MS);
					}
				});
			} catch (RuntimeException e) {
				// 不支持自动对焦的相机
			}
		}
	}

	/** The scan square on the screen: 5/8 of the screen's width, centred. */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int side = dm.widthPixels * 5 / 8;
			int left = (dm.widthPixels - side) / 2;
			int top = (dm.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/** The scan square in preview pixels (the preview is the screen turned by 90 degrees). */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			if (cameraResolution == null || screenResolution == null) {
				return null;
			}
			Rect rect = getFramingRect();
			framingRectInPreview = new Rect(
					rect.top * cameraResolution.x / screenResolution.y,
					rect.left * cameraResolution.y / screenResolution.x,
					rect.bottom * cameraResolution.x / screenResolution.y,
					rect.right * cameraResolution.y / screenResolution.x);
		}
		return framingRectInPreview;
	}

	/** The part of a preview frame inside the scan square, for zxing. */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		if (rect == null) {
			return null;
		}
		Rect r = new Rect(rect);
		r.intersect(0, 0, width, height);
		if (r.isEmpty()) {
			return null;
		}
		return new PlanarYUVLuminanceSource(data, width, height, r.left, r.top, r.width(), r.height(), false);
	}
}
