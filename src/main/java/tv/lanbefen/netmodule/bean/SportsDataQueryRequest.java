package tv.lanbefen.netmodule.bean;

/**
 * Asks for the workouts of a user from beginDate (yyyy-M-d) over day days.
 */
public class SportsDataQueryRequest {
	public int userId;
	public int characterId;
	public String beginDate;
	public int day;
}
