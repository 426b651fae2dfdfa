/*
 * Shows a chat list in which watch messages use the left row layout and phone messages use the
 * right one. Each phone message still in the sending state is sent the first time its row is
 * drawn. getView starts sendMessage, which either posts a text command or uploads a voice file and
 * then posts a command, and every outcome ends in updateState. updateState queues one broadcast
 * per result on the UI thread, and each ordered broadcast's final receiver starts the next one, so
 * the single DemoApplication.message slot holds one state at a time.
 */
package com.brirolor.trainee.adapter.chatwidgetadapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.adapter.VoicePlayClickListener;
import com.easemob.chatuidemo.domain.Message;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.gps.jsom.Jsonparam;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvomex.babywhere.Constant;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;

import java.io.File;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 聊天消息列表: 左边是手表发来的, 右边是手机发出的. 处于发送中的手机消息在这里发出一次,
 * 回复后把新状态放进 DemoApplication.message 并广播 "update_state.com" (该行位置).
 */
public class MessageAdapter extends BaseAdapter {

	/** 已发出的消息 (适配器会被重建, 所以是静态的), 每条只发一次 */
	private static Set<Message> sentMessages = Collections
			.newSetFromMap(new IdentityHashMap<Message, Boolean>());

	/** 等待广播的发送状态 */
	private static LinkedList<Runnable> stateQueue = new LinkedList<Runnable>();

	private Activity context;
	/**
	 * The caller's list is kept, not copied, and positions sent in broadcasts are indexes into it.
	 */
	private List<Message> data;
	private LayoutInflater inflater;

	public MessageAdapter(Activity context, List<Message> data) {
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	public List<Message> getData() {
		return data;
	}

	/**
	 * 把 state 的发送状态用到第 position 行
	 */
	public void updateMessageState(int position, Message state) {
		// A null state or a position past the end is ignored. Only the state value is copied, so
		// the row keeps its Message object and with it its identity in sentMessages.
		if (state == null || position >= data.size())
			return;
		data.get(position).setState(state.getState());
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Sent rows are type 1 and received rows are type 0, matching a type count of 2, so a
		// recycled convertView always has the layout that fits the row's direction.
		return data.get(position).getIsSend() ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message message = data.get(position);
		boolean isSend = message.getIsSend();
		if (convertView == null)
			convertView = inflater.inflate(isSend ? R.layout.message_row_right
					: R.layout.message_row_left, parent, false);

		TextView dateView = (TextView) convertView.findViewById(R.id.tv_msg_date);
		ImageView avatarView = (ImageView) convertView.findViewById(R.id.iv_msg_avatar);
		TextView textView = (TextView) convertView.findViewById(R.id.tv_msg_text);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_msg_image);
		View voiceLayout = convertView.findViewById(R.id.layout_msg_voice);
		ImageView voiceIconView = (ImageView) convertView.findViewById(R.id.iv_msg_voice);
		TextView voiceLengthView = (TextView) convertView.findViewById(R.id.tv_msg_voice_length);

		dateView.setText(message.getDate());
		int avatar = getDrawableId(message.getFromUserAvatar());
		// getIdentifier returns 0 when no drawable has that name, so unknown avatar names fall
		// back to the default head.
		avatarView.setImageResource(avatar != 0 ? avatar : R.drawable.default_head_big);

		// All three content views are hidden first because a recycled row keeps the visibility
		// left by its previous message; the switch then makes exactly one of them visible.
		textView.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		voiceLayout.setVisibility(View.GONE);
		switch (message.getType()) {
		case Message.MSG_TYPE_PHOTO:
			imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("file://" + message.getLocalUrl(), imageView);
			break;
		case Message.MSG_TYPE_FACE:
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(getDrawableId(message.getContent()));
			break;
		case Message.MSG_TYPE_VOICE:
			voiceLayout.setVisibility(View.VISIBLE);
			voiceIconView.setImageResource(R.drawable.chat_voice_idle);
			voiceLengthView.setText(message.getVoice_length() + "\"");
			// A new listener is attached on every bind, so telling a second tap on the same row
			// apart relies on comparing Message objects.
			voiceLayout.setOnClickListener(new VoicePlayClickListener(message,
					voiceIconView, context));
			break;
		default:
			textView.setVisibility(View.VISIBLE);
			textView.setText(message.getContent());
			break;
		}

		if (isSend) {
			TextView stateView = (TextView) convertView.findViewById(R.id.tv_msg_state);
			int state = message.getState();
			// Success hides the label, sending shows the in-progress text, and every other state
			// shows the failure text.
			stateView.setVisibility(state == Message.MSG_STATE_SUCCESS ? View.GONE : View.VISIBLE);
			stateView.setText(state == Message.MSG_STATE_SENDING ? "发送中" : "发送失败");
			// Set.add returns false for a Message already in the identity set, so redrawing while
			// scrolling never sends it again, but a distinct Message object with equal content
			// would still be sent.
			if (state == Message.MSG_STATE_SENDING && sentMessages.add(message))
				sendMessage(message);
		}
		return convertView;
	}

