/*
 * Counts events for one configured instance id, provided that instance exists in StaticData. It
 * caps progress at the configured count and records completion when it is reached.
 */
package mmo.honour.evn;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;
import mmo.templet.InstanceTemplate;
import mmo.utils.StaticData;

public class InstanceEvn extends AbsHonourEvn {

	public static String key = "instance";
	private String string;
	private int count;
	private int instanceId;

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
		string = str;
		instanceId = Integer.parseInt(str.split(",")[1]);
		// A missing or non-numeric third field is caught and printed, leaving count unchanged; at
		// 0, the first matching event completes because 1 >= 0.
		try {
			count = Integer.parseInt(str.split(",")[2]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run(Evn evn, HonourBean hb) {
		int id = evn.instanceId;
		if (instanceId != id) {
			return;
		}
		InstanceTemplate instance = StaticData.getInstance(instanceId);
		if (instance == null) {
			return;
		}
		if (hb == null) {
			return;
		}
		// With count 3 and value 2, time becomes 3, so value is set to 3 and completion is
		// stamped.
		int time = value+1;

		if (time >= count) {
			this.value = count;
			setCompleteTime();
		} else {
			this.value = time;
		}
	}
}
