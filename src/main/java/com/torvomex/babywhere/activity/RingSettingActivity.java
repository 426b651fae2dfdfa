/*
 * Works as a single-choice ring selector: five clickable rows, each paired with a checkbox, map to
 * ring numbers 1 to 5. The starting choice is read from the ring field of the first device in
 * DemoApplication's list. Each click unchecks the previous box and checks the new one, then stores
 * the number on that device, saves it through DevicesDao and sends it to the server with command
 * "12".
 */
package com.torvomex.babywhere.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.easemob.chatuidemo.db.DevicesDao;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;

public class RingSettingActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout linbtn_watch_ring_1;
	private LinearLayout linbtn_watch_ring_2;
	private LinearLayout linbtn_watch_ring_3;
	private LinearLayout linbtn_watch_ring_4;
	private LinearLayout linbtn_watch_ring_5;
	private CheckBox cb_ring1, cb_ring2, cb_ring3, cb_ring4, cb_ring5;
	/**
	 * The index is the ring number minus one.
	 */
	private CheckBox[] cb = new CheckBox[5];
	/**
	 * This is 1-based, to match the ring value that is stored and sent.
	 */
	private int lastRingSelected = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ring_setting);
		Init();
	}
	
	private void Init(){
		linbtn_watch_ring_1 = (LinearLayout) findViewById(R.id.linbtn_watch_ring_1);
		linbtn_watch_ring_2 = (LinearLayout) findViewById(R.id.linbtn_watch_ring_2);
		linbtn_watch_ring_3 = (LinearLayout) findViewById(R.id.linbtn_watch_ring_3);
		linbtn_watch_ring_4 = (LinearLayout) findViewById(R.id.linbtn_watch_ring_4);
		linbtn_watch_ring_5 = (LinearLayout) findViewById(R.id.linbtn_watch_ring_5);
		cb_ring1 = (CheckBox) findViewById(R.id.cb_ring1);
		cb_ring2 = (CheckBox) findViewById(R.id.cb_ring2);
		cb_ring3 = (CheckBox) findViewById(R.id.cb_ring3);
		cb_ring4 = (CheckBox) findViewById(R.id.cb_ring4);
		cb_ring5 = (CheckBox) findViewById(R.id.cb_ring5);
		cb[0] = cb_ring1;
		cb[1] = cb_ring2;
		cb[2] = cb_ring3;
		cb[3] = cb_ring4;
		cb[4] = cb_ring5;
		linbtn_watch_ring_1.setOnClickListener(this);
		linbtn_watch_ring_2.setOnClickListener(this);
		linbtn_watch_ring_3.setOnClickListener(this);
		linbtn_watch_ring_4.setOnClickListener(this);
		linbtn_watch_ring_5.setOnClickListener(this);
		
		// The stored ring must parse to a number from 1 to 5, or parsing or the array lookup
		// throws.
		lastRingSelected = Integer.parseInt(DemoApplication.getInstance().gps_devices_list.get(0).getRing());
		cb[lastRingSelected - 1].setChecked(true);
	}
	
	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
	
		case R.id.linbtn_watch_ring_1:
			// For example, with lastRingSelected at 3 and a tap on row 5, cb[2] is unchecked,
			// cb[4] is checked, and lastRingSelected becomes 5.
			cb[lastRingSelected - 1].setChecked(false);
			cb[0].setChecked(true);
			lastRingSelected = 1;
			break;
		case R.id.linbtn_watch_ring_2:
			cb[lastRingSelected - 1].setChecked(false);
			cb[1].setChecked(true);
			lastRingSelected = 2;
			break;
		case R.id.linbtn_watch_ring_3:
			cb[lastRingSelected - 1].setChecked(false);
			cb[2].setChecked(true);
			lastRingSelected = 3;
			break;
		case R.id.linbtn_watch_ring_4:
			cb[lastRingSelected - 1].setChecked(false);
			cb[3].setChecked(true);
			lastRingSelected = 4;
			break;
		case R.id.linbtn_watch_ring_5:
			cb[lastRingSelected - 1].setChecked(false);
			cb[4].setChecked(true);
			lastRingSelected = 5;
			break;

		default:
			break;
		}
		// Runs after every click, so the device object, the database and the server all get the
		// same ring number.
		DemoApplication.getInstance().gps_devices_list.get(0).setRing(lastRingSelected+"");
		DevicesDao.getInstance(this).updateDevices(DemoApplication.getInstance().gps_devices_list.get(0));
		DemoApplication.getInstance().SetCmdToSer(this,"12" , lastRingSelected+"");
	}

	
}
