/*
 * Keeps the live state of one map room: players keyed by uuid, NPCs in a container that is either
 * a concurrent map or a list, a string-keyed parameter map and the room's scheduled tasks.
 * initRoom loads the map template and fills the room with gates and spawn NPCs built by
 * newAbstractNpc and added through addNpc. syncActors pairs each player with other players, room
 * NPCs and the actors it owns, and pairs NPCs with each other; addOrRemoveActor then uses the
 * canSee/look rectangle test to update known-object sets and send register or remove packets. A
 * dead monster removed through removeNpc goes to monBorn, which schedules a ReviveTask that builds
 * a fresh NPC from the same template.
 */
package mmo.map.room;

import common.TimerManager;

import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import mmo.actor.AbstractNpc;
import mmo.actor.ActiveNpc;
import mmo.actor.Actor;
import mmo.actor.Boss;
import mmo.actor.Convoy;
import mmo.actor.Gate;
import mmo.actor.Monster;
import mmo.actor.Npc;
import mmo.actor.Player;
import mmo.actor.TouchNpc;
import mmo.actor.Wizard;
import mmo.function.Evn;
import mmo.map.RoomMgr;
import mmo.map.SearchRoad;
import mmo.pk.PkMsg;
import mmo.task.TaskService;
import mmo.team.TeamService;
import mmo.templet.ActiveNpcTemplate;
import mmo.templet.GateTemplate;
import mmo.templet.MapTemplate;
import mmo.templet.MonsterTemplate;
import mmo.templet.NpcTemplate;
import mmo.templet.TouchNpcTemplate;
import mmo.utils.Def;
import mmo.utils.Location;
import mmo.utils.StaticData;
import mmo.utils.UUID;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCRegMon;
import protocol.serverpackets.SCRegNpc;
import protocol.serverpackets.SCRegPlayer;
import protocol.serverpackets.SCRemoveActor;

public abstract class Room {

    /**
     * Reset to 0 by initRoom.
     */
    public int scan_Count=0;
    protected int _roomId;//房间id
    protected int _mapTemplateId;//地图id
    protected MapTemplate _mapTemplate;//地图模板
    public boolean activate;

    /**
     * Incremented once per syncActors pass that gets past the activation check.
     */
    private int synctime;

    public Room(int roomId) {
		super();
		_roomId = roomId;
	}
    
    public long startTime=System.currentTimeMillis();
    /**玩家集合**/
    protected GConcurrentHashMap<Long, Player> players=new GConcurrentHashMap<Long, Player>();
    /**房间参数**/
    protected GConcurrentHashMap<String,Object> params=new GConcurrentHashMap<String,Object>(false);
    /**
     * Holds either a GConcurrentHashMap keyed by uuid or a List, and every NPC method branches on
     * which one it is. Methods that cast straight to the map (getNpcsToMap, hasNpc, and the
     * containsKey checks in syncActors and addOrRemoveActor) throw ClassCastException in list
     * mode.
     */
    protected Object npcs=null;
    
