/*
 * Stand-in for the AMap 3D map SDK: a circle on the map. contains() is plain geometry on the
 * centre and radius, so it still answers after the circle has been removed from the map.
 */
package com.amap.api.maps.model;

import java.util.List;

public final class Circle {
	private static final double EARTH_RADIUS = 6371000.0;// 米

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

	/** 点到圆心的球面距离 (haversine) 不大于半径 */
	public boolean contains(LatLng point) {
		double lat1 = Math.toRadians(center.latitude);
		double lat2 = Math.toRadians(point.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(point.longitude - center.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double distance = 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
		return distance <= radius;
	}
}
