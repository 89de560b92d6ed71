/*
 * Runs the pedometer as a bound service. StepNotifier turns accelerometer samples into steps and
 * passes each one, in the order the trackers were added, to the step counter, DistanceTracker and
 * CalorieTracker. Their results reach the bound screen's StepListener through small listener
 * objects. startTracking starts a Baidu location client whose fixes go to LocationReceiver, which
 * is given pedometerCallback. Counting and tracking start separately, and each ignores a second
 * start.
 */
package tv.lanbefen.phone.pedometer;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import tv.lanbefen.phone.user.AppConfig;

/**
 * Counts steps from the accelerometer (StepNotifier), works out distance and calories
 * (DistanceTracker, CalorieTracker), follows the location for the speed, and hands all of it to
 * the bound screen's StepListener.
 */
public class StepService extends Service {

	/**
	 * Fixes come every 5 s; a gap of three missed fixes starts LocationReceiver over.
	 */
	private static final int SCAN_SPAN = 5000;
	/**
	 * Equals three SCAN_SPAN intervals (3 × 5000 = 15000 ms); changing only one of the two changes
	 * how many fixes may be missed.
	 */
	private static final int FIX_TIMEOUT = 15000;

	public interface StepListener {
		void onStepsChanged(int value);
		void onStepsReset(int value);
		void onDistanceChanged(float value);
		void onSpeedChanged(float value);
		void onKcalChanged(float value);
	}

	/**
	 * Hands the service object itself to a screen bound in the same process, which then calls
	 * setStepListener and the start methods directly.
	 */
	public class StepBinder extends Binder {
		public StepService getService() {
			return StepService.this;
		}
	}

	private final IBinder binder = new StepBinder();

	private SensorManager sensorManager;
	private StepNotifier stepNotifier;
	private CalorieTracker calorieTracker;
	private DistanceTracker distanceTracker;
	private LocationClient locationClient = null;
	private LocationReceiver locationReceiver;

	/**
	 * Null until a screen sets it. Every callback checks it, so results produced before binding
	 * are dropped.
	 */
	private StepListener listener = null;
	/**
	 * Only stepCounter changes it, adding one per detected step; nothing in this class resets it.
	 */
	private int steps = 0;
	/**
	 * Keeps the sensor listener from being registered twice and tells onDestroy whether there is
	 * one to unregister.
	 */
	private boolean counting = false;

	@Override
	public void onCreate() {
		super.onCreate();

		PedometerPrefs pedoPrefs = new PedometerPrefs(this);
		AppConfig appConfig = AppConfig.getInstance();
		appConfig.init(this);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		stepNotifier = new StepNotifier();
		calorieTracker = new CalorieTracker(calorieListener, pedoPrefs, appConfig);
		distanceTracker = new DistanceTracker(distanceListener, pedoPrefs, appConfig);
		// StepNotifier calls its trackers in the order they were added, so for each step the
		// screen receives the step count before the new distance and calories.
		stepNotifier.addTracker(stepCounter);
		stepNotifier.addTracker(distanceTracker);
		stepNotifier.addTracker(calorieTracker);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		if (counting) {
			sensorManager.unregisterListener(stepNotifier);
		}
		// Runs even when counting never started, so the trackers' onStop is called either way.
		stepNotifier.stop();
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroy();
	}

	public void setStepListener(StepListener listener) {
		this.listener = listener;
	}

	/**
	 * Listens to the accelerometer; a second call while counting does nothing.
	 */
	public void startCounting() {
		if (!counting) {
			counting = true;
			// The trackers are started before registration, so they are ready when the first
			// sensor event arrives.
			stepNotifier.start();
			sensorManager.registerListener(stepNotifier,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * Follows the location through LocationReceiver; a second call does nothing.
	 */
	public void startTracking() {
		if (locationClient == null) {
			locationReceiver = new LocationReceiver();
			// The receiver gets its reset, timeout and listener before the client registers it, so
			// the first fix reaches a receiver that is already set up.
			locationReceiver.reset();
			locationReceiver.setTimeoutMs(FIX_TIMEOUT);
			locationReceiver.setLocationListener(pedometerCallback);

			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setScanSpan(SCAN_SPAN);
			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(locationReceiver);
			locationClient.setLocOption(option);
			locationClient.start();
		}
	}

	private TrackerComponent stepCounter = new TrackerComponent() {

		@Override
		public void onStep() {
			steps++;
			pedometerCallback.onStepChanged(steps);
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onStop() {
		}
	};

	private PedometerCallback pedometerCallback = new PedometerCallback() {

		@Override
		public void onStepChanged(int stepCount) {
			if (listener != null) {
				listener.onStepsChanged(stepCount);
			}
		}

		@Override
		public void onLocationChanged(BDLocation bdLocation) {
			if (listener != null) {
				listener.onSpeedChanged(bdLocation.getSpeed());
			}
		}
	};

	// The trackers report once as they are made, before any screen has bound.
	private DistanceTracker.DistanceListener distanceListener = new DistanceTracker.DistanceListener() {

		@Override
		public void onDistanceChanged(float distance) {
			if (listener != null) {
				listener.onDistanceChanged(distance);
			}
		}

		@Override
		public void onReset() {
		}
	};

	private CalorieTracker.CalorieListener calorieListener = new CalorieTracker.CalorieListener() {

		@Override
		public void onCaloriesChanged(float calories) {
			if (listener != null) {
				listener.onKcalChanged(calories);
			}
		}

		@Override
		public void onReset() {
		}
	};
}
