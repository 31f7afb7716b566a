/*
 * Builds the guild PK rooms, then schedules a new instance of itself for the next time the
 * room-creation expression allows. Rescheduling sits in finally, so a failed build still keeps the
 * cycle going.
 */
package mmo.tong.schedule;

import common.TimerManager;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import mmo.tong.TongPkService;

/**
 * 帮派攻城准备完毕生成参加攻城的帮派表
 *
 */
public class TongPkRoomCreateTask implements Runnable {

	@Override
	public void run() {
		try {
			TongPkService.createTongPkRoom();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		    Date nowTime = new Date();
			// The delay is that next valid time minus the current time, in milliseconds.
			Date nextTime = TongPkService.getCreatePkRoomTimeExpr().getNextValidTimeAfter(nowTime);
	        //按时间表达式安排下一次执行
			TimerManager.scheduleManyOne(new TongPkRoomCreateTask(),
					(nextTime.getTime() - nowTime.getTime()), TimeUnit.MILLISECONDS);
		}
	}
}
