import java.util.Map;

import common.scripts.handler.AbstractScriptHandler;
import mmo.battlefield.MiracleService;
import mmo.battlefield.MiracleVS;
import mmo.battlefield.ProtectService;
import mmo.map.room.Room;
import mmo.utils.Location;

/**
 * Reborn of the battlefield map (maps.xls RebornScript of map 52, the room of instances 3, 4 and
 * 5): a player killed there revives in the same room, at his camp's entry point (a_loc or b_loc of
 * MiracleService or ProtectService); in KillAll, where each player is a camp of his own, at the
 * map's birth point.
 */
public class BattlefieldReborn extends AbstractScriptHandler {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		long uuid = getUuid(map);
		Room room = (Room) map.get("room");
		Object vs = room.getParam("vs");
		Location xy = room.getMap().getBxy();
		if (vs instanceof MiracleVS) {
			xy = ((MiracleVS) vs).vs_a.contains(uuid) ? MiracleService.a_loc : MiracleService.b_loc;
		} else if (vs instanceof ProtectService.ProtectVS) {
			xy = ((ProtectService.ProtectVS) vs).vs_a.contains(uuid) ? ProtectService.a_loc : ProtectService.b_loc;
		}
		return new int[] { room.getRoomId(), room.getMapId(), xy.x, xy.y };
	}
}
