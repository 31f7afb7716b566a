/*
 * Sends the skill bar: a byte count, then for each slot the skill id and the seconds elapsed since
 * that skill's timestamp in the player's colddown map, as shorts. runImpl reads skillBar, so the
 * two-argument constructor must be used.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import mmo.PlayerService;
import mmo.actor.Player;

public class SCSkillBar extends GSPacket {

	private int[] skillBar;

	public SCSkillBar(long uuid) {
		super(uuid);
	}

	public SCSkillBar(long uuid, int[] skillBar) {
		super(uuid);
		this.skillBar = skillBar;
	}

	@Override
	protected int getOp() {
		return 53;
	}

	@Override
	public void runImpl() {
		this.write(skillBar.length);

		Player p = PlayerService.getPlayer(uuid);
		for (int i = 0; i < skillBar.length; i++) {
			this.writeShort(skillBar[i]);

			Long l = p.colddown.get(skillBar[i]);
			// A skill with no entry uses timestamp 0, so its elapsed value is the current epoch
			// seconds.
			l = (l == null ? 0 : l);
			int s = (int) ((System.currentTimeMillis() - l) / 1000);

			this.writeShort(s);
		}
	}

	public static void sendC(long uuid, int[] skillBar) {
		new SCSkillBar(uuid, skillBar).send();
	}

}
