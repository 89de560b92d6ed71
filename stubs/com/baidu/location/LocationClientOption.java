/*
 * Stand-in for Baidu location's LocationClientOption: the provider and fix interval LocationClient asks for.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Fixes are handed on in the framework's coordinates. */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
