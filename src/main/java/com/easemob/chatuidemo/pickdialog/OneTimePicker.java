/*
 * Lets the user pick a start and end time of day on four cyclic wheels, hours 0-23 and minutes
 * 0-59, and returns them to the caller with result code 1. The four wheel fields are looked up
 * once in onCreate and compared by identity in both listeners. Whenever the start hour settles,
 * the end hour is moved to one hour after it. The confirm handler puts all four raw wheel indexes
 * in the result bundle as ints and builds a zero-padded "HH:mm" string from the start hour and
 * start minute under "result_time". The shared wheelScrolled flag makes a drag sync the end hour
 * once, at scroll end.
 */
package com.easemob.chatuidemo.pickdialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.torvomex.babywhere.R;
import com.pelvenor.wheel.widget.DateWheelView;
import com.pelvenor.wheel.widget.LocationWheelView;
import com.pelvenor.wheel.widget.OnWheelChangedListener;
import com.pelvenor.wheel.widget.OnWheelScrollListener;
import com.pelvenor.wheel.widget.adapters.WheelAdapterDate;

import java.util.Calendar;

public class OneTimePicker extends Activity {

	private DateWheelView mStartHour;
	private DateWheelView mEndHour;
	private DateWheelView mStartMin;
	private DateWheelView mEndMin;

	private int FirstYear;

