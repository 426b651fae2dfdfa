/*
 * Stand-in for the AMap 3D map SDK: what a new marker starts with.
 */
package com.amap.api.maps.model;

public final class MarkerOptions {
	BitmapDescriptor icon;
	String title;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}
}
