import java.util.Map;

import mmo.actor.AbstractNpc;
import mmo.actor.Monster;
import mmo.copy.CopyUtils;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.utils.Def;

/**
 * Dungeon logic (instance.xls Script): BattlefieldLogic's fight statistics, and on each stat
 * CopyUtils.copySuccess once no monster of the dungeon is alive.
 */
public class CopyLogic extends BattlefieldLogic {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		super.handlerTask(map);
		InstanceRoom room = (InstanceRoom) map.get("room");
		if (map.get("method") == Def.InstanceMethod.stat && getEvn(map).deads.size() > 0 && !hasMonster(room)) {
			CopyUtils.copySuccess(room);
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
