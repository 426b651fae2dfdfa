/*
 * Stand-in for the AMap location SDK (the location is a device): hands on to Android's own
 * LocationManager and wraps each fix in an AMapLocation with error code 0. Provider "lbs" is
 * the network provider, or GPS where network positioning is off. minTime -1 asks for one fix:
 * the last known one if there is any, else a single update. Geofence alerts are Android
 * proximity alerts.
 */
package com.amap.api.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	private final LocationManager locationManager;
	private final Geocoder geocoder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Relay> relays = new HashMap<AMapLocationListener, Relay>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(context);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context.getApplicationContext());
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		removeUpdates(listener);
		if (LocationProviderProxy.AMapNetwork.equals(provider)) {
			provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
					? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
		}
		final Relay relay = new Relay(listener, minTime == -1);
		relays.put(listener, relay);
		if (minTime == -1) {
			final Location last = locationManager.getLastKnownLocation(provider);
			if (last != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						relay.onLocationChanged(last);
					}
				});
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
			// 已被 removeUpdates/destroy 或新请求取代
			if (relays.get(listener) != this)
				return;
			if (once)
				removeUpdates(listener);
			AMapLocation aMapLocation = new AMapLocation(location);
			try {
				List<Address> list = geocoder.getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					aMapLocation.address = list.get(0).getAddressLine(0);
					aMapLocation.city = list.get(0).getLocality();
				}
			} catch (IOException e) {
				// 没有地址也是有效定位
			}
			listener.onLocationChanged(aMapLocation);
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
