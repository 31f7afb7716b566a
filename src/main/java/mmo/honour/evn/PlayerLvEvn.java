/*
 * Completes when the player's current level is at least the configured level. Separately, it
 * grants honour 27 when the player is exactly level 40 and the character was created no more than
 * 20 days ago.
 */
package mmo.honour.evn;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;
import mmo.honour.HonourService;

/**
 * 角色等级
 */
public class PlayerLvEvn extends AbsHonourEvn {
	public static String key = "playerLv";
	private String string;
	private int lv;

	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String config) {
		this.string = config;
		this.lv = Integer.parseInt(config.split(",")[1]);
	}

	@Override
	public void run(Evn e,HonourBean hb) {
		if(PlayerService.getPlayerLv(e.uuid)>=lv){
			this.setCompleteTime();
		}
		
		Player p = PlayerService.getPlayer(e.uuid);
		// Honour 27 is checked on every run of this honour, even after this honour is complete,
		// unless the player already owns it.
		if(HonourService.isHaveHonour(e.uuid, 27)){
			return;
		}
		// honour 27: level 40 reached within 20 days of character creation
		if(p.getLv()==40 && (System.currentTimeMillis()-PlayerService.getUuidToPCache(e.uuid).getCreateTime()<=20*24*3600*1000l)){
			HonourService.completeHonour(e.uuid, 27);
		}
	}

}
