package tv.lanbefen.netmodule.bean;

import java.util.List;

/**
 * The workouts of one device on one day, one list element per workout (deviceId 1 rope, 3 pedometer).
 */
public class SportsData {
	public int deviceId;
	public List<Integer> totalTime;
	public List<Float> calorie;
	public List<Float> frequency;
	public List<Float> totalMileage;
}
