/*
 * Robolectric tests drive the settings tab of MainActivity and each screen it opens: the grid of
 * watch commands, watch info, the baby profile editor, the phone-fee query, ring tones and the
 * Bluetooth switches. Each test first builds server state through the AppTest helpers (register,
 * bind, send), then logs in, because the settings page needs an account with a bound watch.
 * Results are checked in three places: the toast shown, the last command recorded for the watch
 * (lastCommand, PlatformServer.commands), and the stored record, either in DevicesDao or on the
 * server through onServer. The field main carries the logged-in MainActivity from the setup
 * helpers to the test bodies.
 */
package com.torvomex.babywhere.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.easemob.applib.model.Gps_Cmd;
import com.easemob.applib.model.gps_devices;
import com.easemob.chatuidemo.db.DevicesDao;
import com.easemob.chatuidemo.pickdialog.DatePicker;
import com.easemob.chatuidemo.pickdialog.SexPicker;
import com.easemob.chatuidemo.utils.BabyInfoUpdateDialog;
import com.gps.jsom.Jsonparam;
import com.gps.jsom.PlatformServer;
import com.pelvenor.wheel.widget.DateWheelView;
import com.pelvenor.wheel.widget.LocationWheelView;
import com.torvomex.babywhere.AppTest;
import com.torvomex.babywhere.R;

import org.junit.Test;

import java.util.Calendar;
import java.util.Map;

/** 设置页的宫格命令、手表信息、宝贝资料、话费查询、铃声和蓝牙防丢 */
public class SettingsProfileTest extends AppTest {
	/**
	 * Holds the MainActivity from the latest login. It is set by settings(...) or by a test's own
	 * login, and the helpers start the next activity from it, so it is null until one of those has
	 * run.
	 */
	private MainActivity main;

	/** 登录(已绑定一只手表)并打开设置页, 返回设置页的视图 */
	private View settings() {
		return settings(null);
	}

	/** 同上, 登录前先在服务器上写好宝贝资料 */
	private View settings(gps_devices baby) {
		// Register and bind come before any profile write, so the device update below targets a
		// watch the account already owns.
		register(USER, PASS);
		bind(USER, IMEI);
		if (baby != null) {
			// Ties the profile to the bound watch so the update lands on that device's server
			// record.
			baby.setImei(IMEI);
			// The profile is written before login, so the baby screen later shows values loaded
			// from the server, such as name 小明 and sex 男 in editBabyProfile.
			Jsonparam request = new Jsonparam("device", "update", USER, "", "1");
			request.add(baby);
			send(request);
		}
		main = next(login(USER, PASS), MainActivity.class);
		click(main, R.id.tab_settings);
		// The settings page is a child fragment of the fragment in main_content. The loop picks
		// the SettingsFragment among those children.
		Fragment pages = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		for (Fragment f : pages.getChildFragmentManager().getFragments())
			if (f instanceof SettingsFragment)
				return f.getView();
		// Reached only when tapping the tab created no SettingsFragment. It fails the test instead
		// of handing back a null view.
		throw new AssertionError("no settings page");
	}

	private static void tap(View view) {
		// performClick runs the listener synchronously. idle() then runs before the caller asserts
		// anything.
		view.performClick();
		idle();
	}

	private static void grid(View settings, int position) {
		GridView grid = (GridView) settings.findViewById(R.id.gridView);
		// getChildAt indexes the cells that are currently laid out, so the cell matches the
		// adapter position only while the grid is not scrolled. The position is passed as both
		// position and id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		idle();
	}

	/** 宫格一格: 发给手表的命令 */
	private void gridSends(int position, String action) {
		grid(settings(), position);
		assertEquals(action, lastCommand().get("action"));
		assertEquals(IMEI, lastCommand().get("imei"));
		assertEquals("发送成功", toast());
	}

	/** 服务器上的手表记录 */
	@SuppressWarnings("unchecked")
	private static Map<String, String> onServer(String imei) {
		Jsonparam request = new Jsonparam("device", "get_device", USER, "", "1");
		request.setStrparam(imei);
		// The record is the first entry of the reply's iparam, read as a map of string fields;
		// keys such as name, head_photo and grade are read by the tests.
		return (Map<String, String>) send(request).getIparam().get(0);
	}

	/** 点宝贝资料的一行, 在修改框里输入并确定 */
	private static void edit(BabyInfoActivity baby, int row, String text) {
		// Row click, dialog, confirm, then result() hands the dialog's outcome back to the baby
		// screen. Text is only applied after that last step.
		click(baby, row);
		BabyInfoUpdateDialog dialog = next(baby, BabyInfoUpdateDialog.class);
		type(dialog, R.id.dialog_edt_loc, text);
		click(dialog, R.id.line_confirm);
		result(baby, dialog);
	}

