package tv.lanbefen.netmodule.bean;

import java.util.List;

/**
 * The queried workouts, one entry per day.
 */
public class SportsDataQueryResult {
	public List<SportsDataWithDate> data;
}
