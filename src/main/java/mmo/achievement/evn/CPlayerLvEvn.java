/*
 * Completes when PlayerService reports the event player's level at or above lv, which is parsed
 * from the second field; every run requests an update whether or not that level is reached.
 */
package mmo.achievement.evn;

import mmo.PlayerService;
import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

/**
 * 达到等级
 */
public class CPlayerLvEvn extends AbsAchievementEvn{
	
	public static String key = "playerLv";
	
	private int lv;
	
	public CPlayerLvEvn() {
	}
	
	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		super.string = str;
		lv = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		if(PlayerService.getPlayerLv(evn.uuid) >= lv){
			setCompleteTime();
		}
		needeUpdate(evn);
	}

}
