/*
 * Stand-in for the AMap 2D map SDK: a marker on the map, keeping its position, title, snippet
 * and info-window state.
 */
package com.amap.api.maps2d.model;

import java.util.List;

public final class Marker {
	private final List<Marker> owner;
	private LatLng position;
	private String title;
	private String snippet;
	private boolean infoWindowShown;

	/** owner: 地图的标记列表, remove()/destroy() 时从中移除 */
	public Marker(MarkerOptions options, List<Marker> owner) {
		this.owner = owner;
		// The icon is not kept; the AMap SDK draws it.
		position = options.position;
		title = options.title;
		snippet = options.snippet;
	}

	public LatLng getPosition() {
		return position;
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

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	/**
	 * Only sets a flag; the AMap SDK draws the window.
	 */
	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		infoWindowShown = false;
		owner.remove(this);
	}

	public void destroy() {
		remove();
	}
}
