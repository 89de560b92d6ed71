package tv.lanbefen.netmodule.bean;

/**
 * Reports a finished share.
 */
public class ShareSuccessRequest {
	public int userId;
	public int characterId;
}
