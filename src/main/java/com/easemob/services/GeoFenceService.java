/*
 * A background service that checks, every 200 seconds, whether the last known position lies inside
 * a circle of radius 500 around any saved safe zone, and shows an "in" or "out" toast. A Timer
 * thread posts a message to a Handler built in onCreate, so the check and the toasts run on the
 * main thread. The map, the safe-zone list and the position mLatLng all come from DemoApplication.
 * The service also listens for "home" broadcasts, whose status extra shows the same toasts.
 */
package com.easemob.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.easemob.applib.model.SafeZoneMode;
import com.torvomex.babywhere.DemoApplication;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GeoFenceService extends Service {

	private TimerTask task;
	private Timer timer = new Timer();
	private boolean threadDisable = false;// 线程是否可用

	private static final String TAG = "GeoFenceService";
	private Handler handler;
	private AMap aMap;
	private Circle mCircle;
	private ArrayList<SafeZoneMode> list_safezone = new ArrayList<SafeZoneMode>();

	@Override
	public void onDestroy() {
		// Cancelling the timer stops further checks, and the receiver registered in init is
		// released here.
		timer.cancel();
		unregisterReceiver(mGeoFenceReceiver);
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v(TAG, "地理围栏 服务  onCreate");

		init();
	}

	// 实例化各个线程
	private void init() {
		aMap = DemoApplication.getInstance().aMap;
		// The list is held by reference, so changes made to that list object later are seen by
		// each check.
		list_safezone = DemoApplication.getInstance().gps_SafeZone_list;
		registerBoradcastReceiver();// 注册广播

		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					for (SafeZoneMode mSafeZoneMode : list_safezone) {
						// Each zone's coordinates are stored as strings. A value that cannot be
						// parsed throws, and the catch below abandons the whole check for that
						// tick.
						LatLng mLatLng = new LatLng(Double
								.parseDouble(mSafeZoneMode
										.getStr_safezone_latitude()), Double
								.parseDouble(mSafeZoneMode
										.getStr_safezone_longitude()));
						SetCircle(mLatLng, 500);
						// The first zone that holds the position ends the search, so one toast
						// tells in or out.
						if (mCircle.contains(DemoApplication.getInstance().mLatLng))
							break;
					}
					// After the loop, mCircle is the matching zone's circle, or the last zone's
					// circle if none matched, so isInStatus reports "in" only on a match. With an
					// empty list mCircle may never have been set, so the check is skipped.
					if (!list_safezone.isEmpty())
						isInStatus(DemoApplication.getInstance().mLatLng);

				} catch (Exception e) {
					e.printStackTrace();

				}

				super.handleMessage(msg);
			}
		};
		// 实例化计时器
		timer = new Timer();
		task = new TrackTimerTask();

		// The first check runs after 200000 ms (200 s) and then repeats every 200 s.
		timer.schedule(task, 200000, 200000);// 200秒/次
	}

	/**
	 * 设置圈
	 * 
	 * @param mLatLng
	 * @param mRadius
	 */
	private void SetCircle(LatLng mLatLng, double mRadius) {

		CircleOptions mCircleOptions = new CircleOptions();
		mCircleOptions.center(mLatLng).radius(mRadius)
				.fillColor(Color.argb(150, 195, 222, 241))
				.strokeColor(Color.BLUE);
		// Only this circle is taken off the shared map again. mCircle still keeps the reference
		// that isInStatus tests.
		mCircle = aMap.addCircle(mCircleOptions);
		mCircle.remove();
	}

	/**
	 * 注册广播。
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("home");
		registerReceiver(mGeoFenceReceiver, myIntentFilter);

	}

	private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "BroadcastReceiver");
			if (intent.getAction().equals("home")) {
				// The status extra is 0 for outside; any other value is shown as inside.
				int status = intent.getExtras().getInt("status");
				if (status == 0) {
					Toast.makeText(getApplicationContext(), "不在区域", Toast.LENGTH_SHORT).show();
					Log.v(TAG, "out");
				} else {
					Toast.makeText(getApplicationContext(), "在区域内", Toast.LENGTH_SHORT).show();
					Log.v(TAG, "in");
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 计时器器 线程
	 * 
	 */
	class TrackTimerTask extends java.util.TimerTask {
		@Override
		public void run() {

			// This runs on the Timer thread, so it only hands off to the handler, which created on
			// the main thread does the map and toast work.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);

		}
	}

	/**
	 * 判断当前位置是否在圈里 进/出 区域里
	 * 
	 * @param mLatLng
	 *            用户当前所在位置的坐标
	 */
	private void isInStatus(LatLng mLatLng) {

		// Needs a non-null mCircle, which the caller guarantees by calling only after a non-empty
		// loop.
		if (mCircle.contains(mLatLng)) {
			Toast.makeText(getApplicationContext(), "在区域内", Toast.LENGTH_SHORT)
					.show();
			Log.v(TAG, "in");
		} else {
			Toast.makeText(getApplicationContext(), "不在区域", Toast.LENGTH_SHORT)
					.show();
			Log.v(TAG, "out");
		}

	}

}
