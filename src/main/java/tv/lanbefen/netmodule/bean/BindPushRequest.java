package tv.lanbefen.netmodule.bean;

/**
 * Binds a Baidu push id to a user.
 */
public class BindPushRequest {
	public int userId;
	public String pushId;
}
