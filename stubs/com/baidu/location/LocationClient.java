/*
 * Stand-in for Baidu location's LocationClient: start() asks Android's LocationManager for fixes
 * (GPS when the option opens it) every scanSpan ms and hands each to the listeners as a BDLocation;
 * stop() ends it.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final LocationManager locationManager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	private final LocationListener updates = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			BDLocation bdLocation = new BDLocation(location);
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(bdLocation);
			}
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		String provider = option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		locationManager.requestLocationUpdates(provider, option.scanSpan, 0f, updates);
	}

	public void stop() {
		locationManager.removeUpdates(updates);
	}
}
