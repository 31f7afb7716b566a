/*
 * Handles horse-race betting in two steps. "bet" rejects amounts of zero or less, then shows a
 * confirmation box whose callback "horse:betQuest:id:amount" re-enters this command to place the
 * bet through HorseRaceService. The other ops open views or collect rewards.
 */
package cmd;

import common.utils.I18n;
import common.utils.StringUtils;

import mmo.activity.HorseRaceService;
import mmo.templet.HorseTemplate;

import protocol.serverpackets.SCNotice;

public class CmdHorse extends Cmd{
	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		if(op.equals("betQuest")){
			int id = toInt(params[2]);
			int amount = toInt(params[3]);
			HorseRaceService.bet(uuid, id, amount);
		}else if(op.equals("bet")){
			int id = toInt(params[2]);
			int amount = toInt(params[3]);
			if(amount<=0){//下注数量须大于0
				SCNotice.notice(uuid, I18n.c("activity.horserace.bet_iszero"));
				return;
			}
			HorseTemplate ht = HorseRaceService.getHorse(id);
			// The displayed cost is the horse's price times the amount, before moneyStr
			// formatting; for example, price 50 and amount 4 give 200.
			String spend = StringUtils.moneyStr(ht.getPrice()*amount);
			String horseName = ht.getName();
			SCNotice.msgBox(uuid, I18n.c("activity.bet.msg",horseName,amount,spend),new StringBuilder("horse:betQuest:").append(id).append(":").append(amount).toString(), "");
		}else if(op.equals("getRewards")){
			HorseRaceService.getRewards(uuid);
		}else if(op.equals("view")){//完成UI的打开
			HorseRaceService.view(uuid);
		}else if(op.equals("betView")){//完成UI的打开
			HorseRaceService.betView(uuid,toInt(params[2]));
		}
	}
}
