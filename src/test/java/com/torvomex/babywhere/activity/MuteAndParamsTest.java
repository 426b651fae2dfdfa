/*
 * Robolectric tests of the alarm screen's alert switch, the mute periods, the full watch-parameter
 * screen with its three wheel pickers, and the SIM change. Server state is seeded and read back
 * with direct Jsonparam requests (disturb_time add and query, device_set). Each test therefore
 * checks both what a screen loads and what it sends. Screens opened for a result are reached with
 * next or open, and answer passes their result back after checking that they finished. row
 * flattens one mute row into a string, so a whole layout can be compared in one assertion.
 */
package com.torvomex.babywhere.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.easemob.applib.model.Gps_Cmd;
import com.easemob.applib.model.Gps_MuteTime;
import com.easemob.chatuidemo.db.AllCmdDao;
import com.easemob.chatuidemo.pickdialog.OneTimePicker;
import com.easemob.chatuidemo.pickdialog.ShowTimePicker;
import com.easemob.chatuidemo.pickdialog.TimePicker;
import com.easemob.chatuidemo.widget.SwitchButton;
import com.google.gson.Gson;
import com.gps.jsom.Jsonparam;
import com.gps.jsom.PlatformServer;
import com.pelvenor.wheel.widget.DateWheelView;
import com.pelvenor.wheel.widget.LocationWheelView;
import com.torvomex.babywhere.AppTest;
import com.torvomex.babywhere.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Alert switch, mute periods, all watch parameters, the watch SIM; the picker results. */
public class MuteAndParamsTest extends AppTest {
	/**
	 * Parallel id tables indexed by mute row 0 to 3: the row container, the start and end texts,
	 * the on and off icons, and the delete icon. Four entries match the four rows the screen has.
	 */
	private static final int[] ROW = { R.id.Liner_time1, R.id.Liner_time2, R.id.Liner_time3, R.id.Liner_time4 },
			START = { R.id.star_time1, R.id.star_time2, R.id.star_time3, R.id.star_time4 },
			END = { R.id.end_time1, R.id.end_time2, R.id.end_time3, R.id.end_time4 },
			ON = { R.id.iv_switch_open_watch_mute1, R.id.iv_switch_open_watch_mute2, R.id.iv_switch_open_watch_mute3, R.id.iv_switch_open_watch_mute4 },
			OFF = { R.id.iv_switch_close_watch_mute1, R.id.iv_switch_close_watch_mute2, R.id.iv_switch_close_watch_mute3, R.id.iv_switch_close_watch_mute4 },
			DEL = { R.id.iv_delete_watch_mute1, R.id.iv_delete_watch_mute2, R.id.iv_delete_watch_mute3, R.id.iv_delete_watch_mute4 };

	private static AlarmAndAlertActivity alarms() {
		MainActivity main = loginWithWatch();
		click(main, R.id.linbtn_alarm_and_alert);
		return next(main, AlarmAndAlertActivity.class);
	}

	/** The mute screen, the server holding the given periods ("start end status"). */
	private static SetMuteActivity mutes(String... periods) {
		// The alarm screen opens first so that the mute screen is started from it, as a user would
		// reach it.
		AlarmAndAlertActivity alarms = alarms();
		Jsonparam q = new Jsonparam("disturb_time", "add", USER, "", "100");
		for (String p : periods) {
			// Each period is split on single spaces into start, end and status, for example "07:00
			// 08:00 1". All periods go out in one add request, before the screen opens, so the
			// screen loads them.
			String[] s = p.split(" ");
			Gps_MuteTime m = new Gps_MuteTime();
			m.setImei(IMEI);
			m.setStar_time(s[0]);
			m.setEnd_time(s[1]);
			m.setStatus(s[2]);
			q.add(m);
		}
		send(q);
		click(alarms, R.id.linbtn_free_time);
		return next(alarms, SetMuteActivity.class);
	}

	/** The watch's periods as the server keeps them. */
	private static List<String> saved() {
		Jsonparam q = new Jsonparam("disturb_time", "query", USER, "", "100");
		Gps_MuteTime m = new Gps_MuteTime();
		m.setImei(IMEI);
		q.add(m);
		List<String> l = new ArrayList<String>();
		// Each returned entry is a map read as star_time, end_time and status, kept in the
		// server's order.
		for (Object o : send(q).getIparam()) {
			Map<?, ?> p = (Map<?, ?>) o;
			l.add(p.get("star_time") + " " + p.get("end_time") + " " + p.get("status"));
		}
		return l;
	}

