/*
 * Stand-in for the calendar popup library: a popup with a month title, previous/next month
 * controls and a grid of the month's days. A tap on a day calls the Activity's
 * CalendarOnItemClickListener.selectItem(label, "yyyy-MM-dd"), then the close listener.
 */
package com.calendar.demo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ExtendedCalendarView2 extends PopupWindow {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private final Activity activity;
	private final View.OnClickListener closeListener;
	private final CalendarOnItemClickListener itemListener;
	private final Calendar month = Calendar.getInstance();
	private final TextView title;
	private final LinearLayout days;

	public ExtendedCalendarView2(Activity activity, View.OnClickListener closeListener) {
		super(activity);
		this.activity = activity;
		this.closeListener = closeListener;
		itemListener = (CalendarOnItemClickListener) activity;
		month.set(Calendar.DAY_OF_MONTH, 1);

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout head = new LinearLayout(activity);
		head.setGravity(Gravity.CENTER_VERTICAL);
		TextView prev = cell("<");
		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, -1);
				fill();
			}
		});
		title = cell("");
		TextView next = cell(">");
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, 1);
				fill();
			}
		});
		head.addView(prev, weight(1));
		head.addView(title, weight(5));
		head.addView(next, weight(1));
		root.addView(head);

		LinearLayout week = new LinearLayout(activity);
		for (String w : WEEK) {
			TextView t = cell(w);
			t.setTextColor(Color.GRAY);
			week.addView(t, weight(1));
		}
		root.addView(week);

		days = new LinearLayout(activity);
		days.setOrientation(LinearLayout.VERTICAL);
		root.addView(days);
		fill();

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/** 按 month 重建标题和日期格子 (周日开头, 每行7天) */
	private void fill() {
		title.setText(new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(month.getTime()));
		days.removeAllViews();
		int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int count = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		LinearLayout row = null;
		for (int i = 0; i < offset + count; i++) {
			if (i % 7 == 0) {
				row = new LinearLayout(activity);
				row.setWeightSum(7);
				days.addView(row);
			}
			if (i < offset) {
				row.addView(cell(""), weight(1));
				continue;
			}
			final Calendar day = (Calendar) month.clone();
			day.set(Calendar.DAY_OF_MONTH, i - offset + 1);
			TextView t = cell(String.valueOf(i - offset + 1));
			t.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemListener.selectItem(
							new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(day.getTime()),
							new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
					closeListener.onClick(v);
				}
			});
			row.addView(t, weight(1));
		}
	}

	private TextView cell(String text) {
		TextView t = new TextView(activity);
		t.setText(text);
		t.setTextColor(Color.BLACK);
		t.setTextSize(16);
		t.setGravity(Gravity.CENTER);
		int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
		t.setPadding(0, pad, 0, pad);
		return t;
	}

	private static LinearLayout.LayoutParams weight(float weight) {
		return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight);
	}

	public interface CalendarOnItemClickListener {
		void selectItem(String date, String querydate);
	}
}
