/*
 * Handles a talk-to-NPC goal that may also require items. paser turns the condition string into
 * (itemId, count) pairs. run completes the task when the player talks to the end NPC and the item
 * check passes. chkTaskFail fails the task when the items are no longer held. In state 1 a task
 * script runs first and can stop the default handling by setting scriptRun.
 */
package mmo.task.evn;

import common.scripts.handler.ScriptHandler;
import common.utils.I18n;

import java.util.Map;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.items.ItemService;
import mmo.task.TaskService;
import mmo.templet.NpcTemplate;
import mmo.templet.TaskTemplate;
import mmo.utils.Def;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCActorUpdate;

public class CtalknpcEvn extends AbsTaskEvent {
	public static final String key = "talknpc";
	int[][] items = null;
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
			String[] ss = str.split(",");
			items = new int[(ss.length - 1) / 2][2];
			// entries are (itemId, count) pairs following the key
			for (int i = 1; i < ss.length; i++) {
				// The ++i consumes the count, so each pass steps two fields:
				// "talknpc,5001,2,5002,1" gives {{5001,2},{5002,1}}. A string holding only the key
				// gives a zero-length array, not null.
				items[(i - 1) / 2] = new int[] { Integer.parseInt(ss[i]), Integer.parseInt(ss[++i]) };
			}
		}
	}

	@Override
	public void run(Evn e) {
		if (e.taskBean.getState() == 1) {
			if (e.taskBean.getTaskTemplate().getScript() != null) {
				ScriptHandler.handlerTask(e.taskBean.getTaskTemplate().getScript(), "method", Def.TaskMethod.talknpc,
						"task", e.taskBean, "evn", e);
				if (e.scriptRun)
					return;
			}
		}
		// Nothing happens in state 2. Otherwise only the end NPC counts, and configured items must
		// pass ItemService.isItems.
		if (e.taskBean.getState() != 2) {
			if (e.npcTId != e.taskBean.getEndNpcId())
				return;
			if (items != null) {
				if (ItemService.isItems(e.uuid, items)) {
					TaskService.successTask(e.uuid, e.taskBean);
				}
			} else {
				TaskService.successTask(e.uuid, e.taskBean);
			}
		}
	}

	@Override
	public String getString(Evn e) {
		StringBuilder sb = new StringBuilder();
		// Only the first item pair is named in the text, even when several are required.
		if (items == null || items.length == 0) {
			sb.append(I18n.c("task.talknpc.string", StaticData.getNpcTemplate(e.taskBean.getEndNpcId()).getName()));
		} else {
			sb.append(I18n.c("task.talknpc.item", ItemService.getItem(items[0][0]).getName(),
					((NpcTemplate) StaticData.getNpcTemplate(e.taskBean.getEndNpcId())).name));
		}
		return sb.toString();
	}

	@Override
	public String getStringII(TaskTemplate task) {
		StringBuilder sb = new StringBuilder();
		if (items == null || items.length == 0) {
			sb.append(I18n.c("task.talknpc.string", StaticData.getNpcTemplate(task.getEndNpcId()).getName()));
		} else {
			sb.append(I18n.c("task.talknpc.item", ItemService.getItem(items[0][0]).getName(),
					((NpcTemplate) StaticData.getNpcTemplate(task.getEndNpcId())).name));
		}
		return sb.toString();
	}

	@Override
	public void chkTaskFail(Evn e) {
		// Failure is checked only when items are configured. For task 316001 whose script status
		// is not 2, value 16 is first reset to 0 for the player and for every player in their
		// known-player map.
		if (items != null && !ItemService.isItems(e.uuid, items)) {
			if (e.taskBean.getTaskId() == 316001 && e.taskBean.getScriptParamInt("status") != 2) {
				if (e.taskBean.getTaskId() == 316001) {
					Player p = PlayerService.getPlayer(e.uuid);
					Map<Long, Player> upmap = p.getSceneAttribute().getKnownPlayerHashMap();
					SCActorUpdate.update(e.uuid, e.uuid, 16, 0);
					for (long u : upmap.keySet()) {
						SCActorUpdate.update(u, e.uuid, 16, 0);
					}
				}
			}
			TaskService.fail(e.taskBean, e.uuid);
		}
	}
}
