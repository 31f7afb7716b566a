/*
 * Keeps per-member contribution counters for the current week. Every increment, and each
 * TongMember.getSta call, first runs reset, which zeroes all counters and restarts the period once
 * beginStaTime is outside this week.
 */
package mmo.tong;

import mmo.utils.UtilsTool;

/**
 * 公会成员 贡献度统计
 *
 */
public class TongMemberDevoteSta {
	private int devote;// 贡献度
	private int taskNum;// 悬赏任务
	private int money;// 提供资金 
	private int wealth;// 提供材料
	private int popularity;// 人气
	private long beginStaTime;//计算贡献度的时间
	/**
	 * 不在本周时重置
	 */
	public void reset(){
		// beginStaTime starts at 0, so the first call always resets and stamps the current time.
		if(!UtilsTool.isThisWeek(beginStaTime)){
			this.devote=0;
			this.taskNum=0;
			this.money=0;
			this.wealth=0;
			this.popularity=0;
			this.beginStaTime=System.currentTimeMillis();
		}
	}
	public void incTaskNum(){
		reset();
		taskNum++;
	}
	public void incDevote(int delta) {
		reset();
		devote+=delta;
	}

	public void incMoney(int delta) {
		reset();
		money+=delta;
	}

	public void incWealth(int delta) {
		reset();
		wealth+=delta;
	}

	public void incPopularity(int delta) {
		reset();
		popularity+=delta;
	}

	public int getDevote() {
		return devote;
	}

	public int getTaskNum() {
		return taskNum;
	}

	public int getMoney() {
		return money;
	}

	public int getWealth() {
		return wealth;
	}

	public int getPopularity() {
		return popularity;
	}
	public long getBeginStaTime() {
		return beginStaTime;
	}

	
	
}
