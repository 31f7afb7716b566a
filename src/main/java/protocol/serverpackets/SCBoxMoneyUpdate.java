/*
 * Sends the player's warehouse money, read when the packet is written.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import mmo.PlayerService;
import mmo.actor.Player;

/**
 * 仓库更新
 */
public class SCBoxMoneyUpdate extends GSPacket {

	private long uuid;

	public SCBoxMoneyUpdate(long uuid) {
		super(uuid);
		this.uuid = uuid;
	}

	@Override
	protected int getOp() {
		return 76;
	}

	@Override
	public void runImpl() {
		// The player must be found, or reading the money fails.
		Player p = PlayerService.getPlayer(uuid);
		writeInt(p.getBoxMoney());
	}

	public static void send(long uuid) {
		new SCBoxMoneyUpdate(uuid).send();
	}
}
