package tv.lanbefen.netmodule.bean;

/**
 * One GPS fix of a walk.
 */
public class Location {
	public String latitude;
	public String longitude;
}
