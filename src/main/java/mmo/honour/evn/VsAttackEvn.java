/*
 * Completes the honour on the first event it receives; the config string is only stored and
 * returned, and no threshold is parsed from it.
 */
package mmo.honour.evn;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

/**
 * 竟技场挑战
 */
public class VsAttackEvn extends AbsHonourEvn {
	public static final String key = "vsAttack";
	private String string;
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
	}

	@Override
	public void run(Evn e,HonourBean hb) {
		this.setCompleteTime();
	}

}
