/*
 * Shows and edits one watch's settings: twelve on/off switches, two class-time ranges, power-on,
 * power-off and show times, and the SIM number. Init fills the views with defaults, and setView
 * then shows any copy saved locally under mainUser. queryData asks the server for the device, and
 * query_handler later overwrites the screen with the server's device_set through setData. btn_save
 * rebuilds mGps_Cmd from the screen and sends it with SetCmdToSer. On success, cmdhandler closes
 * the screen and writes that same object to AllCmdDao, so the local copy only changes after the
 * server accepts a save.
 */
package com.torvomex.babywhere.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.model.Gps_Cmd;
import com.easemob.applib.model.gps_devices;
import com.easemob.chatuidemo.db.AllCmdDao;
import com.easemob.chatuidemo.pickdialog.OneTimePicker;
import com.easemob.chatuidemo.pickdialog.ShowTimePicker;
import com.easemob.chatuidemo.pickdialog.TimePicker;
import com.easemob.chatuidemo.widget.SwitchButton;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;
import com.google.gson.Gson;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;
import com.syrerix.debuglog.DebugLog;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class AllCmdSetActivity extends BaseActivity implements View.OnClickListener {
	private SwitchButton iv_swbtn_Automatic_answer, iv_swbtn_talk_loc, iv_swbtn_somatosensory,
			iv_swbtn_power, iv_swbtn_class, iv_swbtn_time_on_off, iv_swbtn_reject_strange,
			iv_swbtn_prevent_shedding, iv_swbtn_incomming_ring, iv_swbtn_incomming_vibration,
			iv_swbtn_sms_ring, iv_swbtn_sms_vibration;

	private RelativeLayout real_time1, real_time2, real_set_On_time, real_set_off_time,
			real_set_show_time;

	private TextView tv_class_time1, tv_class_time2, tv_set_On_time, tv_set_off_time,
			tv_set_show_time;
	private TextView tv_sim;
	private LinearLayout linbtn_change_sim;
	/**
	 * The settings last read from the server or last built by btn_save; cmdhandler persists
	 * whatever this holds when a save succeeds.
	 */
	Gps_Cmd mGps_Cmd = new Gps_Cmd();

	// Key of the saved settings: the watch, as the saved Gps_Cmd carries it in imei.
	String mainUser = DemoApplication.getInstance().getDecvice();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_cmd_setting);

		// Init must run first: it binds every view that setView and the async handlers write to,
		// and sets the defaults they may overwrite.
		Init();

		setView();
	}

	/**
	 * Shows settings in two stages: the server request starts first but returns later, so the
	 * local AllCmdDao copy is shown at once and is replaced when query_handler gets the server's
	 * copy.
	 */
	private void setView() {
		try {
			Gps_Cmd Cmd = new Gps_Cmd();
			queryData();
			// Without a saved row, Cmd stays a fresh Gps_Cmd and its values are still applied
			// below.
			if (AllCmdDao.getInstance(AllCmdSetActivity.this).IsCmdExist(mainUser)) {
				Cmd = AllCmdDao.getInstance(AllCmdSetActivity.this).getAllCmd(mainUser);
			}

			if (Cmd != null) {

				iv_swbtn_Automatic_answer.setState(Cmd.getCmd_answer());
				iv_swbtn_talk_loc.setState(Cmd.getCmd_call_position());
				iv_swbtn_somatosensory.setState(Cmd.getCmd_call_somatosensory());
				iv_swbtn_power.setState(Cmd.getCmd_reserve_power());
				iv_swbtn_class.setState(Cmd.getCmd_disable_work());
				iv_swbtn_time_on_off.setState(Cmd.getCmd_time_on_off());
				iv_swbtn_reject_strange.setState(Cmd.getCmd_reject_strange());
				iv_swbtn_prevent_shedding.setState(Cmd.getCmd_prevent_shedding());
				iv_swbtn_incomming_ring.setState(Cmd.getCmd_incomming_ring());
				iv_swbtn_incomming_vibration.setState(Cmd.getCmd_incomming_vibration());
				iv_swbtn_sms_ring.setState(Cmd.getCmd_sms_ring());
				iv_swbtn_sms_vibration.setState(Cmd.getCmd_sms_vibration());
				tv_set_On_time.setText(Cmd.getOn_time());
				tv_set_off_time.setText(Cmd.getOff_time());
				tv_set_show_time.setText(Cmd.getShow_time());
				// The stored string holds the two ranges and more, e.g.
				// "08:00-11:30|14:00-16:30|12345" gives three tokens, of which only the first two
				// are used; fewer than two tokens throws, the catch below swallows it, and the
				// class times keep their defaults.
				String[] time = splitString(Cmd.getDisable_time(), "|");
				tv_class_time1.setText(time[0]);
				tv_class_time2.setText(time[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts an asynchronous get_device request for the current watch; both callbacks only post to
	 * query_handler, so the UI is touched on the main thread, and each dismisses the blocking
	 * dialog.
	 */
	private void queryData() {
		final ProgressDialog pd = new ProgressDialog(AllCmdSetActivity.this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(getString(R.string.Is_landing));
		pd.show();

		String str_username = DemoApplication.getInstance().getUserName();
		Jsonparam jsonrequest = new Jsonparam("device", "get_device", str_username, "123456", "100");
		jsonrequest.setStrparam(DemoApplication.getInstance().getDecvice());
		DebugLog.d(jsonrequest.toJson());
		try {
			DemoApplication.getInstance().json.send(jsonrequest, new AsyncJsonResponseHandler() {

				@Override
				public void onSuccess(JsonResponse response) {
					Message msg = query_handler.obtainMessage(100);
					msg.obj = response;
					query_handler.sendMessage(msg);
					pd.dismiss();
				}

				@Override
				public void onProcess(int progess) {
				}

				@Override
				public void onFailure(JsonResponse response) {

					Message msg = query_handler.obtainMessage(-1);
					msg.obj = response;
					query_handler.sendMessage(msg);
					pd.dismiss();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created as a field, so it is bound to the main thread's looper; what 100 carries a
	 * successful response and -1 a failed one.
	 */
	private Handler query_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 100) {
				Toast.makeText(AllCmdSetActivity.this, "查询成功", Toast.LENGTH_SHORT).show();
				Gson gson = new Gson();
				JsonResponse jsonresponse = new JsonResponse();
				jsonresponse = (JsonResponse) msg.obj;
				DebugLog.d(gson.toJson(jsonresponse));
				// Only the first entry of the response's iparam list is read; an empty list leaves
				// the screen as it is.
				ArrayList message = jsonresponse.getIparam();
				gps_devices mgps_devices = new gps_devices();
				if (!message.isEmpty()) {
					String json = gson.toJson(message.get(0));
					mgps_devices = gson.fromJson(json, gps_devices.class);
					String device_set = mgps_devices.getDevice_set();
					// The device's settings arrive as a JSON string inside the device record, so
					// they are parsed a second time into Gps_Cmd and kept in mGps_Cmd.
					mGps_Cmd = gson.fromJson(device_set, Gps_Cmd.class);
					setData(mGps_Cmd);
				}
			}

			if (msg.what == -1) {
				Toast.makeText(AllCmdSetActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Same mapping as setView; a null cmd is ignored, and a disable time with fewer than two
	 * tokens stops before the class times without undoing the switches already set.
	 */
	private void setData(Gps_Cmd cmd) {
		if (cmd != null) {
			try {
				iv_swbtn_Automatic_answer.setState(cmd.getCmd_answer());
				iv_swbtn_talk_loc.setState(cmd.getCmd_call_position());
				iv_swbtn_somatosensory.setState(cmd.getCmd_call_somatosensory());
				iv_swbtn_power.setState(cmd.getCmd_reserve_power());
				iv_swbtn_class.setState(cmd.getCmd_disable_work());
				iv_swbtn_time_on_off.setState(cmd.getCmd_time_on_off());
				iv_swbtn_reject_strange.setState(cmd.getCmd_reject_strange());
				iv_swbtn_prevent_shedding.setState(cmd.getCmd_prevent_shedding());
				iv_swbtn_incomming_ring.setState(cmd.getCmd_incomming_ring());
				iv_swbtn_incomming_vibration.setState(cmd.getCmd_incomming_vibration());
				iv_swbtn_sms_ring.setState(cmd.getCmd_sms_ring());
				iv_swbtn_sms_vibration.setState(cmd.getCmd_sms_vibration());
				tv_set_On_time.setText(cmd.getOn_time());
				tv_set_off_time.setText(cmd.getOff_time());
				tv_set_show_time.setText(cmd.getShow_time());
				String[] time = splitString(cmd.getDisable_time(), "|");
				tv_class_time1.setText(time[0]);
				tv_class_time2.setText(time[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds views and sets defaults. Some switches get no setState here, so they keep whatever
	 * state SwitchButton starts with until a saved or server value arrives.
	 */
	private void Init() {
		iv_swbtn_Automatic_answer = (SwitchButton) findViewById(R.id.iv_swbtn_Automatic_answer);
		iv_swbtn_Automatic_answer.setState("0");

		iv_swbtn_talk_loc = (SwitchButton) findViewById(R.id.iv_swbtn_talk_loc);
		iv_swbtn_talk_loc.setState("0");

		iv_swbtn_somatosensory = (SwitchButton) findViewById(R.id.iv_swbtn_somatosensory);
		iv_swbtn_somatosensory.setState("0");

		iv_swbtn_power = (SwitchButton) findViewById(R.id.iv_swbtn_power);

		iv_swbtn_class = (SwitchButton) findViewById(R.id.iv_swbtn_class);
		iv_swbtn_class.setState("0");

		iv_swbtn_time_on_off = (SwitchButton) findViewById(R.id.iv_swbtn_time_on_off);
		iv_swbtn_time_on_off.setState("0");

		iv_swbtn_reject_strange = (SwitchButton) findViewById(R.id.iv_swbtn_reject_strange);

		iv_swbtn_prevent_shedding = (SwitchButton) findViewById(R.id.iv_swbtn_prevent_shedding);
		iv_swbtn_prevent_shedding.setState("0");

		iv_swbtn_incomming_ring = (SwitchButton) findViewById(R.id.iv_swbtn_incomming_ring);

		iv_swbtn_incomming_vibration = (SwitchButton) findViewById(R.id.iv_swbtn_incomming_vibration);

		iv_swbtn_sms_ring = (SwitchButton) findViewById(R.id.iv_swbtn_sms_ring);

		iv_swbtn_sms_vibration = (SwitchButton) findViewById(R.id.iv_swbtn_sms_vibration);

		real_time1 = (RelativeLayout) findViewById(R.id.real_time1);
		real_time2 = (RelativeLayout) findViewById(R.id.real_time2);
		real_set_On_time = (RelativeLayout) findViewById(R.id.real_set_On_time);
		real_set_off_time = (RelativeLayout) findViewById(R.id.real_set_off_time);
		real_set_show_time = (RelativeLayout) findViewById(R.id.real_set_show_time);

		tv_class_time1 = (TextView) findViewById(R.id.tv_class_time1);
		tv_class_time2 = (TextView) findViewById(R.id.tv_class_time2);
		tv_class_time1.setText("08:00-11:30");
		tv_class_time2.setText("14:00-16:30");
		tv_set_On_time = (TextView) findViewById(R.id.tv_set_On_time);
		tv_set_off_time = (TextView) findViewById(R.id.tv_set_off_time);
		tv_set_show_time = (TextView) findViewById(R.id.tv_set_show_time);
		tv_set_On_time.setText("06:05");
		tv_set_off_time.setText("23:00");
		tv_set_show_time.setText("15");

		real_time1.setOnClickListener(AllCmdSetActivity.this);
		real_time2.setOnClickListener(AllCmdSetActivity.this);
		real_set_On_time.setOnClickListener(AllCmdSetActivity.this);
		real_set_off_time.setOnClickListener(AllCmdSetActivity.this);
		real_set_show_time.setOnClickListener(AllCmdSetActivity.this);

		tv_sim = (TextView) findViewById(R.id.tv_sim);
		// Needs at least one entry in gps_devices_list; the SIM shown is the first device's, and a
		// null or empty number keeps the layout's text.
		String tel = DemoApplication.getInstance().gps_devices_list.get(0).getSimNO();
		if (tel != null && !tel.equals("")) {
			tv_sim.setText(tel);
		}

		linbtn_change_sim = (LinearLayout) findViewById(R.id.linbtn_change_sim);
		linbtn_change_sim.setOnClickListener(AllCmdSetActivity.this);
	}

	/**
	 * Leaves without saving; switch changes are only kept through btn_save.
	 */
	@Override
	public void back(View view) {
		Log.v("state", iv_swbtn_Automatic_answer.IsOpen() + "");
		finish();
	}

	/**
	 * Each row opens a picker with its own request code, and onActivityResult uses that code to
	 * pick the view to update: 0 and 1 are the class ranges, 4 and 5 the on and off times, 6 the
	 * show time, 7 the SIM screen.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.real_time1:
				Intent startTime1 = new Intent(AllCmdSetActivity.this, TimePicker.class);
				startActivityForResult(startTime1, 0);
				break;
			case R.id.real_time2:
				Intent startTime2 = new Intent(AllCmdSetActivity.this, TimePicker.class);
				startActivityForResult(startTime2, 1);
				break;
			case R.id.real_set_On_time:
				Intent On_Time = new Intent(AllCmdSetActivity.this, OneTimePicker.class);
				startActivityForResult(On_Time, 4);
				break;
			case R.id.real_set_off_time:
				Intent off_Time = new Intent(AllCmdSetActivity.this, OneTimePicker.class);
				startActivityForResult(off_Time, 5);
				break;
			case R.id.real_set_show_time:
				Intent show_Time = new Intent(AllCmdSetActivity.this, ShowTimePicker.class);
				startActivityForResult(show_Time, 6);
				break;
			case R.id.linbtn_change_sim:
				Intent intent = new Intent(AllCmdSetActivity.this, ChangeSIMActivity.class);
				startActivityForResult(intent, 7);
				break;
		}
	}

	public void btn_save(View view) {
		// A new object replaces the server copy, so fields not set here stay at their Gps_Cmd
		// defaults.
		mGps_Cmd = new Gps_Cmd();
		mGps_Cmd.setSerial_num("1234");
		mGps_Cmd.setImei(DemoApplication.getInstance().getDecvice());
		// Stored as "range1|range2|12345", the same layout that splitString reads back when
		// setView or setData runs.
		mGps_Cmd.setDisable_time(tv_class_time1.getText().toString() + "|" + tv_class_time2.getText().toString()
				+ "|" + "12345");
		mGps_Cmd.setOn_time(tv_set_On_time.getText().toString());
		mGps_Cmd.setOff_time(tv_set_off_time.getText().toString());
		mGps_Cmd.setShow_time(tv_set_show_time.getText().toString());

		// getIntState gives an int; appending "" stores it as text, e.g. 1 becomes "1".
		mGps_Cmd.setCmd_answer(iv_swbtn_Automatic_answer.getIntState() + "");
		mGps_Cmd.setCmd_call_position(iv_swbtn_talk_loc.getIntState() + "");
		mGps_Cmd.setCmd_call_somatosensory(iv_swbtn_somatosensory.getIntState() + "");
		mGps_Cmd.setCmd_reserve_power(iv_swbtn_power.getIntState() + "");
		mGps_Cmd.setCmd_disable_work(iv_swbtn_class.getIntState() + "");
		mGps_Cmd.setCmd_time_on_off(iv_swbtn_time_on_off.getIntState() + "");
		mGps_Cmd.setCmd_reject_strange(iv_swbtn_reject_strange.getIntState() + "");
		mGps_Cmd.setCmd_prevent_shedding(iv_swbtn_prevent_shedding.getIntState() + "");
		mGps_Cmd.setCmd_incomming_ring(iv_swbtn_incomming_ring.getIntState() + "");
		mGps_Cmd.setCmd_incomming_vibration(iv_swbtn_incomming_vibration.getIntState() + "");
		mGps_Cmd.setCmd_sms_ring(iv_swbtn_sms_ring.getIntState() + "");
		mGps_Cmd.setCmd_sms_vibration(iv_swbtn_sms_vibration.getIntState() + "");

		DebugLog.d(mGps_Cmd.toJson());
		SetCmdToSer(AllCmdSetActivity.this, "device_set", mGps_Cmd);
	}

	/**
	 * resultCode is not checked: any returned Intent updates the view for its request code, and a
	 * null Intent changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
				case 0:
					String date = bundle.getString("result_time");
					tv_class_time1.setText(date);
					break;
				case 1:
					String date2 = bundle.getString("result_time");
					tv_class_time2.setText(date2);
					break;
				case 4:
					String date3 = bundle.getString("result_time");
					tv_set_On_time.setText(date3);
					break;
				case 5:
					String date4 = bundle.getString("result_time");
					tv_set_off_time.setText(date4);
					break;
				case 6:
					String date5 = bundle.getString("result_time");
					tv_set_show_time.setText(date5);
					break;
				case 7:
					// The SIM screen's result is read straight from the Intent as "sim_no", not
					// from the "result_time" key used by the pickers.
					tv_sim.setText(data.getStringExtra("sim_no"));
					break;
				default:
					break;
			}

		}

	}

	/**
	 * Sends the settings as an Execute request under the given action name; like queryData, the
	 * callbacks only post to cmdhandler (1 on success, -1 on failure) and dismiss the dialog.
	 */
	public void SetCmdToSer(Context context, String action, Gps_Cmd message) {
		String currentUsername = DemoApplication.getInstance().getUserName();
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("Loading..");
		pd.show();
		Jsonparam jsonrequest = new Jsonparam(action, "Execute", currentUsername, "123456", "100");
		jsonrequest.add(message);
		try {
			DemoApplication.getInstance().json.send(jsonrequest, new AsyncJsonResponseHandler() {

				// 请求服务器失败回调函数
				@Override
				public void onFailure(JsonResponse response) {
					Message msg = cmdhandler.obtainMessage(-1);
					msg.obj = response;
					cmdhandler.sendMessage(msg);
					pd.dismiss();
				}

				@Override
				public void onProcess(int progess) {
				}

				// 服务请求成功的回调函数
				@Override
				public void onSuccess(JsonResponse response) {
					Message msg = cmdhandler.obtainMessage(1);
					msg.obj = response;
					cmdhandler.sendMessage(msg);
					pd.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private Handler cmdhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			JsonResponse response = (JsonResponse) msg.obj;
			if (msg.what == 1) {
				Toast.makeText(AllCmdSetActivity.this.getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
				// finish() only schedules the close, so the database write below still runs in
				// this call.
				finish();
				// mainUser matches the imei that btn_save put into mGps_Cmd, so this check and the
				// update refer to the same row.
				if (AllCmdDao.getInstance(AllCmdSetActivity.this).IsCmdExist(mainUser)) {
					AllCmdDao.getInstance(AllCmdSetActivity.this).updateAllCmd(mGps_Cmd);
				} else {
					AllCmdDao.getInstance(AllCmdSetActivity.this).saveAllCmd(mGps_Cmd);
				}
			} else if (msg.what == -1) {
				Toast.makeText(AllCmdSetActivity.this.getApplicationContext(), response.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/** 分隔字符串 */
	public String[] splitString(String str, String split) {
		// Consecutive delimiters count as one and empty tokens are dropped, so "a||b" gives
		// {"a","b"} and an empty string gives an empty array.
		StringTokenizer token = new StringTokenizer(str, split);
		String[] result = new String[token.countTokens()];
		for (int i = 0; token.hasMoreTokens(); i++)
			result[i] = token.nextToken();
		return result;
	}
}
