package tv.lanbefen.netmodule.bean;

/**
 * Binds an e-mail address to a user.
 */
public class BindEmailRequest {
	public int userId;
	public String email;
}
