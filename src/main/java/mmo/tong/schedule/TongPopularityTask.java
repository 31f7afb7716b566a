/*
 * For every guild, each online member adds 1 popularity. The count of online members is then added
 * to the guild's daily popularity. The daily figure is first reset to zero if the last increase
 * was not today. Three online members, for example, give three member increments and raise today's
 * popularity by 3.
 */
package mmo.tong.schedule;

import common.utils.DateUtils;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import mmo.PlayerService;
import mmo.tong.TongBean;
import mmo.tong.TongMember;
import mmo.tong.TongService;

/**
 * 增加帮派人气值的任务
 */
public class TongPopularityTask implements Runnable {

	public void run() {
		List<TongBean> tongList = TongService.getAllTong();
		long now = System.currentTimeMillis();
		
		for (TongBean tong : tongList) {
			Collection<TongMember> col = tong.getTongMemberMap().values();
			int total = 0;
			for (TongMember tongMember : col) {
				if (PlayerService.isOnline(tongMember.getUuid())) {
					tong.incPopularityByMember(1, tongMember.getUuid(), "TongPopularityTask");
					total++;
				}
			}
			if (!DateUtils.isToday(new Date(tong.getLastIncPopularityTime()))) {
				//不是今天，那么需要把todayPopularity置为0
				tong.setTodayPopularity(0);
			}
			tong.incTodayPopularity(total);
			// Stamping the run time means later runs on the same day add to the total instead of
			// resetting it.
			tong.setLastIncPopularityTime(now);
		}
	}
}
