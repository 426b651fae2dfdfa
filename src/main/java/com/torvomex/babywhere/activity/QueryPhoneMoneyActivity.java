/*
 * Sends a balance query for the current device: the user enters a SIM number, and setdata wraps it
 * in a Gps_Cmd with message "CXYE" and the device's IMEI, which is passed to
 * DemoApplication.SetCmdToSer under the key "device_cost1". An empty field shows a toast and
 * refocuses the input instead of sending.
 */
package com.torvomex.babywhere.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.applib.model.Gps_Cmd;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;

public class QueryPhoneMoneyActivity extends BaseActivity implements
		View.OnClickListener {
	
	private EditText edt_sim ;
	private Button btn_add ;
	private String str_sim ;
	private Boolean isLoginTurn = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huafei);
		Init();
	}
	
	private void Init()
	{
		edt_sim = (EditText) findViewById(R.id.edt_sim);
		btn_add =(Button) findViewById(R.id.btn_manmul_add);
		btn_add.setOnClickListener(this);
	}
	
	/**
	 * 标题栏返回键
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		
		case R.id.btn_manmul_add: 
			// The input is trimmed, so a number made only of whitespace is rejected as empty.
			str_sim = edt_sim.getText().toString().trim();
			if (TextUtils.isEmpty(str_sim)) {
				Toast.makeText(this, "SIM卡号不能为空", Toast.LENGTH_SHORT).show();
				edt_sim.requestFocus();
			}
			else
			{
				setdata(str_sim);
			}
			break;
	
		default:
			break;
		}
	}
	
	private void setdata(String phone)
	{
		Gps_Cmd mGps_Cmd = new Gps_Cmd();
		mGps_Cmd.setPhone(phone);
		mGps_Cmd.setMsg("CXYE");
		// The IMEI comes from the device currently selected in DemoApplication.
		mGps_Cmd.setImei(DemoApplication.getInstance().getDecvice());
		DemoApplication.getInstance().SetCmdToSer(this, "device_cost1", mGps_Cmd);
	}
	
}
