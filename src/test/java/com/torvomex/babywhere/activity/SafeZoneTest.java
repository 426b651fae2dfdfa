/*
 * Robolectric tests of the safe-zone list, the add and edit map screen, the place search, the name
 * dialog and the delete dialog, run against the platform's location_geofence actions. The Places
 * shadow replaces Geocoder, so look-ups by point and by name answer from a static list that
 * noPlaces empties before every test. zone seeds zones as another phone would, and stored reads
 * the server's copy back. Each test can therefore compare the screen, the server and the
 * application's gps_SafeZone_list. phoneAt sets the phone's position before the screens that read
 * it are opened.
 */
package com.torvomex.babywhere.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.easemob.applib.model.SafeZoneMode;
import com.easemob.chatuidemo.utils.SafeAreaDeleteAlertDialog;
import com.easemob.chatuidemo.utils.SafeZoneDialog;
import com.easemob.services.NetLocationActivity;
import com.gps.jsom.Jsonparam;
import com.torvomex.babywhere.AppTest;
import com.torvomex.babywhere.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The watch's safe zones, the name dialog, the alarm value and failure replies. */
@Config(shadows = SafeZoneTest.Places.class)
public class SafeZoneTest extends AppTest {

	@Before
	public void noPlaces() {
		// known is static and shared, so it is emptied before each test to keep one test's places
		// from answering look-ups in the next.
		Places.known.clear();
	}

	@Test
	public void viewZones() {
		MainActivity main = loginWithWatch();
		// Seeded on the server before the list opens; the third argument is the alarm value the
		// zone is stored with.
		zone("家", "500.0", "0");
		zone("学校", "800.0", "1");
		SafeAreaActivity zones = zones(main);
		ListView list = (ListView) zones.findViewById(R.id.safe_area_list);
		assertEquals(2, list.getAdapter().getCount());
		View row = row(list, 1);
		assertEquals("学校", text(row, R.id.safezone_name));
		assertEquals("方圆800.0米", text(row, R.id.safezone_radius));
		// The address shown is the one zone built from the name plus a fixed suffix.
		assertEquals("学校的地址", text(row, R.id.safezone_loc));
		// The list is cleared so that the refill can be seen: leaving the screen queries again and
		// stores both zones in server order.
		app().gps_SafeZone_list.clear();
		zones.back(null);
		idle();
		assertTrue(zones.isFinishing());
		assertEquals(2, app().gps_SafeZone_list.size());
		assertEquals("家", app().gps_SafeZone_list.get(0).getStr_safezone_name());
	}

