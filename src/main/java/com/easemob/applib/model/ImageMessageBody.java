package com.easemob.applib.model;

import java.io.File;

/**
 * 聊天图片. Only the path is kept (as text, so Gson can reflect Message); the adapter loads the
 * image from it.
 */
public class ImageMessageBody {
	private String localUrl;

	public ImageMessageBody(File file) {
		this.localUrl = file.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}
}
