/*
 * Accumulates distance from step events. readPrefs takes the unit setting and stride from
 * PedometerPrefs, each onStep adds one stride converted by that setting, and every change is
 * pushed to the DistanceListener. onStop may speak the total through AppConfig.say when the prefs
 * allow it.
 */
package tv.lanbefen.phone.pedometer;

import tv.lanbefen.phone.user.AppConfig;

public class DistanceTracker implements StepNotifier.TrackerLifecycle,
		TrackerComponent {
	boolean metric;
	float stride;
	/**
	 * distance starts at 0 and changes only through onStep or setDistance; no method here resets
	 * it.
	 */
	float distance = 0;
	private DistanceListener listener;
	AppConfig output;
	PedometerPrefs prefs;

	public static interface DistanceListener {
		abstract public void onDistanceChanged(float distance);
		abstract public void onReset();
	}
	
	public DistanceTracker(DistanceListener listener, PedometerPrefs prefs, AppConfig output) {
		this.listener = listener;
		this.output = output;
		this.prefs = prefs;
		// Notifies the listener straight away, so listener must not be null.
		readPrefs();
	}
	
	public void setDistance(float distance) {
		this.distance = distance;
		notifyListener();
	}
	/**
	 * Update internal settings
	 */
	public void readPrefs() {
		metric = prefs.isMetric();
		stride = prefs.getStride();
		notifyListener();
	}
	
	private void notifyListener() {
		listener.onDistanceChanged(distance);
	}
	
	@Override
	public void onStep() {
		// Metric and imperial use different conversion factors

        if (metric) {
            // Example: a stride of 70 adds 0.0007 per step in metric mode, so 1000 steps add 0.7.
            distance += (float) (stride / 100000.0);
        }
        else {
            distance += (float) (stride / 63360.0);
        }
        notifyListener();
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
		if (prefs.shouldSayDistance() && distance >= 0.001f) {
			// The 0.001 floor keeps the value out of the exponent form that Float.toString uses
			// below 0.001. Adding 0.000001 and keeping four characters gives two decimals for
			// values below 10, so 2.0 is spoken as 2.00.
			output.say(("" + (distance + 0.000001f)).substring(0, 4)
                    + (metric? " kilometers": " miles"));
		}
	}
}
