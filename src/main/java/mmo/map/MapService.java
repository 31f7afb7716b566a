/*
 * Moves players between rooms and maps, builds instance room sets and sends players into them, and
 * answers map route searches. Every skip goes through mapSkip, which ignores players with isFollow
 * set, and then mapSkipHandler_. That handler asks the current Room to move the player, sends
 * SCSkipMap, resets movement tracking with setUserLoc, pushes NPC hide/evn flags to the players of
 * the room read before the skip, dismounts the player where the map forbids horses, and logs the
 * move. The toInstance variants create rooms through RoomMgr and skip players into the room whose
 * map is the template's first map. Both find methods turn a target into a route string with
 * SearchRoad.getPath, which reads the routes stored by SearchRoad.loadPath.
 */
package mmo.map;

import common.utils.DateUtils;
import common.utils.GameLogs;
import common.utils.I18n;

import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mmo.PlayerService;
import mmo.actor.AbstractNpc;
import mmo.actor.Gate;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.items.BagBean;
import mmo.items.ItemService;
import mmo.map.room.Room;
import mmo.templet.FindMapTemplate;
import mmo.templet.InstanceTemplate;
import mmo.utils.Location;
import mmo.utils.StaticData;

import network.session.SessionManager;

import org.apache.commons.lang.ArrayUtils;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCSearchMap;
import protocol.serverpackets.SCSkipMap;

public class MapService {

	/**
	 * The skip is rejected and both positions are logged when the player is more than 200 units
	 * from the gate on either axis. For example, a player at x 500 and a gate at x 250 differ by
	 * 250, so the skip is refused. Otherwise the gate's skip map id is passed as both the room id
	 * and the map id.
	 */
	public static void mapSkip(long uuid, Gate gate, String log) {
		Player user = PlayerService.getPlayer(uuid);

		if (Math.abs(user.getX() - gate.getX()) > 200 || Math.abs(user.getY() - gate.getY()) > 200) {
			SessionManager.getSession(uuid);
			System.out.println("The fourth cheat:" + uuid);

			GameLogs.logs(7, "uuid:", uuid, "time:", DateUtils.getNowDate3(),
					"changer X:", gate.getX(), "changer Y:", gate.getY(),
					"user X:", user.getX(), "user Y:", user.getY()); 
			return;
		}
		mapSkip(uuid, gate.getSkipMapId(), gate.getSkipMapId(), gate.getSkipX(),
				gate.getSkipY(), log);
	}

	/**
	 * Passes mapId as the room id too; RoomMgr looks up never rooms by their map template id.
	 */
	public static void mapSkip(long uuid, int mapId, int x, int y, String log) {
		mapSkip(uuid, mapId, mapId, x, y, log);
	}

	/**
	 * A player with isFollow set is not moved by this call.
	 */
	public static void mapSkip(long uuid, int roomId, int mapId, int x, int y, String log) { 
		Player player = PlayerService.getPlayer(uuid);
		if(player.isFollow()){ 
			return;
		} 
		mapSkipHandler_(uuid, roomId, mapId, x, y, log);
		return;
	}

	/**
	 * roomId selects the target room, while mapId is what SCSkipMap tells the client and what the
	 * log records as the destination.
	 */
	private static void mapSkipHandler_(long uuid, int roomId, int mapId, int x, int y, String log) {
		Player player = PlayerService.getPlayer(uuid);
		if (player == null)
			return;

		Room r = player.getSceneAttribute().getRoom();
		if (r == null) {
			return;
		}
		// The source map and room are read before the move so that the log at the end can record
		// both the source and the target.
		int curmapid = r.getMapId();
		int curroomid = player.getSceneAttribute().getRoomId();
		player.setMapSkip(true);

		// r.mapSkip runs on the room held before the skip. gotoRoom and the horse check below read
		// getRoom() again, so they act on whatever room the player holds afterwards.
		r.mapSkip(uuid, roomId, x, y);
		new SCSkipMap(uuid, mapId, x, y).send();

		player.getSceneAttribute().getRoom().gotoRoom(uuid);
		// Resets movement tracking to the new coordinates.
		setUserLoc(player, x, y);
		/* 如果切换地图地图，改变默认状态 */
		Evn evn = new Evn();
		evn.senceId = mapId;
		GConcurrentHashMap<Long, AbstractNpc> maps = r.getNpcsToMap();
		// The snapshot comes from r, the room read before the skip.
		Object[] allPlayers = r.getPlayers().values().toArray();
		// Only NPCs with a flag set are announced, each flag with its own update code. Because the
		// surrounding check requires the flag, the value sent is 1.
		for (AbstractNpc npc : maps.values()) {
			if (npc.isHide()) { 
				SCActorUpdate.update(allPlayers, npc.getUuid(),
						18, npc.isHide() ? 1 : 0);
			}
			if (npc.isEvn()) { 
				SCActorUpdate.update(allPlayers, npc.getUuid(),
						19, npc.isEvn() ? 1 : 0);
			}
		}

		/* 如果移动到不遭坐骑的方式经行传送，给玩家下坐骑*/ 
		if(!player.getSceneAttribute().getRoom().getMap().isHorse()){
			// Dismounts only when equipment position 0 holds an item: it clears isMount and sends
			// update code 20 with value 0 to the player alone.
			BagBean equip = ItemService.getEquipPosition(uuid, 0);
			if(equip != null){
				player.isMount = false;
				SCActorUpdate.update(uuid, uuid, 20, 0); 
			}
		}

		GameLogs.logs(11, log, uuid, curmapid, curroomid, mapId, roomId, player.getLv(), player.getExp()); 

	}

