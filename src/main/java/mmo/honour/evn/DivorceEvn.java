/*
 * Counts every event passed in and records completion once the count reaches the configured number
 * of times.
 */
package mmo.honour.evn;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

import org.apache.commons.lang.StringUtils;

public class DivorceEvn extends AbsHonourEvn {

	public static final String key = "divorce";

	private String string;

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
	public void paser(String str) {
		this.string = str;
		// commons-lang StringUtils.split drops empty tokens, so "x,,2" still yields 2 as the
		// second field.
		String[] split = StringUtils.split(str, ",");
		this.time = Integer.parseInt(split[1]);
	}

	@Override
	public void run(Evn evn, HonourBean hb) {
		// Value is not clamped to time, so completion is stamped again on every call after the
		// target.
		this.value ++;
		if(this.value >= this.time){
			this.setCompleteTime();
		}
	}
	
	
}
