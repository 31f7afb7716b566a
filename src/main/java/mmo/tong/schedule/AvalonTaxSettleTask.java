/*
 * Once a day, settles the tax collected by the guild guarding Avalon. It leaves the run if no
 * guild is guarding, if guarding began today, or if tax was already settled today. Otherwise it
 * takes and resets the tax counter, clamps the amount, pays it to the guild, adds it to the
 * running total and announces it to every player.
 */
package mmo.tong.schedule;

import common.utils.DateUtils;
import common.utils.I18n;
import common.utils.StringUtils;

import java.util.Date;
import java.util.List;

import mmo.map.MapService;
import mmo.tong.AvalonGuardInfo;
import mmo.tong.TongBean;
import mmo.tong.TongService;

import protocol.serverpackets.SCNotice;

public class AvalonTaxSettleTask implements Runnable {
	@Override
	public void run() {
		AvalonGuardInfo guardInfo = TongService.avalonGuardInfo;
		TongBean tong = guardInfo.getGuardTong();
		if (tong == null) {
			return;
		}
		// These early returns happen before the counter is reset, so tax collected on a skipped
		// day carries over into the next settlement.
		if (DateUtils.isToday(new Date(guardInfo.getStartGuardTime()))) {
			return;
		}
		if (DateUtils.isToday(new Date(guardInfo.getLastSettleTaxTime()))) {
			return;
		}
		// getAndSet reads and zeroes the counter in one atomic step. The clamp then raises 100000
		// to 363000 and lowers 5000000 to 4530000.
		int todayTax = guardInfo.getTodayTax().getAndSet(0);
		if (todayTax < 363000) {
			todayTax = 363000;
		} else if (todayTax > 4530000) {
			todayTax = 4530000;
		}
		tong.incMoney(todayTax, "avalonTaxAdd");
		guardInfo.incAddUpTax(todayTax);
		// The settle time is stored one minute earlier than the current time.
		guardInfo.setLastSettleTaxTime(System.currentTimeMillis() - 60000);

		List<Long> uuids = MapService.getAllPlayerUuids();
		for (Long uuid : uuids) {
			SCNotice.syschat(uuid,
					I18n.c("avalon.tax.syschat", StringUtils.moneyStr(todayTax)));
		}
	}
}