	/**
	 * Sets every previous-position field to (x, y) and zeroes the threshold and the abnormal
	 * counter, so the next movement check measures from the new point.
	 */
	public static void setUserLoc(Player player, int x, int y) {
		player.previousThreshold = 0;

		player.previousThresholdX = x;
		player.previousThresholdY = y;

		player.previousX = x;
		player.previousY = y;

		player.abnormalCounter = 0;
	}

	public static void playerEnter(Player player, Gate g) {
		g.playerEnter(player);
	}

	/**
	 * Returns true for every scene and coordinate.
	 */
	public static boolean canMove(int sceneId, int x, int y) {
		return true;
	}

	/**
	 * 迭代全图所有玩家
	 */
	public static List<Player> getAllPlayerByMap() {
		// The keys of getAllPlayers are player uuids. Each one is resolved through getPlayer, and
		// whatever getPlayer returns is added to the list.
		Map<Long, Long> allPlayers = PlayerService.getAllPlayers();
		List<Player> result = new ArrayList<Player>();
		for (long u : allPlayers.keySet()) {
			Player p = PlayerService.getPlayer(u);
			result.add(p);
		}
		return result;
	}

	// 返回全图玩家uuid
	public static List<Long> getAllPlayerUuids() {
		// Collections.list copies the uuid key enumeration into a new list at call time.
		return Collections.list(PlayerService.getAllPlayers().keys());
	}

	/**
	 * Returns the Player values of the caller's current room as an array, the shape that
	 * SCActorUpdate.update takes.
	 */
	public static Object[] getRoomPlayerUUid(long uuid) {
		Player p = PlayerService.getPlayer(uuid);
		Room r = p.getSceneAttribute().getRoom();
		return r.getPlayers().values().toArray();
	}

	/**
	 * Scans the created set for the room whose map id equals template.getFirstId; if no room
	 * matches, roomId stays 0. The player then enters at the template's x and y.
	 */
	public static void toInstance(long uuid, int instId) {
		InstanceTemplate template = StaticData.getInstance(instId);
		PlayerService.getPlayer(uuid);
		Room[] rs = RoomMgr.createRoom(RoomMgr.Type.instance, instId);
		int roomId = 0;
		for (Room s : rs) {
			if (s.getMapId() == template.getFirstId()) {
				roomId = s.getRoomId();
			}
		}
		mapSkip(uuid, roomId, template.getFirstId(), template.getX(),
				template.getY(), "toInstance");
	}

	/**
	 * Both players enter the same first-map room, one at lo1 and the other at lo2. The whole room
	 * set is returned.
	 */
	public static Room[] toInstance(int instId, long uuid, Location lo1,
			long uuid2, Location lo2) {
		InstanceTemplate template = StaticData.getInstance(instId);
		Room[] rs = RoomMgr.createRoom(RoomMgr.Type.instance, instId);
		int roomId = 0;
		for (Room s : rs) {
			if (s.getMapId() == template.getFirstId()) {
				roomId = s.getRoomId();
			}
		}
		mapSkip(uuid, roomId, template.getFirstId(), lo1.x, lo1.y,
				"toInstance");
		mapSkip(uuid2, roomId, template.getFirstId(), lo2.x, lo2.y,
				"toInstance");
		return rs;
	}

	/**
	 * Every uuid in the first list is placed at lo1 and every uuid in the second at lo2. An empty
	 * list moves no one.
	 */
	public static Room[] toInstance(int instId, List<Long> uuids, Location lo1,
			List<Long> uuids2, Location lo2) {
		InstanceTemplate template = StaticData.getInstance(instId);
		Room[] rs = RoomMgr.createRoom(RoomMgr.Type.instance, instId);
		int roomId = 0;
		for (Room s : rs) {
			if (s.getMapId() == template.getFirstId()) {
				roomId = s.getRoomId();
			}
		}
		for (long uuid : uuids) {
			mapSkip(uuid, roomId, template.getFirstId(), lo1.x, lo1.y,
					"toInstance");
		}
		for (long uuid2 : uuids2) {
			mapSkip(uuid2, roomId, template.getFirstId(), lo2.x, lo2.y,
					"toInstance");
		}
		return rs;
	}

