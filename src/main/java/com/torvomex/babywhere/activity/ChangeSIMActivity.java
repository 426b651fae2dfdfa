/*
 * Sends a new SIM number for the current device and hands it back to the opening screen. A click
 * checks the trimmed input and calls setdata. setdata builds a Gps_Cmd with the number and the
 * value of getDecvice() as its IMEI, and sends it as a "device_phone_num"/"Execute" request while
 * a progress dialog is shown. The success callback posts message 1 and the failure callback posts
 * -1 to handler. On success, handler stores str_sim as the SIM number of the first device entry,
 * returns it under "sim_no" and closes the screen.
 */
package com.torvomex.babywhere.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.applib.model.Gps_Cmd;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;

// 更改SIM卡
public class ChangeSIMActivity extends BaseActivity implements View.OnClickListener {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_sim);
		Init();

	}

	private EditText edt_sim;
	private Button btn_add;
    private Boolean isLoginTurn=false;
	private void Init() {
		edt_sim = (EditText) findViewById(R.id.edt_sim);

		btn_add = (Button) findViewById(R.id.btn_manmul_add);
		btn_add.setOnClickListener(this);
	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_manmul_add:
			// Whitespace-only input trims to "" and is rejected before any request is built.
			str_sim = edt_sim.getText().toString().trim();
			if (TextUtils.isEmpty(str_sim)) {
				Toast.makeText(this, "SIM卡号不能为空", Toast.LENGTH_SHORT).show();
				edt_sim.requestFocus();
			} else {
				setdata(str_sim);
			}

			break;

		default:
			break;
		}

	}

	private String str_sim;

	private void setdata(final String phone) {

		String str_username = DemoApplication.getInstance().getUserName();
		Gps_Cmd mGps_Cmd = new Gps_Cmd();
		// The entered number travels as the command's phone field, paired with the device
		// identifier so the request names which device to change.
		mGps_Cmd.setPhone(phone);
		mGps_Cmd.setImei(DemoApplication.getInstance().getDecvice());

		Jsonparam jsonrequest = new Jsonparam("device_phone_num", "Execute",
				str_username, "", "1");
		jsonrequest.add(mGps_Cmd);

		final ProgressDialog pd = new ProgressDialog(this);
		// The dialog cannot be closed by touching outside; each callback dismisses it after
		// posting its message.
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在修改...");
		pd.show();

		try {
			DemoApplication.getInstance().json
					.send(jsonrequest, new AsyncJsonResponseHandler() {
						@Override
						public void onSuccess(JsonResponse response) {
							str_sim = phone;
							// Message 1 means success and -1 failure; handler runs on the
							// activity's thread, so the toast, result and finish happen there.
							Message msg = handler.obtainMessage(1);
							msg.obj = response;
							handler.sendMessage(msg);
							pd.dismiss();

						}

						@Override
						public void onProcess(int percent) {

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

		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				// Requires gps_devices_list to have at least one entry; only entry 0 is updated.
				DemoApplication.getInstance().gps_devices_list.get(0)
						.setSimNO(str_sim);
				Toast.makeText(getApplicationContext(), "修改成功",
						Toast.LENGTH_SHORT).show();
				// str_sim is set back to the number sent when the reply arrives, so a later click
				// that changed it does not alter what is stored and returned.
				if (!TextUtils.isEmpty(str_sim)) {
					Intent intent = new Intent();
					intent.putExtra("sim_no", str_sim);
					// The caller receives result code 0 with the new number in the "sim_no" extra.
					setResult(0, intent);
					finish();

				}

			}

			if (msg.what == -1) {
				// Failure leaves the stored SIM number unchanged and keeps the screen open for
				// another try.
				Toast.makeText(getApplicationContext(), "操作失败",
						Toast.LENGTH_SHORT).show();
			}

		};
	};

}
