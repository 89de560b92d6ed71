package tv.lanbefen.phone.pedometer;

import tv.lanbefen.phone.user.AppConfig;

/**
 * Calorie tracker
 * 
 * calculates and manages the calories burnt
 * make sure to update the stride/metric/running every so often
 */
public class CalorieTracker implements
		StepNotifier.TrackerLifecycle, TrackerComponent {
	
	/**
	 * Running factors are higher than walking. Metric results are divided by 100000, the
	 * centimetres in a kilometre. Imperial results are divided by 63360, the inches in a mile.
	 */
	private static double runningMetricFactor = 1.02784823;
	private static double runningImperialFactor = 0.75031498;
	private static double walkingMetricFactor = 0.708;
	private static double walkingImperialFactor = 0.517;

	boolean metric;
	boolean running;
	float stride;
	float bodyWeight;
	private double calories = 0;

	private CalorieListener listener;
	AppConfig output;
	PedometerPrefs prefs;
	
	/**
	 * use the CalorieListener to react to changes
	 * @see CalorieListener
	 */
	public CalorieTracker(CalorieListener listener, PedometerPrefs prefs, AppConfig output) {
		this.listener = listener;
		this.output = output;
		this.prefs = prefs;
		// Notifies the listener straight away, so listener must not be null.
		readPrefs();
	}
	public void setCalories(float calories) {
		this.calories = calories;
		notifyListener();
	}
	public void readPrefs() {
		metric = prefs.isMetric();
		running = prefs.isRunning();
		stride = prefs.getStride();
		// bodyWeight is read only here. onStep keeps using this snapshot until readPrefs runs
		// again.
		bodyWeight = prefs.getBodyWeight();
		
		notifyListener();
	}
	/**
	 * reset calories
	 */
	public void resetCalories() {
		// Unlike setCalories, this does not notify the listener.
		calories = 0.0;
	}
	/**
	 * set metric or imperial units
	 */
	public void setMetric(boolean metric) {
		this.metric = metric;
	}
	/**
	 * set user's stride for more accurate calorie calculations
	 */
	public void setStride(float stride) {
		this.stride = stride;
	}

	@Override
	public void onStep() {
		if (metric) {
            // Example: walking metric with bodyWeight 1 and stride 70 adds 0.708 * 70 / 100000,
            // about 0.0005.
            calories += (running? runningMetricFactor: walkingMetricFactor) * bodyWeight * stride / 100000;
        }
        else {
            calories += (running? runningImperialFactor: walkingImperialFactor) * bodyWeight * stride / 63360;
        }
		notifyListener();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
		// Only whole calories are spoken, because the int cast truncates: 12.9 is said as 12.
		if (prefs.shouldSayCalories() && calories > 0) {
			output.say(((int)calories) + " calories burned");
		}
	}
	
	/**
	 * Calorie listener to update the UI
	 *
	 */
	public static interface CalorieListener {
		public void onCaloriesChanged(float calories);
		public void onReset();
	}
	
	private void notifyListener() {
		listener.onCaloriesChanged((float) calories);
	}
}
