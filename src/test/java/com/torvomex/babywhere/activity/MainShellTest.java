/*
 * Exercises the main screen with two watches bound: the long-press device menu, switching the
 * current watch, the add row, and opening a watch from a message notification. Switching and
 * opening from a notification both restart the main screen through TurnEmptyActivity, and
 * restarted() follows that chain to the new MainActivity. Positions and messages are pushed
 * through the in-process PlatformServer, then idle() delivers them.
 */
package com.torvomex.babywhere.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gps.jsom.PlatformServer;
import com.torvomex.babywhere.AppTest;
import com.torvomex.babywhere.R;

import org.junit.Test;

public class MainShellTest extends AppTest {
	private static final String IMEI2 = "861234567890456";

	/** Two watches bound, logged in: the main screen, on the first watch. */
	private static MainActivity twoWatches() {
		register(USER, PASS);
		bind(USER, IMEI);
		bind(USER, IMEI2);
		// Only the second watch receives a position, so after switching, its time field can be
		// checked against this value.
		PlatformServer.pushPosition(IMEI2, "22.60", "114.00", "70", "70", "2024-06-01 10:00:00");
		MainActivity main = next(login(USER, PASS), MainActivity.class);
		// After login the first bound watch is the current one.
		assertEquals(IMEI, text(main, R.id.title_tv_name));
		return main;
	}

	/** The device menu, opened by a long press on the avatar of the map tab. */
	private static ListView openMenu(MainActivity main) {
		main.findViewById(R.id.btn_menu).performLongClick();
		idle();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		return (ListView) main.findViewById(R.id.id_listview_categories);
	}

	private static void tap(ListView menu, int row) {
		// A freshly built row is passed as the clicked view, as a real tap would supply.
		menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
		idle();
	}

	/** The screen that follows the main screen after it restarts itself through TurnEmptyActivity. */
	private static MainActivity restarted(MainActivity main) {
		assertTrue(main.isFinishing());
		// The old screen finishes, TurnEmptyActivity starts, and that in turn starts the new
		// MainActivity.
		return next(next(main, TurnEmptyActivity.class), MainActivity.class);
	}

	/** A long press on the avatar opens the menu. */
	@Test
	public void deviceMenu() {
		MainActivity main = twoWatches();
		ListView menu = openMenu(main);
		// The menu has three rows: the two watches and the add row at index 2.
		assertEquals(3, menu.getAdapter().getCount());
		View row = menu.getAdapter().getView(1, null, menu);
		assertEquals(IMEI2, ((TextView) row.findViewById(R.id.user_name)).getText().toString());
	}

	/** A tap on another watch in the menu makes it the current one; the screen is rebuilt around it. */
	@Test
	public void switchWatch() {
		MainActivity main = twoWatches();
		tap(openMenu(main), 1);
		main = restarted(main);
		assertEquals(IMEI2, text(main, R.id.title_tv_name));
		assertEquals("2024-06-01 10:00:00", text(main, R.id.times));
		// After the switch the pager is back on page 0.
		assertEquals(0, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
	}

	/** The "+" row opens the add-watch screen and leaves the current watch, also after the menu was refreshed. */
	@Test
	public void addFromMenu() {
		MainActivity main = twoWatches();
		// The pushed message refreshes the menu first, so the add row must still be at index 2
		// afterwards.
		PlatformServer.pushText(IMEI2, "到学校了");
		idle();
		tap(openMenu(main), 2);
		Intent add = shadowOf(main).getNextStartedActivity();
		assertEquals(AddWatchActivity.class.getName(), add.getComponent().getClassName());
		// The menu opens the add screen with no extras, unlike the login path, which sets isLogin.
		assertNull(add.getExtras());
		assertFalse(main.isFinishing());
		assertEquals(IMEI, text(main, R.id.title_tv_name));
	}

	/** A tap on the message notification of another watch opens that watch on the chat page. */
	@Test
	public void openFromNotification() {
		MainActivity main = twoWatches();
		PlatformServer.pushText(IMEI2, "到学校了");
		idle();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(456);
		// Starting TurnEmptyActivity with the notification's saved intent acts like tapping the
		// notification.
		start(TurnEmptyActivity.class, shadowOf(n.contentIntent).getSavedIntent());
		main = restarted(main);
		// The pager opens on page 1, the chat page, with the second watch's name shown.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
		assertEquals(IMEI2, text(main, R.id.name));
	}
}