	@Test
	public void addZoneOnTheMap() {
		MainActivity main = loginWithWatch();
		Places.add("科技园", "深圳市南山区科技园", 22.54, 113.95);
		Places.add("大学城", "深圳市南山区大学城", 22.58, 113.97);
		// The phone is within 0.001 degrees of the first place, so the add screen opens showing
		// that place's address.
		phoneAt(22.54, 113.95);
		SafeAreaActivity zones = zones(main);
		zones.btn_add_safe_area(null);
		AddSafeZoneActivity add = next(zones, AddSafeZoneActivity.class);
		assertEquals("深圳市南山区科技园", text(add, R.id.tv_safe_loc));
		// A tap on the map at the second place's point looks up and shows that place's address.
		add.onMapClick(new LatLng(22.58, 113.97));
		idle();
		assertEquals("深圳市南山区大学城", text(add, R.id.tv_safe_loc));
		((SeekBar) add.findViewById(R.id.radiusSeekBar)).setProgress(450);
		// Progress 450 shows as 750 m in the info window, and 750.0 is what the list and the
		// server get.
		assertEquals("750米", ((TextView) add.getInfoWindow(new Marker(new MarkerOptions().title(""))).findViewById(R.id.snippet)).getText().toString());
		click(add, R.id.liner_safe_name);
		SafeZoneDialog name = next(add, SafeZoneDialog.class);
		click(name, R.id.dialog_liner_school);
		result(add, name);
		assertEquals("学校", text(add, R.id.tv_safe_name));
		// Pressing the inside toggle once gives alarm 1, matching alarmValueOfTheToggles.
		click(add, R.id.btn_Safe_in);
		click(add, R.id.btn_add_safezone);
		result(zones, add);
		ListView list = (ListView) zones.findViewById(R.id.safe_area_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("学校", text(row(list, 0), R.id.safezone_name));
		assertEquals("方圆750.0米", text(row(list, 0), R.id.safezone_radius));
		// The server keeps every field as a string, including radiu, lat, lon and alarm.
		Map<String, String> z = stored().get(0);
		assertEquals("学校", z.get("display_name"));
		assertEquals("深圳市南山区大学城", z.get("location"));
		assertEquals("750.0", z.get("radiu"));
		assertEquals("22.58", z.get("lat"));
		assertEquals("113.97", z.get("lon"));
		assertEquals("1", z.get("alarm"));
	}

	@Test
	public void findPlaceByName() {
		loginWithWatch();
		Places.add("科技园", "深圳市南山区科技园", 22.54, 113.95);
		Places.add("世界之窗", "深圳市南山区深南大道世界之窗", 22.53, 113.97);
		phoneAt(22.54, 113.95);
		AddSafeZoneActivity add = start(AddSafeZoneActivity.class);
		add.btn_search_safe_area(null);
		SafeZoneMapSerachActivity search = next(add, SafeZoneMapSerachActivity.class);
		// The city extra is the locality that Places.add gives every place.
		assertEquals("深圳市", search.getIntent().getStringExtra("city"));
		((AutoCompleteTextView) search.findViewById(R.id.edt_search)).setText("世界之窗");
		// The search text contains only the second place's feature name, so exactly one tip is
		// listed.
		idle();
		ListView tips = (ListView) search.findViewById(R.id.search_list);
		assertEquals(1, tips.getAdapter().getCount());
		tips.performItemClick(null, 0, 0);
		result(add, search);
		assertEquals("深圳市南山区深南大道世界之窗", text(add, R.id.tv_safe_loc));
		click(add, R.id.btn_add_safezone);
		// The new zone comes back in the result bundle, with its coordinates as strings.
		Bundle zone = shadowOf(add).getResultIntent().getExtras();
		assertEquals("22.53", zone.getString("latitude"));
		assertEquals("113.97", zone.getString("longitude"));
		// The radius bar was not moved, so the default 500.0 is returned.
		assertEquals("500.0", zone.getString("radius"));
	}

	@Test
	public void editZone() {
		MainActivity main = loginWithWatch();
		zone("家", "500.0", "2");
		String id = stored().get(0).get("id");
		phoneAt(22.54, 113.95);
		SafeAreaActivity zones = zones(main);
		ListView list = (ListView) zones.findViewById(R.id.safe_area_list);
		list.performItemClick(null, 0, 0);
		AddSafeZoneActivity edit = next(zones, AddSafeZoneActivity.class);
		// Editing opens read-only: search and radius are hidden and the outside toggle is disabled
		// until the first press of the button.
		assertEquals("编辑安全区域", text(edit, R.id.btn_add_safezone));
		assertEquals(View.GONE, edit.findViewById(R.id.btn_search).getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.liner_radius).getVisibility());
		assertFalse(edit.findViewById(R.id.btn_Safe_out).isEnabled());
		// The first press switches to edit mode; a second press later saves the zone.
		click(edit, R.id.btn_add_safezone);
		assertEquals("保存安全区域", text(edit, R.id.btn_add_safezone));
		assertEquals("编辑安全区域", text(edit, R.id.setting_title));
		assertTrue(edit.findViewById(R.id.btn_Safe_out).isEnabled());
		click(edit, R.id.liner_safe_name);
		SafeZoneDialog name = next(edit, SafeZoneDialog.class);
		type(name, R.id.dialog_edt_loc, "新家");
		click(name, R.id.line_confirm);
		result(edit, name);
		click(edit, R.id.btn_add_safezone);
		result(zones, edit);
		assertEquals("新家", text(row(list, 0), R.id.safezone_name));
		Map<String, String> z = stored().get(0);
		// The zone keeps its id, so the change updated the zone instead of adding a new one.
		assertEquals(id, z.get("id"));
		assertEquals("新家", z.get("display_name"));
		// The alarm value 2 is carried through the edit unchanged.
		assertEquals("2", z.get("alarm"));
	}

