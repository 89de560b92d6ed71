package tv.lanbefen.netmodule.bean;

import java.util.List;

/**
 * The workouts of one day (yyyy-MM-dd), one entry per device.
 */
public class SportsDataWithDate {
	public String date;
	public List<SportsData> sportData;
}
