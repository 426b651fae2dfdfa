/*
 * Records microphone audio into an AMR file in the cache directory. While recording, a background
 * thread posts the current level every 100 ms as the what of an empty handler message.
 * startRecording must come first; stopRecoding or discardRecording then stops and releases the
 * recorder, which also ends the polling thread.
 */
package com.brirolor.trainee.utils.chatwidget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录音: MediaRecorder 录 AMR 到应用缓存目录, 录音时把音量级别 0..13 发给 handler (msg.what)
 */
public class VoiceRecorder {

	private Handler handler;
	private MediaRecorder recorder;
	private volatile boolean isRecording = false;
	private long startTime;
	private File file;
	private String voiceFilePath;

	public VoiceRecorder(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 开始录音, 返回文件路径
	 */
	public String startRecording(String appName, String toUser, Context context) throws IOException {
		// Falls back to the internal cache when there is no external cache directory.
		File dir = context.getExternalCacheDir();
		if (dir == null)
			dir = context.getCacheDir();
		// Set before the name is built, because the name formats startTime.
		startTime = System.currentTimeMillis();
		file = new File(dir, getVoiceFileName(toUser));
		voiceFilePath = file.getAbsolutePath();

		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(voiceFilePath);
		recorder.prepare();
		recorder.start();
		isRecording = true;

		// 每 100ms 取一次音量
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRecording) {
					try {
						// getMaxAmplitude returns at most 32767, which scales to 0..13; for
						// example, 16384 gives 212992 / 32767 = 6.
						int level = recorder.getMaxAmplitude() * 13 / 0x7FFF;
						handler.sendEmptyMessage(Math.min(13, level));
						Thread.sleep(100);
					} catch (Exception e) {
						// An exception, such as the recorder having been released meanwhile, ends
						// the loop.
						break;
					}
				}
			}
		}).start();
		return voiceFilePath;
	}

	/**
	 * 停止录音, 返回秒数; 文件没有内容时返回 -1011 (没有录音权限)
	 */
	public int stopRecoding() {
		if (recorder == null)
			return 0;
		release();
		if (!file.exists() || file.length() == 0) {
			file.delete();
			return -1011;
		}
		// Whole seconds are truncated, so 2900 ms gives 2. The span is measured after release, so
		// it includes stopping time.
		return (int) ((System.currentTimeMillis() - startTime) / 1000);
	}

	/**
	 * 放弃录音并删除文件
	 */
	public void discardRecording() {
		if (recorder != null) {
			release();
			if (file.exists())
				file.delete();
		}
	}

	private void release() {
		// Cleared first so the polling thread stops before the recorder goes away.
		isRecording = false;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 没有录到数据时 stop 会抛出
		}
		recorder.release();
		recorder = null;
	}

	public boolean isRecording() {
		return isRecording;
	}

	public String getVoiceFilePath() {
		return voiceFilePath;
	}

	/**
	 * 文件名: 对方 + 开始录音的时间
	 */
	public String getVoiceFileName(String toUser) {
		return toUser + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(startTime)) + ".amr";
	}
}
