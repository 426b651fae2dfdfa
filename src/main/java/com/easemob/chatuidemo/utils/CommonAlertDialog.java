/*
 * Shows a flower count passed in by the caller and returns an updated count with result code 1 on
 * every click. getdata reads flower_sum from the extras before Init writes it into the text view,
 * so the view starts with the passed value, or 0 when there are no extras.
 */
package com.easemob.chatuidemo.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvomex.babywhere.R;
import com.torvomex.babywhere.activity.BaseActivity;

// 送花数量提示
public class CommonAlertDialog extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout line_cancle, line_confirm;
	private TextView dialog_flower_count;
	private int flower_sum = 0;
	private int index = 0;
	private Bundle bundle;
	private Intent intent;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common_alert);
		// A touch outside closes the dialog without reaching onClick, so no result is set that
		// way.
		setFinishOnTouchOutside(true);
		getdata();
		Init();
	}

	private void getdata() {
		Bundle bundle = new Bundle();
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.flower_sum = bundle.getInt("flower_sum");
		}
	}

	private void Init() {
		line_cancle = (LinearLayout) findViewById(R.id.line_cancle);
		line_confirm = (LinearLayout) findViewById(R.id.line_confirm);
		line_confirm.setOnClickListener(this);
		line_cancle.setOnClickListener(this);
		dialog_flower_count = (TextView) findViewById(R.id.dialog_flower_count);
		dialog_flower_count.setText(flower_sum + "");
	}

	public void btn_finish(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		intent = new Intent();
		bundle = new Bundle();
		switch (viewId) {
		// Cancel resets the count, so the caller receives 0 from it.
		case R.id.line_cancle:
			flower_sum = 0;
			bundle.putInt("flower_sum", flower_sum);
			break;
		case R.id.line_confirm:
			// Confirm adds one: a passed count of 3 comes back as 4.
			flower_sum++;
			dialog_flower_count.setText(flower_sum + "");
			bundle.putInt("flower_sum", flower_sum);
			break;

		// Any other clicked view still returns the count unchanged with code 1.
		default:
			break;
		}
		intent.putExtras(bundle);
		setResult(1, intent);
		finish();
	}

}
