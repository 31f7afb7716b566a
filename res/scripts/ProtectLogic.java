import java.util.Map;

import mmo.actor.Actor;
import mmo.battlefield.ProtectService;
import mmo.copy.CopyUtils;
import mmo.map.room.InstanceRoom;
import mmo.utils.Def;
import mmo.utils.Location;

/**
 * Protect battlefield logic (instance.xls Script of instance 5, ProtectService): BattlefieldLogic's
 * fight statistics; once the 15 minutes from the opened gates are up or a car stands on its
 * target (checked on checkFreeRoom, each minute) the match leaves ProtectService.maps and its
 * result (ProtectVS.view -1, which scores the cars' distances) goes to both camps, once, as
 * KillAll ends its own.
 */
public class ProtectLogic extends BattlefieldLogic {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		super.handlerTask(map);
		InstanceRoom room = (InstanceRoom) map.get("room");
		if (map.get("method") != Def.InstanceMethod.checkFreeRoom || !(room.getParam("vs") instanceof ProtectService.ProtectVS)) {
			return null;
		}
		ProtectService.ProtectVS pvs = (ProtectService.ProtectVS) room.getParam("vs");
		if ((System.currentTimeMillis() - pvs.startTime >= 15 * 60 * 1000 || atTarget(pvs.acarNpc, ProtectService.a_tagert)
				|| atTarget(pvs.bcarNpc, ProtectService.b_tagert)) && ProtectService.maps.remove(pvs.id) != null) {
			CopyUtils.checkCopyDead(room);
			pvs.view(-1);
		}
		return null;
	}

	private boolean atTarget(Actor car, Location target) {
		return car.getX() == target.x && car.getY() == target.y;
	}
}
