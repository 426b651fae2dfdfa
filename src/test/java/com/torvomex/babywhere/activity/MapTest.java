/*
 * Robolectric tests of the map tab, the two track screens and the map's buttons, run against the
 * PlatformServer class that stands in for the platform. Each test registers and binds an account,
 * pushes watch fixes or a phone location, and logs in. It then reads views, the map camera target
 * and the marker list, reaching private fields by reflection. Background look-ups and timers are
 * drained by settle, which alternates real sleeps with advancing the main looper. A fake geocoder
 * answer must be installed with address before the screen asks for an address.
 */
package com.torvomex.babywhere.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.easemob.applib.model.Gps_Cmd;
import com.easemob.chatuidemo.db.DevicesDao;
import com.easemob.chatuidemo.utils.CommonAlertDialog;
import com.easemob.services.NetLocationActivity;
import com.gps.jsom.Jsonparam;
import com.gps.jsom.PlatformServer;
import com.torvomex.babywhere.AppTest;
import com.torvomex.babywhere.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MapTest extends AppTest {
	/**
	 * Computed once at class load in the default time zone, so pushed fix times fall on the day
	 * that pickToday selects in the calendar.
	 */
	private static final String DAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * Compares drawables by the resource id the shadow recorded when the drawable was created, not
	 * by pixels, so the test can assert R.drawable ids directly.
	 */
	private static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Lets worker threads (address look-ups, timers) post their results, and runs them. */
	private static void settle(int ms) throws InterruptedException {
		// Runs ms / 50 rounds with integer division: settle(300) gives 6 rounds, settle(400) gives
		// 8, and anything under 50 does nothing.
		for (int i = 0; i < ms / 50; i++) {
			// The real sleep lets worker threads finish, and the looper idle then runs what they
			// posted plus any timers due in the next 50 ms of looper time.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Where the map tab's camera points. */
	private static double mapLat() {
		// Two reflective hops, the fragment singleton's aMap field and then that object's target
		// field; the value is cast to LatLng, so target must hold one.
		return ((LatLng) getField(getField(LocationFragment.getInstance(), "aMap"), "target")).latitude;
	}

	private static void address(Object screen, String line) {
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, line);
		// Sets the answer on the Geocoder held by the screen's geocoderSearch field, and later
		// look-ups return it until it is replaced, which is why dayTrack can swap the answer
		// before a marker tap.
		shadowOf((Geocoder) getField(getField(screen, "geocoderSearch"), "geocoder")).setFromLocation(Arrays.asList(a));
	}

	/** The phone's location service gets one fix. */
	private static void phoneFix(double lat, double lon) throws InterruptedException {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// The fix is stored as the GPS provider's last known location before the service is
		// created, so that the service's start can pick it up; settle(300) then waits for the
		// resulting map update.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Robolectric.buildService(NetLocationActivity.class).create();
		settle(300);
	}

	/** Picks today in the calendar popup that a track screen opens after 200 ms. */
	private static void pickToday() {
		// Moves 300 ms of looper time, past the 200 ms after which the track screen opens its
		// calendar popup, so getLatestPopupWindow returns that popup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View root = shadowOf(app()).getLatestPopupWindow().getContentView();
		// Looks for today's day of month as plain text, for example "7" on the 7th, and clicks the
		// first clickable cell with that text in depth-first order.
		find(root, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))).performClick();
		idle();
	}

	/**
	 * Depth-first search for a TextView that has a click listener and exactly the given text.
	 * Children are tried in index order, the first hit is returned, and the result is null when
	 * nothing matches.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && v.hasOnClickListeners() && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null)
				return f;
		}
		return null;
	}

	/** The watch's last fix when the map opens, and again with its address on a tap on the avatar. */
	@Test
	public void lastLocation() throws Exception {
		register(USER, PASS);
		bind(USER, IMEI);
		// Arguments are latitude, longitude, the battery value, the signal value and the fix time.
		// The fix is stored before login, so the map shows it when it opens.
		PlatformServer.pushPosition(IMEI, "22.54", "113.95", "50", "30", DAY + " 08:00:00");
		MainActivity main = next(login(USER, PASS), MainActivity.class);
		assertEquals("查询成功", toast());
		assertEquals(DAY + " 08:00:00", text(main, R.id.times));
		assertEquals(IMEI, text(main, R.id.title_tv_name));
		// The pushed coordinates are strings, so the camera latitude is compared as a double with
		// a 1e-9 tolerance.
		assertEquals(22.54, mapLat(), 1e-9);
		// The answer is installed before the avatar tap because the look-up starts on the tap;
		// settle then lets its result post to the view.
		address(LocationFragment.getInstance(), "深圳市南山区科技园");
		click(main, R.id.btn_menu);
		settle(300);
		assertEquals("深圳市南山区科技园", text(main, R.id.tv_watch_loc));
	}

	/** Rule: with no fix on the server the map says so and keeps the phone's position. */
	@Test
	public void noLastLocation() throws Exception {
		register(USER, PASS);
		bind(USER, IMEI);
		// The phone position is set before login, so the map has a position to keep when the
		// server reports no fix.
		phoneFix(22.50, 113.90);
		next(login(USER, PASS), MainActivity.class);
		assertEquals("此设备无最新位置信息", toast());
		assertEquals(22.50, mapLat(), 1e-9);
	}

	/** A fix pushed by the current watch moves the map; one of another watch does not. */
	@Test
	public void livePosition() {
		register(USER, PASS);
		bind(USER, IMEI);
		// A second watch is bound so that its fixes can be shown not to move the map, which
		// follows IMEI.
		bind(USER, "861234567890456");
		MainActivity main = next(login(USER, PASS), MainActivity.class);
		PlatformServer.pushPosition(IMEI, "22.55", "113.94", "90", "90", DAY + " 09:00:00");
		// Runs the delivery of the live push on the main looper before the views are read.
		idle();
		assertEquals(DAY + " 09:00:00", text(main, R.id.times));
		assertEquals(22.55, mapLat(), 1e-9);
		PlatformServer.pushPosition("861234567890456", "22.70", "114.10", "90", "90", DAY + " 09:05:00");
		idle();
		// The time and the camera still show the 09:00 fix of IMEI after the other watch's push.
		assertEquals(DAY + " 09:00:00", text(main, R.id.times));
		assertEquals(22.55, mapLat(), 1e-9);
	}

	/** Rule: the battery and signal icons of a fix, at the edges of their 20-wide steps. */
	@Test
	public void levelIcons() {
		MainActivity main = loginWithWatch();
		// Each row holds a battery value, the expected battery icon, a signal value and the
		// expected signal icon. Battery groups 0–20, 21–40, 41–60, 61–80 and 81–100 into icons 1
		// to 5. Signal uses sms0 only for 0, then sms1 for 1–20, up to sms5 from 81, so 20 gives
		// sms1 and 21 gives sms2.
		int[][] cases = { { 0, R.drawable.ic_marker_battery1, 0, R.drawable.sms0 },
				{ 20, R.drawable.ic_marker_battery1, 1, R.drawable.sms1 },
				{ 21, R.drawable.ic_marker_battery2, 20, R.drawable.sms1 },
				{ 40, R.drawable.ic_marker_battery2, 21, R.drawable.sms2 },
				{ 41, R.drawable.ic_marker_battery3, 40, R.drawable.sms2 },
				{ 60, R.drawable.ic_marker_battery3, 41, R.drawable.sms3 },
				{ 61, R.drawable.ic_marker_battery4, 60, R.drawable.sms3 },
				{ 80, R.drawable.ic_marker_battery4, 61, R.drawable.sms4 },
				{ 81, R.drawable.ic_marker_battery5, 80, R.drawable.sms4 },
				{ 100, R.drawable.ic_marker_battery5, 81, R.drawable.sms5 } };
		for (int[] c : cases) {
			// The position stays fixed and the time is null, so only the two levels change from
			// row to row. The message names the input, so a failure shows which edge failed.
			PlatformServer.pushPosition(IMEI, "22.55", "113.94", "" + c[0], "" + c[2], null);
			idle();
			assertEquals("vol " + c[0], c[1], icon(main, R.id.iv_vol));
			assertEquals("sms " + c[2], c[3], icon(main, R.id.iv_sms));
		}
	}

	/** The location service started with the app gets the phone's fix, and the map shows it. */
	@Test
	public void phonePosition() throws Exception {
		((Thread) getField(app(), "newThread")).join();
		// The join waits for the thread stored in the application's newThread field to end; only
		// after that is the location service expected to appear as the next started service.
		assertEquals(NetLocationActivity.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
		MainActivity main = loginWithWatch();
		phoneFix(22.52, 113.92);
		// The fix reaches both the application's mLatLng and the map camera.
		assertEquals(22.52, app().mLatLng.latitude, 1e-9);
		assertEquals(22.52, mapLat(), 1e-9);
		// No fix time was pushed, so the time text is only checked against the yyyy-MM-dd HH:mm:ss
		// shape.
		assertTrue(text(main, R.id.times).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	/** The call goes to the watch's SIM number, or to 10086 while none is stored. */
	@Test
	public void phoneWatch() {
		MainActivity main = loginWithWatch();
		click(main, R.id.btn_map_phone);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// With no SIM number stored for the watch, the call goes to tel:10086.
		assertEquals("tel:10086", call.getDataString());
		Gps_Cmd sim = new Gps_Cmd();
		sim.setImei(IMEI);
		sim.setPhone("13912345678");
		// The watch's SIM number is stored through the device_phone_num action as another client
		// would. The test logs in again before the next tap, so the number is loaded at login.
		Jsonparam q = new Jsonparam("device_phone_num", "Execute", USER, "123456", "100");
		q.add(sim);
		send(q);
		main = next(login(USER, PASS), MainActivity.class);
		click(main, R.id.btn_map_phone);
		assertEquals("tel:13912345678", shadowOf(main).getNextStartedActivity().getDataString());
	}

	/** Remote listen asks the watch to call the account's phone. */
	@Test
	public void remoteListen() {
		MainActivity main = loginWithWatch();
		click(main, R.id.btn_map_voice);
		assertEquals("发送成功", toast());
		List<Map<String, String>> sent = PlatformServer.commands(IMEI);
		// Only the last command sent to the watch is checked; call_back_num must be the account's
		// phone number.
		assertEquals("device_monitor", sent.get(sent.size() - 1).get("action"));
		assertEquals("13800000000", sent.get(sent.size() - 1).get("call_back_num"));
	}

	/** A flower adds one to the count, which is stored and shown in Settings; cancel resets it. */
	@Test
	public void giveFlower() {
		MainActivity main = loginWithWatch();
		// flower returns the count the dialog showed before the tap. Confirm turns 0 into 1, in
		// the Settings view and in the first row of the local devices table.
		assertEquals("0", flower(main, R.id.line_confirm));
		assertEquals("1", text(main, R.id.set_flower));
		assertEquals("1", DevicesDao.getInstance(main).getAllDevices().get(0).getFlower());
		// The second dialog shows 1, and cancel sets the count back to 0.
		assertEquals("1", flower(main, R.id.line_cancle));
		assertEquals("0", text(main, R.id.set_flower));
	}

	/** Opens the flower dialog from the map, taps a button, hands the result back; returns the count it showed. */
	private static String flower(MainActivity main, int button) {
		click(main, R.id.btn_map_flower);
		// The map starts the dialog for a result, and Robolectric does not launch it, so the test
		// starts the dialog itself from the recorded intent.
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		CommonAlertDialog dialog = start(CommonAlertDialog.class, asked.intent);
		String shown = text(dialog, R.id.dialog_flower_count);
		click(dialog, button);
		// Feeds the dialog's result code and intent back to main as if the dialog had returned,
		// then idles so the result handling runs before the count is read.
		shadowOf(main).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		idle();
		return shown;
	}

	/**
	 * A day picked in the calendar shows that day's fixes as markers (a fix without a position
	 * none) and the shown one's address; a tap on one shows its time and address.
	 */
	@Test
	public void dayTrack() throws Exception {
		register(USER, PASS);
		bind(USER, IMEI);
		PlatformServer.pushPosition(IMEI, "22.54", "113.95", "80", "80", DAY + " 08:10:00");
		// A fix with empty latitude and longitude gets no marker, so three fixes give two markers.
		PlatformServer.pushPosition(IMEI, "", "", "80", "80", DAY + " 12:00:00");
		PlatformServer.pushPosition(IMEI, "22.56", "113.96", "80", "80", DAY + " 17:30:00");
		MainActivity main = next(login(USER, PASS), MainActivity.class);
		click(main, R.id.btn_track);
		BbayTrackActivity1 track = next(main, BbayTrackActivity1.class);
		// The track screen has its own geocoderSearch, so its answer is set on that screen before
		// the date is picked.
		address(track, "南山区科技园");
		pickToday();
		assertEquals(new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(new Date()), text(track, R.id.setting_title));
		// The fix shown after picking the day is the latest, 17:30, with the address installed
		// above.
		assertEquals(DAY + " 17:30:00", text(track, R.id.tv_safe_name));
		assertEquals("南山区科技园", text(track, R.id.tv_safe_loc));
		AMap map = getField(track, "aMap");
		// Markers are kept in the map object's private list in the order they were added, so index
		// 0 is the 08:10 fix.
		List<Marker> markers = getField(map, "markers");
		assertEquals(2, markers.size());
		// A different answer is set before the tap, so the address shown afterwards can only come
		// from a new look-up for the tapped marker.
		address(track, "深圳湾公园");
		((AMap.OnMarkerClickListener) getField(map, "onMarkerClickListener")).onMarkerClick(markers.get(0));
		settle(400);
		assertEquals(DAY + " 08:10:00", text(track, R.id.tv_safe_name));
		assertEquals("深圳湾公园", text(track, R.id.tv_safe_loc));
	}

	/**
	 * The hourly track plays each hour with fixes point by point, skipping empty hours, up to
	 * the day's last hour, whose last fix is the end marker.
	 */
	@Test
	public void hourlyTrack() throws Exception {
		register(USER, PASS);
		bind(USER, IMEI);
		// One fix in hour 0 and two in hour 23. The hours between have none and are skipped, so
		// playback jumps from hour 0 to hour 23.
		PlatformServer.pushPosition(IMEI, "22.53", "113.95", "80", "80", DAY + " 00:05:00");
		PlatformServer.pushPosition(IMEI, "22.54", "113.95", "80", "80", DAY + " 23:10:00");
		PlatformServer.pushPosition(IMEI, "22.55", "113.95", "80", "80", DAY + " 23:20:00");
		next(login(USER, PASS), MainActivity.class);
		BbayTrackActivity track = start(BbayTrackActivity.class);
		pickToday();
		// 2000 ms gives the playback timer 40 rounds of looper time to step through every point.
		settle(2000);
		assertEquals(DAY + " 23:20:00", text(track, R.id.tv_safe_name));
		List<Marker> markers = getField(getField(track, "aMap"), "markers");
		Marker end = getField(track, "mEndMarker");
		assertTrue(markers.contains(end));
		assertEquals(DAY + " 23:20:00", end.getTitle());
		// The end marker is in the list but is not its last entry: the last entry is the 23:10
		// point.
		assertEquals(DAY + " 23:10:00", markers.get(markers.size() - 1).getTitle());
	}

	/** Live map redraw threads (LocationFragment.UIThread). */
	private static long redraws() {
		// Takes a snapshot of live JVM threads and counts those with a LocationFragment$UIThread
		// frame on their stack, matched by class-name suffix.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(e -> e.getClassName().endsWith("LocationFragment$UIThread"))).count();
	}

	/** Rule: repeated phone fixes keep one map redraw thread, and it ends with the screen. */
	@Test
	public void phoneFixRedrawThread() throws Exception {
		register(USER, PASS);
		bind(USER, IMEI);
		login(USER, PASS);
		// The controller is kept so the test can destroy the screen later; the baseline count is
		// taken after setup.
		var shown = Robolectric.buildActivity(MainActivity.class).setup();
		long before = redraws();
		// Three phone_loc broadcasts in a row go straight to the fragment's receiver.
		for (int i = 0; i < 3; i++)
			LocationFragment.getInstance().myBroadcastReceiver.onReceive(app(), new Intent("phone_loc"));
		settle(200);
		// However many broadcasts arrive, only one redraw thread is added.
		assertEquals(before + 1, redraws());
		// Destroying the screen must end that thread within the following 300 ms.
		shown.destroy();
		settle(300);
		assertEquals(before, redraws());
	}
}
