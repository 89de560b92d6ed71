package tv.lanbefen.netmodule.bean;

/**
 * Answer to updateRole; errno 0 means saved.
 */
public class RoleUpdateResult {
	public int errno;
}
