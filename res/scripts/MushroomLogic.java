import java.util.Map;

import common.scripts.handler.AbstractScriptHandler;
import mmo.activity.act.ActivityService;
import mmo.copy.CopyUtils;
import mmo.map.room.InstanceRoom;
import mmo.utils.Def;

/**
 * Mushroom fight logic (instance.xls Script of instances 127-130): initRoom starts the
 * statistics and brings in the room's mushroom monsters (ActivityService.getMushroomMon), whose
 * drops are the mushrooms traded at activity:mushroomFight:reward. The room lives as long as the
 * activity, so checkFreeRoom keeps it.
 */
public class MushroomLogic extends AbstractScriptHandler {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		Def.InstanceMethod method = (Def.InstanceMethod) map.get("method");
		InstanceRoom room = (InstanceRoom) map.get("room");
		if (method == Def.InstanceMethod.initRoom) {
			CopyUtils.initStat(room);
			for (int monId : ActivityService.getMushroomMon(room)) {
				CopyUtils.createMon(room, monId, -1);
			}
		}
		return null;
	}
}
