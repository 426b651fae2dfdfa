/*
 * Stand-in for the AMap 2D map SDK: what a new marker starts with.
 */
package com.amap.api.maps2d.model;

public final class MarkerOptions {
	BitmapDescriptor icon;
	LatLng position;
	String title;
	String snippet;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}
}
