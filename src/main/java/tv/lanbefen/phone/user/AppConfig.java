package tv.lanbefen.phone.user;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Speaks the pedometer's summaries through Android's TextToSpeech. Not the same class as
 * tv.lanbefen.phone.AppConfig.
 */
public class AppConfig {

	private static AppConfig instance = null;

	private TextToSpeech tts = null;

	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/**
	 * Makes the speech engine; say speaks nothing before this.
	 */
	public void init(Context context) {
		if (tts == null) {
			tts = new TextToSpeech(context.getApplicationContext(), null);
		}
	}

	public void say(String text) {
		if (tts != null) {
			tts.speak(text, TextToSpeech.QUEUE_ADD, null);
		}
	}
}
