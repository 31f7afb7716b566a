/*
 * Sends the player's auto-battle settings, VIP level and power. It also sends a time derived from
 * power. The constructor reads power from PlayerCache and treats power/6.2 as minutes. For
 * example, power 400 gives 64.5 minutes, which is hour 1 and minute 4. runImpl reads the AutoPkSet
 * and VIP info when the packet is written.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.dao.PlayerCache;
import mmo.pk.AutoPkSet;
import mmo.vip.VipInfo;
import mmo.vip.VipService;

/**
 * 自动设置
 */
public class SCAutoPkConfig extends GSPacket {
	private long uuid;
	private int hour;

	private int minute;
	
	private int pown;
	
	public SCAutoPkConfig(long uuid) {
		super(uuid);
		this.uuid = uuid;
		PlayerCache pc = PlayerService.getUuidToPCache(uuid);
		this.pown = pc.getPower();
		hour = (int)(pown/6.2/60);
		minute = (int) (pown/6.2%60);
	}

	@Override
	protected int getOp() {
		return 59;
	}

	@Override
	public void runImpl() {
		Player player = PlayerService.getPlayer(uuid);
		VipInfo info = VipService.getPlayerVipInfo(uuid);
		AutoPkSet set =  player.getAutoPk();
		writeInt(set.redItemId);//最高读红id
		writeInt(set.blueItemId);//最高读蓝id
		write(set.pickupColor);//自动拾取 >=
		writeInt(set.buyRed);//自动买红
		writeInt(set.buyBlue);//自动买蓝
		write(set.autoFix);//修装
		writeInt(set.buyExp);//购买经验
		writeInt(set.buyPown);//购买力量
		
		// A sell colour of -2 is written as 1, and any other value is written unchanged.
		if(set.sellItemColor == -2){
			write(1);
		}else{
			write(set.sellItemColor);
		}
		// No count is written before the skill ids, so the reader must already know how many there
		// are.
		for(Integer id:set.skills){
			writeShort(id);
		}
		// The VIP level is written only for an active VIP. A missing record or a non-VIP writes
		// -1.
		if(info!=null && info.isVip()){
			write(info.getLv());
		}else{
			write(-1);
		}
		writeInt(pown);
		write(hour);
		write(minute);
	}

	public static void send(long uuid) {
		new SCAutoPkConfig(uuid).send();
	}
}
