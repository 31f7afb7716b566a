import java.util.Map;

import common.scripts.handler.AbstractScriptHandler;
import mmo.copy.CopyProgress;
import mmo.map.room.InstanceRoom;
import mmo.utils.Def;

/**
 * Instance 2 (Avalon, script "AvalonRoom"): when its room opens, puts the attack and protect
 * camps' copy progress ("acp", "pcp") that Avalon reads and sends.
 */
public class AvalonRoom extends AbstractScriptHandler {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		if (map.get("method") == Def.InstanceMethod.initRoom) {
			InstanceRoom r = (InstanceRoom) map.get("room");
			int instanceId = r.getInstTemplate().getTypeId();
			r.putParam("acp", CopyProgress.newInstance(r.getRoomId(), instanceId, 0, 0));
			r.putParam("pcp", CopyProgress.newInstance(r.getRoomId(), instanceId, 0, 0));
		}
		return null;
	}
}
