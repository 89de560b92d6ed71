package tv.lanbefen.phone.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes pictures; null when a picture cannot be decoded.
 */
public class BitmapLoader {

	public static Bitmap load(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static Bitmap load(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
