/*
 * Chat screen for the device that DemoApplication.getDecvice() returns, where the user sends text,
 * face selections, voice clips and camera photos, and sees the conversation history. History comes
 * from the server through queryMsg, whose reply is posted to status_handler on the main thread;
 * the handler converts each server record into a Message and either replaces messages_list or puts
 * older messages in front of it. Live messages arrive through the public ChatBroadcastReceiver
 * field, which drops duplicate ids, raises notifications and appends to the same list. The local
 * send paths add to the adapter's data, or create the first adapter with setMsgAdapter.
 * onActivityCreated must run first, because it sets up the toolbox, recorder, wake lock and list
 * that every later callback uses.
 */
package com.torvomex.babywhere.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.model.GpsMessageCenter;
import com.easemob.applib.model.ImageMessageBody;
import com.easemob.chatuidemo.adapter.VoicePlayClickListener;
import com.easemob.chatuidemo.db.MessageDao;
import com.easemob.chatuidemo.domain.Message;
import com.easemob.chatuidemo.domain.Option;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.chatuidemo.utils.DateUtils;
import com.easemob.notification.MessageNotification;
import com.torvomex.babywhere.Constant;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;
import com.google.gson.Gson;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrerix.debuglog.DebugLog;
import com.brirolor.trainee.adapter.chatwidgetadapter.MessageAdapter;
import com.brirolor.trainee.utils.chatwidget.MessageInputToolBox;
import com.brirolor.trainee.utils.chatwidget.OnOperationListener;
import com.brirolor.trainee.utils.chatwidget.VoiceRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatFragment extends Fragment {

	private ImageView title_img;
	private TextView tv_name;

	private MessageInputToolBox box;
	private PullToRefreshListView listView;
	public MessageAdapter adapter;

	/**
	 * Set only in onActivityCreated and never cleared, so getInstance returns the most recently
	 * created fragment, or null until one has reached onActivityCreated.
	 */
	private static ChatFragment instance;
	/**
	 * Read once, when the fragment object is constructed; other methods call getDecvice() again
	 * each time instead of using this field.
	 */
	private String toUserName = DemoApplication.getInstance().getDecvice();

	private View recordingContainer;
	private ImageView micImage;
	private Drawable[] micImages;
	private TextView recordingHint;
	private VoiceRecorder voiceRecorder;
	// 显示用户录音音量大小
	private Handler micImageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// 切换msg切换图片
			micImage.setImageDrawable(micImages[msg.what]);
		}
	};
	private int toUserImg = R.drawable.default_head_big;

	/**
	 * Holds the path that startRecording returns on ACTION_DOWN; sendVoice stores it in the
	 * outgoing voice message.
	 */
	private String LocalUrl;

	private PowerManager.WakeLock wakeLock;

	private File cameraFile;
	private int message_pager = 0;// 对本地回话消息队列偏移量
	/**
	 * The list the adapter is built over when setMsgAdapter or status_handler creates one; a
	 * first-page reply replaces it with a new list object.
	 */
	public ArrayList<Message> messages_list = new ArrayList<Message>();
	private int[] no_read_item = new int[10];
	// 在本界面的activity上注册过的菜单红点接收器，销毁时注销
	private BroadcastReceiver menuReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_chat, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		instance = this;
		messages_list.clear();

		micImages = new Drawable[] {
				getResources().getDrawable(R.drawable.record_animate_01),
				getResources().getDrawable(R.drawable.record_animate_02),
				getResources().getDrawable(R.drawable.record_animate_03),
				getResources().getDrawable(R.drawable.record_animate_04),
				getResources().getDrawable(R.drawable.record_animate_05),
				getResources().getDrawable(R.drawable.record_animate_06),
				getResources().getDrawable(R.drawable.record_animate_07),
				getResources().getDrawable(R.drawable.record_animate_08),
				getResources().getDrawable(R.drawable.record_animate_09),
				getResources().getDrawable(R.drawable.record_animate_10),
				getResources().getDrawable(R.drawable.record_animate_11),
				getResources().getDrawable(R.drawable.record_animate_12),
				getResources().getDrawable(R.drawable.record_animate_13),
				getResources().getDrawable(R.drawable.record_animate_14) };

		// The toolbox comes first because the list's touch listener calls box.hide(), and box must
		// exist by the time the first query reply arrives.
		initMessageInputToolBox();
		initListView();

	}

	/***
	 * 初始化工具栏控件，包括发送图片语音等
	 */
	private void initMessageInputToolBox() {

		title_img = (ImageView) getView().findViewById(R.id.title_img);
		tv_name = (TextView) getView().findViewById(R.id.name);
		title_img.setImageDrawable(getResources().getDrawable(
				DemoApplication.getInstance().getBlueImgId()));
		tv_name.setText(DemoApplication.getInstance().getRemark());

		PowerManager pm = (PowerManager) getActivity().getSystemService(
				Context.POWER_SERVICE);
		// The wake lock keeps the screen on while recording. It is released on UP, on a cancelled
		// gesture, on a failed start and in onPause.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

		recordingContainer = getView().findViewById(R.id.recording_container);
		micImage = (ImageView) getView().findViewById(R.id.mic_image);
		recordingHint = (TextView) getView().findViewById(R.id.recording_hint);
		voiceRecorder = new VoiceRecorder(micImageHandler);

		box = (MessageInputToolBox) getView().findViewById(
				R.id.messageInputToolBox);
		box.setOnOperationListener(new OnOperationListener() {

			@Override
			public void send(String content) {
				System.out.println("===============" + content);
				// Own text is shown but not sent or saved by this method; it goes into the
				// adapter's data when an adapter exists, or else into messages_list, followed by
				// building the first adapter.
				Message message = new Message(0,
						0, DemoApplication.getInstance()
								.getUserName(), "default_head_big",
						DemoApplication.getInstance().getDecvice(),
						"avatar", content, true, true, new Date());
				if (adapter == null) {
					messages_list.add(message);
					setMsgAdapter();
				} else {
					adapter.getData().add(message);
					adapter.notifyDataSetChanged();
					listView.getRefreshableView().setSelection(
							listView.getBottom());
				}
			}

			@Override
			public void selectedFace(String content) {
				System.out.println("===============" + content);
				// Face selections use fixed sender and receiver labels instead of the app's user
				// and device, then take the same append-or-build path as send.
				Message message = new Message(2,
						1, "Tomcat", "avatar", "Jerry",
						"avatar", content, true, true, new Date());
				if (adapter == null) {
					messages_list.add(message);
					setMsgAdapter();
				} else {
					adapter.getData().add(message);
					adapter.notifyDataSetChanged();
					listView.getRefreshableView().setSelection(
							listView.getBottom());
				}
			}

			@Override
			public void selectedFuncation(int index) {
				System.out.println("===============" + index);
				// Odd indices are the Take entries because the option loop adds Gallery first; for
				// example, index 3 opens the camera and index 4 only shows a toast.
				switch (index % 2) {
				case 1:
					selectPicFromCamera();
					break;
				default:
					Toast.makeText(getActivity(),
							"Do some thing here, index :" + index, 1000).show();
					break;
				}

			}

			@Override
			public boolean sendVoiceToSpeakListen(View v, MotionEvent event) {
				return VoiceToSpeakListen(v, event);
			}

			@Override
			public void sendPicture() {
				// 点击发布图片按钮后的回调
				sendImageCmd(DemoApplication.getInstance().getDecvice());
				// The recording overlay is reused as a short confirmation showing the capture
				// icon, and it is hidden 1500 ms later whether or not the request has been
				// answered.
				recordingContainer.setVisibility(View.VISIBLE);
				recordingHint.setText("发送监拍指令");
				recordingHint.setTextColor(Color.WHITE);
				micImage.setImageResource(R.drawable.camer_capture);
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						recordingContainer.setVisibility(View.INVISIBLE);
					}
				}, 1500);
			}
		});

		// Face names run ee_1..ee_35 and cig1..cig7; each category icon drawable is the key for
		// its list of names.
		ArrayList<String> faceNameList = new ArrayList<String>();
		for (int i = 1; i <= 35; i++) {
			faceNameList.add("ee_" + i);
		}
		ArrayList<String> faceNameList1 = new ArrayList<String>();
		for (int i = 1; i <= 7; i++) {
			faceNameList1.add("cig" + i);
		}

		Map<Integer, ArrayList<String>> faceData = new HashMap<Integer, ArrayList<String>>();
		faceData.put(R.drawable.em_cate_rib, faceNameList1);
		faceData.put(R.drawable.ee_1, faceNameList);

		box.setFaceData(faceData);

		List<Option> functionData = new ArrayList<Option>();

		// This yields 10 options, alternating Gallery and Take. SelectedFuncation opens the camera
		// for Take and only shows the index for Gallery.
		for (int i = 0; i < 5; i++) {
			Option takePhotoOption = new Option(getActivity(), "Take",
					R.drawable.take_photo);
			Option galleryOption = new Option(getActivity(), "Gallery",
					R.drawable.gallery);
			functionData.add(galleryOption);
			functionData.add(takePhotoOption);
		}

		box.setFunctionData(functionData);
	}

	/***
	 * 初始化消息listview
	 */
	private void initListView() {

		listView = (PullToRefreshListView) getView().findViewById(
				R.id.messageListview);
		// A fresh list is created before the first page is requested, so the first reply replaces
		// an empty list.
		messages_list = new ArrayList<Message>();
		// Type 1 makes status_handler replace the whole list and build a new adapter.
		queryMsg(1, 1);//查询一页消息
		// BOTH allows pulling from the top and from the bottom; the refresh callback picks what to
		// load from the mode currently in effect.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the messages hides the input toolbox; returning false lets the list
				// still scroll and handle the touch.
				box.hide();
				return false;
			}
		});

		// 添加上拉和下拉刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				String label = android.text.format.DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						android.text.format.DateUtils.FORMAT_SHOW_TIME
								| android.text.format.DateUtils.FORMAT_SHOW_DATE
								| android.text.format.DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				listView.setMode(PullToRefreshBase.Mode.BOTH);

				// The task only waits one second on a background thread; onPostExecute then starts
				// the real query on the main thread.
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						// Simulates a background job.
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return "上下拉加载";
					}

					@Override
					protected void onPostExecute(String result) {
						if (result != null) {
							// A pull from the top asks for the field page (starting at 2) as type
							// 2, which puts older messages in front; a pull from the end reloads
							// page 1 as type 1, replacing the list.
							if (listView.getCurrentMode().equals(
									PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH)) {
								// 添加消息到列表
								queryMsg(page, 2);
							}
							if (listView.getCurrentMode().equals(
									PullToRefreshBase.Mode.PULL_FROM_END)) {
								queryMsg(1, 1);
							}
						}
					}
				}.execute(null, null, null);
			}
		});
	}

	/**
	 * 点击录音switch后的监听动作
	 */
	public boolean VoiceToSpeakListen(View v, MotionEvent event) {
		// Returning true keeps this view receiving MOVE and UP for the gesture; returning false
		// from DOWN ends the gesture for it.
		boolean returnPressedType = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Without external storage no recording starts, and the false return stops further
			// events for this touch.
			if (!CommonUtils.isExitsSdcard()) {
				String st4 = getResources().getString(
						R.string.Send_voice_need_sdcard_support);
				Toast.makeText(getActivity(), st4, Toast.LENGTH_SHORT).show();
				return false;
			}

			try {
				v.setPressed(true);
				wakeLock.acquire();
				if (VoicePlayClickListener.isPlaying)
					VoicePlayClickListener.currentPlayListener.stopPlayVoice();
				recordingContainer.setVisibility(View.VISIBLE);
				recordingHint.setVisibility(View.VISIBLE);
				recordingHint.setText(getString(R.string.move_up_to_cancel));
				recordingHint.setBackgroundColor(Color.TRANSPARENT);
				// If anything here throws, the catch reverses every earlier step: pressed state,
				// wake lock, partial recording and overlay.
				LocalUrl = voiceRecorder.startRecording("宝贝在哪", toUserName,
						getActivity().getApplicationContext());
				returnPressedType = true;
			} catch (Exception e) {
				e.printStackTrace();
				v.setPressed(false);
				if (wakeLock.isHeld())
					wakeLock.release();
				if (voiceRecorder != null)
					voiceRecorder.discardRecording();
				recordingContainer.setVisibility(View.INVISIBLE);
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.recoding_fail, Toast.LENGTH_SHORT).show();
				return false;
			}

			break;
		case MotionEvent.ACTION_MOVE: {
			// A negative Y means the finger is above the top edge of the pressed view, which arms
			// cancelling; moving back down restores the normal hint.
			if (event.getY() < 0) {
				recordingHint.setVisibility(View.VISIBLE);
				recordingHint.setText(getString(R.string.release_to_cancel));
				recordingHint
						.setBackgroundResource(R.drawable.recording_text_hint_bg);
			} else {
				recordingHint.setText(getString(R.string.move_up_to_cancel));
				recordingHint.setBackgroundColor(Color.TRANSPARENT);
			}
			returnPressedType = true;
			break;
		}
		case MotionEvent.ACTION_UP:
			v.setPressed(false);
			recordingContainer.setVisibility(View.INVISIBLE);
			if (wakeLock.isHeld())
				wakeLock.release();
			// Releasing above the view throws the clip away, and releasing on the view stops the
			// recording and tries to send it.
			if (event.getY() < 0) {
				// discard the recorded audio.
				voiceRecorder.discardRecording();

			} else {
				String st1 = getResources().getString(
						R.string.Recording_without_permission);
				String st2 = getResources().getString(
						R.string.The_recording_time_is_too_short);
				String st3 = getResources().getString(R.string.send_failure_please);
				try {
					// The returned length decides the outcome: a positive value sends the file
					// with the length as a string, -1011 shows the no-permission message, and any
					// other value, such as 0, shows the too-short message.
					int length = voiceRecorder.stopRecoding();
					if (length > 0) {
						sendVoice(voiceRecorder.getVoiceFilePath(),
								voiceRecorder.getVoiceFileName(toUserName),
								Integer.toString(length), false);
					} else if (length == -1011) {
						Toast.makeText(getActivity(), st1, Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(getActivity(), st2, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), st3, Toast.LENGTH_SHORT)
							.show();
				}
			}
			returnPressedType = true;

			break;

		default:
			// Other actions, such as a cancelled gesture, hide the overlay, release the wake lock,
			// discard the recording and return false.
			recordingContainer.setVisibility(View.INVISIBLE);
			if (wakeLock.isHeld())
				wakeLock.release();
			if (voiceRecorder != null)
				voiceRecorder.discardRecording();
			break;
		}
		return returnPressedType;
	}

	private void sendVoice(String filePath, String fileName, String length,
			boolean isResend) {
		// When the recorded file does not exist, nothing is shown and nothing is reported.
		if (new File(filePath).exists()) {
			try {
				Message message = new Message(3,
						0, DemoApplication.getInstance()
								.getUserName(), "default_head_big",
						DemoApplication.getInstance().getDecvice(),
						"avatar", filePath, length, LocalUrl, true, false,
						true, new Date());
				message.setImei(DemoApplication.getInstance().getUserName());
				if (adapter == null) {
					messages_list.add(message);
					setMsgAdapter();
				} else {
					// With an adapter present, messages_list is first pointed at the adapter's
					// data, so the new adapter that setMsgAdapter builds is given the list this
					// message was just added to.
					messages_list = (ArrayList<Message>) adapter.getData();
					messages_list.add(message);
					setMsgAdapter();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打开相机拍照
	 */
	public void selectPicFromCamera() {
		if (!CommonUtils.isExitsSdcard()) {
			String st = getResources().getString(
					R.string.sd_card_does_not_exist);
			Toast.makeText(getActivity(), st, Toast.LENGTH_SHORT).show();
			return;
		}

		// Each capture gets its own path from the user name and the current time; parent
		// directories are created so the camera app can write the file.
		cameraFile = new File(getPath(DemoApplication.getInstance()
				.getUserName()));
		cameraFile.getParentFile().mkdirs();
		// The request starts from the root fragment. The request code must match the case in
		// onActivityResult.
		getRootFragment().startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				Constant.REQUEST_CODE_CAMERA);
	}

	/***
	 * 获取photo
	 * 
	 * @param username
	 * @return
	 */
	private String getPath(String username) {
		// Time.toString starts with a 15-character compact date-and-time stamp, so the name
		// changes once per second and two captures within one second share a path.
		Time localTime = new Time();
		localTime.setToNow(); // 取得系统时间
		String filename = username
				+ localTime.toString().substring(0, 15)
				+ ".jpg";

		return DemoApplication.getInstance().getExternalCacheDir() + "/"
				+ filename;
	}

	/***
	 * 发送图片
	 */
	private void sendPicture(final String filePath) {
		// 组织信息
		Log.v("picture_path", filePath);

		// The photo is shown and then saved through MessageDao; nothing is uploaded here.
		ImageMessageBody body = new ImageMessageBody(new File(filePath));
		Message message = new Message(1, 1,
				DemoApplication.getInstance().getUserName(), "avatar",
				DemoApplication.getInstance().getDecvice(), "avatar", body,
				filePath, false, true, new Date());
		if (adapter == null) {
			messages_list.add(message);
			setMsgAdapter();
		} else {
			adapter.getData().add(message);
			adapter.notifyDataSetChanged();
			listView.getRefreshableView().setSelection(listView.getBottom());
		}
		MessageDao.getInstance(getActivity()).saveMessage(message);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing ends all audio work: the wake lock is released, playback is stopped and any
		// recording in progress is discarded, and errors from the recorder are ignored.
		if (wakeLock.isHeld())
			wakeLock.release();
		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
			// 停止语音播放
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}

		try {
			// 停止录音
			if (voiceRecorder.isRecording()) {
				voiceRecorder.discardRecording();
				recordingContainer.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the menu receiver that ChatBroadcastReceiver may have registered is removed, and
		// only when it was registered.
		if (menuReceiver != null)
			getActivity().unregisterReceiver(menuReceiver);
	}

	/**
	 * Return the {@link ChatFragment} instance.
	 */
	public static ChatFragment getInstance() {
		return instance;
	}

	/**
	 * 设置adapter
	 */
	private void setMsgAdapter() {
		// Each call builds a new adapter over messages_list and uses the list size as the
		// selection to scroll to the end.
		adapter = new MessageAdapter(getActivity(), messages_list);
		listView.getRefreshableView().setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.getRefreshableView().setSelection(messages_list.size());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A photo counts as taken when the file named in selectPicFromCamera exists; resultCode is
		// not checked.
		case Constant.REQUEST_CODE_CAMERA:
			if (cameraFile != null && cameraFile.exists())
				sendPicture(cameraFile.getAbsolutePath());

			break;
		default:
			break;
		}
	}

	/***
	 * 获取顶级fragment的方法
	 * 
	 * @return
	 */
	private Fragment getRootFragment() {
		// Climbs parent fragments to the top; this fragment must be nested in at least one parent
		// fragment.
		Fragment fragment = getParentFragment();
		while (fragment.getParentFragment() != null) {
			fragment = fragment.getParentFragment();
		}
		return fragment;
	}

	/**
	 * 消息处理广播
	 */
	public BroadcastReceiver ChatBroadcastReceiver = new BroadcastReceiver() {

		// Voice, text and photo actions each build one Message from the intent extras;
		// update_state.com only updates an existing row, and because it builds no Message it stops
		// at the id check below.
		@SuppressWarnings("unused")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			try {
				String imgName = "default_head_big";

				Message message = null;
				String fromname = "";
				Boolean isSafeZone = false;

				if (action.equals("chat_voice.com")
						&& intent != null) {
					Bundle bundle = intent.getExtras();
					String filename = bundle.getString("locurl");
					String length = bundle.getString("length");
					String id = bundle.getString("id");
					String to = bundle.getString("to");
					String source = bundle.getString("source");
					String time = bundle.getString("time");
					fromname = bundle.getString("from");

					// The time extra is parsed with the pattern yyyy-MM-dd HH:mm:ss, the same
					// format the history query uses.
					message = new Message(3,
							1, fromname, imgName, fromname,
							"avatar", filename, length, filename, false, false,
							true, DateUtils.StringToDate(time,
									"yyyy-MM-dd HH:mm:ss"));
					// 组织语音文件存储路径
					String NetUrl = "http://files.example/" + fromname
							+ "/" + filename;
					// The remote path is built from the sender and the file name, while the local
					// copy sits in the external cache dir under the last segment of the name only.
					String localUrl = DemoApplication.getInstance().getExternalCacheDir()
							+ "/" + cacheFileName(filename);
					message.setSource(source);
					message.setTo(to);
					message.setMsg_id(id);
					message.setNetUrl(NetUrl);
					message.setLocalUrl(localUrl);
					message.setFileName(filename);
					message.setImei(fromname);
					DebugLog.d("接收单条语音");
				}
				if (action.equals("chat_text.com")
						&& intent != null) {
					Bundle bundle = intent.getExtras();
					String content = bundle.getString("msg");
					fromname = bundle.getString("from");
					// isSafeZone stays false unless a text message sets it, and it sends the
					// message down the content-notification path.
					isSafeZone = bundle.getBoolean("isSafeZone");

					String id = bundle.getString("id");
					String time = bundle.getString("time");

					message = new Message(0,
							1, fromname, imgName, fromname,
							"avatar", content, false, true, DateUtils
									.StringToDate(time, "yyyy-MM-dd HH:mm:ss"));
					message.setMsg_id(id);
					// Incoming text and photos are given source "1" and to "0"; source later
					// decides whether the sender notification fires and which device is marked
					// unread.
					message.setSource("1");
					message.setTo("0");

				}

				if (action.equals("chat_photo.com")
						&& intent != null) {
					Bundle bundle = intent.getExtras();
					String filename = bundle.getString("locurl");
					String length = bundle.getString("length");
					String id = bundle.getString("id");
					fromname = bundle.getString("from");
					String time = bundle.getString("time");

					ImageMessageBody body = new ImageMessageBody(new File(
							filename));
					message = new Message(1,
							1, fromname, "avatar", DemoApplication
									.getInstance().getUserName(), "avatar",
							body, filename, false, true, DateUtils
									.StringToDate(time, "yyyy-MM-dd HH:mm:ss"));
					message.setMsg_id(id);
					message.setSource("1");
					message.setTo("0");
				}
				if (action.equals("update_state.com")) {
					int index = -1;
					if (intent != null) {
						Bundle b = intent.getExtras();
						index = b.getInt("position");
					}
					if (index != -1) {
						// The pending message held on the application object is applied to the row
						// at position and then cleared, so it is used only once.
						adapter.updateMessageState(index,
								DemoApplication.getInstance().message);
						DemoApplication.getInstance().message = null;
						adapter.notifyDataSetChanged();
					}
				}

				// 保证消息ID单一性
				if (message == null || isSameId(message.getMsg_id()))
					return;

				// Reaching this point means a new message id: messages already in messages_list,
				// and update_state broadcasts, have returned above.
				Log.v("chat", "message is saved");
				// A safe-zone text is announced with its content under notification id 0;
				// otherwise, if the sender is not the selected device or the app is in the
				// background, a source "1" message notifies under an id made from the sender's
				// last three characters, for example 345 for a sender ending in 345.
				if (isSafeZone == true) {
					MessageNotification
							.getInstance(context, message.getContent(),
									isSafeZone).NotifyNotification(0);
				} else if (!fromname.equals(DemoApplication.getInstance()
						.getDecvice())
						|| CommonUtils.isBackground(getActivity()))// 如果当前没有使用聊天界面
				{
					if (message.getSource().equals("1")) {
						MessageNotification.getInstance(context, fromname)
								.NotifyNotification(
										Integer.parseInt(fromname.substring(
												fromname.length() - 3,
												fromname.length())));
					}
				}

				// 如果收到来自用户其他设备的消息
				if (!fromname.equals(DemoApplication.getInstance().getDecvice())
						&& !message.getTo().equals(
								DemoApplication.getInstance().getDecvice())
						&& isSafeZone == false) {
					// 并且当前显示的也不是该设备发送的消息，就发出此设备由用户其他设备发送的消息未读提醒
					DebugLog.d("非当前设备信息");
					// Messages that neither come from nor go to the selected device are not added
					// to this chat; they raise a notification, set an unread flag and broadcast
					// UIDot instead.
					if (isSafeZone == true) {
						MessageNotification
								.getInstance(context, message.getContent(),
										isSafeZone).NotifyNotification(0);
					} else {
						MessageNotification.getInstance(context, fromname)
								.NotifyNotification(
										Integer.parseInt(fromname.substring(
												fromname.length() - 3,
												fromname.length())));
					}

					// Source "0" marks the recipient device unread, and any other source marks the
					// sender.
					if (message.getSource().equals("0"))
						DemoApplication.getInstance().setUnread(
								message.getTo(), "true");
					else
						DemoApplication.getInstance().setUnread(fromname,
								"true");
					// The menu's receiver is registered for "UIDot" once, before the first broadcast
					// is sent, so it gets this broadcast; onDestroy unregisters it.
					try {
						IntentFilter myIntentFilter = new IntentFilter();
						myIntentFilter.addAction("UIDot");
						if (MenuLeftFragment.getInstance() != null && menuReceiver == null) {
							menuReceiver = MenuLeftFragment.getInstance().NotifyBroadcastReceiver;
							getActivity()
									.registerReceiver(
											menuReceiver,
											myIntentFilter);
						}
						Intent intent1 = new Intent("UIDot");
						getActivity().sendBroadcast(intent1);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// Messages for the selected device go into messages_list; when an adapter
					// already exists it is only notified, which assumes it was built over
					// messages_list.
					if (adapter == null) {
						messages_list.add(message);
						setMsgAdapter();
					} else {
						messages_list.add(message);
						adapter.notifyDataSetChanged();
						listView.getRefreshableView().setSelection(
								listView.getBottom());
					}
					DebugLog.d("显示单条语音");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while parsing or routing returns here, so no sound is played for
				// that broadcast.
				return;
			}

			// 播放消息提示音
			try {
				// A new player is created for each message and released when it completes, or at
				// once if it failed to start.
				MediaPlayer mMediaPolicePlayer = DemoApplication.getInstance().mMediaPolicePlayer;
				// MediaPlayer.create returns null when the sound cannot be prepared; the exception
				// that follows is caught and ignored, so the sound never affects message handling.
				MediaPlayer mp = MediaPlayer.create(getActivity(),
						R.raw.office);
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});
				mp.start();
				if (!mp.isPlaying()) {
					mp.release();
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * 判断是否有相同的消息
	 * 
	 * @param id
	 * @return
	 */
	private boolean isSameId(String id) {
		// A linear scan by message id; an empty list or an id that is not found means the message
		// is new.
		if (messages_list.isEmpty())
			return false;

		for (int i = 0; i < messages_list.size(); i++) {

			if (id.equals(messages_list.get(i).getMsg_id()))
				return true;
		}
		return false;
	}

	/**
	 * 取文件名的最后一段，使缓存路径留在缓存目录内
	 */
	private static String cacheFileName(String fileName) {
		if (fileName == null)
			return null;
		return new File(fileName).getName();
	}

	/**
	 * 查询消息返回的处理
	 */
	private int page = 2;
	/**
	 * Runs on the main thread for each query reply: what 1 carries a JsonResponse to convert, and
	 * what -1 reports failure; arg1 1 replaces the list, any other value puts the messages in
	 * front and raises the field page, the next older page to ask for, which starts at 2.
	 */
	@SuppressWarnings("unchecked")
	private Handler status_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				try { 
					Gson gson = new Gson();
					JsonResponse jsonresponse = new JsonResponse();
					jsonresponse = (JsonResponse) msg.obj;
					if (jsonresponse != null) {

						// Each generic item is written back to JSON and read as a GpsMessageCenter
						// to get typed fields.
						ArrayList message = jsonresponse.getIparam();
						if (!message.isEmpty()) {

							ArrayList<Message> msg_status_list = new ArrayList<Message>();

							for (int i = 0; i < message.size(); i++) {
								GpsMessageCenter ser_msg = new GpsMessageCenter();
								Message m = new Message();
								String str = gson.toJson(message.get(i));
								ser_msg = gson.fromJson(str,
										GpsMessageCenter.class);

								// The server type is parsed as hexadecimal to match the status
								// constants; each alarm code becomes type "2" with a fixed alert
								// text, so it is shown as text below. A type that does not parse
								// throws, and the catch then drops the whole batch.
								switch (Integer.parseInt(ser_msg.getMsgtype(),
										16)) {
								case Constant.KM_ZJT_SOS_STATUS:
									ser_msg.setMsgtype("2");

									ser_msg.setMessage("宝贝SOS报警，请关注!");

									break;
								case Constant.KM_ZJT_STK_FN_STATUS:
								case Constant.KM_ZJT_STK_FN_STATUS_8:
									ser_msg.setMsgtype("2");
									ser_msg.setMessage("宝贝手表脱落报警，请关注!");
									break;
								case Constant.KM_ZJT_CALL_LOCATION_STATUS:
									ser_msg.setMsgtype("2");
									ser_msg.setMessage("宝贝通话位置报警，请关注!");
									break;
								case Constant.KM_ZJT_LOW_BAT_STATUS:
									ser_msg.setMsgtype("2");
									ser_msg.setMessage("宝贝低电量报警，请关注!");
									break;
								case Constant.KM_ZJT_SOS_STATUS_8:
									ser_msg.setMsgtype("2");
									ser_msg.setMessage("宝贝SOS报警，请关注!");
									break;
								default:
									break;
								}
								// Type "4" is voice, "3" is an image read from the cache dir, and
								// "2" is text; any other type is shown as the SOS alert text.
								if (ser_msg.getMsgtype().equals("4")) {
									// 组织语音文件存储路径
									String NetUrl = "http://files.example/"
											+ ser_msg.getGpsuser()
											+ "/"
											+ ser_msg.getMessage();
									String localUrl = DemoApplication.getInstance()
											.getExternalCacheDir() + "/"
											+ cacheFileName(ser_msg.getMessage());
									m = new Message(
											chageMsgType(ser_msg.getMsgtype()),
											1, ser_msg.getGpsuser(),
											"default_head_big",
											ser_msg.getGpsuser(), "avatar",
											ser_msg.getMessage(),
											ser_msg.getSecond(),
											ser_msg.getMessage(),
											changeIsSend(ser_msg.getR_s_flag()),
											true,
											true,
											DateUtils.StringToDate(
													ser_msg.getSend_time(),
													"yyyy-MM-dd HH:mm:ss"));
									m.setNetUrl(NetUrl);
									m.setLocalUrl(localUrl);
									m.setFileName(ser_msg.getMessage());
									m.setImei(
											ser_msg.getGpsuser());
								} else if (ser_msg.getMsgtype().equals("3")) {
									// 组织图片文件存储路径
									String localUrl = DemoApplication.getInstance()
											.getExternalCacheDir() + "/"
											+ cacheFileName(ser_msg.getMessage());
									File file = new File(localUrl);
									ImageMessageBody body = new ImageMessageBody(file);
									m = new Message(1,
											1, ser_msg.getGpsuser(),
											"avatar", DemoApplication
												.getInstance().getUserName(),
											"avatar", body, localUrl, false, true,
											DateUtils.StringToDate(
													ser_msg.getSend_time(),
													"yyyy-MM-dd HH:mm:ss"));
									m.setFileName(ser_msg.getMessage());
									m.setMsg_id(ser_msg.getId());
									m.setImei(DemoApplication.getInstance().getDecvice());
								} else if (ser_msg.getMsgtype().equals("2")) {
									m = new Message(
											chageMsgType(ser_msg.getMsgtype()),
											1, ser_msg.getGpsuser(),
											"default_head_big",
											ser_msg.getGpsuser(), "avatar",
											ser_msg.getMessage(),
											changeIsSend(ser_msg.getR_s_flag()),
											true,
											DateUtils.StringToDate(
													ser_msg.getSend_time(),
													"yyyy-MM-dd HH:mm:ss"));
								} else {
									ser_msg.setMsgtype("2");
									ser_msg.setMessage("宝贝SOS报警，请关注!");
									m = new Message(
											chageMsgType(ser_msg.getMsgtype()),
											1, ser_msg.getGpsuser(),
											"default_head_big",
											ser_msg.getGpsuser(), "avatar",
											ser_msg.getMessage(),
											changeIsSend(ser_msg.getR_s_flag()),
											true,
											DateUtils.StringToDate(
													ser_msg.getSend_time(),
													"yyyy-MM-dd HH:mm:ss"));
								}
								// isread becomes the row's tx_state. A sender equal to the
								// logged-in user is marked "1", a null sender is marked "0", and
								// other senders keep the value the constructor gave.
								m.setTx_state(ser_msg.getIsread());
								m.setMsg_id(ser_msg.getId());
								if (m.getFromUserName() != null) {
									if (m.getFromUserName().equals(
											DemoApplication.getInstance()
													.getUserName())) {
										m.setIsSend("1");
									}
								} else
									m.setIsSend("0");
								msg_status_list.add(m);
							}
							if (!msg_status_list.isEmpty()) {
								// A first-page reply swaps in a copy of the batch and a new
								// adapter, so earlier rows, including unsaved local ones,
								// disappear from view.
								if (msg.arg1 == 1) {
									messages_list.clear();
									messages_list = (ArrayList<Message>) msg_status_list.clone();

									adapter = new MessageAdapter(getActivity(),
											messages_list);
									listView.getRefreshableView().setAdapter(
											adapter);
									listView.getRefreshableView().setSelection(
											messages_list.size());
								} else {
									// Older messages go to the front; for example, 20 rows plus 10
									// loaded gives a selection of 30 - 10 + 2 = 22.
									messages_list.addAll(0, msg_status_list);
									listView.getRefreshableView()
											.setSelection(
													messages_list.size()
															- msg_status_list
																	.size() + 2);
									adapter.notifyDataSetChanged();
									page++;
								}
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (msg.what == -1) {
				try {
					Toast.makeText(getActivity(), "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs after success, an empty reply or a failure, so the pull-to-refresh indicator
			// stops in each case.
			listView.onRefreshComplete();
		}

	};

	/**
	 * The page parameter hides the field of the same name. The request carries "device,page", and
	 * the reply is posted to status_handler with type in arg1; failures are posted as what -1.
	 */
	private void queryMsg(int page, int type) {
		String name = DemoApplication.getInstance().getUserName();

		Jsonparam jsonrequest = new Jsonparam("message_center",
				"query_message", name, "123456", "1");
		jsonrequest.setStrparam(DemoApplication.getInstance().getDecvice() + "," + page);
		DebugLog.v("查询消息" + jsonrequest.toJson());
		try {
			DemoApplication.getInstance().json.send(jsonrequest,
					new AsyncJsonResponseHandler() {

						@Override
						public void onFailure(JsonResponse response) {
							android.os.Message msg = status_handler.obtainMessage(-1);
							msg.obj = response;
							status_handler.sendMessage(msg);
						}

						@Override
						public void onProcess(int process) {
						}

						@Override
						public void onSuccess(JsonResponse response) {
							android.os.Message msg = status_handler.obtainMessage(1);
							msg.obj = response;
							msg.arg1 = type; // arg1 = 2 表示下拉加载更早的消息
							status_handler.sendMessage(msg);
							DebugLog.d("query msg suucess");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns a server type code into the first Message constructor argument: 2 gives 0, 3 gives 1,
	 * 4 gives 3, anything else 2; for example "4" gives 3, the value sendVoice uses. A string that
	 * is not a number throws.
	 */
	private int chageMsgType(String str) {
		int i = Integer.parseInt(str);
		int j = 2;
		switch (i) {
		case 2:
			j = 0;// 发送警报
			break;
		case 3:
			j = 1;// 发送图像
			break;
		case 4:
			j = 3;// 发送语音
			break;
		default:
			break;
		}
		return j;
	}

	/**
	 * Only the flag "0", which marks a message sent from the device side, gives false; every other
	 * flag counts as sent from this side.
	 */
	private boolean changeIsSend(String str) {
		boolean isSend;
		if (str.equals("0")) {
			// 发送设备端
			isSend = false;
		} else {
			isSend = true;
		}
		return isSend;
	}

	private String changeSendStatus(String str) {
		String content;
		if (str.equals(0)) {
			content = "已发送";
		} else {
			content = "已送达";
		}
		return content;
	}

	/**
	 * Asks the server to run the capture command for the given device id; the reply is only
	 * logged, and no photo is fetched here.
	 */
	private void sendImageCmd(String imei) {
		String name = DemoApplication.getInstance().getUserName();
		Jsonparam jsonrequest = new Jsonparam("device_tkph",
				"Execute", name, "123456", "1");
		jsonrequest.setStrparam(imei);

		DebugLog.d("发送鉴拍指令");
		try {
			DemoApplication.getInstance().json.send(jsonrequest,
					new AsyncJsonResponseHandler() {

						@Override
						public void onFailure(JsonResponse response) {
							DebugLog.d("image cmd send failure");
						}

						@Override
						public void onProcess(int process) {
						}

						@Override
						public void onSuccess(JsonResponse response) {
							DebugLog.d("image cmd send success");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
