/*
 * Activity that shows one wheel of two choices and records the selected entry each time the wheel
 * changes. The confirm button returns that entry as the "result" extra with RESULT_OK, then
 * closes.
 */
package com.easemob.chatuidemo.pickdialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvomex.babywhere.R;
import com.pelvenor.wheel.widget.DateWheelView;
import com.pelvenor.wheel.widget.LocationWheelView;
import com.pelvenor.wheel.widget.OnWheelChangedListener;
import com.pelvenor.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 选择宝贝性别，"result" 里返回 "男" 或 "女"。
 */
public class SexPicker extends location implements View.OnClickListener, OnWheelChangedListener {
	private LocationWheelView mViewSex;
	private TextView mBtnConfirm;
	private String[] sex = { "男", "女" };
	/**
	 * Matches the wheel's starting item 0, so confirming without scrolling returns the first
	 * entry.
	 */
	private String result = sex[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sex_picker);
		mViewSex = (LocationWheelView) findViewById(R.id.id_province);
		mBtnConfirm = (TextView) findViewById(R.id.btn_confirm);
		mViewSex.setViewAdapter(new ArrayWheelAdapter<String>(this, sex));
		mViewSex.setVisibleItems(3);
		mViewSex.setCurrentItem(0);
		mViewSex.addChangingListener(this);
		mBtnConfirm.setOnClickListener(this);
	}

	/**
	 * The listener interface has an overload for each wheel type. This screen has no
	 * DateWheelView, so this overload does nothing.
	 */
	@Override
	public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
	}

	@Override
	public void onChanged(LocationWheelView wheel, int oldValue, int newValue) {
		// newValue is the wheel's new item index, 0 or 1, and indexes sex directly.
		result = sex[newValue];
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		setResult(RESULT_OK, intent);
		finish();
	}
}
