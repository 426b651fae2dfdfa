/*
 * Offers one wheel of interval choices from 5 to 60 and returns the chosen value as a string under
 * "result_time" with result code 0. onChanged keeps result in step with the wheel. onCreate wires
 * the views, then the listeners, then the data.
 */
package com.easemob.chatuidemo.pickdialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvomex.babywhere.R;
import com.pelvenor.wheel.widget.DateWheelView;
import com.pelvenor.wheel.widget.LocationWheelView;
import com.pelvenor.wheel.widget.OnWheelChangedListener;
import com.pelvenor.wheel.widget.adapters.ArrayWheelAdapter;

public class ShowTimePicker extends location implements View.OnClickListener, OnWheelChangedListener {
	private LocationWheelView mViewProvince;
	private TextView mBtnConfirm;
	private String result;
	String[] type=new String[6];

	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_showtime_picker);
		// A touch outside the dialog closes it without setting a result.
		setFinishOnTouchOutside(true);
		setUpViews();
		setUpListener();
		setUpData();
	}

	private void setUpViews() {
		mViewProvince = (LocationWheelView)findViewById(R.id.id_province);
		mBtnConfirm = (TextView)findViewById(R.id.btn_confirm);
	}
	private void setUpListener() {
		mViewProvince.addChangingListener(this);
		mBtnConfirm.setOnClickListener(this);
	}

    private void setUpData() {
    	type[0]="5";
    	type[1]="10";
    	type[2]="15";
    	type[3]="20";
    	type[4]="30";
    	type[5]="60";
		mViewProvince
				.setViewAdapter(new ArrayWheelAdapter<String>(this, type));
		mViewProvince.setVisibleItems(4);
		mViewProvince.setCurrentItem(0);
		// Set directly so that confirming without moving the wheel returns "5".
		result = type[0];
	}

	/**
	 * Only the LocationWheelView wheel is used, so this overload is empty.
	 */
	@Override
	public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
		
	}

	@Override
	public void onChanged(LocationWheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			// newValue indexes type, e.g. index 4 gives "30".
			result = type[newValue];
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			Intent intent = new Intent();
			Bundle d = new Bundle();
			d.putString("result_time", result);
			intent.putExtras(d);
			// Result code 0 here, where the other pickers use 1.
			setResult(0, intent);
			finish();
			break;
		}
	}

}
