/*
 * Stand-in for the AMap 3D map SDK: a circle on the map. contains() is plain geometry on the
 * centre and radius, so it still answers after the circle has been removed from the map.
 */
package com.amap.api.maps.model;

import android.location.Location;

import java.util.List;

public final class Circle {
	private final List<Circle> owner;
	private final LatLng center;
	private final double radius;
	private final int fillColor;
	private final int strokeColor;

	/** owner: 地图的圆列表, remove() 时从中移除 */
	public Circle(CircleOptions options, List<Circle> owner) {
		this.owner = owner;
		center = options.center;
		radius = options.radius;
		fillColor = options.fillColor;
		strokeColor = options.strokeColor;
	}

	public void remove() {
		owner.remove(this);
	}

	/** 点到圆心的距离(米)不大于半径 */
	public boolean contains(LatLng point) {
		float[] distance = new float[1];
		Location.distanceBetween(center.latitude, center.longitude, point.latitude, point.longitude, distance);
		return distance[0] <= radius;
	}
}
