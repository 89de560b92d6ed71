/*
 * Static helpers that check whether the GPS provider is on and turn numeric strings and
 * millisecond counts into display text. The String-taking formatters treat null or empty input as
 * zero, and the ones with a showUnit flag pass through appendUnit to add a Chinese unit suffix.
 */
package tv.lanbefen.phone.pedometer;

import android.content.Context;
import android.location.LocationManager;

public class SportsFormat {

	public static boolean isGpsEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);

	}

	public static void initGps(Context context) {

	}

	public static String toStringOrZero(Object o) {
		// Casts rather than converts, so any non-String object throws ClassCastException.
		return o == null ? "0" : (String) o;
	}

	public static String formatAmount(String calories, boolean showUnit) {
		StringBuffer retStr = new StringBuffer();
		if (calories != null && !calories.equals("")) {
			// Parses only to test for zero, so 0.0 prints as 0 while other values keep their
			// original text. Non-numeric text throws NumberFormatException.
			if (Double.parseDouble(calories) == 0) {
				retStr.append("0");
			} else {
				retStr.append(String.valueOf(calories));
			}
		} else {
			retStr.append("0");
		}
		return appendUnit(showUnit, retStr, "卡路里");
	}

	public static String formatDistanceKm(String metres, boolean showUnit,
			Context context) {
		StringBuffer retStr = new StringBuffer();
		if (metres != null && !metres.equals("")) {
			if (Double.parseDouble(metres) == 0) {
				retStr.append("0.00");
			} else {
				// Divides by 1000 and rounds to two places: 1234 gives 1.23, and trailing zeros
				// drop, so 1500 gives 1.5.
				retStr.append(String.valueOf(java.lang.Math
						.round(Double.parseDouble(metres) / 1000 * 100) / 100D));
			}
		} else {
			retStr.append("0.00");
		}
		return appendUnit(showUnit, retStr, "公里");
	}

	private static String appendUnit(boolean showUnit, StringBuffer retStr,
			String unit) {
		if (showUnit) {
			retStr.append(unit);
		}
		return retStr.toString();
	}

	public static String formatDuration(String millis) {
		StringBuffer retStr = new StringBuffer();
		if (millis != null && !millis.equals("")) {
			// Non-numeric text throws NumberFormatException.
			long time = Long.parseLong(millis);
			// Hours appear from one whole hour: 5400000 ms gives 1°30'0'', 7200000 ms gives
			// 2°0'0''.
			if (time / (3600 * 1000) >= 1) {
				retStr.append(time / 1000 / 60 / 60 + "°");
				retStr.append(time / 1000 / 60 % 60 + "\'").append(
						time / 1000 % 60 + "\'\'");
			} else {
				// Below one hour only minutes and seconds appear: 65000 ms gives 1'5''.
				retStr.append(time / 1000 / 60 + "\'").append(
						time / 1000 % 60 + "\'\'");
			}
		} else {
			retStr.append("0\'0\'\'");
		}
		return retStr.toString();
	}

	public static String formatCount(String count, boolean showUnit) {
		StringBuffer retStr = new StringBuffer();
		if (count != null && !count.equals("")) {
			retStr.append(count);
		} else {
			retStr.append("0");
		}
		return appendUnit(showUnit, retStr, "次");
	}

	public static String formatSpeed(String speed, boolean showUnit) {
		StringBuffer retStr = new StringBuffer();
		if (speed != null && !speed.equals("")) {
			// Unlike the other formatters there is no zero case, so 0 prints as 0.0, and 3600
			// gives 3.6.
			retStr.append(String.valueOf(java.lang.Math
					.round(Double.parseDouble(speed) / 1000 * 100) / 100D));
		} else {
			retStr.append("0");
		}
		return appendUnit(showUnit, retStr, "公里/小时");
	}

	/***
	 * 格式化时间 hh mm ss
	 */
	public static String formatElapsed(long elapsed
			) {

		// Example: 3725000 ms gives 1 hour, 2 minutes and 5 seconds, printed as 01h02'05.
		int hours = (int) (elapsed / 3600000);
		int minutes = (int) ((elapsed % 3600000)) / 60000;
		int seconds = (int) ((elapsed % 3600000) % 60000 / 1000);

		StringBuilder elapsedBuilder = new StringBuilder();
		if (hours > 0) {
			if (hours < 10) {
				elapsedBuilder.append("0" + hours + "h");
			} else {
				elapsedBuilder.append(hours + "h");
			}
		}
		// Zero parts are left out, so 60000 gives 01' and anything under one second gives an empty
		// string.
		if (minutes > 0) {
			if (minutes < 10) {
				elapsedBuilder.append("0" + minutes + "'");
			} else {
				elapsedBuilder.append(minutes + "'");
			}
		}
		if (seconds > 0) {
			if (seconds < 10) {
				elapsedBuilder.append("0" + seconds);
			} else {
				elapsedBuilder.append(seconds);
			}
		}
		return elapsedBuilder.toString();
	}
}
