/*
 * Lets the user add a watch by scanning a QR code or by opening manual entry, then registers the
 * scanned device with the server and, on success, stores it and opens the main screen. Two flags
 * read from the launching intent record whether the screen was reached from login or because the
 * device list was empty. These flags decide where back leads and which earlier screen is closed.
 * The scan result comes back through onActivityResult with request code 1 and is passed to
 * setdata, which sends an add request. Network callbacks post code 1 or -1 to the handler, which
 * updates the shared list, saves it and navigates.
 */
package com.torvomex.babywhere.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.easemob.applib.model.gps_devices;
import com.easemob.chatuidemo.db.DevicesDao;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;
import com.google.gson.Gson;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;
import com.syrerix.debuglog.DebugLog;

import java.util.ArrayList;

public class AddWatchActivity extends BaseActivity {

	/**
	 * Holds the most recently created instance, set in onCreate and returned by getInstance.
	 */
	private static AddWatchActivity instance;
	private Boolean isLoginTurn = false;// 是否是认证跳转
	private Boolean isEmptyTurn = false;// 手表为空时跳转
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_watch);
		instance = this;
		// Without extras both flags stay false; a missing key also reads as false.
		if (getIntent().getExtras() != null) {
			isLoginTurn = getIntent().getExtras().getBoolean("isLogin");
			isEmptyTurn = getIntent().getExtras().getBoolean("isEmptyTurn");
		}
	}

	public static AddWatchActivity getInstance() {
		return instance;
	}

	/**
	 * Coming from login or an empty list, it opens the main screen (also closing login) when
	 * devices exist, and otherwise returns to login only in the empty-list case.
	 */
	@Override
	public void back(View view) {
		// 如果是登陆界面
		if (isLoginTurn || isEmptyTurn) {
			if (!DemoApplication.getInstance().gps_devices_list.isEmpty()) {
				if (isLoginTurn) {
					LoginActivity.getInstance().finish();
				}
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				if (isEmptyTurn) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
				finish();
			}

		} else {
			finish();
		}
	}

	// 添加手表
	public void Add_watch(View view) {

		Intent intent = new Intent(this, QRCodeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 1 is the only case handled in onActivityResult.
		startActivityForResult(intent, 1);

	}

	// 手动添加
	public void manmul_Add_watch(View view) {
		Intent intent = new Intent(this, ManmulAddWatchActivity.class);
		Bundle bundle = new Bundle();
		// Forwards both entry flags under the same keys this screen reads.
		bundle.putBoolean("isLogin", isLoginTurn);
		bundle.putBoolean("isEmptyTurn", isEmptyTurn);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	/**
	 * 结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				Log.d("-------二维码------", "+++++++++" + bundle.getString("result")
						+ "++++++++");

				String imei = bundle.getString("result");
				String prefix = "http://www.q.example:8077/?";
				// A scan starting with the prefix keeps only what follows it, so prefix followed
				// by 8612 becomes 8612.
				if (imei.startsWith(prefix))
					imei = imei.substring(prefix.length(), imei.length());

				DebugLog.d("add watch from QRcode " + imei);
				
				// An empty result sends no request.
				if (imei != null && !imei.equals(""))// 获取到了二维码
				{
					setdata(imei);
				}

			}

			break;

		}

	}

	/**
	 * 添加手表
	 */
	private void setdata(String str_imei) {
		// Builds a device holding only the IMEI and wraps it in a device/add request for the
		// current user; the dialog stays up until a callback or exception dismisses it.
		String str_username = DemoApplication.getInstance().getUserName();

		com.easemob.applib.model.gps_devices t = new gps_devices();
		t.setImei(str_imei);
		Log.v("add_device",str_imei);
		Jsonparam jsonrequest = new Jsonparam("device", "add", str_username,
				"", "1");
		jsonrequest.add(t);
		// 提示
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在添加");
		pd.show();
		try {
			DemoApplication.getInstance().json
					.send(jsonrequest, new AsyncJsonResponseHandler() {

						@Override
						public void onSuccess(JsonResponse response) {
							// Callbacks only post to the handler, so list changes and navigation
							// happen in handleMessage.
							Message msg = handler.obtainMessage(1);
							msg.obj = response;
							handler.sendMessage(msg);
							pd.dismiss();
						}

						@Override
						public void onProcess(int process) {

						}

						@Override
						public void onFailure(JsonResponse response) {
							Message msg = handler.obtainMessage(-1);
							msg.obj = response;
							handler.sendMessage(msg);
							pd.dismiss();
						}

					});

		} catch (Exception e) {
			e.printStackTrace();
			pd.dismiss();
			// A send exception is reported the same way as a server failure.
			handler.sendEmptyMessage(-1);
		}

	}
	
	/**
	 * Created while the activity is constructed, so messages are handled on the main thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				Gson gson = new Gson();
				JsonResponse jsonresponse = new JsonResponse();
				// 转总的json
				jsonresponse = (JsonResponse) msg.obj;
				Log.d("---respond----", gson.toJson(jsonresponse));
				// The first returned item is turned back into JSON and parsed as a device; its
				// IMEI becomes the device number and default name.
				ArrayList message = jsonresponse.getIparam();
				gps_devices mgps_devices = new gps_devices();// 一个单独的实体
				if (message.isEmpty() == false) {
					String json = gson.toJson((message.get(0)));
					mgps_devices = gson.fromJson(json, gps_devices.class);
					mgps_devices.setDeviceno(mgps_devices.getImei());// 设备编号用的是imei
					mgps_devices.setOwer_user(DemoApplication.getInstance()
							.getUserName());// setuser
					mgps_devices.setName(mgps_devices.getImei());// 设置设备的名称，默认为号码
					Toast.makeText(AddWatchActivity.this, "添加成功",
							Toast.LENGTH_SHORT).show();// 添加成功

					// Appended to the shared list, then the whole list is saved to the database.
					DemoApplication.getInstance().gps_devices_list
							.add(mgps_devices);
					// 保存到数据库
					DevicesDao.getInstance(AddWatchActivity.this)
							.saveDevicestList(
									DemoApplication.getInstance()
											.getDevicesList());

					// Closes the screen it came from, the main screen or login, before starting a
					// fresh main screen.
					if (!isLoginTurn) {
						MainActivity.getInstance().finish();
					} else {
						LoginActivity.getInstance().finish();
					}
					Intent intent = new Intent(AddWatchActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
					AddWatchActivity.getInstance().finish();
				} else {
					// An empty reply means the request was accepted but the device is not added
					// yet, so the screen stays open.
					Toast.makeText(AddWatchActivity.this, "请求发送成功",
							Toast.LENGTH_SHORT).show();// 回传空代表请求请求成功后续只有等待
				}
			} else if (msg.what == -1) {
				Toast.makeText(AddWatchActivity.this, "请求发送失败",
						Toast.LENGTH_SHORT).show();// 请求失败
			}

		}

	};
	
}
