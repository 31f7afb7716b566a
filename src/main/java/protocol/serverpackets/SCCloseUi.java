/*
 * Tells the client to close a UI. It carries no payload.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

/**
 * 关闭UI
 */
public class SCCloseUi extends GSPacket {

	public SCCloseUi(long uuid) {
		super(uuid);
	}

	@Override
	protected int getOp() {
		return 90;
	}

	@Override
	public void runImpl() {

	}

	public static void sendC(long uuid) {
		new SCCloseUi(uuid).send();
	}

}
