package protocol.clientpackets;

import common.protocol.GCPacket;
import common.protocol.Packet;

import mmo.PlayerService;
import mmo.actor.Player;

@Packet("0x20+0x00")
public class CSLocation extends GCPacket {
	
	int x =0;
	int y =0;

	@Override
	protected void readImpl() throws Exception {
		x = readShortUnsigned();
		y = readShortUnsigned();
		
	}

	@Override
	protected void runImpl() {
		Player p =  PlayerService.getPlayer(uuid);
		p.setXY(x, y);
	}

}
