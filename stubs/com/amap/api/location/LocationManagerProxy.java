/*
 * Stand-in for the AMap location SDK (the location is a device): hands on to Android's own
 * LocationManager and wraps each fix in an AMapLocation with error code 0, its address and city
 * looked up by GeocodeSearch (none when that fails). Provider "lbs" is
 * the network provider, or GPS where network positioning is off. minTime -1 asks for one fix:
 * the last known one if there is any, else a single update. Geofence alerts are Android
 * proximity alerts.
 */
package com.amap.api.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final Context context;
	private final LocationManager locationManager;
	private final Map<AMapLocationListener, Relay> relays = new HashMap<AMapLocationListener, Relay>();

	private LocationManagerProxy(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context.getApplicationContext());
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		removeUpdates(listener);
		// Maps "lbs" to an Android provider; the AMap SDK locates through its own network service.
		if (LocationProviderProxy.AMapNetwork.equals(provider)) {
			provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
					? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
		}
		Relay relay = new Relay(listener, minTime == -1);
		relays.put(listener, relay);
		if (minTime == -1) {
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null) {
				relay.onLocationChanged(last);
			} else {
				locationManager.requestSingleUpdate(provider, relay, Looper.getMainLooper());
			}
		} else {
			locationManager.requestLocationUpdates(provider, minTime, minDistance, relay,
					Looper.getMainLooper());
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		Relay relay = relays.remove(listener);
		if (relay != null)
			locationManager.removeUpdates(relay);
	}

	public void addGeoFenceAlert(double latitude, double longitude, float radius,
			long expiration, PendingIntent intent) {
		locationManager.addProximityAlert(latitude, longitude, radius, expiration, intent);
	}

	public void removeGeoFenceAlert(PendingIntent intent) {
		locationManager.removeProximityAlert(intent);
	}

	public void destroy() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(relays.keySet()))
			removeUpdates(listener);
	}

	/** 把 Android 的定位回调转给 AMapLocationListener */
	private class Relay implements LocationListener {
		private final AMapLocationListener listener;
		private final boolean once;

		Relay(AMapLocationListener listener, boolean once) {
			this.listener = listener;
			this.once = once;
		}

		@Override
		public void onLocationChanged(Location location) {
			final AMapLocation aMapLocation = new AMapLocation(location);
			GeocodeSearch search = new GeocodeSearch(context);
			search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					// 等地址期间已被 removeUpdates/destroy 或新请求取代
					if (relays.get(listener) != Relay.this)
						return;
					if (once)
						removeUpdates(listener);
					if (result != null && result.getRegeocodeAddress() != null) {
						aMapLocation.address = result.getRegeocodeAddress().getFormatAddress();
						aMapLocation.city = result.getRegeocodeAddress().getCity();
					}
					listener.onLocationChanged(aMapLocation);
				}

				@Override
				public void onGeocodeSearched(GeocodeResult result, int rCode) {
				}
			});
			search.getFromLocationAsyn(new RegeocodeQuery(
					new LatLonPoint(location.getLatitude(), location.getLongitude()), 100,
					GeocodeSearch.AMAP));
		}

		@Override
		public void onProviderEnabled(String provider) {
			listener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			listener.onProviderDisabled(provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			listener.onStatusChanged(provider, status, extras);
		}
	}
}
