package tv.lanbefen.widget.wheel;

/**
 * Told when a wheel's current item changes, by drag or by setCurrentItem.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
