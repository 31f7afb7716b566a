/*
 * Tells a player that the team member targetUUid has left. The one-argument constructor leaves the
 * target at 0, so 0 is written.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

/**
 * 队员离开
 */
public class SCDelTeamMember extends GSPacket {
	private long targetUUid;

	public SCDelTeamMember(long uuid) {
		super(uuid);
	}

	public SCDelTeamMember(long uuid, long targetUUid) {
		super(uuid);
		this.targetUUid = targetUUid;
	}

	@Override
	protected int getOp() {
		return 88;
	}

	@Override
	public void runImpl() {
		this.writeLongA(targetUUid);

	}

	public static void sendC(long uuid, long targetUUid) {
		new SCDelTeamMember(uuid, targetUUid).send();
	}
}