	/** Row i as shown: "start end on|off", "-" when hidden. */
	private static String row(Activity a, int i) {
		// A row that is not visible reads as "-", so empty slots can be asserted.
		if (a.findViewById(ROW[i]).getVisibility() != View.VISIBLE)
			return "-";
		// The on and off suffixes are added independently. In delete mode neither icon shows,
		// which is why deleteMutePeriod expects "12:00 13:00" without a suffix.
		return text(a, START[i]) + " " + text(a, END[i]) + (shown(a, ON[i]) ? " on" : "") + (shown(a, OFF[i]) ? " off" : "");
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Clicks grid cell 3 (position and id 3) and idles so the click's work runs before next looks
	 * for the started screen.
	 */
	private static AllCmdSetActivity params(MainActivity main) {
		((AdapterView<?>) main.findViewById(R.id.gridView)).performItemClick(null, 3, 3);
		idle();
		return next(main, AllCmdSetActivity.class);
	}

	/** A full set of parameters, every switch set to sw. */
	private static Gps_Cmd cmd(String sw, String on, String classes) {
		// Single-quoted keys and values are accepted by Gson's lenient parsing. disable_time is
		// the two class periods followed by |12345, for example "09:00-10:00|15:00-16:00|12345".
		StringBuilder json = new StringBuilder("{imei:'" + IMEI + "',on_time:'" + on + "',off_time:'22:00',show_time:'10',disable_time:'" + classes + "|12345'");
		// Every cmd_ switch gets the same value, so one argument sets them all on or all off.
		for (String k : "answer call_position call_somatosensory reserve_power disable_work time_on_off reject_strange prevent_shedding incomming_ring incomming_vibration sms_ring sms_vibration".split(" "))
			json.append(",cmd_" + k + ":'" + sw + "'");
		return new Gson().fromJson(json + "}", Gps_Cmd.class);
	}

	/** Opens the screen behind a row for a result. */
	private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
		click(from, row);
		return next(from, screen);
	}

	/** Hands the result of a finished screen back to the one that opened it. */
	private static void answer(Activity from, Activity screen) {
		// The screen must have called finish, so the result handed back is the one it set.
		assertTrue(screen.isFinishing());
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
	}

	private static String result(Activity picker) {
		// Result code and the result_time extra joined by a space, for example "1 07:25".
		return shadowOf(picker).getResultCode() + " " + shadowOf(picker).getResultIntent().getStringExtra("result_time");
	}

	private static DateWheelView wheel(Activity a, int id) {
		return (DateWheelView) a.findViewById(id);
	}

	/**
	 * Opens the time dialog from a field, sets the time, presses OK and idles. It returns the
	 * dialog so a caller can read the time the dialog was created with.
	 */
	private static TimePickerDialog pickTime(Activity a, int field, int hour, int minute) {
		click(a, field);
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return d;
	}

	@Test
	public void alertSwitchOnlyToggles() {
		AlarmAndAlertActivity alarms = alarms();
		SwitchButton alert = (SwitchButton) alarms.findViewById(R.id.iv_swbtn_alert);
		alert.performClick();
		assertFalse(alert.IsOpen());
		alert.performClick();
		assertTrue(alert.IsOpen());
		alarms.back(null);
		assertTrue(alarms.isFinishing());
		// Toggling the switch and leaving sends no command to the watch.
		assertTrue(PlatformServer.commands(IMEI).isEmpty());
	}

	@Test
	public void loadMutePeriods() {
		SetMuteActivity mute = mutes("07:00 08:00 1", "12:00 13:30 0");
		// Status 1 shows the on icon and status 0 the off icon; the third slot stays hidden.
		assertEquals("07:00 08:00 on", row(mute, 0));
		assertEquals("12:00 13:30 off", row(mute, 1));
		assertEquals("-", row(mute, 2));
	}

