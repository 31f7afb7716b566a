/*
 * Starts the Avalon pk at each time given by preparePkExpr, but only while the status is WAIT_PK,
 * which the auction settlement sets together with a pk time taken from the same expression.
 */
package mmo.tong.schedule;

import common.TimerManager;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import mmo.avalon.AvalonService;
import mmo.tong.AvalonGuardInfo;
import mmo.tong.AvalonStatus;
import mmo.tong.TongService;

public class AvalonStartPkTask implements Runnable {

	@Override
	public void run() {
		AvalonGuardInfo avalonInfo = TongService.getAvalonGuardInfo();
		try {
			if (avalonInfo.getStatusHolder().get() != AvalonStatus.WAIT_PK) {
				return;
			}

			AvalonService.startAvalon();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Date now = new Date();
			Date next = avalonInfo.getPreparePkExpr().getNextValidTimeAfter(now);
			// Rescheduling sits in finally, so the task keeps firing even when no pk is waiting or
			// the start throws.
			TimerManager.scheduleManyOne(this, next.getTime() - now.getTime(), TimeUnit.MILLISECONDS);
		}
	}

}
