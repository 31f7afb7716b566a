/*
 * Pays two currency rewards whose claim records are kept per player in the getRk map. "back" pays
 * 500 once per day, Monday to Friday, within 30 days of server opening, to a player on chart
 * position 7 with a value of at least 5000. "zeroBuy" pays 2000 once per week during the five
 * weeks after the week stored on its record.
 */
package cmd;

import common.utils.DateUtils;
import common.utils.I18n;

import java.util.Calendar;
import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.cdkey.RechargeReward;
import mmo.charts.Charts;
import mmo.charts.ChartsService;

import protocol.serverpackets.SCNotice;

/**
 * 领取充值返利
 */
public class CmdRechargeReward extends Cmd {
	
	// 开服日期
	private static long begin = Long.parseLong(PlayerService.getOtherCache("open_server_date"));

	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		Player p = PlayerService.getPlayer(uuid);
		if(op.equals("back")){
			long now = System.currentTimeMillis();
			long subMs = now - begin;
			// Rounds the elapsed days up: 1.5 days gives 2, and exactly 2 days also gives 2, so
			// the first partial day after opening counts as day 1.
			int subDays = (int)(subMs % 86400000L == 0 ? subMs / 86400000L : subMs / 86400000L + 1);
			if(subDays < 30) {
				List<Charts> chartsList = ChartsService.getChartsByPosi(7);
				for (Charts charts : chartsList) {
					if(charts == null) continue;
					long u = charts.getUuid();
					if(u == uuid){
						if(charts.getValue() >= 5000){
							int curweek = DateUtils.getDateField(Calendar.DAY_OF_WEEK);
							int today = Integer.parseInt(DateUtils.formatDate(now, "yyyyMMdd"));
							// Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so only
							// Monday to Friday pass. On weekends no message is sent.
							if(curweek > 1 && curweek < 7){
								RechargeReward rk = (RechargeReward) p.getRk().get("back");
								if(rk == null){
									rk = new RechargeReward(today);
									p.getRk().put("back", rk);
									p.incRmb(500, "rechargeBack");
									SCNotice.notice(uuid, I18n.c("recharge.back.success"));
								}else{
									// yyyyMMdd integers grow with the date, so a larger value
									// means a later day; a second claim on the same day is
									// refused.
									if(today > rk.getReceiveTime()){
										p.incRmb(500, "rechargeBack");
										rk.setReceiveTime(today);
										SCNotice.notice(uuid, I18n.c("recharge.back.success"));
									}else{
										SCNotice.notice(uuid, I18n.c("recharge.back.received"));
									}
								}
							}
						}else{
							SCNotice.notice(uuid, I18n.c("recharge.back.noback"));
						}
						// The loop ends at the player's own chart entry; players not on the chart
						// get no message.
						return;
					}
				}
			}
		}else if(op.equals("zeroBuy")){
			// 0元购
			RechargeReward rr = (RechargeReward) p.getRk().get("zero_buy");
			if(rr == null){
				SCNotice.notice(uuid, I18n.c("recharge.zerobuy.unreceive"));
			}else{
				long weekTime = 7*24*3600*1000l;
				// This is the week count since the epoch, rounded up. It is computed in long
				// because of the final long literal in weekTime.
				int curWeekNum = (int)(System.currentTimeMillis() % weekTime == 0 ? System.currentTimeMillis() / weekTime : System.currentTimeMillis() / weekTime + 1 );
				int deley = curWeekNum - rr.getRecordTime();
				// Payable only in the 1st to 5th week after the record; for example, a record of
				// 100 allows weeks 101 to 105. Outside that range nothing is sent.
				if(deley > 0 && deley <= 5){
					if(rr.getReceiveTime() < curWeekNum){
						// Storing the current week as the receive time blocks a second claim in
						// the same week.
						rr.setReceiveTime(curWeekNum);
						p.incRmb(2000, "zeroBuy");
						SCNotice.notice(uuid, I18n.c("recharge.back.success"));
					}else{
						SCNotice.notice(uuid, I18n.c("recharge.zerobuy.received"));
					}
				}
			}
		}
	}
}
