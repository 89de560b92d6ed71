package tv.lanbefen.utils;

import android.util.Log;

/**
 * Logging over android.util.Log; each call writes only when enabled is true.
 */
public class LogUtils {

	public static void debug(boolean enabled, String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void info(boolean enabled, String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void error(boolean enabled, String tag, String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}
}
