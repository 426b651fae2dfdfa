/*
 * Asks the user to approve adding one device on behalf of another, then sends an add request and
 * reports the outcome. getdata fills the two labels from the device and add_device extras, so Init
 * must run first to find those views. On confirm, setdata builds the request, shows a progress
 * dialog and sends the request. The response callbacks post a message to handler, which shows a
 * toast and closes the dialog. None of these paths set an activity result.
 */
package com.easemob.chatuidemo.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.model.gps_devices;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;
import com.torvomex.babywhere.activity.BaseActivity;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;

public class ConfirmAddDeviceDialog extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout line_cancle, line_confirm;

	/**
	 * device is sent as the request's main user and add_device as its IMEI.
	 */
	private String device, add_device;
	private TextView tv_device, tv_add_device;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm_add_device);
		setFinishOnTouchOutside(true);
		Init();
		getdata();
	}

	private void getdata() {
		Bundle bundle = new Bundle();
		bundle = this.getIntent().getExtras();
		// Without extras both strings stay null and the labels keep their layout text.
		if (bundle != null) {
			device = bundle.getString("device");
			add_device = bundle.getString("add_device");
			tv_device.setText(device + "请求添加设备：");
			tv_add_device.setText(add_device);
		}
	}

	private void Init() {
		line_cancle = (LinearLayout) findViewById(R.id.line_cancle);
		line_confirm = (LinearLayout) findViewById(R.id.line_confirm);
		line_confirm.setOnClickListener(this);
		line_cancle.setOnClickListener(this);
		tv_device = (TextView) findViewById(R.id.tv_device);
		tv_add_device = (TextView) findViewById(R.id.tv_add_device);
	}

	public void btn_finish(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.line_cancle:
			break;
		case R.id.line_confirm:
			setdata();
			return;
		default:
			break;
		}
		// Cancel closes the dialog at once; confirm closes it in the handler, once the reply has
		// dismissed the progress dialog.
		finish();
	}

	/**
	 * Wraps a single gps_devices item in a request for the current user name. The progress dialog
	 * stays up until a callback or the catch block dismisses it.
	 */
	private void setdata() {
		String str_username = DemoApplication.getInstance().getUserName();
		gps_devices t = new gps_devices();
		t.setImei(add_device);
		t.setMain_user(device);
		Jsonparam jsonrequest = new Jsonparam("device", "add", str_username,
				"", "1");
		jsonrequest.add(t);
		final ProgressDialog pd = new ProgressDialog(this);
		// Touches outside cannot dismiss the progress dialog, so it stays visible while the
		// request is in flight.
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在添加");
		pd.show();
		try {
			DemoApplication.getInstance().json.send(jsonrequest,
					new AsyncJsonResponseHandler() {

						@Override
						public void onSuccess(JsonResponse arg0) {
							Message msg = handler.obtainMessage(1);
							// The response rides along in msg.obj, though handleMessage reads only
							// what.
							msg.obj = arg0;
							handler.sendMessage(msg);
							pd.dismiss();
						}

						@Override
						public void onProcess(int arg0) {

						}

						@Override
						public void onFailure(JsonResponse arg0) {
							Message msg = handler.obtainMessage(-1);
							msg.obj = arg0;
							handler.sendMessage(msg);
							pd.dismiss();
						}
					});
		} catch (Exception e) {
			// A throw from send is reported like a failure, but no response is attached.
			e.printStackTrace();
			pd.dismiss();
			handler.sendEmptyMessage(-1);
		}
	}

	/**
	 * Callbacks post here with what 1 for success and -1 for failure, so the toasts and the
	 * closing run on the thread that built this handler.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				Toast.makeText(ConfirmAddDeviceDialog.this, "操作成功",
						Toast.LENGTH_SHORT).show();
			}
			if (msg.what == -1) {
				Toast.makeText(ConfirmAddDeviceDialog.this, "操作失败",
						Toast.LENGTH_SHORT).show();
			}
			// finish runs for every message, including codes other than 1 and -1, and ends the
			// dialog after either outcome.
			finish();
		}
	};

}
