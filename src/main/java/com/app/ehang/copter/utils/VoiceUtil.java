/*
 * One shared text-to-speech engine: init creates it for a context and Destroy shuts it down.
 * Destroy before init does nothing.
 */
package com.app.ehang.copter.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class VoiceUtil {

	private static VoiceUtil voiceUtil = new VoiceUtil();
	private TextToSpeech textToSpeech;

	public static VoiceUtil getInstance() {
		return voiceUtil;
	}

	public void init(Context context) {
		textToSpeech = new TextToSpeech(context, null);
	}

	public void Destroy() {
		if (textToSpeech != null) {
			textToSpeech.shutdown();
		}
	}
}