	@Test
	public void addMutePeriodWithPicker() {
		SetMuteActivity mute = mutes();
		// 没有行时, 删除不进入删除模式
		mute.btn_delete_mute(null);
		// Five adds on an empty list fill only the four slots; the saved list below has four
		// entries.
		for (int i = 0; i < 5; i++)
			mute.btn_add_mute(null);
		assertEquals("00:00 00:00 on", row(mute, 3));
		pickTime(mute, START[0], 21, 30);
		// An end time before the start time is kept as it is, a period that crosses midnight.
		pickTime(mute, END[0], 7, 5);
		assertEquals("21:30 07:05 on", row(mute, 0));
		TimePickerDialog again = pickTime(mute, START[0], 21, 30);
		// The shadow reports the time the dialog was created with, so reopening the field shows
		// the stored 21:30.
		assertEquals(21, shadowOf(again).getHourOfDay());
		assertEquals(30, shadowOf(again).getMinute());
		mute.btn_save_mute(null);
		idle();
		// Rows added with the on icon are saved with status 1.
		assertEquals("[21:30 07:05 1, 00:00 00:00 1, 00:00 00:00 1, 00:00 00:00 1]", saved().toString());
		// Now that rows exist, the delete button enters delete mode and its label changes.
		mute.btn_delete_mute(null);
		assertEquals("完成", text(mute, R.id.btn_delete));
	}

	@Test
	public void toggleMutePeriod() {
		SetMuteActivity mute = mutes("07:00 08:00 1");
		// Tapping the visible on icon switches the period off, and saving stores status 0.
		click(mute, ON[0]);
		assertEquals("07:00 08:00 off", row(mute, 0));
		mute.btn_save_mute(null);
		idle();
		assertEquals("[07:00 08:00 0]", saved().toString());
		click(mute, OFF[0]);
		assertEquals("07:00 08:00 on", row(mute, 0));
		mute.btn_save_mute(null);
		idle();
		assertEquals("[07:00 08:00 1]", saved().toString());
	}

	@Test
	public void deleteMutePeriod() {
		SetMuteActivity mute = mutes("07:00 08:00 1", "12:00 13:00 0", "20:00 21:00 1");
		mute.btn_delete_mute(null);
		assertEquals("完成", text(mute, R.id.btn_delete));
		assertTrue(shown(mute, DEL[0]));
		// The add button stops taking clicks while delete mode is on.
		assertFalse(mute.findViewById(R.id.add_mute).isClickable());
		click(mute, DEL[0]);
		// Deleting row 0 shifts the later rows up by one slot.
		assertEquals("12:00 13:00", row(mute, 0));
		assertEquals("20:00 21:00", row(mute, 1));
		assertEquals("-", row(mute, 2));
		mute.btn_delete_mute(null);
		assertEquals("删除", text(mute, R.id.btn_delete));
		assertEquals("12:00 13:00 off", row(mute, 0));
		assertEquals("20:00 21:00 on", row(mute, 1));
		// Deletions stay on the screen until save; leaving delete mode does not send them, so the
		// server still holds all three.
		assertEquals("[07:00 08:00 1, 12:00 13:00 0, 20:00 21:00 1]", saved().toString());
		mute.btn_add_mute(null);
		// A new row takes the first free slot, index 2.
		assertEquals("00:00 00:00 on", row(mute, 2));
	}

	@Test
	public void saveMutePeriods() {
		SetMuteActivity mute = mutes("07:00 08:00 1", "12:00 13:00 0");
		mute.btn_add_mute(null);
		mute.btn_save_mute(null);
		idle();
		assertEquals("保存成功", toast());
		assertEquals("[07:00 08:00 1, 12:00 13:00 0, 00:00 00:00 1]", saved().toString());
		mute.btn_delete_mute(null);
		// Deleting row 0 three times empties the list because the rows shift up after each delete;
		// saving then clears the server's list.
		for (int i = 0; i < 3; i++)
			click(mute, DEL[0]);
		mute.btn_save_mute(null);
		idle();
		assertTrue(saved().isEmpty());
	}

	@Test
	public void loadParamsLocalThenServer() {
		MainActivity main = loginWithWatch();
		// A parameter set saved in the local table before the screen opens; its class periods and
		// times are what the screen shows first.
		AllCmdDao.getInstance(app()).saveAllCmd(cmd("1", "07:10", "09:00-10:00|15:00-16:00"));
		AllCmdSetActivity set = params(main);
		assertEquals("查询成功", toast());
		assertEquals("07:10", text(set, R.id.tv_set_On_time));
		assertEquals("15:00-16:00", text(set, R.id.tv_class_time2));
		assertTrue(((SwitchButton) set.findViewById(R.id.iv_swbtn_class)).IsOpen());
		// A different set is then stored on the server, and reopening shows the server's values
		// over the local copy.
		Jsonparam q = new Jsonparam("device_set", "Execute", USER, "", "100");
		q.add(cmd("0", "06:30", "08:00-09:00|13:00-14:00"));
		send(q);
		set = params(main);
		assertEquals("06:30", text(set, R.id.tv_set_On_time));
		assertEquals("08:00-09:00", text(set, R.id.tv_class_time1));
		assertFalse(((SwitchButton) set.findViewById(R.id.iv_swbtn_class)).IsOpen());
	}

