/*
 * Pairs a display name with a drawable resource id for one chat toolbar entry. Both are fixed at
 * construction and there are no setters.
 */
package com.easemob.chatuidemo.domain;

import android.content.Context;

/** 聊天工具栏的一个功能项: 名称和图标 */
public class Option {
	private String name;
	private int iconRes;

	public Option(Context context, String name, int iconRes) {
		this.name = name;
		this.iconRes = iconRes;
	}

	public String getName() {
		return name;
	}

	public int getIconRes() {
		return iconRes;
	}
}
