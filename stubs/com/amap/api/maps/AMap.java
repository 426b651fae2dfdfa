/*
 * Stand-in for the AMap 3D map SDK: keeps the markers, circles, camera target and zoom and the
 * listeners it is given; nothing is drawn.
 */
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Circle> circles = new ArrayList<Circle>();
	private LatLng target;
	private float zoom = 10;
	private boolean myLocationEnabled;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private OnMapClickListener onMapClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	AMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Only stored here. The AMap SDK starts its location layer when this is enabled.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null)
			target = update.target;
		if (!Float.isNaN(update.zoom))
			zoom = update.zoom;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options, circles);
		circles.add(circle);
		return circle;
	}

	/** 移除所有标记和圆; 圆对象本身仍可做 contains 判断 */
	public void clear() {
		markers.clear();
		circles.clear();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}
}
