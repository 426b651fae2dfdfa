/*
 * Lists a device's safe zones and keeps that list in step with a server through query, add, edit
 * and delete requests. On creation it sends a query for the current device. Each request shows a
 * progress dialog, and the async reply is posted to a Handler that checks the reply's "what" code
 * and changes list_safezone and its adapter on the activity's thread. Adding and editing go
 * through AddSafeZoneActivity, and deleting goes through a confirmation dialog activity; their
 * results come back in onActivityResult, which builds the request. The fields mSafeZoneMode, item
 * and del_index carry the pending zone or row index from the moment a request is sent to the
 * Handler branch that applies it.
 */
package com.torvomex.babywhere.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.applib.model.SafeZoneMode;
import com.easemob.chatuidemo.adapter.SafeZoneListAdapter;
import com.easemob.chatuidemo.utils.SafeAreaDeleteAlertDialog;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;
import com.google.gson.Gson;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;
import com.syrerix.debuglog.DebugLog;

import java.util.ArrayList;

public class SafeAreaActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Set in onCreate so other code can reach the screen through getInstance; it holds the most
	 * recently created instance.
	 */
	private static SafeAreaActivity instance;

	/**
	 * Zone built from the last add or edit result; the Handler inserts or stores it only when the
	 * reply arrives, so it must not be replaced while a request is pending.
	 */
	private SafeZoneMode mSafeZoneMode;
	/**
	 * Backing list shared with the adapter; its indexes match the ListView positions stored in
	 * item and del_index.
	 */
	private ArrayList<SafeZoneMode> list_safezone;
	private ListView list_area;
	private SafeZoneListAdapter mSafeZoneListAdapter;

	private Thread GeoFenceThread;
	/**
	 * Row last opened for editing; the edit-reply branch replaces the zone at this index.
	 */
	private int item = 0;
	private final String action = "location_geofence";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_safe_area);
		instance = this;
		// Must exist before InitView, because a query reply appends to this list.
		list_safezone = new ArrayList<SafeZoneMode>();
		InitView();
	}

	public static SafeAreaActivity getInstance() {
		return instance;
	}

	/**
	 * Appends one zone built from the launching intent's extras, and does nothing when there are
	 * no extras.
	 */
	private void getdata() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String str_loc = bundle.getString("loc");
			String str_name = bundle.getString("name");
			String str_radius = bundle.getString("radius");
			String str_safezone_latitude = bundle
					.getString("latitude");
			String str_safezone_longitude = bundle
					.getString("longitude");

			SafeZoneMode mSafeZoneMode = new SafeZoneMode(str_name,
					str_loc, str_radius, str_safezone_latitude,
					str_safezone_longitude);
			list_safezone.add(mSafeZoneMode);
		}
	}

	private void InitView() {
		list_area = (ListView) findViewById(R.id.safe_area_list);
		// Only the long-click listener is set here; the item-click listener is attached once a
		// reply has filled the adapter.
		list_area.setOnItemLongClickListener(this);

		SafeZoneMode mSafeZoneMode = new SafeZoneMode();
		// The query carries only the device identifier and state "0"; the Handler fills the list
		// from the reply.
		mSafeZoneMode.setImei(DemoApplication.getInstance().getDecvice());
		mSafeZoneMode.setStates("0");
		OperationToServic(mSafeZoneMode, "query");
	}

	@Override
	public void back(View view) {
		// Asks the application to run a "query_all" safe-area operation before this screen closes.
		DemoApplication.getInstance().OperateSafeAreaData("query_all", null);
		finish();
	}

	public void btn_add_safe_area(View view) {
		Intent intent = new Intent(this, AddSafeZoneActivity.class);
		// Request code 1; the result is handled in onActivityResult.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Null data means the child screen closed without a result, so no request is sent.
		if (data != null) {
			Bundle bundle = data.getExtras();

			// Result code 3 takes the delete path and reads the row index from the extras; any
			// other code is read as an add or edit result.
			if (resultCode == 3) {
				SafeZoneMode delSafeZoneMode = new SafeZoneMode();
				del_index = bundle.getInt("del_index");
				// del_index stays in the field so the delete-reply branch removes the same row; -1
				// sends nothing.
				if (del_index != -1) {
					delSafeZoneMode = list_safezone.get(del_index);
					OperationToServic(delSafeZoneMode, "del");
				}
			} else {
				String str_loc = bundle.getString("loc");
				String str_name = bundle.getString("name");
				String src_display_name = bundle
						.getString("src_display_name");
				String str_radius = bundle.getString("radius");
				String str_safezone_latitude = bundle
						.getString("latitude");
				String str_safezone_longitude = bundle
						.getString("longitude");
				String alarm = bundle.getString("alarm");

				// A missing "isupdate" key reads as false, so the result is sent as an add.
				Boolean isUpdate = bundle.getBoolean("isupdate");
				mSafeZoneMode = new SafeZoneMode(str_name, str_loc,
						str_radius, str_safezone_latitude,
						str_safezone_longitude);
				mSafeZoneMode.setImei(DemoApplication.getInstance()
						.getDecvice());
				mSafeZoneMode.setAlarm(alarm);
				mSafeZoneMode.setStates("0");
				if (isUpdate) {
					// An edit also sends the zone's previous name, which onItemClick passes out as
					// "src_display_name".
					mSafeZoneMode.setSrc_display_name(src_display_name);
					OperationToServic(mSafeZoneMode, "edit");
				} else {
					OperationToServic(mSafeZoneMode, "add");
				}
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Kept so that the edit reply replaces this row.
		item = position;
		SafeZoneMode safezonmode = new SafeZoneMode();
		safezonmode = list_safezone.get(position);
		Intent intent = new Intent(this, AddSafeZoneActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("index", "1");
		bundle.putString("name", safezonmode.getStr_safezone_name());
		bundle.putString("src_display_name",
				safezonmode.getStr_safezone_name());
		bundle.putString("loc", safezonmode.getStr_safezone_loc());
		bundle.putString("radius", safezonmode.getStr_safezone_radius());
		bundle.putString("latitude",
				safezonmode.getStr_safezone_latitude());
		bundle.putString("longitude",
				safezonmode.getStr_safezone_longitude());
		// The alarm value goes out under "in_or_out" but comes back under "alarm".
		bundle.putString("in_or_out", safezonmode.getAlarm());
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);

	}

	/**
	 * Returns the live list that the adapter shows, so changes made by callers appear after
	 * notifyDataSetChanged.
	 */
	public ArrayList<SafeZoneMode> getlist_safezone() {
		return list_safezone;
	}

	/**
	 * Shows a blocking progress dialog until a callback or a failed send dismisses it. A null zone
	 * sends the request with no zone attached.
	 */
	public void OperationToServic(SafeZoneMode mSafeZoneMode, String Method) {
		final String currentUsername = DemoApplication.getInstance()
				.getUserName();
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("Loading..");
		pd.show();
		// The Method string ("query", "add", "edit" or "del") selects the server operation for the
		// shared action name.
		Jsonparam jsonrequest = new Jsonparam(action, Method,
				currentUsername, "123456", "1");
		if (mSafeZoneMode != null) {
			jsonrequest.add(mSafeZoneMode);
		}
		DebugLog.d(jsonrequest.toJson());
		try {
			DemoApplication.getInstance().json
					.send(jsonrequest, new AsyncJsonResponseHandler() {

						@Override
						public void onSuccess(JsonResponse response) {
							// A success is forwarded as message 1 and a failure as message 2, so
							// list and view changes happen on the Handler's thread, not in the
							// callback.
							Message msg = SafeAreaActivity.this.handler
									.obtainMessage(1);
							msg.obj = response;
							SafeAreaActivity.this.handler
									.sendMessage(msg);
							pd.dismiss();

						}

						@Override
						public void onFailure(JsonResponse response) {
							Message msg = SafeAreaActivity.this.handler
									.obtainMessage(2);
							msg.obj = response;
							SafeAreaActivity.this.handler
									.sendMessage(msg);
							pd.dismiss();

						}

						@Override
						public void onProcess(int current) {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			pd.dismiss();
			// An empty message 2 makes the Handler show the failure toast.
			handler.sendEmptyMessage(2);
		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Message 1 carries a JsonResponse; message 2 only shows a toast.
			if (msg.what == 1) {
				Gson gson = new Gson();
				JsonResponse jsonresponse = new JsonResponse();
				jsonresponse = (JsonResponse) msg.obj;

				if (jsonresponse != null) {

					// The iparam entries are generic objects; they become SafeZoneMode by being
					// turned back into JSON with Gson and parsed again.
					ArrayList message = jsonresponse.getIparam();

					SafeZoneMode list_safezones = new SafeZoneMode();
					if (!message.isEmpty()) {
						String str = gson.toJson(message.get(0));
						SafeZoneMode list_safezone = gson.fromJson(str,
								SafeZoneMode.class);

					}

					// 查询事件

					if (jsonresponse.getWhat().equals("261")) {
						if (jsonresponse.getWhat().equals("261")) {

							// The reply's entries are appended to the list and the adapter is
							// rebuilt.
							setListViewData(message);

						}

					}

					// Appends the pending zone, creating the adapter if no query reply has built
					// one yet.
					if (jsonresponse.getWhat().equals("262")) {
						list_safezone.add(mSafeZoneMode);
						if (mSafeZoneListAdapter == null) {
							mSafeZoneListAdapter = new SafeZoneListAdapter(
									SafeAreaActivity.this, list_safezone);
							list_area.setAdapter(mSafeZoneListAdapter);
						}
						mSafeZoneListAdapter.notifyDataSetChanged();
						list_area.setOnItemClickListener(SafeAreaActivity.this);
					}
					if (jsonresponse.getWhat().equals("263")) {
						// Replaces the row stored in item with the pending edited zone.
						list_safezone.set(item, mSafeZoneMode);

						mSafeZoneListAdapter.notifyDataSetChanged();
					}
					if (jsonresponse.getWhat().equals("264")) {
						// Removes the row recorded in del_index when the delete was sent.
						list_safezone.remove(del_index);

						mSafeZoneListAdapter.notifyDataSetChanged();
					}
				}
			} else if (msg.what == 2) {
				Toast.makeText(SafeAreaActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		};

	};
	/**
	 * Row to remove when the delete reply arrives; -1 until a delete result is received.
	 */
	private int del_index = -1;

	/**
	 * Each entry is serialized and parsed back, so a map entry with zone fields becomes a
	 * SafeZoneMode. Entries are appended to the current list, not put in place of it. An empty
	 * reply still installs a new adapter over the existing list and enables item clicks.
	 */
	public void setListViewData(ArrayList message) {
		Gson gson = new Gson();
		if (!message.isEmpty()) {
			for (int i = 0; i < message.size(); i++) {

				SafeZoneMode safezone = new SafeZoneMode();
				String str = gson.toJson(message.get(i));

				SafeZoneMode zone = gson.fromJson(str,
						SafeZoneMode.class);

				list_safezone.add(zone);

			}
		}
		mSafeZoneListAdapter = new SafeZoneListAdapter(SafeAreaActivity.this,
				list_safezone);
		list_area.setAdapter(mSafeZoneListAdapter);
		list_area.setOnItemClickListener(SafeAreaActivity.this);

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the delete confirmation with request code 3 and passes the row as "del_index";
		// returning true consumes the press so no item click follows.
		Intent intent = new Intent(this, SafeAreaDeleteAlertDialog.class);
		Bundle bundle = new Bundle();
		bundle.putInt("del_index", position);
		bundle.putString("content", "确定要删除这个安全区域吗？");
		intent.putExtras(bundle);
		startActivityForResult(intent, 3);

		return true;
	}

}
