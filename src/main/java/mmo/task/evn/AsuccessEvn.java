/*
 * Success event: run sets the task to state 2, done, unless e.canRun is false; paser keeps
 * nothing, so getEvnStr stays null.
 */
package mmo.task.evn;

import mmo.function.Evn;

/**
 * [success] 直接成功
 */
public class AsuccessEvn extends AbsTaskEvent{
	public static final String key = "success";
	
	private String string=null;
	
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
		
	}

	@Override
	public void run(Evn e) {
		if(e.canRun == false) return;
		e.taskBean.setState(2);   //完成
	}
	
}
