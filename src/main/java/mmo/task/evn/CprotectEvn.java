/*
 * Describes a protect-an-NPC goal. paser reads the protected NPC's template id from field 1 of the
 * condition string. Both text methods name that NPC together with the end NPC. run is empty, so
 * this condition never completes a task by itself.
 */
package mmo.task.evn;

import common.utils.I18n;

import mmo.function.Evn;
import mmo.task.TaskBean;
import mmo.templet.TaskTemplate;
import mmo.utils.StaticData;

public class CprotectEvn extends AbsTaskEvent {

	private String key = "protect";
	private String string;
	private int protect;

	@Override
	public String getEvnStr() {
		return this.string;
	}

	@Override
	public String getKey() {
		return this.key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		protect = Integer.parseInt(str.split(",")[1]);

	}

	@Override
	public void run(Evn e) {
	}

	@Override
	public String getString(Evn e) {
		// The end NPC comes from the live task bean here, while getStringII takes it from the
		// template.
		TaskBean b = e.taskBean;
		StringBuilder sb = new StringBuilder();
		sb.append(I18n.c("task.protect.string", StaticData.getNpcTemplate(protect).getName(),
				StaticData.getNpcTemplate(b.getEndNpcId()).getName()));
		return sb.toString();
	}

	@Override
	public String getStringII(TaskTemplate task) {
		StringBuilder sb = new StringBuilder();
		sb.append(I18n.c("task.protect.string", StaticData.getNpcTemplate(protect).getName(),
				StaticData.getNpcTemplate(task.getEndNpcId()).getName()));
		return sb.toString();
	}

}
