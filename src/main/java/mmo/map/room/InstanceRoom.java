/*
 * Runs an instance room whose lifecycle events are passed to the instance template's logic script
 * through ScriptHandler, each with an Evn carrying the room. initRoom starts the known-list,
 * collision and free-check timers. setinstTemplate adds an opening-time check when the template
 * defines one. Rooms of one instance share an instRooms group, and only the room on the group's
 * first map frees the whole group after repeated empty checks. Once the opening check fails,
 * syncActors strips monsters from the room.
 */
package mmo.map.room;

import common.TimerManager;
import common.scripts.handler.ScriptHandler;

import engine.utils.GConcurrentHashMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import mmo.PlayerService;
import mmo.actor.AbstractNpc;
import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.honour.HonourService;
import mmo.map.RoomMgr;
import mmo.map.SceneUpdateTaskMgr;
import mmo.milestone.MileStoneService;
import mmo.pk.PkMsg;
import mmo.templet.InstanceTemplate;
import mmo.utils.Def;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCRemoveActor;

/**
 * 副本房间
 */
public class InstanceRoom extends Room implements Runnable {
	private GConcurrentHashMap<Long, AbstractNpc> anpcs = new GConcurrentHashMap<Long, AbstractNpc>();
	private InstanceTemplate instTemplate;
	
	/**
	 * Group of rooms making up one instance; entry 0 decides which room runs the free check, and
	 * the field is set to null once the group is freed.
	 */
	private Room[] instRooms = null;
	
	/**
	 * Set back to true by initRoom and set to false by checkTimeRoom; while false, syncActors
	 * removes monsters.
	 */
	private boolean isOpen = true;
	
	/**
	 * Counts consecutive free checks that found every room in the group empty; any player present
	 * resets it to 0.
	 */
	private int emptyTime;
	private final static int emptyTimeMax = 6;
	
	public Map<Long, Long> ined = new HashMap();

	/**
	 * Only the map template id is stored here; the instance template comes later through
	 * setinstTemplate.
	 */
	public InstanceRoom(int roomId, int mapTempletId) {
		super(roomId);
		_mapTemplateId = mapTempletId;
	}

	/**
	 * Null until a template is set. gotoRoom, leaveRoom, freeRoom, checkFreeRoom and checkEvn call
	 * the script only when this is non-empty.
	 */
	public String getLogicScript() {
		if (this.instTemplate != null)
			return this.instTemplate.getScript();
		return null;
	}

	public InstanceTemplate getInstTemplate() {
		return instTemplate;
	}

	/**
	 * The timer for checkTimeRoom starts 5000 ms after the call and repeats at
	 * Def.update_timeUnit_mill, but only when the template has an open setting.
	 */
	public void setinstTemplate(InstanceTemplate instance) {
		this.instTemplate = instance;
		if (this.instTemplate.open != null)
			addTimeTask(TimerManager.scheduleMany(new CheckTimeRoom(this), 5000, Def.update_timeUnit_mill));
	}
	
	/**
	 * Nothing here sets isOpen back to true, so a closed room stays closed until initRoom runs
	 * again.
	 */
	public void checkTimeRoom() {
		if(!this.instTemplate.checkOpen())
			isOpen =  false;
	}
	
	/**
	 * The free check first runs 60000 ms after initialisation. The script's initRoom hook runs
	 * after the room is activated and isOpen is reset.
	 */
	@Override
	public void initRoom(Object nobj, int maptid) {
		super.initRoom(nobj, maptid);
		addTimeTask(SceneUpdateTaskMgr.updateKnownList(this));
		addTimeTask(SceneUpdateTaskMgr.collideCheck(this));
		addTimeTask(TimerManager.scheduleMany(new CheckFreeRoom(this), 60000, Def.update_timeUnit_mill));
		setActivate(true);
		isOpen = true;
		Evn evn = new Evn();
		ScriptHandler.handlerTask(getLogicScript(),"method",Def.InstanceMethod.initRoom,"room",this,"evn",evn);
		emptyTime = 0;
	}

	/**
	 * A roomId that is not an instance room id is treated as a map id and replaced by the id of
	 * the group room on that map. If nothing matches, it is used unchanged. This path needs
	 * instRooms to be set.
	 */
	@Override
	public void mapSkip(long uuid, int roomId, int x, int y) {
		if (!RoomMgr.isInstance(roomId)) {
			for (Room room : this.instRooms) {
				if (room.getMapId() == roomId) {
					roomId = room.getRoomId();
					break;
				}
			}
		}
		Player player = PlayerService.getPlayer(uuid);
		Actor.ActorSceneAttribute sa = player.getSceneAttribute();
		// Nearby players are told to drop this player before the player's own known objects are
		// cleared.
		broadSkipRemovePlayer(uuid, player.w, sa);
		sa.removeAllKnownObjects();

		Room r = RoomMgr.getRoomById(roomId);
		removePlayer(uuid);
		r.addPlayer(player);
		player.setXY(x, y);
		player.tx = x;
		player.ty = y;
		// A player arriving dead is brought back with 1 HP and 1 MP.
		if (player.getHp() <= 0) {
			player.incHp(1, true);
			player.incMp(1, true);
		}
	}
	
