package tv.lanbefen.utils.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Holds the display options for the Universal Image Loader.
 */
public class ImageLoaderUtil {

	private static ImageLoaderUtil instance;

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static synchronized ImageLoaderUtil getInstance() {
		if (instance == null) {
			instance = new ImageLoaderUtil();
		}
		return instance;
	}

	public DisplayImageOptions getOptions() {
		return options;
	}
}
