package tv.lanbefen.netmodule.bean;

/**
 * The edited profile of a user's character.
 */
public class RoleUpdateRequest {
	public int userId;
	public int characterId;
	public int headId;
	public String characterName;
	public String name;
	public int age;
	public int height;
	public int weight;
	public String birthday;
	public int sex;
}
