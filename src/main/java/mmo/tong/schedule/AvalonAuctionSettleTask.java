/*
 * Closes the Avalon auction at each time given by settleAuctionExpr and then reschedules itself
 * for the next one. Settlement runs only while the status is AUCTION and a guard tong exists. It
 * sorts every tong by the popularity it bid and picks the top bidder, or reopens the auction if
 * nobody bid. A winner is recorded as the challenger, the status moves to WAIT_PK with a pk time
 * from preparePkExpr, the winner, guard and allied tongs are notified, and the other bidders get
 * their popularity back.
 */
package mmo.tong.schedule;

import common.TimerManager;
import common.utils.DateUtils;
import common.utils.I18n;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mmo.mail.MailService;
import mmo.map.MapService;
import mmo.tong.AvalonGuardInfo;
import mmo.tong.AvalonStatus;
import mmo.tong.TongBean;
import mmo.tong.TongMember;
import mmo.tong.TongService;

import protocol.serverpackets.SCNotice;

public class AvalonAuctionSettleTask implements Runnable {

	@Override
	public void run() {
		AvalonGuardInfo avalonInfo = TongService.getAvalonGuardInfo();
		try {
			if (avalonInfo.getStatusHolder().get() != AvalonStatus.AUCTION) {
				return;
			}
			
			TongBean guardTong = avalonInfo.getGuardTong();
			if (guardTong == null) {
				return;
			}

			settle(avalonInfo);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Date now = new Date();
			Date next = avalonInfo.getSettleAuctionExpr().getNextValidTimeAfter(now);
			// Rescheduling sits in finally, so the task keeps running on schedule after an early
			// return or an exception.
			TimerManager.scheduleManyOne(this, next.getTime() - now.getTime(), TimeUnit.MILLISECONDS);
		}
	}
	
	/**
	 * 竞拍结束结算
	 */
	private  void settle(AvalonGuardInfo avalonInfo) {
		List<TongBean> tongList = TongService.getAllTong();
		// electWinTong sorts tongList in place, and returnLoserPopularity depends on that order,
		// so both receive the same list.
		TongBean winTong = electWinTong(tongList);

		List<Long> uuids = MapService.getAllPlayerUuids();
		if (winTong == null) {
			// With no bids the auction reopens and the next start time is taken from
			// startAuctionExpr instead of going on to a pk.
			avalonInfo.getStatusHolder().set(AvalonStatus.OPEN);
			Date nextAuctionTime = avalonInfo.getStartAuctionExpr().getNextValidTimeAfter(new Date());
			avalonInfo.setStartAuctionTime(nextAuctionTime.getTime());
			SCNotice.announcement(uuids, I18n.c("avalon.auction.result.noauction", 23, 0));
			return;
		}
		
		TongBean guardTong = avalonInfo.getGuardTong();
		SCNotice.announcement(uuids, I18n.c("avalon.auction.result.ok", winTong.getTongName(), winTong.getAuctionPopularity()));
		// informGuardTong and informHelpTong take the winner from avalonInfo.getPkTong() rather
		// than a parameter, so the pk tong id is stored before they run.
		avalonInfo.setPkTongId(winTong.getTongId());
		avalonInfo.setPkTongAuctionPularity(winTong.getAuctionPopularity());
		avalonInfo.getStatusHolder().set(AvalonStatus.WAIT_PK);
		// The winning bid is consumed here and not refunded, while the losing bids are returned
		// below.
		winTong.setAuctionPopularity(0);
		
		Date pkTime = avalonInfo.getPreparePkExpr().getNextValidTimeAfter(new Date());
		// The pk time is stored before the notices because every inform method formats it from
		// avalonInfo.
		avalonInfo.setPkTime(pkTime.getTime());
		
		informWinTong(avalonInfo, winTong);

		informGuardTong(avalonInfo, guardTong);

		TongBean helpTong = winTong.getLeagueTong();
		if (helpTong != null) {
			informHelpTong(avalonInfo, helpTong);
		}
		
		returnLoserPopularity(avalonInfo, tongList);
	}
	
