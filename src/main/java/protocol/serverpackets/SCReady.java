/*
 * Builds a packet holding two actor ids and a skill id, written in runImpl as two longs and a
 * short. sendC sends it to each listed recipient.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

public class SCReady extends GSPacket {

	private long	auuid;
	private long	tuuid;
	private int		skillId;

	public SCReady(long auuid, long tuuid, int skillId) {
		super(0L);
		this.auuid = auuid;
		this.tuuid = tuuid;
		this.skillId = skillId;
	}

	@Override
	protected int getOp() {
		return 51;
	}

	@Override
	public void runImpl() {
		this.writeLongA(auuid);
		this.writeLongA(tuuid);
		this.writeShort(skillId);
	}

	public static void sendC(List<Long> uuids, long auuid, long tuuid, int skillId) {
		SCReady r = new SCReady(auuid, tuuid, skillId);
		for (Long l : uuids) {
			// One packet object serves every recipient. Its uuid is overwritten before each send,
			// so the sends happen one after another in list order.
			r.uuid = l;
			r.send();
		}
	}

}
