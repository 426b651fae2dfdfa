/*
 * Replays one day of a device's GPS points on an AMap map. Picking a date in the calendar popup
 * starts a query for the window 00:00 to 01:00. getDataFromSer sends the query and mhandler
 * receives the reply: an empty reply moves on to the next hour, and a non-empty one fills
 * mGps_info_list and starts a Timer whose TrackTimerTask posts a tick every 500 ms. Each tick on
 * handler draws point i and starts a reverse-geocode lookup whose answer lands in loc_name. Near
 * the end of the list, the last point becomes the end marker and the following hour is requested.
 * start_hour, end_hour, i, timer and task are shared by all these paths.
 */
package com.torvomex.babywhere.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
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

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BbayTrackActivity extends BaseActivity implements View.OnClickListener,
		GeocodeSearch.OnGeocodeSearchListener, ExtendedCalendarView2.CalendarOnItemClickListener,AMap.OnMarkerClickListener
{
	protected static final String TAG = "BbayTrackActivity";
	private MapView mapView;
	private AMap aMap;
	private Marker mStartMarker;
	private Marker mManMarker;
	private Marker mEndMarker;
	private LatLng[] mtrack = new LatLng[11];
	private TextView tv_title,tv_date,tv_loc;
	private Handler handler;
	private ProgressDialog pd;
	private Timer timer = new Timer();
	private TimerTask task; 
	/**
	 * Bounds of the current one-hour query window; end_hour is kept at start_hour+1, and 24 is the
	 * value that stops playback.
	 */
	private int start_hour;
	private int end_hour;
	private String query_date;
	/**
	 * Index into mGps_info_list of the next point a tick draws; reset to 0 whenever a new list is
	 * loaded.
	 */
	private int i = 0;
	private ImageView img_arrow;
	private LinearLayout liner_calender;
	private GeocodeSearch geocoderSearch;
	/**
	 * Latest address from a completed reverse-geocode lookup, set asynchronously, so a tick can
	 * show the address of an earlier point. Starts as a single space.
	 */
	private String loc_name=" ";
	
	
	/**
	 * Points of the current hour in playback order; emptied by setToInitState.
	 */
	private ArrayList<Gps_info> mGps_info_list = new ArrayList<Gps_info>();
	private ExtendedCalendarView2 mExtendedCalendarView2;
	private LatLng last_LatLng;

	/**
	 * Builds the calendar popup on its first message and shows it below liner_calender; until then
	 * mExtendedCalendarView2 is null.
	 */
	private Handler initHandler = new Handler(){
	    public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                mExtendedCalendarView2 = new ExtendedCalendarView2(BbayTrackActivity.this,itemsOnClick);
                View view = liner_calender;
                int[] poc = new int[2];
                view.getLocationOnScreen(poc);
                
                
                mExtendedCalendarView2.showAsDropDown( view);
                Log.d(TAG, "init popupWindow and showing!");
                initHandler.removeMessages(1);
                break;
            }
        };
	};
	/**
	 * Click handler passed to the calendar popup; closes it and turns the title arrow back down.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){
		public void onClick(View v){
			mExtendedCalendarView2.dismiss();
			img_arrow.setImageResource(R.drawable.titlebar_arrow_down);
		}
	};
	private Handler mhandler = new Handler(){

		// Runs with server replies: what 1 carries the JsonResponse, and what 2 means the request
		// failed or could not be sent.
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1)
			{
				Gson gson = new Gson();
				JsonResponse jsonresponse = new JsonResponse();
				jsonresponse = (JsonResponse) msg.obj;
				if(jsonresponse != null)
				{
					ArrayList message = jsonresponse.getIparam();
					// For an empty reply for 5 to 6, the window moves to 6 to 7 and is asked for
					// again. Starting from 22, the hours become 23 and a request for 23 to 24 is
					// sent, then the loading state is reset while that request is still open.
					if(message.isEmpty())
					{
						// no points in this hour, query the next one
						if(start_hour<23)
						{
							start_hour = start_hour+1;
							end_hour = end_hour+1;
							getDataFromSer(start_hour,end_hour);
						}
						if(start_hour>=23)
						{
							setToInitState();	
						}
					}
						else
					{
						// Empties the previous list and stops the old timer and task before the
						// new points are added.
						setToInitState();
						if(!message.isEmpty())
						{
							
						// Walks the reply from its last item to its first, so playback runs in the
						// reverse of the received order. Each item is turned into JSON and parsed
						// back to get a Gps_info.
						for(int j = message.size()-1;j>=0;j--)
							{
									Gps_info mGps_info = new Gps_info();
									String str = gson.toJson(message.get(j));
									mGps_info = gson.fromJson(str, Gps_info.class);
									mGps_info_list.add(mGps_info);
							}
						}
								// A cancelled Timer or TimerTask cannot be scheduled again, so
								// setToInitState above cancels the old pair and a fresh pair is
								// created here. The first tick comes after 500 ms, then one every
								// 500 ms. After back or onDestroy (start_hour 24) none is made.
								if(start_hour<24)
								{
								timer = new Timer();
								task = new TrackTimerTask();
								timer.schedule(task, 500, 500);
								}
					}
					
				}
				
			}
			else if(msg.what == 2)
			{
				// Failure reply: only a short toast is shown, and the hour window is left as it
				// was.
				Toast.makeText(BbayTrackActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_track);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		tv_title = (TextView)findViewById(R.id.setting_title);
		img_arrow = (ImageView)findViewById(R.id.img_arrow);
		liner_calender = (LinearLayout)findViewById(R.id.liner_calender);
		liner_calender.setOnClickListener(this);
		tv_date = (TextView)findViewById(R.id.tv_safe_name);
		tv_loc = (TextView)findViewById(R.id.tv_safe_loc);
		mapView = (MapView) findViewById(R.id.add_safe_map);
		// MapView must be given each lifecycle call; onResume, onPause, onDestroy and
		// onSaveInstanceState below forward theirs too.
		mapView.onCreate(savedInstanceState);
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("Loading..");
		Init(savedInstanceState);
	}

	private void Init(Bundle savedInstanceState)
	{
		if (aMap == null)
		{
			aMap = mapView.getMap();
			setUpMap();
		}

		
		
		// The popup is built 200 ms later on initHandler instead of here, so it is shown after the
		// activity's views are in place.
		initHandler.sendEmptyMessageDelayed(1, 200);
	}

	private void setUpMap()
	{
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);
		aMap.setOnMarkerClickListener(this);
		
		
		MarkerOptions markOptions = new MarkerOptions();
		markOptions.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.start));
		mStartMarker = aMap.addMarker(markOptions);
		mEndMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
				.fromResource(R.drawable.end)));
		// Created here so task is never null when setToInitState, back or onDestroy cancel it.
		task = new TrackTimerTask();
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));// 定义地图当前的缩放级别。
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
				22.561178, 113.898619)));
		

		// Created on the main thread. Ticks fired on the Timer's thread are handled here, where
		// the map and views can be changed.
		handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				
				final Gps_info mGps_info = new Gps_info();
				// Ticks do nothing once start_hour passes 23. back and onDestroy set both hours to
				// 24 so pending ticks and responses stop playback.
				if(start_hour<=23)
				{
				try
				{
					if(i<mGps_info_list.size())
					{
					final LatLng mLatLng = newLatLng(mGps_info_list.get(i).getLat(), 
							mGps_info_list.get(i).getLon());
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
					
					// The lookup is started on a separate thread and its answer arrives later in
					// onRegeocodeSearched. So the marker below uses loc_name from an earlier
					// lookup.
					final Thread addressThread = new Thread(new Runnable() {
                        
                        @Override
                        public void run() {
                            getAddress(new LatLonPoint(mLatLng.latitude, mLatLng.longitude));
                            
                        }
                    });
					addressThread.start();

					

					
					// A new man marker is added on each tick and the earlier ones stay on the map,
					// so the points drawn so far form a trail.
					mManMarker = aMap.addMarker(new MarkerOptions()
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.man))
							.position(mLatLng).title(mGps_info_list.get(i).getAddTime())
							.snippet(loc_name));
					
					mManMarker.showInfoWindow();
					tv_date.setText(mGps_info_list.get(i).getAddTime());
					tv_loc.setText(loc_name);
					// The info window opened just above is hidden again at once, so during
					// playback the time and address appear only in the two text views.
					if (mManMarker != null && mManMarker.isInfoWindowShown()) {  
						mManMarker.hideInfoWindow();  
		             }
					i++;
					// Near the end of the list, the last point becomes the end marker. Then the
					// ticks stop and the next one-hour window is fetched; its points start them again.
					if(i>=mGps_info_list.size()-2)
					{
						final LatLng mLatLng_end = newLatLng(mGps_info_list.get(mGps_info_list.size()-1).getLat(), 
								mGps_info_list.get(mGps_info_list.size()-1).getLon());
						last_LatLng = mLatLng_end;
						mManMarker.hideInfoWindow();
						mEndMarker.setPosition(mLatLng_end);
						mEndMarker.setTitle(mGps_info_list.get(mGps_info_list.size()-1).getAddTime());
						// This lookup is asynchronous as well, so the end marker's snippet and
						// tv_loc still get the previous loc_name.
						getAddress(new LatLonPoint(mLatLng_end.latitude, mLatLng_end.longitude));
						mEndMarker.setSnippet(loc_name);
						mEndMarker.showInfoWindow();
						tv_date.setText(mGps_info_list.get(mGps_info_list.size()-1).getAddTime());
						tv_loc.setText(loc_name);
						start_hour = start_hour+1;
						end_hour = end_hour+1;
						i = 0;
						// Stops this hour's timer and empties the list before the next hour's
						// points arrive.
						setToInitState();
						if(start_hour<24)
						getDataFromSer(start_hour, end_hour);
					}
					}
				}catch(Exception e)
				{
					e.printStackTrace();
					// A point that throws is skipped by advancing i, so one bad record does not
					// stall the ticks.
					i++;
				}
				super.handleMessage(msg);}
			}
		};

		

	}


	/**
	 * Stops the timer and task and removes the three markers before closing the screen.
	 */
	public void back(View view)
	{
		timer.cancel();
		if(mStartMarker != null)
		{
			mStartMarker.destroy();
		}
		if(mManMarker != null)
		{
			mManMarker.destroy();
		}
		if(mEndMarker != null)
		{
			mEndMarker.destroy();
		}
			start_hour = 24;
			end_hour = 24 ;
			i = 0;
			task.cancel();
			finish();
	}
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
			case R.id.liner_calender:
				// A tap made before initHandler has built the popup is ignored.
				if(mExtendedCalendarView2 == null)
					break;
				mExtendedCalendarView2.showAsDropDown(liner_calender);
				if(mExtendedCalendarView2.isShowing())
				{
					img_arrow.setImageResource(R.drawable.titlebar_arrow_up);
				}
				else
				{
					img_arrow.setImageResource(R.drawable.titlebar_arrow_down);
				}
				break;
			default :
					break;
		}
	};
	

	@Override
	public void onResume()
	{
		super.onResume();
		// Replaces the timer, since one cancelled in an earlier call cannot schedule tasks again.
		// The old one is cancelled first, and playback in progress goes on on the new one.
		timer.cancel();
		timer = new Timer();
		// Ticks restart only when a list is already loaded; otherwise the next non-empty reply
		// schedules them.
		if(!mGps_info_list.isEmpty())
		{
			task = new TrackTimerTask();
			timer.schedule(task, 500, 500);
		}
		mapView.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mapView.onDestroy();
		timer.cancel();
		if(mStartMarker != null)
		{
			mStartMarker.destroy();
		}
		if(mManMarker != null)
		{
			mManMarker.destroy();
		}
		if(mEndMarker != null)
		{
			mEndMarker.destroy();
		}
			start_hour = 24;
			end_hour = 24 ;
			i = 0;
			task.cancel();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	

	/**
	 * Runs on the Timer's thread and only posts message 1 to handler, which does all drawing.
	 */
	class TrackTimerTask extends TimerTask
	{
		public void run()
		{
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
		
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only code 0 with a full formatted address replaces loc_name; any other result keeps the
		// previous text.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				loc_name = result.getRegeocodeAddress().getFormatAddress();
			}
		}
		
	}
	public void getAddress(LatLonPoint latLonPoint) {
		// Searches within radius 100 of the point using AMap coordinates. The call returns at
		// once, and the answer comes through onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}
	
	@Override
	public void selectItem(String date,String querydate) 
	{
		timer.cancel();
		timer = new Timer();
		i = 0;
		// This removes every marker, so the start and end markers are added again.
		aMap.clear();
		mStartMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
				.fromResource(R.drawable.start)));
		mEndMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
				.fromResource(R.drawable.end)));
		tv_date.setText("暂无数据");
		tv_loc.setText("当日没有定位信息");
		Toast.makeText(this, date, Toast.LENGTH_SHORT).show();
		tv_title.setText(date);
		Log.d("ssss", date);
		mExtendedCalendarView2.dismiss();
		img_arrow.setImageResource(R.drawable.titlebar_arrow_down);
		start_hour = 0;
		end_hour = 1 ;
		query_date = querydate;
		getDataFromSer(start_hour,end_hour);
		
	}
	/**
	 * Shows the loading dialog, builds a query for the device's points between the two hours of
	 * query_date, and sends it. The reply reaches mhandler as message 1 on success, or as message
	 * 2 on failure or when send throws.
	 */
	private void getDataFromSer(int start_hour,int end_hour) 
	{

		String username = DemoApplication.getInstance().getUserName();
		if (!pd.isShowing()) {
			pd.show();
		}

		Gps_info mGps_info = new Gps_info();
		final Jsonparam jsonrequest = new Jsonparam("gpsinfo", "query", username,
				"123456","1");

		// Hours below 10 get a leading zero. start_hour 9 and end_hour 10 give query_date+"
		// 09:00:00" to query_date+" 10:00:00", and end_hour 24 gives " 24:00:00".
		if(start_hour>=10)
		{
			mGps_info.setStar_datetime(query_date+" "+start_hour+":00:00");
		}
		else
		{
			mGps_info.setStar_datetime(query_date+" 0"+start_hour+":00:00");
		}
		if(end_hour>=10)
		{
			mGps_info.setEnd_datetime(query_date+" "+end_hour+":00:00");
		}
		else
		{
			mGps_info.setEnd_datetime(query_date+" 0"+end_hour+":00:00");
		}
		mGps_info.setImei(DemoApplication.getInstance().getDecvice());
		jsonrequest.add(mGps_info);
		Log.v("start_hour",query_date+" "+start_hour+":00:00");
		Log.v("end_hour",query_date+" "+end_hour+":00:00");
		
		try {
			DemoApplication.getInstance().json.send(jsonrequest,
					new AsyncJsonResponseHandler() {

						public void onSuccess(JsonResponse response) {
							
								Message msg = mhandler.obtainMessage(1);
								msg.obj = response;
								mhandler.sendMessage(msg);
								// Resets the playback index as soon as a successful reply arrives.
								i = 0;
								
						}

						public void onFailure(JsonResponse response) {
							
								Message msg = mhandler.obtainMessage(2);
								msg.obj = response;
								mhandler.sendMessage(msg);
								pd.dismiss();
								
						}

						@Override
						public void onProcess(int curTotal) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			mhandler.sendEmptyMessage(2);
			pd.dismiss();
		}

	
}
	@Override
	public boolean onMarkerClick(Marker marker) {
		tv_date.setText(marker.getTitle());
		tv_loc.setText(marker.getSnippet());
		return false;
	}
	private LatLng newLatLng(String lat,String lon){
		// Throws NumberFormatException on an unparsable string, and NullPointerException on null.
		// In the tick handler both are caught and the point is skipped.
		return new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
	}
	/**
	 * Ends loading and playback: hides the dialog, empties the list, resets i and cancels both
	 * timer and task. Neither can schedule again afterwards.
	 */
	private void setToInitState() {
	pd.dismiss();
	mGps_info_list.clear();
	i = 0;
	timer.cancel();
	task.cancel();}
}
