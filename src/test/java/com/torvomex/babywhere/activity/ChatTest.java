/*
 * Tests the chat tab against the test platform server. It covers paging of stored history; sending
 * text, voice, remote capture, camera photos and faces; receiving texts, alarms, voice and photos
 * pushed for a watch; and the file-attachment screen. openChat() or enter() sets main, fragment,
 * chat and list, which the other helpers read, so one of them must run first. draw() must lay out
 * the list before any row is read, because only then do rows exist and pending messages get sent.
 * Files made on disk are collected in made and deleted after every test.
 */
package com.torvomex.babywhere.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.applib.model.gps_devices;
import com.easemob.chat.FileMessageBody;
import com.easemob.chatuidemo.adapter.VoicePlayClickListener;
import com.easemob.chatuidemo.db.DevicesDao;
import com.easemob.chatuidemo.db.MessageDao;
import com.easemob.chatuidemo.domain.Message;
import com.gps.jsom.Jsonparam;
import com.gps.jsom.PlatformServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvomex.babywhere.AppTest;
import com.torvomex.babywhere.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** 聊天页: 历史记录分页, 发文字/语音/监拍/拍照/表情, 收手表的文字、报警、语音和照片, 打开文件附件 */
public class ChatTest extends AppTest {
	/**
	 * A second watch number, used for messages that arrive for a watch other than the one in the
	 * open chat.
	 */
	private static final String OTHER = "861234567890456";
	/**
	 * External cache directory with a trailing slash, so a file name can be appended directly;
	 * received voice and photo files are expected there.
	 */
	private final String CACHE = app().getExternalCacheDir() + "/";
	/**
	 * Known content for every fake recording, photo and download, so copies can be compared byte
	 * for byte.
	 */
	private static final byte[] DATA = { 1, 2, 3, 4, 5 };
	private MainActivity main;
	private ChatFragment fragment;
	private View chat;
	private PullToRefreshListView list;
	private List<File> made = new ArrayList<File>();

	@After
	public void removeFiles() {
		for (File f : made)
			f.delete();
	}

	/** 注册、绑定手表, 手机先发过 history 这几条, 登录后打开聊天页 */
	private void openChat(String... history) {
		register(USER, PASS);
		bind(USER, IMEI);
		for (String text : history) {
			Message m = new Message();
			m.setImei(IMEI);
			m.setMessage(text);
			// Each history line goes to the server through a message_center cmd request, as the
			// phone would send it, and reply code "0" must come back.
			Jsonparam request = new Jsonparam("message_center", "cmd", USER, "", "2");
			request.add(m);
			assertEquals("0", send(request).getCode());
		}
		enter();
	}

	private void enter() {
		// The tab click creates the ChatFragment; its singleton, view and pull-to-refresh list are
		// then kept for the helpers.
		main = next(login(USER, PASS), MainActivity.class);
		click(main, R.id.tab_chat);
		fragment = ChatFragment.getInstance();
		chat = fragment.getView();
		list = (PullToRefreshListView) chat.findViewById(R.id.messageListview);
	}

