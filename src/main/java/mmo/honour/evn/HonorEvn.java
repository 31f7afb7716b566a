/*
 * Completes when the player's honor points reach the configured value. It also calls
 * HonourService.hiddenAndUpdate on the honour listed just before this one in Def.honour_honors.
 */
package mmo.honour.evn;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;
import mmo.honour.HonourService;
import mmo.utils.Def;

import org.apache.commons.lang.ArrayUtils;

public class HonorEvn extends AbsHonourEvn {

	public static final String key = "honor";
	private String string;
	private int point;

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
		this.point = Integer.parseInt(split[1]);
	}

	@Override
	public void run(Evn evn, HonourBean hb) {
		Player player = PlayerService.getPlayer(evn.uuid);
		int honor = player.getHonor();
		if (honor >= this.point) {
			// Value is set to the target, not to the player's actual honor, so progress never
			// shows more than point.
			this.value = this.point;
			int id = hb.getHonourId();
			// indexOf returns -1 when the id is absent, and index 0 has no predecessor, so both
			// cases skip; an id at index 2 hides the entry at index 1.
			int index = ArrayUtils.indexOf(Def.honour_honors, id);
			if (index > 0) {
				HonourService.hiddenAndUpdate(evn.uuid, Def.honour_honors[--index]);
			}
			setCompleteTime();
		}
	}
}
