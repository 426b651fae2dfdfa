/*
 * Callbacks a chat input view gives its host: text sending, touch events for the voice control,
 * function or face picks, and picture sending.
 */
package com.brirolor.trainee.utils.chatwidget;

import android.view.MotionEvent;
import android.view.View;

public interface OnOperationListener {
	void send(String content);
	/**
	 * 发送语音动作监听
	 * @param v
	 * @param event
	 * @return
	 */
	boolean sendVoiceToSpeakListen(View v, MotionEvent event);

	void selectedFuncation(int position);

	void selectedFace(String content);
	
	/** 发送图片 */
	void sendPicture();
}
