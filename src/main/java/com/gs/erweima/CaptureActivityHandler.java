/*
 * Keeps a three-state loop between the camera, a decode thread and the scan activity: each frame
 * request yields one DECODE on the worker, whose outcome returns here, and a failure asks for the
 * next frame only while previewing. The state decides which late messages still act.
 */
package com.gs.erweima;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import fkg.client.side.activity.SaoYiSao;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan loop of SaoYiSao on the main thread: takes preview frames one at a time, decodes
 * them with zxing on a worker thread and, when a code is read, gives the result and a small
 * picture of it to the activity. Message 8 (the activity's restartPreviewAfterDelay) starts
 * scanning again.
 */
public class CaptureActivityHandler extends Handler {

	/**
	 * DECODE is handled only by the worker's handler; the others by this one.
	 */
	static final int AUTO_FOCUS = 1;
	static final int DECODE = 2;
	static final int DECODE_SUCCEEDED = 3;
	static final int DECODE_FAILED = 4;
	static final int RESTART_PREVIEW = 8;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final SaoYiSao activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * PREVIEW: scanning; SUCCESS: a code was read and scanning waits for a restart; DONE: stopped,
	 * and late results are dropped.
	 */
	private State state;

	public CaptureActivityHandler(SaoYiSao activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		// Bound to the main looper so results reach the activity on its UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// 没指定格式时读所有格式（二维码和快递单上的条码）
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DECODE) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};

		// Starting in SUCCESS lets restartPreviewAndDecode run, and the preview must already be on
		// since frame and focus requests are ignored while not previewing.
		state = State.SUCCESS;
		activity.getCameraManager().startPreview();
		restartPreviewAndDecode();
	}

	/** On the worker thread: reads one frame and reports success or failure to this handler. */
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		PlanarYUVLuminanceSource source = activity.getCameraManager().buildLuminanceSource(data, width, height);
		if (source != null) {
			try {
				rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException re) {
				// 这一帧没有码
			} finally {
				// Reset after each attempt, found or not, so nothing carries over to the next
				// frame.
				reader.reset();
			}
		}
		if (rawResult != null) {
			Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			Message message = obtainMessage(DECODE_SUCCEEDED, new Object[] { rawResult, barcode });
			message.sendToTarget();
		} else {
			// A frame with no code, or no scan square yet, reports failure, which asks for the
			// next frame.
			obtainMessage(DECODE_FAILED).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			// Focus is repeated only while scanning, so the focus loop ends by itself after a read
			// or stop.
			if (state == State.PREVIEW) {
				activity.getCameraManager().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case RESTART_PREVIEW:
			restartPreviewAndDecode();
			break;
		case DECODE_SUCCEEDED:
			if (state == State.DONE) {
				break;
			}
			// Leaving PREVIEW stops further frame and focus requests until a restart.
			state = State.SUCCESS;
			Object[] result = (Object[]) message.obj;
			activity.handleDecode((Result) result[0], (Bitmap) result[1]);
			break;
		case DECODE_FAILED:
			if (state == State.PREVIEW) {
				activity.getCameraManager().requestPreviewFrame(decodeHandler, DECODE);
			}
			break;
		}
	}

	/** Stops scanning: the preview ends and the worker thread is finished before this returns. */
	public void quitSynchronously() {
		state = State.DONE;
		activity.getCameraManager().stopPreview();
		decodeThread.quit();
		try {
			// Waits at most half a second for the worker, then goes on.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// 继续退出
		}
		// Clears queued results and timers so nothing fires on the activity after it stops.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
		removeMessages(AUTO_FOCUS);
		removeMessages(RESTART_PREVIEW);
	}

	private void restartPreviewAndDecode() {
		// Acts only after a read or at start; a restart while already scanning or after quitting
		// does nothing, so frame requests never double up.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			activity.getCameraManager().requestPreviewFrame(decodeHandler, DECODE);
			activity.getCameraManager().requestAutoFocus(this, AUTO_FOCUS);
			activity.drawViewfinder();
		}
	}
}
