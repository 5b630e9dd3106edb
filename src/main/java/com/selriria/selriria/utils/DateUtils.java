/*
 * Static date and time helpers for an Android app. They parse timestamp text, mostly
 * yyyy-MM-dd'T'HH:mm:ss'Z' read as UTC, into Date objects or epoch numbers, and format Dates or
 * such strings for display in a given zone, the device default zone or the zone id from
 * GuidanceActivity.getTimeZoneId(). Most display patterns are chosen per call from the default
 * locale's language: German and French get a 24-hour clock and other languages a 12-hour clock
 * with an AM/PM marker. Other helpers build and read ISO 8601 duration strings and compare dates
 * by calendar day. No mutable state is shared, since each call that needs a formatter creates its
 * own, so the methods can be called in any order.
 */
package com.selriria.selriria.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.selriria.selriria.activity.GuidanceActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utils for date operations
 */
public abstract class DateUtils {
	private static final String TAG = DateUtils.class.getSimpleName();
	/**
	 * This is a static methods class, thus we forbidden instantiation
	 * 
	 * @throws InstantiationException
	 */
	private DateUtils() throws InstantiationException {
		throw new InstantiationException("You cannot instantiate me !");
	}

	/**
	 * Give a String describing date/time
	 * 
	 * @param date Date to format
	 * @param mustBeFull True if day pattern should appear on the same line
	 * @param is24HourFormat True if 24H format
	 * @return String
	 */
	public static String formatDate(Date date, boolean mustBeFull, boolean is24HourFormat) {
		// Uses a colon separator, so 14:05 gives "14:05" in 24-hour mode.
		return formatDate(date, mustBeFull, is24HourFormat, ":");
	}

	/**
	 * Delegates unchanged to the private formatter with the caller's separator, so the result is
	 * the Date's clock time. For example, sep "h" turns 14:05 into "14h05".
	 */
	public static String formatDuration(Date date, boolean mustBeFull, boolean is24HourFormat, String sep) {
		return formatDate(date, mustBeFull, is24HourFormat, sep);
	}

	/**
	 * The separator is wrapped in apostrophes so SimpleDateFormat treats it as literal text, even
	 * if it contains pattern letters. A separator that itself contains an apostrophe would break
	 * that quoting.
	 */
	private static String formatDate(Date date, boolean mustBeFull, boolean is24HourFormat, String sep) {

		SimpleDateFormat dateFormat;

		if (is24HourFormat) {
			// Hour without a leading zero, 0 to 23, so 09:05 prints as "9:05".
			dateFormat = new SimpleDateFormat("H'" + sep + "'mm", Locale.getDefault());
		} else {
			// 12-hour clock followed by the locale's AM/PM marker, so 14:05 prints as "2:05 PM" in
			// an English locale.
			dateFormat = new SimpleDateFormat("h'" + sep + "'mm' 'aa", Locale.getDefault());
		}

		String dateString = dateFormat.format(date);

		if (mustBeFull) {
			// Appends the locale's FULL date style with the year removed, because getDate(Date)
			// passes stayWithYear as false.
			dateString += " " + getDate(date);
		}
		return dateString;
	}

	public static String longTermTicketDateFormatDate(Context context, Date date) {
		// Lets the Android framework build a localized weekday, date and year with every name
		// abbreviated. All commas are then removed, so an English result such as "Wed, Jan 23,
		// 2013" becomes "Wed Jan 23 2013".
		return android.text.format.DateUtils.formatDateTime(context, date.getTime(),
				android.text.format.DateUtils.FORMAT_SHOW_YEAR
						| android.text.format.DateUtils.FORMAT_SHOW_DATE
						| android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY
						| android.text.format.DateUtils.FORMAT_ABBREV_ALL)
				.replace(",", "");
	}

	public static String longTermTicketDateFormatTime(Date date, boolean is24HourFormat) {
		// Uses the default locale's SHORT time style, so the choice of 12- or 24-hour clock comes
		// from the locale.
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
	}

	public static String longTermTicketDateFormat(Context context, Date date, boolean is24HourFormat) {
		// Returns the date on the first line and the time on the second, split by a newline, for
		// two-line display.
		return longTermTicketDateFormatDate(context, date) + "\n"
				+ longTermTicketDateFormatTime(date, is24HourFormat);
	}

	/**
	 * Give a String describing date
	 * 
	 * @param date Date
	 * @return String
	 */
	public static String getDate(Date date) {
		// FULL is the longest date style, which usually includes the weekday and month name. The
		// year is removed by the private overload.
		return getDate(date, DateFormat.FULL);
	}

	/**
	 * Give a String describing date
	 * 
	 * @param date Date
	 * @return String
	 */
	public static String getDate(Date date, int style) {
		// Always removes the year. Only the private overload can keep it.
		return getDate(date, style, false);
	}

