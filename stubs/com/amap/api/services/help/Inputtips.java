/*
 * Stand-in for the AMap search SDK (the search is a server): input tips hand on to
 * android.location.Geocoder's name search within the city. The query runs on the main looper
 * and the listener is called there with rCode 0, or 27 when the Geocoder fails.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Inputtips {
	private final Geocoder geocoder;
	private final InputtipsListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Inputtips(Context context, InputtipsListener listener) {
		geocoder = new Geocoder(context);
		this.listener = listener;
	}

	public void requestInputtips(final String keyword, final String city) throws AMapException {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<Tip> tips = null;
				int rCode = 0;
				try {
					// 城市名放在关键字前面, 已含城市名则不加
					String name = keyword;
					if (city != null && !"".equals(city) && !keyword.contains(city))
						name = city + keyword;
					List<Address> list = geocoder.getFromLocationName(name, 10);
					tips = new ArrayList<Tip>();
					if (list != null) {
						for (Address a : list) {
							String line = a.getAddressLine(0);
							tips.add(new Tip(line != null ? line : a.getFeatureName()));
						}
					}
				} catch (IOException e) {
					rCode = 27;
				}
				listener.onGetInputtips(tips, rCode);
			}
		});
	}

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tipList, int rCode);
	}
}
