// Stand-in for the iFlytek speech SDK's SynthesizerListener.
package com.iflytek.cloud.speech;

public interface SynthesizerListener {

	void onSpeakBegin();

	/**
	 * Never called here, unlike the real synthesizer.
	 */
	void onBufferProgress(int percent, int beginPos, int endPos, String info);

	void onSpeakPaused();

	void onSpeakResumed();

	void onSpeakProgress(int percent, int beginPos, int endPos);

	void onCompleted(SpeechError error);
}