	/** Whether Date wheel was scrolled at the last time. */
	private boolean wheelScrolled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_one_time_picker);
		// Layout ids run start hour, start minute, end hour, end minute, so passw_3 is the end
		// hour and passw_2 the start minute.
		mStartHour = (DateWheelView) findViewById(R.id.passw_1);
		mEndHour = (DateWheelView) findViewById(R.id.passw_3);
		mStartMin = (DateWheelView) findViewById(R.id.passw_2);
		mEndMin = (DateWheelView) findViewById(R.id.passw_4);
		// Each builder looks its wheel up again by id, so it configures the same views held in the
		// fields.
		StartHourWheel(R.id.passw_1);
		StartMinuteWheel(R.id.passw_2);
		EndHourWheel(R.id.passw_3);
		EndMinuteWheel(R.id.passw_4);

		TextView yes = (TextView) findViewById(R.id.btn_confirm);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				Bundle d = new Bundle();
				// Each adapter starts at 0, so an index equals the hour or minute it shows.
				d.putInt("starthour", mStartHour.getCurrentItem());
				d.putInt("startmin", mStartMin.getCurrentItem());
				d.putInt("endhour", mEndHour.getCurrentItem());
				d.putInt("endmin", mEndMin.getCurrentItem());
				String start_hour = null;
				String startmin = null;
				String end_hour = null;
				String end_min = null;
				// Pads single digits to two: 7 becomes "07", while 25 stays "25".
				if (mStartHour.getCurrentItem() < 10) {
					start_hour = "0" + mStartHour.getCurrentItem();
				} else {
					start_hour = mStartHour.getCurrentItem() + "";
				}
				if (mStartMin.getCurrentItem() < 10) {
					startmin = "0" + mStartMin.getCurrentItem();
				} else {
					startmin = mStartMin.getCurrentItem() + "";
				}
				if (mEndHour.getCurrentItem() < 10) {
					end_hour = "0" + mEndHour.getCurrentItem();
				} else {
					end_hour = mEndHour.getCurrentItem() + "";
				}
				if (mEndMin.getCurrentItem() < 10) {
					end_min = "0" + mEndMin.getCurrentItem();
				} else {
					end_min = mEndMin.getCurrentItem() + "";
				}
				// With the default indexes 1 and 25 this gives "01:25".
				d.putString("result_time", start_hour + ":" + startmin);
				intent.putExtras(d);
				setResult(1, intent);
				finish();
			}
		});
	}

	private void updateStatus() {
	}

	/**
	 * Start hour wheel adapter
	 */
	private void StartHourWheel(int id) {
		DateWheelView wheel = getWheel(id);
		int max = 23;
		int min = 0;
		// FirstYear is 0 here, so getAnswer's index + FirstYear is just the hour.
		FirstYear = min;
		wheel.setAdapter(new WheelAdapterDate(min, max, ""));
		// Defaults across the four builders: start 01:25 and end 02:02.
		wheel.setCurrentItem(1);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	private void EndHourWheel(int id) {
		DateWheelView wheel = getWheel(id);
		wheel.setAdapter(new WheelAdapterDate(0, 23, ""));
		wheel.setCurrentItem(2);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	private void StartMinuteWheel(int id) {
		DateWheelView wheel = getWheel(id);
		wheel.setAdapter(new WheelAdapterDate(0, 59, ""));
		wheel.setCurrentItem(25);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	private void EndMinuteWheel(int id) {
		DateWheelView wheel = getWheel(id);
		wheel.setAdapter(new WheelAdapterDate(0, 59, ""));
		wheel.setCurrentItem(2);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	private DateWheelView getWheel(int id) {
		return (DateWheelView) findViewById(id);
	}

	private boolean testWheelValue(int id, int value) {
		return getWheel(id).getCurrentItem() == value;
	}

	/*
	 * Moves the wheel to the current date
	 */
	private void mixWheel(int id) {
		DateWheelView wheel = getWheel(id);

		Calendar calendar = Calendar.getInstance();
		if (id == R.id.passw_1) {
			wheel.setCurrentItem(calendar.get(Calendar.YEAR) - FirstYear);
		} else if (id == R.id.passw_2) {
			wheel.setCurrentItem(calendar.get(Calendar.MONTH));
		} else if (id == R.id.passw_3) {
			wheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		}
	}

	@SuppressWarnings("unused")
	private void setDate(String string) {
		DateWheelView wheel = getWheel(R.id.passw_1);
		wheel.setCurrentItem(Integer.parseInt(string.substring(0, 4)) + 29);
		wheel = getWheel(R.id.passw_2);
		wheel.setCurrentItem(Integer.parseInt(string.substring(
				string.indexOf(getString(R.string.dateselect_year)) + 1,
				string.indexOf(getString(R.string.dateselect_month)))) - 1);
		wheel = getWheel(R.id.passw_3);
		wheel.setCurrentItem(Integer.parseInt(string.substring(
				string.indexOf(getString(R.string.dateselect_month)) + 1,
				string.indexOf(getString(R.string.dateselect_day)))) - 1);
	}

	/*
	 * Wheel scrolled listener
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(DateWheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(DateWheelView wheel) {

			// A drag on the start hour syncs the end hour here, once, because onChanged skipped it
			// while wheelScrolled was true.
			wheelScrolled = false;
			if (wheel == mStartHour) {
				// For example, start hour 8 moves the end hour to 9.
				mEndHour.setCurrentItem(mStartHour.getCurrentItem() + 1);
			}

		}

		@Override
		public void onScrollingStarted(LocationWheelView wheel) {

		}

		@Override
		public void onScrollingFinished(LocationWheelView wheel) {

		}
	};

	/*
	 * Wheel changed listener
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
			// Changes made outside a drag, such as a programmatic setCurrentItem, sync the end
			// hour at once.
			if (!wheelScrolled) {
				if (wheel == mStartHour) {
					mEndHour.setCurrentItem(mStartHour.getCurrentItem() + 1);
				}
			}
		}

		// Only DateWheelView wheels exist here, so the LocationWheelView callbacks do nothing.
		@Override
		public void onChanged(LocationWheelView wheel, int oldValue, int newValue) {

		}
	};

	/**
	 * Joins the start hour and start minute with a dash and no padding, e.g. indexes 1 and 25 give
	 * "1-25".
	 */
	public String getAnswer() {
		return (getWheel(R.id.passw_1).getCurrentItem() + FirstYear)
				+ "-"
				+ getWheel(R.id.passw_2).getCurrentItem();
	}

}
