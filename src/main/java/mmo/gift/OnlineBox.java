/*
 * Tracks one player's online-time treasure box: a countdown measured from beginTime, a daily count
 * of boxes received, and the index of a drawn reward waiting to be collected. The countdown is
 * kept as remainTime and brought up to date by settleRemainTime, which getRemainTime calls, so
 * reading it also moves beginTime to now. encode stores lastResetTime, remainTime, receiveTimes
 * and rewardIndex only; beginTime and uuid are not persisted.
 */
package mmo.gift;

import common.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;

import mmo.utils.Def;

import org.apache.commons.lang.StringUtils;

/**
 * 宝箱在线时间
 *
 */
public class OnlineBox implements Serializable{
	private long uuid;
	/** 上次重置时间 */
	private long lastResetTime;

	/** 开始计时的时间 */
	private long beginTime;
	/** 剩余时间  */
	private long remainTime;

	/** 领取次数 */
	private int receiveTimes;

	/** 领取的奖励的索引，一旦赋值，则直到真正领取后，值不会改变直到被设置为null */
	private Integer rewardIndex;


	/** 重置时间 */
	public void reset(){
		// Runs only when lastResetTime is not today. The countdown restarts at the first duration
		// only if it still had time left, and the drawn index is cleared only in that case.
		boolean sameDay = DateUtils.isToday(new Date(this.lastResetTime));
		if(!sameDay){
			this.lastResetTime = System.currentTimeMillis();
			this.beginTime = this.lastResetTime;
			this.receiveTimes = 0;
			if(this.remainTime>0){
				this.remainTime = Def.onlineBox_time[0];
				this.rewardIndex = null;
			}
		}

	}

	/** 开始下一个倒计时 */
	public boolean startNext() {
		if(receiveTimes >= 10000){
			//已达上限，不能再开始下一个啦
			return false;
		}
		this.beginTime = System.currentTimeMillis();
		// Durations cycle through four slots, e.g. receiveTimes 5 uses onlineBox_time[1].
		this.remainTime = Def.onlineBox_time[receiveTimes%4];
		this.rewardIndex = null;
		return true;
	}

	/** 增加次数 */
	public void incReceiveTime(){
		this.receiveTimes ++;
	}

	public String encode(){
		StringBuilder sb = new StringBuilder();
		sb.append(this.lastResetTime).append(",");
		sb.append(this.remainTime).append(",");
		sb.append(this.receiveTimes).append(",");
		// A null index leaves a trailing comma. split drops the empty last field, so decode sees
		// three fields and keeps the index null.
		if(this.rewardIndex!=null){
			sb.append(this.rewardIndex);
		}
		return sb.toString();
	}

	public static OnlineBox decode(String info){
		OnlineBox box = new OnlineBox();
		if(StringUtils.isNotBlank(info)){
			String[] attr = info.split(",");
			box.setLastResetTime(Long.parseLong(attr[0]));
			box.setRemainTime(Long.parseLong(attr[1]));
			box.setReceiveTimes(Integer.parseInt(attr[2]));
			if(attr.length > 3){
				box.setRewardIndex(Integer.parseInt(attr[3]));
			}
		}
		return box;
	}

	/**
	 * @return the uuid
	 */
	public long getUuid() {
		return uuid;
	}
	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	/** 将从上次开启时到目前的时间结算到剩余时间 */
	public void settleRemainTime(){
		long now = System.currentTimeMillis();
		// E.g. 60000 ms left with 20000 ms since beginTime gives 40000; an overshoot clamps to 0.
		// Moving beginTime to now keeps the same span from being counted twice.
		long remain = this.remainTime - (now - this.beginTime);
		this.remainTime = remain > 0 ? remain : 0;
		this.beginTime = now;
	}

	/**
	 * @return the remainTime
	 */
	public long getRemainTime() {
		settleRemainTime();
		return remainTime;
	}
	/**
	 * @param remainTime the remainTime to set
	 */
	public void setRemainTime(long remainTime) {
		this.remainTime = remainTime;
	}
	/**
	 * @return the receiveTimes
	 */
	public int getReceiveTimes() {
		return receiveTimes;
	}
	/**
	 * @param receiveTimes the receiveTimes to set
	 */
	public void setReceiveTimes(int receiveTimes) {
		this.receiveTimes = receiveTimes;
	}
	/**
	 * @return the lastResetTime
	 */
	public long getLastResetTime() {
		return lastResetTime;
	}
	/**
	 * @param lastResetTime the lastResetTime to set
	 */
	public void setLastResetTime(long lastResetTime) {
		this.lastResetTime = lastResetTime;
	}


	public Integer getRewardIndex() {
		return rewardIndex;
	}


	public void setRewardIndex(Integer rewardIndex) {
		this.rewardIndex = rewardIndex;
	}

	/**
	 * @return the beginTime
	 */
	public long getBeginTime() {
		return beginTime;
	}
	/**
	 * @param beginTime the beginTime to set
	 */
	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}
}
