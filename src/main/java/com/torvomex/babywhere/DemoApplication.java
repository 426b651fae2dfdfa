/*
 * Central application object for a child-watch client: it owns the socket connection to the
 * tracking server and turns its pushed replies into local broadcasts. Server pushes arrive on
 * `handler`, which dispatches on the reply's `what` code to location, voice, text, photo, alarm
 * and device-add branches, and each branch re-broadcasts the payload under an action string. Those
 * broadcasts reach whichever fragment receiver was registered lazily at that moment. Geofence
 * replies go to `shandler` and command results to `cmdhandler`. The device list, safe-zone list
 * and dedup state are shared fields that every branch reads and updates through `getInstance()`.
 */
package com.torvomex.babywhere;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.easemob.EMCallBack;
import com.easemob.applib.model.Gps_Cmd;
import com.easemob.applib.model.Gps_info;
import com.easemob.applib.model.SafeZoneMode;
import com.easemob.applib.model.gps_devices;
import com.easemob.chatuidemo.db.DevicesDao;
import com.easemob.chatuidemo.domain.DownloadVoiceFile;
import com.easemob.chatuidemo.domain.Message;
import com.easemob.chatuidemo.domain.User;
import com.easemob.notification.ConfirmAddDeviceNotification;
import com.easemob.services.AlarmClockVibrateService;
import com.easemob.services.AlarmMusicServer;
import com.easemob.services.NetLocationActivity;
import com.torvomex.babywhere.activity.ChatFragment;
import com.torvomex.babywhere.activity.LocationFragment;
import com.torvomex.babywhere.activity.ManmulAddWatchActivity;
import com.torvomex.babywhere.activity.MenuLeftFragment;
import com.google.gson.Gson;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonApplication;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.JsonSocket;
import com.gps.jsom.Jsonparam;
import com.syrerix.debuglog.DebugLog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

public class DemoApplication extends Application {
	/**
	 * Set in onCreate together with `instance`, so both are null until the Application is created;
	 * static helpers elsewhere depend on that ordering.
	 */
	public static Context applicationContext;
	private static DemoApplication instance;
	public static String currentUserNick = "";
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	/**
	 * Assigned from JsonApplication right after init in onCreate; every request in this class goes
	 * through getInstance().json, so sending before onCreate finishes would throw.
	 */
	public JsonSocket json = null;
	/********* Gps information for multi devices **************/
	public ArrayList<gps_devices> gps_devices_list = new ArrayList<gps_devices>();
	/**
	 * Every location record received is appended here and nothing in this class removes entries,
	 * so the list grows for as long as the process runs.
	 */
	public ArrayList<Gps_info> gps_info_list = new ArrayList<Gps_info>();
	/**
	 * Replaced wholesale when a "261" geofence reply arrives in shandler; isInStatus then flips
	 * each zone's states field as positions come in.
	 */
	public ArrayList<SafeZoneMode> gps_SafeZone_list = new ArrayList<SafeZoneMode>();
	/**
	 * Backed by the "User" preferences file, which holds the current "username" and "pw" keys read
	 * by getUserName and getPassword.
	 */
	private SharedPreferences UserShap;
	private Thread newThread;// 获得GPS信息
	public LatLng mLatLng;
	public String time;