	@Test
	public void deleteZone() {
		MainActivity main = loginWithWatch();
		zone("家", "500.0", "0");
		zone("学校", "800.0", "0");
		SafeAreaActivity zones = zones(main);
		ListView list = (ListView) zones.findViewById(R.id.safe_area_list);
		SafeAreaDeleteAlertDialog ask = longPress(zones, list, 0);
		assertEquals("确定要删除这个安全区域吗？", text(ask, R.id.tv_content));
		// Cancel leaves both zones on the server.
		click(ask, R.id.line_cancle);
		result(zones, ask);
		assertEquals(2, stored().size());
		ask = longPress(zones, list, 0);
		click(ask, R.id.line_confirm);
		result(zones, ask);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("学校", text(row(list, 0), R.id.safezone_name));
		assertEquals(1, stored().size());
		assertEquals("学校", stored().get(0).get("display_name"));
		// The query on leaving the screen stores the one remaining zone in the application's list.
		zones.back(null);
		idle();
		assertEquals(1, app().gps_SafeZone_list.size());
		// 删掉最后一个区域, 返回时的查询清空区域表
		ask = longPress(zones, list, 0);
		click(ask, R.id.line_confirm);
		result(zones, ask);
		zones.back(null);
		idle();
		assertTrue(app().gps_SafeZone_list.isEmpty());
	}

