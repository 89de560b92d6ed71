package tv.lanbefen.phone.pedometer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import tv.lanbefen.phone.user.UserProfile;

/**
 * The pedometer's settings and service state, kept in the default SharedPreferences; the weight
 * is the profile's. The defaults make a first walk count: auto start on, metric, walking, a 70 cm
 * stride, 60 kg.
 */
public class PedometerPrefs {

	private Context context;
	private SharedPreferences prefs;

	private boolean metric;
	private boolean running;
	private float stride;
	private float weightKg;
	private boolean sayCalories;
	private boolean sayDistance;

	public PedometerPrefs(Context context) {
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		load();
	}

	/**
	 * Reads the settings the trackers use.
	 */
	public void load() {
		metric = prefs.getBoolean("pedometer_metric", true);
		running = prefs.getBoolean("pedometer_running", false);
		stride = prefs.getFloat("pedometer_stride", 70f);
		int weight = UserProfile.getWeight(context);
		weightKg = weight > 0 ? weight : 60f;
		sayCalories = prefs.getBoolean("pedometer_say_calories", true);
		sayDistance = prefs.getBoolean("pedometer_say_distance", true);
	}

	public boolean isServiceRunning() {
		return prefs.getBoolean("pedometer_service_running", false);
	}

	public boolean isAutoStart() {
		return prefs.getBoolean("pedometer_auto_start", true);
	}

	/**
	 * true while a walk was left under way (saveRunning), false once it is finished.
	 */
	public boolean getSavedFlag() {
		return prefs.getBoolean("pedometer_saved_flag", false);
	}

	public int getSavedSteps() {
		return prefs.getInt("pedometer_saved_steps", 0);
	}

	/**
	 * The screen is left with the walk under way.
	 */
	public void saveRunning(boolean serviceRunning) {
		prefs.edit().putBoolean("pedometer_service_running", serviceRunning)
				.putBoolean("pedometer_saved_flag", true).apply();
	}

	/**
	 * The screen is left with the walk finished.
	 */
	public void saveFinished(boolean serviceRunning) {
		prefs.edit().putBoolean("pedometer_service_running", serviceRunning)
				.putBoolean("pedometer_saved_flag", false).apply();
	}

	public boolean isMetric() {
		return metric;
	}

	/**
	 * Running rather than walking.
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * Stride in centimetres (inches when not metric).
	 */
	public float getStride() {
		return stride;
	}

	/**
	 * What CalorieTracker multiplies each step's calories by: the walker's weight in kg, since its
	 * factors are kcal per kg per km.
	 */
	public float getBodyWeight() {
		return weightKg;
	}

	public boolean shouldSayCalories() {
		return sayCalories;
	}

	public boolean shouldSayDistance() {
		return sayDistance;
	}
}
