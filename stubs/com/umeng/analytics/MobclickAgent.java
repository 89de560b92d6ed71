// Stand-in for Umeng analytics (MobclickAgent): logs events; no network.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	/**
	 * Only writes a log line; unlike Umeng's agent, it neither pairs this call with onPageEnd nor
	 * times how long the page was shown.
	 */
	public static void onPageStart(String pageName) {
		Log.i(TAG, "page start " + pageName);
	}

	public static void onPageEnd(String pageName) {
		Log.i(TAG, "page end " + pageName);
	}
}
