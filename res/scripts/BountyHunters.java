import java.util.Map;

import common.scripts.handler.AbstractScriptHandler;
import mmo.function.Evn;
import mmo.task.TaskBean;
import mmo.utils.Def;

/**
 * Bounty hunt, task 304001 (act.xls Script): accepting a hunt (activity:bountyhunters:accept:id,
 * which passes the hunt id of hunter.xls as evn.value) sets the hunt's target: one kill of the
 * monster whose TypeII is the hunt id (hunt 1 捕获野兔 the rabbit, TypeII 1). Everything else is
 * left to the task's own data.
 */
public class BountyHunters extends AbstractScriptHandler {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		TaskBean task = (TaskBean) map.get("task");
		Evn evn = getEvn(map);
		if (map.get("method") == Def.TaskMethod.runAevn) {
			task.setComplateEvn("kill," + evn.value + ",1");
		} else {
			evn.scriptRun = false;
		}
		return null;
	}
}
