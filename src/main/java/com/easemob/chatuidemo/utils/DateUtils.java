/*
 * Parses text with a caller-given SimpleDateFormat pattern and falls back to the current time.
 */
package com.easemob.chatuidemo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/** 字符串转时间; 空或格式不对时取当前时间 */
	public static Date StringToDate(String text, String pattern) {
		if (text == null) {
			return new Date();
		}
		try {
			// Builds a new formatter on each call, in the default locale and time zone. An invalid
			// pattern throws from the constructor and is not caught. parse stops at the end of the
			// match, so trailing text is ignored.
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return new Date();
		}
	}
}
