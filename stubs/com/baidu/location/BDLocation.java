/*
 * Stand-in for Baidu location's BDLocation: one fix from Android's LocationManager.
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {

	/** getLocType of a fix from the GPS provider. */
	public static final int TYPE_GPS = 1;
	/** getLocType of a fix from any other provider. */
	public static final int TYPE_OTHER = 2;

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final int locType;
	private final float speed;

	BDLocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		radius = location.getAccuracy();
		locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TYPE_GPS : TYPE_OTHER;
		speed = location.getSpeed() * 3.6f;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	public int getLocType() {
		return locType;
	}

	/** Speed in km/h (the framework's m/s times 3.6). */
	public float getSpeed() {
		return speed;
	}
}