	/**
	 * A dead player first gets ten times max HP added. If HP is still at or below 0, HP and MP
	 * each get a tenth of their maximum with the true flag; with max HP 500, that is incHp(5000)
	 * and then incHp(50, true). The player then skips to the stored last room, map and position.
	 */
	public static void outInstance(long uuid) {
		Player p = PlayerService.getPlayer(uuid);
		if (p.isDeath()) {
			p.incHp(p.getMaxHp() * 10);
		}

		if (p.getHp() <= 0) {
			p.incHp(p.getMaxHp() / 10, true);
			p.incMp(p.getMaxMp() / 10, true);
		}
		mapSkip(uuid, p.getTrueLastRoomId(), p.getLastMapId(), p.getLastX(),
				p.getLastY(), "outInstance");
	}

	public static void attackRelive(long uuid, int flag) {
	}

	private static int[] mainRoad = new int[24];
	static { 
		mainRoad[1] = 1;
		mainRoad[2] = 2;
		mainRoad[3] = 3;
		mainRoad[4] = 4;
		mainRoad[5] = 5;
		mainRoad[6] = 7;
		mainRoad[7] = 8;
		mainRoad[8] = 9;
		mainRoad[9] = 10;
		mainRoad[10] = 11;
		mainRoad[11] = 12;
		mainRoad[12] = 13;
		mainRoad[13] = 14;
		mainRoad[14] = 16;
		mainRoad[15] = 17;
		mainRoad[16] = 18;
		mainRoad[17] = 19;
		mainRoad[18] = 21;
		mainRoad[19] = 22;
		mainRoad[20] = 23;
		mainRoad[21] = 24;
		mainRoad[22] = 25;
		mainRoad[23] = 27;
	}

	private static int[][] secRoad = new int[][] { {5, 70,6}, {14, 15}, {19, 20}, {24,25} };
	public static int[][] worldFind(long uuid, int tagerIdMapId, int x, int y) {
		Player p = PlayerService.getPlayer(uuid);
		int srcid = p.getSceneAttribute().getRoomId();

		int[] findRoad = mainRoad;
		if (!ArrayUtils.contains(mainRoad, srcid)) {
		}
		for (int[] ii : secRoad) {
			if (ArrayUtils.contains(mainRoad, srcid)) {
				findRoad = ii;
				break;
			}
		}

		return null;
	}

	public static void mapFind(long uuid, int tagerIdMapId, int x, int y) {

	}

	/**
	 * Refused with a notice inside instance rooms. When npcTId has no NPC template, u is -1 if
	 * npcTId / 10000 is 2 (for example 23456) and -2 otherwise. When a template exists, u is the
	 * uuid of that NPC in the find template's room. The route runs from the current map to the
	 * find template's map and point.
	 */
	public static void find(long uuid, int npcTId) {
		Player p = PlayerService.getPlayer(uuid);
		if (RoomMgr.isInstance(p.getSceneAttribute().getRoomId())) {
			SCNotice.notice(uuid, I18n.c("task.findMap.instance"));
			return;
		}

		FindMapTemplate ft = StaticData.getFindmap(npcTId);
		if (ft == null) {
			return;
		}
		long u;
		if (StaticData.getNpcTemplate(npcTId) == null) {
			if ((npcTId / 10000) == 2) {
				u = -1;
			} else {
				u = -2;
			}

		} else {
			u = RoomMgr.getRoomById(ft.getSid()).getNpc(npcTId).getUuid();
		}

		int myMap = PlayerService.getPlayer(uuid).getSceneAttribute()
				.getRoom().getMapId();

		String road = SearchRoad.getPath(myMap, ft.getSid(), -1, ft.getX(),
				ft.getY());
		SCSearchMap.send(uuid, u, road, -1);
	}

	/**
	 * Same as the NPC variant, but the target is given directly and -1 is sent in place of a
	 * target uuid.
	 */
	public static void find(long uuid, int map, int x, int y) {
		Player p = PlayerService.getPlayer(uuid);
		if (RoomMgr.isInstance(p.getSceneAttribute().getRoomId())) {
			SCNotice.notice(uuid, I18n.c("task.findMap.instance"));
			return;
		}

		int myMap = p.getSceneAttribute().getRoom().getMapId();

		String road = SearchRoad.getPath(myMap, map, -1, x, y);
		SCSearchMap.send(uuid, -1L, road, -1);
	}
}
