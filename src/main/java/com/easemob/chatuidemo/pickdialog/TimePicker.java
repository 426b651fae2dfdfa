/*
 * Shows four wheels for a start and an end time, keeps the end hour one step after the start hour,
 * and returns the chosen range to the caller. onCreate finds the wheels, then runs one setup
 * method per wheel. Each setup method gives its wheel a 0-23 or 0-59 adapter, a default item and
 * the two shared listeners. The scroll listener and the change listener share the wheelScrolled
 * flag, so the end hour follows the start hour once: either when a drag ends or when the start
 * wheel changes without a drag. The confirm button packs the four item indices and a zero-padded
 * text range into the result.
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

public class TimePicker extends Activity {

	/**
	 * Ids passw_1, passw_2, passw_3 and passw_4 hold start hour, start minute, end hour and end
	 * minute in that order; the setup methods look the same ids up again through getWheel.
	 */
	private DateWheelView mStartHour, mEndHour, mStartMin, mEndMin;
	private int FirstYear;
	/**
	 * True between onScrollingStarted and onScrollingFinished, so changedListener skips the many
	 * intermediate changes of a drag and the end hour is moved once when the wheel stops.
	 */
	private boolean wheelScrolled = false;
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(DateWheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(LocationWheelView wheel) {
		}

		@Override
		public void onScrollingStarted(LocationWheelView wheel) {
		}

		// Only the start hour drives another wheel: when it settles on item 8, the end hour is
		// moved to item 9.
		public void onScrollingFinished(DateWheelView wheel) {
			wheelScrolled = false;
			if (wheel == mStartHour) {
				mEndHour.setCurrentItem(mStartHour.getCurrentItem() + 1);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_time_picker);
		mStartHour = (DateWheelView) findViewById(R.id.passw_1);
		mEndHour = (DateWheelView) findViewById(R.id.passw_3);
		mStartMin = (DateWheelView) findViewById(R.id.passw_2);
		mEndMin = (DateWheelView) findViewById(R.id.passw_4);
		// The fields must be assigned before these calls, because the listeners attached here
		// compare the wheel they are given against mStartHour.
		StartHourWheel(R.id.passw_1);
		StartMinuteWheel(R.id.passw_2);
		EndHourWheel(R.id.passw_3);
		EndMinuteWheel(R.id.passw_4);
		TextView yes=(TextView) findViewById(R.id.btn_confirm);
		yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				// The raw item indices go in as ints beside the text form below; both are built
				// from the same getCurrentItem values.
				bundle.putInt("starthour",mStartHour.getCurrentItem());
				bundle.putInt("startmin",mStartMin.getCurrentItem());
				bundle.putInt("endhour",mEndHour.getCurrentItem());
				bundle.putInt("endmin",mEndMin.getCurrentItem());
				String start_hour,startmin,endhour,endmin;
				// Each part is padded to two digits by hand: index 7 becomes "07", while 15 stays
				// "15".
				if (mStartHour.getCurrentItem()<10) {
					start_hour="0"+mStartHour.getCurrentItem();
				}else {
					start_hour=mStartHour.getCurrentItem()+"";
				}
				if (mStartMin.getCurrentItem()<10) {
					startmin="0"+mStartMin.getCurrentItem();
				}else {
					startmin=mStartMin.getCurrentItem()+"";
				}
				if (mEndHour.getCurrentItem()<10) {
					endhour="0"+mEndHour.getCurrentItem();
				}else {
					endhour=mEndHour.getCurrentItem()+"";
				}
				if (mEndMin.getCurrentItem()<10) {
					endmin="0"+mEndMin.getCurrentItem();
				}else {
					endmin=mEndMin.getCurrentItem()+"";
				}
				// With the untouched defaults (items 1, 25, 2 and 2) this yields "01:25-02:02".
				bundle.putString("result_time",start_hour+":"+startmin+"-"
			                    +endhour+":"+endmin);
				intent.putExtras(bundle);
				// Result code 1 carries these extras; closing the activity any other way sets no
				// result here.
				TimePicker.this.setResult(1, intent);
				finish();
			}
		});
	}

	private void updateStatus() {
	}

	/**
	 * Start hour wheel with items 0 to 23 and default item 1; the lower bound is also stored in
	 * FirstYear, which getAnswer adds back to the first wheel's index.
	 */
	private void StartHourWheel(int id) {

		DateWheelView wheel = getWheel(id);
		int max = 23, min = 0;
		FirstYear = min;
		wheel.setAdapter(new WheelAdapterDate(min, max, ""));
		wheel.setCurrentItem(1);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}
	/**
	 * Same range and listeners as the start hour; default item 2 keeps it one past the start
	 * default of 1.
	 */
	private void EndHourWheel(int id) {

		DateWheelView wheel = getWheel(id);
		int max = 23, min = 0;
		wheel.setAdapter(new WheelAdapterDate(min, max, ""));
		wheel.setCurrentItem(2);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}
	/**
	 * Minute wheels use 0 to 59; the start minute opens at item 25.
	 */
	private void StartMinuteWheel(int id) {

		DateWheelView wheel = getWheel(id);
		int max = 59, min = 0;
		wheel.setAdapter(new WheelAdapterDate(min, max, ""));
		wheel.setCurrentItem(25);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}
	private void EndMinuteWheel(int id) {

		DateWheelView wheel = getWheel(id);
		int max = 59, min = 0;
		wheel.setAdapter(new WheelAdapterDate(min, max, ""));
		// The end minute opens at item 2, so the untouched range ends at 02:02.
		wheel.setCurrentItem(2);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}


	// Wheel listener
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(LocationWheelView wheel, int oldValue, int newValue) {
		}

		// Covers start hour changes outside a drag. During a drag, onScrollingFinished makes the
		// same update instead. If setting the end hour fires its own change event, the wheel check
		// keeps it from looping back.
		public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled && wheel == mStartHour) {
				mEndHour.setCurrentItem(mStartHour.getCurrentItem() + 1);
			}
		}
	};

	@SuppressWarnings("unused")
	private DateWheelView getWheel(int id) {
		return (DateWheelView) findViewById(id);
	}

	@SuppressWarnings("unused")
	private boolean testWheelValue(int id, int value) {
		return getWheel(id).getCurrentItem() == value;
	}

	@SuppressWarnings("unused")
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

	public String getAnswer() {
		return (getWheel(R.id.passw_1).getCurrentItem() + FirstYear)
				+ "-" + getWheel(R.id.passw_2).getCurrentItem();
				
	}
}
