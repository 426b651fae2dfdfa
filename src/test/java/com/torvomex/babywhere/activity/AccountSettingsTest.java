/*
 * Covers the account settings screen and the Discover tab by driving real activities against the
 * test platform server. Most tests start from loginWithWatch(), open the settings screen through
 * account() and click a row. They then check the screen that row opened with next(), web() or
 * confirm(). Outcomes are read from toasts, the app object, the local message database or a fresh
 * server request, and each check follows the click that opened its screen.
 */
package com.torvomex.babywhere.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.applib.model.Gpsuser;
import com.easemob.chatuidemo.db.MessageDao;
import com.easemob.chatuidemo.domain.Message;
import com.easemob.chatuidemo.utils.SafeAreaDeleteAlertDialog;
import com.gps.jsom.Jsonparam;
import com.gps.jsom.PlatformServer;
import com.torvomex.babywhere.AppTest;
import com.torvomex.babywhere.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Map;

/** Account settings (password, phone, history, update, pages, exit) and the Discover tab. */
public class AccountSettingsTest extends AppTest {

	private static IconSettingsActivity account(MainActivity main) {
		click(main, R.id.linbtn_icon_settings);
		return next(main, IconSettingsActivity.class);
	}

	/** The confirm dialog opened by a row: checks its question and confirms it. */
	private static void confirm(Activity from, String question) {
		// The question text is checked before confirming, so a wrong dialog fails here rather than
		// later.
		SafeAreaDeleteAlertDialog ask = next(from, SafeAreaDeleteAlertDialog.class);
		assertEquals(question, text(ask, R.id.tv_content));
		click(ask, R.id.line_confirm);
		result(from, ask);
	}

	/** The web page a row opened: its title and address. */
	private static TurnToWebActivity web(Activity from, int title, String url) {
		TurnToWebActivity web = next(from, TurnToWebActivity.class);
		assertEquals(from.getString(title), text(web, R.id.web_title));
		// The WebView shadow records the last URL loaded, which lets the row's address be checked
		// without any network access.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		return web;
	}

	private static Message message(String content, int type) {
		Message m = new Message();
		m.setToUserName(IMEI);
		m.setContent(content);
		m.setType(type);
		// A fixed date lets iconMessages compare the date column exactly.
		m.setDate("2026-01-02 10:00");
		return m;
	}

	private static ChangePWActivity changePassword(ChangePWActivity pw, String old, String newPw, String confirm) {
		type(pw, R.id.edt_oldpw, old);
		type(pw, R.id.edt_newpw, newPw);
		type(pw, R.id.confirm_newpw, confirm);
		// register(null) is the activity's click handler called directly with no view, and idle()
		// then lets the server reply and its toast run. The same activity is reused across calls,
		// and each call overwrites all three fields.
		pw.register(null);
		idle();
		return pw;
	}

	@Test
	public void changePassword() {
		IconSettingsActivity icon = account(loginWithWatch());
		assertEquals(USER, text(icon, R.id.user_name));
		click(icon, R.id.linbtn_change_pw);
		// The new password has spaces around it while the confirm has none. The stored and usable
		// password is "newpass", so surrounding spaces are dropped before comparing and saving.
		changePassword(next(icon, ChangePWActivity.class), PASS, " newpass ", "newpass");
		assertEquals("修改成功", toast());
		assertEquals("newpass", app().getPassword());
		next(login(USER, "newpass"), MainActivity.class);
	}

	@Test
	public void changePasswordChecks() {
		loginWithWatch();
		ChangePWActivity pw = start(ChangePWActivity.class);
		// Each row is old, new, confirm and the expected toast. A single space counts as empty for
		// the old and confirm fields. The last row passes the local checks and is refused by the
		// server because the old password is wrong.
		String[][] cases = { { " ", "a1", "a1", "原密码不能为空" }, { PASS, "", "a1", "新密码不能为空" },
				{ PASS, "a1", " ", "确认密码不能为空" }, { PASS, "a1", "a2", "原密码输入不一致，请重新输入" },
				{ "wrong", "a1", "a1", "修改失败，请重新修改" } };
		for (String[] c : cases) {
			changePassword(pw, c[0], c[1], c[2]);
			assertEquals(c[3], toast());
		}
		// Logging in with the original password proves that no case changed it.
		next(login(USER, PASS), MainActivity.class);
	}

