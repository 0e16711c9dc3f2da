package com.jallara.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date conversions for the dialogs, by SimpleDateFormat patterns.
 */
public class Constant {

	/**
	 * Reads value by the pattern format; throws when either can't be read.
	 */
	public static Calendar StringToCalendar(String format, String value) throws ParseException {
		Calendar calendar = Calendar.getInstance();
		// Lenient by default: "32.01.2020" read as dd.MM.yyyy gives 1 February 2020. Any text
		// after the pattern is ignored.
		calendar.setTime(new SimpleDateFormat(format).parse(value));
		return calendar;
	}

	public static String CalendarToString(String format, Calendar calendar) {
		return new SimpleDateFormat(format).format(calendar.getTime());
	}
}