	private int getDrawableId(String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * 发送: 文字直接发命令; 语音先上传文件, 再发命令 (文件名和秒数)
	 */
	private void sendMessage(final Message message) {
		final String imei = message.getToUserName();
		// Only voice goes through an upload; every other type, photo and face included, is sent as
		// a text command built from getContent.
		if (message.getType() == Message.MSG_TYPE_VOICE) {
			try {
				DemoApplication.getInstance().json.uploadfile(imei, message.getLocalUrl(),
						new AsyncJsonResponseHandler() {
							public void onFailure(JsonResponse arg0) {
								updateState(message, Message.MSG_STATE_FAIL);
							}

							public void onProcess(int arg0) {
							}

							public void onSuccess(JsonResponse arg0) {
								Message cmd = new Message();
								cmd.setImei(imei);
								// Only the base name is sent, so a local path ending in abc.amr
								// sends abc.amr, together with the recorded seconds.
								cmd.setMessage(new File(message.getLocalUrl()).getName());
								cmd.setVoice_length(message.getVoice_length());
								sendCmd(message, Constant.CMD_MESSAGE_TYPE_VIDEO, cmd);
							}
						});
			} catch (Exception e) {
				// An exception thrown by uploadfile itself is handled like a failed upload.
				e.printStackTrace();
				updateState(message, Message.MSG_STATE_FAIL);
			}
		} else {
			Message cmd = new Message();
			cmd.setImei(imei);
			cmd.setMessage(message.getContent());
			sendCmd(message, Constant.CMD_MESSAGE_TYPE_TEXT, cmd);
		}
	}

	private void sendCmd(final Message message, int what, Message cmd) {
		// Builds a message_center cmd request whose last argument is the type code and whose
		// payload is cmd; the reply marks the message success or failure.
		Jsonparam jsonrequest = new Jsonparam("message_center", "cmd", DemoApplication
				.getInstance().getUserName(), "123456", String.valueOf(what));
		jsonrequest.add(cmd);
		try {
			DemoApplication.getInstance().json.send(jsonrequest, new AsyncJsonResponseHandler() {
				public void onFailure(JsonResponse arg0) {
					updateState(message, Message.MSG_STATE_FAIL);
				}

				public void onProcess(int arg0) {
				}

				public void onSuccess(JsonResponse arg0) {
					updateState(message, Message.MSG_STATE_SUCCESS);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			updateState(message, Message.MSG_STATE_FAIL);
		}
	}

	/**
	 * 新状态放进 DemoApplication.message, 广播该行的位置. DemoApplication.message 只有一个,
	 * 所以排队: 有序广播处理完 (ChatFragment 已取走状态) 再发下一个
	 */
	private void updateState(final Message message, final int state) {
		// Hops to the UI thread so stateQueue is only touched there. The head of the queue is the
		// broadcast in flight: a new entry runs at once only when it is the sole entry; otherwise
		// the final receiver in broadcastState starts it later.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stateQueue.add(new Runnable() {
					@Override
					public void run() {
						broadcastState(message, state);
					}
				});
				if (stateQueue.size() == 1)
					stateQueue.peek().run();
			}
		});
	}

	private void broadcastState(Message message, int state) {
		DemoApplication app = DemoApplication.getInstance();
		Message stateMessage = new Message();
		stateMessage.setState(state);
		// The state is written to the shared slot just before its broadcast, and the queue keeps a
		// later result from overwriting it before receivers read it.
		app.message = stateMessage;
		if (!app.isMsgRegister)
			app.registerMessageBoradcastReceiver();
		Intent intent = new Intent("update_state.com");
		// indexOf gives -1 when the message is no longer in the list.
		intent.putExtra("position", data.indexOf(message));
		app.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				// Runs after all ordered receivers have finished; it drops the finished head and
				// then starts the next queued broadcast, if there is one.
				stateQueue.poll();
				if (!stateQueue.isEmpty())
					stateQueue.peek().run();
			}
		}, null, Activity.RESULT_OK, null, null);
	}
}
