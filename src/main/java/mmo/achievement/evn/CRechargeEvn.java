/*
 * Achievement condition keyed "recharge" with no parameters: each run stamps completion, gives the
 * event player a gift built by GiftBean.newGiftBean(132203, 0L), then requests an update.
 */
package mmo.achievement.evn;

import mmo.PlayerService;
import mmo.achievement.AbsAchievementEvn;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.gift.GiftBean;

public class CRechargeEvn extends AbsAchievementEvn {
	public static String key = "recharge";
	
	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		super.string = str;
	}

	@Override
	public void run(Evn evn) {
		setCompleteTime();
		Player p = PlayerService.getPlayer(evn.uuid);
		p.addGift(GiftBean.newGiftBean(132203, 0L));
		needeUpdate(evn);
	}
}
