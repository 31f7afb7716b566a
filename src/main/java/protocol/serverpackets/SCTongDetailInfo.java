/*
 * Sends an op-95 packet to one receiver; runImpl writes no body fields.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

public class SCTongDetailInfo extends GSPacket {

	private SCTongDetailInfo(long receiverUuid) {
		super(receiverUuid);
	}
	
	@Override
	protected int getOp() {
		return 95;
	}

	@Override
	public void runImpl() {
	}

	public static void send(long receiverUuid) {
		new SCTongDetailInfo(receiverUuid).send();
	}

}
