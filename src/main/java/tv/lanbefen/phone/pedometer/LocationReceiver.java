/*
 * Receives Baidu location fixes and forwards usable ones to a PedometerCallback. After each reset
 * it drops the first three fixes as warmup. It also drops null fixes and fixes whose latitude or
 * longitude equals Double.MIN_VALUE. When the gap since the last forwarded fix exceeds timeoutMs,
 * it resets and the warmup starts again.
 */
package tv.lanbefen.phone.pedometer;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import tv.lanbefen.utils.LogUtils;

public class LocationReceiver implements BDLocationListener {
	
	private final static String LOG_TAG = "howay";
	/**
	 * Static, so the warmup count is shared by every receiver instance and reset clears it for all
	 * of them.
	 */
	public static int skippedFixes = 0;
	
	private final int warmupLimit = 3;
	
	private PedometerCallback listener = null;
	private int timeoutMs = 0;
	private long lastFixTime = 0;
	private long currentTime = 0;
	

	@Override
	public void onReceiveLocation(BDLocation location) {
		// If we are still skipping the warmup fixes...
		if (lastFixTime == 0 && skippedFixes < warmupLimit) {
			// Warmup only applies while lastFixTime is 0, that is, before the first forwarded fix
			// or after reset.
			skippedFixes++;
			return;
		}
		if (location == null) {
			LogUtils.debug(true, LOG_TAG, "location is null or is not gps location!");
			return;
		} else if (location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
			LogUtils.debug(true, LOG_TAG, "location is " + Double.MIN_VALUE);
			return;
		}
		Log.i(LOG_TAG, "location is not null!" + location.getLocType());
		if (listener != null) {
			currentTime = System.currentTimeMillis();
			// Example: with timeoutMs 5000, a 6000 ms gap resets and drops this fix, so the next
			// three fixes are skipped. With the default 0, any later fix arriving even a
			// millisecond after the last one causes a reset.
			if (lastFixTime != 0 && (currentTime - lastFixTime) > timeoutMs) {
				this.reset();
				return;
			}
			listener.onLocationChanged(location);
			lastFixTime = currentTime;
		}
	}

	public void setLocationListener(PedometerCallback listener) {
		this.listener = listener;
	}

	public void setTimeoutMs(int timeoutMs) {
		this.timeoutMs = timeoutMs;
	}
	
	public void reset() {
		skippedFixes = 0;
		setLastFixTime(0);
		setCurrentTime(0);
	}

	public void setLastFixTime(long lastFixTime) {
		this.lastFixTime = lastFixTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

}
