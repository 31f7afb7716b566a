/*
 * Tracks one player's daily login statistics: when stats were last rolled over, online time built
 * up today, the consecutive-login streak and which days of the current month had a login. reset
 * rolls these forward at most once per calendar day, then calls GiftService.loginCheck, so
 * anything run from there sees the new day's counters. encode and deocde turn the state into a
 * comma-separated string and back. The monthly total is not written out; deocde rebuilds it by
 * counting the recorded days.
 */
package mmo.gift;

import common.utils.DateUtils;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.StringUtils;

public class OnlineStaInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Changed in place by deocde and reset through setTime, while setLastStaTime swaps in a
	 * different object. A time of 0 means stats have never been rolled over.
	 */
	private Timestamp lastStaTime;
	private long todayOnlineTime;
	// 连续登陆天数
	private int continuousLoginDays;
	private int thisMonthAddUpLoginDays;
	/**
	 * Indexed by day of month, 1 to 31, with slot 0 unused. A 1 marks a day with a login.
	 */
	private int[] thisMonthLoginRecords;

	/**
	 * Lets only one reset run at a time; a concurrent caller returns at once instead of waiting.
	 */
	private AtomicBoolean resetLock = new AtomicBoolean(false);

	public OnlineStaInfo() {
		this.lastStaTime = new Timestamp(0l);
		this.todayOnlineTime = 0l;
		this.continuousLoginDays = 0;
		this.thisMonthAddUpLoginDays = 0;
		this.thisMonthLoginRecords = new int[32];
	}

	public Timestamp getLastStaTime() {
		return lastStaTime;
	}

	/**
	 * Format is lastMillis,todayOnline,streak, then each recorded day followed by "_", for example
	 * "…,5400000,3,2_5_9_". With no recorded days the string ends in a comma.
	 */
	public String encode() {
		StringBuilder sb = new StringBuilder();
		sb.append(lastStaTime.getTime()).append(",");
		sb.append(todayOnlineTime).append(",");
		sb.append(continuousLoginDays).append(",");
		for (int i = 1; i < thisMonthLoginRecords.length; i++) {
			if (thisMonthLoginRecords[i] == 1) {
				sb.append(i).append("_");
			}
		}
		return sb.toString();
	}

	public void deocde(String info) {
		if (StringUtils.isBlank(info)) {
			return;
		}
		String[] attr = info.split(",");
		// Fewer than three fields, or non-numeric text, throws here, and nothing catches it.
		this.lastStaTime.setTime(Long.parseLong(attr[0]));
		this.todayOnlineTime = Long.parseLong(attr[1]);
		this.continuousLoginDays = Integer.parseInt(attr[2]);
		// String.split drops trailing empty strings, so an encoding with no recorded days gives
		// three fields, and the monthly total keeps its old value.
		if (attr.length >= 4) {
			int addUpDays = 0;
			String[] days = attr[3].split("_");
			for (String day : days) {
				if (!StringUtils.isBlank(day)) {
					day = day.trim();
					thisMonthLoginRecords[Integer.parseInt(day)] = 1;
					addUpDays++;
				}
			}
			this.thisMonthAddUpLoginDays = addUpDays;
		}
	}

	public void reset(long uuid) {
		if (!resetLock.compareAndSet(false, true)) {
			return;
		}
		try {
			// If stats were already rolled over today nothing changes, so repeated calls on one
			// day do nothing.
			if (DateUtils.isToday(lastStaTime)) {
				return;
			}
			this.todayOnlineTime = 0l;

			// 设置连续登陆天数
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, -1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			if (lastStaTime.getTime() != 0l
					&& lastStaTime.getTime() < cal.getTimeInMillis()) {
				continuousLoginDays = 1;
			} else {
				continuousLoginDays++;
			}

			// 设置本月累计登陆天数
			Calendar now = Calendar.getInstance();
			Calendar last = Calendar.getInstance();
			last.setTimeInMillis(lastStaTime.getTime());
			// A time of 0 falls in a different month from now, so the first rollover also clears
			// the month.
			if (now.get(Calendar.YEAR) != last.get(Calendar.YEAR)
					|| now.get(Calendar.MONTH) != last.get(Calendar.MONTH)) {
				this.thisMonthAddUpLoginDays = 0;
				for (int i = 1; i < thisMonthLoginRecords.length; i++) {
					thisMonthLoginRecords[i] = 0;
				}
			}
			this.thisMonthAddUpLoginDays++;
			this.thisMonthLoginRecords[now.get(Calendar.DATE)] = 1;

			// Set last, so the isToday check blocks a second rollover today; loginCheck runs only
			// after every counter is current.
			lastStaTime.setTime(now.getTimeInMillis());
			GiftService.loginCheck(uuid);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Released in finally, so an exception or the early return inside try cannot leave
			// reset locked.
			resetLock.set(false);
		}
	}

	public void incTodayOnlineTime(long time) {
		todayOnlineTime += time;
	}

	public void incContinuousLoginDays() {
		continuousLoginDays++;
	}

	public void setLastStaTime(Timestamp lastStaTime) {
		this.lastStaTime = lastStaTime;
	}

	public long getTodayOnlineTime() {
		return todayOnlineTime;
	}

	public void setTodayOnlineTime(long todayOnlineTime) {
		this.todayOnlineTime = todayOnlineTime;
	}

	public int getContinuousLoginDays() {
		return continuousLoginDays;
	}

	public void setContinuousLoginDays(int continuousLoginDays) {
		this.continuousLoginDays = continuousLoginDays;
	}

	public int getThisMonthAddUpLoginDays() {
		return thisMonthAddUpLoginDays;
	}

	public void setThisMonthAddUpLoginDays(int thisMonthAddUpLoginDays) {
		this.thisMonthAddUpLoginDays = thisMonthAddUpLoginDays;
	}

	public void incThisMonthAddUpLoginDays() {
		this.thisMonthAddUpLoginDays++;
	}

	public int[] getThisMonthLoginRecords() {
		return thisMonthLoginRecords;
	}

}
