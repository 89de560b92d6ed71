package tv.lanbefen.utils.date;

import java.util.Calendar;

/**
 * Texts for one day of the day-mode week. getWeekday gives the same text as R.string.monday …
 * R.string.sunday, whatever the device's language.
 */
public class DateUtils2 {

	private static final String[] WEEKDAYS = { "星期日", "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六" };

	public static String getWeekday(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** Calendar text, "MM-dd". */
	public static String formatDate(long time) {
		return DateUtils.format("MM-dd", time);
	}

	/** Chart label, the day of the month: "7". */
	public static String formatDay(long time) {
		return DateUtils.format("d", time);
	}

	/** Day key, "yyyy-MM-dd". */
	public static String formatDateKey(long time) {
		return DateUtils.format("yyyy-MM-dd", time);
	}
}
