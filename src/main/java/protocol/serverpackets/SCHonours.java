/*
 * Sends a player's current honour id, 0 when none, under opcode 81. It follows with the count and
 * ids of the honours HonourService returns for that player. Both the player and the list are
 * looked up when runImpl runs.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.honour.HonourBean;
import mmo.honour.HonourService;

public class SCHonours extends GSPacket {

	public SCHonours(long uuid) {
		super(uuid);
	}

	@Override
	protected int getOp() {
		return 81;
	}

	@Override
	public void runImpl() {
		Player player = PlayerService.getPlayer(uuid);
		List<HonourBean> honours = HonourService.getHonourComp(uuid);
		if (player.getCurHonour() == 0) {
			writeShort(0);
		} else {
			writeShort(player.getCurHonour());
		}
		writeShort(honours.size());
		for (HonourBean honour : honours) {
			writeShort(honour.getHonourId());
		}
	}

	public static void sendC(long uuid) {
		new SCHonours(uuid).send();
	}
}
