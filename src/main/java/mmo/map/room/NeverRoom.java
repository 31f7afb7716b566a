/*
 * Runs a non-instance room that starts known-list and collision timers and activates when
 * initialised, and takes its logic script from the map template. Moving a player through mapSkip
 * places them in the target room, fires the "goto" and "map" achievement events and revives them
 * if dead. Entering the room resets the player's fight camp, and on map 40 sends an action while a
 * wedding is open.
 */
package mmo.map.room;

import engine.utils.GConcurrentHashMap;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.actor.AbstractNpc;
import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.map.RoomMgr;
import mmo.map.SceneUpdateTaskMgr;
import mmo.marry.MarryService;
import mmo.marry.Wedding;

import protocol.serverpackets.SCPlayAction;

public class NeverRoom extends Room {
	
	private GConcurrentHashMap<Long, AbstractNpc> reviveNpcs = 
			new GConcurrentHashMap<Long, AbstractNpc>();

	public NeverRoom(int roomId) {
		super(roomId);
	}

	@Override
	public void freeRoom() { 
		super.freeRoom();
	}

	@Override
	public void initRoom(Object nobj, int maptid) {
		super.initRoom(nobj, maptid);
		addTimeTask(SceneUpdateTaskMgr.updateKnownList(this));
		addTimeTask(SceneUpdateTaskMgr.collideCheck(this)); 
		setActivate(true);
	} 

	public String getLogicScript() {
		return this._mapTemplate.getLogicScript();
	}

	@Override
	public void setActivate(boolean activate) {
		super.setActivate(activate);
	}

	/**
	 * Unlike the instance version, roomId is used as given, with no map-id lookup. Both
	 * achievement events get the same empty Evn after the player has been placed.
	 */
	@Override
	public void mapSkip(long uuid, int roomId, int x, int y) {
		Player player = PlayerService.getPlayer(uuid);
		Actor.ActorSceneAttribute sa = player.getSceneAttribute();
		broadSkipRemovePlayer(uuid, player.w, sa);
		sa.removeAllKnownObjects();

		Room r = RoomMgr.getRoomById(roomId);
		removePlayer(uuid);
		r.addPlayer(player);
		player.setXY(x, y);
		player.tx = x;
		player.ty = y;
		
		Evn evn = new Evn();
		
		AchievementService.runCompleteEvn(uuid, evn, "goto");
		
		AchievementService.runCompleteEvn(uuid, evn, "map");
		
		if (player.getHp() <= 0) {
			player.incHp(1, true);
			player.incMp(1, true);
		}
	}

	@Override
	public void gotoRoom(long uuid) {
		Player player = PlayerService.getPlayer(uuid);
		// Setting the camp to -1 means it matches neither camp 1 nor camp 2, which the instance
		// room uses.
		player.fightCamp = -1;
		
		// The map id is read through RoomMgr using this room's own id. The action goes only to the
		// entering player, and only while MarryService returns an open wedding.
		if(RoomMgr.getRoomById(this.getRoomId()).getMapId()==40){
			Wedding wedding = MarryService.getWeddingIsOpen();
			if(wedding!=null){
				SCPlayAction.sendC(uuid, 3047,825,485,0,5000,1,3);
			}
		}
	}
}