    /**初始化房间,加入传送门和地图上的 NPC**/
    public void initRoom(Object nobj,int maptid){
    	scan_Count=0;
    	_mapTemplate=StaticData.getMapTemplate(maptid);
	     _mapTemplateId=maptid;
	     startTime=System.currentTimeMillis();
		// A new concurrent map is installed only when nobj is null; otherwise the npcs container
		// already on the room is kept.
		if(null == nobj)this.npcs=new GConcurrentHashMap<Long, AbstractNpc>();
		
	     List<Integer>gates=_mapTemplate.getGatesSpawn();
	     for (Integer i : gates) {
			Gate g=new Gate(((GateTemplate)StaticData.getNpcTemplate(i)));
			// Gate paths are registered with SearchRoad only for rooms that RoomMgr does not
			// report as instances.
			if(false==RoomMgr.isInstance(getRoomId())){
				SearchRoad.creatRoad(maptid, g.getX(), g.getY(), g.getSkipMapId(), g.getUuid(),g.getSkipX(), g.getSkipY()); 
			}
			addNpc(g);
		 }
	    List<Integer>npcs=_mapTemplate.getAnpcsSpawn();
	    for (Integer i : npcs) {
	    	// Each spawn is wrapped on its own, so a template that fails to build is printed and
	    	// skipped without stopping the remaining spawns.
	    	try {
	    		AbstractNpc anpc=newAbstractNpc(i);
	    		addNpc(anpc);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    /***
     *去一个房间 
     * **/
    public void gotoRoom(long uuid){
    	
    }
    /**
     * 离开一个房间
     * @param a 角色
     * **/
    public void leaveRoom(Actor a){
    	
    }
    /**按模板类型创建 NPC(Boss,怪物,活动NPC,触发NPC,普通NPC)**/
    public static AbstractNpc newAbstractNpc(int id){
    	// The subclass templates are tested before the plain NpcTemplate case, so the most
    	// specific actor type wins. A MonsterTemplate with a script becomes a Boss, and one
    	// without becomes a Monster. If the template lookup returns null, no branch matches and
    	// null is returned.
    	AbstractNpc anpc=null;
    	NpcTemplate nt=StaticData.getNpcTemplate(id);
    	if(nt instanceof MonsterTemplate){
    		if(null != nt.getScript()){
    			anpc=new Boss(UUID.gen_uuid_npc(),nt);
    		}else{
    			anpc=new Monster(UUID.gen_uuid_npc(),nt);
    		}
		}else if(nt instanceof ActiveNpcTemplate){
			anpc=new ActiveNpc(UUID.gen_uuid_npc(), nt);
		}else if(nt instanceof TouchNpcTemplate){
			anpc=new TouchNpc(UUID.gen_uuid_npc(), nt);
		}else if(nt instanceof NpcTemplate){
			anpc=new Npc(UUID.gen_uuid_npc(),nt);
		}
		return anpc;
    }
    /**在指定坐标创建 NPC**/
    public static AbstractNpc newAbstractNpc(int id,int x,int y,int fightCamp){
    	// Builds the actor from its template, then sets the current position, the spawn Location
    	// and tx/ty all to the same (x, y), along with the fight camp.
    	AbstractNpc anpc = newAbstractNpc(id);
    	anpc.setXY(x, y);
    	anpc.lo = new Location(x, y);
		anpc.fightCamp=fightCamp;
		anpc.tx=x;
		anpc.ty=y;
    	return anpc;
    }
    
    /**
     * 房间参数操作
     * 房间Map中
     * @param key
     * @param obj
     */
    public void putParam(String key,Object obj){
    	params.put(key, obj);
    }
    /**获取参数**/
    public Object getParam(String key){
    	return params.get(key);
    }
    /**删除参数**/
    public Object removeParam(String key){
    	return 	params.remove(key);
    }
    
    
  public int getParamInt(String key){
	  Object object = getParam(key);
	  // An absent key reads as 0. A stored value that is not an Integer fails the unboxing cast
	  // with ClassCastException.
	  if(null == object)return 0;
	  return (int) object;
  }
	
  //定时任务
  private List<ScheduledFuture> sfList;
  //释放房间
  public void freeRoom(){
	  // cancel(true) also interrupts a task that is already running. Players, NPCs and parameters
	  // are then cleared, but the room object itself stays usable.
	  if(sfList != null){
		  for (int i = 0; i < sfList.size(); i++) {
			sfList.get(i).cancel(true);
		  }
	  }
	  
	players.clear();
	if(npcs instanceof GConcurrentHashMap){
		((GConcurrentHashMap<Long, AbstractNpc>)npcs).clear();
	}else if(npcs instanceof List){
		((List<AbstractNpc>)npcs).clear();
	}
	params.clear();
    }
	public  GConcurrentHashMap<Long, Player> getPlayers() {
		return players;
	}

	public List<Long> getPlayersList(){
		// Returns a copy of the current keys, so callers can iterate it while players join or
		// leave.
		List<Long> u=new ArrayList<Long>();
		for (Object uuid : players.keySet().toArray()) {
			u.add((Long)uuid);
		}
		return u;
	}

	public void addPlayer(Player a) {
		// A null player is ignored. Clearing the player's known objects makes the next syncActors
		// pass rebuild its view of this room from scratch.
		if(null==a)return;
		this.players.put(a.getUuid(), a);
		a.getSceneAttribute().removeAllKnownObjects();
		a.getSceneAttribute().setRoom(this);
	}

	public void removePlayer(long uuid) {
		// leaveRoom is an empty hook here and is handed null when the uuid was not in the room.
		Actor a=players.remove(uuid);
		leaveRoom(a);
	}

	/**
	 * 传送是移除角色
	 * @param uuid
	 */
	public void broadSkipRemovePlayer(long uuid,Wizard w,Actor.ActorSceneAttribute sa) {
		// sa is the departing actor's scene attribute. Every player it knew drops the uuid from
		// its known and owned sets and gets a remove packet, plus one for the wizard w when w is
		// given.
		for (Actor lo : sa.getKnownObjects().values() ) {
            if (Player.isPlayer(lo.getUuid())) {
            	lo.getSceneAttribute().removeKnownObject(uuid);
            	lo.getSceneAttribute().removeMyActor(uuid);
            	SCRemoveActor.sendC(lo.getUuid(), uuid); 
            	if(null != w){
            		SCRemoveActor.sendC(lo.getUuid(), w.getUuid());
            	}
            }
        }
	}
	
	public void addNpc(Actor a) {
		// In list mode the add is synchronized on the list. In both modes the actor's known
		// objects are reset and it is pointed at this room.
		if(npcs instanceof GConcurrentHashMap){
			((GConcurrentHashMap<Long, Actor>)npcs).put(a.getUuid(), a);
		}else if( npcs instanceof List) {
			synchronized (npcs) {
					((List<Actor>)npcs).add(a);
			}
		}
		a.getSceneAttribute().removeAllKnownObjects();
		a.getSceneAttribute().setRoom(this);
	}

	public  Actor removeNpc(long uuid) {
		// Map mode: a removed Monster that is dead triggers monBorn on the room the monster
		// records, which starts its respawn. A plain Npc is removed for every player in the room.
		// Other non-monster types notify only the actors that knew them. Monsters send no packet
		// here. Timers and state are cleared last. This branch ends at the final return null.
		if(npcs instanceof GConcurrentHashMap){
			Actor a= ((GConcurrentHashMap<Long, Actor>)npcs).remove(uuid);
			if(null!=a){
				if(a instanceof Monster && a.isDeath()){
					a.getSceneAttribute().getRoom().monBorn((Monster)a);
				}
				if(a instanceof Npc){
					SCRemoveActor.sendC(getPlayers().keySet().toArray(), uuid);
				}else if(!(a instanceof Monster)){
					for (Actor aa : a.getSceneAttribute().getKnownObjects().values()) {
						aa.getSceneAttribute().removeKnownObject(uuid);
						if(aa instanceof Player){
							SCRemoveActor.sendC(aa.getUuid(),uuid);
						}
					}
				}
				a.clearTimer();
	    		a.clear();
			}
		}else if(npcs instanceof List){
			List<AbstractNpc>list=(List<AbstractNpc>)npcs;
			// List mode is a linear scan under the list lock. It returns the removed element and
			// does no revive, packets or cleanup.
			synchronized (npcs) {
				int len = list.size();
				for(int i=0;i<len;i++){
					AbstractNpc npc = list.get(i);
					if(npc.getUuid()==uuid){
						return list.remove(i);
					}
				}
				return null;
			}
		}
		return null;
	}
	/**按模板ID移除怪**/
	public Actor removeNpcs(int tempId){
		// Works only in map mode. Each match goes through removeNpc, so dead monsters still
		// respawn. The concurrent map allows removal during this iteration, and the result is
		// always null.
		if(npcs instanceof GConcurrentHashMap){
			for(Object o:((GConcurrentHashMap<Long, AbstractNpc>)npcs).values()){
				AbstractNpc a=(AbstractNpc)o;
				if(a.getTemplateId()!=tempId)continue;
				removeNpc(a.getUuid());
			}
		}
		return null;
	}
	
	/**
	 * 获取所有ANPC
	 * @return
	 */
	public GConcurrentHashMap<Long, AbstractNpc> getNpcsToMap() {
		return (GConcurrentHashMap<Long, AbstractNpc>)npcs;
	}
	
	@SuppressWarnings("unchecked")
	public List<AbstractNpc> getNpcsList() {
			return (List<AbstractNpc>)npcs;
	}
	

	public Object getNpcs() {
		return npcs;
	}

	/**
	 * 获取房间内所有的NPC
	 * @return
	 */
	public Object[] getNpcsToObjects() {
		// Both branches return a snapshot array. The list is copied under its lock, and any other
		// container type throws.
		if(npcs instanceof GConcurrentHashMap){
			return ((GConcurrentHashMap<Long, AbstractNpc>)npcs).values().toArray();
		}else if( npcs instanceof List){
			synchronized (npcs) {
				return ((List<AbstractNpc>)npcs).toArray();
			}
		}else{
			throw new RuntimeException("npcs type ");
		}
	}
	
	/**
	 * 根据UUID获取ANPC
	 * @param nuuid
	 * @return
	 */
	public  AbstractNpc getNpc(long nuuid) {
		if(npcs instanceof GConcurrentHashMap){
			return ((GConcurrentHashMap<Long, AbstractNpc>)npcs).get(nuuid);
		}else{
			// List mode scans linearly and returns the first uuid match.
			for(AbstractNpc n: (List<AbstractNpc>)npcs){
				if(n.getUuid()==nuuid)return n;
			}
		}
		return null;
	}

	/**根据模板ID获取 npc 如果存在多个,只返回一个**/
	public  AbstractNpc getNpc(int tempId) {
		// Returns the first match in iteration order. With several NPCs from the same template,
		// which one comes back depends on the container's order.
		if(npcs instanceof GConcurrentHashMap){
			for(Object o:((GConcurrentHashMap<Long, AbstractNpc>)npcs).values()){
				AbstractNpc n=(AbstractNpc)o;
				if(n.getTemplateId()==tempId)return n;
			}
		}else{
			for(AbstractNpc n: (List<AbstractNpc>)npcs){
				if(n.getTemplateId()==tempId)return n;
			}
		}
		return null;
	}
	
	/**根据模板ID 获取所有的 npc****/
	public  List<AbstractNpc> getNpcs(int tempId) {
		List<AbstractNpc>list=new ArrayList<AbstractNpc>();
		// In list mode the result is always empty.
		if(npcs instanceof GConcurrentHashMap){
			for(Object o:((GConcurrentHashMap<Long, AbstractNpc>)npcs).values()){
				AbstractNpc n=(AbstractNpc)o;
				if(n.getTemplateId()==tempId)list.add(n);
			}
			return list;
		}
		return list;
	}
	
	/** 房间内有没有这个 NPC */
	public boolean hasNpc(int npcTempId){
		for(AbstractNpc np:getNpcsToMap().values()){
			if(np.getTemplateId()!=npcTempId)continue;
			return true;
		}
		return false;
	}
	
	/**根据 uuid 获取 actor */
	public Actor getActor(long nuuid){
		// Player uuids are looked up in the player map and all others in the NPC container, so an
		// NPC uuid never matches a player.
		if(Actor.isPlayer(nuuid)){
			return getPlayers().get(nuuid);
		}else{
			Actor a=getNpc(nuuid);
			return a;
		}
		
	}
	
	/**添加定时任务  **/
	public void addTimeTask(ScheduledFuture sf){
		// The task list is created lazily on first use. freeRoom cancels every task recorded here.
		if(sfList==null){
			sfList=new ArrayList<ScheduledFuture>();
		}
		sfList.add(sf);
	}
	
	public abstract String getLogicScript();

	public int getRoomId() {
		return _roomId;
	}

	public boolean isActivate() {
		return activate;
	}

	public void setActivate(boolean activate) {
		this.activate = activate;
	}

	public MapTemplate getMap() {
		return _mapTemplate;
	}

	public int getMapId() {
		return _mapTemplate.getId();
	}

	/**
	 * 地图跳转
	 * @param mapId
	 * @param x
	 * @param y
	 */
	public abstract void mapSkip(long uuid,int mapId,int x,int y);

	public void mapSkip(long uuid, Gate g) {
		mapSkip(uuid, g.getSkipMapId(), g.getSkipX(), g.getSkipY());
	}
	
	public void syncActors(){
		// The whole pass is skipped until the room is activated. A NeverRoom with no players also
		// skips the NPC-to-NPC work.
		if(!isActivate())return;
		synctime++;
		GConcurrentHashMap<Long, Player> pp=getPlayers();
		Object[]objs=pp.values().toArray();
		if(this instanceof NeverRoom && objs.length==0)return;
    	Object[] npcsObj = getNpcsToObjects();
		for (Object o : objs) {
    		Player p=(Player)o;
    		// Players in the middle of a map skip are neither updated nor, in the inner loop,
    		// shown to others.
    		if(p.isMapSkip())continue;
    		for (Object t_o : objs) {
				Player t=(Player)t_o;
				//说明已经去到另一个地图
				if(t.getSceneAttribute().getRoomId()!=getRoomId()){
					removePlayer(t.getUuid());
					continue;
				}
				if(t.isMapSkip()|| t.getUuid()==p.getUuid())continue;
				addOrRemoveActor(p, t);
			}
    		// Prunes this player's known set of any actor no longer in the room's player or NPC
    		// containers, sending a remove packet for each.
    		for (Actor a:p.getSceneAttribute().getKnownObjects().values()) {
    			if(a instanceof Player){
    				if(!getPlayers().containsKey(a.getUuid())){
    					SCRemoveActor.sendC(p.getUuid(), a.getUuid());
    					p.getSceneAttribute().removeKnownObject(a.getUuid());
    				}
    			}else if(!getNpcsToMap().containsKey(a.getUuid())){
    				SCRemoveActor.sendC(p.getUuid(), a.getUuid());
    				p.getSceneAttribute().removeKnownObject(a.getUuid());
    			}
			}
    		for (Object n : npcsObj) {
				AbstractNpc npc=(AbstractNpc)n;
				// Gates and plain Npcs are not paired here. Inactive NPCs are skipped, and dead
				// ones are removed, which starts a monster's respawn. Because npcsObj is a
				// snapshot, later players see the same dead NPC again, and removeNpc then finds
				// nothing to remove.
				if(npc instanceof Gate || npc instanceof Npc)continue;
				if(!npc.isActive)continue;
				if(npc.isDeath()){
					 removeNpc(npc.getUuid());
					continue;
				}
				addOrRemoveActor(p, npc);
			}
    		// Owned actors are paired only while they are in this room.
    		Object[] mys = p.getSceneAttribute().getMyActor().values().toArray();
    		for (Object n : mys) {
				AbstractNpc npc=(AbstractNpc)n;
				if(!npc.isActive)continue;
				if(npc.getSceneAttribute().getRoom().getRoomId()!=_roomId)continue;//不在这个房间的MyActor 的不管
				addOrRemoveActor(p, npc);
    		}
		}
		// NPCs are paired with each other so that AI actors learn about one another. Afterwards
		// each NPC's known set is pruned of NPCs that have left.
		for (Object n : npcsObj) {
			AbstractNpc npc = (AbstractNpc) n;
			for (Object aa : npcsObj) {
				AbstractNpc npc2 = (AbstractNpc) aa;
				if (npc2 instanceof Gate || npc2 instanceof Npc)
					continue;
				if(!npc2.isActive)continue;
				if(npc2.isDeath() || npc2 == npc)continue;
				addOrRemoveActor(npc, npc2);
			}
			removeNotExistsActor(npc);
		}
	}
	//移除不存在的
	protected void removeNotExistsActor(Actor p) {
		// Player entries are kept. Non-player entries stay only while getNpc can still resolve
		// their uuid in this room.
		GConcurrentHashMap<Long, Actor> knowObjects = p.getSceneAttribute().getKnownObjects();
		for(Actor a:knowObjects.values()){
			if(Actor.isPlayer(a.getUuid()))continue;
            if(getNpc(a.getUuid()) != null)continue;
			knowObjects.remove(a.getUuid());
		}
		
	}
	/**
	 * 判断角色之间是否相遇,不相遇就移除事件 相遇就推送事件 
	 * @param p 一号角色
	 * @param a 二号角色
	 */
	protected void addOrRemoveActor(Actor p,Actor a){
		//不在房间内则移除
		if(!getNpcsToMap().containsKey(a.getUuid()) && !getPlayers().containsKey(a.getUuid())){
			p.getSceneAttribute().removeKnownObject(a.getUuid());
			return;
		}
		boolean see=canSee(p, a);
		//已经是已知对象
		if(p.getSceneAttribute().contains(a.getUuid())){
			if(p instanceof Player && a instanceof Player){
				// When p's config flag 64 is set, another player stays visible only if it is p's
				// last attacker or a teammate.
				if(((Player) p).getConfig(64)  && 
						p.lastBePkUuid!=a.getUuid() && !TeamService.isSameTeam(p.getUuid(), a.getUuid())){
					SCRemoveActor.sendC(p.getUuid(), a.getUuid());
					p.getSceneAttribute().removeKnownObject(a.getUuid());
					return;
				}
			}
			//不可见判断
			if(!see){
				// An NPC leaving sight is removed from both sides. A player leaving sight is
				// removed only from p, and the packet is sent only when the removal actually
				// happened.
				if(a instanceof AbstractNpc){
					if(p instanceof Player){
						SCRemoveActor.sendC(p.getUuid(), a.getUuid());
					}
					p.getSceneAttribute().removeKnownObject(a.getUuid());
					a.getSceneAttribute().removeKnownObject(p.getUuid());
				}else{
					if(a instanceof Player){
						if(p.getSceneAttribute().removeKnownObject(a.getUuid())){
							if(p instanceof Player){
								SCRemoveActor.sendC(p.getUuid(),a.getUuid());
							}
						}
					}
				}
			}else{
				if(p.getSceneAttribute().getRoomId()!=a.getSceneAttribute().getRoomId()){
					if(p instanceof Player){
						SCRemoveActor.sendC(p.getUuid(),a.getUuid());
					}
					p.getSceneAttribute().removeKnownObject(a.getUuid());
				}
			}
		}else{
			//不能接受同步不能添加事件
			if(!p.getSceneAttribute().isAcceptKnownSyn())return;
			//判断AI对象NPC
			if(see){
				// NPC observers learn targets mutually and get no packets.
				if(p instanceof AbstractNpc){
					p.getSceneAttribute().addKnownObject(a);
					a.getSceneAttribute().addKnownObject(p);
         		}else if(a instanceof AbstractNpc){
         			if(a instanceof Npc){
         				SCRegNpc.sendC(p.getUuid(), (AbstractNpc)a);
         				// After registering a plain Npc, the task state is pushed as update field
         				// 5, but only when it is non-zero.
         				byte state=TaskService.getNpcState(p.getUuid(), ((Npc)a).getTemplateId());
         				if(state!=0){
         					SCActorUpdate.update(p.getUuid(), a.getUuid(), 5, state);
         				}
         			}else{
         				if(a instanceof Monster ){
         					// Caps limit what a player is sent. No new monsters once it knows 150
         					// objects, no wizards or convoys once it knows 100 (its own w or
         					// protect is exempt), and no players once it knows 60.
         					if(p.getSceneAttribute().getKnownSize()>=150)return;
         					SCRegMon.sendC(p.getUuid(),(Monster)a);
         				}else if(a instanceof Gate){
         					SCRegNpc.sendC(p.getUuid(), (Gate)a);
         				}else if(a instanceof Wizard){
         					// With flag 64 set, a foreign non-teammate wizard is skipped when the
         					// player has neither w nor protect, or when it has a w that is a
         					// different wizard.
         					if(((Player) p).getConfig(64)&&
         							p.lastBePkUuid!=a.getUuid() && !TeamService.isSameTeam(p.getUuid(), a.getUuid()) ){
         						if(((Player) p).w==null && ((Player) p).protect==null){
         							return;
         						}else if(((Player) p).w!=null && ((Player) p).w.getUuid()!=a.getUuid()){
         							return;
         						}
         					}
         					int size =  p.getSceneAttribute().getKnownSize();
         					if(((Player) p).w==null){
         						if(size>=100)return;
         					}else if(((Player) p).w.getUuid()!=a.getUuid()){
         						if(size>=100)return;
         					}
         					SCRegNpc.sendC(p.getUuid(),  (Wizard)a);
         				}else if(a instanceof Convoy){
         					// With flag 64 set, a foreign non-teammate convoy is skipped only when
         					// the player is escorting a different convoy.
         					if(((Player) p).getConfig(64)&&
         							p.lastBePkUuid!=a.getUuid() && !TeamService.isSameTeam(p.getUuid(), a.getUuid())&&
         							((Player) p).protect!=null && ((Player) p).protect.getUuid()!=a.getUuid() ){
         						return;
         					}
         					int size =  p.getSceneAttribute().getKnownSize();
         					if(((Player) p).protect==null){
         						if(size>=100)return;
         					}else if(((Player) p).protect.getUuid()!=a.getUuid()){
         						if(size>=100)return;
         					}
         					SCRegNpc.sendC(p.getUuid(),  (Convoy)a);
         				}else if(a instanceof ActiveNpc ||
         						a instanceof TouchNpc){
         					SCRegNpc.sendC(p.getUuid(), (AbstractNpc)a);
         				}
         			}
         			// Any other NPC type reaching here is added to both known sets without a
         			// packet.
         			p.getSceneAttribute().addKnownObject(a);
     				a.getSceneAttribute().addKnownObject(p);
         		}else if(a instanceof Player){
         			// The same flag-64 rule as for wizards applies to players.
         			if(((Player) p).getConfig(64)&&
         					p.lastBePkUuid!=a.getUuid() && !TeamService.isSameTeam(p.getUuid(), a.getUuid())){
         				return;
         			}
         			if(p.getSceneAttribute().getKnownSize()>=60)return;
     				//如果活着添加角色
     				if(!a.isDeath() || a instanceof Player){
     					 p.getSceneAttribute().addKnownObject(a);
     					 SCRegPlayer.sendC(p.getUuid(), (Player)a);
     					 if(a.isFish()){
     						 SCActorUpdate.update(p.getUuid(), a.getUuid(), 22, (byte)1);
     					 }
     				}
         		}
			}
		}
	}
	/**可以互相看见**/
	public boolean canSee(Actor p,Actor t){
		// Uses p's ranges around p's position and tests t's position, so visibility can differ
		// between p→t and t→p.
		return look(_mapTemplate.getW(), _mapTemplate.getH(), t.getX(), t.getY(), p.getX(), p.getY(), p.getxRage(), p.getyRage());
	}
	protected boolean look(int max_x,int max_y,int x,int y,int userX,int userY,int _x_in,int _y_in){
		// Builds a window of ±range around the viewer and shifts it inward at map edges, so its
		// width is kept when the map allows. Example with width 100, range 10: at x=5 the raw
		// window [-5,15] becomes [0,20], and at x=95 the raw window [85,105] becomes [80,100].
		int temp_min_x = userX - _x_in, temp_min_y = userY - _y_in, temp_max_x = userX + _x_in, temp_max_y = userY + _y_in;
		int temp = userX - _x_in;
		if (temp < 0) {
			temp_max_x += Math.abs(temp);
			temp_min_x = 0;
		}

		temp = userX + _x_in;
		if (temp > max_x) {
			temp_min_x -= (temp - max_x);
			temp_max_x = max_x;
		}

		temp = userY - _y_in;
		if (temp < 0) {
			temp_max_y += Math.abs(temp);
			temp_min_y = 0;
		}

		temp = userY + _y_in;
		if (temp > max_y) {
			temp_min_y -= (temp - max_y);
			temp_max_y = max_y;
		}
		
		if (x >= temp_min_x && x <= temp_max_x && y >= temp_min_y
				&& y <= temp_max_y)
		return true;
		
		return false;
		
	}
	
	/**
	 * 怪AI
	 */
	public void monAi(){
		getPlayers();
		// Runs each NPC's think step on a snapshot, in map mode only.
		if(npcs instanceof GConcurrentHashMap){
			GConcurrentHashMap<Long, AbstractNpc> pp1 = (GConcurrentHashMap<Long, AbstractNpc>)npcs;
			Object[]objs=pp1.values().toArray();
        	AbstractNpc npc=null;
	    	for (Object o : objs) {
	    		npc=(AbstractNpc)o;
				npc.onEvtThink(this);
			}
		}
	}
	/** NPC 重生 **/
	public void monBorn(AbstractNpc mm){
		// Frees the spawn location. A template reboot value of -1 means no respawn is scheduled.
		// Otherwise the respawn runs after getReviveTime in the Def.update_timeUnit_sec unit.
		if(mm.lo != null){
			mm.lo.isUse = false;
		}
		if(mm.getTemplate().getReboot()!=-1){
			TimerManager.scheduleManyOne(new ReviveTask(this, mm.getTemplateId(), mm.getUuid(), mm.fightCamp), mm.getReviveTime(), Def.update_timeUnit_sec);
			mm.setIsRevive(false);
		}
		
	}
	
	/**
	 * Carries the room, template id, old uuid and fight camp until the respawn fires.
	 */
	class ReviveTask implements Runnable{
		
		 private Room r;
		 private int anpcId;
		 private long relaseUuid;
		 private int f;
	        public ReviveTask(Room r,int anpc,long relaseUuid,int f) {
	            this.r = r;
	            this.anpcId = anpc;
	            this.relaseUuid=relaseUuid;
	            this.f=f;
	        }
	   @Override
	    public void run() {
		   // The old uuid is released first. The new NPC gets a fresh uuid and keeps only the
		   // template and fight camp, and a failed build is printed and dropped.
		   UUID.remove(relaseUuid);
		   try {
			   AbstractNpc anpc = newAbstractNpc(anpcId);
			   anpc.fightCamp=f;
			   r.addNpc(anpc);
			} catch (Exception e) {
				e.printStackTrace();
			}
	 }
	}

	public GConcurrentHashMap<String, Object> getParams() {
		return params;
	}

	public void setParams(GConcurrentHashMap<String, Object> params) {
		// Replaces the map reference itself, so earlier references from getParams no longer see
		// later changes.
		this.params = params;
	}
	/**统计**/
	public void stat(List<Long>deads,PkMsg msg) {
		
	}
	/**
	 * An empty hook here, like stat, gotoRoom and leaveRoom.
	 */
	public void checkEvn(Evn evn) {
		
	}

}
