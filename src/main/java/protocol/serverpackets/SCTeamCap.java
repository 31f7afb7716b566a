/*
 * Sends op 89 carrying one team leader's uuid to a player; the one-argument constructor leaves
 * header at 0.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

/**
 * 队长信息
 * 
 *
 */
public class SCTeamCap extends GSPacket {
	private long header;

	public SCTeamCap(long uuid) {
		super(uuid);
	}
	
	public SCTeamCap(long uuid,long header){
		super(uuid);
		this.header=header;
	}

	@Override
	protected int getOp() {
		return 89;
	}

	@Override
	public void runImpl() {
		writeLongA(header);
	}

	public static void sendC(long uuid,long header){
		new SCTeamCap(uuid, header).send();
	}
}
