/*
 * Tells every recipient in the list that buff buffId was removed from actor u, writing u as a long
 * and then buffId as a short. One packet object covers the whole list.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

public class SCRemoveBuff extends GSPacket {

	private int		buffId;
	private long u;

	public SCRemoveBuff(List<Long> uuids, long u, int buffId) {
		super(uuids);
		this.u = u;
		this.buffId = buffId;
	}

	@Override
	protected int getOp() {
		return 52;
	}

	@Override
	public void runImpl() {
		writeLongA(u);
		this.writeShort(buffId);
	}

	public static void sendC(List<Long> uuids, long auuid, int buffId) {
		new SCRemoveBuff(uuids, auuid, buffId).send();
	}
}
