package tv.lanbefen.netmodule.bean;

/**
 * New account: the name and password the user typed.
 */
public class UserCreateRequest {
	public String username;
	public String password;
}
