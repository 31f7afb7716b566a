/*
 * At the runMyBuffEnd stage, rewards the player named by msg.uuid with experience and money. Both
 * amounts come from the damage the target took (hurtHp), the reward template for the player's
 * level and the target's level. The player then gets a task notice with the formatted money and
 * the experience.
 */
package mmo.function;

import common.utils.I18n;
import common.utils.StringUtils;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.RewardBaseTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;

public class DropMoneyFunc extends AbsPkEvent {
	public static final String _funcKey = "dropmoney";
	public static final String _funcName = "掉钱";

	@Override
	public void endEvn(PkMsg msg) {
		if (!isState(msg, PkMsg.PkEventProcess.runMyBuffEnd))
			return;
		int hp = msg.tager.hurtHp;
		// No damage dealt means no reward and no notice.
		if (hp == 0)
			return;
		Player p = PlayerService.getPlayer(msg.uuid);
		RewardBaseTemplate rewardBase = StaticData.getRewardBase(p.getLv());
		// Integer division throughout: base exp 36000 gives 10, hp 500 adds 50 (money adds 5), and
		// target level 250 makes the multiplier 1+1 = 2, so exp 120 and money 30.
		int exp = (rewardBase.getRewardExp() / 3600 + hp / 10)* (1+msg.tager.lv / 200);
		int money = (rewardBase.getRewardExp() / 3600 + hp / 100)* (1+msg.tager.lv / 200);
		PlayerService.getPlayer(msg.uuid).incExp(exp, "dropmoney");
		PlayerService.getPlayer(msg.uuid).incMoney(money , "activity@xiaoyao");
		SCNotice.task(msg.uuid, I18n.c("activity.daobaoxiaoyao.task", StringUtils.moneyStr(money), exp));
	}
}
