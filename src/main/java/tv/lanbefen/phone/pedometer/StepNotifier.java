package tv.lanbefen.phone.pedometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Detects steps in the accelerometer and tells its trackers.
 *
 * The rule: a stride shakes the phone, so the size of the acceleration, sqrt(x*x + y*y + z*z)
 * in m/s², swings around gravity (9.81). A step is counted when the size rises above PEAK after
 * it has fallen below TROUGH since the last step: one step per peak-and-dip. A phone at rest
 * reads about 9.81 all the time, never passes PEAK, and counts nothing.
 */
public class StepNotifier implements SensorEventListener {

	/** About 1.7 m/s² above gravity: the push of a stride. */
	public static final float PEAK = 11.5f;
	/** About 0.8 m/s² below gravity: the dip between two strides. */
	public static final float TROUGH = 9.0f;

	/**
	 * Started when counting starts and stopped when it ends.
	 */
	public static interface TrackerLifecycle {
		void onStart();
		void onStop();
	}

	private List<TrackerComponent> trackers = new ArrayList<TrackerComponent>();
	// true once the size has dipped below TROUGH, so the next peak is a new step
	private boolean armed = true;

	public void addTracker(TrackerComponent tracker) {
		trackers.add(tracker);
	}

	public void start() {
		for (TrackerComponent tracker : trackers) {
			tracker.onStart();
		}
	}

	public void stop() {
		for (TrackerComponent tracker : trackers) {
			tracker.onStop();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		double size = Math.sqrt(x * x + y * y + z * z);

		if (armed && size > PEAK) {
			armed = false;
			for (TrackerComponent tracker : trackers) {
				tracker.onStep();
			}
		} else if (!armed && size < TROUGH) {
			armed = true;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
