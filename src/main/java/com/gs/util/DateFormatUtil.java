/*
 * Static helpers for date text: one drops the time part, the other stamps the current time in the
 * default time zone.
 */
package com.gs.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式.
 */
public class DateFormatUtil {

	/** "2016-09-01 12:30:45.0" gives "2016-09-01"; null gives "". */
	public static String DateSplit(String date) {
		if (date == null) {
			return "";
		}
		// Trimming first matters, because " 2016-09-01 12:30" would otherwise split into an empty
		// first part.
		return date.trim().split(" ")[0];
	}

	/** 当前时间, e.g. "2016-09-01 12:30:45". */
	public static String getCurrentDateEN() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
				.format(new Date());
	}
}
