package tv.lanbefen.netmodule.bean;

/**
 * Answer to createUser; errno 0 means the account was created.
 */
public class UserCreateResult {
	public int errno;
	public int userId;
}
