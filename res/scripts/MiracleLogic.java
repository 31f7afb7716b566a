import java.util.Map;

import mmo.battlefield.MiracleService;
import mmo.battlefield.MiracleVS;
import mmo.copy.CopyDef;
import mmo.copy.CopyUtils;
import mmo.map.VsInfo;
import mmo.map.room.InstanceRoom;
import mmo.utils.Def;

/**
 * Miracle battlefield logic (instance.xls Script of instance 4, MiracleService): BattlefieldLogic's
 * fight statistics, and on each stat a player's death counts as a kill of the other camp (akill,
 * bkill); once the 10 minutes from the opened gates are up (checked on checkFreeRoom, each
 * minute) the match leaves MiracleService.maps and its result (MiracleVS.view -1) goes to both
 * camps, once, as KillAll ends its own.
 */
public class MiracleLogic extends BattlefieldLogic {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		super.handlerTask(map);
		InstanceRoom room = (InstanceRoom) map.get("room");
		if (!(room.getParam("vs") instanceof MiracleVS)) {
			return null;
		}
		MiracleVS mvs = (MiracleVS) room.getParam("vs");
		VsInfo vs = (VsInfo) room.getParam(CopyDef.copy_stat);
		if (map.get("method") == Def.InstanceMethod.stat) {
			for (long u : getEvn(map).deads) {
				if (mvs.vs_a.contains(u)) {
					vs.bkill++;
				} else if (mvs.vs_b.contains(u)) {
					vs.akill++;
				}
			}
		} else if (map.get("method") == Def.InstanceMethod.checkFreeRoom && System.currentTimeMillis() - mvs.startTime >= 600000
				&& MiracleService.maps.remove(mvs.id) != null) {
			CopyUtils.checkCopyDead(room);
			mvs.view(-1);
		}
		return null;
	}
}
