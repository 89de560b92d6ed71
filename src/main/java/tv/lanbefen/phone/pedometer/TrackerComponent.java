package tv.lanbefen.phone.pedometer;

/**
 * A tracker StepNotifier drives: started and stopped with it, told of each step.
 */
public interface TrackerComponent extends StepNotifier.TrackerLifecycle {

	/**
	 * One step was detected.
	 */
	void onStep();
}