	@Test
	public void nameDialogPresetsAndDefault() {
		int[] ids = { R.id.dialog_liner_home, R.id.dialog_liner_grandmom_home, R.id.dialog_liner_mgrandmom_home,
				R.id.dialog_liner_school, R.id.dialog_liner_class, R.id.dialog_liner_teach_home };
		String[] names = { "家", "奶奶家", "姥姥家", "学校", "补习班", "老师家" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(names[i], named(ids[i], ""));
		// Typed text is trimmed before it is returned.
		assertEquals("外婆家", named(R.id.line_confirm, "  外婆家 "));
		// An empty entry returns the default name.
		assertEquals("安全区名称", named(R.id.line_confirm, ""));
		SafeZoneDialog dialog = start(SafeZoneDialog.class);
		click(dialog, R.id.line_cancle);
		// Cancel sets RESULT_CANCELED and no result intent.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
		assertNull(shadowOf(dialog).getResultIntent());
	}

	@Test
	public void alarmValueOfTheToggles() {
		loginWithWatch();
		phoneAt(22.54, 113.95);
		// The toggles act as bit flags: inside adds 1 and outside adds 2, so both give 3, and
		// pressing inside twice turns it back off to 0.
		assertEquals("0", alarm());
		assertEquals("2", alarm(R.id.btn_Safe_out));
		assertEquals("3", alarm(R.id.btn_Safe_in, R.id.btn_Safe_out));
		assertEquals("0", alarm(R.id.btn_Safe_in, R.id.btn_Safe_in));
	}

	@Test
	public void failedReplies() {
		MainActivity main = loginWithWatch();
		zone("家", "500.0", "0");
		zone("学校", "800.0", "0");
		phoneAt(22.54, 113.95);
		SafeAreaActivity zones = zones(main);
		ListView list = (ListView) zones.findViewById(R.id.safe_area_list);
		// 同名的区域已存在
		zones.btn_add_safe_area(null);
		AddSafeZoneActivity add = next(zones, AddSafeZoneActivity.class);
		click(add, R.id.liner_safe_name);
		SafeZoneDialog name = next(add, SafeZoneDialog.class);
		click(name, R.id.dialog_liner_home);
		result(add, name);
		// A name that already exists is refused by the server; the toast shows the failure and the
		// list keeps two rows.
		click(add, R.id.btn_add_safezone);
		result(zones, add);
		assertEquals("操作失败", toast());
		assertEquals(2, list.getAdapter().getCount());
		// 另一部手机已删了这个区域
		SafeZoneMode gone = new SafeZoneMode();
		// The second zone is removed directly on the server, so deleting it from the still-shown
		// list fails.
		gone.setId(stored().get(1).get("id"));
		send(request("del", gone));
		SafeAreaDeleteAlertDialog ask = longPress(zones, list, 1);
		click(ask, R.id.line_confirm);
		result(zones, ask);
		assertEquals("操作失败", toast());
		assertEquals(2, list.getAdapter().getCount());
	}

	// ****************************** steps ******************************

	/** Settings grid cell 1. */
	private static SafeAreaActivity zones(MainActivity main) {
		// Opens the Settings tab and then grid cell 1 (position and id 1), the safe-zone list.
		click(main, R.id.tab_settings);
		((GridView) main.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
		return next(main, SafeAreaActivity.class);
	}

	/** Another phone adds a zone for the watch. */
	private static void zone(String name, String radius, String alarm) {
		// Every seeded zone sits at 22.5, 113.9, and the server must answer code "0" for the seed
		// to count.
		SafeZoneMode z = new SafeZoneMode(name, name + "的地址", radius, "22.5", "113.9");
		z.setImei(IMEI);
		z.setAlarm(alarm);
		assertEquals("0", send(request("add", z)).getCode());
	}

	private static Jsonparam request(String method, SafeZoneMode z) {
		// A null zone sends the request with no parameters.
		Jsonparam request = new Jsonparam("location_geofence", method, USER, "123456", "1");
		if (z != null)
			request.add(z);
		return request;
	}

	/** The watch's zones as the server keeps them. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static ArrayList<Map<String, String>> stored() {
		SafeZoneMode q = new SafeZoneMode();
		q.setImei(IMEI);
		// The raw cast relies on each entry of getIparam being a map of string fields.
		return (ArrayList) send(request("query", q)).getIparam();
	}

	/** The phone's own fix, handed by Android to the app's location service. */
	private static void phoneAt(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		// The location is handed to the shadow LocationManager as a new update, and then the
		// location service is created and started so that it receives it.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Robolectric.setupService(NetLocationActivity.class);
		idle();
	}

	private static SafeAreaDeleteAlertDialog longPress(SafeAreaActivity zones, ListView list, int position) {
		// Calls the list's long-click listener directly, with no view and the position used as the
		// id, then expects the delete dialog to be started.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		return next(zones, SafeAreaDeleteAlertDialog.class);
	}

	/** The name SafeZoneDialog returns after the text is typed and the view pressed. */
	private static String named(int id, String typed) {
		SafeZoneDialog dialog = start(SafeZoneDialog.class);
		type(dialog, R.id.dialog_edt_loc, typed);
		click(dialog, id);
		// Presets and confirm both return result code 1.
		assertEquals(1, shadowOf(dialog).getResultCode());
		return shadowOf(dialog).getResultIntent().getStringExtra("name");
	}

	/** The alarm the add screen returns after the toggles are pressed in this order. */
	private static String alarm(int... toggles) {
		AddSafeZoneActivity add = start(AddSafeZoneActivity.class);
		for (int id : toggles)
			click(add, id);
		click(add, R.id.btn_add_safezone);
		// A fresh add screen reports isupdate false; the default of true makes a missing extra
		// fail the check.
		assertFalse(shadowOf(add).getResultIntent().getBooleanExtra("isupdate", true));
		return shadowOf(add).getResultIntent().getStringExtra("alarm");
	}

	/**
	 * Plays the map search server behind Geocoder: a place is found by a name that contains it, or
	 * by a point close to it.
	 */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * Static so that the tests and the shadow share one list; noPlaces clears it before each
		 * test.
		 */
		static final List<Address> known = new ArrayList<Address>();

		static void add(String name, String address, double lat, double lon) {
			Address a = new Address(Locale.CHINA);
			a.setFeatureName(name);
			a.setAddressLine(0, address);
			a.setLocality("深圳市");
			a.setLatitude(lat);
			a.setLongitude(lon);
			known.add(a);
		}

		@Implementation
		protected void getFromLocation(double lat, double lon, int max, Geocoder.GeocodeListener answer) {
			// A place matches when it is within 0.001 degrees on both axes. max is not used, and
			// an empty list is passed to the listener when nothing is near.
			List<Address> found = new ArrayList<Address>();
			for (Address a : known)
				if (Math.abs(a.getLatitude() - lat) < 0.001 && Math.abs(a.getLongitude() - lon) < 0.001)
					found.add(a);
			answer.onGeocode(found);
		}

		@Implementation
		protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener answer) {
			// A place matches when the query contains its feature name, not the other way round,
			// so a longer query still finds a short name, and every match is returned.
			List<Address> found = new ArrayList<Address>();
			for (Address a : known)
				if (name.contains(a.getFeatureName()))
					found.add(a);
			answer.onGeocode(found);
		}
	}
}