	/**
	 * Give a String describing date
	 * 
	 * @param date Date
	 * @return String
	 */
	private static String getDate(Date date, int style, boolean stayWithYear) {

		// Starts from the pattern the default locale uses for this style, so the text keeps the
		// locale's own field order and punctuation.
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(style, Locale.getDefault());
		String patternWithYear = sdf.toPattern();
		// The regex removes each y along with the punctuation or spaces before it, or along with a
		// quoted word before it. For a pattern such as "EEEE, MMMM d, y" this leaves "EEEE, MMMM
		// d". For "d 'de' MMMM 'de' y" it leaves "d 'de' MMMM".
		if (!stayWithYear) {
			// We extract the "y" with apostrophes (') or spaces
			String patternWithoutYear = patternWithYear.replaceAll(
					"((\\s*'\\w+'\\s*)|[^\\p{Alpha}]*)y", "");
			sdf.applyPattern(patternWithoutYear);
		}

		// The formatter's zone is not set here, so the date is rendered in the device default
		// zone.
		return sdf.format(date);
	}

	/**
	 * FormatWheelDate
	 * 
	 * @param date
	 * @param is24HourFormat
	 * @return String
	 */
	public static String formatWheelDate(Date date, boolean is24HourFormat) {
		SimpleDateFormat dateFormat;

		if (is24HourFormat) {
			// Fixed colon separator, with the time on the first line. The same 12- and 24-hour
			// rules apply as in formatDate.
			dateFormat = new SimpleDateFormat("H':'mm", Locale.getDefault());
		} else {
			dateFormat = new SimpleDateFormat("h':'mm' 'aa", Locale.getDefault());
		}

		String dateString = dateFormat.format(date);

		// MEDIUM style with stayWithYear true, so this is the only path that keeps the year in the
		// date line.
		dateString += "\n" + getDate(date, DateFormat.MEDIUM, true);

		return dateString;
	}

