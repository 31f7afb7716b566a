/*
 * Reports the online player count to the login server. It goes over the GameServer.cs connection
 * rather than to a player uuid.
 */
package protocol.serverpackets;

import common.GameServer;
import common.protocol.GSPacket;

import engine.Config;

/**
 * 通知LoginServer在线人数
 */
public class SCCallLoginServer extends GSPacket {
	private int count = 0;

	public SCCallLoginServer(int count) {
		super(GameServer.cs);
		this.count = count;
	}

	@Override
	protected int getOp() {
		return 83;
	}

	@Override
	public void runImpl() {
		// The configured server name is trimmed so stray spaces are not sent.
		this.writeUTF(Config._serverName.trim());
		this.writeInt(count);
	}

	public static void send(int count) {
		new SCCallLoginServer(count).send();
	}

}
