/*
 * Tracks a kill-count goal. paser reads a monster type and a target count from the comma-separated
 * condition string. run adds one to the stored progress whenever the event's monster id matches.
 * The text methods render that progress. Progress is kept in the task bean's params under
 * "kill:<type>", which run and getString both read.
 */
package mmo.task.evn;

import common.utils.I18n;

import mmo.function.Evn;
import mmo.task.TaskService;
import mmo.templet.TaskTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCNotice;

public class CkillEvn extends AbsTaskEvent {
	public static final String key = "kill";
	public int monTypeII;
	public int killcount;
	private String string = null;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getEvnStr() {
		return string;
	}

	/**
	 * Field 0 is skipped, field 1 is the monster type and field 2 the target, so "kill,3001,5"
	 * gives monTypeII 3001 and killcount 5. An empty string leaves both at 0, and run then ignores
	 * every event.
	 */
	@Override
	public void paser(String str) {
		string = str;
		if (StringUtils.isNotEmpty(str)) {
			String[] ss = str.split(",");
			monTypeII = Integer.parseInt(ss[1]);
			killcount = Integer.parseInt(ss[2]);
		}
	}

	@Override
	public void run(Evn e) {
		if (monTypeII == 0)
			return;
		if (e.monId == 0)
			return;
		if (e.monId != monTypeII)
			return;
		int count = 0;
		if (monTypeII == e.monId) {
			count += 1;
		}
		if (count == 0) {
			return;
		}
		// The param key must match the one getString builds, or the shown progress would not
		// follow the stored one.
		String k = "kill:" + monTypeII;
		int i = e.taskBean.getParamInt(k);
		i += count;
		// Progress is clamped at the target before the task succeeds: 4 stored plus 1 with
		// killcount 5 stores 5 and completes. Below the target, the count is saved, the task info
		// is pushed and a progress notice is sent.
		if (i >= killcount) {
			e.taskBean.setParam(k, killcount);
			TaskService.successTask(e.uuid, e.taskBean);
			if (e.taskBean.getTaskId() == 101001) {
				SCActorUpdate.update(e.uuid, e.uuid, 21, 1);
				SCActorUpdate.update(e.uuid, e.uuid, 17, 1000);
			}
		} else {
			e.taskBean.setParam(k, i);
			TaskService.s2cUpdateMainTask(e.uuid, e.taskBean.getTaskId(), e.taskBean.getInfo(e.uuid));

			if (e.taskBean.getTaskId() == 101001) {
				if (i == 1) {
					SCActorUpdate.update(e.uuid, e.uuid, 21, 3);
				}
			}

			StringBuilder msg = new StringBuilder();
			msg.append(I18n.c("task.process.show", e.taskBean.getTaskTemplate().getName(), i, killcount));
			SCNotice.task(e.uuid, msg.toString());
		}
	}

	@Override
	public String getString(Evn e) {
		StringBuilder msg = new StringBuilder();
		String k = "kill:" + monTypeII;
		int i = e.taskBean.getParamInt(k);
		msg.append(I18n.c("task.kill.string", StaticData.getMonsterByType(monTypeII).getNameOnly(), i, killcount));
		return msg.toString();
	}

	@Override
	public String getStringII(TaskTemplate task) {
		StringBuilder msg = new StringBuilder();
		msg.append(I18n.c("task.kill.string", StaticData.getMonsterByType(monTypeII).getNameOnly(), 0, killcount));
		return msg.toString();
	}
}