	/**
	 * Extract one ISO8601 Date/Duration string element
	 * 
	 * @param durationString
	 * @param elementKey
	 * @return the value ("xxx" string) or null
	 */
	public static String getOneElementFromISOImpl(String durationString, String elementKey) {
		// look for elementKey=elementKey is 'Y','M','D','H','M',"S"

		// if the 'elementKey' doesn't exist, we must return null
		String result = null;

		// A null string or null key yields null, the same result as a missing element.
		if (durationString == null || elementKey == null) {
			return result;
		}

		// manage some errors
		String local_durationString = durationString.trim().toUpperCase();
		// The string is trimmed and upper-cased, but the key is not, so keys must be uppercase; a
		// key like "y" finds nothing and returns null. A string without a leading P, or a key of P
		// or T, also returns null.
		if (!local_durationString.startsWith("P") || "P".equals(elementKey) || "T".equals(elementKey)) {
			return result;
		}

		int index;
		boolean isDigit = true;
		// "PM" selects the month. Because M also marks minutes, only the first M is used, and only
		// if it appears before any T. In "PT30M" the first M comes after T, so the result is null.
		if ("PM".equals(elementKey)) {
			// particular case we search the Month
			// search Minute denotation in "pre-T" area
			index = local_durationString.indexOf("M");
			if (local_durationString.indexOf("T") >= 0 && index > local_durationString.indexOf("T")) {
				// we don't find "M" before "T"
				index = -1;
			}
		} else {
			// other cases are simple
			if ("TM".equals(elementKey)) {
				// "TM" selects minutes. It is searched as the last M, which is the minutes M when
				// a time part is present: in "P3Y6M4DT12H30M5S" that is the M after "30".
				elementKey = "M";
			}
			// Any other key matches its last occurrence. For example, "D" in "P3Y6M4DT12H30M5S" is
			// found at position 6.
			index = local_durationString.lastIndexOf(elementKey);
		}

		if (index >= 0) {
			int count = 0;
			// Walks left from the letter until a non-digit is reached, and count ends one past the
			// number's length. For key "Y" in "P3Y6M4DT12H30M5S", index is 2: the character at 1
			// is '3' (count 1) and the one at 0 is 'P' (count 2), so the substring from 1 to 2
			// gives "3".
			while (isDigit) {
				isDigit = Character.isDigit(local_durationString.charAt(index - (++count)));
			}
			result = local_durationString.substring(index - (count) + 1, index);
			// A letter with no digits right before it, as in "PYM", gives an empty substring,
			// which is reported as null.
			if ("".equals(result)) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Send back a Date object from a parsable date String
	 * 
	 * @param info String
	 * @return Date
	 */
	public static Date getDateFromString(String info) {
		// A null timeZone skips the final Calendar step.
		return getDateFromString(info, null);
	}

	/**
	 * Send back a Date object from a parsable date String
	 * 
	 * @param info String
	 * @param timeZone String, only checked for null
	 * @return Date
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date getDateFromString(String info, String timeZone) {

		/*
		 * The objective is to get a date with specific format: yyyy-MM-dd'T'HH:mm:ss'Z' To do this in
		 * android we must set three things: - Timezone of object Date(GMT). - Timezone of object
		 * SimpleDateFormat (GMT). - Locate.
		 */


		// To get Date(Format: yyyy-MM-dd'T'HH:mm:ss'Z')
		final String OLD_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
		Date theGoodOne = null;
		// The parsing patterns are tried in a fixed order, each in GMT, and the first one that
		// parses wins. The literal 'Z' means the text's zone marker is matched as text, not read
		// as an offset.
		SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.getDefault());
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));// <- here
		try {
			theGoodOne = sdf.parse(info);
		} catch (ParseException e) {
			theGoodOne = null;
		}

		// Compact date with no dashes, time without a zone marker, for example
		// "20130123T12:00:00", also taken as GMT.
		if (theGoodOne == null) {
			// To get Date(Format: yyyyMMdd'T'HH:mm:ss)
			final String OLD_FORMAT1 = "yyyyMMdd'T'HH:mm:ss";
			SimpleDateFormat sdf1 = new SimpleDateFormat(OLD_FORMAT1, Locale.getDefault());
			sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				theGoodOne = sdf1.parse(info);
			} catch (ParseException e) {
				theGoodOne = null;
			}
		}

		// Same as the first pattern but with milliseconds, for example "2013-01-23T12:00:00.500Z".
		if (theGoodOne == null) {
			// To get Date(Format: yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z')
			final String OLD_FORMAT2 = "yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'";
			SimpleDateFormat sdf2 = new SimpleDateFormat(OLD_FORMAT2, Locale.getDefault());
			sdf2.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				theGoodOne = sdf2.parse(info);
			} catch (ParseException e) {
				theGoodOne = null;
			}
		}

		// Date only, which yields midnight GMT of that day. DateFormat.parse(String) may stop
		// before the end of the text, so this pattern can also accept strings that merely start
		// with a date.
		if (theGoodOne == null) {
			// To get Date(Format: yyyy-MM-dd)
			final String OLD_FORMAT3 = "yyyy-MM-dd";
			SimpleDateFormat sdf3 = new SimpleDateFormat(OLD_FORMAT3, Locale.getDefault());
			sdf3.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				theGoodOne = sdf3.parse(info);
			} catch (ParseException e) {
				theGoodOne = null;
			}
		}

		// This step runs only when a parse succeeded and timeZone is non-null. The string's
		// content is never read. The Calendar is seeded with the app zone id, and the Date
		// returned comes from calendar.getTime() after setTime.
		if (theGoodOne != null && timeZone != null) {

			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())); // 1- step
			calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
			calendar.setTime(theGoodOne); // 2- step
			theGoodOne = calendar.getTime();
		}

		// Returns null when none of the patterns match.
		return theGoodOne;
	}

	/**
	 * Determines if two calendars are on the same day
	 * 
	 * @param cal1 a calendar
	 * @param cal2 another calendar
	 * @return True if days from calendar are equals
	 */
	public static boolean isSameDay(Calendar cal1, Calendar cal2) {
		// Both arguments are required. A null throws instead of returning false.
		if (cal1 == null || cal2 == null) {
			throw new IllegalArgumentException("The dates must not be null");
		}
		// Each field is read in its own calendar's zone. ERA and YEAR are checked along with
		// DAY_OF_YEAR, so 1 January of two different years do not match even though both have day
		// 1.
		return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
				cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2
				.get(Calendar.DAY_OF_YEAR));
	}

	public static boolean isSameDay(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			throw new IllegalArgumentException("The dates must not be null");
		}
		// Both instants are placed in the same app zone before comparing, so the answer follows
		// that zone's midnight. For example, 23:30 and 00:30 the next day in that zone are one
		// hour apart but are different days.
		Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())); // 1- step
		cal1.setTime(date1); // 2- step
		Calendar cal2 = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())); // 1- step
		cal2.setTime(date2); // 2- step
		return isSameDay(cal1, cal2);
	}

	/**
	 * Determines if a Date is today
	 * 
	 * @param date a date
	 * @return True if Date is in same day than now
	 */
	public static boolean isToday(Date date) {
		// "Now" is compared with the date in the app zone. A null date reaches isSameDay and
		// throws IllegalArgumentException.
		Calendar today = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())); // 1- step
		Date todayDate = today.getTime();
		return isSameDay(date, todayDate);
	}

	/**
	 * Give a Date object corresponding to the given date/time string, in California time
	 * 
	 * @param info A date/time string in the format "01/23/2013 12:00:00 PM"
	 * @return Date object or null in case of error
	 */
	public static Date getTimeFromParkingPandaString(String info) {
		Date str_date = null;
		// Locale.US makes the AM/PM marker parse as English regardless of the device language.
		// Times are read in Los Angeles time, so "01/23/2013 12:00:00 PM" (standard time, UTC-8)
		// becomes 20:00 UTC.
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
		try {
			str_date = formatter.parse(info);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Returns null after printing the stack trace when the text does not match.
		return str_date;
	}
	
	/**
	 * Give a String time from Date for Whoosh Orders
	 * 
	 * @param date A date 
	 * @return String date in a specific format
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getStringTimeForWhooshOrders(Date date){
		// Calling date.toString() here means a null date throws NullPointerException before any
		// formatting happens.
		Log.d("TAG", "Date " + date.toString());
		String dateFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,Locale.getDefault());
		// Formats in UTC with a literal Z, for example "2013-01-23T20:00:00Z". This is the same
		// shape that getDateFromStringFromWhooshOrders reads back.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(date);
	}
	
	/**
	 * Give a Date from a String time for Whoosh Orders
	 * 
	 * @param value A date String
	 * @return Date 
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date getDateFromStringFromWhooshOrders(String value) throws ParseException {
		// Uses the default locale. The "Zulu" id yields a zero offset. Unlike most parsers in this
		// class, a ParseException is passed on to the caller instead of being caught.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("Zulu"));
		return f.parse(value);
	}

	/**iso860 xsd:duration. For example, P3Y6M4DT12H30M5S
	 * represents a duration of "three years, six months, four days, twelve hours, thirty minutes,
	 * and five seconds". Only years, months, days, hours and minutes are written here.
	 * @param seconds
	 * @return the duration string
	 */
	public static String iso860DurationStringFromSeconds(long seconds){
		// Uses fixed 365-day years and 30-day months, and drops any remainder under a minute. For
		// example, 90061 seconds is 1 day (86400) plus 3661, which is 1 hour plus 61 seconds,
		// which is 1 minute, so the result is "P1DT1H1M".
		StringBuilder sb=new StringBuilder();
		sb.append("P");
		// The product is computed in long because SECONDS_IN_A_DAY is long. Only the count is
		// narrowed to int.
		int countOfYears =(int) (seconds/(SECONDS_IN_A_DAY*365));
		long secondsAfterYears=seconds-countOfYears*SECONDS_IN_A_DAY*365;
		// Zero counts are left out. A negative input makes every count zero or negative, so the
		// result is "PT".
		if(countOfYears>0){
			sb.append(countOfYears).append("Y");
		}
		int monthCount = (int) (secondsAfterYears/(SECONDS_IN_A_DAY*30));
		long secondsAfterMonths=secondsAfterYears - monthCount*30*SECONDS_IN_A_DAY;
		if(monthCount >0){
			sb.append(monthCount).append("M");
		}
		int daysCount = (int) (secondsAfterMonths/(SECONDS_IN_A_DAY));
		long secondsAfterDays=secondsAfterMonths - daysCount*SECONDS_IN_A_DAY;
		if(daysCount >0){
			sb.append(daysCount).append("D");
		}
		// The T is always appended, even when no hours or minutes follow. For example, 400 days
		// gives "P1Y1M5DT".
		sb.append("T");
		int hourCount =(int) (secondsAfterDays/SECONDS_IN_A_HOUR);
		long secondsAfterHours = secondsAfterDays-hourCount*SECONDS_IN_A_HOUR;
		if(hourCount>0){
			sb.append(hourCount).append("H");
		}
		// The seconds left over after minutes are not written.
		int minutesCount =(int) (secondsAfterHours/SECONDS_IN_A_MINUTE);
		if(minutesCount >0){
			sb.append(minutesCount).append("M");
		}
		return sb.toString();
	}



	/**
	 * The day constant is cast to long so that products with counts of years and months are
	 * computed in long arithmetic.
	 */
	private static final long SECONDS_IN_A_DAY=((long)24*3600);
	private static final long SECONDS_IN_A_HOUR=3600;
	private static final long SECONDS_IN_A_MINUTE=60;


    public static String getStartDateForTicket(String whooshStartTime, TimeZone timeZone) {
		// The input is read as UTC because of the literal Z and the zero-offset "Zulu" zone. The
		// output depends only on the parsed instant and the zone set on dateFormat1 below.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'Z'");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));

		try {
			Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
			Date formateDate = simpleDateFormat.parse(whooshStartTime);
			c1.setTime(formateDate);
			c1.setTimeZone(TimeZone.getTimeZone("GMT"));
			
			String sdfDate;
			// German and French get a 24-hour clock; every other language gets a 12-hour clock
			// with a marker. Both patterns use the default locale.
			boolean isLangDe = Locale.getDefault().getLanguage().equals("de");
			boolean isLangFr = Locale.getDefault().getLanguage().equals("fr");
			if (isLangDe || isLangFr) {
				sdfDate = "MM/dd/yyyy HH:mm";
			} else {
				sdfDate = "MM/dd/yyyy hh:mm a";
			}

			SimpleDateFormat dateFormat1;
			dateFormat1 = new SimpleDateFormat(sdfDate);
			// A null timeZone leaves the formatter on the device default zone. For example,
			// "2013-01-23T20:00:00Z" in Los Angeles time gives "01/23/2013 12:00 PM" in English.
			if (timeZone != null)
				dateFormat1.setTimeZone(timeZone);
			return dateFormat1.format(c1.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			// On a parse failure, the stack trace is printed and an empty string is returned.
			return "";
		}
	}
	
	/**
	 * Returns epoch milliseconds of the parsed instant, or 0 when parsing fails.
	 */
	public static long getStartDateForTicketValue(String whooshStartTime) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'Z'");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));

		try {
			Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
			Date formateDate = simpleDateFormat.parse(whooshStartTime);
			c1.setTime(formateDate);
			c1.setTimeZone(TimeZone.getTimeZone("GMT"));
			return c1.getTime().getTime();

		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}


    public static String getEndDateForTicket(String whooshStartTime, TimeZone timeZone) {
		// Same parsing as getStartDateForTicket, but only the clock time is returned. For example,
		// "2013-01-23T20:00:00Z" in Los Angeles time gives "12:00 PM".
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'Z'");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));

		try {
			Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
			Date formateDate = simpleDateFormat.parse(whooshStartTime);
			c1.setTime(formateDate);
			c1.setTimeZone(TimeZone.getTimeZone("GMT"));

            String sdfDate;
			boolean isLangDe = Locale.getDefault().getLanguage().equals("de");
			boolean isLangFr = Locale.getDefault().getLanguage().equals("fr");
			if (isLangDe || isLangFr) {
				sdfDate = "HH:mm";
			} else {
				sdfDate = "hh:mm a";
			}
			SimpleDateFormat dateFormat1;
			dateFormat1 = new SimpleDateFormat(sdfDate);
			if (timeZone != null)
				dateFormat1.setTimeZone(timeZone);
			return dateFormat1.format(c1.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

    /**
     * Returns month and day only, for example "01/23", rendered in timeZone or the device default
     * zone.
     */
    public static String getDateValueOnlyFromString(String whooshStartTime, TimeZone timeZone) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'Z'");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));

		try {
			Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
			Date formateDate = simpleDateFormat.parse(whooshStartTime);
			c1.setTime(formateDate);
			c1.setTimeZone(TimeZone.getTimeZone("GMT"));

            String sdfDate;
			boolean isLangDe = Locale.getDefault().getLanguage().equals("de");
			boolean isLangFr = Locale.getDefault().getLanguage().equals("fr");
			if (isLangDe || isLangFr) {
				sdfDate = "MM/dd";
			} else {
				sdfDate = "MM/dd";
			}
			SimpleDateFormat dateFormat1;
			dateFormat1 = new SimpleDateFormat(sdfDate);
			if (timeZone != null)
				dateFormat1.setTimeZone(timeZone);
			return dateFormat1.format(c1.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	
	/**
	 * Returns epoch seconds, for example 1358971200 for "2013-01-23T20:00:00Z". Fractions of a
	 * second are truncated, and 0 is returned on a parse failure.
	 */
	public static long getEndDateValueForTicket(String whooshStartTime) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'Z'");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));

		try {
			Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
			Date formateDate = simpleDateFormat.parse(whooshStartTime);
			c1.setTime(formateDate);
			c1.setTimeZone(TimeZone.getTimeZone("GMT"));

			return c1.getTimeInMillis()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	public static boolean checkIsSameDay(String whooshStartTime) {
		// Expects slash-separated text such as "2013/01/23 20:00:00", read as UTC, which is not
		// the ISO shape used by the other ticket helpers.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));

		try {
			Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())); // now
			Calendar c2 = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())); // from whoosh ;
			Date formateDate = simpleDateFormat.parse(whooshStartTime);
			c2.setTime(formateDate);
			c2.setTimeZone(TimeZone.getTimeZone("GMT"));

			// Both instants are formatted in the device default zone and compared as "yyyy/MM/dd"
			// strings. The result is true only when the parsed time and the current time fall on
			// the same date in that zone.
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy/MM/dd");

			String date_1_str = dateFormat1.format(c2.getTime());
			String date_2_str = dateFormat1.format(c1.getTime());
			
			if (date_1_str.equals(date_2_str)) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// Unparsable text counts as not being the same day.
			return false;
		}
	}

	
	public static String getEndDateForTicketVer2(String whooshStartTime) {
		// Slash-separated UTC input. The output formatter has no zone set, so the clock time shown
		// is in the device default zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));

		try {
			Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
			Date formateDate = simpleDateFormat.parse(whooshStartTime);
			c1.setTime(formateDate);
			String sdfDate;
			boolean isLangDe = Locale.getDefault().getLanguage().equals("de");
			boolean isLangFr = Locale.getDefault().getLanguage().equals("fr");
			if (isLangDe || isLangFr) {
				sdfDate = "HH:mm";
			} else {
				sdfDate = "hh:mm a";
			}
			SimpleDateFormat dateFormat1 = new SimpleDateFormat(sdfDate);
			return dateFormat1.format(c1.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	public static String displayStringTimeDate(String whooshStartTime) {
		// Same input and zone handling as getEndDateForTicketVer2, but month and day are included,
		// for example "01/23 12:00 PM".
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));

		try {
			Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
			Date formateDate = simpleDateFormat.parse(whooshStartTime);
			c1.setTime(formateDate);
			String sdfDate;
			boolean isLangDe = Locale.getDefault().getLanguage().equals("de");
			boolean isLangFr = Locale.getDefault().getLanguage().equals("fr");
			if (isLangDe || isLangFr) {
				sdfDate = "MM/dd HH:mm";
			} else {
				sdfDate = "MM/dd hh:mm a";
			}
			SimpleDateFormat dateFormat1 = new SimpleDateFormat(sdfDate);
			return dateFormat1.format(c1.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

    /**
     * Produces the full month name in the default locale's language, for example "23 January 2013
     * -12:00 PM", in timeZone or the device default zone.
     */
    public static String getStartTimeForTicketList(
			String whooshStartTime, TimeZone timeZone) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'Z'");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));

		try {
			Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())); // Time of whoosh
			Date formateDate = simpleDateFormat.parse(whooshStartTime);
			c1.setTime(formateDate);
			c1.setTimeZone(TimeZone.getTimeZone("GMT"));

			String sdfDate;
			boolean isLangDe = Locale.getDefault().getLanguage().equals("de");
			boolean isLangFr = Locale.getDefault().getLanguage().equals("fr");

			if (isLangDe || isLangFr) {
				sdfDate = "dd MMMM yyyy -HH:mm";
			} else {
				sdfDate = "dd MMMM yyyy -hh:mm a";
			}
			SimpleDateFormat dateFormat1;

			dateFormat1 = new SimpleDateFormat(sdfDate);

			if (timeZone != null)
				dateFormat1.setTimeZone(timeZone);
			return dateFormat1.format(c1.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}


	/**
	 *
	 * @param date
	 * @return true if the given date is yesterday
	 */
	public static boolean isYesterday(Date date) {
		// Shifts the instant forward by exactly 86,400,000 ms (24 hours, which fits in an int) and
		// asks the framework whether that falls today. The shift is 24 hours, not one calendar
		// day.
		return android.text.format.DateUtils.isToday(date.getTime() + (24 * 60 * 60 * 1000));
	}

	/**
	 *
	 * @param date
	 * @return true if the given date is tomorrow
	 */
	public static boolean isTomorrow(Date date) {
		// Shifts back by 24 hours: a date is tomorrow when that earlier instant falls today.
		return android.text.format.DateUtils.isToday(date.getTime() - (24 * 60 * 60 * 1000));
	}
	
	public static String getDateValueEvent(String whooshStartTime, TimeZone timeZone) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'Z'");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));

		try {
			Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
			Date formateDate = simpleDateFormat.parse(whooshStartTime);
			c1.setTime(formateDate);
			c1.setTimeZone(TimeZone.getTimeZone("GMT"));
			String sdfDate;
			boolean isLangDe = Locale.getDefault().getLanguage().equals("de");
			boolean isLangFr = Locale.getDefault().getLanguage().equals("fr");
			if (isLangDe || isLangFr) {
				sdfDate = "dd MMMM";
			} else {
				sdfDate = "dd MMMM";
			}
			
			SimpleDateFormat dateFormat1;
			// German and French use the default locale, so month names are in that language. Every
			// other language forces Locale.US and gets English names, for example "23 January".
			if (isLangDe || isLangFr) {
				dateFormat1 = new SimpleDateFormat(sdfDate);
			} else {
				dateFormat1 = new SimpleDateFormat(sdfDate,Locale.US);
			}
			if (timeZone != null)
				dateFormat1.setTimeZone(timeZone);
			return dateFormat1.format(c1.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	public static String getDateValueEventLater1Hour(String whooshStartTime, TimeZone timeZone) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'Z'");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));

		try {
			Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
			Date formateDate = simpleDateFormat.parse(whooshStartTime);
			c1.setTime(formateDate);
			c1.setTimeZone(TimeZone.getTimeZone("GMT"));
			String sdfDate;
			boolean isLangDe = Locale.getDefault().getLanguage().equals("de");
			boolean isLangFr = Locale.getDefault().getLanguage().equals("fr");
			if (isLangDe || isLangFr) {
				sdfDate = "dd MMMM";
			} else {
				sdfDate = "dd MMMM";
			}
			
			SimpleDateFormat dateFormat1;
			if (isLangDe || isLangFr) {
				dateFormat1 = new SimpleDateFormat(sdfDate);
			} else {
				dateFormat1 = new SimpleDateFormat(sdfDate,Locale.US);
			}
			if (timeZone != null)
				dateFormat1.setTimeZone(timeZone);
			// DateFormat.format accepts a Number as epoch milliseconds, so this formats the
			// instant one hour later. An event at 23:30 therefore shows the following day's date.
			return dateFormat1.format(c1.getTimeInMillis()+3600000);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	public static String getShortDateValueEvent(String whooshStartTime, TimeZone timeZone, boolean isLangUs) {
		SimpleDateFormat simpleDateFormat;
		String result = "";
		// isLangUs makes both parsing and formatting use Locale.US; otherwise the default locale
		// is used.
		if (isLangUs) {
			simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		} else {
			simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss'Z'");
		}
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));

		try {
			Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
			Date formateDate = simpleDateFormat.parse(whooshStartTime);
			c1.setTime(formateDate);
			c1.setTimeZone(TimeZone.getTimeZone("GMT"));
			String sdfDate;
			if (isLangUs) {
				sdfDate = "dd MMMM";
			} else {
				sdfDate = "dd MMMM";
			}
			
			SimpleDateFormat dateFormat1;
			if (isLangUs) {
				dateFormat1 = new SimpleDateFormat(sdfDate,Locale.US);
			} else {
				dateFormat1 = new SimpleDateFormat(sdfDate);
			}
			if (timeZone != null)
				dateFormat1.setTimeZone(timeZone);
			String dateString = dateFormat1.format(c1.getTime());
			// Splits a result such as "23 January" into day and month. The month is cut to its
			// first three letters and upper-cased, giving "23 JAN".
			String[] arrayDate = dateString.split(" ");
			if (arrayDate!=null && arrayDate.length>1) {
				String month ="";
				if (arrayDate[1].trim().length()>3) {
					month = arrayDate[1].trim().substring(0, 3);
				} else {
					month = arrayDate[1].trim();
				}
				result = arrayDate[0] + " " + month.toUpperCase();
			} else {
				result = dateFormat1.format(c1.getTime());
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return result;
	}
	
	/**
	 * Time only, with a 24-hour clock for German and French and a 12-hour clock otherwise,
	 * rendered in timeZone or the device default zone.
	 */
	public static String getTimeValueEvent(String whooshStartTime, TimeZone timeZone) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'Z'");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));

		try {
			Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
			Date formateDate = simpleDateFormat.parse(whooshStartTime);
			c1.setTime(formateDate);
			c1.setTimeZone(TimeZone.getTimeZone("GMT"));

			String sdfDate;
			boolean isLangDe = Locale.getDefault().getLanguage().equals("de");
			boolean isLangFr = Locale.getDefault().getLanguage().equals("fr");
			if (isLangDe || isLangFr) {
				sdfDate = "HH:mm";
			} else {
				sdfDate = "hh:mm a";
			}
			SimpleDateFormat dateFormat1;
			dateFormat1 = new SimpleDateFormat(sdfDate);
			if (timeZone != null)
				dateFormat1.setTimeZone(timeZone);
			return dateFormat1.format(c1.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getTimeValueEvent1HourLater(String whooshStartTime, TimeZone timeZone) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'Z'");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));

		try {
			Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
			Date formateDate = simpleDateFormat.parse(whooshStartTime);
			c1.setTime(formateDate);
			c1.setTimeZone(TimeZone.getTimeZone("GMT"));

			String sdfDate;
			boolean isLangDe = Locale.getDefault().getLanguage().equals("de");
			boolean isLangFr = Locale.getDefault().getLanguage().equals("fr");
			if (isLangDe || isLangFr) {
				sdfDate = "HH:mm";
			} else {
				sdfDate = "hh:mm a";
			}
			SimpleDateFormat dateFormat1;
			dateFormat1 = new SimpleDateFormat(sdfDate);
			if (timeZone != null)
				dateFormat1.setTimeZone(timeZone);
			// Adds 3,600,000 ms before formatting, so 12:30 becomes "01:30 PM" in the 12-hour
			// pattern.
			return dateFormat1.format(c1.getTimeInMillis()+3600000);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Turns an ISO 8601 duration into compact text, for example "P1Y2M3DT4H5M6S" into
	 * "1y2m3d4h5m6s" and "PT45M" into "45m". Months and minutes both use the suffix m, zero parts
	 * are dropped, and an all-zero duration gives "". A null string throws NullPointerException at
	 * the first indexOf.
	 */
	public static String durationFromISOString(String rawString) {
		String result = "";
		String strYear = "0";
		String strWeek = "0";
		String strMonth = "0";
		String strDay = "0";
		String strHour = "0";
		String strMinute = "0";
		String strSecond = "0";

		// Each letter's first position is recorded. Each number is the text between the previous
		// present letter and its own letter.
		int posP = rawString.indexOf("P");
		int posT = rawString.indexOf("T");
		int posW = rawString.indexOf("W");
		int posY = rawString.indexOf("Y");
		int posM = rawString.indexOf("M");
		int posD = rawString.indexOf("D");
		// Hour, minute and second letters are searched from T onward so that a month M is not
		// mistaken for minutes. Without a T, posT is -1, which indexOf treats as 0.
		int posH = rawString.indexOf("H", posT);
		int posM2 = rawString.indexOf("M", posT);
		int posS = rawString.indexOf("S", posT);

		// Year
		if (posY != -1) {
			strYear = rawString.substring(posP + 1, posY);
		}
		// Month
		if (posT != -1) {
			// The first M counts as the month only when it lies before T. A missing M (-1) also
			// passes this test and is then handled as month 0.
			if (posM < posT) {
				if (posY != -1) {
					if (posM != -1) {
						strMonth = rawString.substring(posY + 1, posM);
					} else {
						strMonth = "0";
					}
				} else {
					if (posM != -1) {
						strMonth = rawString.substring(posP + 1, posM);
					} else {
						strMonth = "0";
					}
				}
				// Day
				if (posY != -1) {
					if (posM != -1) {
						if (posD != -1) {
							strDay = rawString.substring(posM + 1, posD);
						} else {
							strDay = "0";
						}
					} else {
						if (posD != -1) {
							strDay = rawString.substring(posY + 1, posD);
						} else {
							strDay = "0";
						}
					}
				} else if(posM != -1) {
					if (posD != -1){
						strDay = rawString.substring(posM + 1, posD);
					} else {
						strDay = "0";
					}
				} else{
					if (posD != -1){
						strDay = rawString.substring(posP + 1, posD);
					} else {
						strDay = "0";
					}
				}
			} else {
				// The first M lies after T, so there is no month and the day runs from Y, or from
				// P when there is no year.
				if (posY != -1) {
					if (posD != -1) {
						strDay = rawString.substring(posY + 1, posD);
					} else {
						strDay = "0";
					}
				} else {
					if (posD != -1) {
						strDay = rawString.substring(posP + 1, posD);
					} else {
						strDay = "0";
					}
				}
			}
		} else {
			// Without a T, every M is a month. For example, in "P1Y2M3D", the month is "2"
			// (between Y and M) and the day is "3".
			if (posY != -1) {
				if (posM != -1) {
					strMonth = rawString.substring(posY + 1, posM);
				} else {
					strMonth = "0";
				}
			} else {
				if (posM2 != -1) {
					strMonth = rawString.substring(posP + 1, posM2);
				} else {
					strMonth = "0";
				}
			}
			// Day
			if (posY != -1) {
				if (posM != -1) {
					if (posD != -1) {
						strDay = rawString.substring(posM + 1, posD);
					} else {
						strDay = "0";
					}
				} else {
					if (posD != -1) {
						strDay = rawString.substring(posY + 1, posD);
					} else {
						strDay = "0";
					}
				}
			} else if(posM != -1) {
				if (posD != -1){
					strDay = rawString.substring(posM + 1, posD);
				} else {
					strDay = "0";
				}
			} else {
				if (posD != -1){
					strDay = rawString.substring(posP + 1, posD);
				} else {
					strDay = "0";
				}
			}
		}

		// Week
		if (posW != -1) {
			// Weeks are always read from just after P. For example, "P2W" gives "2w".
			strWeek = rawString.substring(posP + 1, posW);
		}

		// Hour
		if (posT != -1) {
			// Time parts are read only when a T is present; otherwise they stay "0".
			if (posH != -1) {
				strHour = rawString.substring(posT + 1, posH);
			} else {
				strHour = "0";
			}
			// Minute
			if (posH != -1) {
				if (posM2 != -1) {
					strMinute = rawString.substring(posH + 1, posM2);
				} else {
					strMinute = "0";
				}
			} else {
				if (posM2 != -1) {
					strMinute = rawString.substring(posT + 1, posM2);
				} else {
					strMinute = "0";
				}
			}
			// second
			if (posH != -1) {
				if (posM2 != -1) {
					if (posS != -1) {
						strSecond = rawString.substring(posM2 + 1, posS);
					} else {
						strSecond = "0";
					}
				} else {
					if (posS != -1) {
						strSecond = rawString.substring(posH + 1, posS);
					} else {
						strSecond = "0";
					}
				}
			} else {
				if (posM2 != -1) {
					if (posS != -1) {
						strSecond = rawString.substring(posM2 + 1, posS);
					} else {
						strSecond = "0";
					}
				} else {
					if (posS != -1) {
						strSecond = rawString.substring(posT + 1, posS);
					} else {
						strSecond = "0";
					}
				}
			}
		}
		String y, w, mo, d, h, mi, s;

		// Every piece must be an integer string. Text such as "1.5" from "PT1.5S" makes
		// Integer.parseInt throw NumberFormatException.
		y = Integer.parseInt(strYear) != 0? strYear + "y" : "";
		w = Integer.parseInt(strWeek) != 0? strWeek + "w" : "";
		mo = Integer.parseInt(strMonth) != 0? strMonth + "m" : "";
		d = Integer.parseInt(strDay) != 0? strDay + "d" : "";
		h = Integer.parseInt(strHour) != 0? strHour + "h" : "";
		mi = Integer.parseInt(strMinute) != 0? strMinute + "m" : "";
		s = Integer.parseInt(strSecond) != 0? strSecond + "s" : "";
		result = printString(y, w, mo, d, h, mi, s);

		return result;
	}

	/**
	 * Joins the pieces in a fixed order: years, weeks, months, days, hours, minutes, seconds.
	 */
	private static String printString(String year, String week, String month,
			String day, String hour, String minute, String second) {
		return year + week + month + day + hour + minute + second;
	}

	public static String returnFullDate(String currentDate) {
		if (currentDate != null) {
			Log.v("TEST", "returnFullDate: " + currentDate);
			// Splits on single spaces, so runs of spaces create empty tokens that shift the
			// positions.
			String dateArr[] = currentDate.split(" ");

			// At least four tokens are required. For example, "Wednesday January 23 2013 PST"
			// becomes "Wed, Jan 23, 2013 PST". With exactly four tokens the result ends with a
			// trailing space. A null or shorter input returns "".
			if (dateArr.length > 3) {
				String part0 = dateArr[0].trim();
				String part1 = dateArr[1].trim();
				String realPart0;
				String realPart1;
				if (part0.length() > 3) {
					realPart0 = part0.substring(0, 3);
				} else {
					realPart0 = part0;
				}
				if (part1.length() > 3) {
					realPart1 = part1.substring(0, 3);
				} else {
					realPart1 = part1;
				}
				String timeZone = "";
				if (dateArr.length > 4) {
					timeZone = dateArr[4];
				}
				return realPart0 + ", " + realPart1 + " " + dateArr[2] + ", "
						+ dateArr[3] + " " + timeZone;
			}
		}

		return "";
	}

    /**
     * Only the calendar's instant is used. The formatter has no zone set, so the clock time shown
     * is in the device default zone, not the calendar's own zone.
     */
    public static String displayTimeBaseLanguage(Calendar calendar) {
		String sdfDate;
		boolean isLangDe = Locale.getDefault().getLanguage().equals("de");
		boolean isLangFr = Locale.getDefault().getLanguage().equals("fr");
		if (isLangDe || isLangFr) {
			sdfDate = "HH:mm";
		} else {
			sdfDate = "hh:mm a";
		}
		SimpleDateFormat dateFormat1 = new SimpleDateFormat(sdfDate);
		return dateFormat1.format(calendar.getTime());
	}
	
	/**
	 * Formats epoch milliseconds using the same language-based 12- or 24-hour choice, in the
	 * device default zone.
	 */
	public static String displayTimeBaseLanguage(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		String sdfDate;
		boolean isLangDe = Locale.getDefault().getLanguage().equals("de");
		boolean isLangFr = Locale.getDefault().getLanguage().equals("fr");
		if (isLangDe || isLangFr) {
			sdfDate = "HH:mm";
		} else {
			sdfDate = "hh:mm a";
		}
		SimpleDateFormat dateFormat1 = new SimpleDateFormat(sdfDate);
		return dateFormat1.format(calendar.getTime());
	}
}
