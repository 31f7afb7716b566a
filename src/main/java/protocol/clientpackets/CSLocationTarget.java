package protocol.clientpackets;

import common.protocol.GCPacket;
import common.protocol.Packet;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.map.room.Room;

import protocol.serverpackets.SCLocationTager;

/**
 * 玩家弹到下一个坐标点
 * */
@Packet("0x20+0x03")
public class CSLocationTarget extends GCPacket {

	int x;
	int y;
	int tx;
	int ty;

	@Override
	protected void readImpl() throws Exception {
		x = readShortUnsigned();
		y = readShortUnsigned();
		tx = readShortUnsigned();
		ty = readShortUnsigned();
	}

	@Override
	protected void runImpl() {
		Player p = PlayerService.getPlayer(uuid);
		p.setXY(x, y);
		p.tx = tx;
		p.ty = ty;
		if (p.getConfig(64)) {
			Actor.ActorSceneAttribute a = p.getSceneAttribute();
			Room r = a.getRoom();
			for(Player pa :r.getPlayers().values()){
				if (r.canSee(p, pa)) {
					SCLocationTager.sendC(pa.getUuid(), uuid, x, y, tx, ty);
				}
			}
			return;
		}
		Actor.ActorSceneAttribute a = p.getSceneAttribute();
		List<Long> list = a.getKnownPlayerList();
		SCLocationTager.sendC(list, uuid, x, y, tx, ty);
	}

}
