/*
 * Counts every event passed in, with no filtering. It caps progress at the configured number and
 * records completion on reaching it.
 */
package mmo.honour.evn;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

public class CancelTaskEvn extends AbsHonourEvn {

	public static final String key = "cancelTask";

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
		// "x,3" gives num 3.
		this.num = Integer.parseInt(split[1]);
	}

	@Override
	public void run(Evn evn, HonourBean hb) {
		// With num 3, the third call sets value 3 and completion; later calls increment, clamp
		// back to 3 and stamp again.
		value++;
		if(value >= num){
			value = num;
			this.setCompleteTime();
		}
	}
	
}
