/*
 * Counts events for the task id in config field two and completes once the count reaches field
 * three. A configured count of 0 means no event is ever counted.
 */
package mmo.honour.evn;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

public class TaskEvn extends AbsHonourEvn{

	public static String key = "task";
	private String string;
	private int taskId;
	private int time;
	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String config) {
		this.string = config;
		this.taskId = Integer.parseInt(config.split(",")[1]);
		this.time = Integer.parseInt(config.split(",")[2]);
	}

	@Override
	public void run(Evn e,HonourBean hb) {
		if(taskId!=e.taskId)
			return;
		if(time==0)
			return;
		this.value ++;
		if(value>=time){
			// Capping keeps value at the target on any later run for the same task.
			value=time;
			this.setCompleteTime();
		}
	}

}
