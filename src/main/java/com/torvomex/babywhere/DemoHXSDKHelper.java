package com.torvomex.babywhere;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

/**
 * 聊天SDK的帮助类: 保存 Context 和联系人. Built when DemoApplication is loaded, so the constructor
 * needs nothing.
 */
public class DemoHXSDKHelper {
	private Context appContext;
	private Map<String, User> contactList;

	public DemoHXSDKHelper() {
	}

	public void onInit(Context context) {
		appContext = context;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/** 退出登录, 清空联系人 */
	public void logout(EMCallBack callback) {
		contactList = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
