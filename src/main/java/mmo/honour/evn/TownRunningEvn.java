/*
 * Counts each run that has a non-null honour bean. Once the count reaches the second config field,
 * value is capped there and completeTime is stamped with the current time in milliseconds.
 */
package mmo.honour.evn;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

/**
 * 完成巡回
 */
public class TownRunningEvn extends AbsHonourEvn {

	public static String key="townRunning";
	private String string=null;
	private int count;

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
		this.string=config;
		String[] splits=config.split(",");
		count=Integer.parseInt(splits[1]);
	}

	@Override
	public void run(Evn e, HonourBean hb) {
		if(hb==null)
			return;
		value++;
		if(value>=count){
			this.value=count;
			completeTime = System.currentTimeMillis();
		}
	}
}
