/*
 * Completes the honour as soon as an event reports the task id given in the second comma-separated
 * config field; events for any other task id are ignored.
 */
package mmo.honour.evn;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

public class OverFledglingEvn extends AbsHonourEvn {
	public static final String key = "overFledling";
	private String string;
	private int taskId;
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
	}

	@Override
	public void run(Evn e, HonourBean hb) {
		if(e.taskId!=taskId)
			return;
		this.setCompleteTime();
	}

}
