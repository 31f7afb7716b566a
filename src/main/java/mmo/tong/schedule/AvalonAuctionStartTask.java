/*
 * Opens the Avalon auction at each time given by startAuctionExpr and reschedules itself, storing
 * that next start time. A round is opened only from the OPEN status, and each pending delay round
 * skips one opening instead. Opening sets the status to AUCTION, records the end time from
 * settleAuctionExpr, clears every tong's bid and starts a short run of server-wide announcements.
 */
package mmo.tong.schedule;

import common.TimerManager;
import common.utils.I18n;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mmo.map.MapService;
import mmo.tong.AvalonGuardInfo;
import mmo.tong.AvalonStatus;
import mmo.tong.TongBean;
import mmo.tong.TongService;

import protocol.serverpackets.SCNotice;

public class AvalonAuctionStartTask implements Runnable {

	@Override
	public void run() {
		AvalonGuardInfo avalonInfo = TongService.getAvalonGuardInfo();
		try {
			if (avalonInfo.getStatusHolder().get() != AvalonStatus.OPEN) {
				return;
			}
			
			// Each pending delay round uses up one scheduled opening: with 2 pending, the next two
			// runs only count down and the third opens the auction.
			if (avalonInfo.getDelayAuctionRound().get() > 0) {
				avalonInfo.getDelayAuctionRound().decrementAndGet();
				return;
			}
			
			avalonInfo.getStatusHolder().set(AvalonStatus.AUCTION);
			Date endAuctionTime = avalonInfo.getSettleAuctionExpr().getNextValidTimeAfter(new Date());
			avalonInfo.setEndAuctionTime(endAuctionTime.getTime());
			List<TongBean> list = TongService.getAllTong();
			for (TongBean tong : list) {
				// Bids start from 0 every round, so the settle task compares only bids made in
				// this auction.
				tong.setAuctionPopularity(0);
			}
			
			// Runs the first announcement at once on this thread; the remaining ones are scheduled
			// on the timer.
			new AvalonAuctionStartInform(3).run();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Date now = new Date();
			Date next = avalonInfo.getStartAuctionExpr().getNextValidTimeAfter(now);
			TimerManager.scheduleManyOne(this, next.getTime() - now.getTime(), TimeUnit.MILLISECONDS);
			avalonInfo.setStartAuctionTime(next.getTime());
		}
	}
	
	/**
	 * Announces the auction start up to the given number of times, 15 minutes apart, and stops
	 * early once the status leaves AUCTION: a count of 3 announces at 0, 15 and 30 minutes.
	 */
	static class AvalonAuctionStartInform implements Runnable {
		volatile int loop;
		
		public AvalonAuctionStartInform(int count) {
			this.loop = count;
		}
		
		@Override
		public void run() {
			try {
				if (loop <= 0) {
					return;
				}
				AvalonGuardInfo guardInfo = TongService.getAvalonGuardInfo();
				if (guardInfo.getStatusHolder().get() != AvalonStatus.AUCTION) {
					return;
				}
				SCNotice.announcement(MapService.getAllPlayerUuids(), I18n.c("avalon.auction.start.inform"));
				--loop;
				if (loop > 0) {
					TimerManager.scheduleManyOne(this, 15 * 60 * 1000L, TimeUnit.MILLISECONDS);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
