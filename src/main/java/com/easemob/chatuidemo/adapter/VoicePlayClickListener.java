/*
 * Plays a chat voice message when its row is tapped, first downloading it to the message's local
 * path if the file is missing. Two static fields track the one clip playing across all listeners,
 * so starting a clip stops any other, and tapping the playing message again only stops it.
 * playVoice sets that shared state, and stopPlayVoice clears it, whether it is called from a tap
 * or when playback completes.
 */
package com.easemob.chatuidemo.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.Message;
import com.gps.jsom.AsyncJsonResponseHandler;
import com.gps.jsom.JsonResponse;
import com.syrerix.debuglog.DebugLog;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;

import java.io.File;

/**
 * 语音行的点击: 播放 LocalUrl, 本地没有时先用 json.downloadfile 取到缓存. 再点一次或点别的语音行即停止.
 */
public class VoicePlayClickListener implements View.OnClickListener {

	public static boolean isPlaying = false;
	public static VoicePlayClickListener currentPlayListener = null;

	private Message message;
	private ImageView voiceIconView;
	private Activity activity;
	private MediaPlayer mediaPlayer;

	public VoicePlayClickListener(Message message, ImageView voiceIconView, Activity activity) {
		this.message = message;
		this.voiceIconView = voiceIconView;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (isPlaying) {
			// Compares Message objects because the adapter creates a new listener each time the
			// row is drawn. A second tap on the same message stops playback and returns without
			// restarting it.
			boolean same = currentPlayListener.message == message;
			currentPlayListener.stopPlayVoice();
			if (same)
				return;
		}
		final String localUrl = message.getLocalUrl();
		if (new File(localUrl).exists()) {
			playVoice(localUrl);
			return;
		}
		// 本地没有, 先下载 (手表名下, 或消息发送者名下)
		try {
			// Downloads into localUrl itself, so the next tap finds the file and plays it
			// directly.
			DemoApplication.getInstance().json.downloadfile(DemoApplication.getInstance().getDecvice(),
					message.getImei(), 0L,
					message.getFileName(), localUrl, new AsyncJsonResponseHandler() {
						public void onFailure(JsonResponse arg0) {
							DebugLog.d("download voice fail");
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity, "语音下载失败", Toast.LENGTH_SHORT).show();
								}
							});
						}

						public void onProcess(int arg0) {
						}

						public void onSuccess(JsonResponse arg0) {
							// Playback and the icon change run on the UI thread.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									playVoice(localUrl);
								}
							});
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void playVoice(String filePath) {
		if (isPlaying)
			currentPlayListener.stopPlayVoice();
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// On completion, the icon and the shared playing state are reset.
					stopPlayVoice();
				}
			});
			mediaPlayer.start();
			isPlaying = true;
			currentPlayListener = this;
			voiceIconView.setImageResource(R.drawable.chat_voice_playing);
		} catch (Exception e) {
			e.printStackTrace();
			// When setDataSource or prepare fails, the player is released and set to null, so no
			// player is left behind.
			mediaPlayer.release();
			mediaPlayer = null;
			Toast.makeText(activity, "语音播放失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPlayVoice() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		voiceIconView.setImageResource(R.drawable.chat_voice_idle);
		// Only the current listener clears the shared state, so stopping an older listener does
		// not wipe the record of another clip that is playing.
		if (currentPlayListener == this) {
			isPlaying = false;
			currentPlayListener = null;
		}
	}
}
