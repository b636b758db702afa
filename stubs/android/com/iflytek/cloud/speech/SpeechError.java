// Stand-in for the iFlytek speech SDK's SpeechError (never made: nothing fails).
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {
}
