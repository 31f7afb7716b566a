/*
 * Static helpers for a game server: checks and delays for daily and weekly time windows, string
 * cleanup and name validation, MD5 hex digests, XML field lookup, an HTTP request, and display
 * names for slots and weekdays. All members except the empty constructor are static, and there is
 * no shared state, since each call builds its own Calendar, SimpleDateFormat or Pattern. Weekday
 * numbers follow Calendar.DAY_OF_WEEK, so 1 is Sunday and 7 is Saturday. GuoQingJieNotice is the
 * only method here that chains others: it turns fixed timestamps into millisecond delays with
 * getTime and passes them to TimerManager.
 */
package mmo.utils;

import common.TimerManager;
import common.utils.DateUtils;

import engine.Config;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mmo.chat.MsgTime;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class UtilsTool {

	/**
	 * 创建新的UtilsTool实例.
	 */
	public UtilsTool() {
	}

	/**
	 * Parses the XML and returns the text of the root's child element named by the trimmed key. It
	 * returns null for blank input, for any parse or lookup exception, and (through dom4j) when no
	 * such child exists.
	 */
	public static String getXmlValue(String xml, String key) {
		if (xml == null || xml.trim().length() == 0)
			return null;
		String result = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(xml.getBytes("utf-8"));
			SAXReader reader = new SAXReader();
			// 不解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = reader.read(bis);
			Element root = doc.getRootElement();
			result = root.elementText(key.trim());
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Schedules six repeating broadcast messages for a fixed holiday window. Each delay is the
	 * milliseconds from now to a target time, and each repeats every 86,400,000 ms
	 * (24*60*60*1000).
	 */
	public static void GuoQingJieNotice() {

		String ret1 = "9:30:00";
		String ret2 = "19:30:00";
		String set1 = "10:00:00";
		String set2 = "20:00:00";
		String eet1 = "11:00:00";
		String eet2 = "21:00:00";

		String startTime = "2011-10-1 00:00:00";
		String endTime = "2011-10-8 00:00:00";

		String nowTime = DateUtils.getNowDate3();

		// getTime(now, end) is negative once the window's end has passed, so nothing is scheduled
		// after the holiday.
		if (UtilsTool.getTime(nowTime, endTime) < 0) {
			return;
		}

		// A positive value means the start is still ahead, so the first firings land on the start
		// date. Otherwise they use the date string from DateUtils.afterDay().
		if (UtilsTool.getTime(DateUtils.getNowDate3(), startTime) > 0) {
			ret1 = "2011-10-1 " + ret1;
			ret2 = "2011-10-1 " + ret2;
			set1 = "2011-10-1 " + set1;
			set2 = "2011-10-1 " + set2;
			eet1 = "2011-10-1 " + eet1;
			eet2 = "2011-10-1 " + eet2;
		} else {
			ret1 = DateUtils.afterDay() + " " + ret1;
			ret2 = DateUtils.afterDay() + " " + ret2;
			set1 = DateUtils.afterDay() + " " + set1;
			set2 = DateUtils.afterDay() + " " + set2;
			eet1 = DateUtils.afterDay() + " " + eet1;
			eet2 = DateUtils.afterDay() + " " + eet2;
		}

		// nowTime must be in yyyy-MM-dd HH:mm:ss form for getTime to parse it, or the delay falls
		// back to 0. For example, at 2011-09-30 12:00:00 the 9:30 notice gets 77,400,000 ms (21.5
		// hours).
		TimerManager.scheduleMany(new MsgTime("半小时后,副本怪物掉落节日道具【国】【庆】【节】【快】【乐】,集齐5种道具可兑换奖励.", startTime, endTime),
				UtilsTool.getTime(nowTime, ret1), 24 * 60 * 60 * 1000, TimeUnit.MILLISECONDS);
		TimerManager.scheduleMany(new MsgTime("半小时后,副本怪物掉落节日道具【国】【庆】【节】【快】【乐】,集齐5种道具可兑换奖励.", startTime, endTime),
				UtilsTool.getTime(nowTime, ret2), 24 * 60 * 60 * 1000, TimeUnit.MILLISECONDS);
		TimerManager.scheduleMany(new MsgTime("副本怪物现在掉落节日道具【国】【庆】【节】【快】【乐】,集齐5种道具可兑换奖励.", startTime, endTime),
				UtilsTool.getTime(nowTime, set1), 24 * 60 * 60 * 1000, TimeUnit.MILLISECONDS);
		TimerManager.scheduleMany(new MsgTime("副本怪物现在掉落节日道具【国】【庆】【节】【快】【乐】,集齐5种道具可兑换奖励.", startTime, endTime),
				UtilsTool.getTime(nowTime, set2), 24 * 60 * 60 * 1000, TimeUnit.MILLISECONDS);
		TimerManager.scheduleMany(new MsgTime("节日道具掉落结束.", startTime, endTime), UtilsTool.getTime(nowTime, eet1),
				24 * 60 * 60 * 1000, TimeUnit.MILLISECONDS);
		TimerManager.scheduleMany(new MsgTime("节日道具掉落结束.", startTime, endTime), UtilsTool.getTime(nowTime, eet2),
				24 * 60 * 60 * 1000, TimeUnit.MILLISECONDS);

	}

	/**
	 * Puts every map entry into the URL's query string, in the map's iteration order. It then
	 * sends a POST whose body is empty and returns the response lines joined with no separators.
	 * It returns null for a null URL, a null or empty map, or any exception.
	 */
	public static String post(String urlStr, Map<String, String> map) {
		if (urlStr == null || map == null || map.size() == 0)
			return null;
		HttpURLConnection url_con = null;
		try {
			StringBuffer urt = new StringBuffer();
			urt.append(urlStr);
			urt.append("?");
			boolean add = true;
			for (Map.Entry<String, String> e : map.entrySet()) {
				if (add) {
					add = false;
				} else {
					urt.append("&");
				}
				urt.append(e.getKey());
				urt.append("=");
				// A null value becomes an empty string, so {a=null, b=2} yields "?a=&b=2".
				urt.append((e.getValue() == null ? "" : e.getValue()));
			}
			System.out.println(urt.toString());
			String responseContent = null;
			URL url = new URL(urt.toString());
			url_con = (HttpURLConnection) url.openConnection();// 打开连接
			url_con.setRequestMethod("POST");
			url_con.setReadTimeout(60000);
			url_con.setDoOutput(true);
			byte[] b = null;
			StringBuffer params = new StringBuffer();
			// params is never filled, so the written body is zero bytes.
			b = params.toString().getBytes();
			url_con.getOutputStream().write(b, 0, b.length);// 写入请求体
			url_con.getOutputStream().flush();
			url_con.getOutputStream().close();
			InputStream in = url_con.getInputStream();// 获得读取的内容
			BufferedReader rd = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String tempLine = rd.readLine();
			StringBuffer tempStr = new StringBuffer();
			while (tempLine != null) {
				tempStr.append(tempLine);
				tempLine = rd.readLine();
			}
			responseContent = tempStr.toString();
			rd.close();
			in.close();
			System.out.println(tempStr.toString());
			return tempStr.toString();// 响应返回的内容
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The connection is released whether the request succeeded or threw.
			if (url_con != null) {
				url_con.disconnect();
			}
		}
	}

	/**
	 * Returns the 32-character lowercase hex form of the MD5 digest of the UTF-8 bytes. If an
	 * exception is thrown (including a null argument), it returns the empty string, because buf is
	 * only written after the digest.
	 */
	public static String HashToMD5Hex(String sourceStr) {
		String resultStr = "";
		StringBuffer buf = new StringBuffer("");
		try {
			byte[] bytes = sourceStr.getBytes("utf-8");
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(bytes);
			byte[] b = md5.digest();
			int i;
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Java bytes are signed, so -1 is raised to 255 and written as "ff".
				if (i < 0)
					i += 256;
				// Pads single-digit values so that each byte always takes two characters; 10
				// becomes "0a".
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		resultStr = buf.toString();
		return resultStr;
	}
	
	/**
	 * Looks up the static config key "server.server" followed by the current Config.serverId.
	 */
	public static String getServerName() {
		return Config.getStaticConfig("server.server"+Config.serverId);
	}

	/**
	 * Removes every single quote, ampersand, greater-than and less-than sign. A null argument
	 * throws NullPointerException.
	 */
	public static String filterString(String str) {
		if (str.contains("'")) {
			str = str.replace("'", "");
		}
		if (str.contains("&")) {
			str = str.replace("&", "");
		}
		if (str.contains(">")) {
			str = str.replace(">", "");
		}
		if (str.contains("<")) {
			str = str.replace("<", "");
		}

		return str;
	}

	/**
	 * Returns the MM-dd date of weekday week, shifted by n weeks from today. With "applys", n is 0
	 * if today's weekday is past eweek and -1 otherwise. With "str", n is 1 or 0 by the same test.
	 * Any other str keeps n at -1. Example: on a Thursday (5) with eweek 3 and "applys", n is 0,
	 * so week 2 gives this week's Monday.
	 */
	public static String getDateByWeek(int week, int eweek, String str) {
		int n = -1;
		// 创建日历
		Calendar cal = Calendar.getInstance();
		int curWeek = cal.get(Calendar.DAY_OF_WEEK); // 当前是周几

		if (str.equals("applys")) {
			if (curWeek > eweek) {
				n = 0;
			} else {
				n = -1;
			}
		}
		if (str.equals("str")) {
			if (curWeek > eweek) {
				n = 1;
			} else {
				n = 0;
			}
		}

		// n=-1，就是上一个星期；如果是0，则是这个星期；如果是1，则是下一个星期；
		cal.add(Calendar.DATE, n * 7);
		// 设置成指定日 week为传进来指定的是周几(1-周日,7-周六)
		cal.set(Calendar.DAY_OF_WEEK, week);
		// 输出当前日期
		String str3 = new SimpleDateFormat("MM-dd").format(cal.getTime());
		return str3;
	}

	/**
	 * 判断是否是指定时间段
	 * 
	 * @param startTime
	 * @param endTime
	 * @return true 在指定时间段 false 不在指定时间段
	 */
	public static boolean isInRingTime(String startTime, String endTime) {
		// Both bounds are exclusive. An unparseable string prints its stack trace, and the method
		// then returns true.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date1 = sdf.parse(startTime);
			Date date2 = sdf.parse(endTime);
			if (date1.getTime() < System.currentTimeMillis() && System.currentTimeMillis() < date2.getTime()) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return true;

	}

	/**
	 * 判断是否是指定时间段(年份取当前年)
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static boolean isInRingTimeI(String startTime, String endTime) {
		// The current year is prefixed to both arguments, so they are given as MM-dd-HH-mm, for
		// example "10-01-09-30".
		Calendar cal = new GregorianCalendar();
		int year = cal.get(Calendar.YEAR);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
		try {
			Date date1 = sdf.parse(year + "-" + startTime);
			Date date2 = sdf.parse(year + "-" + endTime);
			if (date1.getTime() < System.currentTimeMillis() && System.currentTimeMillis() < date2.getTime()) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// As in isInRingTime, a parse failure makes the method return true.
		return true;

	}

	/**
	 * Prints the minutes since an instant 50 seconds after the epoch, which is always clamped to
	 * the 525600 cap.
	 */
	public static void main(String args[]) {
		System.out.println(getDistance(50000));
	}

	/**
	 * Returns end minus start in milliseconds, negative when end is earlier. A parse failure
	 * returns 0, the same value as for equal times. Example: "2011-10-1 00:00:00" to "2011-10-1
	 * 09:30:00" gives 34,200,000.
	 */
	public static long getTime(String startTime, String endTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date1 = sdf.parse(startTime);
			Date date2 = sdf.parse(endTime);
			return date2.getTime() - date1.getTime();
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return 0;

	}

	/**
	 * Whole minutes elapsed since the given epoch millis, clamped to 525600, which is 365*24*60. A
	 * time 90,000 ms ago gives 1, and a future time gives a negative count.
	 */
	public static int getDistance(long time) {
		long now = System.currentTimeMillis();
		long distance = (int) (((now - time) / 1000) / 60);
		if (distance > 525600) {
			return 525600;
		}
		return (int) distance;
	}

	/**
	 * Index week-1 maps Calendar's 1 (Sunday) to "日" through 7 (Saturday) to "六". Values outside
	 * 1..7 return "".
	 */
	public static String getWeekByInt(int week) {
		if (week > 7 || week < 1) {
			return "";
		}
		String[] str = { "日", "一", "二", "三", "四", "五", "六" };
		return str[week - 1];
	}

	/**
	 * Formats today's date at the given hour and minute as HH:mm:ss with zero seconds, so (9, 5)
	 * gives "09:05:00". The calendar is lenient, so out-of-range values roll over: hour 25 gives
	 * "01:00:00".
	 */
	public static String getStrDate(int hour, int minute) {

		Date date = new Date(System.currentTimeMillis());
		Calendar cal = new GregorianCalendar();// 使用预设时区和区域获取日历
		cal.setTime(date);
		Calendar calendar2 = new GregorianCalendar(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), // 月
				cal.get(Calendar.DAY_OF_MONTH), // 日
				cal.get(Calendar.HOUR_OF_DAY), // 小时
				cal.get(Calendar.MINUTE), // 分
				cal.get(Calendar.SECOND));// 秒

		cal.setFirstDayOfWeek(Calendar.MONDAY);// 周起始日
		calendar2 = new GregorianCalendar(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), // 月
				cal.get(Calendar.DAY_OF_MONTH), // 日
				hour, // 小时
				minute); // 分
		SimpleDateFormat ft = new SimpleDateFormat("HH:mm:ss");
		return ft.format(calendar2.getTime());
	}

	/**
	 * Keeps at most two decimals, drops trailing zeros and uses DecimalFormat's default half-even
	 * rounding. 3.14159 gives "3.14", 2.50 gives "2.5" and 2.0 gives "2".
	 */
	public static String reserveToPoints(double d) {
		DecimalFormat df = new DecimalFormat("#.##");
		String st = df.format(d);
		return st;
	}

	/**
	 * Returns a new list with every element equal to one of objs removed. The order and duplicates
	 * of the others are kept.
	 */
	public static List<Long> filterList(List<Long> tempList, Long... objs) {
		List<Long> list = new ArrayList<Long>();

		for (int i = 0; i < tempList.size(); i++) {
			long uuid = tempList.get(i);
			boolean isTrue = false;
			for (Long o : objs) {
				// uuid is a primitive long, so o is unboxed and compared by value. A null in objs
				// or in tempList throws NullPointerException.
				if (o == uuid) {
					isTrue = true;
					break;
				}
			}

			if (isTrue) {
				isTrue = false;
			} else {
				list.add(uuid);
			}
		}

		return list;
	}

	/**
	 * charAt(0) takes one UTF-16 unit, so a character outside the Basic Multilingual Plane is
	 * split.
	 */
	public static String getFirstWord(String str) { // 取名字的第一个字
		if (str == null || str.length() == 0)
			return "";
		return "【" + str.charAt(0) + "】";
	}

	/**
	 * Shallow-copies the first index rows, taking exactly 7 entries from each. Null rows stay
	 * null. index must not exceed obj.length, and each non-null row needs at least 7 entries.
	 */
	public static Object[][] arraycopy(Object[][] obj, int index) {
		Object[][] result = new Object[index][];
		for (int i = 0; i < index; i++) {
			if (obj[i] != null) {
				result[i] = new Object[7];
				for (int j = 0; j < 7; j++) {
					result[i][j] = obj[i][j];
				}
			}
		}
		return result;
	}

	/**
	 * 判断是不是目前的时间
	 * 
	 * @param hour
	 * @param minute
	 * @return
	 */
	public static boolean isTime(int hour, int minute) {
		// True only during the single matching minute of each day.
		Calendar cal = new GregorianCalendar(); // 使用预设时区和区域获取日历

		if (cal.get(Calendar.HOUR_OF_DAY) == hour && cal.get(Calendar.MINUTE) == minute) {
			return true;
		}
		return false;

	}

	/**
	 * True when the current time of day is at or after hour:minute, so (10, 0) is true from 10:00
	 * until midnight.
	 */
	public static boolean isOverTime(int hour, int minute) {
		Calendar cal = new GregorianCalendar(); // 使用预设时区和区域获取日历

		if (cal.get(Calendar.HOUR_OF_DAY) > hour) {
			return true;
		} else if (cal.get(Calendar.HOUR_OF_DAY) == hour && cal.get(Calendar.MINUTE) >= minute) {
			return true;
		}
		return false;

	}

	public static long getDelayByDay(int hour, int minute) {
		Calendar cal = new GregorianCalendar(); // 使用预设时区和区域获取日历
		Calendar end = null;
		// This condition means now is at or past hour:minute today, so the target moves to
		// tomorrow. The result is in seconds and includes the current seconds: at 09:15:30, a
		// target of 10:00 gives 2670.
		if (cal.get(Calendar.HOUR_OF_DAY) >= hour && (cal.get(Calendar.HOUR_OF_DAY) != hour || cal.get(Calendar.MINUTE) >= minute)) {
			// 今天的时间点已过, 取明天
			Date date = new Date();
			cal.add(Calendar.DAY_OF_MONTH, 1);
			end = new GregorianCalendar(cal.get(Calendar.YEAR), // 年
					cal.get(Calendar.MONTH), // 月
					cal.get(Calendar.DAY_OF_MONTH), // 日
					hour, // 小时
					minute, // 分
					0); // 秒
			return end.getTimeInMillis() / 1000 - new GregorianCalendar().getTimeInMillis() / 1000;
		} else {
			end = new GregorianCalendar(cal.get(Calendar.YEAR), // 年
					cal.get(Calendar.MONTH), // 月
					cal.get(Calendar.DAY_OF_MONTH), // 日
					hour, // 小时
					minute, // 分
					0); // 秒
			return end.getTimeInMillis() / 1000 - cal.getTimeInMillis() / 1000;
		}

	}

	/**
	 * Returns the seconds until the next weekday week at hour:minute, using weeks that start on
	 * Monday. If this week's occurrence has already passed, it adds 7 days. Example: on Wednesday
	 * at 12:00, Monday (2) at 8:00 has passed, so the delay reaches next Monday and is 116 hours,
	 * or 417600 seconds.
	 */
	public static long getDelayByWeek(int week, int hour, int minute) {
		Date date = new Date(System.currentTimeMillis());
		Calendar cal = new GregorianCalendar();// 使用预设时区和区域获取日历
		cal.setTime(date);
		// This is now with the milliseconds dropped. It is the reference point for both
		// differences.
		Calendar calendar2 = new GregorianCalendar(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), // 月
				cal.get(Calendar.DAY_OF_MONTH), // 日
				cal.get(Calendar.HOUR_OF_DAY), // 小时
				cal.get(Calendar.MINUTE), // 分
				cal.get(Calendar.SECOND));// 秒

		cal.setFirstDayOfWeek(Calendar.MONDAY);// 周起始日
		cal.set(Calendar.DAY_OF_WEEK, week);// 设为本周指定的周几

		Calendar calendar = new GregorianCalendar(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), // 月
				cal.get(Calendar.DAY_OF_MONTH), // 日
				hour, // 小时
				minute); // 分
		long result = calendar.getTimeInMillis() / 1000 - calendar2.getTimeInMillis() / 1000;
		if (result < 0) {
			calendar = new GregorianCalendar(cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), // 月
					cal.get(Calendar.DAY_OF_MONTH) + 7, // 日
					hour, // 小时
					minute); // 分
			result = calendar.getTimeInMillis() / 1000 - calendar2.getTimeInMillis() / 1000;
		}
		return result;
	}

	/**
	 * True while this Monday-started week's weekday/hour:minute is still ahead of now, or is
	 * exactly now. Once that moment has passed it returns false until the week rolls over.
	 */
	public static boolean isAfterDay(int week, int hour, int minute) {
		Date date = new Date(System.currentTimeMillis());
		Calendar cal = new GregorianCalendar();// 使用预设时区和区域获取日历
		cal.setTime(date);

		cal.setFirstDayOfWeek(Calendar.MONDAY);// 周起始日
		cal.set(Calendar.DAY_OF_WEEK, week);// 设为本周指定的周几

		Calendar calendar = new GregorianCalendar(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), // 月
				cal.get(Calendar.DAY_OF_MONTH), // 日
				hour, // 小时
				minute); // 分
		long result = calendar.getTimeInMillis() / 1000 - System.currentTimeMillis() / 1000;
		if (result < 0) {
			return false;
		}
		return true;
	}

	/**
	 * 判断当前是否在指定的周时间段内(支持跨周)
	 */
	public static boolean isInRightTimeI(int sWeek, int sHour, int sMinute, int eWeek, int eHour, int eMinute) {

		// 跨周的情况

		if (sWeek > eWeek) {

			// A window that wraps past the week's end is split at the end of Saturday. The end
			// hour 24 makes every Saturday hour count, because hour < 24 always holds there.
			if (isInRightTime(sWeek, sHour, sMinute, 7, 24, 0) || isInRightTime(1, 0, 0, eWeek, eHour, eMinute)) {
				return true;
			}
			return false;
		}
		return isInRightTime(sWeek, sHour, sMinute, eWeek, eHour, eMinute);
	}

	/**
	 * 判断当前是否在指定的周时间段内
	 */
	public static boolean isInRightTime(int sWeek, int sHour, int sMinute, int eWeek, int eHour, int eMinute) {

		// When the start and end weekdays are the same, the end minute is inclusive. When they
		// differ, the end day stops before eHour:eMinute. Example: Monday (2) 20:00 to Wednesday
		// (4) 06:30 is true all Tuesday and at Monday 20:00, and false at Wednesday 06:30.
		Calendar cal = new GregorianCalendar(); // 使用预设时区和区域获取日历

		// 同一天的情况
		if (sWeek == eWeek) {
			if (cal.get(Calendar.DAY_OF_WEEK) == sWeek) {
				// 开始和结束都为同一小时的情况
				if (eHour == sHour) {
					if (cal.get(Calendar.HOUR_OF_DAY) == sHour) {
						if (cal.get(Calendar.MINUTE) >= sMinute && cal.get(Calendar.MINUTE) <= eMinute) {
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else {
					// 开始和结束为不同的时间情况
					if (cal.get(Calendar.HOUR_OF_DAY) == sHour) {
						if (cal.get(Calendar.MINUTE) < sMinute) {
							return false;
						} else {
							return true;
						}
					} else if (cal.get(Calendar.HOUR_OF_DAY) == eHour) {
						if (cal.get(Calendar.MINUTE) > eMinute) {
							return false;
						} else {
							return true;
						}
					} else if (cal.get(Calendar.HOUR_OF_DAY) > sHour && cal.get(Calendar.HOUR_OF_DAY) < eHour) {
						return true;
					} else {
						return false;
					}
				}
			} else {
				return false;
			}
		} else {
			// 不同日期的情况
			if (cal.get(Calendar.DAY_OF_WEEK) == sWeek) {
				if (cal.get(Calendar.HOUR_OF_DAY) > sHour) {
					return true;
				} else if (cal.get(Calendar.HOUR_OF_DAY) == sHour) {
					if (cal.get(Calendar.MINUTE) < sMinute) {
						return false;
					} else {
						return true;
					}
				}

				return false;
			} else if (cal.get(Calendar.DAY_OF_WEEK) == eWeek) {
				if (cal.get(Calendar.HOUR_OF_DAY) == eHour) {
					if (cal.get(Calendar.MINUTE) < eMinute) {
						return true;
					} else {
						return false;
					}
				} else if (cal.get(Calendar.HOUR_OF_DAY) < eHour) {
					return true;
				}
				return false;
			} else if ( (cal.get(Calendar.DAY_OF_WEEK) > sWeek) && (cal.get(Calendar.DAY_OF_WEEK) < eWeek)) {
				return true;
			} else {
				return false;
			}
		}

	}

	/**
	 * 判断给定日历是否在指定的周时间段内
	 */
	public static boolean isInRightTime(int sWeek, int sHour, int sMinute, int eWeek, int eHour, int eMinute, Calendar cal) {

		// 同一天的情况
		if (sWeek == eWeek) {
			// Same rules as the overload that uses the current time, except that within a single
			// hour both minute bounds are exclusive. With 10:05 to 10:20, the minutes 10:05 and
			// 10:20 return false here.
			if (cal.get(Calendar.DAY_OF_WEEK) == sWeek) {
				// 开始和结束都为同一小时的情况
				if (eHour == sHour) {
					if (cal.get(Calendar.HOUR_OF_DAY) == sHour) {
						if (cal.get(Calendar.MINUTE) > sMinute && cal.get(Calendar.MINUTE) < eMinute) {
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else {
					// 开始和结束为不同的时间情况
					if (cal.get(Calendar.HOUR_OF_DAY) == sHour) {
						if (cal.get(Calendar.MINUTE) < sMinute) {
							return false;
						} else {
							return true;
						}
					} else if (cal.get(Calendar.HOUR_OF_DAY) == eHour) {
						if (cal.get(Calendar.MINUTE) > eMinute) {
							return false;
						} else {
							return true;
						}
					} else if (cal.get(Calendar.HOUR_OF_DAY) > sHour && cal.get(Calendar.HOUR_OF_DAY) < eHour) {
						return true;
					} else {
						return false;
					}
				}
			} else {
				return false;
			}
		} else {
			// 不同日期的情况
			if (cal.get(Calendar.DAY_OF_WEEK) == sWeek) {
				if (cal.get(Calendar.HOUR_OF_DAY) > sHour) {
					return true;
				} else if (cal.get(Calendar.HOUR_OF_DAY) == sHour) {
					if (cal.get(Calendar.MINUTE) < sMinute) {
						return false;
					} else {
						return true;
					}
				}

				return false;
			} else if (cal.get(Calendar.DAY_OF_WEEK) == eWeek) {
				if (cal.get(Calendar.HOUR_OF_DAY) == eHour) {
					if (cal.get(Calendar.MINUTE) < eMinute) {
						return true;
					} else {
						return false;
					}
				} else if (cal.get(Calendar.HOUR_OF_DAY) < eHour) {
					return true;
				}
				return false;
			} else if ( (cal.get(Calendar.DAY_OF_WEEK) > sWeek) && (cal.get(Calendar.DAY_OF_WEEK) < eWeek)) {
				return true;
			} else {
				return false;
			}
		}

	}

	/**
	 * 判断当前是否在当天指定的时间段内
	 */
	public static boolean isInRightTime(int sHour, int sMinute, int eHour, int eMinute) {

		// Same-day version: within a single hour both minutes are inclusive. Across hours, the
		// start hour counts from sMinute, the end hour up to eMinute inclusive, and the hours
		// strictly between count whole. A window that crosses midnight (sHour > eHour) only
		// matches inside its start and end hours.
		Calendar cal = new GregorianCalendar(); // 使用预设时区和区域获取日历

		// 同一小时的情况
		if (sHour == eHour) {
			if (cal.get(Calendar.HOUR_OF_DAY) == sHour) {
				if (cal.get(Calendar.MINUTE) >= sMinute && cal.get(Calendar.MINUTE) <= eMinute) {
					return true;
				}
				return false;
			}
			return false;

		} else {
			// 开始和结束为不同的时间情况
			if (cal.get(Calendar.HOUR_OF_DAY) == sHour) {
				if (cal.get(Calendar.MINUTE) < sMinute) {
					return false;
				} else {
					return true;
				}
			} else if (cal.get(Calendar.HOUR_OF_DAY) == eHour) {
				if (cal.get(Calendar.MINUTE) > eMinute) {
					return false;
				} else {
					return true;
				}
			} else if (cal.get(Calendar.HOUR_OF_DAY) > sHour && cal.get(Calendar.HOUR_OF_DAY) < eHour) {
				return true;
			} else {
				return false;
			}
		}

	}

	/**
	 * 判断名字是否合法
	 * 
	 * @param name
	 *            名字
	 * @return true 合法 false 不合法
	 */
	public static boolean isLegalName(String name) {
		if (name == null || name.trim().length() == 0)
			return false;
		// Whole-name match of CJK unified and compatibility ideographs plus \w, which means ASCII
		// letters, digits and underscore. Spaces and punctuation fail, and whitespace-only names
		// are rejected before this.
		String all = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]+$";
		Pattern pattern = Pattern.compile(all);
		Matcher matcher = pattern.matcher(name);
		boolean b = matcher.matches();
		return b;
	}

	/**
	 * string转long
	 * 
	 * @param var
	 * @return
	 */
	public static long toLong(String var) {
		// Throws NumberFormatException for null or non-numeric text.
		return Long.parseLong(var);
	}

	/**
	 * String 转 int
	 * 
	 * @param var
	 * @return
	 */
	public static int toInt(String var) {
		return Integer.parseInt(var);
	}

	/**
	 * String 转 int
	 * 
	 * @param params
	 * @param index
	 * @return
	 */
	public static int toInt(String[] params, int index) {
		// Also throws ArrayIndexOutOfBoundsException when index is outside params.
		return Integer.parseInt(params[index]);
	}

	/**
	 * 获取装备位置的中文名称
	 * 
	 * @param posi
	 *            位置
	 * @return
	 */
	public static String getPosiName(int posi) {

		// Unknown slot numbers fall through to "无".
		switch (posi) {
		case 0:
			return "衣服";
		case 1:
			return "头部";
		case 2:
			return "武器 ";
		case 3:
			return "坐骑";
		case 4:
			return "时装";
		case 5:
			return "披风";
		case 6:
			return "项链";
		case 7:
			return "肩膀";
		case 8:
			return "护腕";
		case 9:
			return "腰带";
		case 10:
			return "鞋子";
		case 11:
			return "腰牌";
		case 12:
			return "戒指";
		case 13:
			return "裤子";
		case 14:
			return "精灵";
		case 15:
			return "羽翼";
		}
		return "无";
	}

	/**
	 * 获取宠物位置的中文名称 翅膀:0 犄角:1 牙齿:2 爪子:8 尾巴:10
	 * 
	 * @param posi
	 *            位置
	 * @return
	 */
	public static String getPetPosiName(int posi) {

		// Only slots 0, 1, 2, 8 and 10 have names; every other slot returns "空".
		switch (posi) {
		case 0:
			return "翅膀";
		case 1:
			return "犄角";
		case 2:
			return "牙齿";
		case 8:
			return "爪子";
		case 10:
			return "尾巴";
		}
		return "空";
	}

	/**
	 * 获取当前时间 int类型
	 * 
	 * @return
	 */
	public static int getTimeInt() {
		// The int cast keeps only the low 32 bits of the millisecond clock, so the result wraps
		// and can be negative.
		return (int) System.currentTimeMillis();
	}

	/**
	 * 格式化时间成字符串
	 * 
	 * @param time
	 * @param format
	 * @return
	 */
	public static String formatDate(long time, String format) {
		// Formats with the JVM default time zone and locale.
		return DateFormatUtils.format(time, format);
	}


		/**
		 * temp is drawn from 1..v, and RandomUtils throws for v <= 0. The lower half subtracts
		 * value*temp/100 and then adds 1; the upper half adds value*temp/100 plus 1. With value
		 * 200 and v 10, temp 3 gives 195 and temp 8 gives 217.
		 */
		public static int fluctuate(int value,int v){
			int temp=RandomUtils.nextInt(v)+1;
			if(temp<=v/2){
				value -=value*temp/100-1;
			}else{
				value +=value*temp/100+1;
			}
			return value;
		}

		/**
		 * Both calendars use Monday-started weeks. The 7-day distance check stops the same week
		 * number from a different year from counting as this week.
		 */
		public static boolean isThisWeek(long time){
			  Calendar given=Calendar.getInstance();
			  given.setFirstDayOfWeek(Calendar.MONDAY);
			  given.setTimeInMillis(time);
			  Calendar now=Calendar.getInstance();
			  now.setFirstDayOfWeek(Calendar.MONDAY);
			  if(given.get(Calendar.WEEK_OF_YEAR)==now.get(Calendar.WEEK_OF_YEAR)
					  && Math.abs(given.getTimeInMillis()-now.getTimeInMillis()) < 7L*24*60*60*1000) return true;
			  else return false;
		}
}
