import java.util.Map;

import common.scripts.handler.AbstractScriptHandler;
import mmo.actor.AbstractNpc;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.copy.CopyUtils;
import mmo.function.Evn;
import mmo.map.room.InstanceRoom;
import mmo.utils.Def;

/**
 * Demon road logic (instance.xls Script of instance 8): when the stage's monster dies, each
 * player in the room has one more completed stage in ring 18 (index 1) and is shown the reward
 * progress; demonRoad:reward pays it and brings the next monster. checkFreeRoom and checkEvn
 * leave the room's own handling to run.
 */
public class DemonRoadLogic extends AbstractScriptHandler {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		Def.InstanceMethod method = (Def.InstanceMethod) map.get("method");
		InstanceRoom room = (InstanceRoom) map.get("room");
		Evn evn = getEvn(map);
		if (method == Def.InstanceMethod.stat) {
			if (evn.deads.size() == 0) {
				return null;
			}
			for (AbstractNpc npc : room.getNpcsToMap().values()) {
				if (npc instanceof Monster && npc.getHp() > 0 && isStageMonster(npc.getTemplate().getTypeII())) {
					return null;
				}
			}
			for (Player p : room.getPlayers().values()) {
				int[] ring = p.getRunRing().get(18);
				if (ring == null || ring[1] != ring[3]) {
					continue;
				}
				p.completeRunRing(18);
				if (ring[1] >= 10) {
					CopyUtils.getCopyProgress(room).updateAndSend(p.getUuid(), 2, 1);
				} else {
					CopyUtils.getCopyProgress(room).updateAndSend(p.getUuid(), 2, 0, ring[1] + 1);
				}
			}
		} else if (method == Def.InstanceMethod.checkFreeRoom || method == Def.InstanceMethod.checkEvn) {
			evn.scriptRun = false;
		}
		return null;
	}

	/** A monster of the stages (Def.activity_demonroad_mons), not one of the map's own. */
	private boolean isStageMonster(int typeII) {
		for (int[] row : Def.activity_demonroad_mons) {
			for (int t : row) {
				if (t == typeII) {
					return true;
				}
			}
		}
		return false;
	}
}