	/** 打开日期选择, 年月日轮转到给定项后确定 */
	private static void birthday(BabyInfoActivity baby, int year, int month, int day) {
		click(baby, R.id.linbtn_baby_birthday);
		DatePicker picker = next(baby, DatePicker.class);
		((DateWheelView) picker.findViewById(R.id.passw_1)).setCurrentItem(year);
		((DateWheelView) picker.findViewById(R.id.passw_2)).setCurrentItem(month);
		((DateWheelView) picker.findViewById(R.id.passw_3)).setCurrentItem(day);
		click(picker, R.id.btn_confirm);
		result(baby, picker);
	}

	private BabyInfoActivity babyInfo() {
		// Calls settings() with no profile, so the baby screen opens with only what binding alone
		// stored.
		tap(settings().findViewById(R.id.linbtn_set_baby));
		return next(main, BabyInfoActivity.class);
	}

	// 宫格命令
	@Test
	public void findWatch() {
		gridSends(2, "device_find");
	}

	@Test
	public void powerOff() {
		gridSends(5, "device_poweroff");
	}

	@Test
	public void factoryReset() {
		gridSends(6, "device_factory");
	}

	@Test
	public void locateNow() {
		gridSends(7, "device_cr");
	}

	@Test
	public void restart() {
		gridSends(8, "device_reset");
	}

	// 手表信息
	@Test
	public void watchInfo() {
		register(USER, PASS);
		bind(USER, IMEI);
		Gps_Cmd sim = new Gps_Cmd();
		sim.setPhone("13912345678");
		sim.setImei(IMEI);
		// The SIM number is stored through a device_phone_num command before login, so the info
		// screen can show 13912345678 next to the IMEI.
		Jsonparam request = new Jsonparam("device_phone_num", "Execute", USER, "", "1");
		request.add(sim);
		send(request);
		main = next(login(USER, PASS), MainActivity.class);
		click(main, R.id.tab_settings);
		tap(main.findViewById(R.id.linbtn_watch_info));
		WatchInfotActivity info = next(main, WatchInfotActivity.class);
		assertEquals(IMEI, text(info, R.id.tv_watch_imei));
		assertEquals("13912345678", text(info, R.id.tv_watch_sim));
		// The click handlers are called directly with a null view. Each one must still start its
		// activity, which next() then checks.
		info.ring_setting(null);
		next(info, RingSettingActivity.class);
		info.bluetooth_separated(null);
		next(info, BluetoothSeparatedActivity.class);
	}

	// 宫格滚动时复用的格子显示它新位置的标题
	@Test
	public void gridReusesCell() {
		GridView grid = (GridView) settings().findViewById(R.id.gridView);
		// Passes cell 0 as the recycled view for position 2. The adapter must rebind the title to
		// position 2 (找手表) rather than keep the cell's old one.
		assertEquals("找手表", text(grid.getAdapter().getView(2, grid.getChildAt(0), grid), R.id.textViewId));
	}

	// 修改宝贝资料: 备注、头像, 保存后存到服务器和本地库, 主界面重启
	@Test
	public void editBabyProfile() {
		gps_devices profile = new gps_devices();
		profile.setName("小明");
		profile.setBirthday("2015-6-1");
		// Sex "0" is displayed as 男, as the assertion below shows.
		profile.setSex("0");
		profile.setHeight("110");
		profile.setWeight("20");
		profile.setGrade("一年级");
		tap(settings(profile).findViewById(R.id.linbtn_set_baby));
		BabyInfoActivity baby = next(main, BabyInfoActivity.class);
		assertEquals("小明", text(baby, R.id.baby_remarks));
		assertEquals("2015-6-1", text(baby, R.id.baby_birthday));
		assertEquals("男", text(baby, R.id.baby_sex));
		assertEquals("一年级", text(baby, R.id.baby_grade));
		// For an existing profile, save stays disabled until a field changes; the edit below
		// enables it.
		assertFalse(baby.findViewById(R.id.btn_save).isEnabled());
		// The surrounding spaces are trimmed, so the row shows 小红.
		edit(baby, R.id.linbtn_baby_remarks, " 小红 ");
		assertEquals("小红", text(baby, R.id.baby_remarks));
		assertTrue(baby.findViewById(R.id.btn_save).isEnabled());
		click(baby, R.id.linbtn_set_baby);
		BabyHeadImgBroActivity heads = next(baby, BabyHeadImgBroActivity.class);
		GridView grid = (GridView) heads.findViewById(R.id.head_img_gridView);
		// Picking grid cell 2 sets head photo user3, checked below in both the local database and
		// on the server.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		result(baby, heads);
		click(baby, R.id.btn_save);
		assertEquals("修改成功", toast());
		gps_devices stored = DevicesDao.getInstance(baby).getAllDevices().get(0);
		assertEquals("小红", stored.getName());
		assertEquals("user3", stored.getHead_photo());
		Map<String, String> watch = onServer(IMEI);
		assertEquals("小红", watch.get("name"));
		assertEquals("user3", watch.get("head_photo"));
		assertEquals("0", watch.get("sex"));
		assertEquals("110", watch.get("height"));
		// A successful save finishes both the old MainActivity and the baby screen and starts a
		// new MainActivity, whose app state carries the new remark.
		assertTrue(main.isFinishing());
		assertTrue(baby.isFinishing());
		next(baby, MainActivity.class);
		assertEquals("小红", app().getRemark());
	}

