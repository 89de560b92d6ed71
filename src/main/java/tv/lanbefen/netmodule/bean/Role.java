package tv.lanbefen.netmodule.bean;

/**
 * A user's character (profile).
 */
public class Role {
	public int characterId;
	public int headId;
	public int sex;// 0 女, 1 男
	public String characterName;
	public int height;
	public int weight;
	public String birthday;
}
