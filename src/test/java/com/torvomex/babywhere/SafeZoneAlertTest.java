/*
 * Drives the watch's safe-zone alerts end to end. Each test registers a user, binds the watch,
 * stores zones on the test platform server through zone() and logs in to MainActivity. It then
 * moves the watch with fix() and checks the toast, the chat line, the notification and the zone
 * status read back by status(). All zones share the LON longitude and a 500 m radius, so only the
 * latitude decides inside or outside: 0.001° of latitude is about 111 m. The last test creates the
 * two location services directly and runs their timer tasks by hand instead of waiting for the
 * timers.
 */
package com.torvomex.babywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.brirolor.trainee.adapter.chatwidgetadapter.MessageAdapter;
import com.easemob.applib.model.SafeZoneMode;
import com.easemob.chatuidemo.domain.Message;
import com.easemob.services.GeoFenceService;
import com.easemob.services.NetLocationActivity;
import com.gps.jsom.Jsonparam;
import com.gps.jsom.PlatformServer;
import com.torvomex.babywhere.activity.ChatFragment;
import com.torvomex.babywhere.activity.MainActivity;
import com.torvomex.babywhere.activity.SafeAreaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class SafeZoneAlertTest extends AppTest {
	private static final String LON = "113.9500";

	/** Adds a 500 m zone on the server, as the safe-zone screen does. */
	private static void zone(String name, String lat, String alarm) {
		// The radius goes in as the text "500.0". States "0" is the status a zone shows after
		// being left, so the first fix inside it counts as an entry. The add must answer "262",
		// otherwise the test fails during setup.
		SafeZoneMode z = new SafeZoneMode(name, "深圳", "500.0", lat, LON);
		z.setImei(IMEI);
		z.setAlarm(alarm);
		z.setStates("0");
		Jsonparam q = new Jsonparam("location_geofence", "add", USER, "123456", "1");
		q.add(z);
		assertEquals("262", send(q).getWhat());
	}

	/** The zone's status as stored on the server. */
	private static String status(String name) {
		// An empty SafeZoneMode carrying only the IMEI queries every zone of that watch. The reply
		// items are maps matched by display_name, and null comes back when no zone has that name.
		SafeZoneMode z = new SafeZoneMode();
		z.setImei(IMEI);
		Jsonparam q = new Jsonparam("location_geofence", "query", USER, "123456", "1");
		q.add(z);
		for (Object o : send(q).getIparam())
			if (name.equals(((Map<?, ?>) o).get("display_name")))
				return (String) ((Map<?, ?>) o).get("status");
		return null;
	}

	/** The watch reports a fix; returns the alert toast it caused, or null. */
	private static String fix(String lat) {
		// Comparing the shown-toast count before and after keeps an older toast from being
		// reported as this fix's alert, so null means the fix produced no toast at all.
		int before = ShadowToast.shownToastCount();
		PlatformServer.pushPosition(IMEI, lat, LON, "80", "80", null);
		// idle() lets the pushed position reach the app and its alert code run before the count is
		// read again.
		idle();
		return ShadowToast.shownToastCount() == before ? null : toast();
	}

	private static String lastChat() {
		// adapter is private, so it is read by reflection from the ChatFragment singleton; the
		// last item is the newest chat line.
		MessageAdapter chat = getField(ChatFragment.getInstance(), "adapter");
		return ((Message) chat.getItem(chat.getCount() - 1)).getContent();
	}

	/** Entering and leaving a zone toasts, writes a chat line and a notification, and stores the status. */
	@Test
	public void enterAndLeave() {
		// Worked numbers: 22.5410 is 0.001° from the zone centre, about 111 m, so inside the 500 m
		// circle. 22.5600 is 0.02° away, about 2.2 km, so outside. Alarm "0" gives both the entry
		// and the exit alert.
		register(USER, PASS);
		bind(USER, IMEI);
		zone("家", "22.5400", "0");
		next(login(USER, PASS), MainActivity.class);
		assertEquals("在区域内", fix("22.5410"));
		assertTrue(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertEquals("宝贝已进入家区域，请注意！", lastChat());
		assertEquals("1", status("家"));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 has its RemoteViews inflated, so the text view can be checked as the
		// user would see it.
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("宝贝已进入家区域，请注意！",
				((TextView) n.contentView.apply(app(), null).findViewById(R.id.text)).getText().toString());
		assertEquals(SafeAreaActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));	// a later fix: alerts of one second share an id
		assertEquals("不在区域内", fix("22.5600"));
		assertEquals("宝贝已离开家区域，请注意！", lastChat());
		assertEquals("0", status("家"));
	}

	/** Rule: alarm 1 alerts on entry only, 2 on exit only (any other value both, as in enterAndLeave); no repeat while the status stays. */
	@Test
	public void alarmRules() {
		register(USER, PASS);
		bind(USER, IMEI);
		zone("学校", "22.5000", "1");
		zone("公园", "22.6000", "2");
		next(login(USER, PASS), MainActivity.class);
		// Trace: the school at 22.5000 has alarm "1" and the park at 22.6000 has alarm "2". out is
		// 0.3° (about 33 km) from the school and 0.2° (about 22 km) from the park. Entering the
		// school toasts. 22.5001 is 11 m away and still inside, so there is no repeat. Leaving the
		// school is silent and re-entering toasts again. Entering the park is silent, and only
		// leaving the park toasts the out-of-zone text.
		String out = "22.8000";
		assertEquals("在区域内", fix("22.5000"));
		assertNull(fix("22.5001"));
		assertNull(fix(out));
		assertEquals("在区域内", fix("22.5000"));
		assertNull(fix(out));
		assertNull(fix("22.6000"));
		assertEquals("不在区域内", fix(out));
	}

	/** Each tick of the geofence service toasts whether the phone is within 500 m of a zone, and leaves the map's markers; the services register the map tab once and release their receivers when destroyed. */
	@Test
	public void geoFenceService() {
		register(USER, PASS);
		bind(USER, IMEI);
		zone("家", "22.5400", "0");
		next(login(USER, PASS), MainActivity.class);
		// The geofence tick compares the phone's last known GPS location with the zone, not the
		// watch's pushed position.
		Location phone = new Location(LocationManager.GPS_PROVIDER);
		phone.setLatitude(22.5440);	// about 450 m from the centre
		phone.setLongitude(113.95);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, phone);
		ServiceController<NetLocationActivity> net = Robolectric.buildService(NetLocationActivity.class).create();
		idle();
		// markers is read by reflection from the app's map object after the net service's first
		// fix was processed, so shown is the count the fence tick must leave untouched.
		List<?> markers = getField(app().aMap, "markers");
		int shown = markers.size();
		ServiceController<GeoFenceService> fence = Robolectric.buildService(GeoFenceService.class).create();
		// The service's private task field is run directly on this thread, which stands for the
		// timer firing without waiting for it.
		GeoFenceService service = fence.get();
		((TimerTask) getField(service, "task")).run();	// the 200 s timer fires
		idle();
		assertEquals("在区域内", toast());
		assertEquals(shown, markers.size());	// the map tab keeps its markers
		((TimerTask) getField(net.get(), "task")).run();	// the 5 min timer fires: another fix
		// After this second run of the net service's task, exactly one receiver for the "loc"
		// action must remain, so a repeated fix does not register the map tab again.
		idle();
		assertEquals(1, shadowOf(app()).getReceiversForIntent(new Intent("loc")).size());
		// The fence service's receiver is captured before destroy so its removal can be checked by
		// identity; the "loc" lookup alone only covers receivers for that one action.
		Object receiver = getField(service, "mGeoFenceReceiver");
		fence.destroy();
		net.destroy();
		assertTrue(shadowOf(app()).getReceiversForIntent(new Intent("loc")).isEmpty());
		for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers())
			assertNotSame(receiver, w.broadcastReceiver);
	}
}
