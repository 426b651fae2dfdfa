/*
 * Lets the user choose a circular safe zone on an AMap map, or view a stored one, and returns its
 * name, address, centre, radius and alarm choice to the calling activity. onCreate wires the views
 * and the geocoder, then Init gets the map once: setUpMap adds the marker and requests a location
 * fix, and getlistturndata switches to a read-only view when the intent has extras. Location
 * fixes, map taps and geocoding results all go through updateLocation, which moves the marker,
 * camera and circle together. The index field gates editing: at 0, taps and fixes move the zone; a
 * nonzero value read from the extras blocks them until the add button turns 1 back into 0.
 */
package com.torvomex.babywhere.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.easemob.chatuidemo.utils.SafeZoneDialog;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;

public class AddSafeZoneActivity extends BaseActivity implements View.OnClickListener, 
		AMapLocationListener,AMap.OnMapClickListener,LocationSource,SeekBar.OnSeekBarChangeListener,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * Taken from mapView once in Init and also stored on the application instance.
	 */
	private AMap aMap;
	private MapView mapView;
	/**
	 * Created in setUpMap and set to null by deactivate; activate creates a new one only while it
	 * is null.
	 */
	private LocationManagerProxy mAMapLocationManager;
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * The single zone marker; updateLocation does nothing while this is null.
	 */
	private Marker mGPSMarker;
	/**
	 * Current zone centre, read when the zone is returned and whenever the seek bar redraws the
	 * circle.
	 */
	private LatLng latLng;
	private SeekBar mRadiusBar;
	private View infoWindow;
	private TextView snippetUi;
	/**
	 * The one circle on the map; every redraw removes it before SetCircle replaces it.
	 */
	private Circle mCircle;
	/**
	 * Broadcast for GEOFENCE_BROADCAST_ACTION, given to each geofence alert and removed again in
	 * onDestroy.
	 */
	private PendingIntent mPendingIntent;
	private GeocodeSearch geocoderSearch;	
	public static final String GEOFENCE_BROADCAST_ACTION = "AddSafeZoneActivity";
	private ImageView btn_search;
	private Button btn_add;
	private TextView tv_location;
	private String addressName;
	/**
	 * 0 means editable; otherwise it is parsed from the "index" extra in getlistturndata.
	 */
	private int index = 0;
	private LinearLayout liner_safe_name;
	/**
	 * City from the latest location fix or reverse geocode, used as the city for search and
	 * geocode queries.
	 */
	private String str_pro;
	private TextView tv_safename;
	private TextView tv_title;
	private String str_search_loc;
	private String str_safezone_loc ;
	private String str_safezone_name;
	private String str_safezone_latitude;
	private String str_safezone_longitude ;
	private String str_safezone_radius;
	private String src_display_name;
	private LinearLayout liner_radius;
	private Button btn_safe_in, btn_safe_out;
	/**
	 * Set when the activity starts with extras, and returned under "isupdate".
	 */
	private Boolean isUpdate = false;
	/**
	 * in_sel and out_sel track the two toggle buttons and are combined into a code by isAlram.
	 */
	private Boolean in_sel = false;
	private Boolean out_sel = false;
	/**
	 * Alarm code from 0 to 3; see isAlram.
	 */
	private int alarm = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_safe_area);
		liner_safe_name = (LinearLayout)findViewById(R.id.liner_safe_name);
		liner_safe_name.setOnClickListener(this);
		tv_location = (TextView)findViewById(R.id.tv_safe_loc);
		tv_safename = (TextView)findViewById(R.id.tv_safe_name);
		tv_title = (TextView)findViewById(R.id.setting_title);
		btn_safe_in = (Button)findViewById(R.id.btn_Safe_in);
		btn_safe_out = (Button)findViewById(R.id.btn_Safe_out);
		btn_safe_in.setOnClickListener(this);
		btn_safe_out.setOnClickListener(this);
		btn_add =  (Button)findViewById(R.id.btn_add_safezone);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		liner_radius = (LinearLayout)findViewById(R.id.liner_radius);
		mRadiusBar = (SeekBar) findViewById(R.id.radiusSeekBar);
		// 半径 = 进度 + 300米
		mRadiusBar.setMax(700);
		// With radius = progress + 300, max 700 allows 300 to 1000 m, and progress 200 starts the
		// zone at 500 m.
		mRadiusBar.setProgress(200);
		mRadiusBar.setOnSeekBarChangeListener(this);
		// Inflated once and returned by getInfoWindow for every marker, so snippetUi edits show in
		// the open window.
		infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		snippetUi = (TextView) infoWindow.findViewById(R.id.snippet);
		mapView = (MapView) findViewById(R.id.add_safe_map);		
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		geocoderSearch = new GeocodeSearch(this);		
		geocoderSearch.setOnGeocodeSearchListener(this);
		// Runs last, because setUpMap needs the map view to have been created.
		Init(savedInstanceState);		
	}

	/**
	 * The null check means the map setup and the receiver registration happen only once per
	 * instance; getlistturndata runs after setUpMap so that updateLocation finds the marker.
	 */
	private void Init(Bundle savedInstanceState) {
		if (aMap == null) {
			aMap = mapView.getMap();
			DemoApplication.getInstance().aMap = aMap;
			setUpMap();
			getlistturndata();
		}


	}	
	
	/**
	 * Extras are all strings; a missing or non-numeric index, in_or_out, radius, latitude or
	 * longitude makes the parse calls throw.
	 */
	private void getlistturndata() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null ){
			isUpdate = true;
			btn_add.setText("编辑安全区域");
			tv_title.setText("安全区域");
			btn_search.setVisibility(View.GONE);
			btn_safe_in.setClickable(false);
			btn_safe_in.setEnabled(false);
			btn_safe_out.setClickable(false);
			btn_safe_out.setEnabled(false);
			liner_radius.setVisibility(View.GONE);
			liner_safe_name.setClickable(false);
			index = Integer.parseInt(bundle.getString("index"));
			str_safezone_loc = bundle.getString("loc");
			str_safezone_name = bundle.getString("name");
			src_display_name = bundle.getString("src_display_name");
			str_safezone_radius = bundle.getString("radius");
			str_safezone_latitude = bundle.getString("latitude");
			str_safezone_longitude = bundle.getString("longitude");
			alarm = Integer.parseInt(bundle.getString("in_or_out"));
			// Restores the in/out buttons and flags from the stored alarm code.
			setButtonStatus(alarm);
			double safe_radious = Double.parseDouble(str_safezone_radius);
			tv_location.setText(str_safezone_loc);
			tv_safename.setText(str_safezone_name);
			updateLocation(Double.parseDouble(str_safezone_latitude),Double.parseDouble(str_safezone_longitude),safe_radious);
			// The radius is a double here, so the text reads like "800.0米".
			snippetUi.setText(safe_radious + "米");
			// For example, radius "800.0" gives progress 500; that change fires onProgressChanged,
			// which redraws the circle at 800 m.
			mRadiusBar.setProgress((int) safe_radious - 300);				
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setOnMapClickListener(this);
		aMap.setInfoWindowAdapter(this);
		// Paired with unregisterReceiver in onDestroy.
		IntentFilter fliter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		fliter.addAction(GEOFENCE_BROADCAST_ACTION);
		registerReceiver(mGeoFenceReceiver, fliter);
		mAMapLocationManager = LocationManagerProxy.getInstance(this); 
		Intent intent = new Intent(GEOFENCE_BROADCAST_ACTION);
		mPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);	
		MarkerOptions markOptions = new MarkerOptions();
		markOptions
				.icon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.safe_zone_my_pos)));
		// A non-null title makes render show the radius text in the info window.
		markOptions.title("1000米");
		mGPSMarker = aMap.addMarker(markOptions);
		// index is still 0 here because getlistturndata runs afterwards, so the map first centres
		// on the application's stored mLatLng, which must already be set, and asks for a fix that
		// arrives in onLocationChanged(AMapLocation).
		if (index == 0) {
			latLng = DemoApplication.getInstance().mLatLng;
			updateLocation(latLng.latitude, latLng.longitude, 500);
			mAMapLocationManager.requestLocationData(
					LocationProviderProxy.AMapNetwork, -1, 15, this);					
		}		
		// updateLocation only moves the camera centre, so the zoom level is set separately.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15.0f));
		if(latLng != null &&latLng.equals("")){
			SetCircle(latLng, 500.0);
		}

	}
	
	public  void back(View view){		
		finish();
	}
		
	/**
	 * Falls back to 深圳 when no city is known yet; the chosen place comes back in onActivityResult
	 * with request code 2.
	 */
	public void btn_search_safe_area(View view){
		Intent intent =  new Intent(this,SafeZoneMapSerachActivity.class);
		Bundle bundle = new Bundle();
		if(str_pro != null && !"".equals(str_pro))
		{
			bundle.putString("city",str_pro);
		}
		else{
		bundle.putString("city","深圳");
		}
		intent.putExtras(bundle);
		startActivityForResult(intent, 2);
	}

	/**
	 * At index 0 this packages the zone and finishes with result code 1. At index 1 it only
	 * unlocks the controls and sets index to 0, so the next press saves.
	 */
	public void btn_add_safezone(View view){
		if(index == 0){
			btn_search.setVisibility(View.VISIBLE);
			liner_radius.setVisibility(View.VISIBLE);
			liner_safe_name.setClickable(true);
			btn_safe_in.setClickable(true);
			btn_safe_in.setEnabled(true);
			btn_safe_out.setClickable(true);
			btn_safe_out.setEnabled(true);
			str_safezone_name = tv_safename.getText().toString().trim();
			str_safezone_loc = tv_location.getText().toString().trim();
			// The addition is done as a double before the string join, so progress 200 gives
			// "500.0".
			str_safezone_radius = mRadiusBar.getProgress() + 300.0 + "";
			str_safezone_latitude = latLng.latitude + "";
			str_safezone_longitude = latLng.longitude + "";
            alarm = isAlram(in_sel,out_sel);
			Bundle bundle = new Bundle();
			bundle.putString("name", str_safezone_name);
			bundle.putString("src_display_name", src_display_name);
			bundle.putString("loc", str_safezone_loc);
			bundle.putString("radius", str_safezone_radius);
			bundle.putString("latitude", str_safezone_latitude);
			bundle.putString("longitude", str_safezone_longitude);
			// The code is returned under "alarm", while getlistturndata reads it from "in_or_out".
			bundle.putString("alarm",alarm + "");
			bundle.putBoolean("isupdate",isUpdate);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(1, intent);
			finish();
		}
		else if(index == 1){
			btn_add.setText("保存安全区域");
			tv_title.setText("编辑安全区域");
			btn_search.setVisibility(View.VISIBLE);
			liner_radius.setVisibility(View.VISIBLE);
			liner_safe_name.setClickable(true);
			btn_safe_in.setClickable(true);
			btn_safe_in.setEnabled(true);
			btn_safe_out.setClickable(true);
			btn_safe_out.setEnabled(true);
			index = 0;
		}
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The picked name comes back in onActivityResult with request code 1.
		case R.id.liner_safe_name:
			Intent intent = new Intent(this,SafeZoneDialog.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_Safe_in:
			// Each press flips both the flag and the button's look, so the two always match.
			if(in_sel){
				setNor(btn_safe_in);
				in_sel = false;
			}else{
				setSel(btn_safe_in);
				in_sel = true;
			}
			break;
		case R.id.btn_Safe_out:
			if(out_sel){
				setNor(btn_safe_out);
				out_sel = false;
			}else{
				setSel(btn_safe_out);
				out_sel = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();		
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Removes the last alert registered on mPendingIntent, then unregisters the receiver from
		// setUpMap; deactivate runs last and clears the manager.
		mAMapLocationManager.removeGeoFenceAlert(mPendingIntent);
		mAMapLocationManager.destroy();
		unregisterReceiver(mGeoFenceReceiver);
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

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
	 * Centres the marker and camera on the point and draws a fresh circle of the given radius. It
	 * does nothing before setUpMap has created the marker.
	 */
	private void updateLocation(double latitude,double longtitude,double radius){
		if (mGPSMarker!=null) {
			latLng = new LatLng(latitude, longtitude);
			mGPSMarker.setPosition(latLng);			
			mGPSMarker.showInfoWindow();
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		if (mCircle!=null) {
			mCircle.remove();
		}
		SetCircle(latLng, radius);
		}		
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Ignored unless the fix has no error and the zone is editable; a fix re-centres the zone
		// with a 500 m circle whatever the seek bar shows, and registers a geofence alert on
		// mPendingIntent.
		if (location.getAMapException().getErrorCode() == 0&&index == 0) {			
			updateLocation(location.getLatitude(), location.getLongitude(), 500.0);
			tv_location.setText(location.getAddress());
			str_pro = location.getCity();
			mAMapLocationManager.addGeoFenceAlert(location
					.getLatitude(), location.getLongitude(),
					1000, 30*60*1000,
					mPendingIntent);			
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationData(
					LocationProviderProxy.AMapNetwork, 60 * 1000, 10, this);
		}
		
	}
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}
	
	@Override
	public void onMapClick(LatLng latLngs) {
		// Only in edit mode; the previous alert is removed before a new one is added at the tapped
		// point. The circle uses the seek bar radius, e.g. progress 200 gives 500 m, and the
		// address arrives later in onRegeocodeSearched.
		if(index == 0){
			mAMapLocationManager.removeGeoFenceAlert(mPendingIntent);
			if (mCircle!=null) {
				mCircle.remove();
			}
				latLng = latLngs;
				mAMapLocationManager.addGeoFenceAlert(latLngs.latitude, latLngs.longitude, 1000, 30*60*1000,mPendingIntent);	
		        updateLocation(latLngs.latitude, latLngs.longitude, (double)(mRadiusBar.getProgress()+300));
		    LatLonPoint latlon = new LatLonPoint(latLngs.latitude, latLngs.longitude);
		    getAddress(latlon);
		}
	}
	
    /**
     * Adds a semi-transparent light blue circle and keeps it in mCircle; callers remove the old
     * circle first so that only one is shown.
     */
    private void SetCircle(LatLng centrept,double radius){
    	CircleOptions circleOptions = new CircleOptions();
    	circleOptions.center(centrept).radius(radius).fillColor(Color.argb(150, 195, 222, 241)).
    	strokeColor(Color.BLUE);
		mCircle = aMap.addCircle(circleOptions);		
    }
    
	 /**
	  * Uses the title from before it is overwritten to choose between the radius text, e.g.
	  * progress 200 gives "500米", and an empty snippet.
	  */
	 public void render(Marker marker){
		 String str = marker.getTitle(); 
		 marker.setTitle((mRadiusBar.getProgress()+300) + "米");		 
	        if (str != null) {
	        	snippetUi.setTextSize(16);
	            snippetUi.setText((mRadiusBar.getProgress()+300) + "米");
	        } else {
	            snippetUi.setText("");
	        }
	    }    
	
	/**
	 * Also fires for programmatic setProgress calls; it redraws the circle around latLng at
	 * progress + 300 m.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		snippetUi.setText((progress+300) + "米");
		if (mCircle!=null) {
			mCircle.remove();
		}
		SetCircle(latLng, (double)(progress+300));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		
	}

	@Override
	public View getInfoContents(Marker marker) {
		// getInfoWindow always supplies the whole window, so this is not used for content.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		render(marker);
		return infoWindow;
	}

	
	/**
	 * A null result, such as after pressing back in the child activity, is ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null){
		if(requestCode == 1)
		{
			String str = data.getExtras().getString("name");
			tv_safename.setText(str);
		}
		if(requestCode == 2)
		{			
			str_search_loc = data.getExtras().getString("search_loc");						
			// The search text is geocoded within str_pro's city, and the result moves the zone in
			// onGeocodeSearched.
			getLatlon(str_search_loc);			
		}		
	  }										    	
	}	
	
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only the first match is used; it moves the zone at the current seek bar radius and shows
		// the formatted address. Codes 27 and 32 get their own messages, and any other nonzero
		// code gets the generic one.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
					GeocodeAddress address = result.getGeocodeAddressList().get(0);
					addressName = address.getFormatAddress();
					updateLocation(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude(),
							(double)(mRadiusBar.getProgress()+300));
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


	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	
		if (rCode == 0) {
			// This does not move the map; it only fills the address and updates str_pro, so later
			// searches use the tapped point's city.
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {			
					addressName = result.getRegeocodeAddress().getFormatAddress();					
					str_pro = result.getRegeocodeAddress().getCity();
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
	 * onReceive is empty; the receiver is registered in setUpMap and unregistered in onDestroy.
	 */
	private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
    // 点坐标转换为地理名称
	public void getAddress(final LatLonPoint latLonPoint) {
		// Looks up an address within 100 m of the point; the result arrives in
		// onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100f,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query); // 设置异步逆地理编码请求
	}
    // 地理名称转换为点坐标
    public void getLatlon(final String name) {
		// str_pro is null until a fix or reverse geocode has set it; the result arrives in
		// onGeocodeSearched.
		GeocodeQuery query = new GeocodeQuery(name,str_pro);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}

    /**
     * Only changes the look; the selection flags are kept by the callers.
     */
    private void setSel(Button btn){
    	btn.setBackgroundResource(R.drawable.chat_send_btn_normal);
		btn.setTextColor(getResources().getColor(R.color.white));
    }
    
    private void setNor(Button btn){
    	btn.setBackgroundResource(R.color.btn_gray_normal);
		btn.setTextColor(getResources().getColor(R.color.black));
    }
    /**
     * In only gives 1, out only gives 2, both give 3, and neither gives 0; for example in_sel true
     * and out_sel false give 1.
     */
    private int isAlram(Boolean in,Boolean out){
    	if(in && !out)
    	return 1;
    	if(!in && out)
    		return 2;
    	if(in && out)
    		return 3;
    	else 
    		return 0;
    }
     
    /**
     * Reverses isAlram: 1, 2 and 3 set the matching buttons and flags, and any other code leaves
     * the buttons as they are and the flags false.
     */
    private  void setButtonStatus(int i){
    	switch(i){
    	case 1:
    		setSel(btn_safe_in);
        	setNor(btn_safe_out);
    		in_sel = true;
    		out_sel = false;
    		break;
    	case 2:
    		setSel(btn_safe_out);
        	setNor(btn_safe_in);
    		in_sel = false;
    		out_sel = true;
    		break;
    	case 3:
    		setSel(btn_safe_out);
        	setSel(btn_safe_in);
    		in_sel = true;
    		out_sel = true;
    		break;
    	default:
    		break;
    	}
    }
}
