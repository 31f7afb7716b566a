/*
 * Tells a client, addressed by uuid or by session, that the server is closing. The payload is a
 * fixed text message followed by the byte 30.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import network.session.UserSession;

/**
 * 服务器关闭
 */
public class SCShutdown extends GSPacket {
	public SCShutdown(long uuid) {
		super(uuid);
	}

	public SCShutdown(UserSession uuid) {
		super(uuid);
	}

	@Override
	protected int getOp() {
		return 25;
	}

	@Override
	public void runImpl() {
		writeUTF("===关服了====");
		write(30);
	}

	public static void sendC(long uuid) {
		new SCShutdown(uuid).send();
	}

	public static void sendC(UserSession uuid) {
		new SCShutdown(uuid).send();
	}
}
