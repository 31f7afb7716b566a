/*
 * Registers a monster with one player's client. The constructor takes a snapshot of the monster's
 * position, stats, template display data and buffs, plus its relation to the receiving player.
 * runImpl then writes that snapshot in a fixed order. The receiving player is looked up by the
 * packet's uuid, so that player must be loaded when the packet is built.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Monster;
import mmo.actor.Player;

public class SCRegMon extends GSPacket {

	private long	puuid;
	private int		rid;
	private String	name;
	private int		x;
	private int		y;
	public int		tx;
	public int		ty;
	private int		speed;
	private int		lv;
	private int		mappingId;
	private int		namecolor;
	private int		tongcolor;
	private int		hp;
	private int		mp;
	List<Integer>	effs	= null;
	List<int[]>		buffs	= null;
	private int		flag	= 0;
	private int[]	hold;
	public int		scale;
	private int		color;
	private int		layer;
	private int		isBlood;

	public SCRegMon(long uuid, Monster mon) {
		super(uuid);
		this.puuid = mon.getUuid();
		int t = 0;
		Player p = PlayerService.getPlayer(uuid);
		if (p.isFriendCamp(mon)) t |= 1;
		if (p.isEnemyCamp(mon)) t |= 2;
		this.rid = p.getRelation(mon);
		this.mappingId = mon.getExteriorId();
		this.name = mon.getName();
		this.x = mon.getX();
		this.y = mon.getY();
		this.tx = mon.tx;
		this.ty = mon.ty;
		this.speed = mon.getSpeed();
		this.lv = mon.getLv();
		this.hp = mon.getHpPercent();
		this.mp = mon.getMpPercent();
		this.scale = mon.getTemplate().getScale();
		this.effs = mon.getTemplate().getEffects();
		this.buffs = mon.getBuffIdByArray();
		this.flag = mon.getTemplate().getFlag();
		this.color = mon.getTemplate().getColor();
		this.layer = mon.getTemplate().getLayer();
		this.isBlood = mon.getTemplate().getIsBlood();
		// hold is read only for flag 5, which is the only branch in runImpl that writes it.
		if (flag == 5) {
			this.hold = mon.getTemplate().getHold();
		}
	}

	@Override
	protected int getOp() {
		return 40;
	}

	@Override
	public void runImpl() {

		this.writeLongA(puuid);
		this.write(color);
		this.writeUTF(name);
		this.writeShort(x);
		this.writeShort(y);

		this.writeShort(tx);
		this.writeShort(ty);
		this.write(speed);
		this.write(lv);

		this.write(hp);
		this.write(mp);
		this.writeInt(rid);
		// layer and blood flag are packed into the high bits of the mapping id
		this.writeInt((layer << 30) | (isBlood << 29) | mappingId);
		this.write(flag);
		if (flag == 5) {
			// A missing hold still writes three 1 bytes, so a flag-5 entry keeps the same length.
			if (hold == null) {
				this.write(1);
				this.write(1);
				this.write(1);
				System.out.println("error  scregmon hold is null " + this.name);
			} else {
				this.write(hold[0]);
				this.write(hold[1]);
				this.write(hold[2]);
			}
		}
		this.write(scale);
		// The effect and buff counts are each written as one byte before their entries. effs and
		// buffs must be non-null by this point.
		this.write(effs.size());
		for (Integer i : effs) {
			this.writeShort(i);
		}

		this.write(buffs.size());
		for (int[] i : buffs) {
			// Each buff is an int pair, written as two shorts.
			this.writeShort(i[0]);
			this.writeShort(i[1]);
		}

	}

	public static void sendC(long uuid, Monster mon) {
		new SCRegMon(uuid, mon).send();
	}

	public static void sendC(Monster mon, Object[] uuidArr) {
		// A null or empty array sends nothing, and every element must be a Long. A new packet is
		// built for each recipient because rid depends on who is viewing.
		if (uuidArr == null || uuidArr.length == 0) return;
		for (int i = 0; i < uuidArr.length; i++) {
			sendC((Long) uuidArr[i], mon);
		}
	}

}
