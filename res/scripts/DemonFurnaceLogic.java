import java.util.Map;

import common.scripts.handler.AbstractScriptHandler;
import mmo.activity.DemonFurnace;
import mmo.copy.CopyUtils;
import mmo.function.Evn;
import mmo.map.room.InstanceRoom;
import mmo.utils.Def;

/**
 * Demon furnace logic (instance.xls Script of instances 18-22): initRoom starts the statistics
 * and the progress and brings in the monsters and the boss of the room's level band; the boss's
 * own script (DemonFurnaceBoss) ends the run. checkFreeRoom and checkEvn leave the room's own
 * handling to run.
 */
public class DemonFurnaceLogic extends AbstractScriptHandler {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		Def.InstanceMethod method = (Def.InstanceMethod) map.get("method");
		InstanceRoom room = (InstanceRoom) map.get("room");
		Evn evn = getEvn(map);
		if (method == Def.InstanceMethod.initRoom) {
			CopyUtils.initStat(room);
			CopyUtils.initCopyProgress(room, 1, 0);
			for (DemonFurnace.DF df : DemonFurnace.DF.values()) {
				if (df.getInstId() != room.getInstTemplate().getInstanceId()) {
					continue;
				}
				for (int monId : df.common_mon_ids) {
					CopyUtils.createMon(room, monId, -1);
				}
				CopyUtils.createMon(room, df.bossId, -1);
			}
		} else if (method == Def.InstanceMethod.checkFreeRoom || method == Def.InstanceMethod.checkEvn) {
			evn.scriptRun = false;
		}
		return null;
	}
}
