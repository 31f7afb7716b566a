import java.util.Map;

import common.scripts.handler.AbstractScriptHandler;
import mmo.activity.DemonFurnace;
import mmo.actor.AiEvn;
import mmo.utils.Def;

/**
 * Demon furnace boss (monster.xls Script of 305006-305010): its death makes every player in the
 * room eligible for the reward (DemonFurnace.killBoss). Its other AI stays the monster's own.
 */
public class DemonFurnaceBoss extends AbstractScriptHandler {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		AiEvn evn = (AiEvn) map.get("evn");
		if (map.get("method") == Def.BossMethod.deadAi) {
			DemonFurnace.killBoss(evn.monster.getSceneAttribute().getRoom());
		} else {
			evn.scriptRun = false;
		}
		return null;
	}
}