	@Test
	public void changePhoneNumber() {
		IconSettingsActivity icon = account(loginWithWatch());
		click(icon, R.id.linbtn_modify_phone_num);
		ChangePhoneNumActivity phone = next(icon, ChangePhoneNumActivity.class);
		assertEquals("当前的手机号码为：13800000000", text(phone, R.id.tv_old_phone_num));
		click(phone, R.id.btn_manmul_add);
		assertEquals("手机号不能为空", toast());
		type(phone, R.id.edt_sim, "13911112222");
		click(phone, R.id.btn_manmul_add);
		assertEquals("修改成功", toast());
		assertEquals("当前的手机号码为：13911112222", text(phone, R.id.tv_old_phone_num));
		assertEquals("", text(phone, R.id.edt_sim));
		// The new number is checked on the server side through a fresh login request, whose first
		// reply item carries the account's mobile field.
		Gpsuser user = new Gpsuser();
		user.setGpsname(USER);
		user.setPass(PASS);
		Jsonparam q = new Jsonparam("users", "login", USER, "", "1");
		q.add(user);
		assertEquals("13911112222", ((Map<?, ?>) send(q).getIparam().get(0)).get("mobile"));
	}

	@Test
	public void clearChatHistory() {
		MainActivity main = loginWithWatch();
		// One message is stored locally and one arrives from the watch. After clearing, both the
		// database query for this watch and the chat list must be empty.
		MessageDao.getInstance(app()).saveMessage(message("hello", Message.MSG_TYPE_TEXT));
		PlatformServer.pushText(IMEI, "hi");
		idle();
		assertEquals(1, ChatFragment.getInstance().adapter.getCount());
		IconSettingsActivity icon = account(main);
		click(icon, R.id.linbtn_clean_hisinfo);
		confirm(icon, "确定要清除历史消息吗");
		assertEquals("清除成功", toast());
		assertTrue(MessageDao.getInstance(app()).getMessageList(IMEI, 0).isEmpty());
		assertEquals(0, ChatFragment.getInstance().adapter.getCount());
	}

	@Test
	public void checkForUpdate() throws Exception {
		IconSettingsActivity icon = account(loginWithWatch());
		click(icon, R.id.linbtn_check_update);
		// With nothing published yet, the check ends in the failure toast. Publishing the current
		// version name then yields the up-to-date toast.
		assertEquals("操作失败", toast());
		PlatformServer.publishApp(app().getVersionName(app()), new byte[1]);
		click(icon, R.id.linbtn_check_update);
		assertEquals("当前为最新版本", toast());
		// A 10000-byte package whose last byte is 7 makes a truncated or zero-filled download
		// differ from the expected bytes.
		byte[] apk = new byte[10000];
		apk[9999] = 7;
		PlatformServer.publishApp("9.9", apk);
		click(icon, R.id.linbtn_check_update);
		assertEquals("有新的版本更新", toast());
		confirm(icon, "有新的版本,是否立即更新？");
		// The progress dialog must have reached 100 and be closed once the file is written.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		File file = new File(app().getExternalCacheDir(), "宝贝在哪.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// The file sits in the external cache directory, so it is deleted to keep later tests from
		// finding it.
		file.delete();
	}

	@Test
	public void feedbackPage() {
		IconSettingsActivity icon = account(loginWithWatch());
		click(icon, R.id.linbtn_feedback);
		web(icon, R.string.feedback, "http://feedback.example/");
	}

	@Test
	public void licenceAndPrivacyPages() {
		IconSettingsActivity icon = account(loginWithWatch());
		click(icon, R.id.linbtn_about_ours);
		AboutIconActivity about = next(icon, AboutIconActivity.class);
		click(about, R.id.linbtn_installation_license_agreement);
		web(about, R.string.installation_license_agreement, "http://m.vendor-site.example/nd.jsp?id=9");
		click(about, R.id.linbtn_privacy_protection);
		web(about, R.string.privacy_protection, "http://m.vendor-site.example/nd.jsp?id=13");
		click(about, R.id.linbtn_weibo);
		web(about, R.string.official_weibo, "http://weibo.com/");
	}

