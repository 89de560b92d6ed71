package tv.lanbefen.utils.time;

/**
 * Two-digit time parts, e.g. 7 → "07".
 */
public class TimeFormat {

	public static String format(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
