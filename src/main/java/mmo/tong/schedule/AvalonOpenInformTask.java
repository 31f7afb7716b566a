/*
 * Repeats one announcement to all online players every four hours while Avalon is OPEN and the
 * stop time has not passed. When either check fails the task is not rescheduled, so the chain ends
 * for good.
 */
package mmo.tong.schedule;

import common.TimerManager;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mmo.map.MapService;
import mmo.tong.AvalonGuardInfo;
import mmo.tong.AvalonStatus;
import mmo.tong.TongService;

import protocol.serverpackets.SCNotice;

public class AvalonOpenInformTask implements Runnable {
	private Date stopInformTime;
	private String inform;
	
	public AvalonOpenInformTask(Date stopInformTime, String inform) {
		this.inform = inform;
		this.stopInformTime = stopInformTime;
	}
	
	@Override
	public void run() {
		AvalonGuardInfo avalonInfo = TongService.getAvalonGuardInfo();
		if (avalonInfo.getStatusHolder().get() != AvalonStatus.OPEN) {
			return;
		}
		Date now = new Date();
		if (now.after(stopInformTime)) {
			return;
		}

		List<Long> uuids = MapService.getAllPlayerUuids();
		SCNotice.announcement(uuids, inform);
		// Four hours is 14400000 ms, which fits in an int; rescheduling happens only after a
		// successful announcement.
		TimerManager.scheduleManyOne(this, 4 * 3600 * 1000, TimeUnit.MILLISECONDS);
	}

}
