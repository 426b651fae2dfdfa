/*
 * Lets the user change the phone number of the first device in the application's device list. A
 * click checks the trimmed input and calls setdata, which sends a "users"/"set_mobile" request
 * carrying a Gpsuser with the new number. A progress dialog stays up until a callback dismisses
 * it. The success and failure callbacks post message 1 or -1 to handler. On 1, handler writes
 * str_phone into the local device entry and shows it on screen.
 */
package com.torvomex.babywhere.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.model.Gpsuser;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;

public class ChangePhoneNumActivity extends BaseActivity implements View.OnClickListener {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_num);

		Init();

	}

	private TextView tv_old_phone_num;
	private EditText edt_phone;
	private Button btn_add;

	private void Init() {
		edt_phone = (EditText) findViewById(R.id.edt_sim);

		tv_old_phone_num = (TextView) findViewById(R.id.tv_old_phone_num);
		// Requires gps_devices_list to hold at least one entry; the label shows the mobile of
		// entry 0, the same entry handler updates after success.
		tv_old_phone_num.setText("当前的手机号码为："
				+ DemoApplication.getInstance().gps_devices_list.get(0)
						.getMobile());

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
			// Input of only spaces trims to "" and counts as empty, so it never reaches setdata.
			str_phone = edt_phone.getText().toString().trim();
			if (TextUtils.isEmpty(str_phone)) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				edt_phone.requestFocus();
			} else {
				setdata(str_phone);
			}
			break;

		default:
			break;
		}

	}

	private String str_phone;

	private void setdata(final String phone) {

		String str_username = DemoApplication.getInstance().getUserName();
		Gpsuser user = new Gpsuser();
		user.setMobile(phone);

		Jsonparam jsonrequest = new Jsonparam("users", "set_mobile",
				str_username, "", "1");
		jsonrequest.add(user);

		// Touches outside do not close the dialog; only the success or failure callback dismisses
		// it.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在修改...");
		pd.show();

		try {
			DemoApplication.getInstance().json
					.send(jsonrequest, new AsyncJsonResponseHandler() {
						@Override
						public void onSuccess(JsonResponse response) {
							// Resetting str_phone to the captured phone makes handler use the
							// number this reply belongs to, even if another click changed the
							// field meanwhile.
							str_phone = phone;
							// Views change only inside handler, which was created with the
							// activity and runs its messages on that activity's thread.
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

				// The stored number comes from the str_phone field, not from the response, and the
				// local copy changes only on success.
				DemoApplication.getInstance().gps_devices_list.get(0)
						.setMobile(str_phone);
				Toast.makeText(getApplicationContext(), "修改成功",
						Toast.LENGTH_SHORT).show();
				tv_old_phone_num.setText("当前的手机号码为：" + str_phone);
                edt_phone.setText("");

			}

			// On failure only a toast appears; the label and the stored number keep their old
			// values.
			if (msg.what == -1) {
				Toast.makeText(getApplicationContext(), "操作失败",
						Toast.LENGTH_SHORT).show();
			}

		};
	};

}