	@Test
	public void sendAllParams() {
		MainActivity main = loginWithWatch();
		AllCmdSetActivity set = params(main);
		set.findViewById(R.id.iv_swbtn_Automatic_answer).performClick();
		set.findViewById(R.id.iv_swbtn_power).performClick();
		TimePicker time = open(set, R.id.real_time1, TimePicker.class);
		// Wheel item 8 chooses the start hour, which gives "08:25-09:02", following the pattern
		// that pickerResults shows for item 23.
		wheel(time, R.id.passw_1).setCurrentItem(8);
		click(time, R.id.btn_confirm);
		answer(set, time);
		OneTimePicker off = open(set, R.id.real_set_off_time, OneTimePicker.class);
		wheel(off, R.id.passw_1).setCurrentItem(22);
		wheel(off, R.id.passw_2).setCurrentItem(5);
		click(off, R.id.btn_confirm);
		answer(set, off);
		ShowTimePicker show = open(set, R.id.real_set_show_time, ShowTimePicker.class);
		((LocationWheelView) show.findViewById(R.id.id_province)).setCurrentItem(4);
		click(show, R.id.btn_confirm);
		answer(set, show);
		set.btn_save(null);
		idle();
		assertEquals("发送成功", toast());
		assertTrue(set.isFinishing());
		Map<String, String> sent = lastCommand();
		assertEquals("device_set", sent.get("action"));
		// Only the first class period was picked; the second is what the screen already held, and
		// |12345 is carried through.
		assertEquals("08:25-09:02|14:00-16:30|12345", sent.get("disable_time"));
		// After the two taps, answer is 1 and reserve power is 0, and show-time wheel item 4 gives
		// 30.
		assertEquals("22:05 30 1 0", sent.get("off_time") + " " + sent.get("show_time") + " " + sent.get("cmd_answer") + " " + sent.get("cmd_reserve_power"));
		assertEquals("22:05", AllCmdDao.getInstance(app()).getAllCmd(IMEI).getOff_time());
		// Overwriting the local copy does not change what the reopened screen shows, so the values
		// come from the server.
		AllCmdDao.getInstance(app()).updateAllCmd(cmd("0", "05:00", "01:00-02:00|03:00-04:00"));
		set = params(main);
		assertEquals("08:25-09:02", text(set, R.id.tv_class_time1));
		assertEquals("30", text(set, R.id.tv_set_show_time));
	}

	@Test
	public void pickerResults() {
		TimePicker time = start(TimePicker.class);
		wheel(time, R.id.passw_1).setCurrentItem(23);
		click(time, R.id.btn_confirm);
		// Item 23 gives "23:25-00:02": the end hour wraps past midnight.
		assertEquals("1 23:25-00:02", result(time));
		OneTimePicker one = start(OneTimePicker.class);
		wheel(one, R.id.passw_1).setCurrentItem(7);
		click(one, R.id.btn_confirm);
		assertEquals("1 07:25", result(one));
		// The endhour extra is the start hour plus one: 7 gives 8.
		assertEquals(8, shadowOf(one).getResultIntent().getIntExtra("endhour", 0));
	}

	@Test
	public void changeWatchSim() {
		AllCmdSetActivity set = params(loginWithWatch());
		ChangeSIMActivity sim = open(set, R.id.linbtn_change_sim, ChangeSIMActivity.class);
		click(sim, R.id.btn_manmul_add);
		// An empty SIM number is rejected with a toast, and no command is sent.
		assertEquals("SIM卡号不能为空", toast());
		// Surrounding spaces are trimmed before the number is shown, stored in the device list and
		// sent.
		type(sim, R.id.edt_sim, " 13912345678 ");
		click(sim, R.id.btn_manmul_add);
		assertEquals("修改成功", toast());
		answer(set, sim);
		assertEquals("13912345678", text(set, R.id.tv_sim));
		assertEquals("13912345678", app().gps_devices_list.get(0).getSimNO());
		assertEquals("device_phone_num 13912345678", lastCommand().get("action") + " " + lastCommand().get("phone"));
	}
}
