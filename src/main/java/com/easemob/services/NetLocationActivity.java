/*
 * A service that requests network location fixes from AMap and broadcasts each successful fix
 * within the app as "loc", carrying latitude, longitude, address and a timestamp. It also stores
 * the fix as DemoApplication's mLatLng, the position GeoFenceService checks. A timer re-requests a
 * fix every five minutes through a main-thread handler. The service itself registers
 * LocationFragment's receiver for "loc", swapping it when the fragment changes, and onDestroy
 * releases the timer, the receiver and the location manager.
 */
package com.easemob.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.model.LatLng;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.activity.LocationFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络定位服务
 */
public class NetLocationActivity extends Service implements AMapLocationListener {
	private TimerTask task;
	private Timer timer = new Timer();
	private boolean threadDisable = false;// 线程是否可用
	private LocationManagerProxy mAMapLocationManager;
	/** The LocationFragment receiver registered here: registered once, released in onDestroy. */
	private BroadcastReceiver mLocReceiver;
	private static final String TAG = "NetLocationActivity";
	private Handler handler;

	@Override
	public void onDestroy() {

		super.onDestroy();
		timer.cancel();
		// No receiver is registered if LocationFragment never existed, and unregistering one that
		// was never registered throws IllegalArgumentException.
		if (mLocReceiver != null)
			unregisterReceiver(mLocReceiver);
		mAMapLocationManager.destroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v(TAG, "GPS 服务  onCreate");
		init();

	}

	// 实例化各个线程
	private void init() {
		registerBoradcastReceiver();// 注册广播
		if (mAMapLocationManager == null) {
			// The null guard makes only the first init create the manager and issue the initial
			// request, with this service as listener.
			mAMapLocationManager = LocationManagerProxy.getInstance(DemoApplication.getInstance()
					.getApplicationContext());
			mAMapLocationManager.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 10, this);
		}
		
		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					// Each tick issues a new request, and its answer arrives through
					// onLocationChanged(AMapLocation).
					mAMapLocationManager.requestLocationData(
							LocationProviderProxy.AMapNetwork, -1, 10, NetLocationActivity.this);
				} catch (Exception e) {
					e.printStackTrace();

				}

				super.handleMessage(msg);
			}
		};
		// 实例化计时器
		timer = new Timer();
		task = new TrackTimerTask();

		// 300000 ms is five minutes, used as both the first delay and the period.
		timer.schedule(task, 300000, 300000);// 5分钟/次

	}

	class TrackTimerTask extends java.util.TimerTask {
		@Override
		public void run() {

			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);

		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * These Location callbacks are required by the listener interface; fixes are handled in the
	 * AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * 
	 * 是否有可用网络
	 */

	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Retried on every fix, so the fragment's receiver is attached once LocationFragment
		// exists, even if it did not exist at init, and a new fragment's replaces the old one.
		registerBoradcastReceiver();
		// An error code of 0 marks a successful fix; null fixes and failed fixes send nothing.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			// 获取经度
			String longitude = "" + amapLocation.getLongitude();

			// 获取纬度
			String latitude = "" + amapLocation.getLatitude();
			// The coordinates are turned into strings for the broadcast and parsed back for the
			// LatLng, with latitude first.
			DemoApplication.getInstance().mLatLng = new LatLng(Double.parseDouble(latitude),
					Double.parseDouble(longitude));

			// 获取地址信息
			String gps_location = amapLocation.getAddress();
			Log.d("sssss", longitude);
			Log.d("sssss", latitude);
			
			Date now = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String create_datetime = sdf.format(now);

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("lat", latitude);
			bundle.putString("lon", longitude);
			bundle.putString("gps_location", gps_location);
			bundle.putString("gpstime", create_datetime);
			intent.putExtras(bundle);	

			intent.setAction("loc");
			// Setting the package limits delivery to this app's own receivers.
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	}

	/**
	 * 注册广播。
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("loc");

		// Registers only when a fragment exists and its receiver is not the one already held. For
		// example, the first fix with a fragment present registers its receiver, later fixes with
		// the same fragment skip registration, and a new fragment causes the old receiver to be
		// unregistered and the new one registered, so no receiver is registered twice.
		if (LocationFragment.getInstance() != null && LocationFragment.getInstance().myBroadcastReceiver != mLocReceiver) {
			if (mLocReceiver != null)
				unregisterReceiver(mLocReceiver);
			mLocReceiver = LocationFragment.getInstance().myBroadcastReceiver;
			registerReceiver(mLocReceiver, myIntentFilter);
		}

	}

}