	// 新绑定的手表: 返回被拒, 保存直接可用, 保存后进入主界面
	@Test
	public void completeNewWatch() {
		tap(settings().findViewById(R.id.linbtn_add_watch));
		AddWatchActivity add = next(main, AddWatchActivity.class);
		add.manmul_Add_watch(null);
		ManmulAddWatchActivity manual = next(add, ManmulAddWatchActivity.class);
		type(manual, R.id.edt_imei, "869999999999999");
		click(manual, R.id.btn_manmul_add);
		BabyInfoActivity baby = next(manual, BabyInfoActivity.class);
		// Unlike an existing profile, a newly bound watch has save enabled at once. Back is
		// refused with a toast and the screen stays open until the profile is saved.
		assertTrue(baby.findViewById(R.id.btn_save).isEnabled());
		baby.back(null);
		assertEquals("请先完善宝贝信息！", toast());
		assertFalse(baby.isFinishing());
		birthday(baby, 80, 0, 0);
		edit(baby, R.id.linbtn_baby_height, "100");
		edit(baby, R.id.linbtn_baby_weight, "18");
		edit(baby, R.id.linbtn_baby_grade, "大班");
		click(baby, R.id.btn_save);
		assertEquals("修改成功", toast());
		Map<String, String> watch = onServer("869999999999999");
		assertEquals("大班", watch.get("grade"));
		next(baby, MainActivity.class);
	}

	// 保存前按顺序检查各项; 服务器失败时提示操作失败
	@Test
	public void saveChecks() {
		BabyInfoActivity baby = babyInfo();
		// A nickname of only spaces counts as empty. The checks run one at a time in a fixed
		// order: nickname, birthday, height, weight, grade, each shown only once the earlier ones
		// pass.
		edit(baby, R.id.linbtn_baby_remarks, "   ");
		click(baby, R.id.btn_save);
		assertEquals("昵称不能为空", toast());
		edit(baby, R.id.linbtn_baby_remarks, "小红");
		click(baby, R.id.btn_save);
		assertEquals("生日不能为空", toast());
		birthday(baby, 80, 0, 0);
		click(baby, R.id.btn_save);
		assertEquals("身高不能为空", toast());
		edit(baby, R.id.linbtn_baby_height, "100");
		click(baby, R.id.btn_save);
		assertEquals("体重不能为空", toast());
		edit(baby, R.id.linbtn_baby_weight, "18");
		click(baby, R.id.btn_save);
		assertEquals("年级不能为空", toast());
		edit(baby, R.id.linbtn_baby_grade, "大班");
		// After PlatformServer.reset() the save request is expected to fail. That must show 操作失败
		// and leave the screen open.
		PlatformServer.reset();
		click(baby, R.id.btn_save);
		assertEquals("操作失败", toast());
		assertFalse(baby.isFinishing());
	}

	// 非主控账号不能修改
	@Test
	public void notMainUser() {
		register(USER, PASS);
		bind(USER, IMEI);
		register("bob", PASS);
		// bob is bound through bindDone rather than bind. USER stays the main controller, so bob's
		// taps on the rows are refused with a toast and start nothing.
		PlatformServer.bindDone("bob", IMEI);
		main = next(login("bob", PASS), MainActivity.class);
		click(main, R.id.tab_settings);
		tap(main.findViewById(R.id.linbtn_set_baby));
		BabyInfoActivity baby = next(main, BabyInfoActivity.class);
		click(baby, R.id.linbtn_baby_remarks);
		assertEquals("非主控，无权操作", toast());
		click(baby, R.id.linbtn_set_baby);
		assertEquals("非主控，无权操作", toast());
		assertNull(shadowOf(baby).getNextStartedActivity());
	}

