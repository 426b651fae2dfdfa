/*
 * Lets the user edit up to four mute periods for the current device and syncs them with a server
 * through DemoApplication's JSON channel. Each period is a row with a start time field, an end
 * time field and an on/off switch. On creation a "query" request is sent, and the reply comes back
 * through the handler into setLViewData, which fills the first rows. Adding shows the next row,
 * and delete mode swaps the switch icons for delete icons. Deleting a row moves the rows below it
 * up one place, so the visible rows stay rows 1 through time_sum. Saving sends every visible row
 * in an "add" request, so time_sum, isOpen and the row views are shared state that every action
 * must keep in step.
 */
package com.torvomex.babywhere.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.model.Gps_MuteTime;
import com.easemob.chatuidemo.widget.TimePickEditText;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;
import com.google.gson.Gson;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;

import java.util.ArrayList;

/**
 * Acts as the click listener for the switch and delete icons of all four rows, twelve icons in
 * all, which Init registers.
 */
public class SetMuteActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout Liner_time1, Liner_time2, Liner_time3, Liner_time4;

	private TextView tv_title1, tv_title2, tv_title3, tv_title4;

	private TimePickEditText start_time1, end_time1, start_time2, end_time2, start_time3, end_time3, start_time4, end_time4;

	private ImageView iv_switch_open_watch_mute1, iv_switch_close_watch_mute1, iv_switch_open_watch_mute2, iv_switch_close_watch_mute2,
			iv_switch_open_watch_mute3, iv_switch_close_watch_mute3, iv_switch_open_watch_mute4, iv_switch_close_watch_mute4,
			iv_delete_watch_mute1, iv_delete_watch_mute2, iv_delete_watch_mute3, iv_delete_watch_mute4, iv_add_mute_time;

	private Button btn_delete;

	/**
	 * time_sum counts the visible rows (0 to 4). index is 1 in normal mode and -1 in delete mode;
	 * btn_delete_mute flips its sign when it enters or leaves delete mode.
	 */
	private int time_sum = 0, index = 1;

	/**
	 * One flag per row, with index 0 for row 1. A true flag means the open icon is shown and the
	 * row is saved with status "1"; false saves "0".
	 */
	private Boolean isOpen[] = new Boolean[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_mute);
		// Init must run after setContentView, because each findViewById lookup needs the inflated
		// layout.
		Init();
	}

	// init views and query the saved time periods
	private void Init() {

		btn_delete = (Button) findViewById(R.id.btn_delete);
		iv_add_mute_time = (ImageView) findViewById(R.id.add_mute);

		iv_switch_open_watch_mute1 = (ImageView) findViewById(R.id.iv_switch_open_watch_mute1);
		iv_switch_close_watch_mute1 = (ImageView) findViewById(R.id.iv_switch_close_watch_mute1);
		iv_delete_watch_mute1 = (ImageView) findViewById(R.id.iv_delete_watch_mute1);
		tv_title1 = (TextView) findViewById(R.id.tv_time1);
		start_time1 = (TimePickEditText) findViewById(R.id.star_time1);
		end_time1 = (TimePickEditText) findViewById(R.id.end_time1);

		iv_switch_open_watch_mute2 = (ImageView) findViewById(R.id.iv_switch_open_watch_mute2);
		iv_switch_close_watch_mute2 = (ImageView) findViewById(R.id.iv_switch_close_watch_mute2);
		iv_delete_watch_mute2 = (ImageView) findViewById(R.id.iv_delete_watch_mute2);
		tv_title2 = (TextView) findViewById(R.id.tv_time2);
		start_time2 = (TimePickEditText) findViewById(R.id.star_time2);
		end_time2 = (TimePickEditText) findViewById(R.id.end_time2);

		iv_switch_open_watch_mute3 = (ImageView) findViewById(R.id.iv_switch_open_watch_mute3);
		iv_switch_close_watch_mute3 = (ImageView) findViewById(R.id.iv_switch_close_watch_mute3);
		iv_delete_watch_mute3 = (ImageView) findViewById(R.id.iv_delete_watch_mute3);
		tv_title3 = (TextView) findViewById(R.id.tv_time3);
		start_time3 = (TimePickEditText) findViewById(R.id.star_time3);
		end_time3 = (TimePickEditText) findViewById(R.id.end_time3);

		iv_switch_open_watch_mute4 = (ImageView) findViewById(R.id.iv_switch_open_watch_mute4);
		iv_switch_close_watch_mute4 = (ImageView) findViewById(R.id.iv_switch_close_watch_mute4);
		iv_delete_watch_mute4 = (ImageView) findViewById(R.id.iv_delete_watch_mute4);
		tv_title4 = (TextView) findViewById(R.id.tv_time4);
		start_time4 = (TimePickEditText) findViewById(R.id.star_time4);
		end_time4 = (TimePickEditText) findViewById(R.id.end_time4);

		Liner_time1 = (LinearLayout) findViewById(R.id.Liner_time1);
		Liner_time2 = (LinearLayout) findViewById(R.id.Liner_time2);
		Liner_time3 = (LinearLayout) findViewById(R.id.Liner_time3);
		Liner_time4 = (LinearLayout) findViewById(R.id.Liner_time4);

		// 设置开始和结束时间的格式
		start_time1.setTimePick(start_time1);
		end_time1.setTimePick(end_time1);

		start_time2.setTimePick(start_time2);
		end_time2.setTimePick(end_time2);

		start_time3.setTimePick(start_time3);
		end_time3.setTimePick(end_time3);

		start_time4.setTimePick(start_time4);
		end_time4.setTimePick(end_time4);

		iv_switch_open_watch_mute1.setOnClickListener(this);
		iv_switch_close_watch_mute1.setOnClickListener(this);
		iv_delete_watch_mute1.setOnClickListener(this);

		iv_switch_open_watch_mute2.setOnClickListener(this);
		iv_switch_close_watch_mute2.setOnClickListener(this);
		iv_delete_watch_mute2.setOnClickListener(this);

		iv_switch_open_watch_mute3.setOnClickListener(this);
		iv_switch_close_watch_mute3.setOnClickListener(this);
		iv_delete_watch_mute3.setOnClickListener(this);

		iv_switch_open_watch_mute4.setOnClickListener(this);
		iv_switch_close_watch_mute4.setOnClickListener(this);
		iv_delete_watch_mute4.setOnClickListener(this);

		// Every row starts switched on, so a row added by hand is saved with status "1" unless the
		// user toggles it. A query reply can later overwrite these flags.
		isOpen[0] = true;
		isOpen[1] = true;
		isOpen[2] = true;
		isOpen[3] = true;

		// The query carries a single entry that holds only the device id. The reply arrives
		// asynchronously, so the rows stay hidden until the handler passes it to setLViewData.
		Gps_MuteTime mGps_MuteTime = new Gps_MuteTime();
		ArrayList<Gps_MuteTime> muteTime_list = new ArrayList<Gps_MuteTime>();

		mGps_MuteTime.setImei(DemoApplication.getInstance().getDecvice());
		muteTime_list.add(mGps_MuteTime);
		OperateToServ(muteTime_list, "query");
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 添加时间段
	 * 
	 * @param view
	 */
	public void btn_add_mute(View view) {
		// The count is capped at 4: a fifth tap leaves time_sum at 4 and only shows all rows
		// again. For example, with 2 rows a tap makes time_sum 3 and shows rows 1 to 3.
		if (time_sum < 4)
			time_sum += 1;

		switch (time_sum) {
		case 1:
			Liner_time1.setVisibility(View.VISIBLE);
			break;
		case 2:
			Liner_time1.setVisibility(View.VISIBLE);
			Liner_time2.setVisibility(View.VISIBLE);
			break;
		case 3:
			Liner_time1.setVisibility(View.VISIBLE);
			Liner_time2.setVisibility(View.VISIBLE);
			Liner_time3.setVisibility(View.VISIBLE);
			break;
		case 4:
			Liner_time1.setVisibility(View.VISIBLE);
			Liner_time2.setVisibility(View.VISIBLE);
			Liner_time3.setVisibility(View.VISIBLE);
			Liner_time4.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 保存所有时间段
	 * 
	 * @param view
	 */
	public void btn_save_mute(View view) {
		// Builds one entry per visible row, in row order, with the device id, the text of both
		// time fields and the row's isOpen flag as "1" or "0". With time_sum 0 the list is empty,
		// and an "add" request with no entries is still sent.
		ArrayList<Gps_MuteTime> muteTime_list = new ArrayList<Gps_MuteTime>();
		for (int i = 0; i < time_sum; i++) {
			Gps_MuteTime mGps_MuteTime = new Gps_MuteTime();
			mGps_MuteTime.setImei(DemoApplication.getInstance().getDecvice());
			switch (i) {
			case 0:
				mGps_MuteTime.setStar_time(start_time1.getText().toString());
				mGps_MuteTime.setEnd_time(end_time1.getText().toString());
				mGps_MuteTime.setStatus(changtoString(isOpen[0]));
				muteTime_list.add(mGps_MuteTime);
				break;
			case 1:
				mGps_MuteTime.setStar_time(start_time2.getText().toString());
				mGps_MuteTime.setEnd_time(end_time2.getText().toString());
				mGps_MuteTime.setStatus(changtoString(isOpen[1]));
				muteTime_list.add(mGps_MuteTime);
				break;
			case 2:
				mGps_MuteTime.setStar_time(start_time3.getText().toString());
				mGps_MuteTime.setEnd_time(end_time3.getText().toString());
				mGps_MuteTime.setStatus(changtoString(isOpen[2]));
				muteTime_list.add(mGps_MuteTime);
				break;
			case 3:
				mGps_MuteTime.setStar_time(start_time4.getText().toString());
				mGps_MuteTime.setEnd_time(end_time4.getText().toString());
				mGps_MuteTime.setStatus(changtoString(isOpen[3]));
				muteTime_list.add(mGps_MuteTime);
				break;
			default:
				break;
			}
		}
		OperateToServ(muteTime_list, "add");
	}

	/**
	 * 删除
	 * 
	 * @param view
	 */
	public void btn_delete_mute(View view) {
		// On every tap, whether entering or leaving delete mode, all eight time fields are made
		// non-focusable.
		start_time1.setFocusable(false);
		end_time1.setFocusable(false);
		start_time2.setFocusable(false);
		end_time2.setFocusable(false);
		start_time3.setFocusable(false);
		end_time3.setFocusable(false);
		start_time4.setFocusable(false);
		end_time4.setFocusable(false);
		// Delete mode is entered only when index is 1 and at least one row exists. Every switch
		// icon is hidden, all four delete icons are shown, the button label changes and the add
		// icon stops taking clicks.
		if (index == 1 && time_sum != 0) {
			iv_switch_open_watch_mute1.setVisibility(View.GONE);
			iv_switch_close_watch_mute1.setVisibility(View.GONE);

			iv_switch_open_watch_mute2.setVisibility(View.GONE);
			iv_switch_close_watch_mute2.setVisibility(View.GONE);

			iv_switch_open_watch_mute3.setVisibility(View.GONE);
			iv_switch_close_watch_mute3.setVisibility(View.GONE);

			iv_switch_open_watch_mute4.setVisibility(View.GONE);
			iv_switch_close_watch_mute4.setVisibility(View.GONE);

			iv_delete_watch_mute1.setVisibility(View.VISIBLE);
			iv_delete_watch_mute2.setVisibility(View.VISIBLE);
			iv_delete_watch_mute3.setVisibility(View.VISIBLE);
			iv_delete_watch_mute4.setVisibility(View.VISIBLE);
			btn_delete.setText("完成");
			iv_add_mute_time.setClickable(false);
		}

		// Leaving delete mode shows, for each row, the switch icon that matches its isOpen flag.
		// This includes rows deleted in the meantime, whose flag deleteliner reset to true.
		if (index == -1) {
			iv_delete_watch_mute1.setVisibility(View.GONE);
			iv_delete_watch_mute2.setVisibility(View.GONE);
			iv_delete_watch_mute3.setVisibility(View.GONE);
			iv_delete_watch_mute4.setVisibility(View.GONE);

			if (isOpen[0])
				iv_switch_open_watch_mute1.setVisibility(View.VISIBLE);
			else
				iv_switch_close_watch_mute1.setVisibility(View.VISIBLE);

			if (isOpen[1])
				iv_switch_open_watch_mute2.setVisibility(View.VISIBLE);
			else
				iv_switch_close_watch_mute2.setVisibility(View.VISIBLE);

			if (isOpen[2])
				iv_switch_open_watch_mute3.setVisibility(View.VISIBLE);
			else
				iv_switch_close_watch_mute3.setVisibility(View.VISIBLE);

			if (isOpen[3])
				iv_switch_open_watch_mute4.setVisibility(View.VISIBLE);
			else
				iv_switch_close_watch_mute4.setVisibility(View.VISIBLE);
			btn_delete.setText("删除");
			iv_add_mute_time.setClickable(true);
		}

		// The flip comes last, so both blocks above test the same index and at most one of them
		// runs per tap. In normal mode with no rows nothing flips, so index stays 1. Leaving
		// delete mode always flips back, even after every row was deleted. Example: with 2 rows,
		// index goes from 1 to -1, and the next tap sets it back to 1.
		if (index == -1 || time_sum != 0)
			index *= -1;
	}

	@Override
	public void onClick(View v) {
		// The switch icons toggle a row between on and off by swapping which icon of the pair is
		// visible and updating isOpen. Nothing reaches the server until the user saves.
		int id = v.getId();
		switch (id) {
		case R.id.iv_switch_open_watch_mute1:
			iv_switch_open_watch_mute1.setVisibility(View.GONE);
			iv_switch_close_watch_mute1.setVisibility(View.VISIBLE);
			isOpen[0] = false;
			break;
		case R.id.iv_switch_close_watch_mute1:
			iv_switch_open_watch_mute1.setVisibility(View.VISIBLE);
			iv_switch_close_watch_mute1.setVisibility(View.GONE);
			isOpen[0] = true;
			break;
		case R.id.iv_delete_watch_mute1:
			// deleteliner gets the count before the decrement, because it uses the number of rows
			// that existed to decide which row to hide. Example: with 3 rows, deleting row 1 calls
			// deleteliner(3, 1), and then time_sum becomes 2.
			deleteliner(time_sum, 1);
			time_sum--;
			break;

		case R.id.iv_switch_open_watch_mute2:
			iv_switch_open_watch_mute2.setVisibility(View.GONE);
			iv_switch_close_watch_mute2.setVisibility(View.VISIBLE);
			isOpen[1] = false;
			break;
		case R.id.iv_switch_close_watch_mute2:
			iv_switch_open_watch_mute2.setVisibility(View.VISIBLE);
			iv_switch_close_watch_mute2.setVisibility(View.GONE);
			isOpen[1] = true;
			break;
		case R.id.iv_delete_watch_mute2:
			deleteliner(time_sum, 2);
			time_sum--;
			break;

		case R.id.iv_switch_open_watch_mute3:
			iv_switch_open_watch_mute3.setVisibility(View.GONE);
			iv_switch_close_watch_mute3.setVisibility(View.VISIBLE);
			isOpen[2] = false;
			break;
		case R.id.iv_switch_close_watch_mute3:
			iv_switch_open_watch_mute3.setVisibility(View.VISIBLE);
			iv_switch_close_watch_mute3.setVisibility(View.GONE);
			isOpen[2] = true;
			break;
		case R.id.iv_delete_watch_mute3:
			deleteliner(time_sum, 3);
			time_sum--;
			break;

		case R.id.iv_switch_open_watch_mute4:
			iv_switch_open_watch_mute4.setVisibility(View.GONE);
			iv_switch_close_watch_mute4.setVisibility(View.VISIBLE);
			isOpen[3] = false;
			break;
		case R.id.iv_switch_close_watch_mute4:
			iv_switch_open_watch_mute4.setVisibility(View.VISIBLE);
			iv_switch_close_watch_mute4.setVisibility(View.GONE);
			isOpen[3] = true;
			break;
		case R.id.iv_delete_watch_mute4:
			deleteliner(time_sum, 4);
			time_sum--;
			break;

		default:
			break;
		}
	}

	/**
	 * 删除对应时间段
	 * 
	 * @param sum
	 * @param position
	 */
	private void deleteliner(int sum, int position) {
		// sum is the row count before removal and position is the 1-based row that was tapped.
		// Each row below position copies its times and flag into the row above it. Row sum is then
		// hidden and reset to "00:00", "00:00" and on, so a later add shows it blank. Example: sum
		// 4, position 2 copies row 3 into row 2 and row 4 into row 3, then hides row 4. When
		// position equals sum, nothing is copied.
		switch (sum) {
		case 1:
			Liner_time1.setVisibility(View.GONE);

			iv_switch_open_watch_mute4.setVisibility(View.VISIBLE);
			isOpen[0] = true;
			start_time1.setText("00:00");
			end_time1.setText("00:00");
			break;
		case 2:
			// With two rows, deleting row 1 first moves row 2's times and flag into row 1. Row 2
			// is then hidden below.
			if (position == 1) {
				start_time1.setText(start_time2.getText());
				end_time1.setText(end_time2.getText());
				start_time2.setText("00:00");
				end_time2.setText("00:00");
				isOpen[0] = isOpen[1];
			}

			Liner_time2.setVisibility(View.GONE);

			iv_switch_open_watch_mute2.setVisibility(View.VISIBLE);
			isOpen[1] = true;
			start_time2.setText("00:00");
			end_time2.setText("00:00");
			break;
		case 3:
			if (position == 1) {
				start_time1.setText(start_time2.getText());
				end_time1.setText(end_time2.getText());
				isOpen[0] = isOpen[1];
				start_time2.setText(start_time3.getText());
				end_time2.setText(end_time3.getText());
				isOpen[1] = isOpen[2];
				start_time3.setText("00:00");
				end_time3.setText("00:00");
			}
			if (position == 2) {
				start_time2.setText(start_time3.getText());
				end_time2.setText(end_time3.getText());
				isOpen[1] = isOpen[2];
				start_time3.setText("00:00");
				end_time3.setText("00:00");
			}

			Liner_time3.setVisibility(View.GONE);

			iv_switch_open_watch_mute3.setVisibility(View.VISIBLE);
			isOpen[2] = true;
			start_time3.setText("00:00");
			end_time3.setText("00:00");
			break;
		case 4:
			if (position == 1) {
				start_time1.setText(start_time2.getText());
				end_time1.setText(end_time2.getText());
				isOpen[0] = isOpen[1];
				start_time2.setText(start_time3.getText());
				end_time2.setText(end_time3.getText());
				isOpen[1] = isOpen[2];
				start_time3.setText(start_time4.getText());
				end_time3.setText(end_time4.getText());
				isOpen[2] = isOpen[3];
				start_time4.setText("00:00");
				end_time4.setText("00:00");
			}
			if (position == 2) {
				start_time2.setText(start_time3.getText());
				end_time2.setText(end_time3.getText());
				isOpen[1] = isOpen[2];
				start_time3.setText(start_time4.getText());
				end_time3.setText(end_time4.getText());
				isOpen[2] = isOpen[3];
				start_time4.setText("00:00");
				end_time4.setText("00:00");
			}
			if (position == 3) {
				start_time3.setText(start_time4.getText());
				end_time3.setText(end_time4.getText());
				isOpen[2] = isOpen[3];
				start_time4.setText("00:00");
				end_time4.setText("00:00");
			}

			Liner_time4.setVisibility(View.GONE);

			iv_switch_open_watch_mute4.setVisibility(View.VISIBLE);
			isOpen[3] = true;
			start_time4.setText("00:00");
			end_time4.setText("00:00");
			break;
		default:
			break;
		}
	}

	/**
	 * Turns a row's isOpen flag into the status string the server receives: "1" for true and "0"
	 * for false.
	 */
	private String changtoString(Boolean b) {
		if (b)
			return "1";
		else
			return "0";
	}

	/**
	 * 发送设置命令到服务器
	 * 
	 * @param list
	 * @param method
	 */
	private void OperateToServ(ArrayList<Gps_MuteTime> list, String method) {

		// The progress dialog cannot be dismissed by touching outside it. Both callbacks dismiss
		// it after posting their result.
		try {
			final String currentUsername = DemoApplication.getInstance().getUserName();
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage("Loading..");
			pd.show();

			// The request carries the method ("query" or "add") and the current user name. Each
			// list entry is appended in list order.
			Jsonparam jsonrequest = new Jsonparam("disturb_time", method, currentUsername, "123456", "100");
			if (!list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {
					jsonrequest.add(list.get(i));
				}
			}
			// The callbacks do not touch any views. They post what 1 (success) or what 2
			// (failure), with the JsonResponse, to the handler, which does the UI work on its own
			// thread. Progress reports are ignored.
			DemoApplication.getInstance().json.send(jsonrequest, new AsyncJsonResponseHandler() {
				@Override
				public void onSuccess(JsonResponse arg0) {
					Message msg = handler.obtainMessage(1);
					msg.obj = arg0;
					handler.sendMessage(msg);
					pd.dismiss();
				}

				@Override
				public void onProcess(int arg0) {

				}

				@Override
				public void onFailure(JsonResponse arg0) {
					Message msg = handler.obtainMessage(2);
					msg.obj = arg0;
					handler.sendMessage(msg);
					pd.dismiss();
				}
			});
		} catch (Exception e) {
			// An exception while building or sending the request is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * 显示服务器返回的时间段（最多四个）
	 * 
	 * @param message
	 */
	private void setLViewData(ArrayList message) {
		// Each element of the raw list is turned into a Gps_MuteTime by writing it to JSON and
		// parsing it back. This converts whatever generic objects the response holds into the
		// typed model, and only the first four entries are used.
		Gson gson = new Gson();
		if (!message.isEmpty()) {
			for (int i = 0; i < message.size() && i < 4; i++) {
				Gps_MuteTime mGps_MuteTime = new Gps_MuteTime();
				String str = gson.toJson(message.get(i));
				mGps_MuteTime = gson.fromJson(str, Gps_MuteTime.class);
				// time_sum counts up from whatever value it already holds, by one per entry.
				// Example: right after Init with no rows added, a reply with 2 entries shows rows
				// 1 and 2 and leaves time_sum at 2.
				time_sum++;
				switch (i) {
				case 0:
					Liner_time1.setVisibility(View.VISIBLE);
					start_time1.setText(mGps_MuteTime.getStar_time());
					end_time1.setText(mGps_MuteTime.getEnd_time());

					// A status of "0" means switched off. Any other value shows the open icon and
					// sets the flag to true.
					if (mGps_MuteTime.getStatus().equals("0")) {
						iv_switch_open_watch_mute1.setVisibility(View.GONE);
						iv_switch_close_watch_mute1.setVisibility(View.VISIBLE);
						isOpen[0] = false;
					} else {
						iv_switch_open_watch_mute1.setVisibility(View.VISIBLE);
						iv_switch_close_watch_mute1.setVisibility(View.GONE);
						isOpen[0] = true;
					}
					break;
				case 1:
					Liner_time2.setVisibility(View.VISIBLE);

					start_time2.setText(mGps_MuteTime.getStar_time());
					end_time2.setText(mGps_MuteTime.getEnd_time());

					if (mGps_MuteTime.getStatus().equals("0")) {
						iv_switch_open_watch_mute2.setVisibility(View.GONE);
						iv_switch_close_watch_mute2.setVisibility(View.VISIBLE);
						isOpen[1] = false;
					} else {
						iv_switch_open_watch_mute2.setVisibility(View.VISIBLE);
						iv_switch_close_watch_mute2.setVisibility(View.GONE);
						isOpen[1] = true;
					}
					break;
				case 2:
					Liner_time3.setVisibility(View.VISIBLE);

					start_time3.setText(mGps_MuteTime.getStar_time());
					end_time3.setText(mGps_MuteTime.getEnd_time());

					if (mGps_MuteTime.getStatus().equals("0")) {
						iv_switch_open_watch_mute3.setVisibility(View.GONE);
						iv_switch_close_watch_mute3.setVisibility(View.VISIBLE);
						isOpen[2] = false;
					} else {
						iv_switch_open_watch_mute3.setVisibility(View.VISIBLE);
						iv_switch_close_watch_mute3.setVisibility(View.GONE);
						isOpen[2] = true;
					}
					break;
				case 3:
					Liner_time4.setVisibility(View.VISIBLE);

					start_time4.setText(mGps_MuteTime.getStar_time());
					end_time4.setText(mGps_MuteTime.getEnd_time());

					if (mGps_MuteTime.getStatus().equals("0")) {
						iv_switch_open_watch_mute4.setVisibility(View.GONE);
						iv_switch_close_watch_mute4.setVisibility(View.VISIBLE);
						isOpen[3] = false;
					} else {
						iv_switch_open_watch_mute4.setVisibility(View.VISIBLE);
						iv_switch_close_watch_mute4.setVisibility(View.GONE);
						isOpen[3] = true;
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * The handler is created together with the activity. With the no-argument constructor it is
	 * bound to the Looper of the creating thread, so handleMessage runs there no matter which
	 * thread the network callbacks use.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// What 1 carries the server response. A what of "265" shows the saved toast, "266"
			// passes the period list to setLViewData, and other values or a null response do
			// nothing. What 2 only shows the failure toast.
			if (msg.what == 1) {
				Gson gson = new Gson();
				JsonResponse jsonresponse = new JsonResponse();
				jsonresponse = (JsonResponse) msg.obj;
				if (jsonresponse != null) {
					if (jsonresponse.getWhat().equals("265")) {
						Toast.makeText(SetMuteActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

					}
					if (jsonresponse.getWhat().equals("266")) {
						ArrayList message = jsonresponse.getIparam();
						setLViewData(message);

					}
				}
			} else if (msg.what == 2) {
				Toast.makeText(SetMuteActivity.this, "操作失败", Toast.LENGTH_SHORT).show();

			}
		};
	};
}
