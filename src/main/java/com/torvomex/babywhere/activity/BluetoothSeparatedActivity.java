/*
 * Two pairs of images, one for the phone and one for the watch, act as on/off switches that change
 * only what is on screen. Tapping the visible image of a pair hides it and shows its partner.
 * Nothing is stored or sent, and the layout decides which image of each pair is visible at start.
 */
package com.torvomex.babywhere.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torvomex.babywhere.R;

public class BluetoothSeparatedActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Each open image is paired with a close image, and exactly one of each pair is expected to be
	 * visible at a time.
	 */
	private ImageView phone_bluetooth_open_lock, phone_bluetooth_clsoe_lock,watch_bluetooth_open_lock,watch_bluetooth_clsoe_lock;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth_eparated);
		Init();	
	}

	private void Init() {
		phone_bluetooth_open_lock = (ImageView)this.findViewById(R.id.iv_switch_open_phone_bluetooth);
		phone_bluetooth_clsoe_lock = (ImageView)this.findViewById(R.id.iv_switch_close_phone_bluetooth);
		
		watch_bluetooth_open_lock = (ImageView)this.findViewById(R.id.iv_switch_open_bluetooth);
		watch_bluetooth_clsoe_lock = (ImageView)this.findViewById(R.id.iv_switch_close_bluetooth);
		
		phone_bluetooth_open_lock.setOnClickListener(this);
		phone_bluetooth_clsoe_lock.setOnClickListener(this);
		watch_bluetooth_open_lock.setOnClickListener(this);
		watch_bluetooth_clsoe_lock.setOnClickListener(this);
	}

	public void back(View view){
		finish();
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		switch (resId) {
		// Every case swaps visibility within a single pair and leaves the other pair untouched.
		case	R.id.iv_switch_open_phone_bluetooth:
			phone_bluetooth_open_lock.setVisibility(View.GONE);
			phone_bluetooth_clsoe_lock.setVisibility(View.VISIBLE);
			break;
		case	R.id.iv_switch_close_phone_bluetooth:
			phone_bluetooth_open_lock.setVisibility(View.VISIBLE);
			phone_bluetooth_clsoe_lock.setVisibility(View.GONE);
			break;
		case	R.id.iv_switch_open_bluetooth:
			watch_bluetooth_open_lock.setVisibility(View.GONE);
			watch_bluetooth_clsoe_lock.setVisibility(View.VISIBLE);
			break;
		case	R.id.iv_switch_close_bluetooth:
			watch_bluetooth_open_lock.setVisibility(View.VISIBLE);
			watch_bluetooth_clsoe_lock.setVisibility(View.GONE);
			break;
		}
	}


}
