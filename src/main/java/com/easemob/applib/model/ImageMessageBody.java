/*
 * Accepts a File and ignores it, so every instance is empty.
 */
package com.easemob.applib.model;

import java.io.File;

/**
 * 聊天图片. Nothing is kept: the message carries the path itself (LocalUrl), and the adapter loads
 * the image from it.
 */
public class ImageMessageBody {

	public ImageMessageBody(File file) {
	}
}
