/*
 * Adds each event's value to progress and records completion once the total reaches the configured
 * count.
 */
package mmo.honour.evn;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

public class JyhadrewardEvn extends AbsHonourEvn {

	public static final String key = "jyhadreward";
	private String string;
	private int count;

	@Override
	public String getEvnStr() {
		return this.string;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		String[] split = str.split(",");
		this.count = Integer.parseInt(split[1]);
	}

	@Override
	public void run(Evn evn, HonourBean hb) {
		// The increment is evn.value, not 1: with count 100, events of 40, 40 and 30 reach 110 and
		// complete without clamping.
		this.value += evn.value;
		if (this.value >= count) {
			setCompleteTime();
		}
	}

}
