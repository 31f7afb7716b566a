/*
 * Implements a time limit that runs from the task's creation time. paser stores the limit in
 * milliseconds. run removes the task when the player talks to the end NPC after the limit has
 * passed. getString shows the remaining whole minutes.
 */
package mmo.task.evn;

import common.utils.I18n;

import mmo.function.Evn;
import mmo.task.TaskService;
import mmo.templet.TaskTemplate;

public class ClimitEvn extends AbsTaskEvent {
	private String string;
	private int timeout = 0;
	public static final String key = "climit";

	@Override
	public boolean isEvn(String k) {
		if (k.equals(key))
			return true;
		return super.isEvn(k);
	}

	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public String getKey() {
		return "climit";
	}

	@Override
	public void paser(String str) {
		string = str;
		String[] s = str.split(",");
		// Field 1 is in seconds, so "climit,600" gives 600000 ms. A zero or negative result turns
		// run into a no-op.
		this.timeout = Integer.parseInt(s[1]) * 1000;
	}

	@Override
	public void run(Evn e) {
		if (timeout <= 0)
			return;
		if (e.npcTId == e.taskBean.getEndNpcId()
				&& System.currentTimeMillis() - e.taskBean.getCreateTime() > timeout) {
			// After removal, both the template's start NPC and the task's end NPC are refreshed
			// for this player.
			TaskService.removeTask(e.uuid, e.taskId, false);
			int begin = e.taskBean.getTaskTemplate().getStartNpcId();
			TaskService.updateNpcFace(e.uuid, begin);
			TaskService.updateNpcFace(e.uuid, e.taskBean.getEndNpcId());
		}
	}

	@Override
	public String getString(Evn e) {
		StringBuilder sb = new StringBuilder();
		// Remaining time is rounded up to whole minutes: 90000 ms left shows 2, and exactly 120000
		// ms also shows 2. Nothing is shown once time is up or the task state is 4.
		int remainTime = timeout - (int) (System.currentTimeMillis() - e.taskBean.getCreateTime());
		if (remainTime <= 0 || e.taskBean.getState() == 4) {
			sb.append(""); 
		} else if (remainTime % 60000L == 0L) {
			sb.append(I18n.c("task.limit.string", remainTime / 60000L)); 
		} else {
			sb.append(I18n.c("task.limit.string", remainTime / 60000L + 1L)); 
		}
		return sb.toString();
	}

	@Override
	public String getStringII(TaskTemplate task) {
		StringBuilder sb = new StringBuilder();
		sb.append(I18n.c("task.limit.string",timeout / 60000)); 
		return sb.toString();
	}
}
