/*
 * Finds a walking route to a target and sends it to the client. The parameters are map id, NPC id
 * and target x and y. The target room is the player's instance room or the shared room for that
 * map. A found NPC's live position replaces the given coordinates. SearchRoad builds the path,
 * using a separate method for monsters.
 */
package cmd;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.AbstractNpc;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.map.RoomMgr;
import mmo.map.SearchRoad;
import mmo.map.room.Room;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCSearchMap;

/**
 * 寻路
 */
public class CmdSearchMap extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		int mapId = toInt(params[1]);
		long npcId = toUuid(params[2]);
		int x = toInt(params[3]);
		int y = toInt(params[4]);
		
		Player p = PlayerService.getPlayer(uuid);
		int myMap = p.getSceneAttribute().getRoom().getMapId();
		Room room = null;
		// Inside an instance, only the current map can be searched, and NPCs are looked up in the
		// instance room instead of the shared one.
		if(RoomMgr.isInstance(p.getSceneAttribute().getRoomId())) {
			if(myMap != mapId) {
				SCNotice.notice(uuid, I18n.c("task.findMap.instance"));
				return ;
			}
			room = RoomMgr.getRoomById(p.getSceneAttribute().getRoomId());
		}else {
			room = RoomMgr.getRoomById(mapId);
		}
		AbstractNpc n = null;
		// An id of -1 means no NPC; an unknown NPC id keeps the coordinates the client sent.
		if(npcId != -1) {
			n = room.getNpc(npcId);
			if(n != null) {
				x = n.getX();
				y = n.getY();
			}
		}
		int rid = p.getSceneAttribute().getRoom().getMapId();
		// 福地副本
		if(rid >= 85 && rid <= 95) rid = 1;
		String r = "";
		if(n != null && n instanceof Monster) {
			// params[2] is parsed again as an int for the path call, while npcId above came from
			// toUuid.
			r = SearchRoad.getPathMon(rid,mapId,toInt(params[2]), x, y);
		}else {
			r = SearchRoad.getPath(rid,mapId,toInt(params[2]), x, y);
		}
		// An empty path reuses the instance notice text and sends no route.
		if(StringUtils.isEmpty(r)) {
			SCNotice.notice(uuid, I18n.c("task.findMap.instance"));
			return ;
		}
		SCSearchMap.send(uuid, npcId, r, -1);
	}
}