	private TongBean electWinTong(List<TongBean> tongList) {
		if (tongList.size() == 0) {
			return null;
		}
		
		// Sorts by bid, highest first; Collections.sort is stable, so among equal top bids the
		// tong earlier in the getAllTong order wins.
		Collections.sort(tongList, new Comparator<TongBean>() {
			@Override
			public int compare(TongBean o1, TongBean o2) {
				if (o1.getAuctionPopularity() > o2.getAuctionPopularity()) {
					return -1;
				} else if (o1.getAuctionPopularity() < o2.getAuctionPopularity()) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		
		TongBean winTong = tongList.get(0);
		// A top bid of 0 means no tong bid at all, so there is no winner.
		if (winTong.getAuctionPopularity() == 0) {
			return null;
		}
		
		return tongList.get(0);
	}

	/**
	 * 通知守卫帮派
	 * @param avalonInfo
	 */
	private void informGuardTong(AvalonGuardInfo avalonInfo, TongBean guardTong) {
		try { 
			String pkTimeStr = DateUtils.formatDate(avalonInfo.getPkTime(), "yyyy-MM-dd");
			TongBean winTong = avalonInfo.getPkTong();
			// Only the host and sub-host get mail; a failure for one member is caught so the rest
			// are still mailed.
			for (TongMember mb : guardTong.getTongMmemberList()) {
				try {
					if (mb.isHost() || mb.isSubHost()) {
						MailService.sendSystemMailByUuid(mb.getUuid(), I18n.c("avalon.auction.success.guardtong.mail.title"), 
								I18n.c("avalon.auction.success.guardtong.mail.content", pkTimeStr, winTong.getTongName()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 通知抢夺阿瓦隆成功帮派
	 */
	private void informWinTong(AvalonGuardInfo avalonInfo, TongBean winTong) {
		try {
			String pkTimeStr = DateUtils.formatDate(avalonInfo.getPkTime(), "yyyy-MM-dd");
			TongBean guardTong = avalonInfo.getGuardTong();
			// Every member of the winning tong gets a tong chat notice, and only the host and
			// sub-host also get mail.
			for (TongMember mb : winTong.getTongMmemberList()) {
				try {
					SCNotice.tongChat(mb.getUuid(), I18n.c("avalon.auction.winner.chat"));
					if (mb.isHost() || mb.isSubHost()) {
						MailService.sendSystemMailByUuid(mb.getUuid(), I18n.c("avalon.auction.winner.mail.title"), 
								I18n.c("avalon.auction.winner.mail.content", pkTimeStr, guardTong.getTongName()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 阿瓦隆挑战成功兄弟帮派通知
	 */
	private void informHelpTong(AvalonGuardInfo avalonInfo, TongBean helpTong) {
		try {
			String pkTimeStr = DateUtils.formatDate(avalonInfo.getPkTime(), "yyyy-MM-dd");
			TongBean winTong = avalonInfo.getPkTong();
			if (helpTong != null) {
				for (TongMember mb : helpTong.getTongMmemberList()) {
					try {
						if (mb.isHost() || mb.isSubHost()) {
							MailService.sendSystemMailByUuid(mb.getUuid(), I18n.c("avalon.auction.success.helptong.mail.title"),
									I18n.c("avalon.auction.success.helptong.mail.content", pkTimeStr, winTong.getTongName()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 退回帮派人气
	 */
	private void returnLoserPopularity(AvalonGuardInfo avalonInfo, List<TongBean> tongList) {
		// With one tong or none there is only a possible winner at index 0 and nobody to refund.
		if (tongList.size() <= 1) {
			return;
		}
		
		int n = tongList.size();
		// Starts at 1 because index 0 holds the winner after sorting.
		for (int i = 1; i < n; i++) {
			try {
				TongBean loser = tongList.get(i);
				// The guard tong is skipped, so its bid is neither reset nor returned here.
				if (loser.getTongId() == avalonInfo.getGuardTongId()) {
					continue;
				}
				
				int auctionPopularity = loser.getAuctionPopularity();
				if (auctionPopularity == 0) {
					continue;
				}

				// The bid is cleared before it is credited back: a bid of 500 leaves 0 staked and
				// adds 500 popularity, tagged with the reason "avalonAuctionReturn".
				loser.setAuctionPopularity(0);
				loser.incPopularity(auctionPopularity, "avalonAuctionReturn");
				SCNotice.tongChat(loser.getHostId(), I18n.c("avalon.auction.loser.chat"));
				MailService.sendSystemMailByUuid(loser.getHostId(), I18n.c("avalon.auction.loser.mail.title"),
						I18n.c("avalon.auction.loser.mail.content"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
