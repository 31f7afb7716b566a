/*
 * Achievement condition keyed "goto": it completes when the player's current room is on the map
 * whose id is the second comma-separated field, and every run requests an update.
 */
package mmo.achievement.evn;

import mmo.PlayerService;
import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

public class CGotoEvn extends AbsAchievementEvn {
	public final static String key = "goto";
	private int mapId;
	
	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		super.string = str;
		mapId = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		// The player is looked up by the event uuid on each run, so the check uses the room the
		// player is in now.
		if(PlayerService.getPlayer(evn.uuid).getSceneAttribute().getRoom().getMapId()==mapId){
			setCompleteTime();
		}
		needeUpdate(evn);
	}

}