	/**
	 * Cached drawable ids returned by getWhiteImgId and getBlueImgId when the first device has no
	 * head_photo, and refreshed whenever it does.
	 */
	public int WhitImgId = R.drawable.menu_3;
	public int BlueImgId = R.drawable.user3;
	public Message message = new Message();
	/**
	 * These two flags record whether the chat and location receivers are registered, so the lazy
	 * register calls run only once until unregisetBoradcastReceiver resets them.
	 */
	public Boolean isMsgRegister = false;
	public Boolean isLocRegister = false;
	/**
	 * Holds only the most recent text or alarm message id, so an immediate repeat of that id is
	 * dropped. An older id arriving after a newer one is broadcast again.
	 */
	private String lastMsgId = "";
	public int music_play_count = 1;
	public Boolean isNotiTurn = false;
	/**
	 * Both default to 100 and are overwritten only by location records whose imei matches the
	 * first device.
	 */
	public int vol = 100;
	public int sms = 100;
	public MediaPlayer mMediaPolicePlayer;
	/**
	 * Receives every server push, because onCreate passes this handler to JsonApplication.init.
	 * One reply can match several `what` checks, and any exception aborts the remaining branches
	 * for that reply.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				// LocationFragment may not exist yet, so registration is retried on every message
				// until it succeeds and sets isLocRegister.
				if (!isLocRegister)
					registerBoradcastReceiver();
				Gson gson = new Gson();
				JsonResponse jsonresponse = new JsonResponse();
				jsonresponse = (JsonResponse) msg.obj;
				if (jsonresponse != null) {
					// 定位信息
					if (jsonresponse.getWhat().equals("1")) {
						// Each iparam element is serialized back to JSON and parsed into Gps_info;
						// this converts whatever generic form Gson left it in into the typed
						// class.
						ArrayList message = jsonresponse.getIparam();
						if (!message.isEmpty()) {
							for (int i = 0; i < message.size(); i++) {
								Gps_info mGps_info = new Gps_info();
								String s = gson.toJson(message.get(i));
								mGps_info = gson.fromJson(s, Gps_info.class);
								gps_info_list.add(mGps_info);

								// Only records for the first device are acted on. getDecvice
								// yields its deviceno, or its imei when deviceno is empty, so a
								// record for a second watch is stored but neither broadcast nor
								// zone-checked.
								if (gps_devices_list.size() > 0
										&& mGps_info.getImei().equals(getDecvice())) {
									if (!TextUtils.isEmpty(mGps_info.getVol())) {
										// A non-numeric vol or sms throws NumberFormatException to
										// the outer catch, which skips the broadcast and zone
										// check for this and every later record in the reply.
										vol = Integer.parseInt(mGps_info.getVol());
									}
									if (!TextUtils.isEmpty(mGps_info.getSms())) {
										sms = Integer.parseInt(mGps_info.getSms());
									}
									// send broadcast so that show loc on map;
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putString("lat", mGps_info.getLat());
									bundle.putString("lon", mGps_info.getLon());
									bundle.putInt("temp", 1);
									bundle.putString("gpstime", mGps_info.getAddTime());
									intent.putExtras(bundle);
									// Picked up by LocationFragment's receiver, which was
									// registered for "device_loc" at the top of this handler.
									intent.setAction("device_loc");
									sendBroadcast(intent);

									// *****************安全区域部分*****************//
									LatLng mLatLng = new LatLng(Double.parseDouble(mGps_info.getLat()),
											Double.parseDouble(mGps_info.getLon()));
									// 安全区域检测
									try {
										// 判断是否进入或离开区域
										isInStatus(mLatLng);
									} catch (Exception e) {
										// The zone check runs inside its own try, so a bad zone or
										// a missing map does not stop the remaining records from
										// being processed.
										e.printStackTrace();
									}

								}
							}
						}
					}
					// 音频文件
					if (jsonresponse.getWhat().equals("4")) {
						// Voice messages use only the first iparam element, and it is acknowledged
						// to the server through confirm_Msg once broadcast.
						ArrayList message = jsonresponse.getIparam();
						if (!message.isEmpty()) {
							DownloadVoiceFile mDownloadVoiceFile = new DownloadVoiceFile();
							String s = gson.toJson(message.get(0));
							mDownloadVoiceFile = gson.fromJson(s, DownloadVoiceFile.class);
							if (!isMsgRegister)
								registerMessageBoradcastReceiver();
							String filePad = "http://www.server.example/" + mDownloadVoiceFile.getImei() + "/"
											+ mDownloadVoiceFile.getFile_name();
							// ChatFragment's receiver listens for "chat_voice.com"; if that
							// fragment does not exist yet, the broadcast is sent with nobody
							// registered for it.
							Intent intent = new Intent("chat_voice.com");
							Bundle bundle = new Bundle();
							bundle.putString("locurl", mDownloadVoiceFile.getFile_name());
							bundle.putString("from", mDownloadVoiceFile.getImei());
							bundle.putString("to", mDownloadVoiceFile.getTo());
							bundle.putString("source", mDownloadVoiceFile.getSource());
							bundle.putString("time", mDownloadVoiceFile.getSend_time());
							// Parsing and re-stringifying normalises the duration. A non-numeric
							// second value throws before the broadcast and before confirm_Msg, so
							// that message is not acknowledged.
							bundle.putString("length", String.valueOf(Integer.parseInt(mDownloadVoiceFile
										.getSecond())));
							bundle.putString("id", mDownloadVoiceFile.getId());
							intent.putExtras(bundle);
							sendBroadcast(intent);
							confirm_Msg(mDownloadVoiceFile.getId());
						}
					}
					// 文本消息
					if (jsonresponse.getWhat().equals("2")) {
						ArrayList message = jsonresponse.getIparam();
						if (!message.isEmpty()) {
							Message Msg = new Message();
							String s = gson.toJson(message.get(0));
							Msg = gson.fromJson(s, Message.class);
							if (Msg != null) {
								if (!isMsgRegister)
									registerMessageBoradcastReceiver();
								// 未接收过的消息
								if (!lastMsgId.equals(Msg.getId())) {
									// Reached only when the id differs from lastMsgId. Updating
									// lastMsgId after sending means a server re-push of the same
									// text is shown once.
									Intent intent = new Intent("chat_text.com");
									Bundle bundle = new Bundle();
									bundle.putString("msg", Msg.getMessage());
									bundle.putString("time", Msg.getSend_time());
									bundle.putString("from", Msg.getImei());
									bundle.putString("id", Msg.getId());
									bundle.putBoolean("isSafeZone", false);
									bundle.putString("time", Msg.getSend_time());
									intent.putExtras(bundle);
									sendBroadcast(intent);
									lastMsgId = Msg.getId();
									Log.v("download_text", "sucesss");
								}
							}
						}
					}
					// 图片
					if (jsonresponse.getWhat().equals("3")) {
						// Code "3" carries photos in the same shape as voice files; the file is
						// downloaded first, and it is broadcast and confirmed only on success.
						ArrayList message = jsonresponse.getIparam();
						if (!message.isEmpty()) {
							DownloadVoiceFile mDownloadVoiceFile = new DownloadVoiceFile();
							String s = gson.toJson(message.get(0));
							mDownloadVoiceFile = gson.fromJson(s, DownloadVoiceFile.class);
							if (mDownloadVoiceFile != null) {
								downloadVoiceFromSer(mDownloadVoiceFile);
							}
						}
					}
					// Alarm codes are compared after parsing `what` as hexadecimal, so "10" gives
					// 16. A `what` containing non-hex characters throws here and skips the "267"
					// and "268" checks below.
					if (Integer.parseInt(jsonresponse.getWhat(), 16) == Constant.KM_ZJT_SOS_STATUS || Integer.parseInt(jsonresponse.getWhat(), 16) == Constant.KM_ZJT_SOS_STATUS_8)// 报警信息SOS
					{
						sendTextToChatUi(jsonresponse, "宝贝SOS报警，请关注！");
					}
					if (Integer.parseInt(jsonresponse.getWhat(), 16) == Constant.KM_ZJT_LOW_BAT_STATUS)// 报警信息 低电量
					{
						sendTextToChatUi(jsonresponse, "宝贝低电量报警，请关注");
					}
					if (Integer.parseInt(jsonresponse.getWhat(), 16) == Constant.KM_ZJT_STK_FN_STATUS || Integer.parseInt(jsonresponse.getWhat(), 16) == Constant.KM_ZJT_STK_FN_STATUS_8) // 报警信息  手表脱落
					{
						sendTextToChatUi(jsonresponse, "宝贝手表脱落报警，请关注");
					}
					if (Integer.parseInt(jsonresponse.getWhat(), 16) == Constant.KM_ZJT_CALL_LOCATION_STATUS)// 报警信息 通话位置
					{
						sendTextToChatUi(jsonresponse, "宝贝通话位置报警，请关注");
					}
					// 请求添加设备
					if (jsonresponse.getWhat().equals("267")) {
						// The requesting account and the requested device are kept in fields and
						// shown together in the confirmation notification.
						device = jsonresponse.getAccount();
						add_device = jsonresponse.getMessage();
						ConfirmAddDeviceNotification.getInstance(getApplicationContext(),
								device + "请求添加设备：" + add_device, 0).NotifyNotification(1);
					}
					// Code "268" means a device was added: it is appended with defaults, the side
					// menu is refreshed, and on the very first device the add-watch screen is sent
					// to the main screen.
					if (jsonresponse.getWhat().equals("268")) {
						jsonresponse.getMessage();
						ConfirmAddDeviceNotification.getInstance(getApplicationContext(),
								"设备添加成功", 1).NotifyNotification(1);
						ArrayList message = jsonresponse.getIparam();
						if (!message.isEmpty()) {
							gps_devices mgps_devices = new gps_devices();
							String s = gson.toJson(message.get(0));
							mgps_devices = gson.fromJson(s, gps_devices.class);
							// Copying imei into deviceno lets getDecvice and setUnread match this
							// device by deviceno.
							mgps_devices.setDeviceno(mgps_devices.getImei());
							mgps_devices.setOwer_user(getInstance().getUserName());
							if (TextUtils.isEmpty(mgps_devices.getName()))
								mgps_devices.setName(mgps_devices.getImei());
							if (TextUtils.isEmpty(mgps_devices.getHead_photo()))
								mgps_devices.setHead_photo("user1");
							DemoApplication.getInstance().gps_devices_list.add(mgps_devices);
							try {
								// 更新主界面设备数据
								IntentFilter myIntentFilter = new IntentFilter();
								myIntentFilter.addAction("add_update");
								if (MenuLeftFragment.getInstance() != null)
									DemoApplication.this.registerReceiver(MenuLeftFragment.getInstance().NotifyBroadcastReceiver,
											myIntentFilter);
								Intent intent = new Intent("add_update");

								sendBroadcast(intent);
								// A size of exactly 1 means this is the user's first device, which
								// is the only case that triggers the "com.turn.main" redirect.
								if (DemoApplication.this.gps_devices_list.size() == 1) {
									IntentFilter myIntentFilter1 = new IntentFilter();
									myIntentFilter1.addAction("com.turn.main");
									if (ManmulAddWatchActivity.getInstance() != null)
										DemoApplication.this.registerReceiver(
												ManmulAddWatchActivity.getInstance().TurnToMainReceiver,
												myIntentFilter1);
									Intent intent1 = new Intent("com.turn.main");
									sendBroadcast(intent1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 房间请求数据监听
	public String device;
	/**
	 * Handles replies to OperateSafeAreaData. what==1 is success, what==2 (failure) falls through
	 * with no effect, and "263" replies to zone edits are only logged.
	 */
	private Handler shandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Gson gson = new Gson();
			if (msg.what == 1) {
				JsonResponse jsonresponse = new JsonResponse();
				jsonresponse = (JsonResponse) msg.obj;
				if (jsonresponse != null) {
					ArrayList message = jsonresponse.getIparam();
					if (jsonresponse.getWhat().equals("261")) {
						// Clearing before refilling makes the reply authoritative: a "261" reply
						// with an empty iparam leaves no zones, so isInStatus then checks nothing.
						gps_SafeZone_list.clear();
						if (!message.isEmpty()) {
							for (int i = 0; i < message.size(); i++) {
								SafeZoneMode mSafeZoneMode = new SafeZoneMode();
								String s = gson.toJson(message.get(i));
								mSafeZoneMode = gson.fromJson(s, SafeZoneMode.class);
								gps_SafeZone_list.add(mSafeZoneMode);
							}
						}
					}
					if (jsonresponse.getWhat().equals("263")) {
						Log.v("safezone", "status is updated");
					}
				}
			}
		}
	};

	// 命令请求数据监听
	public String add_device;
	/**
	 * Turns command results from the SetCmdToSer overloads into toasts; 1 is success and 2 is
	 * failure, covering both server failures and exceptions thrown while sending.
	 */
	private Handler cmdhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Downloads a photo into the external cache directory and, only on success, broadcasts
	 * "chat_photo.com" with the local path and confirms the message id to the server.
	 */
	public void downloadVoiceFromSer(final DownloadVoiceFile message) {
		try {
			final String local_cacheDir = getInstance().getExternalCacheDir() + "/";
			final String local_fileName = local_cacheDir + message.getFile_name();
			// A null file name, or one that resolves outside the cache directory, aborts before
			// any network call, so nothing is broadcast or confirmed.
			if (message.getFile_name() == null || !isInsideFolder(local_cacheDir, local_fileName)) {
				DebugLog.v("download img fail");
				return;
			}
			getInstance().json.downloadfile(message.getImei(), message.getImei(), 0L, message.getFile_name(),
							local_fileName, new AsyncJsonResponseHandler() {
								public void onFailure(JsonResponse arg0) {
									DebugLog.v("download img fail");
									DebugLog.d("code:" + arg0.getCode() + arg0.getMessage());
								}

								public void onProcess(int arg0) {
								}

								// Registration is checked again here because the download finishes
								// later, when ChatFragment may have appeared or been torn down.
								public void onSuccess(JsonResponse arg0) {
									if (!isMsgRegister)
										registerMessageBoradcastReceiver();
									Intent intent = new Intent("chat_photo.com");
									Bundle bundle = new Bundle();
									bundle.putString("locurl", local_fileName);
									bundle.putString("from", message.getImei());
									bundle.putString("time", message.getSend_time());
									bundle.putString("id", message.getId());
									intent.putExtras(bundle);
									sendBroadcast(intent);
									confirm_Msg(message.getId());
									DebugLog.v("download img success");
								}
							});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both paths are canonicalised before comparing prefixes. With folder "/c/", the name "a.jpg"
	 * gives "/c/a.jpg" and passes, while "../a.jpg" resolves to "/a.jpg" and fails; the folder
	 * itself fails because a separator is appended.
	 */
	private static boolean isInsideFolder(String folder, String path) throws IOException {
		String base = new File(folder).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	/**
	 * Order matters: instance and applicationContext are set first because later helpers call
	 * getInstance(), and `json` is read only after JsonApplication.init has been given `handler`.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		instance = this;
		mMediaPolicePlayer = MediaPlayer.create(getApplicationContext(), R.raw.office);
		UserShap = getSharedPreferences("User", Constant.MODE);
		initImageLoader(getApplicationContext());
		// 初始化环信SDK
		hxSDKHelper.onInit(applicationContext);
		// 开启线程策略显示网络连接情况
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
						.detectNetwork()
						.penaltyLog().build());
		// penaltyDeath makes a leaked SQLite cursor or database kill the process, not just log a
		// warning.
		StrictMode
						.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
										.penaltyLog().penaltyDeath().build());
		
		// 初始化jsonsocket
		JsonApplication.init(this, "www.server.example", 2012, 8500, handler);
		json = JsonApplication.getInstance();
		// get gps info
		if (newThread == null || !newThread.isAlive()) {
			// The thread does nothing but call startService; the service's own work runs in the
			// service, not on this thread.
			newThread = new Thread(new Runnable() {
				@Override
				public void run() {
					startService(new Intent(getApplicationContext(), NetLocationActivity.class));
				}
			});
			newThread.start();
		}
	}

	/** 获得引用 **/
	public static DemoApplication getInstance() {
		return instance;
	}

	/** 注册广播接收服务 **/
	public void registerBoradcastReceiver() {
		// 注册广播接受服务
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("device_loc");
		myIntentFilter.addAction("phone_loc");
		// Registration happens and the flag is set only when the fragment instance exists, so
		// callers may invoke this repeatedly until it succeeds.
		if (LocationFragment.getInstance() != null) {
			DemoApplication.this.registerReceiver(LocationFragment.getInstance().myBroadcastReceiver,
							myIntentFilter);
			isLocRegister = true;
		}
	}

	/***
	 * 注册监听消息广播
	 */
	public void registerMessageBoradcastReceiver() {
		// 注册广播接受服务
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("chat_voice.com");
		myIntentFilter.addAction("chat_text.com");
		myIntentFilter.addAction("chat_photo.com");
		myIntentFilter.addAction("update_state.com");
		// Same pattern for the four chat actions, which all go to ChatFragment's single receiver.
		if (ChatFragment.getInstance() != null) {
			DemoApplication.this.registerReceiver(ChatFragment.getInstance().ChatBroadcastReceiver,
							myIntentFilter);
			isMsgRegister = true;
		}
	}

	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	/**
	 * 退出登录,清空数据
	 */
	public void logout(EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}

	/* 保存deviceList */
	public void saveDevices(gps_devices mgps_devices) {
		gps_devices_list.add(mgps_devices);
	}

	/* 获得deviceList */
	public ArrayList<gps_devices> getDevicesList() {
		return gps_devices_list;
	}

	public void setUserAndPwSharp(String username, String pw) {
		// The whole preferences file is cleared first, so any other keys stored under "User" are
		// lost on each login save.
		UserShap.edit().clear().commit();
		SharedPreferences.Editor editor = UserShap.edit();
		editor.putString("username", username);
		editor.putString("pw", pw);
		editor.commit();
	}

	/*********************** 获得当前用户名 ****************************************/
	public String getUserName() {
		// Returns null when no credentials have been saved, which then flows into every request
		// built with the user name.
		return UserShap.getString("username", null);
	}

	/* 获得当前密码 */
	public String getPassword() {
		return UserShap.getString("pw", null);
	}

	// *******************************图片转换*************************************************//
	public int turnToWhiteImgId(String BuleIdNmae) {
		// Maps "userN" to "menu_N" for N from 1 to 9, e.g. "user5" gives menu_5. Any other name
		// falls back to menu_3, and getIdentifier returns 0 if the drawable is not found.
		String WhiteImgName = "menu_3";
		if (BuleIdNmae.equals("user1"))
			WhiteImgName = "menu_1";
		if (BuleIdNmae.equals("user2"))
			WhiteImgName = "menu_2";
		if (BuleIdNmae.equals("user3"))
			WhiteImgName = "menu_3";
		if (BuleIdNmae.equals("user4"))
			WhiteImgName = "menu_4";
		if (BuleIdNmae.equals("user5"))
			WhiteImgName = "menu_5";
		if (BuleIdNmae.equals("user6"))
			WhiteImgName = "menu_6";
		if (BuleIdNmae.equals("user7"))
			WhiteImgName = "menu_7";
		if (BuleIdNmae.equals("user8"))
			WhiteImgName = "menu_8";
		if (BuleIdNmae.equals("user9"))
			WhiteImgName = "menu_9";
		return getResources().getIdentifier(WhiteImgName, "drawable", getPackageName());
	}

	/**
	 * Identifies the current device as the first list entry's deviceno, falling back to its imei.
	 * With an empty list it returns the literal placeholder, which matches no real imei.
	 */
	public String getDecvice() {
		String device = "宝贝";
		if (!gps_devices_list.isEmpty()) {
			if (gps_devices_list.get(0).getDeviceno() != null
							&& !gps_devices_list.get(0).getDeviceno().equals(""))
				device = gps_devices_list.get(0).getDeviceno();
			else
				device = gps_devices_list.get(0).getImei();

		}
		return device;
	}

	/**
	 * A non-empty head_photo recomputes and caches WhitImgId through turnToWhiteImgId; an empty
	 * list returns the user8 drawable.
	 */
	public int getWhiteImgId() {

		if (gps_devices_list.size() > 0) {
			if (gps_devices_list.get(0).getHead_photo() == null
							|| gps_devices_list.get(0).getHead_photo().equals(""))
				return WhitImgId;
			else
				WhitImgId = turnToWhiteImgId(gps_devices_list.get(0).getHead_photo());
			return WhitImgId;
		} else
			return getResources().getIdentifier("user8", "drawable", getPackageName());
	}

	/**
	 * Here head_photo is used directly as the drawable name; an empty list returns menu_8.
	 */
	public int getBlueImgId() {
		if (gps_devices_list.size() > 0) {
			if (gps_devices_list.get(0).getHead_photo() == null
							|| gps_devices_list.get(0).getHead_photo().equals(""))
				return BlueImgId;
			else
				BlueImgId = getResources().getIdentifier(gps_devices_list.get(0).getHead_photo(),
								"drawable", getPackageName());
			return BlueImgId;
		} else
			return getResources().getIdentifier("menu_8", "drawable", getPackageName());
	}

	/**
	 * With no devices it returns a fixed error label rather than null.
	 */
	public String getRemark() {
		if (!gps_devices_list.isEmpty()) {
			return gps_devices_list.get(0).getName();
		} else {
			return "网络错误";
		}
	}

	/** 注销广播 **/
	public void unregisetBoradcastReceiver() {
		// Flags are reset after each successful unregister, so the next push re-registers lazily.
		// If a fragment instance is gone, the catch swallows the failure and the flag stays set.
		try {
			if (isMsgRegister) {
				unregisterReceiver(ChatFragment.getInstance().ChatBroadcastReceiver);
				isMsgRegister = false;
			}
			if (isLocRegister) {
				unregisterReceiver(LocationFragment.getInstance().myBroadcastReceiver);
				isLocRegister = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 安全区域处理(增,删,改) **/
	public void OperateSafeAreaData(final String method, SafeZoneMode mSafeZoneMode) {
		// Sends a geofence request with the given method (isInStatus uses "edit"); a null zone
		// sends the request with no zone payload. Replies are forwarded to shandler as what 1 or
		// 2.
		String currentUsername = getInstance().getUserName();
		Jsonparam jsonrequest = new Jsonparam("location_geofence", method, currentUsername, "123456", "1");
		if (mSafeZoneMode != null)
			jsonrequest.add(mSafeZoneMode);
		try {
			getInstance().json.send(jsonrequest, new AsyncJsonResponseHandler() {
				public void onFailure(JsonResponse arg0) {
					android.os.Message msg = shandler.obtainMessage(2);
					msg.obj = arg0;
					shandler.sendMessage(msg);
				}

				public void onProcess(int arg0) {
				}

				public void onSuccess(JsonResponse arg0) {
					android.os.Message msg = shandler.obtainMessage(1);
					msg.obj = arg0;
					shandler.sendMessage(msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 判断是否在安全区域内
	private void isInStatus(LatLng lat) {
		// Per-zone state machine: "0" means outside and "1" means inside. The state flips on the
		// shared zone object at every crossing, while the alert, chat broadcast and server edit
		// are skipped for entries when alarm is "2" and for exits when alarm is "1".
		for (int i = 0; i < gps_SafeZone_list.size(); i++) {
			SafeZoneMode mSafeZoneMode = gps_SafeZone_list.get(i);
			LatLng mLatLng = new LatLng(Double.parseDouble(mSafeZoneMode
							.getStr_safezone_latitude()), Double.parseDouble(mSafeZoneMode
							.getStr_safezone_longitude()));
			// SetCircle needs aMap to have been set by the map screen; while it is null this
			// throws, and the caller's try skips the zone check.
			Circle mCircle = SetCircle(mLatLng, Double.parseDouble(mSafeZoneMode.getStr_safezone_radius()));
			Time localTime = new Time();
			localTime.setToNow();
			// The id comes from the first 15 characters of the current time string, so alerts
			// raised within the same second share an id.
			String id = localTime.toString().substring(0, 15);
			// 在区域内
			if (mCircle.contains(lat)) {
				// Only a transition fires: a zone already marked "1" stays silent while the
				// position remains inside.
				if (mSafeZoneMode.getStates().equals("0"))// 由区域外进入区域内
				{
					mSafeZoneMode.setStates("1");
					if (!mSafeZoneMode.getAlarm().equals("2")) {
						Toast.makeText(getApplicationContext(), "在区域内", Toast.LENGTH_SHORT).show();
						Log.v("安全区域", "in");
						String m = "宝贝已进入" + mSafeZoneMode.getStr_safezone_name() + "区域，请注意！";
						playMusicAndVibrate();
						// 更新区域列表的状态
						gps_SafeZone_list.set(i, mSafeZoneMode);
						// 显示在聊天
						if (!isMsgRegister)
							registerMessageBoradcastReceiver();
						Intent intent = new Intent("chat_text.com");
						Bundle bundle = new Bundle();
						bundle.putString("msg", m);
						bundle.putString("time", getNowTime());
						bundle.putString("from", mSafeZoneMode.getImei());
						bundle.putBoolean("isSafeZone", true);
						bundle.putString("id", id);
						intent.putExtras(bundle);
						sendBroadcast(intent);
						// The display name is copied before the "edit" request, so the server
						// update carries the zone name along with the new state.
						mSafeZoneMode.setSrc_display_name(mSafeZoneMode.getStr_safezone_name());
						// 更改服务器上状态
						OperateSafeAreaData("edit", mSafeZoneMode);

					}

				}
			} else {
				// Mirror of the entry branch: only a zone marked "1" that now fails the
				// containment test counts as an exit.
				if (mSafeZoneMode.getStates().equals("1"))// 由区域内进入区域外
				{
					mSafeZoneMode.setStates("0");
					if (!mSafeZoneMode.getAlarm().equals("1")) {
						Toast.makeText(getApplicationContext(), "不在区域内", Toast.LENGTH_SHORT).show();
						Log.v("安全区域", "out");
						String m = "宝贝已离开" + mSafeZoneMode.getStr_safezone_name() + "区域，请注意！";
						playMusicAndVibrate();
						// 更新区域列表的状态
						gps_SafeZone_list.set(i, mSafeZoneMode);
						// 显示在聊天
						if (!isMsgRegister)
							registerMessageBoradcastReceiver();
						Intent intent = new Intent("chat_text.com");
						Bundle bundle = new Bundle();
						bundle.putString("msg", m);
						bundle.putString("time", getNowTime());
						bundle.putString("from", mSafeZoneMode.getImei());
						bundle.putBoolean("isSafeZone", true);
						bundle.putString("id", id);
						intent.putExtras(bundle);
						sendBroadcast(intent);
						mSafeZoneMode.setSrc_display_name(mSafeZoneMode.getStr_safezone_name());
						// 更改服务器上状态
						OperateSafeAreaData("edit", mSafeZoneMode);
					}

				}
			}
			try {
				if (!mMediaPolicePlayer.isPlaying())
					mMediaPolicePlayer.release();

			} catch (Exception e) {
			}
		}

	}

	/*** ******************设置地图圆形*************************************** */
	public AMap aMap;

	/**
	 * The circle is added to the map only to obtain a Circle object and is removed at once;
	 * containment is still tested on the returned object, so nothing stays drawn.
	 */
	private Circle SetCircle(LatLng lat, double radius) {
		// 设置地图安全区域
		CircleOptions circleOptions = new CircleOptions();
		circleOptions.center(lat).radius(radius) // 设置半径
						.fillColor(Color.argb(0x96, 0xC3, 0xDE, 0xF1)) // 设置填充的颜色
						.strokeColor(Color.BLUE); // 设置区域的边框颜色
		Circle mCircle = aMap.addCircle(circleOptions);
		mCircle.remove();
		return mCircle;
	}

	/* **************************************获取当前系统时间字符串****************************************** */
	public String getNowTime() {
		// The pattern has two spaces between the date and the time, and that shape is what appears
		// in the safe-zone chat messages.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		return sDateFormat.format(new java.util.Date());
	}

	/**
	 * 修改数据库消息提示状态
	 * 
	 * @param isUnread
	 *          消息提示状态
	 */
	public void setUnread(String imei, String isUnread) {
		// Only the first device whose deviceno equals the given imei is updated, both in memory
		// and in DevicesDao; with no match nothing changes.
		gps_devices mgps_devices;
		for (int i = 0; i < gps_devices_list.size(); i++) {
			mgps_devices = new gps_devices();
			mgps_devices = gps_devices_list.get(i);
			if (mgps_devices.getDeviceno().equals(imei)) {
				mgps_devices.setUnread(isUnread);
				gps_devices_list.set(i, mgps_devices);
				DevicesDao.getInstance(applicationContext).updateDevices(mgps_devices);
				break;
			}
		}
	}

	/**
	 * 发送命令
	 */

	public void SetCmdToSer(Context context, String what, String item) {
		// The progress dialog is shown before sending and dismissed on success, on failure or when
		// send throws, so the context must be able to host a dialog.
		String currentUsername = getInstance().getUserName();
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("Loading..");
		pd.show();
		// The command is addressed to the first device through getDecvice, with the caller's
		// `what` code and item text as the payload.
		Jsonparam jsonrequest = new Jsonparam("message_center", "cmd", currentUsername, "123456", what);
		Message message = new Message();
		message.setImei(getDecvice());
		message.setMessage(item);
		jsonrequest.add(message);
		try {
			getInstance().json.send(jsonrequest, new AsyncJsonResponseHandler() {
				public void onFailure(JsonResponse arg0) {
					android.os.Message msg = cmdhandler.obtainMessage(2);
					msg.obj = arg0;
					cmdhandler.sendMessage(msg);
					pd.dismiss();
				}

				public void onProcess(int arg0) {

				}

				public void onSuccess(JsonResponse arg0) {
					android.os.Message msg = cmdhandler.obtainMessage(1);
					msg.obj = arg0;
					cmdhandler.sendMessage(msg);
					pd.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			pd.dismiss();
			// A synchronous send failure is reported the same way as a server failure, through
			// cmdhandler what 2.
			cmdhandler.sendEmptyMessage(2);
		}
	}

	public void SetCmdToSer(Context context, String action, Gps_Cmd message) {
		String currentUsername = getInstance().getUserName();
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("Loading..");
		pd.show();
		// Action-based variant: the caller names the action, while the method "Execute" and code
		// "100" are fixed.
		Jsonparam jsonrequest = new Jsonparam(action, "Execute", currentUsername, "123456", "100");
		jsonrequest.add(message);
		DebugLog.d(jsonrequest.toJson());
		try {
			getInstance().json.send(jsonrequest, new AsyncJsonResponseHandler() {
				public void onFailure(JsonResponse arg0) {
					android.os.Message msg = cmdhandler.obtainMessage(2);
					msg.obj = arg0;
					cmdhandler.sendMessage(msg);
					pd.dismiss();
				}

				public void onProcess(int arg0) {

				}

				public void onSuccess(JsonResponse arg0) {
					android.os.Message msg = cmdhandler.obtainMessage(1);
					msg.obj = arg0;
					cmdhandler.sendMessage(msg);
					pd.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			pd.dismiss();
			cmdhandler.sendEmptyMessage(2);
		}
	}

	public void SetCmdToSer(Context context, String action, Gps_Cmd message, Gps_Cmd message1) {
		String currentUsername = getInstance().getUserName();
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("Loading..");
		pd.show();
		Jsonparam jsonrequest = new Jsonparam(action, "Execute", currentUsername, "123456", "100");
		jsonrequest.add(message);
		// Both commands travel in one request in the order given, and a single result toast covers
		// them both.
		jsonrequest.add(message1);
		try {
			getInstance().json.send(jsonrequest, new AsyncJsonResponseHandler() {
				public void onFailure(JsonResponse arg0) {
					android.os.Message msg = cmdhandler.obtainMessage(2);
					msg.obj = arg0;
					cmdhandler.sendMessage(msg);
					pd.dismiss();
				}

				public void onProcess(int arg0) {
				}

				public void onSuccess(JsonResponse arg0) {
					android.os.Message msg = cmdhandler.obtainMessage(1);
					msg.obj = arg0;
					cmdhandler.sendMessage(msg);
					pd.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			pd.dismiss();
			cmdhandler.sendEmptyMessage(2);
		}
	}

	// 获取版本号(内部识别号)
	public String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	// 获取版本号
	public int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	// 获取APK程序信息
	private PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null if the lookup throws, so getVersionName and getVersionCode would then throw
		// NullPointerException.
		return pi;
	}

	// 隐藏输入法键盘
	public void hideKeyboard(Context context) {
		// The cast requires an Activity; passing any other Context throws ClassCastException
		// before the null check runs.
		Activity activity = (Activity) context;
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive() && (activity.getCurrentFocus() != null)) {
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
		}
	}

	/**
	 * 确认消息已接收
	 * 
	 * @param id
	 */
	private void confirm_Msg(String id) {
		// Acknowledges a received message id so the server stops pushing it. Failures are ignored,
		// so an unacknowledged message may be pushed again and then caught by the id checks.
		Jsonparam jsonrequest = new Jsonparam("message_center", "cmd_confirm", getUserName(), "123456", "1");
		jsonrequest.setStrparam(id);
		try {
			getInstance().json.send(jsonrequest, new AsyncJsonResponseHandler() {
				public void onFailure(JsonResponse arg0) {
				}

				public void onProcess(int arg0) {
				}

				public void onSuccess(JsonResponse arg0) {
					DebugLog.v("message confirm success");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void initImageLoader(Context context) {
		// The loader uses reduced thread priority, MD5 disk-cache file names and last-in-first-out
		// task order, so the most recently requested images load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
						.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
						.discCacheFileNameGenerator(new Md5FileNameGenerator())
						.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
						.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	/** 发送文字信息到chatui上 */
	public void sendTextToChatUi(JsonResponse jsonResponse, String text)
	{
		// The alarm text replaces the payload's own message, while time, sender and id still come
		// from the payload; the same lastMsgId dedup as plain text applies.
		Gson gson = new Gson();
		ArrayList message = jsonResponse.getIparam();
		if (!message.isEmpty()) {
			Message Msg = new Message();
			String s = gson.toJson(message.get(0));
			Msg = gson.fromJson(s, Message.class);
			if (Msg != null) {	
				if (!isMsgRegister)
					registerMessageBoradcastReceiver();
				// 未接收过的消息
				if (!lastMsgId.equals(Msg.getId())) {
					Intent intent = new Intent("chat_text.com");
					Bundle bundle = new Bundle();
					bundle.putString("msg", text);
					bundle.putString("time", Msg.getSend_time());
					bundle.putString("from", Msg.getImei());
					bundle.putString("id", Msg.getId());
					bundle.putBoolean("isSafeZone", false);
					bundle.putString("time", Msg.getSend_time());
					intent.putExtras(bundle);
					sendBroadcast(intent);
					lastMsgId = Msg.getId();
					Log.v("报警信息", text);
				}
				
				
			}
		}
		// Sound and vibration run for every alarm reply, even when the payload is empty or the id
		// was a duplicate and nothing was broadcast.
		playMusicAndVibrate();
	}
	/** 播放音乐和震动 */
	public void playMusicAndVibrate() {
		try {
			// Each call creates new music and vibration helpers, and any failure in them is only
			// logged.
			AlarmMusicServer m = new AlarmMusicServer(getApplicationContext());
			m.start();
			AlarmClockVibrateService mService = new AlarmClockVibrateService(
							getApplicationContext());
			mService.playVibrate(-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
