/*
 * Stand-in for the AMap search SDK (the search is a server): input tips are the addresses
 * found by a name search within the city (GeocodeSearch, hence android.location.Geocoder).
 * The listener is called on the main looper with rCode 0, or 27 when the Geocoder fails.
 */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
	private final GeocodeSearch search;

	public Inputtips(Context context, final InputtipsListener listener) {
		search = new GeocodeSearch(context);
		search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
				List<Tip> tips = null;
				if (rCode == 0) {
					tips = new ArrayList<Tip>();
					for (GeocodeAddress address : result.getGeocodeAddressList())
						tips.add(new Tip(address.getFormatAddress()));
				}
				listener.onGetInputtips(tips, rCode);
			}

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			}
		});
	}

	public void requestInputtips(String keyword, String city) throws AMapException {
		search.getFromLocationNameAsyn(new GeocodeQuery(keyword, city));
	}

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tipList, int rCode);
	}
}
