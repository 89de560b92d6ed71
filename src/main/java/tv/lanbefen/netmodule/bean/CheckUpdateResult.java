package tv.lanbefen.netmodule.bean;

/**
 * The newest app version and where to download it.
 */
public class CheckUpdateResult {
	public int versionCode;
	public String url;
}
