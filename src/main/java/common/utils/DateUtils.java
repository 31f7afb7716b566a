package common.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. Times are epoch milliseconds in the server's time zone.
 */
public class DateUtils {

	public static String formatDate(long ms, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss"
	 */
	public static String formatDate(Date date) {
		return formatDate(date.getTime(), "yyyy-MM-dd HH:mm:ss");
	}

	public static DateFormat getDateFormat(String pattern) {
		return new SimpleDateFormat(pattern);
	}

	public static String getNowDate(String pattern) {
		return formatDate(System.currentTimeMillis(), pattern);
	}

	/** yyyy-MM-dd */
	public static String getNowDate2() {
		return getNowDate("yyyy-MM-dd");
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String getNowDate3() {
		return getNowDate("yyyy-MM-dd HH:mm:ss");
	}

	/** yyyyMMddHHmmss */
	public static String getNowDate4() {
		return getNowDate("yyyyMMddHHmmss");
	}

	/** 明天, yyyy-MM-dd */
	public static String afterDay() {
		return nextDay(1, "yyyy-MM-dd");
	}

	/**
	 * Today moved by days (-1 is yesterday), in the given pattern.
	 */
	public static String nextDay(int days, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, days);
		return formatDate(c.getTimeInMillis(), pattern);
	}

	/**
	 * Whether a's day lies before b's day; both start with "yyyy-MM-dd".
	 */
	public static boolean isBeforeDay(String a, String b) {
		return a.substring(0, 10).compareTo(b.substring(0, 10)) < 0;
	}

	public static boolean isToday(Date date) {
		return formatDate(date.getTime(), "yyyyMMdd").equals(getNowDate("yyyyMMdd"));
	}

	/**
	 * Milliseconds from now until the next time of day "HH:mm:ss": today's if it is still ahead,
	 * else tomorrow's.
	 */
	public static int dayBreak(String time) {
		String[] t = time.split(":");
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(t[1]));
		c.set(Calendar.SECOND, Integer.parseInt(t[2]));
		c.set(Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() <= now) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return (int) (c.getTimeInMillis() - now);
	}

	/**
	 * Delay in milliseconds from now until time.
	 */
	public static long getScheduleRun(long time) {
		return time - System.currentTimeMillis();
	}

	/**
	 * A duration as "mm:ss", or "h:mm:ss" from one hour on.
	 */
	public static String toTimeFormat(long ms) {
		long s = ms / 1000;
		if (s >= 3600) {
			return String.format("%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
		}
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	public static int getDateField(int field) {
		return Calendar.getInstance().get(field);
	}

	/** 星期几, in the language of I18n */
	public static String getI18nDayOfWeek(long ms) {
		return new SimpleDateFormat("EEEE", I18n.getConfigLocale()).format(new Date(ms));
	}
}
