/*
 * Uses the same op as SCRemoveActor but writes the removed actor's id as a four-byte int instead
 * of a long. The array overload sends one packet per Long recipient.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

public class SCRemoveActorInt extends GSPacket {

	private int	auuid;

	public SCRemoveActorInt(long uuid, int auuid) {
		super(uuid);
		this.auuid = auuid;
	}

	@Override
	protected int getOp() {
		return 35;
	}

	@Override
	public void runImpl() {
		writeInt(auuid);
	}

	public static void sendC(long uuid, int auuid) {
		new SCRemoveActorInt(uuid, auuid).send();
	}

	public static void sendC(Object[] uuids, int auuid) {
		for (Object o : uuids) {
			sendC((Long) o, auuid);
		}
	}

}
