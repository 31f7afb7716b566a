import java.util.Map;

import common.scripts.handler.AbstractScriptHandler;
import mmo.function.Evn;
import mmo.task.TaskBean;
import mmo.task.TaskService;
import mmo.utils.Def;

/**
 * Task 306001 (script "SearchDragonPower"): on accept it picks the first place of rank 0 of
 * SearchdragonpowerFunc.map (map 5) as the one scene to search; a search there
 * (task:searchdragonpower:item, the progress bar's callback) succeeds the task.
 */
public class SearchDragonPower extends AbstractScriptHandler {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		TaskBean task = (TaskBean) map.get("task");
		Evn evn = getEvn(map);
		Object method = map.get("method");
		if (method == Def.TaskMethod.acceptedEvn) {
			task.putScriptParam("rank", 0);
			task.putScriptParam("step", 0);
			task.putScriptParam("scene", "0");
		} else if (method == Def.TaskMethod.runCevn && task.getState() == 1) {
			evn.scriptRun = true;
			TaskService.successTask(evn.uuid, task);
		}
		return null;
	}
}
