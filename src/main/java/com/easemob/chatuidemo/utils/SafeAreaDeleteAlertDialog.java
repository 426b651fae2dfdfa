/*
 * Shows a confirmation text and, on confirm, hands back the index of the item to delete with
 * result code 3. onCreate reads del_index and content from the extras before Init writes the text
 * into the view. Cancel, or a touch outside, closes the dialog with no result.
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

//通用提示 
public class SafeAreaDeleteAlertDialog extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout line_cancle, line_confirm;
	private TextView tv_content;
	private String content = "";
	/**
	 * Stays -1 when the intent has no extras at all; if there are extras but no del_index key,
	 * Bundle.getInt gives 0.
	 */
	private int del_index = -1;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_safearea_delete_alert);
		setFinishOnTouchOutside(true);
		if (this.getIntent().getExtras() != null) {
			del_index = this.getIntent().getExtras().getInt("del_index");
			content = this.getIntent().getExtras().getString("content");
		}
		Init();
	}

	private void Init() {
		line_cancle = (LinearLayout) findViewById(R.id.line_cancle);
		line_confirm = (LinearLayout) findViewById(R.id.line_confirm);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(content);
		line_confirm.setOnClickListener(this);
		line_cancle.setOnClickListener(this);
	}

	public void btn_finish(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.line_cancle:
			finish();
			break;
		case R.id.line_confirm:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The index is echoed back unchanged: passing 2 in returns del_index 2 with code 3.
			bundle.putInt("del_index", del_index);
			intent.putExtras(bundle);
			setResult(3, intent);
			finish();
			break;

		default:
			break;
		}

	}

}
