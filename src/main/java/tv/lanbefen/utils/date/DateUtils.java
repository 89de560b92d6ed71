package tv.lanbefen.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date texts. Day keys (uploadDate) are "yyyy-MM-dd", month prefixes "yyyy-MM" and calendar
 * texts "MM-dd". The month offset is signed: 0 is this month, -1 the one before.
 */
public class DateUtils {

	static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.US).format(time);
	}

	/** The first day of the month offset from this one. */
	private static Calendar month(int offset) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, offset);
		return c;
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 1 for January to 12 for December. */
	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/** Today's day key, "yyyy-MM-dd". */
	public static String getToday() {
		return format("yyyy-MM-dd", System.currentTimeMillis());
	}

	/** Days from begin to end, both "yyyy-M-d" (zero padding allowed). */
	public static int daysBetween(String end, String begin) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return (int) ((f.parse(end).getTime() - f.parse(begin).getTime()) / 86400000L);
		} catch (ParseException e) {
			return 0;
		}
	}

	/** "MM-01" of the month that contains time. */
	public static String getMonthStart(long time) {
		return format("MM-01", time);
	}

	/** "MM-dd" of this month's last day. */
	public static String getMonthEnd() {
		return getOffsetMonthEnd(0);
	}

	/** The number of this month's last day, e.g. "31". */
	public static String getLastDayOfMonth() {
		return getOffsetLastDay(0);
	}

	/** "yyyy-MM" of this month. */
	public static String getYearMonth() {
		return getOffsetYearMonth(0);
	}

	public static String getOffsetMonthStart(int offset) {
		return format("MM-01", month(offset).getTimeInMillis());
	}

	public static String getOffsetMonthEnd(int offset) {
		Calendar c = month(offset);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return format("MM-dd", c.getTimeInMillis());
	}

	public static String getOffsetLastDay(int offset) {
		return String.valueOf(month(offset).getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public static String getOffsetYearMonth(int offset) {
		return format("yyyy-MM", month(offset).getTimeInMillis());
	}

	private static final String[] WEEKDAYS = { "星期日", "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六" };

	/**
	 * The weekday of time for the day-mode week: the same text as R.string.monday …
	 * R.string.sunday, whatever the device's language.
	 */
	public static String getWeekday(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** Calendar text, "MM-dd". */
	public static String formatDate(long time) {
		return format("MM-dd", time);
	}

	/** Chart label, the day of the month: "7". */
	public static String formatDay(long time) {
		return format("d", time);
	}

	/** Day key, "yyyy-MM-dd". */
	public static String formatDateKey(long time) {
		return format("yyyy-MM-dd", time);
	}
}
