/*
 * Registers one player, given as player, with another client, given by uuid. The constructor takes
 * a snapshot of position, stats, equipment effects, buffs, the effect lists for positions 0 and
 * 14, and a packed color byte. runImpl adds the tong and honour names, which it looks up at write
 * time. When config 512 is set on the displayed player, all three effect lists are sent as zero
 * counts.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.items.ItemService;
import mmo.tong.TongService;

public class SCRegPlayer extends GSPacket {
	private long					puuid;
	private int						aid;
	private String					name;
	private int						x;
	private int						y;
	public int						tx;
	public int						ty;
	private int						speed;
	private int						lv;
	private int						mappingId;
	private int						namecolor;
	private int						tongcolor;
	private int						hp;
	private int						mp;
	List<Integer>					effs	= null;
	List<int[]>						buffs	= null;
	private int						rid;
	private int						color;
	private List<Integer>			zuoqilist;

	private List<Integer>			jinglinglist;
	private boolean isSend;

	public SCRegPlayer(long uuid, Player player) {
		super(uuid);
		this.puuid = player.getUuid();
		this.aid = player.getAniId();
		this.mappingId = player.getExteriorId();
		this.name = player.getFullName();
		this.x = player.getX();
		this.y = player.getY();
		this.tx = player.tx;
		this.ty = player.ty;
		this.speed = player.getSpeed();
		this.lv = player.getLv();
		this.hp = player.getHpPercent();
		this.mp = player.getMpPercent();
		effs = ItemService.getPlayEquipEffect(player.getUuid());
		buffs = player.getBuffIdByArray();
		Player p = PlayerService.getPlayer(uuid);
		// rid comes from calling getRelation on the displayed player with the viewing player as
		// argument.
		this.rid = player.getRelation(p);
		this.color = 0;
		boolean isEnemyTong = TongService.isEnemyTong(uuid, player.getUuid());
		int a = isEnemyTong ? 1 : 0;
		int b = player.isYellowColor() ? 1 : 0;
		int c = player.getGoodEvilColor();
		// Packs bit 6 for an enemy tong, bit 4 for yellow and the low bits for good/evil. For
		// example, enemy tong, yellow and c=2 give 64|16|2 = 82, so c must stay below 16.
		this.color = ((a << 6) | (b << 4) | c);
		zuoqilist = ItemService.getPlayPosiEffect(player.getUuid(), 0);
		jinglinglist = ItemService.getPlayPosiEffect(player.getUuid(), 14);
		// isSend mirrors config 512 and decides whether the effect lists are sent or zeroed.
		isSend = player.getConfig(512);
	}

	@Override
	protected int getOp() {
		return 34;
	}

	@Override
	public void runImpl() {
		this.writeLongA(puuid);
		this.writeUTF(name);
		// These names are fetched at write time, so the displayed player must still be loaded when
		// the packet is written.
		this.writeUTF(TongService.getPlayerTongName(puuid));
		this.writeUTF(PlayerService.getPlayer(puuid).getCurrentHonourName());
		this.writeShort(x);
		this.writeShort(y);
		this.writeShort(tx);
		this.writeShort(ty);
		this.write(speed);
		this.write(lv);
		this.write(hp);
		this.write(mp);
		this.writeInt(rid);
		this.writeInt(mappingId);
		this.write(color);
		if (!isSend) {
			this.write(effs.size());
			for (Integer i : effs) {
				this.writeShort(i);
			}
		} else {
			this.write(0);
		}
		// Buffs are sent whatever isSend is. Every list count is a single byte.
		this.write(buffs.size());
		for (int[] i : buffs) {
			this.writeShort(i[0]);
			this.writeShort(i[1]);
		}

		if(!isSend) {
			this.write(zuoqilist.size());
			for (Integer effectId : zuoqilist) {
				this.writeShort(effectId);
			}
		}else{
			this.write(0);
		}
		if(!isSend) {
			this.write(jinglinglist.size());
			for (Integer effectId : jinglinglist) {
				this.writeShort(effectId);
			}
		}else{
			this.write(0);
		}
	}

	public static void sendC(long uuid, Player player) {
		new SCRegPlayer(uuid, player).send();
	}
}
