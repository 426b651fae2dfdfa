/*
 * Stand-in for the AMap search SDK: the answer to a geocode query.
 */
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
	private final List<GeocodeAddress> addressList;

	GeocodeResult(List<GeocodeAddress> addressList) {
		this.addressList = addressList;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addressList;
	}
}
