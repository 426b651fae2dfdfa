/*
 * Shows a tracked device's or the phone's position on an AMap map, together with its
 * reverse-geocoded address, time, name, battery and SMS indicators. Positions arrive in three
 * ways: a server query for the last location (getLastLoc, whose callbacks post to mhandler),
 * broadcasts handled by myBroadcastReceiver, and the phone position stored on DemoApplication.
 * Every path sets latLng, clears the map and calls setUpMap, which redraws the marker and starts
 * an asynchronous reverse geocode whose callback fills the address label. The shared field temp
 * records whether a device fix (1) or a phone fix (0) is shown; it picks the marker icon and
 * decides whether "loc" broadcasts are taken. The MapView must get onCreate before use and every
 * later lifecycle call forwarded to it.
 */
package com.torvomex.babywhere.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.easemob.applib.model.Gps_Cmd;
import com.easemob.applib.model.Gps_info;
import com.easemob.chatuidemo.db.DevicesDao;
import com.easemob.chatuidemo.utils.CommonAlertDialog;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;
import com.google.gson.Gson;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;
import com.syrerix.debuglog.DebugLog;

import java.util.ArrayList;

public class LocationFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
		GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener {

	public static final String TAG = "LocationFragment";

	/**
	 * Set in onActivityCreated and returned by getInstance; holds the most recently created
	 * fragment and is null before the first one.
	 */
	private static LocationFragment instance;

	private Button btn_map_flowers, btn_map_phone, btn_map_electronic_fence, btn_map_voice,btn_track;

	private ImageView btn_menu,iv_menu_arrow,iv_vol,iv_sms;

	/**
	 * Starts from the first device's flower string, is passed to the flower dialog, and is
	 * replaced by that dialog's result.
	 */
	private int flowers_sum = 0;

	private TextView tv_location, tv_name,tv_times;

	private AMap aMap;

	private MapView mapView;

	/**
	 * Position currently shown; while null, setUpMap adds no marker and starts no geocode.
	 */
	private LatLng latLng;

	/**
	 * Added by setUpMap after each clear; updateLocation moves it and the camera only when it
	 * exists.
	 */
	private Marker mGPSMarker;// 定位

	/**
	 * Created only by a "phone_loc" broadcast when no earlier one is alive.
	 */
	private Thread mTh;// 刷新地图的线程，销毁时中断


	/**
	 * 1 after a device fix is shown, 0 for the phone; setUpMap picks the icon from it, "loc"
	 * broadcasts are used only at 0, and init shows the current time only at 0.
	 */
	private int temp = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_location, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		instance = this;
		// Resets to phone mode so the first drawing uses the phone icon and the current time.
		temp = 0;
		String f = "";
		// An empty device list or an empty or null flower string keeps the earlier count, 0 at
		// first; a flower string of "12" gives 12.
		if (!DemoApplication.getInstance().gps_devices_list.isEmpty()) {
			f = DemoApplication.getInstance().gps_devices_list.get(0)
					.getFlower();
		}
		if(f!=null&&!f.equals(""))
		flowers_sum = Integer.parseInt(f);
		// getView is usable here because onCreateView already returned the inflated layout.
		iv_menu_arrow = (ImageView) getView().findViewById(R.id.iv_menu_arrow);
		iv_vol = (ImageView) getView().findViewById(R.id.iv_vol);
		iv_sms = (ImageView) getView().findViewById(R.id.iv_sms);
		btn_track = (Button) getView().findViewById(R.id.btn_track);
		tv_location = (TextView) getView().findViewById(R.id.tv_watch_loc);
		tv_times = (TextView) getView().findViewById(R.id.times);
		tv_name = (TextView) getView().findViewById(R.id.title_tv_name);
		btn_menu = (ImageView)  getView().findViewById(R.id.btn_menu);
		mapView = (MapView) getView().findViewById(R.id.map);
		// Must run before init calls getMap.
		mapView.onCreate(savedInstanceState);

		// Created before init because init reaches getAddress through setUpMap and updateLocation,
		// which use this geocoder.
		geocoderSearch = new GeocodeSearch(getActivity());
		geocoderSearch.setOnGeocodeSearchListener(this);

		// Seeds the view with the phone position so something shows before the server replies; if
		// it is null the first drawing has no marker.
		if(DemoApplication.getInstance().mLatLng != null) {
			latLng = DemoApplication.getInstance().mLatLng;
			Log.v(TAG, "--初始进入 phone loc--");
		}
		init();
	}

	private void init() {
		tv_name.setText(DemoApplication.getInstance().getRemark());
		// The map is configured only once per fragment; the AMap is also stored on the
		// application.
		if (aMap == null) {
			aMap = mapView.getMap();
			DemoApplication.getInstance().aMap=aMap;
			setUpMap();
		}

		btn_map_flowers = (Button) getView().findViewById(
				R.id.btn_map_flower);
		btn_map_electronic_fence = (Button) getView().findViewById(
				R.id.btn_map_location);
		btn_map_voice = (Button) getView().findViewById(R.id.btn_map_voice);
		btn_map_phone = (Button) getView().findViewById(R.id.btn_map_phone);
		btn_map_phone.setOnClickListener(this);
		btn_map_electronic_fence.setOnClickListener(this);
		btn_map_voice.setOnClickListener(this);
		btn_map_flowers.setOnClickListener(this);
		btn_track.setOnClickListener(this);
		if(temp== 0){
			tv_times.setText(DemoApplication.getInstance().getNowTime());
		}
		btn_menu.setImageResource(DemoApplication.getInstance().getWhiteImgId());
		// Asks the server for the device's last location; the reply is handled in mhandler. A tap
		// on the menu button repeats the query.
		getLastLoc();

		btn_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getLastLoc();
			}
		});
		btn_menu.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// A long press opens the sliding menu and sends a "UIDot" broadcast; returning
				// true keeps the click from also firing.
				MainActivity.getInstance().getSlidingMenu().showMenu();
				Intent intent = new Intent("UIDot");
				getActivity().sendBroadcast(intent);
				return true;
			}
		});
	}
	
	/**
	 * Called again after each aMap.clear(), since clearing removes the marker; it also refreshes
	 * the battery and SMS icons from the application's vol and sms and resets the zoom to 14 on
	 * every call.
	 */
	public void setUpMap() {
		setVolImg(iv_vol,DemoApplication.getInstance().vol);
		setSmsImg(iv_sms,DemoApplication.getInstance().sms);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 定位一次，且将视角移动到地图中心点。

		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));// 设置地图的缩放级别
		
		try {
		           if(latLng!=null){
				MarkerOptions markOptions = new MarkerOptions();
				// The icon is decoded from the activity's resources, so no marker is added while
				// the fragment is detached; the geocode below still runs.
				if (isAdded() == true) {
					// 1 draws the device icon, any other value the phone icon.
					if(temp==1){
						markOptions.icon(BitmapDescriptorFactory
								.fromBitmap(BitmapFactory.decodeResource(
										getActivity().getResources(),
										R.drawable.ic_nowpos)));		
					}else{
						markOptions.icon(BitmapDescriptorFactory
								.fromBitmap(BitmapFactory.decodeResource(
										getActivity().getResources(),
										R.drawable.phone_loc)));
					}

					mGPSMarker = aMap.addMarker(markOptions);
				}
			
				updateLocation(latLng);
		          }
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
	/*
	 * 更新地图的定位的显示.
	 */
	private void updateLocation(final LatLng latLng) {
		// Without a marker the camera is not moved either.
		if (mGPSMarker != null) {
			mGPSMarker.setPosition(latLng);
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		}
		// Each update starts a new thread only to issue the request; the result comes back through
		// onRegeocodeSearched.
		Thread newThread = new Thread(new Runnable() {
			@Override
			public void run() {
				LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude,
						latLng.longitude);
				getAddress(latLonPoint);
			}
		});
		newThread.start();
	}
	@Override
	public void onResume() {
		super.onResume();
		DemoApplication.getInstance().hideKeyboard(getActivity());

		// The MapView needs each lifecycle call forwarded to it.
		mapView.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		DemoApplication.getInstance().hideKeyboard(getActivity());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mapView!=null)
		mapView.onDestroy();
		// Stops the refresh loop in UIThread.
		if (mTh != null)
			mTh.interrupt();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Map state is saved in the same bundle as the flags below.
		mapView.onSaveInstanceState(outState);
		// save current dialog state, whether show disconnect message or not
		if (((MainActivity) getActivity()).isConflict) {
			// Assumes the host activity is a MainActivity; a conflict is recorded in preference to
			// a removed account, and at most one flag is written.
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {

	}

	/**
	 * Created in onActivityCreated with this fragment as its listener.
	 */
	private GeocodeSearch geocoderSearch;

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only code 0 writes an address, and a null result, address or formatted address gives the
		// no-data message; codes 27 and 32 and all other codes each get a fixed message.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress()
						.getFormatAddress();
				tv_location.setText(addressName);
			} else {
				tv_location.setText("对不起，没有搜索到相关数据！");
			}
		} else if (rCode == 27) {
			tv_location.setText("搜索失败,请检查网络连接！");
		} else if (rCode == 32) {
			tv_location.setText("key验证无效！！");
		} else {
			tv_location.setText("未知错误，请稍后重试!");
		}
	}

	/**
	 * Uses a 100 metre radius and the AMAP coordinate system; the request returns at once and the
	 * answer arrives later through the listener.
	 */
	public void getAddress(LatLonPoint latLonPoint) {
		// 位置描述的最大范围，单位为米。值越大越可靠。范围为0-3000米
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

	}

	/**
	 * Returns null until a fragment has been created.
	 */
	public static LocationFragment getInstance() {
		return instance;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_track:
			Intent B_intent = new Intent(getActivity(),
					BbayTrackActivity1.class);
			startActivity(B_intent);
			break;
		// Started from the outermost parent fragment with request code 1; the dialog gets the
		// current count under "flower_sum".
		case R.id.btn_map_flower:
			Intent flower_intent = new Intent(getActivity(), CommonAlertDialog.class);		
			
			Bundle flower_bundle = new Bundle();
			flower_bundle.putInt("flower_sum", flowers_sum);
			flower_intent.putExtras(flower_bundle);
			getRootFragment().startActivityForResult(flower_intent, 1);
			break;
		case R.id.btn_map_location:
			Intent loc_intent = new Intent(getActivity(),
					SafeAreaActivity.class);
			startActivity(loc_intent);
			break;
		case R.id.btn_map_voice:
			// Sends a "device_monitor" command carrying the current device's IMEI.
			Gps_Cmd mGps_Cmd = new Gps_Cmd();
			mGps_Cmd.setImei(DemoApplication.getInstance().getDecvice());
			// The call-back number is the first device's; with no device it stays unset.
			if (!DemoApplication.getInstance().gps_devices_list.isEmpty())
				mGps_Cmd.setCall_back_num(DemoApplication.getInstance().gps_devices_list.get(0).getMobile());
			DemoApplication.getInstance().SetCmdToSer(getActivity(),
					"device_monitor",mGps_Cmd);
			break;

		case R.id.btn_map_phone:
			Intent intent;
			String tel = null;
			if (!DemoApplication.getInstance().gps_devices_list.isEmpty())
				tel = DemoApplication.getInstance().gps_devices_list.get(0)
						.getSimNO();
			// No device, or an empty or null SIM number, falls back to a fixed number.
			if (tel != null && !tel.equals("")) {
				// 系统默认的action，用来打开默认的电话界面
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
			} else {
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:10086"));
			}
			// ACTION_CALL dials directly, which Android allows only with the call permission.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled; the request code is not checked, and a null data intent
		// does nothing.
		if (data != null) {
			Bundle bundle = data.getExtras();
			switch (resultCode) {
			// Stores the new count on the first device, if any, and saves the whole device list so it
			// survives a restart.
			case 1: {
				flowers_sum = bundle.getInt("flower_sum");
				if (!DemoApplication.getInstance().gps_devices_list.isEmpty())
					DemoApplication.getInstance().gps_devices_list.get(0)
							.setFlower(flowers_sum + "");
				DevicesDao dao = DevicesDao
						.getInstance(getActivity());
				dao.saveDevicestList(
						DemoApplication.getInstance().gps_devices_list);
			}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Walks up the parent chain to the topmost fragment; it expects this fragment to be nested
	 * inside another one.
	 */
	private Fragment getRootFragment() {
        Fragment fragment = this.getParentFragment();
        while (fragment.getParentFragment() != null) {
            fragment = fragment.getParentFragment();
        }
        return fragment;
    }
	public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() { 
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The three action checks are independent ifs, each testing the action string on its
			// own.
			final String ac = intent.getAction() ;
			// Both "lat" and "lon" must be non-empty; "31.2" and "121.5" give LatLng(31.2, 121.5).
			// temp comes from the extras, and getInt gives 0 when the key is absent, which sets
			// phone mode.
			if (ac.equals("device_loc")) {// 判断Action
				if(intent != null){
					Bundle bundle=intent.getExtras();
					if(!TextUtils.isEmpty(bundle.getString("lat"))&&!TextUtils.isEmpty(bundle.getString("lon"))){
						double lat = Double.parseDouble(bundle.getString("lat"));
						double lon = Double.parseDouble (bundle.getString("lon"));
						temp = bundle.getInt("temp");
						latLng = new LatLng(lat,lon) ;// 手机经纬度
						String gpstime = bundle.getString("gpstime");
						String gps_loc = bundle.getString("gps_location");
						// The map is cleared first so that setUpMap can add a single new marker.
						aMap.clear();
						setUpMap();
						tv_times.setText(gpstime);
						tv_name.setText(DemoApplication.getInstance()
							.getRemark());
						Log.v(TAG, "++设备返回 device loc++");
					}
				}
			}
			// Taken only in phone mode, so a phone fix never replaces a device position being
			// shown.
			if (ac.equals("loc") && temp== 0) {//广播接收方式定位手机	
				if(intent != null){
					Bundle bundle=intent.getExtras();
					if(!TextUtils.isEmpty(bundle.getString("lat"))&&!TextUtils.isEmpty(bundle.getString("lon"))){
						double lat = Double.parseDouble(bundle.getString("lat"));
						double lon = Double.parseDouble (bundle.getString("lon"));
						latLng = new LatLng(lat,lon) ;// 手机经纬度
						String gpstime = bundle.getString("gpstime");
						String phone_loc = bundle.getString("gps_location");
						aMap.clear();
						setUpMap();
						tv_times.setText(gpstime);
						Log.v(TAG, "++广播接收手机 phone loc++");
					}
				}
			}
			// Needs no extras: it returns to phone mode using the application's stored position,
			// and a null position leaves the map without a marker.
			if (ac.equals("phone_loc")) {//广播接收方式定位手机
						Log.v("loc", "定位");
						temp = 0;
						latLng = null;
						latLng = DemoApplication.getInstance().mLatLng;// 手机经纬度
						aMap.clear();
						setUpMap();
						tv_times.setText( DemoApplication.getInstance().getNowTime());
						tv_name.setText("手机");
						if (mTh == null || !mTh.isAlive()) {
							mTh = new Thread(new UIThread());
							mTh.start();
						}
						Log.v(TAG, "++手动查询手机 phone loc++");
			}
		} 
	}; 
	/**
	 * Runs on the thread that created the fragment, so the network callbacks touch views only
	 * through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		@SuppressWarnings("deprecation")
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			try {
				// 1 carries a successful response, -1 a failure.
				if (msg.what == 1) {
					Gson gson = new Gson();
					JsonResponse jsonresponse = new JsonResponse();
					jsonresponse = (JsonResponse) msg.obj;
					if (jsonresponse != null) {
						// Each entry goes through a Gson JSON round trip into a Gps_info; since
						// each pass overwrites the same fields, the last entry decides the
						// position, time, vol and sms.
						ArrayList message = jsonresponse.getIparam();
						if (!message.isEmpty()) {
							for (int i = 0; i < message.size(); i++) {
								Gps_info mGps_info = new Gps_info();
								String str = gson.toJson(message.get(i));
								mGps_info = gson.fromJson(str, Gps_info.class);
								latLng = new LatLng(Double.parseDouble(mGps_info.getLat())
										,Double.parseDouble(mGps_info.getLon()));
								tv_times.setText(mGps_info.getAddTime());
								// Stored on the application so the next setUpMap picks the battery
								// and SMS icons from them.
								if (!TextUtils.isEmpty(mGps_info.getVol())) {
									DemoApplication.getInstance().vol = Integer
											.parseInt(mGps_info.getVol());
								}
								if (!TextUtils.isEmpty(mGps_info.getSms())) {
									DemoApplication.getInstance().sms = Integer
											.parseInt(mGps_info.getSms());
								}
							}
							// Switches to device mode, so the device icon is drawn and "loc"
							// broadcasts are ignored.
							temp = 1;
							Toast.makeText(getActivity(), "查询成功", Toast.LENGTH_SHORT).show();
							Log.v(TAG, "++手动查询设备 devices loc++");
							tv_name.setText(DemoApplication.getInstance()
									.getRemark());
						} else {
							// With no entries, the view falls back to the phone position only in
							// phone mode and only when one is stored; otherwise the earlier latLng
							// stays.
							if (DemoApplication.getInstance().mLatLng != null && temp == 0) {
								latLng = DemoApplication.getInstance().mLatLng;// 手机经纬度
								Log.v(TAG, "--from phone loc--");
							}
							Toast.makeText(getActivity(), "此设备无最新位置信息", Toast.LENGTH_SHORT).show();
						}
						// Redraws whether or not entries came back.
						aMap.clear();
						setUpMap();
					}			
				} else if (msg.what == -1) {
					Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void getLastLoc() {
		// The dialog stays up until one of the callbacks dismisses it.
		final ProgressDialog pd = new ProgressDialog(
				getActivity());
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在查询..");
		pd.show();
		String currentUsername = DemoApplication.getInstance().getUserName();
		Gps_info mGps_info = new Gps_info();
		// Builds a "query_last_location" request for the current user, carrying one Gps_info with
		// the device IMEI.
		Jsonparam jsonrequest = new Jsonparam("gpsinfo",
				"query_last_location", currentUsername, "123456", "1");

		mGps_info.setImei(DemoApplication.getInstance().getDecvice());
		Log.v("imei", DemoApplication.getInstance().getDecvice());
		jsonrequest.add(mGps_info);
		DebugLog.d(jsonrequest.toJson());
		try {
			DemoApplication.getInstance().json.send(jsonrequest, new AsyncJsonResponseHandler() {
				@SuppressWarnings("deprecation")
				@Override
				public void onSuccess(JsonResponse response) {
					// The response is handed to mhandler rather than used here.
					Message msg = mhandler.obtainMessage(1);
					msg.obj = response;
					mhandler.sendMessage(msg);
					pd.dismiss();

				}

				@Override
				public void onFailure(JsonResponse response) {
					Message msg = mhandler.obtainMessage(-1);
					msg.obj = response;
					mhandler.sendMessage(msg);
					pd.dismiss();
				}

				@Override
				public void onProcess(int percent) {

				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 0–20 gives battery1, 21–40 battery2, 41–60 battery3, 61–80 battery4, above 80 battery5; 45
	 * gives battery3, and a negative value leaves the image unchanged.
	 */
	private void setVolImg(ImageView iv,int vol) {
		if (vol >= 0 && vol <= 20)
			iv.setImageResource(R.drawable.ic_marker_battery1);
		if (vol > 20 && vol <= 40)
			iv.setImageResource(R.drawable.ic_marker_battery2);
		if (vol > 40 && vol <= 60)
			iv.setImageResource(R.drawable.ic_marker_battery3);
		if (vol > 60 && vol <= 80)
			iv.setImageResource(R.drawable.ic_marker_battery4);
		if (vol > 80)
			iv.setImageResource(R.drawable.ic_marker_battery5);
	}
	/**
	 * 0 or below gives sms0, then each band of 20 moves one step, with anything above 80 giving
	 * sms5; 20 gives sms1 and 21 gives sms2.
	 */
	private void setSmsImg(ImageView iv, int sms) {
		if (sms <= 0)
			iv.setImageResource(R.drawable.sms0);
		if (sms > 0 && sms <= 20)
			iv.setImageResource(R.drawable.sms1);
		if (sms > 20 && sms <= 40)
			iv.setImageResource(R.drawable.sms2);
		if (sms > 40 && sms <= 60)
			iv.setImageResource(R.drawable.sms3);
		if (sms > 60 && sms <= 80)
			iv.setImageResource(R.drawable.sms4);
		if (sms > 80)
			iv.setImageResource(R.drawable.sms5);
	}
	/**
	 * Invalidates the map view every 100 ms until its thread is interrupted; the first "phone_loc"
	 * broadcast starts it and onDestroy interrupts it.
	 */
	class UIThread implements Runnable {
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // sleep clears the interrupt flag, so it is set again here to let the loop
                    // end; one more invalidate still runs after the interrupt.
                    Thread.currentThread().interrupt();
                }
                // postInvalidate may be called from this background thread.
                mapView.postInvalidate();
            }
        }
    }
}
