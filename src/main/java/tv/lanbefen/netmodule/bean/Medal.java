package tv.lanbefen.netmodule.bean;

/**
 * One medal; got is 1 once the user has earned it.
 */
public class Medal {
	public String medalName;
	public String conditionDesc;
	public int got;
	public String normalPicUrl;
	public String gotPicUrl;
}
