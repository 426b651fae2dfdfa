/*
 * Stand-in for the AMap search SDK (the search is a server): geocoding and reverse geocoding
 * hand on to android.location.Geocoder, off the main thread (its listener form from Android 13,
 * a worker thread before). The listener is called on the main looper with rCode 0, or 27 when
 * the Geocoder fails.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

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
	public void getFromLocationAsyn(RegeocodeQuery query) {
		// The query's radius and coordinate type are ignored; the AMap SDK searches within the
		// radius.
		search(null, query.point.getLatitude(), query.point.getLongitude());
	}

	/** 地理编码: 地址 (在城市内) -> 坐标 */
	public void getFromLocationNameAsyn(GeocodeQuery query) {
		String name = query.locationName;
		// 城市名放在查询前面, 已含城市名则不加
		if (query.city != null && !"".equals(query.city) && !name.contains(query.city))
			name = query.city + name;
		search(name, 0, 0);
	}

	/** name 为 null 时按坐标查地址, 否则按名字查坐标 */
	private void search(final String name, final double lat, final double lon) {
		if (Build.VERSION.SDK_INT >= 33) {
			Geocoder.GeocodeListener answer = new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> list) {
					deliver(name, list);
				}

				@Override
				public void onError(String message) {
					deliver(name, null);
				}
			};
			if (name == null)
				geocoder.getFromLocation(lat, lon, 1, answer);
			else
				geocoder.getFromLocationName(name, 10, answer);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<Address> list = null;
					try {
						list = name == null ? geocoder.getFromLocation(lat, lon, 1)
								: geocoder.getFromLocationName(name, 10);
					} catch (IOException e) {
						// list 为 null: 查询失败
					}
					deliver(name, list);
				}
			}).start();
		}
	}

	/** 在主线程回调; list 为 null 表示失败 (27) */
	private void deliver(final String name, final List<Address> list) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				int rCode = list == null ? 27 : 0;
				if (name == null) {
					RegeocodeResult result = null;
					if (list != null) {
						RegeocodeAddress address = null;
						if (!list.isEmpty())
							address = new RegeocodeAddress(list.get(0).getAddressLine(0),
									list.get(0).getLocality());
						result = new RegeocodeResult(address);
					}
					listener.onRegeocodeSearched(result, rCode);
				} else {
					GeocodeResult result = null;
					if (list != null) {
						List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
						for (Address a : list)
							addresses.add(new GeocodeAddress(a.getAddressLine(0),
									new LatLonPoint(a.getLatitude(), a.getLongitude())));
						result = new GeocodeResult(addresses);
					}
					listener.onGeocodeSearched(result, rCode);
				}
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
