import java.util.Map;

import common.scripts.handler.AbstractScriptHandler;
import mmo.utils.Def;

/**
 * Ancient forest (instance.xls Script of instances 28-31): AncientForest.init makes each level's
 * room once at startup and sends every entry there, so checkFreeRoom keeps the room (scriptRun
 * stays set) even while it is empty.
 */
public class AncientForestRoom extends AbstractScriptHandler {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		if (map.get("method") == Def.InstanceMethod.checkFreeRoom) {
			getEvn(map).scriptRun = true;
		}
		return null;
	}
}
