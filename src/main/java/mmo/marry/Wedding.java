/*
 * Holds one booked wedding: the two partners' uuids, the chosen time slot, begin and end time
 * strings, invited friends, a status and acceptance data. Callers read it through getters.
 * showInPage turns the end time into a day count relative to today, and getStageDate and
 * getStageTime give the date and slot for display. toString writes the fields as a "|"-separated
 * line.
 */
package mmo.marry;

import common.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import mmo.utils.Def;

public class Wedding {
	public static final String KEY = "weeding";
	private long uuid;

	// 配偶UUID
	private long lover;
	
	private List<Long> friends = new ArrayList<Long>();

	// 婚礼开始时间
	private String beginTimeStr;
	// 婚礼结束时间
	private String endTimeStr;
	
	// 婚礼举办时辰
	private int time;
	
	private int status;
	private long effectPlay;
	
	private AtomicInteger accept = new AtomicInteger();
	private List<Long> acc = new ArrayList<Long>();

	public List<Long> getAcc() {
		return acc;
	}

	public void setAcc(List<Long> acc) {
		this.acc = acc;
	}

	public AtomicInteger getAccept() {
		return accept;
	}

	public void setAccept(AtomicInteger accept) {
		this.accept = accept;
	}

	public long getEffectPlay() {
		return effectPlay;
	}

	public void setEffectPlay(long effectPlay) {
		this.effectPlay = effectPlay;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getLover() {
		return lover;
	}

	public void setLover(long lover) {
		this.lover = lover;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public List<Long> getFrienList() {
		return friends;
	}

	public void setFriendList(List<Long> friends) {
		this.friends = friends;
	}

	public void setBeginTimeStr(String beginTimeStr) {
		this.beginTimeStr = beginTimeStr;
	}

	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}

	public String getBeginTimeStr() {
		return beginTimeStr;
	}

	public String getEndTimeStr() {
		return endTimeStr;
	}

	/**
	 * Passes the stored begin time and today's date string from DateUtils.getNowDate3 to
	 * DateUtils.isBeforeDay.
	 */
	public boolean isPastDue() {
		String nowDay = DateUtils.getNowDate3();
		return DateUtils.isBeforeDay(this.getBeginTimeStr(), nowDay);
	}

	/**
	 * Returns the number of calendar days from today to the end day, negative if the end day is
	 * already past, and 0 if endTimeStr cannot be parsed.
	 */
	public int showInPage() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Calendar c1 = null;
		Calendar c2 = null;
		try {
			Date date = sf.parse(this.getEndTimeStr());
			c1 = Calendar.getInstance();
			c2 = Calendar.getInstance();

			c1.setTime(date);
			c2.setTime(new Date());
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		// Starts from the day-of-year difference, then adds or subtracts whole year lengths until
		// both calendars are in the same year. For example, with an end day of day 2 of next year
		// and today at day 364 of a 365-day year, the difference is 2 - 364 = -362, and adding 365
		// gives 3.
		int days = c1.get(Calendar.DAY_OF_YEAR) - c2.get(Calendar.DAY_OF_YEAR);
		while (c2.get(Calendar.YEAR) < c1.get(Calendar.YEAR)) {
			days += c2.getActualMaximum(Calendar.DAY_OF_YEAR);
			c2.add(Calendar.YEAR, 1);
		}
		while (c1.get(Calendar.YEAR) < c2.get(Calendar.YEAR)) {
			days -= c1.getActualMaximum(Calendar.DAY_OF_YEAR);
			c1.add(Calendar.YEAR, 1);
		}
		return days;
	}

	public String getStageDate() {
		// Takes the text before the first space, so beginTimeStr must have a date part followed by
		// a space.
		return beginTimeStr.split(" ")[0];// 婚礼开始时间的日期
	}

	public String getStageTime() {
		// Uses time as an index into Def.timeArray, so it must lie inside that array's bounds.
		return Def.timeArray[time];
	}

	public Wedding(long uuid, long lover, int time, String beginTimeStr,
			String endTimeStr) {
		super();
		this.uuid = uuid;
		this.lover = lover;
		this.time = time;
		this.beginTimeStr = beginTimeStr;
		this.endTimeStr = endTimeStr;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(uuid).append("|");
		sb.append(lover).append("|");
		sb.append(time).append("|");
		sb.append(this.getBeginTimeStr()).append("|");
		sb.append(this.getEndTimeStr()).append("|");
		// Each friend uuid is followed by a comma, so a non-empty list ends in ",|".
		for(long friend:friends){
			sb.append(friend).append(",");
		}
		sb.append("|");
		sb.append(this.status);
		return sb.toString();
	}
}
