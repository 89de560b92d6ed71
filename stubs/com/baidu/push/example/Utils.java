/*
 * Stand-in for the Baidu push sample's Utils: manifest meta-data lookup, the bind flag and the push
 * log cache.
 */
package com.baidu.push.example;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class Utils {

	public static String logStringCache = "";

	/** The value of the manifest's application meta-data entry metaKey, or null. */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void setBind(Context context, boolean flag) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("bind_flag", flag).apply();
	}
}
