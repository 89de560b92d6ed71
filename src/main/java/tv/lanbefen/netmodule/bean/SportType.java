package tv.lanbefen.netmodule.bean;

/**
 * A sport type and the calorie goal it sets.
 */
public class SportType {
	public int id;
	public String name;
	public String description;
	public int calorieEnd;
}
