/*
 * Counts every event passed in and sets the completion time once the count reaches the configured
 * target.
 */
package mmo.honour.evn;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

public class CarryingarmsEvn extends AbsHonourEvn {

	public static final String key = "carryingarms";

	private String string;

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
	public void paser(String str) {
		this.string = str;
		String[] split = str.split(",");
		// "x,8" gives count 8.
		this.count = Integer.parseInt(split[1]);
	}

	@Override
	public void run(Evn evn, HonourBean hb) {
		// Value is not clamped here, so it keeps rising past count and setCompleteTime is called
		// again on each later event.
		this.value++;
		if (this.value >= this.count) {
			this.setCompleteTime();
		}
	}

}
