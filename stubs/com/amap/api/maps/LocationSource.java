/*
 * Stand-in for the AMap 3D map SDK: a source of "my location" fixes for the map.
 */
package com.amap.api.maps;

/**
 * OnLocationChangedListener declares no methods here; the SDK's has onLocationChanged(Location).
 */
public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	// 树中无人调用它的方法
	interface OnLocationChangedListener {
	}
}
