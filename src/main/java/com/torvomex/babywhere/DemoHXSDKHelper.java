/*
 * Gives callers the chat helper methods, with no work behind them.
 */
package com.torvomex.babywhere;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

/**
 * 聊天SDK的帮助类. Nothing reads the Context or the contacts, so neither is kept; logout only
 * answers its callback.
 */
public class DemoHXSDKHelper {

	public void onInit(Context context) {
	}

	public void setContactList(Map<String, User> contactList) {
	}

	/** 退出登录 */
	public void logout(EMCallBack callback) {
		// onSuccess runs synchronously before logout returns, and a null callback is ignored.
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
