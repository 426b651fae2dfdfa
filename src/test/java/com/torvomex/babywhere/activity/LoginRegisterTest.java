/*
 * Covers the login and register screens against the in-process server: a successful login with and
 * without a bound watch, remembered credentials, the order of input checks, password recovery, and
 * registering a new account. Tests call the screens' click handlers with a null View and run
 * pending work with idle() before reading the toast or the next started activity. Because the
 * checks run in a fixed order and each submit fixes one more field, every step isolates the next
 * rule.
 */
package com.torvomex.babywhere.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;

import com.easemob.applib.model.gps_devices;
import com.easemob.chatuidemo.db.DevicesDao;
import com.torvomex.babywhere.AppTest;
import com.torvomex.babywhere.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 登录、记住密码、找回密码、注册 */
public class LoginRegisterTest extends AppTest {

	private static String s(int id) {
		// Expected messages are read from the same string resources the screens use, so the
		// asserts match whatever text is configured.
		return app().getString(id);
	}

	private static boolean remember(LoginActivity login) {
		return ((CheckBox) login.findViewById(R.id.cb_password)).isChecked();
	}

	// 有手表: 设备整理后存库, 进入主界面
	@Test
	public void loginWithWatchOpensMain() {
		register(USER, PASS);
		bind(USER, IMEI);
		// The padded username and password still log in, so both are trimmed before they are sent.
		LoginActivity login = login(" " + USER + " ", PASS + " ");
		next(login, MainActivity.class);
		assertTrue(login.isFinishing());
		assertTrue(ShadowToast.showedToast("登录成功"));
		// The watch record the app keeps uses the IMEI as its name, with the avatar "user1" and
		// the phone number asserted below.
		gps_devices watch = app().gps_devices_list.get(0);
		assertEquals(IMEI, watch.getDeviceno());
		assertEquals(IMEI, watch.getName());
		assertEquals("user1", watch.getHead_photo());
		assertEquals("13800000000", watch.getMobile());
		// The device is also saved to the local database, not just kept in memory.
		assertEquals(IMEI, DevicesDao.getInstance(app()).getAllDevices().get(0).getImei());
		assertEquals(USER, app().getUserName());
	}

	// 没有手表: 转到添加手表页(isLogin)
	@Test
	public void loginWithoutWatchOpensAddWatch() {
		register(USER, PASS);
		LoginActivity login = login(USER, PASS);
		Intent add = shadowOf(login).getNextStartedActivity();
		assertEquals(AddWatchActivity.class.getName(), add.getComponent().getClassName());
		assertTrue(add.getBooleanExtra("isLogin", false));
		// The extra defaults to true here, so reading false proves the screen set it to false
		// explicitly.
		assertFalse(add.getBooleanExtra("isEmptyTurn", true));
		assertTrue(app().gps_devices_list.isEmpty());
	}

