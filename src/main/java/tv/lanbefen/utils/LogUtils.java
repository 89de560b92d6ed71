package tv.lanbefen.utils;

import android.util.Log;

/**
 * Logging over android.util.Log; each call writes only when enabled is true.
 */
public class LogUtils {

	public static void log(boolean enabled, String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void print(boolean enabled, String tag, String msg) {
		if (enabled) {
			Log.v(tag, msg);
		}
	}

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

	public static void i(boolean enabled, String tag, String msg) {
		info(enabled, tag, msg);
	}

	public static void error(boolean enabled, String tag, String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}

	public static void e(boolean enabled, String tag, String msg) {
		error(enabled, tag, msg);
	}
}
