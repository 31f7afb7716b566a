/*
 * Completes a use-item goal. paser collects the item ids listed after the key into a set. run
 * succeeds the task when the event's item id is in that set.
 */
package mmo.task.evn;

import java.util.HashSet;

import mmo.function.Evn;
import mmo.task.TaskService;

import org.apache.commons.lang.StringUtils;

public class CuseitemEvn extends AbsTaskEvent {
	public static final String key = "useitem";
	private HashSet<Integer> itemIds = null;
	private String string = null;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public void paser(String str) {
		string = str;
		if (StringUtils.isNotEmpty(str)) {
			itemIds = new HashSet<Integer>();
			String[] ss = str.split(",");
			for (int i = 1; i < ss.length; i++) {
				itemIds.add(Integer.parseInt(ss[i]));
			}
		}
	}

	@Override
	public void run(Evn e) {
		// An empty condition string leaves the set null, so any item-use event completes the task.
		if (itemIds == null) {
			TaskService.successTask(e.uuid, e.taskBean);
			return;
		}
		if (itemIds.contains(e.itemId)) {
			TaskService.successTask(e.uuid, e.taskBean);
		}
	}
}
