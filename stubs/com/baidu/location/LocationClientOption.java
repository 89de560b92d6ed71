/*
 * Stand-in for Baidu location's LocationClientOption: the provider and fix interval LocationClient asks for.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	/** Kept only: fixes are handed on in the framework's coordinates. */
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between fixes. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
