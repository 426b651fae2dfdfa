/*
 * Exercises binding a watch to an account: scanning a QR code, typing an IMEI, the Back paths out
 * of the bind screens, and bind requests and confirmations pushed by the test server. Tests that
 * start unbound use addWatch(), which keeps the login screen in the login field so its finishing
 * can be checked later. notice() and noNotice() read the notification manager, and watchesOf()
 * asks the server directly, as a second phone would.
 */
package com.torvomex.babywhere.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.easemob.applib.model.Gpsuser;
import com.easemob.chatuidemo.db.DevicesDao;
import com.easemob.chatuidemo.utils.ConfirmAddDeviceDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.gps.jsom.Jsonparam;
import com.gps.jsom.PlatformServer;
import com.torvomex.babywhere.AppTest;
import com.torvomex.babywhere.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** 绑定手表(扫码、输入IMEI、返回)及绑定请求的推送 */
public class BindWatchTest extends AppTest {
	/**
	 * Set by addWatch() and again inside leaveBindScreens; tests that call neither never use it.
	 */
	private LoginActivity login;

	/** 没有手表的账号登录后的添加手表页 */
	private AddWatchActivity addWatch() {
		register(USER, PASS);
		login = login(USER, PASS);
		// An account with no watch lands on the add-watch screen after login instead of the main
		// screen.
		return next(login, AddWatchActivity.class);
	}

	private ManmulAddWatchActivity manmul(AddWatchActivity add) {
		add.manmul_Add_watch(null);
		return next(add, ManmulAddWatchActivity.class);
	}

