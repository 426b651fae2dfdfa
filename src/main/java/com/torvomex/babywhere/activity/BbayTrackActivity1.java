/*
 * Shows one day's location points for the user's device as markers on an AMap map, with the time
 * and street address of a chosen point. A drop-down calendar is created 200 ms after start.
 * Picking a date in it calls selectItem, which clears the map and calls getDataFromSer for hours 0
 * to 24. The server reply goes through mhandler on the main thread, which rebuilds mGps_info_list
 * and passes it to showTrack to place the markers. Addresses come back asynchronously in
 * onRegeocodeSearched, both for the last point placed and for any marker the user taps.
 */
package com.torvomex.babywhere.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.calendar.demo.ExtendedCalendarView2;
import com.easemob.applib.model.Gps_info;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;
import com.google.gson.Gson;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;
import com.syrerix.debuglog.DebugLog;

import java.util.ArrayList;

public class BbayTrackActivity1 extends BaseActivity implements View.OnClickListener,
	GeocodeSearch.OnGeocodeSearchListener, ExtendedCalendarView2.CalendarOnItemClickListener,
	AMap.OnMarkerClickListener {
    protected static final String TAG = "BbayTrackActivity";

    private ImageView img_arrow;
    private LinearLayout liner_calender;
    private ExtendedCalendarView2 mExtendedCalendarView2;
    private ProgressDialog pd;
    private TextView tv_date, tv_loc;

    /** 地图相关 */
    private MapView mapView;
    /**
     * Holds only the most recently added marker, because each addMarker call in showTrack
     * overwrites it; onDestroy removes just this one after aMap.clear().
     */
    private Marker mManMarker;
    private LatLng[] mtrack = new LatLng[11];
    private LatLng last_LatLng;
    private AMap aMap;
    /**
     * Starts as a single space and is replaced only when a reverse-geocode result carries a
     * non-null formatted address.
     */
    private String loc_name = " ";
    private GeocodeSearch geocoderSearch;
    private TextView tv_title;

    /**
     * In-memory cache of the points from the latest query, emptied and refilled on every
     * successful response; showTrack draws from it.
     */
    private ArrayList<Gps_info> mGps_info_list = new ArrayList<Gps_info>();
    /**
     * Set by selectItem before getDataFromSer runs, because getDataFromSer builds its time strings
     * from it.
     */
    private String query_date;
    private int start_hour, end_hour;

    /** 初始化时候用的handler */
    private Handler initHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    // Message 1 is posted once by Init with a 200 ms delay rather than handled directly in
	    // onCreate, so the anchor view is on screen before the popup is created and shown under
	    // it.
	    switch (msg.what) {
	    case 1:
		mExtendedCalendarView2 = new ExtendedCalendarView2(BbayTrackActivity1.this,
			itemsOnClick);
		int[] location = new int[2];
		View locationView = liner_calender;
		locationView.getLocationOnScreen(location);
		mExtendedCalendarView2.showAsDropDown(locationView);
		Log.d(TAG, "init popupWindow and showing!");

		// Drops any other queued message 1 so the popup is not created a second time.
		initHandler.removeMessages(1);
		break;
	    }
	};
    };

    /** 日历控件的点击事件 */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
	    // Passed into the calendar's constructor; closing the popup also resets the title arrow to
	    // its down state.
	    mExtendedCalendarView2.dismiss();
	    img_arrow.setImageResource(R.drawable.titlebar_arrow_down);
	}
    };

    /** 从服务器拿下来数据的处理 */
    private Handler mhandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {

	    // what 1 comes from getDataFromSer's onSuccess and what 2 from onFailure or from an
	    // exception thrown by send.
	    if (msg.what == 1) {
		Gson gson = new Gson();
		JsonResponse jsonresponse = new JsonResponse();
		jsonresponse = (JsonResponse) msg.obj;
		if (jsonresponse != null) {
		    // 获取服务器返回数据
		    ArrayList<Object> message = jsonresponse.getIparam();
		    // Dismisses the progress dialog and empties the cache before refilling it, so points
		    // from an earlier date are not mixed in. On an empty reply the map stays cleared and
		    // the "no data" labels set by selectItem remain.
		    setToInitState();
		    if (!message.isEmpty()) {// 有数据返回
			// Walks from the last element to the first, so the cache is in reverse of server
			// order. For a reply [A, B, C] the cache becomes [C, B, A], and showTrack treats A as
			// the final point.
			for (int j = message.size() - 1; j >= 0; j--) {
			    Gps_info mGps_info = new Gps_info();
			    // Each element is serialised back to JSON and parsed again so that Gson's generic
			    // object becomes a typed Gps_info.
			    String json = gson.toJson(message.get(j));
			    mGps_info = gson.fromJson(json, Gps_info.class);
			    // 数据缓存到内存，地图显示数据来源于此
			    mGps_info_list.add(mGps_info);
			}
			// 显示在地图上
			showTrack(mGps_info_list);
		    }
		}
	    } else if (msg.what == 2) {// 服务器返回失败
		Toast.makeText(BbayTrackActivity1.this, "操作失败", Toast.LENGTH_SHORT)
			.show();
	    }
	};
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_baby_track);

	/** 设置获取地址 */
	geocoderSearch = new GeocodeSearch(this);
	geocoderSearch.setOnGeocodeSearchListener(this);

	tv_title = (TextView) findViewById(R.id.setting_title);
	img_arrow = (ImageView) findViewById(R.id.img_arrow);
	liner_calender = (LinearLayout) findViewById(R.id.liner_calender);
	liner_calender.setOnClickListener(this);
	tv_date = (TextView) findViewById(R.id.tv_safe_name);
	tv_loc = (TextView) findViewById(R.id.tv_safe_loc);
	mapView = (MapView) findViewById(R.id.add_safe_map);
	// Must run before Init, because Init asks mapView for its map.
	mapView.onCreate(savedInstanceState);// 此方法必须调用

	pd = new ProgressDialog(this);
	pd.setCanceledOnTouchOutside(false);
	pd.setMessage("Loading..");
	Init(savedInstanceState);
    }

    /** 初始化 */
    private void Init(Bundle savedInstanceState) {
	// The null check means the map is fetched and configured only once.
	if (aMap == null) {
	    aMap = mapView.getMap();
	    setUpMap();
	}

	initHandler.sendEmptyMessageDelayed(1, 200);
    }

    /** 设置aMap的一些设置 */
    private void setUpMap() {
	aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮不显示
	aMap.setMyLocationEnabled(true);// 可触发定位并显示定位层
	aMap.setOnMarkerClickListener(this);
	// Fixed starting zoom and centre, shown until a query returns points.
	aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
	aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(22.561178, 113.898619)));
    }

    public void back(View view) {
	finish();
    }

    @Override
    public void onClick(View v) {
	int resId = v.getId();
	switch (resId) {
	case R.id.liner_calender:
	    // Until initHandler has created the popup, taps on the calendar bar do nothing.
	    if (mExtendedCalendarView2 == null)
		break;
	    mExtendedCalendarView2.showAsDropDown(liner_calender);
	    // The arrow is set from the popup's actual state after the show call.
	    if (mExtendedCalendarView2.isShowing()) {
		img_arrow.setImageResource(R.drawable.titlebar_arrow_up);
	    } else {
		img_arrow.setImageResource(R.drawable.titlebar_arrow_down);
	    }
	default:
	    break;
	}

    }

    /** 重写以下方法以将生命周期同步到MapView生命周期 */
    @Override
    public void onResume() {
	super.onResume();
	mapView.onResume();
    }

    @Override
    public void onPause() {
	super.onPause();
	mapView.onPause();
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	// Clears the map's overlays before the map view itself is destroyed.
	aMap.clear();
	mapView.onDestroy();
	if (mManMarker != null)
	    mManMarker.remove();
	mGps_info_list.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    /** 逆地理编码回调 */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	// Only result code 0 is handled; any other code, or a result without a formatted address,
	// leaves tv_loc unchanged.
	if (rCode == 0) {
	    if (result != null && result.getRegeocodeAddress() != null
		    && result.getRegeocodeAddress().getFormatAddress() != null) {
		loc_name = result.getRegeocodeAddress().getFormatAddress();
		tv_loc.setText(loc_name);
	    }
	}
    }

    /** 响应逆地理编码 */
    public void getAddress(final LatLonPoint latLonPoint) {
	// Searches within a radius of 100 around the point using AMap coordinates. The answer arrives
	// in onRegeocodeSearched through the listener set in onCreate.
	RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100, GeocodeSearch.AMAP);
	geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    // 弹出框目录项点击回调
    @Override
    public void selectItem(String date, String querydate) {
	// Resets the map and labels before querying, so that if no points come back the "no data"
	// texts are what remain on screen.
	aMap.clear();
	tv_date.setText("暂无数据");
	tv_loc.setText("当日没有定位信息");
	Toast.makeText(BbayTrackActivity1.this, date, Toast.LENGTH_SHORT).show();
	tv_title.setText(date);
	Log.d("ssss", date);

	mExtendedCalendarView2.dismiss();
	img_arrow.setImageResource(R.drawable.titlebar_arrow_down);
	/** 0到24点 */
	start_hour = 0;
	end_hour = 24;
	query_date = querydate;
	getDataFromSer(start_hour, end_hour);
    }

    private void getDataFromSer(int start_hour, int end_hour) {
	String currentUsername = DemoApplication.getInstance().getUserName();

	if (!pd.isShowing()) {
	    pd.show();
	}
	Gps_info mGps_info = new Gps_info();
	// Request with action "gpsinfo" and method "query" for the current user; the fourth and fifth
	// arguments are passed as fixed strings.
	Jsonparam jsonrequest = new Jsonparam("gpsinfo", "query", currentUsername, "123456", 1
		+ "");
	/** 设置时间 */
	if (start_hour >= 10) {
	    mGps_info.setStar_datetime(query_date + " " + start_hour + ":00:00");
	} else {
	    mGps_info.setStar_datetime(query_date + " 0" + start_hour + ":00:00");
	}
	if (end_hour >= 10) {
	    mGps_info.setEnd_datetime(query_date + " " + end_hour + ":00:00");
	} else {
	    mGps_info.setEnd_datetime(query_date + " 0" + end_hour + ":00:00");
	}
	mGps_info.setImei(DemoApplication.getInstance().getDecvice());
	jsonrequest.add(mGps_info);
	DebugLog.d(jsonrequest.toJson());
	Log.v("start_hour", query_date + " " + start_hour + ":00:00");
	Log.v("end_hour", query_date + " " + end_hour + ":00:00");
	try {
	    // Both callbacks forward the response through mhandler so UI work happens in
	    // handleMessage. After success the dialog is dismissed later by setToInitState; after
	    // failure it is dismissed here.
	    DemoApplication.getInstance().json.send(jsonrequest, new AsyncJsonResponseHandler() {
		@Override
		public void onSuccess(JsonResponse response) {
		    Message msg = mhandler.obtainMessage(1);
		    msg.obj = response;
		    mhandler.sendMessage(msg);
		}

		@Override
		public void onProcess(int progress) {
		}

		@Override
		public void onFailure(JsonResponse response) {
		    Message msg = mhandler.obtainMessage(2);
		    msg.obj = response;
		    mhandler.sendMessage(msg);
		    BbayTrackActivity1.this.pd.dismiss();
		}
	    });
	} catch (Exception e) {
	    e.printStackTrace();
	    // If send throws, the same failure toast is shown through what 2.
	    mhandler.sendEmptyMessage(2);
	    pd.dismiss();
	}
    }

    /** marker点击事件回调的地方 */
    @Override
    public boolean onMarkerClick(final Marker marker) {
	// 地址
	final LatLng position = marker.getPosition();
	// The reverse-geocode request is started from a new thread, and its result still arrives
	// through onRegeocodeSearched.
	Thread newThread = new Thread(new Runnable() {
	    @Override
	    public void run() {
		getAddress(new LatLonPoint(position.latitude, position.longitude));
	    }
	});
	newThread.start();
	// 设置时间
	new Handler().postDelayed(new Runnable() {
	    public void run() {
		tv_date.setText(marker.getTitle());
	    }
	}, 300);

	// Returning false leaves the map's default marker-click handling in place.
	return false;
    }

    /** 以字符串的经纬度值生成LatLng */
    private LatLng newLatLng(String lat, String lon) {
	// Returns null if either coordinate string is empty, and showTrack skips such points; text
	// that is not numeric makes parseDouble throw.
	if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
	    return new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
	} else
	    return null;
    }

    private void setToInitState() {
	pd.dismiss();
	mGps_info_list.clear();
    }

    /**
     * 显示轨迹点<br>
     * <em>其实看似显示的是轨迹点，实际上显示的是一些标记<em>
     * <em>并且只显示了一些标记，并没有画线</em>
     */
    private void showTrack(ArrayList<Gps_info> mGps_info_list) {

	if (mGps_info_list.size() > 0) {
	    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.man);

	    for (int i = 0; i < mGps_info_list.size(); i++) {
		Gps_info mGps_info = new Gps_info();
		mGps_info = mGps_info_list.get(i);
		LatLng mLatLng1 = newLatLng(mGps_info.getLat(), mGps_info.getLon());
		if (mLatLng1 != null) {
		    // The camera moves to every valid point in turn, so it ends centred on the last valid
		    // one.
		    aMap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng1));
		} else
		    continue;
		mManMarker = aMap.addMarker(new MarkerOptions().icon(icon).position(mLatLng1)
			.title(mGps_info.getAddTime()));
		mManMarker.showInfoWindow();
		tv_date.setText(mGps_info.getAddTime());
		// Compares against the last index, not the last valid point. If the final entry has empty
		// coordinates, the continue above skips it and no address is requested.
		if (i == mGps_info_list.size() - 1)// 显示的点: 查它的地址
		    getAddress(new LatLonPoint(mLatLng1.latitude, mLatLng1.longitude));
		if (mManMarker != null) {
		    // Each info window is opened and then closed at once, so none stays open; tv_date ends
		    // up showing the time of the last valid point.
		    if (mManMarker.isInfoWindowShown()) {
			mManMarker.hideInfoWindow();
		    }
		}
	    }
	}
    }
}
