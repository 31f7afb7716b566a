/*
 * Tells a list of players that an actor has gained a buff. It carries the actor's uuid, the buff
 * type id and a duration under opcode 0x32.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

public class SCAddBuff extends GSPacket {
	private int buffTypeId;
	private int time;
	private long actorUuid;

	public SCAddBuff(List<Long> uuids, long actorUuid, int buffTypeId, int time) {
		super(uuids);
		this.actorUuid = actorUuid;
		this.buffTypeId = buffTypeId;
		this.time = time;
	}

	@Override
	protected int getOp() {
		return 0x32;
	}

	@Override
	public void runImpl() {
		writeLongA(actorUuid);
		// The buff type and time are both written as shorts, so values outside the short range do
		// not fit in these fields.
		writeShort(buffTypeId);
		writeShort(time);
	}

	public static void sendC(List<Long> uuids, long auuid, int buffTypeId, int time) {
		new SCAddBuff(uuids, auuid, buffTypeId, time).send();
	}
}
