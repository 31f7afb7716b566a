package protocol.clientpackets;

import common.protocol.GCPacket;
import common.protocol.Packet;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.honour.HonourBean;
import mmo.honour.HonourService;

import protocol.serverpackets.SCHonours;

@Packet("0x50+0x02")
public class CSChangeHonour extends GCPacket {
	
	private int honourId;

	public CSChangeHonour() {

	}

	@Override
	protected void readImpl() throws Exception {
		honourId = readShort();
	}


	@Override
	protected void runImpl() {
		Player player = PlayerService.getPlayer(uuid);
		
		if(honourId == 0){
			player.setCurHonour(honourId);
			SCHonours.sendC(uuid);
			HonourService.updateHonoursName(uuid,honourId);
			return;
		}
		
		HonourBean h = HonourService.getHonour(uuid,honourId);
		if(h == null){
			return;
		}
		if(h.getStatus()!= 2)
			return;
		
		player.setCurHonour(honourId);
		SCHonours.sendC(uuid);
		HonourService.updateHonoursName(uuid,honourId);
		
	}

}
