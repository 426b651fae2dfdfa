/*
 * Stand-in for the AMap search SDK (the search is a server): geocoding and reverse geocoding
 * hand on to android.location.Geocoder. The query runs on the main looper and the listener is
 * called there with rCode 0, or 27 when the Geocoder fails.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";
	static final int CODE_OK = 0;
	static final int CODE_NET_ERROR = 27;

	private final Geocoder geocoder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		geocoder = new Geocoder(context);
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** 逆地理编码: 坐标 -> 地址和城市 */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				RegeocodeResult result = null;
				int rCode = CODE_OK;
				try {
					List<Address> list = geocoder.getFromLocation(query.point.getLatitude(),
							query.point.getLongitude(), 1);
					RegeocodeAddress address = null;
					if (list != null && !list.isEmpty()) {
						address = new RegeocodeAddress(list.get(0).getAddressLine(0),
								list.get(0).getLocality());
					}
					result = new RegeocodeResult(address);
				} catch (IOException e) {
					rCode = CODE_NET_ERROR;
				}
				listener.onRegeocodeSearched(result, rCode);
			}
		});
	}

	/** 地理编码: 地址 (在城市内) -> 坐标 */
	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				GeocodeResult result = null;
				int rCode = CODE_OK;
				try {
					List<Address> list = geocoder.getFromLocationName(
							inCity(query.locationName, query.city), 10);
					List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
					if (list != null) {
						for (Address a : list) {
							addresses.add(new GeocodeAddress(a.getAddressLine(0),
									new LatLonPoint(a.getLatitude(), a.getLongitude())));
						}
					}
					result = new GeocodeResult(addresses);
				} catch (IOException e) {
					rCode = CODE_NET_ERROR;
				}
				listener.onGeocodeSearched(result, rCode);
			}
		});
	}

	/** 城市名放在查询前面, 已含城市名则不加 */
	private static String inCity(String name, String city) {
		if (city == null || "".equals(city) || name.contains(city))
			return name;
		return city + name;
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
