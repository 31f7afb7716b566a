/*
 * Counts how many times the event fires for this honour and completes once the count reaches the
 * threshold in the second comma-separated config field.
 */
package mmo.honour.evn;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

public class OnlineBoxEvn extends AbsHonourEvn {
	public static final String key = "onlineBox";
	private String string;
	private int num;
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
		this.num = Integer.parseInt(config.split(",")[1]);
	}

	@Override
	public void run(Evn e,HonourBean hb) {
		this.value++;
		if(value>=num){
			// Clamping keeps value at num on later runs instead of letting it climb past the
			// target.
			this.value = num;
			this.setCompleteTime();
		}
	}

}
