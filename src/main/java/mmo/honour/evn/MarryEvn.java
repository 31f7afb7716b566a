/*
 * Counts every event passed in and records completion once the count reaches the configured number
 * of times.
 */
package mmo.honour.evn;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

public class MarryEvn extends AbsHonourEvn {

	public static final String key = "marry";
	private int time;
	private String string;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		String[] split = str.split(",");
		// "x,2" gives time 2.
		this.time = Integer.parseInt(split[1]);
	}

	@Override
	public String getEvnStr() {
		return this.string;
	}

	@Override
	public void run(Evn evn, HonourBean hb) {
		// Value is not clamped, so each call past the target stamps completion again.
		this.value++;
		if (this.value >= this.time){
			this.setCompleteTime();
		}
	}
}
