package tv.lanbefen.netmodule.bean;

/**
 * Asks for the values of the given meta data ids of a character (1 level progress, 8 level).
 */
public class GetUserInfoRequest {
	public int characterId;
	public int[] metaDataIds;
}
