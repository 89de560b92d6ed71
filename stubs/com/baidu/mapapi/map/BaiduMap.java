/*
 * Stand-in for Baidu map's BaiduMap: keeps the zoom, centre and my-location state the app sets;
 * nothing is rendered.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	private float zoom;
	private LatLng center;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		if (update.target != null) {
			center = update.target;
		}
	}

	/** No animation: the update is applied at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	/** The stand-in draws no overlays, so there is nothing to clear. */
	public void clear() {
	}
}