	@Test
	public void exitApp() {
		MainActivity main = loginWithWatch();
		IconSettingsActivity icon = account(main);
		// status starts at -1, so a value of 0 afterwards proves exit was called with 0. The
		// replacement manager allows every permission and turns exit into a SecurityException,
		// which is swallowed. The previous manager is put back in finally, so later code runs
		// under it again.
		final int[] status = { -1 };
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int s) {
				status[0] = s;
				throw new SecurityException("exit");
			}
		});
		try {
			click(icon, R.id.btn_exit);
		} catch (SecurityException e) {
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals(0, status[0]);
		// Both the settings screen and the main screen are finishing, while the stored user name
		// is kept.
		assertTrue(icon.isFinishing() && main.isFinishing());
		assertEquals(USER, app().getUserName());
	}

	@Test
	public void partnerPages() {
		MainActivity main = loginWithWatch();
		click(main, R.id.linbtn_taikang_insured);
		web(main, R.string.taikang_insured, "http://elife.pingan.com/product/hyyc_ad_s03/index_01.shtml?WT.mc_id=keys03-BDPC-1501");
		click(main, R.id.linbtn_baby_knowledge);
		web(main, R.string.baby_knowledge, "http://m.babytree.com/");
		click(main, R.id.linbtn_tel_doctor);
		TurnToWebActivity web = web(main, R.string.tel_doctor, "http://www.chunyuyisheng.com/wapindex");
		WebView view = (WebView) web.findViewById(R.id.webview);
		// Returning true means the page's own client takes the link, and it loads it in the same
		// WebView.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.chunyuyisheng.com/a"));
		assertEquals("http://www.chunyuyisheng.com/a", shadowOf(view).getLastLoadedUrl());
		shadowOf(view).setCanGoBack(true);
		// With history, Back steps back one page and keeps the screen open; without history, the
		// same key finishes the screen.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertFalse(web.isFinishing());
		shadowOf(view).setCanGoBack(false);
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
	}

	@Test
	public void bannerDots() {
		MainActivity main = loginWithWatch();
		ViewPager banner = (ViewPager) main.findViewById(R.id.whatsnew_viewpager);
		// The banner has two pages. Each time the current item changes, the current page's dot
		// uses page_now and the other dot uses page.
		assertEquals(2, banner.getAdapter().getCount());
		banner.setCurrentItem(1);
		assertEquals(R.drawable.page, dot(main, R.id.page0));
		assertEquals(R.drawable.page_now, dot(main, R.id.page1));
		banner.setCurrentItem(0);
		assertEquals(R.drawable.page_now, dot(main, R.id.page0));
		assertEquals(R.drawable.page, dot(main, R.id.page1));
	}

	@Test
	public void shareApp() {
		MainActivity main = loginWithWatch();
		click(main, R.id.linbtn_share_app);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Sharing wraps a plain-text send intent, whose text is the app name, in a chooser.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals(main.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static int dot(Activity a, int id) {
		// The shadow records which drawable resource the ImageView's drawable was created from.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void iconMessages() {
		MainActivity main = loginWithWatch();
		MessageDao.getInstance(app()).saveMessage(message("hello", Message.MSG_TYPE_TEXT));
		// A photo message with empty content is listed with the "[图片]" placeholder text, and rows
		// follow the order the messages were saved.
		MessageDao.getInstance(app()).saveMessage(message("", Message.MSG_TYPE_PHOTO));
		click(main, R.id.linbtn_icon_message);
		ListView list = (ListView) next(main, IconMessageActivity.class).findViewById(R.id.icon_message_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("hello", ((Map<?, ?>) list.getAdapter().getItem(0)).get("text"));
		assertEquals("[图片]", ((Map<?, ?>) list.getAdapter().getItem(1)).get("text"));
		assertEquals("2026-01-02 10:00", ((Map<?, ?>) list.getAdapter().getItem(1)).get("date"));
	}
}
