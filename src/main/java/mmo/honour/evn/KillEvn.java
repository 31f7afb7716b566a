/*
 * Counts every event unconditionally. It caps progress at the configured number and records
 * completion on reaching it.
 */
package mmo.honour.evn;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

public class KillEvn extends AbsHonourEvn {

	public static final String key = "kill";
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
	public void paser(String str) {
		this.string = str;
		String[] split = str.split(",");
		// "x,20" gives num 20.
		this.num = Integer.parseInt(split[1]);
	}

	@Override
	public void run(Evn evn, HonourBean hb) {
		// No event fields are read, so the caller decides which events reach this counter.
		this.value++;
		if (this.value >= this.num) {
			this.value = this.num;
			this.setCompleteTime();
		}
	}
}
