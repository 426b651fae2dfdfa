/*
 * Shows three cyclic wheels for year, month and day, and on confirm returns the chosen date to the
 * calling activity with result code 1. The year wheel spans 100 years on either side of the
 * current year. FirstYear, set while that wheel is built, turns a wheel index back into a year,
 * while the month and day wheels are offset by one instead. Both listeners share the wheelScrolled
 * flag, so a change made during a drag triggers updateStatus once when scrolling finishes rather
 * than on every step.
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

public class DatePicker extends Activity {

	/**
	 * Lowest year on the year wheel, so year = index + FirstYear; it is zero until YearWheel runs.
	 */
	private int FirstYear;

	/** Whether Date wheel was scrolled at the last time. */
	private boolean wheelScrolled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date_picker);

		// YearWheel must run before the confirm button is used, since it sets FirstYear, which
		// both extras depend on.
		YearWheel(R.id.passw_1);
		MonthWheel(R.id.passw_2);
		DayWheel(R.id.passw_3);

		TextView yes = (TextView) findViewById(R.id.btn_confirm);
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("date", getAnswer());
				// Year as a number, computed the same way as the first part of the date string.
				intent.putExtra(
						"year",
						getWheel(R.id.passw_1).getCurrentItem()
								+ FirstYear);
				setResult(1, intent);
				finish();
			}
		});

		updateStatus();
	}

	private void updateStatus() {
	}

	/**
	 * Year wheel adapter, covering 100 years before and after the current year
	 */
	private void YearWheel(int id) {
		DateWheelView wheel = getWheel(id);
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		// This gives 201 entries from curYear-100 to curYear+100, so index 100 is the current
		// year.
		int maxYear = (curYear + 100);
		int minYear = (curYear - 100);
		FirstYear = minYear;
		wheel.setAdapter(new WheelAdapterDate(minYear, maxYear, ""));
		// Index 80 starts the wheel at minYear+80, twenty years before the current year.
		wheel.setCurrentItem(80);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		// Cyclic, so scrolling past the last year wraps around to the first.
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	/**
	 * Month wheel adapter
	 */
	private void MonthWheel(int id) {
		DateWheelView wheel = getWheel(id);
		// Index 0 is month 1, and getAnswer adds one to recover the month number.
		wheel.setAdapter(new WheelAdapterDate(1, 12, ""));
		wheel.setCurrentItem(0);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	/**
	 * Day wheel adapter
	 */
	private void DayWheel(int id) {
		DateWheelView wheel = getWheel(id);
		// Always 31 days, independent of the selected month and year.
		wheel.setAdapter(new WheelAdapterDate(1, 31, ""));
		wheel.setCurrentItem(0);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	private DateWheelView getWheel(int id) {
		return (DateWheelView) findViewById(id);
	}

	@SuppressWarnings("unused")
	private boolean testWheelValue(int id, int value) {
		return getWheel(id).getCurrentItem() == value;
	}

	/*
	 * Moves the wheel to the current date
	 */
	@SuppressWarnings("unused")
	private void mixWheel(int id) {
		DateWheelView wheel = getWheel(id);

		Calendar calendar = Calendar.getInstance();
		if (id == R.id.passw_1) {
			wheel.setCurrentItem(calendar.get(Calendar.YEAR)
					- FirstYear);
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
			// Marks a drag in progress so changedListener holds back updateStatus until
			// onScrollingFinished.
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(DateWheelView wheel) {

			wheelScrolled = false;
			updateStatus();

		}

		// Only DateWheelView wheels are used here, so the LocationWheelView callbacks are empty.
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
			// Changes made outside a drag, such as setCurrentItem calls, update status
			// immediately.
			if (!wheelScrolled) {

				updateStatus();
			}
		}

		@Override
		public void onChanged(LocationWheelView wheel, int oldValue, int newValue) {

		}
	};

	// 加载年月日
	public String getAnswer() {
		/*
		 * Year Month day
		 */
		return (getWheel(R.id.passw_1).getCurrentItem() + FirstYear)
				+ "-"
				+ (getWheel(R.id.passw_2).getCurrentItem() + 1) + "-"
				+ (getWheel(R.id.passw_3).getCurrentItem() + 1);
	}
}
