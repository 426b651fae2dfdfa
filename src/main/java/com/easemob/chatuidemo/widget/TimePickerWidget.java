package com.easemob.chatuidemo.widget;

import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * 选时间的对话框，从输入框里的 "HH:mm" 开始(没有就用现在的时间)，选好后写回 "HH:mm"。
 */
public class TimePickerWidget {
	private Context context;
	private String initTime;

	public TimePickerWidget(Context context, String initTime) {
		this.context = context;
		this.initTime = initTime;
	}

	public TimePickerDialog dateTimePicKDialog(final TimePickEditText inputTime) {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		if (initTime != null && initTime.matches("([01]?\\d|2[0-3]):[0-5]\\d")) {
			String[] parts = initTime.split(":");
			hour = Integer.parseInt(parts[0]);
			minute = Integer.parseInt(parts[1]);
		}
		TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
				inputTime.setText(String.format("%02d:%02d", hourOfDay, minute));
			}
		}, hour, minute, true);
		dialog.show();
		return dialog;
	}
}
