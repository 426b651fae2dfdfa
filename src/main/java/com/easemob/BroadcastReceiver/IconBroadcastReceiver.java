/*
 * Reacts to the "agree" and "refuse" broadcast actions for a pending device confirmation. On
 * "agree" it builds a gps_devices record from application-wide values and sends an asynchronous
 * "device add" JSON request. The success and failure callbacks post messages to a Handler, which
 * shows a short toast. Either action cancels the confirmation notification. The context from the
 * latest onReceive is kept in a field so the Handler can still show toasts after onReceive
 * returns.
 */
package com.easemob.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.easemob.applib.model.gps_devices;
import com.easemob.notification.ConfirmAddDeviceNotification;
import com.torvomex.babywhere.DemoApplication;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;

public class IconBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "Broadcast Receiver activate CameraFlash";
	private Context context;
	// what: 1 = request succeeded, -1 = request failed
	private Handler ahandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
			}
			if (msg.what == -1) {
				Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}

	};

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String action = intent.getAction();
		// The two checks are separate ifs, but the strings differ, so at most one branch runs. Any
		// other action does nothing.
		if (action.equals("agree")) {
			setdata(context);
			ConfirmAddDeviceNotification.getInstance(context, "", 0)
					.CancleNotification();
		}
		if (action.equals("refuse")) {
			ConfirmAddDeviceNotification.getInstance(context, "", 0)
					.CancleNotification();
		}

	}

	// Sends the "device add" request for the pending device to the server
	private void setdata(Context context) {
		String str_username = DemoApplication.getInstance().getUserName();
		gps_devices t = new gps_devices();
		t.setImei(DemoApplication.getInstance().add_device);
		t.setMain_user(DemoApplication.getInstance().device);
		Jsonparam jsonrequest = new Jsonparam("device", "add",
				str_username, "", "1");
		jsonrequest.add(t);
		try {
			DemoApplication.getInstance().json.send(jsonrequest,
					new AsyncJsonResponseHandler() {

						@Override
						public void onSuccess(JsonResponse response) {
							Message msg = ahandler.obtainMessage(1);
							msg.obj = response;
							ahandler.sendMessage(msg);

						};

						@Override
						public void onProcess(int process) {
						}

						@Override
						public void onFailure(JsonResponse response) {
							Message msg = ahandler.obtainMessage(-1);
							msg.obj = response;
							ahandler.sendMessage(msg);

						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
