/*
 * Sends a login id and a new password to GameServer.cs under opcode 0x52. The static send() builds
 * the packet and dispatches it right away.
 */
package protocol.s2spackets;

import common.GameServer;
import common.protocol.GSPacket;

public class SCUpdatePassword extends GSPacket {

	private int loginId;
	private String password;

	/**
	 * The uuid argument is accepted but not stored, so only loginId and password reach the stream.
	 */
	public SCUpdatePassword(long uuid, int loginId, String password) {
		super(GameServer.cs);
		this.loginId = loginId;
		this.password = password;
	}

	@Override
	protected int getOp() {
		return 0x52;
	}

	@Override
	public void runImpl() {
		writeInt(loginId);
		// The password follows the int login id as a UTF string.
		writeUTF(password);
	}

	public static void send(int loginId, long uuid, String password) {
		new SCUpdatePassword(uuid, loginId, password).send();
	}

}