	// 勾选记住密码后再打开登录页: 预填; 改用户名清空密码; 不勾选则不存密码
	@Test
	public void rememberedCredentialsArePreFilled() {
		register(USER, PASS);
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.username, USER);
		type(login, R.id.password, PASS);
		((CheckBox) login.findViewById(R.id.cb_password)).setChecked(true);
		login.login(null);
		idle();
		// A fresh login screen pre-fills both fields and the box from the stored credentials.
		LoginActivity again = start(LoginActivity.class);
		assertEquals(USER, text(again, R.id.username));
		assertEquals(PASS, text(again, R.id.password));
		assertTrue(remember(again));
		((CheckBox) again.findViewById(R.id.cb_password)).setChecked(false);
		// Logging in again with the box unchecked keeps the stored username but clears the stored
		// password.
		again.login(null);
		idle();
		LoginActivity third = start(LoginActivity.class);
		assertEquals(USER, text(third, R.id.username));
		assertEquals("", text(third, R.id.password));
		assertFalse(remember(third));
		// Changing the username on a pre-filled screen clears the password field, so a remembered
		// password is never sent for another user.
		type(again, R.id.username, "bob");
		assertEquals("", text(again, R.id.password));
	}

	// 登录的检查, 依次: 无网络、空用户名、空密码、用户不存在
	@Test
	public void loginChecks() {
		LoginActivity login = start(LoginActivity.class);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network the login stops at the first check. The saved info is restored
		// afterwards so that the later steps get past it.
		shadowOf(cm).setActiveNetworkInfo(null);
		login.login(null);
		assertEquals(s(R.string.network_isnot_available), toast());
		shadowOf(cm).setActiveNetworkInfo(net);
		// A username made only of spaces counts as empty.
		type(login, R.id.username, "  ");
		type(login, R.id.password, PASS);
		login.login(null);
		assertEquals(s(R.string.User_name_cannot_be_empty), toast());
		type(login, R.id.username, "bob");
		login.login(null);
		assertEquals(s(R.string.Password_cannot_be_empty), toast());
		type(login, R.id.password, PASS);
		login.login(null);
		idle();
		assertEquals("用户不存在", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// A rejected login stores no username.
		assertNull(app().getUserName());
	}

	// 找回密码: 空用户名、未知用户、已注册用户
	@Test
	public void forgetPassword() {
		register(USER, PASS);
		LoginActivity login = start(LoginActivity.class);
		// Recovery checks the username before contacting the server.
		login.forget_pw(null);
		assertEquals(s(R.string.User_name_cannot_be_empty), toast());
		type(login, R.id.username, "bob");
		login.forget_pw(null);
		idle();
		assertEquals("发送失败", toast());
		type(login, R.id.username, USER);
		login.forget_pw(null);
		idle();
		assertEquals("密码已发至邮箱", toast());
	}

	// 从登录页注册, 回到登录页带回用户名, 新账号可登录
	@Test
	public void registerFromLogin() {
		LoginActivity login = start(LoginActivity.class);
		login.register(null);
		Intent open = shadowOf(login).getNextStartedActivityForResult().intent;
		// RegisterActivity is started with the very intent the login screen sent for a result, as
		// the system would start it.
		RegisterActivity reg = start(RegisterActivity.class, open);
		type(reg, R.id.username, " bob ");
		type(reg, R.id.password, PASS);
		type(reg, R.id.confirm_password, PASS);
		type(reg, R.id.phone_number, "13900000000");
		type(reg, R.id.email, "bob@mail.example");
		((CheckBox) reg.findViewById(R.id.checkBox1)).setChecked(true);
		reg.register(null);
		idle();
		assertEquals("注册成功", toast());
		assertTrue(reg.isFinishing());
		// Result code 1 marks a successful registration; the login screen reads the username from
		// the result.
		assertEquals(1, shadowOf(reg).getResultCode());
		shadowOf(login).receiveResult(open, 1, shadowOf(reg).getResultIntent());
		// The padded " bob " returns trimmed, and the password field is left empty.
		assertEquals("bob", text(login, R.id.username));
		assertEquals("", text(login, R.id.password));
		type(login, R.id.password, PASS);
		login.login(null);
		idle();
		// The new account has no watch, so a successful login goes to the add-watch screen.
		next(login, AddWatchActivity.class);
	}

	private static void submit(RegisterActivity reg, String expected) {
		reg.register(null);
		idle();
		assertEquals(expected, toast());
		// A failed check keeps the screen open so that the user can correct the form.
		assertFalse(reg.isFinishing());
	}

	// 注册的检查, 依次逐项, 最后用户名已被占用
	@Test
	public void registerChecks() {
		// The name is taken beforehand, so that once every field is valid the last check must be
		// the server's duplicate reply.
		register("bob", PASS);
		RegisterActivity reg = start(RegisterActivity.class);
		submit(reg, s(R.string.User_name_cannot_be_empty));
		type(reg, R.id.username, "bob");
		submit(reg, s(R.string.Password_cannot_be_empty));
		type(reg, R.id.password, PASS);
		submit(reg, s(R.string.Confirm_password_cannot_be_empty));
		type(reg, R.id.confirm_password, PASS + "x");
		submit(reg, s(R.string.Two_input_password));
		// A leading space no longer counts as a mismatch, so the passwords are compared after
		// trimming.
		type(reg, R.id.confirm_password, " " + PASS);
		submit(reg, s(R.string.Phone_num_cannot_be_empty));
		type(reg, R.id.phone_number, "13900000000");
		submit(reg, "邮箱地址不能为空");
		type(reg, R.id.email, "bob@mail.example");
		submit(reg, "请仔细阅读用户协议");
		((CheckBox) reg.findViewById(R.id.checkBox1)).setChecked(true);
		submit(reg, "用户名已存在");
		// A rejected registration sets no result.
		assertNull(shadowOf(reg).getResultIntent());
	}
}
