/*
 * Counts kill events whose actor is a Monster of type 6. It caps progress at the configured number
 * and records completion on reaching it.
 */
package mmo.honour.evn;

import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

public class KillEliteEvn extends AbsHonourEvn {

	public static final String key = "killElite";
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
		this.num = Integer.parseInt(split[1]);
	}

	@Override
	public void run(Evn evn, HonourBean hb) {
		Actor actor = evn.actor;
		// instanceof is false for a null actor, so a missing actor is simply ignored.
		if (!(actor instanceof Monster)) {
			return;
		}
		Monster monster = (Monster) actor;
		// Monsters of any other type do not count.
		if (monster.getType() != 6) {
			return;
		}
		// With num 5, the fifth matching kill completes; later ones are clamped back to 5 and
		// stamped again.
		this.value++;
		if (this.value >= num) {
			this.value = this.num;
			this.setCompleteTime();
		}
	}
}
