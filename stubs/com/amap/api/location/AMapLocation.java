/*
 * Stand-in for the AMap location SDK: an Android fix with its address and city (looked up by
 * LocationManagerProxy through the Geocoder) and an error code, 0 for a good fix.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.AMapException;

public class AMapLocation extends Location {
	/**
	 * Always error code 0 here; the AMap SDK reports failed fixes with a nonzero code.
	 */
	private final AMapException exception = new AMapException(0);
	String address;
	String city;

	AMapLocation(Location location) {
		super(location);
	}

	public AMapException getAMapException() {
		return exception;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}
}
