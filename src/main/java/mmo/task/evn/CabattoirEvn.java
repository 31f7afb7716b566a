/*
 * Abattoir event: run completes the task through TaskService unless it already counts as
 * succeeded, and getString returns a fixed localized text.
 */
package mmo.task.evn;

import common.utils.I18n;

import mmo.function.Evn;
import mmo.task.TaskService;

/**
 * [abattoir] 屠宰事件
 */
public class CabattoirEvn extends AbsTaskEvent{

	public static final String key = "abattoir";
	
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
		// Keeps a repeated run from completing an already succeeded task again.
		if(!TaskService.isSucceed(e.taskBean)){
			TaskService.successTask(e.uuid, e.taskBean);
		}
	}
		
	@Override
	public String getString(Evn e) {
		return I18n.c("task.info.abattoir");
	}

	

}
