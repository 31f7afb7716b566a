/*
 * Builds one attack-result packet for several receivers: attacker and target ids, skill id, HP and
 * MP cost, then one entry per affected unit. Callers fill useHp, useMp and pas through
 * addAttackParam before sending, because runImpl writes whatever the fields hold when the packet
 * is written.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻击结果
 */
public class SCAttack extends GSPacket {

	private long auuid;

	private long tuuid;

	private int skillId;

	public int useHp;

	public int useMp;

	public List<AttackParam> pas = new ArrayList<AttackParam>(4);

	public SCAttack(long auuid, long tuuid, int skillId) {
		super(0L);
		this.auuid = auuid;
		this.tuuid = tuuid;
		this.skillId = skillId;
	}

	public void addAttackParam(AttackParam e) {
		pas.add(e);
	}

	public static class AttackParam {
		public long uuid;

		public int type;

		public int hp;

		public int mp;
	}

	@Override
	protected int getOp() {
		return 48;
	}

	@Override
	public void runImpl() {
		this.writeLongA(auuid);
		this.writeLongA(tuuid);
		this.writeShort(skillId);
		this.writeShort(useHp);
		this.writeShort(useMp);
		// The entry count goes first so the reader knows how many entries to parse.
		write(pas.size());
		for (AttackParam ap : pas) {
			this.writeLongA(ap.uuid);
			this.write(ap.type);
			// 低于short下限时按下限写出
			if(ap.hp<-32768){
				this.writeShort(-32768);
			}else{
				this.writeShort(ap.hp);
			}
			this.writeShort(ap.mp);
		}
	}

	public void sendC(List<Long> uuids) {
		for (Long l : uuids) {
			// The inherited uuid is overwritten for each receiver, so every receiver gets the same
			// attack data.
			this.uuid = l;
			send();
		}
	}
}
