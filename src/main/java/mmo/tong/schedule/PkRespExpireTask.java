/*
 * Holds the id of the guild that sent a guild PK request, and passes it to
 * TongPkService.pkRespExpire when the timer fires.
 */
package mmo.tong.schedule;

import mmo.tong.TongPkService;

/**
 * 帮派pk申请过期任务
 *
 */
public class PkRespExpireTask implements Runnable {
	private long reqTongId;
	
	public PkRespExpireTask(long reqTongId) {
		this.reqTongId = reqTongId;
	}
	
	@Override
	public void run() {
		TongPkService.pkRespExpire(reqTongId);
	}

	public long getReqTongId() {
		return reqTongId;
	}

	public void setReqTongId(long reqTongId) {
		this.reqTongId = reqTongId;
	}
}