	/** 通知栏里 id 1 的通知展开后的界面 */
	private static View notice() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 1 is inflated from its RemoteViews, so its text and buttons can be used
		// like real views.
		return shadowOf(nm).getNotification(1).contentView.apply(app(), null);
	}

	private static boolean noNotice() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications().isEmpty();
	}

	/** 该账号在平台上绑定的手表数(另一台手机登录) */
	private static int watchesOf(String user) {
		Gpsuser u = new Gpsuser();
		u.setGpsname(user);
		u.setPass(PASS);
		Jsonparam q = new Jsonparam("users", "login", user, "123456", "100");
		q.add(u);
		// The login reply holds one item besides the watches, so a reply of two items means one
		// bound watch.
		return send(q).getIparam().size() - 1;
	}

	// 扫码: 拍下二维码, 识别出 imei 后绑定, 进入主界面
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bindByQrCode() throws Exception {
		// Native graphics mode gives the bitmap real pixels, so the PNG written below can be
		// decoded as a QR code.
		camera();
		AddWatchActivity add = addWatch();
		add.Add_watch(null);
		Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
		QRCodeActivity qr = start(QRCodeActivity.class, scan);
		Intent camera = shadowOf(qr).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The IMEI follows the '?' of the encoded text, and each of the 300×300 matrix cells
		// becomes one black or white pixel.
		BitMatrix m = new QRCodeWriter().encode("http://www.q.example:8077/?" + IMEI, BarcodeFormat.QR_CODE, 300, 300);
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++)
			for (int y = 0; y < 300; y++)
				b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
		// The image is written to the file the camera intent asked for, as a camera app would,
		// before the OK result is delivered.
		FileOutputStream out = new FileOutputStream(photo.getPath());
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(qr).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(qr.isFinishing());
		// The scanner's own result code and result intent are handed back to the add screen, which
		// completes the round trip that Add_watch started.
		shadowOf(add).receiveResult(scan, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
		idle();
		assertEquals("添加成功", toast());
		assertEquals(IMEI, app().gps_devices_list.get(0).getDeviceno());
		assertEquals(IMEI, DevicesDao.getInstance(app()).getAllDevices().get(0).getImei());
		assertTrue(login.isFinishing() && add.isFinishing());
		next(add, MainActivity.class);
	}

	// 输入 imei 绑定空闲手表: 存库, 打开宝贝资料页(IsNewAdd)
	@Test
	public void bindByTypedImei() {
		AddWatchActivity add = addWatch();
		ManmulAddWatchActivity manmul = manmul(add);
		// The spaces around the typed IMEI are dropped before binding.
		type(manmul, R.id.edt_imei, " " + IMEI + " ");
		click(manmul, R.id.btn_manmul_add);
		assertEquals("添加成功", toast());
		assertEquals(IMEI, app().gps_devices_list.get(0).getDeviceno());
		assertEquals(IMEI, DevicesDao.getInstance(app()).getAllDevices().get(0).getImei());
		// The login, add and manual screens all close, and the baby-info page opens with IsNewAdd
		// set, marking a fresh bind.
		assertTrue(login.isFinishing() && add.isFinishing() && manmul.isFinishing());
		BabyInfoActivity info = next(manmul, BabyInfoActivity.class);
		assertTrue(info.getIntent().getBooleanExtra("IsNewAdd", false));
	}

	// 输入 imei 的检查: 空 imei; 别人的手表 -> 空回复"请求发送成功"
	@Test
	public void typedImeiChecks() {
		register("bob", PASS);
		// bob owns the watch, so binding it from this account only sends a request: nothing is
		// added and the manual screen stays open.
		bind("bob", IMEI);
		ManmulAddWatchActivity manmul = manmul(addWatch());
		// With the field still empty, the click is refused before anything is sent.
		click(manmul, R.id.btn_manmul_add);
		assertEquals("imei号不能为空", toast());
		type(manmul, R.id.edt_imei, IMEI);
		click(manmul, R.id.btn_manmul_add);
		assertEquals("请求发送成功", toast());
		assertTrue(app().gps_devices_list.isEmpty());
		assertFalse(manmul.isFinishing());
	}

	// 返回: 从设置来直接关闭; 手表列表空了(isEmptyTurn)回登录; 从登录来且无手表只关闭; 有手表则进主界面
	@Test
	public void leaveBindScreens() throws Exception {
		// Started without a login screen before it, Back only closes the screen and opens nothing.
		AddWatchActivity plain = start(AddWatchActivity.class);
		plain.back(null);
		assertTrue(plain.isFinishing());
		assertNull(shadowOf(plain).getNextStartedActivity());
		AddWatchActivity empty = start(AddWatchActivity.class,
				new Intent(app(), AddWatchActivity.class).putExtra("isEmptyTurn", true));
		empty.back(null);
		assertTrue(empty.isFinishing());
		next(empty, LoginActivity.class);
		AddWatchActivity add = addWatch();
		ManmulAddWatchActivity manmul = manmul(add);
		manmul.back(null);
		add.back(null);
		// In this path the add screen was reached from login with no watch yet, so Back leaves the
		// login screen open and starts nothing.
		assertTrue(manmul.isFinishing() && add.isFinishing() && !login.isFinishing());
		assertNull(shadowOf(add).getNextStartedActivity());
		// 新进程: 未打开过手动添加页; 管理员同意后(268)再返回
		Field f = ManmulAddWatchActivity.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		login = login(USER, PASS);
		add = next(login, AddWatchActivity.class);
		// The bind-done push gives the account a watch, so Back from the add screen now closes
		// login too and opens the main screen.
		PlatformServer.bindDone(USER, IMEI);
		idle();
		add.back(null);
		assertTrue(login.isFinishing() && add.isFinishing());
		next(add, MainActivity.class);
	}

	// 管理员在通知上拒绝、同意另一账号的绑定请求
	@Test
	public void answerBindRequestInNotification() {
		loginWithWatch();
		register("bob", PASS);
		PlatformServer.requestBind("bob", IMEI);
		idle();
		View notice = notice();
		assertEquals("bob请求添加设备：" + IMEI, text(notice, R.id.text));
		// Refusing removes the notification. The request is then sent again, so that agreeing can
		// be tested on a new notification.
		notice.findViewById(R.id.btn_defuse).performClick();
		idle();
		assertTrue(noNotice());
		PlatformServer.requestBind("bob", IMEI);
		idle();
		notice().findViewById(R.id.btn_agree).performClick();
		idle();
		assertEquals("操作成功", toast());
		assertTrue(noNotice());
		// After agreeing, bob's login reply lists exactly one watch.
		assertEquals(1, watchesOf("bob"));
	}

	// 在对话框里同意绑定请求
	@Test
	public void approveInDialog() {
		loginWithWatch();
		register("bob", PASS);
		PlatformServer.requestBind("bob", IMEI);
		// The dialog is started directly, with the requester in "device" and the IMEI in
		// "add_device"; its two text views show these extras.
		Intent intent = new Intent(app(), ConfirmAddDeviceDialog.class).putExtra("device", "bob").putExtra("add_device", IMEI);
		ConfirmAddDeviceDialog dialog = start(ConfirmAddDeviceDialog.class, intent);
		assertEquals("bob请求添加设备：", text(dialog.getWindow().getDecorView(), R.id.tv_device));
		assertEquals(IMEI, text(dialog.getWindow().getDecorView(), R.id.tv_add_device));
		dialog.findViewById(R.id.line_confirm).performClick();
		assertFalse(dialog.isFinishing());	// open while its progress dialog waits for the reply
		idle();
		assertEquals("操作成功", toast());
		assertTrue(dialog.isFinishing());
		assertEquals(1, watchesOf("bob"));
	}

	// 推送 268 "手表已添加": 通知, 加入列表, 侧滑菜单重建
	@Test
	public void watchAddedPushUpdatesMenu() {
		MainActivity main = loginWithWatch();
		// A second IMEI is bound while logged in, and the push adds it after the first watch, at
		// index 1.
		PlatformServer.bindDone(USER, "861234567890999");
		idle();
		assertEquals("设备添加成功", text(notice(), R.id.text));
		assertEquals("861234567890999", app().gps_devices_list.get(1).getDeviceno());
		ListView menu = (ListView) main.findViewById(R.id.id_listview_categories);
		// With two watches, the side menu's adapter has three rows.
		assertEquals(3, menu.getAdapter().getCount());
		// 服务器的记录没有名字和头像: 用 imei 和默认头像
		assertEquals("861234567890999", text(row(menu, 1), R.id.user_name));
		assertEquals("user1", app().gps_devices_list.get(1).getHead_photo());
	}

	// 等待管理员同意时收到 268 且是唯一的手表: 手动添加页进入主界面
	@Test
	public void watchAddedWhileWaitingOpensMain() {
		AddWatchActivity add = addWatch();
		ManmulAddWatchActivity manmul = manmul(add);
		// Here the pushed watch is the account's only one, so the waiting manual screen closes the
		// whole chain and opens the main screen.
		PlatformServer.bindDone(USER, IMEI);
		idle();
		assertEquals("设备添加成功", toast());
		assertTrue(login.isFinishing() && add.isFinishing() && manmul.isFinishing());
		next(manmul, MainActivity.class);
	}
}
