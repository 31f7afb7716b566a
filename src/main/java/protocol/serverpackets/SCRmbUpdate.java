/*
 * Sends the player's rmb value as an int. runImpl reads it from PlayerService at write time, so it
 * reflects the latest amount.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import mmo.PlayerService;
import mmo.actor.Player;

public class SCRmbUpdate extends GSPacket {
	public SCRmbUpdate(long uuid) {
		super(uuid);
	}

	@Override
	protected int getOp() {
		return 70;
	}

	@Override
	public void runImpl() {
		Player p = PlayerService.getPlayer(uuid);
		this.writeInt(p.getRmb());
	}

	public static void send(long uuid) {
		new SCRmbUpdate(uuid).send();
	}

}
