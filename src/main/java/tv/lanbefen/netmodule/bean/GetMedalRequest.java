package tv.lanbefen.netmodule.bean;

/**
 * Asks for the medals of a user's character.
 */
public class GetMedalRequest {
	public int userId;
	public int characterId;
}
