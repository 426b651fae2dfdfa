/*
 * Stand-in for the AMap 3D map SDK: what a new circle starts with (centre, radius in metres,
 * colours).
 */
package com.amap.api.maps.model;

public final class CircleOptions {
	LatLng center;
	double radius;
	int fillColor;
	int strokeColor;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}
}