	@Override
	public void gotoRoom(long uuid){
		if (StringUtils.isNotEmpty(getLogicScript())) {
			Evn evn = new Evn();
			evn.room = this;
			evn.uuid = uuid;
			ScriptHandler.handlerTask(getLogicScript(), "method", Def.InstanceMethod.gotoRoom, "room", this, "evn", evn);
			
			Player p = PlayerService.getPlayer(uuid);
			//通知场景物件表现的玩家所属阵营
			if(p.fightCamp==1){
				// Camp 1 sends the value 128 and camp 2 sends 256 in field 16; any other camp
				// sends nothing.
				SCActorUpdate.update(uuid, uuid, 16, 128);
			}else if(p.fightCamp==2){
				SCActorUpdate.update(uuid, uuid, 16, 256);
			}
		}
		Evn evn = new Evn();
		evn.room = this;
		evn.value = this.instTemplate.getPower();
		HonourService.runC(uuid, evn,"instanceMap");
		
		// The milestone is chosen by the template's first id: 35 runs "halidom" and 47 runs
		// "abattoir"; other ids run none.
		int sid = this.getInstTemplate().getFirstId();
		
		if(sid==35){
			MileStoneService.runMileStone(uuid, "halidom");
		}
		
		if(sid==47){
			MileStoneService.runMileStone(uuid, "abattoir");
		}
	}

	@Override
	public void leaveRoom(Actor a) {
		// Non-player actors, and rooms with no script, get no hook and no update.
		if ((a instanceof Player) && StringUtils.isNotEmpty(getLogicScript())) {
			Evn evn = new Evn();
			evn.room = this;
			evn.actor = a;
			evn.uuid = a.getUuid();
			ScriptHandler.handlerTask(getLogicScript(), "method", Def.InstanceMethod.leaveRoom, "room", this, "evn", evn);
			//通知离开房间
			SCActorUpdate.update(a.getUuid(), a.getUuid(), 16, 0);
		}
	}

	@Override
	public void freeRoom() {
		try {
			if (StringUtils.isNotEmpty(getLogicScript())) {
				Evn evn = new Evn();
				evn.room = this;
				ScriptHandler.handlerTask(getLogicScript(), "method", Def.InstanceMethod.freeRoom, "room", this, "evn", evn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setActivate(false);
		this.anpcs.clear();
		super.freeRoom();
	}

	/**
	 * While closed, each monster is removed from every player's client view and known list and
	 * then from the room's NPC map before the base sync runs; other NPCs stay.
	 */
	public void syncActors() {
		if (!isOpen) {
			Object objs[] = getNpcsToObjects();
			Object plas[] = players.values().toArray();
			for (Object o : objs) {
				if ((o instanceof Monster)) {
					for (Object pp : plas) {
						Player p = (Player) pp;
						SCRemoveActor.sendC(p.getUuid(), ((Monster) o).getUuid());
						p.getSceneAttribute().removeKnownObject(((Monster) o).getUuid());
					}
					getNpcsToMap().remove(((Monster) o).getUuid());
				}
			}
		}
		super.syncActors();
	}

	/**
	 * Schedules this room's run, and so scan, to repeat at Def.update_timeUnit_mill after
	 * initialDelay; the extra objects are not passed on.
	 */
	public void addRunTask(long initialDelay, Object... objects) {
		ScheduledFuture future = TimerManager.scheduleMany(this, initialDelay, Def.update_timeUnit_mill);
		addTimeTask(future);
	}

	public void scan() {
		this.scan_Count += 1;
		Evn evn = new Evn();
		evn.room = this;
		ScriptHandler.handlerTask(getLogicScript(), "method", Def.InstanceMethod.scan, "room", this, "evn", evn);
	}

	/**
	 * Only attacks of type Player or Buff made by a player reach the script; the dead list travels
	 * in evn.deads.
	 */
	public void stat(List<Long> deads, PkMsg msg) {
		if (((msg.at != PkMsg.AttackType.Player) && (msg.at != PkMsg.AttackType.Buff)) || (!Actor.isPlayer(msg.uuid))) {
			return;
		}
		Evn evn = new Evn();
		evn.room = this;
		evn.deads = deads;
		ScriptHandler.handlerTask(getLogicScript(), "method", Def.InstanceMethod.stat, "room", this, "evn", evn, "msg", msg);
	}

	public void run() {
		try {
			scan();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns early without a group or when this room's map differs from the first group room's,
	 * so only one room per group does the check. The script can take over by setting
	 * evn.scriptRun. Otherwise, with every room empty, the post-increment compares 0, 1, … 7
	 * against 6, so the group is freed on the eighth empty check in a row and instRooms is set to
	 * null.
	 */
	public void checkFreeRoom() {
		if (this.instRooms == null)
			return;
		if (getMapId() != this.instRooms[0].getMapId())
			return;
		if (StringUtils.isNotEmpty(getLogicScript())) {
			Evn evn = new Evn();
			evn.room = this;
			ScriptHandler.handlerTask(getLogicScript(), "method", Def.InstanceMethod.checkFreeRoom, "room", this, "evn", evn);
			if (evn.scriptRun)
				return;
		}

		boolean empty = true;

		for (Room r : this.instRooms) {
			if (r.getPlayers().size() > 0) {
				empty = false;
				this.emptyTime = 0;
				return;
			}
		}
		if ((empty) && (this.emptyTime++ > 6)) {
			RoomMgr.freeInstance(this.instRooms);
			this.instRooms = null;
		}
	}

	/**
	 * The caller reads the script's result from the same Evn, which gets this room set before the
	 * call.
	 */
	public void checkEvn(Evn evn) {
		if (StringUtils.isNotEmpty(getLogicScript())) {
			evn.room = this;
			ScriptHandler.handlerTask(getLogicScript(), "method", Def.InstanceMethod.checkEvn, "room", this, "evn", evn);
			if (evn.scriptRun)
				return;
		}
	}

	/**
	 * Must be called before checkFreeRoom or mapSkip's map-id lookup can work.
	 */
	public void setInstRooms(Room[] r) {
		this.instRooms = r;
	}

	public Room[] getInstRooms() {
		return this.instRooms;
	}

}
