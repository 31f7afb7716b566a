/*
 * Tells clients to remove actor auuid, written as a long. The array overload sends a separate
 * packet to each recipient and casts every element to Long.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

public class SCRemoveActor extends GSPacket {

	private long	auuid;

	public SCRemoveActor(long uuid, long auuid) {
		super(uuid);
		this.auuid = auuid;
	}

	@Override
	protected int getOp() {
		return 35;
	}

	@Override
	public void runImpl() {
		writeLongA(auuid);
	}

	public static void sendC(long uuid, long auuid) {
		new SCRemoveActor(uuid, auuid).send();
	}

	public static void sendC(Object[] uuids, long auuid) {
		for (Object o : uuids) {
			sendC((Long) o, auuid);
		}
	}

}
