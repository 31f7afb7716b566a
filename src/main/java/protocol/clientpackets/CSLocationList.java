package protocol.clientpackets;

import common.protocol.GCPacket;
import common.protocol.Packet;

import java.util.ArrayList;
import java.util.List;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.map.room.Room;
import mmo.utils.Location;

import protocol.serverpackets.SCLocationList;

@Packet("0x20+0x02")
public class CSLocationList extends GCPacket {

	int x = 0;
	int y = 0;
	List<Location> tlist = null;

	@Override
	protected void readImpl() throws Exception {
		int c = read();
		tlist = new ArrayList<Location>();
		for (int i = 0; i < c; i++) {
			x = readShortUnsigned();
			y = readShortUnsigned();
			Location loc = new Location(uuid,x, y);
			tlist.add(loc);
		}
	}

	@Override
	protected void runImpl() {
		if (tlist.size() == 0) {
			return;
		}
		Player p = PlayerService.getPlayer(uuid);
		p.setXY(x, y);
		p.tx = tlist.get(tlist.size() - 1).x;
		p.ty = tlist.get(tlist.size() - 1).y;
		if (p.getConfig(64)) {
			
			Actor.ActorSceneAttribute a = p.getSceneAttribute();
			Room r = a.getRoom();
			List<Long> list = new ArrayList<Long>();
			for(Player pa :r.getPlayers().values()){
				if (r.canSee(p, pa)) {
					list.add(pa.getUuid());
				}
			}
			SCLocationList.sendC(list, uuid, tlist);
			return;
		}
		Actor.ActorSceneAttribute a = p.getSceneAttribute();
		List<Long> list = a.getKnownPlayerList();
		SCLocationList.sendC(list, uuid, tlist);
	}

}
