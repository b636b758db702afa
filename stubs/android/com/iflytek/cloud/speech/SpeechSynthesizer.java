// Stand-in for the iFlytek speech SDK's SpeechSynthesizer: speaks nothing; startSpeaking reports begin and
// completion to its listener on the main looper. Keeps the parameters and the last text given.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> parameters = new HashMap<String, String>();
	private volatile String lastText;

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context) {
		return new SpeechSynthesizer();
	}

	public boolean setParameter(String key, String value) {
		synchronized (parameters) {
			parameters.put(key, value);
		}
		return true;
	}

	public String getParameter(String key) {
		synchronized (parameters) {
			return parameters.get(key);
		}
	}

	public int startSpeaking(String text, final SynthesizerListener listener) {
		lastText = text;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSpeakBegin();
				listener.onCompleted(null);
			}
		});
		return 0;
	}

	public String getLastText() {
		return lastText;
	}

	public void stopSpeaking() {
	}
}
