/*
 * Holds one login's online box progress: its login id key, player uuid (0 after logout), accrued
 * online ticks, boxes claimed today, and the pending reward rolled by lucky, either an item or a
 * function.
 */
package mmo.activity;

import mmo.function.Function;
import mmo.items.Item;

public class OnlineInfo {
	private int loginId;

	private long uuid;
	
	private int onlineTime;
	
	private int getTimes;
	
	private Item item;
	
	private Function function;
	
	public int getLoginId() {
		return loginId;
	}

	public void setLoginId(int loginId) {
		this.loginId = loginId;
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public int getOnlineTime() {
		return onlineTime;
	}

	public void setOnlineTime(int onlineTime) {
		this.onlineTime = onlineTime;
	}

	public int getGetTimes() {
		return getTimes;
	}

	public void setGetTimes(int getTimes) {
		this.getTimes = getTimes;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public Function getFunction() {
		return function;
	}

	public void setFunction(Function function) {
		this.function = function;
	}
}
