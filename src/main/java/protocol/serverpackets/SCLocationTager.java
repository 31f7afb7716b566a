/*
 * Sends a target id with two coordinate pairs, x and y then tx and ty, all as shorts, under opcode
 * 38. The list form calls the single-recipient sendC once per id, so each recipient gets a
 * separate packet.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

public class SCLocationTager extends GSPacket {
	
	private long tuuid;
	private int x, y;
	private int tx, ty;

	public SCLocationTager(long uuid, long tuuid, int x, int y, int tx, int ty) {
		super(uuid);
		this.tuuid = tuuid;
		this.x = x;
		this.y = y;
		this.tx = tx;
		this.ty = ty;
	}

	@Override
	protected int getOp() {
		return 38;
	}

	@Override
	public void runImpl() {
		writeLongA(tuuid);
		writeShort(x);
		writeShort(y);
		writeShort(tx);
		writeShort(ty);
	}

	public static void sendC(long uuid, long tuuid, int x, int y, int tx, int ty) {
		new SCLocationTager(uuid, tuuid, x, y, tx, ty).send();
	}
	
	public static void sendC(List<Long> uuids, long tuuid, int x, int y, int tx, int ty) {
		for(Long o : uuids) {
			sendC(o, tuuid, x, y, tx, ty);
		}
	}

}
