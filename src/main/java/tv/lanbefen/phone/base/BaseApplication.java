package tv.lanbefen.phone.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Reads the channel from the manifest and sets up the image loader before any screen opens.
 */
public class BaseApplication extends Application {

	/**
	 * The manifest's UMENG_CHANNEL meta-data value.
	 */
	public static String channel;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			channel = info.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
