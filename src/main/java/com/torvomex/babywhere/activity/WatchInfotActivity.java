/*
 * Shows the name and SIM number of the first device in the app's list. The IMEI comes from the
 * application's getDecvice, not from that device. The two public handlers, bound by onClick, open
 * the sub-screens.
 */
package com.torvomex.babywhere.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.applib.model.gps_devices;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;

/**
 * 手表信息：当前手表(设备列表第一个)的名称、IMEI、SIM卡号，进入铃声设置和蓝牙防丢
 */
public class WatchInfotActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_info);
		// get(0) throws if the list is empty, so this screen needs at least one bound device.
		gps_devices device = DemoApplication.getInstance().gps_devices_list.get(0);
		((TextView) findViewById(R.id.tv_watch_name)).setText(device.getName());
		((TextView) findViewById(R.id.tv_watch_imei)).setText(DemoApplication.getInstance().getDecvice());
		((TextView) findViewById(R.id.tv_watch_sim)).setText(device.getSimNO());
	}

	// 铃声设置
	public void ring_setting(View view) {
		startActivity(new Intent(this, RingSettingActivity.class));
	}

	// 蓝牙防丢
	public void bluetooth_separated(View view) {
		startActivity(new Intent(this, BluetoothSeparatedActivity.class));
	}
}
