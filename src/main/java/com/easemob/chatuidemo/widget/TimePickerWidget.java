/*
 * Opens a 24-hour TimePickerDialog preset from initTime and writes the chosen time back into the
 * given field. The dialog is already showing when it is returned.
 */
package com.easemob.chatuidemo.widget;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * 选时间的对话框，从输入框里的 "HH:mm" 开始(输入框总是 "HH:mm")，选好后写回 "HH:mm"。
 */
public class TimePickerWidget {
	private Context context;
	private String initTime;

	public TimePickerWidget(Context context, String initTime) {
		this.context = context;
		this.initTime = initTime;
	}

	public TimePickerDialog dateTimePicKDialog(final TimePickEditText inputTime) {
		// initTime must be two colon-separated numbers. A string with no colon, or with parts that
		// are not numbers, throws here or in parseInt.
		String[] parts = initTime.split(":");
		TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
				// Pads both parts to two digits, so 9 and 5 become "09:05".
				inputTime.setText(String.format("%02d:%02d", hourOfDay, minute));
			}
		}, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), true);
		dialog.show();
		return dialog;
	}
}
