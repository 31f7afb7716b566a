/*
 * Battlefield event: run completes the task through TaskService with no condition or state check,
 * and getString returns a fixed localized description; paser only keeps the raw entry.
 */
package mmo.task.evn;

import common.utils.I18n;

import mmo.function.Evn;
import mmo.task.TaskService;

/**
 * [battleField] 战场事件
 */
public class CbattlefieldEvn extends AbsTaskEvent{
	
	public static final String key = "battlefield";
	
	private String string;
	
	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		string = str;
	}

	@Override
	public void run(Evn e) {	
		TaskService.successTask(e.uuid, e.taskBean);
	}
	
	@Override
	public String getString(Evn e) {
		return I18n.c("task.info.battlefield");
	}
 
}
