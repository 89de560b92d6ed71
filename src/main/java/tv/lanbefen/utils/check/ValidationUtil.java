package tv.lanbefen.utils.check;

import android.util.Patterns;

/**
 * Input checks.
 */
public class ValidationUtil {

	public static boolean isEmail(String text) {
		return Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}
}
