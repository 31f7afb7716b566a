import java.util.Map;

import common.scripts.handler.AbstractScriptHandler;
import mmo.actor.AbstractNpc;
import mmo.actor.Monster;
import mmo.copy.CopyDef;
import mmo.copy.CopyUtils;
import mmo.function.Evn;
import mmo.map.VsInfo;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.pk.PkMsg;
import mmo.utils.Def;

/**
 * Dungeon logic (instance.xls Script): initRoom starts the fight statistics, stat counts each
 * hit and calls CopyUtils.copySuccess once no monster of the dungeon is alive; checkFreeRoom and
 * checkEvn leave the room's own handling to run.
 */
public class CopyLogic extends AbstractScriptHandler {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		Def.InstanceMethod method = (Def.InstanceMethod) map.get("method");
		InstanceRoom room = (InstanceRoom) map.get("room");
		Evn evn = getEvn(map);
		if (method == Def.InstanceMethod.initRoom) {
			CopyUtils.initStat(room);
		} else if (method == Def.InstanceMethod.stat) {
			((VsInfo) room.getParam(CopyDef.copy_stat)).stat((PkMsg) map.get("msg"));
			if (evn.deads.size() > 0 && !hasMonster(room)) {
				CopyUtils.copySuccess(room);
			}
		} else if (method == Def.InstanceMethod.checkFreeRoom || method == Def.InstanceMethod.checkEvn) {
			evn.scriptRun = false;
		}
		return null;
	}

	private boolean hasMonster(InstanceRoom room) {
		Room[] rooms = room.getInstRooms() == null ? new Room[] { room } : room.getInstRooms();
		for (Room r : rooms) {
			for (AbstractNpc npc : r.getNpcsToMap().values()) {
				if (npc instanceof Monster && npc.getHp() > 0) {
					return true;
				}
			}
		}
		return false;
	}
}