	/** Robolectric 不自己画帧: 像手机的下一帧那样量好并摆放列表(两遍: 下拉控件在第一遍里改内部高度), 行这才画出(待发的行这才发出) */
	private void draw() {
		// The 4000 px height lets a full page of ten rows plus the header be laid out at once, so
		// row() finds every row as a child.
		for (int i = 0; i < 2; i++) {
			list.requestLayout();
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 4000);
		}
	}

	/** 画出的第 i 行 */
	private View row(int i) {
		draw();
		ListView lv = list.getRefreshableView();
		// Only laid-out rows are children, so the index skips the header views and subtracts the
		// first visible position. With one header and first visible position 0, row 2 is child 3.
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}

	/** 各行显示的文字(语音、图片行为空) */
	private List<String> rows() {
		List<String> texts = new ArrayList<String>();
		// A null adapter means nothing was shown yet and gives an empty list. Voice and image rows
		// hide their text view and count as "".
		for (int i = 0; fragment.adapter != null && i < fragment.adapter.getCount(); i++) {
			TextView t = (TextView) row(i).findViewById(R.id.tv_msg_text);
			texts.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "");
		}
		return texts;
	}

	private static List<String> texts(int from, int to) {
		// Both ends are included: texts(16, 25) gives m16 to m25, ten items.
		List<String> l = new ArrayList<String>();
		for (int i = from; i <= to; i++)
			l.add("m" + i);
		return l;
	}

	/** 手指在列表上拉: down 为下拉(取更早的一页), 否则上拉(重取第一页); 等那 1 秒和查询 */
	private void pull(boolean down) throws InterruptedException {
		draw();
		// s is +1 for a pull down and -1 for a pull up. The finger starts at y 2000 and moves by
		// 40, 60 and finally 1000 px, far past the refresh threshold, before lifting.
		int s = down ? 1 : -1, y = 2000;
		touch(list, MotionEvent.ACTION_DOWN, y);
		touch(list, MotionEvent.ACTION_MOVE, y + s * 40);
		touch(list, MotionEvent.ACTION_MOVE, y + s * 60);
		touch(list, MotionEvent.ACTION_MOVE, y + s * 1000);
		touch(list, MotionEvent.ACTION_UP, y + s * 1000);
		assertTrue(list.isRefreshing());
		// Real time passes in 100 ms sleeps, up to 5 s, with the main looper drained after each,
		// so that the one-second delay and the query can both complete.
		for (int i = 0; i < 50 && list.isRefreshing(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertFalse(list.isRefreshing());
	}

	private static void touch(View v, int action, int y) {
		long t = SystemClock.uptimeMillis();
		// Every event uses x 20 and the same down and event time; only the action and y vary.
		MotionEvent e = MotionEvent.obtain(t, t, action, 20, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static String str(int id) {
		return app().getString(id);
	}

	private static int visibility(View parent, int id) {
		return parent.findViewById(id).getVisibility();
	}

	/** 服务器上该手表最后一条聊天记录的已读标记(手机收到后确认) */
	private static String lastRead() {
		Jsonparam q = new Jsonparam("message_center", "query_message", USER, "", "1");
		// "IMEI,1" asks for the first page of this watch's chat, whose last item is the newest
		// message.
		q.setStrparam(IMEI + ",1");
		List<Object> page = send(q).getIparam();
		return ((Map<?, ?>) page.get(page.size() - 1)).get("isread").toString();
	}

	@Test
	public void historyPagesOfTenOldestFirstOlderPrepended() throws Exception {
		// 25 lines in pages of ten: the first page shows m16 to m25. Each pull down prepends the
		// next older page (m6 to m15, then only m1 to m5), and a further pull down changes
		// nothing. A pull up goes back to the newest ten.
		String[] history = new String[25];
		for (int i = 0; i < 25; i++)
			history[i] = "m" + (i + 1);
		openChat(history);
		assertEquals(texts(16, 25), rows());
		pull(true);
		assertEquals(texts(6, 25), rows());
		pull(true);
		assertEquals(texts(1, 25), rows());
		// 没有更早的了: 列表不变
		pull(true);
		assertEquals(texts(1, 25), rows());
		// 上拉: 只剩第一页
		pull(false);
		assertEquals(texts(16, 25), rows());
	}

	@Test
	public void watchTextAndAlarmsShowLiveAndAsHistory() throws Exception {
		openChat();
		PlatformServer.pushText(IMEI, "我到学校了");
		// Traced from the assertions below: 40000 shows as the call-position alarm and 400000 as
		// low battery, while 20000 is not shown live but comes back as SOS in the history.
		for (String code : new String[] { "100000", "100008", "80000", "80008", "40000", "400000", "20000" })
			PlatformServer.pushAlarm(IMEI, code);
		idle();
		// 当前手表: 直接显示在左边(手表一侧, 没有发送状态); 未知报警码不显示
		assertEquals(Arrays.asList("我到学校了", "宝贝SOS报警，请关注！", "宝贝SOS报警，请关注！", "宝贝手表脱落报警，请关注",
				"宝贝手表脱落报警，请关注", "宝贝通话位置报警，请关注", "宝贝低电量报警，请关注"), rows());
		// Rows from the watch side have no send-state view at all.
		assertEquals(null, row(0).findViewById(R.id.tv_msg_state));
		// 聊天记录里同样的报警码(未知的按 SOS)
		pull(false);
		// The history wording differs from the live wording only in its closing punctuation.
		assertEquals(Arrays.asList("我到学校了", "宝贝SOS报警，请关注!", "宝贝SOS报警，请关注!", "宝贝手表脱落报警，请关注!",
				"宝贝手表脱落报警，请关注!", "宝贝通话位置报警，请关注!", "宝贝低电量报警，请关注!", "宝贝SOS报警，请关注!"), rows());
	}

	@Test
	public void sendTextToWatch() throws Exception {
		openChat("早上好");
		((TextView) chat.findViewById(R.id.toolbox_et_message)).setText("放学等我");
		// The list is notified at once: the ListView count equals the adapter count before any
		// idle, and the new row shows the sending state until the reply arrives.
		chat.findViewById(R.id.toolbox_btn_send).performClick();
		assertEquals("", ((TextView) chat.findViewById(R.id.toolbox_et_message)).getText().toString());
		ListView lv = list.getRefreshableView();
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		assertEquals("发送中", ((TextView) row(1).findViewById(R.id.tv_msg_state)).getText());
		idle();
		// The text is expected to reach the server with what "2"; a voice send uses "5".
		assertEquals("放学等我", lastCommand().get("message"));
		assertEquals("2", lastCommand().get("what"));
		assertEquals(View.GONE, visibility(row(1), R.id.tv_msg_state));
		pull(false);
		assertEquals(Arrays.asList("早上好", "放学等我"), rows());
	}

	@Test
	public void replyFailureMarksRowFailed() {
		openChat();
		// 服务器不再认得这只手表: 命令回复失败
		PlatformServer.reset();
		((TextView) chat.findViewById(R.id.toolbox_et_message)).setText("在吗");
		chat.findViewById(R.id.toolbox_btn_send).performClick();
		// row(0) draws the list, which is what sends the pending message; idle() then delivers the
		// failing reply.
		row(0);
		idle();
		assertEquals(Message.MSG_STATE_FAIL, ((Message) fragment.adapter.getItem(0)).getState().intValue());
		TextView state = (TextView) row(0).findViewById(R.id.tv_msg_state);
		assertEquals(View.VISIBLE, state.getVisibility());
		assertEquals("发送失败", state.getText());
	}

	/** 麦克风的录音(Robolectric 的 MediaRecorder 不写文件) */
	private File mic() throws Exception {
		// LocalUrl is the fragment's private path for the current recording, set on press, so
		// mic() is only called after an ACTION_DOWN.
		File f = new File((String) ReflectionHelpers.getField(fragment, "LocalUrl"));
		Files.write(f.toPath(), DATA);
		made.add(f);
		return f;
	}

	@Test
	public void holdToTalk() throws Exception {
		openChat();
		chat.findViewById(R.id.toolbox_btn_voice).performClick();
		View speak = chat.findViewById(R.id.toolbox_btn_speak);
		TextView hint = (TextView) chat.findViewById(R.id.recording_hint);
		assertEquals(View.VISIBLE, speak.getVisibility());
		// Without mounted external storage, the press is refused with a toast and nothing records.
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		assertEquals(str(R.string.Send_voice_need_sdcard_support), toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 录不出文件: 没有录音权限
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		// With storage mounted the recording panel appears. Lifting with no file written ends in
		// the no-permission toast.
		assertEquals(View.VISIBLE, visibility(chat, R.id.recording_container));
		assertEquals(str(R.string.move_up_to_cancel), hint.getText());
		touch(speak, MotionEvent.ACTION_UP, 10);
		assertEquals(View.INVISIBLE, visibility(chat, R.id.recording_container));
		assertEquals(str(R.string.Recording_without_permission), toast());
		// 上滑松开: 丢掉
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		// Moving up to y -50 switches the hint to release-to-cancel, and lifting there deletes the
		// recorded file.
		File voice = mic();
		touch(speak, MotionEvent.ACTION_MOVE, -50);
		assertEquals(str(R.string.release_to_cancel), hint.getText());
		touch(speak, MotionEvent.ACTION_UP, -50);
		assertFalse(voice.exists());
		// 手势被父控件截走: 丢掉, 屏幕锁放开
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		touch(speak, MotionEvent.ACTION_CANCEL, 10);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// 不到一秒
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		mic();
		touch(speak, MotionEvent.ACTION_UP, 10);
		assertEquals(str(R.string.The_recording_time_is_too_short), toast());
		// A recording under one second is dropped before any row is added, so the adapter is still
		// null.
		assertEquals(null, fragment.adapter);
		// 说一秒多: 上传并发给手表
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		voice = mic();
		// A real sleep is needed here; 1100 ms is just over the one-second minimum.
		Thread.sleep(1100);
		touch(speak, MotionEvent.ACTION_UP, 10);
		row(0);
		idle();
		// The upload stores the recorded bytes under the recording's file name. The command
		// carries that name, what "5" and a voice_length of at least 1, which the row shows
		// followed by a quote mark.
		assertArrayEquals(DATA, PlatformServer.file(IMEI, voice.getName()));
		assertEquals("5", lastCommand().get("what"));
		assertEquals(voice.getName(), lastCommand().get("message"));
		String seconds = lastCommand().get("voice_length");
		assertTrue(Integer.parseInt(seconds) >= 1);
		assertEquals(seconds + "\"", ((TextView) row(0).findViewById(R.id.tv_msg_voice_length)).getText());
		assertEquals(View.GONE, visibility(row(0), R.id.tv_msg_state));
	}

	@Test
	public void remoteCaptureAsksWatchForPhoto() {
		openChat();
		chat.findViewById(R.id.toolbox_btn_picture).performClick();
		idle();
		assertEquals("device_tkph", lastCommand().get("action"));
		assertEquals(View.VISIBLE, visibility(chat, R.id.recording_container));
		assertEquals("发送监拍指令", ((TextView) chat.findViewById(R.id.recording_hint)).getText());
		// The capture hint stays up for a while and is hidden again after 1.5 s of looper time.
		shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(View.INVISIBLE, visibility(chat, R.id.recording_container));
	}

	@Test
	public void photoFromPhoneCamera() throws Exception {
		openChat("早上好");
		chat.findViewById(R.id.toolbox_btn_more).performClick();
		GridView options = (GridView) chat.findViewById(R.id.toolbox_grid_function);
		// Option position 1 needs external storage and only toasts while storage is missing;
		// position 3 opens the camera.
		options.performItemClick(null, 1, 1);
		assertEquals(str(R.string.sd_card_does_not_exist), toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		camera();
		options.performItemClick(null, 3, 3);
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		made.add(photo);
		// The camera result is simulated by writing the bytes to the file the intent named before
		// delivering RESULT_OK.
		Files.write(photo.toPath(), DATA);
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		ListView lv = list.getRefreshableView();
		// The new row is in the list immediately, at index 1, after the history line.
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		idle();
		assertEquals(View.VISIBLE, visibility(row(1), R.id.iv_msg_image));
		List<Message> saved = MessageDao.getInstance(app()).getMessageList(IMEI, 0);
		// Only the photo is in the local database, because the history line was sent through the
		// server.
		assertEquals(1, saved.size());
		assertEquals(photo.getPath(), saved.get(0).getLocalUrl());
		assertEquals(Message.MSG_TYPE_PHOTO, saved.get(0).getType().intValue());
	}

	private static GridView grid(View v) {
		// Depth first: returns the first GridView found in the subtree, or null when there is
		// none.
		if (v instanceof GridView)
			return (GridView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (grid(((ViewGroup) v).getChildAt(i)) != null)
				return grid(((ViewGroup) v).getChildAt(i));
		return null;
	}

	@Test
	public void pickedFaceShowsInChat() {
		openChat();
		chat.findViewById(R.id.toolbox_btn_face).performClick();
		assertEquals(View.VISIBLE, visibility(chat, R.id.toolbox_layout_face));
		// 量好表情面板, 它的各页才建出来
		chat.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		chat.layout(0, 0, 480, 800);
		GridView faces = grid(chat.findViewById(R.id.toolbox_pager_face));
		faces.performItemClick(null, 0, 0);
		ImageView image = (ImageView) row(0).findViewById(R.id.iv_msg_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		// The row's image drawable must come from the same resource as the first face's icon.
		assertEquals(((Map<?, ?>) faces.getAdapter().getItem(0)).get("icon"),
				shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void textFromAnotherWatchNotifiesAndMarksUnread() {
		register(USER, PASS);
		bind(USER, IMEI);
		// Two watches are bound and the chat opens on the first, so texts for OTHER leave its rows
		// empty.
		bind(USER, OTHER);
		enter();
		ListView menu = (ListView) main.findViewById(R.id.id_listview_categories);
		assertEquals(View.GONE, visibility(menu.getAdapter().getView(1, null, menu), R.id.img_unread));
		// The tone resource gets a 200 ms length, so each player completes after 200 ms of looper
		// time; the create listener collects every player made.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/"
				+ R.raw.office), new ShadowMediaPlayer.MediaInfo(200, 0));
		List<MediaPlayer> tones = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> tones.add(player));
		PlatformServer.pushText(OTHER, "我在公园");
		PlatformServer.pushText(OTHER, "我回家了");
		idle();
		// 菜单的红点接收器只注册一次; 每条的提示音放完就放掉
		int dots = 0;
		for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers())
			dots += w.intentFilter.hasAction("UIDot") ? 1 : 0;
		assertEquals(1, dots);
		shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(2, tones.size());
		// END is the state after release(), so each tone's player was released once it finished.
		for (MediaPlayer tone : tones)
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(tone).getState());
		assertTrue(rows().isEmpty());
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(456);
		View content = n.contentView.apply(app(), null);
		assertEquals(OTHER + "发来一条新消息", ((TextView) content.findViewById(R.id.text)).getText());
		String unread = null;
		for (gps_devices d : DevicesDao.getInstance(app()).getAllDevices())
			if (OTHER.equals(d.getDeviceno()))
				unread = d.getUnread();
		// The unread flag is stored as the text "true" on OTHER's device record, and menu row 1
		// then shows its dot.
		assertEquals("true", unread);
		assertEquals(View.VISIBLE, visibility(menu.getAdapter().getView(1, null, menu), R.id.img_unread));
	}

	@Test
	public void voiceFromWatchPlaysAfterDownload() throws Exception {
		openChat();
		File local = new File(CACHE + "w1.amr");
		made.add(local);
		PlatformServer.pushVoice(IMEI, "w1.amr", DATA, 3);
		idle();
		// The phone confirms receipt, so the newest server message for the watch is marked read.
		assertEquals("1", lastRead());
		View voice = row(0).findViewById(R.id.layout_msg_voice);
		assertEquals(View.VISIBLE, voice.getVisibility());
		assertEquals("3\"", ((TextView) row(0).findViewById(R.id.tv_msg_voice_length)).getText());
		// 本地还没有: 点一下先下载再播放
		assertFalse(local.exists());
		// A 3000 ms media length keeps the player running while isPlaying is checked.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		voice.performClick();
		idle();
		// Tapping a voice row whose file is missing locally first downloads it to the cache, then
		// plays it.
		assertArrayEquals(DATA, Files.readAllBytes(local.toPath()));
		assertTrue(VoicePlayClickListener.isPlaying);
		ImageView icon = (ImageView) voice.findViewById(R.id.iv_msg_voice);
		assertEquals(R.drawable.chat_voice_playing, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// 再点一下停止
		voice.performClick();
		assertFalse(VoicePlayClickListener.isPlaying);
	}

	@Test
	public void photoFromWatchDownloadsIntoCacheOnly() {
		openChat();
		File local = new File(CACHE + "p1.jpg"), outside = new File(CACHE + "../p2.jpg");
		made.add(local);
		made.add(outside);
		PlatformServer.pushPhoto(IMEI, "p1.jpg", DATA);
		idle();
		assertEquals("1", lastRead());
		assertEquals(View.VISIBLE, visibility(row(0), R.id.iv_msg_image));
		// The received photo is saved under its own name in the cache.
		assertEquals(local.getPath(), ((Message) fragment.adapter.getItem(0)).getLocalUrl());
		assertTrue(local.exists());
		// 文件名会离开缓存目录: 拒收
		PlatformServer.pushPhoto(IMEI, "../p2.jpg", DATA);
		// "../p2.jpg" would resolve outside the cache: no file may be written and no row added.
		idle();
		assertFalse(outside.exists());
		assertEquals(1, fragment.adapter.getCount());
	}

	private ShowNormalFileActivity openFile(String remote, File local) throws Exception {
		Intent intent = new Intent(app(), ShowNormalFileActivity.class);
		intent.putExtra("msgbody", new FileMessageBody(local.getPath(), remote, ""));
		ShowNormalFileActivity screen = start(ShowNormalFileActivity.class, intent);
		// The file screen downloads from remote to local and finishes on its own, so the loop
		// waits up to 5 s of real time for it.
		for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(screen.isFinishing());
		return screen;
	}

	@Test
	public void fileAttachmentDownloadsAndOpens() throws Exception {
		File remote = File.createTempFile("remote", ".txt"), local = new File(remote.getPath() + ".local.txt");
		made.add(remote);
		made.add(local);
		Files.write(remote.toPath(), DATA);
		// A file URI serves as the download source, so no network is involved. On success the copy
		// matches and the file is opened with ACTION_VIEW.
		ShowNormalFileActivity screen = openFile(remote.toURI().toString(), local);
		assertArrayEquals(DATA, Files.readAllBytes(local.toPath()));
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(local), view.getData());
		// 下载失败: 提示
		remote.delete();
		local.delete();
		openFile(remote.toURI().toString(), local);
		assertTrue(toast().startsWith(str(R.string.Failed_to_download_file)));
	}
}
