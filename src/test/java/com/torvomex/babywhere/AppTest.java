/*
 * Base for the Robolectric tests. Before each test, PlatformServer and the local database helper
 * are reset. register and bind seed server state through the app's own JSON client. start, next
 * and result reproduce how Android launches screens and returns their results. Every asynchronous
 * step is followed by idle, which runs the main looper, and loginWithWatch combines these steps
 * into a logged-in main screen.
 */
package com.torvomex.babywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.applib.model.Gpsuser;
import com.easemob.applib.model.gps_devices;
import com.easemob.chatuidemo.db.DemoDBManager;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;
import com.gps.jsom.PlatformServer;
import com.torvomex.babywhere.activity.LoginActivity;
import com.torvomex.babywhere.activity.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Shared steps of the job tests: the platform server and the watch are played through the
 * stand-in PlatformServer, the user through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String USER = "alice";
	protected static final String PASS = "secret1";
	protected static final String IMEI = "861234567890123";

	@Before
	public void resetServer() throws Exception {
		PlatformServer.reset();
		// 每个测试是新装的应用: 本地数据库在本测试的应用里重新打开(DemoDBManager 是单例)
		Field db = DemoDBManager.class.getDeclaredField("dbHelper");
		db.setAccessible(true);
		db.set(DemoDBManager.getInstance(), null);
	}

	protected static void idle() {
		// Runs every task pending on the main looper, so posted callbacks and replies complete
		// before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static DemoApplication app() {
		return DemoApplication.getInstance();
	}

	/** Sends one request through the app's own client, as another phone would, and returns the reply. */
	protected static JsonResponse send(Jsonparam request) {
		// A one-element array lets the anonymous handler hand its reply back, since a captured
		// local must be effectively final.
		final JsonResponse[] reply = new JsonResponse[1];
		app().json.send(request, new AsyncJsonResponseHandler() {
			@Override
			public void onSuccess(JsonResponse r) {
				reply[0] = r;
			}

			@Override
			public void onFailure(JsonResponse r) {
				reply[0] = r;
			}

			@Override
			public void onProcess(int n) {
			}
		});
		idle();
		// Fails if the client has not answered once the looper is idle.
		assertNotNull(reply[0]);
		return reply[0];
	}

	protected static void register(String user, String pass) {
		Gpsuser account = new Gpsuser();
		account.setGpsname(user);
		account.setPass(pass);
		account.setMobile("13800000000");
		account.setEmail_addr(user + "@mail.example");
		Jsonparam request = new Jsonparam("users", "regist", "YOUR_API_USER", "YOUR_API_PASSWORD", "1");
		request.add(account);
		// Code "0" is taken as success; any other reply stops the test here.
		assertEquals("0", send(request).getCode());
	}

	protected static void bind(String user, String imei) {
		gps_devices watch = new gps_devices();
		watch.setImei(imei);
		// The device is added under the given user with an empty password field.
		Jsonparam request = new Jsonparam("device", "add", user, "", "1");
		request.add(watch);
		assertEquals("0", send(request).getCode());
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(app(), screen));
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup runs the activity through create, start, resume and visible before it is returned.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the screen that the given one opened last, as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		// The started intent is taken off the queue, so a second next for the same launch fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		// Comparing class names makes a test fail clearly if the wrong screen was opened.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static View row(ListView list, int position) {
		// Builds a new row view through the adapter, so this works even if the ListView has not
		// been laid out.
		return list.getAdapter().getView(position, null, list);
	}

	/** Hands the result of a closed screen back to the screen that opened it, as Android would. */
	protected static void result(Activity parent, Activity child) {
		// The child must have called finish. receiveResult finds the request code through the
		// child's launching intent, so the parent must have started it for a result.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		idle();
	}

	/** What was sent to the watch last. */
	protected static Map<String, String> lastCommand() {
		List<Map<String, String>> sent = PlatformServer.commands(IMEI);
		// Throws if nothing has been sent to IMEI.
		return sent.get(sent.size() - 1);
	}

	/** The phone's media store, which registers the camera's file: output and hands back its Uri. */
	public static class Media extends ContentProvider {
		/**
		 * Treats arg as a file path and returns that file's Uri under EXTRA_STREAM; the other
		 * methods do nothing.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Android's media store, which the camera intent needs. */
	protected static void camera() {
		// Registers Media under the authority "media", which is the MediaStore authority.
		Robolectric.setupContentProvider(Media.class, "media");
	}

	protected static String toast() {
		// Text of the most recent toast, or null if none has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in through the login screen and returns the screen it leads to. */
	protected static LoginActivity login(String user, String pass) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.username, user);
		type(login, R.id.password, pass);
		// The handler is called directly with a null view, so it must not use its argument.
		login.login(null);
		idle();
		return login;
	}

	/** An account with one bound watch, logged in: the main screen. */
	protected static MainActivity loginWithWatch() {
		register(USER, PASS);
		bind(USER, IMEI);
		// The account is registered before the watch is bound to it; next then checks that the
		// login led to MainActivity.
		return next(login(USER, PASS), MainActivity.class);
	}
}
