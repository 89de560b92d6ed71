package tv.lanbefen.netmodule.bean;

/**
 * The app's user for a Baidu account; an empty email means the profile was never filled in.
 */
public class BaiduLoginResult {
	public int userId;
	public String email;
	public Role character;
}
