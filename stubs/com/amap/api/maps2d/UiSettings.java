/*
 * Stand-in for the AMap 2D map SDK: the map's UI switches, kept as set.
 */
package com.amap.api.maps2d;

public class UiSettings {
	private boolean myLocationButtonEnabled;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
