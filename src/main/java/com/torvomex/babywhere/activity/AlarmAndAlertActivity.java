/*
 * Alarm and alert settings screen that binds an alert switch and a free-time row, opens the
 * mute-period screen when the row is tapped, and logs the switch state on back.
 */
package com.torvomex.babywhere.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.easemob.chatuidemo.widget.SwitchButton;
import com.torvomex.babywhere.R;

public class AlarmAndAlertActivity extends BaseActivity implements
		View.OnClickListener {

	
	private SwitchButton swbtn_alert_lock;
	private LinearLayout linbtn_free_time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_and_alert);
		Init();
	}
	
	private void Init()
	{
		swbtn_alert_lock=(SwitchButton)findViewById(R.id.iv_swbtn_alert);
		linbtn_free_time=(LinearLayout)findViewById(R.id.linbtn_free_time);
		// The activity handles the row's clicks itself; onClick dispatches on the view id.
		linbtn_free_time.setOnClickListener(this);
		
	}
	
	 /** 返回 */
	 @Override
	public void back(View view) {
		 // The switch state is only logged before closing.
		 Log.v("state",""+swbtn_alert_lock.IsOpen());
		finish();
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.linbtn_free_time:
			Intent intent=new Intent(this, SetMuteActivity.class);
			startActivity(intent);
			break;

		}
		
	}
}
