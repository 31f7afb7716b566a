package mmo.activity;

import common.utils.DateUtils;

import java.util.Calendar;

/**
 * A player's unclaimed horse race winnings for one week of the year. toString writes
 * "uuid,week,money", the order of the 3-arg constructor.
 */
public class HorseRaceReward {
	private long uuid;
	private int week;
	private int money;

	public HorseRaceReward(long uuid, int week, int money) {
		this.uuid = uuid;
		this.week = week;
		this.money = money;
	}

	public long getUuid() {
		return uuid;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void incMoney(int money) {
		this.money += money;
	}

	/**
	 * True when the reward belongs to the current week of the year.
	 */
	public boolean isWeek() {
		return week == DateUtils.getDateField(Calendar.WEEK_OF_YEAR);
	}

	@Override
	public String toString() {
		return uuid + "," + week + "," + money;
	}
}
