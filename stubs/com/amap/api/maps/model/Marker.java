/*
 * Stand-in for the AMap 3D map SDK: a marker on the map, keeping its position, title and
 * info-window state.
 */
package com.amap.api.maps.model;

public final class Marker {
	private LatLng position;
	private String title;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options) {
		// The icon is not kept; the AMap SDK marker draws it.
		title = options.title;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}
}
