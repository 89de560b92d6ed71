package tv.lanbefen.netmodule.bean;

/**
 * The sport types; ids run 1..n in array order.
 */
public class GetSportTypeResult {
	public SportType[] types;
}