	// 日期、性别选择和修改框的结果
	@Test
	public void pickerResults() {
		BabyInfoActivity baby = babyInfo();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		birthday(baby, 200, 11, 30);
		assertEquals((year + 100) + "-12-31", text(baby, R.id.baby_birthday));

		click(baby, R.id.linbtn_baby_sex);
		SexPicker sex = next(baby, SexPicker.class);
		click(sex, R.id.btn_confirm);
		// Confirming without turning the wheel returns 男 in the "result" extra. Moving to item 1
		// below gives 女.
		assertEquals("男", shadowOf(sex).getResultIntent().getStringExtra("result"));
		result(baby, sex);
		assertEquals("男", text(baby, R.id.baby_sex));
		click(baby, R.id.linbtn_baby_sex);
		sex = next(baby, SexPicker.class);
		((LocationWheelView) sex.findViewById(R.id.id_province)).setCurrentItem(1);
		click(sex, R.id.btn_confirm);
		result(baby, sex);
		assertEquals("女", text(baby, R.id.baby_sex));

		edit(baby, R.id.linbtn_baby_weight, "  ");
		// An input of two spaces shows as a single space. That differs from the trimming seen for
		// 小红 and from the nickname check.
		assertEquals(" ", text(baby, R.id.baby_weight));
		click(baby, R.id.linbtn_baby_grade);
		BabyInfoUpdateDialog dialog = next(baby, BabyInfoUpdateDialog.class);
		type(dialog, R.id.dialog_edt_loc, "三年级");
		// Cancel discards the typed 三年级, so the grade row stays empty.
		click(dialog, R.id.line_cancle);
		result(baby, dialog);
		assertEquals("", text(baby, R.id.baby_grade));
	}

	// 查询话费
	@Test
	public void queryPhoneFee() {
		grid(settings(), 4);
		QueryPhoneMoneyActivity fee = next(main, QueryPhoneMoneyActivity.class);
		click(fee, R.id.btn_manmul_add);
		// An empty SIM field stops the send before any command is queued.
		assertEquals("SIM卡号不能为空", toast());
		assertTrue(PlatformServer.commands(IMEI).isEmpty());
		type(fee, R.id.edt_sim, " 10086 ");
		click(fee, R.id.btn_manmul_add);
		Map<String, String> cmd = lastCommand();
		assertEquals("device_cost1", cmd.get("action"));
		// The SIM number is trimmed. The command carries it as phone, with a fixed msg value.
		assertEquals("10086", cmd.get("phone"));
		assertEquals("CXYE", cmd.get("msg"));
		assertEquals("发送成功", toast());
	}

	// 铃声: 点一行, 存到本地库并发命令 12
	@Test
	public void ringTone() {
		tap(settings().findViewById(R.id.linbtn_watch_info));
		WatchInfotActivity info = next(main, WatchInfotActivity.class);
		info.ring_setting(null);
		RingSettingActivity ring = next(info, RingSettingActivity.class);
		// Ring 1 is checked by default. Choosing ring 3 unchecks it, stores "3" for the device and
		// sends message_center with what 12.
		assertTrue(((CheckBox) ring.findViewById(R.id.cb_ring1)).isChecked());
		click(ring, R.id.linbtn_watch_ring_3);
		assertTrue(((CheckBox) ring.findViewById(R.id.cb_ring3)).isChecked());
		assertFalse(((CheckBox) ring.findViewById(R.id.cb_ring1)).isChecked());
		assertEquals("3", DevicesDao.getInstance(ring).getAllDevices().get(0).getRing());
		Map<String, String> cmd = lastCommand();
		assertEquals("message_center", cmd.get("action"));
		assertEquals("12", cmd.get("what"));
		assertEquals("3", cmd.get("message"));
	}

	// 蓝牙防丢开关: 只切换图标, 不发送
	@Test
	public void bluetoothSwitches() {
		tap(settings().findViewById(R.id.linbtn_watch_info));
		WatchInfotActivity info = next(main, WatchInfotActivity.class);
		info.bluetooth_separated(null);
		BluetoothSeparatedActivity bt = next(info, BluetoothSeparatedActivity.class);
		click(bt, R.id.iv_switch_open_phone_bluetooth);
		assertEquals(View.GONE, bt.findViewById(R.id.iv_switch_open_phone_bluetooth).getVisibility());
		assertEquals(View.VISIBLE, bt.findViewById(R.id.iv_switch_close_phone_bluetooth).getVisibility());
		click(bt, R.id.iv_switch_close_phone_bluetooth);
		assertEquals(View.VISIBLE, bt.findViewById(R.id.iv_switch_open_phone_bluetooth).getVisibility());
		click(bt, R.id.iv_switch_open_bluetooth);
		assertEquals(View.GONE, bt.findViewById(R.id.iv_switch_open_bluetooth).getVisibility());
		assertEquals(View.VISIBLE, bt.findViewById(R.id.iv_switch_close_bluetooth).getVisibility());
		click(bt, R.id.iv_switch_close_bluetooth);
		assertEquals(View.VISIBLE, bt.findViewById(R.id.iv_switch_open_bluetooth).getVisibility());
		// The switches only swap which icon is visible; no command reaches the watch.
		assertTrue(PlatformServer.commands(IMEI).isEmpty());
	}
}
