/*
 * Keeps one buff list per actor uuid and ticks every list on a shared single-thread scheduler once
 * a second. get creates a list on first use and schedules it. From then on, run calls runBuffs,
 * which counts buffs down, ends finished ones and tells nearby players. Adding a buff applies the
 * stacking rule in the template's canAdd value, broadcasts it and then runs the releaser's suit
 * fixes. Queries, fixes and removals all walk the same list under its lock fields. A player list
 * that is offline and empty removes itself from the map and cancels its own schedule.
 */
package mmo.pk.buff;

import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.IActorTimer;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.function.Function;
import mmo.function.FunctionFactory;
import mmo.items.ItemService;
import mmo.map.room.Room;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.BuffTemplate;
import mmo.templet.SuitTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.ArrayUtils;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCAddBuff;
import protocol.serverpackets.SCRemoveBuff;

public class BuffManager {
	
	// 玩家actorbuff类型
	public enum BuffType{
		player,monster;
	}

	/**
	 * One worker thread runs every Buffs scheduled by add, so ticks for different actors run one
	 * after another and a slow tick delays the rest.
	 */
	private static ScheduledThreadPoolExecutor pools = new ScheduledThreadPoolExecutor(1);
	/** buff周期执行时间 1秒一次 **/
	private static final int scan_time = 1;
	/**
	 * Together with scan_time this gives the 1-second initial delay and period used in add;
	 * getUnit reports the same unit.
	 */
	private static final TimeUnit time = TimeUnit.SECONDS;
	private static int max_add_count = 5;
	/**
	 * Maps an actor uuid to its buff list. Entries are created through add, usually via get. They
	 * are dropped by remove, which runBuffs also calls for offline players whose list is empty.
	 */
	protected static GConcurrentHashMap<Long, Buffs> actorbuffs = new GConcurrentHashMap<Long, Buffs>();

	/**
	 * 添加一个actor
	 * 
	 * @param uuid
	 */
	public static synchronized Buffs add(long uuid) {
		// The method is synchronized on the class, so the check and the put happen together and
		// two callers for one uuid cannot both create and schedule a list.
		Buffs bu = actorbuffs.get(uuid);
		if (bu == null) {
			bu = new Buffs(uuid);
			actorbuffs.put(uuid, bu);
			// With a fixed delay, the next tick starts 1 second after the previous one ends, so
			// one list's ticks never overlap. The future is kept in sf so cancel can stop it.
			ScheduledFuture s = pools.scheduleWithFixedDelay(bu, scan_time, scan_time, time);
			bu.sf = s;
		}
		return bu;
	}

	/**
	 * 删除一个actor的buff
	 * 
	 * @param uuid
	 */
	public static Buffs remove(long uuid) {
		// Only the map entry is dropped; the scheduled task stays active until cancel is called on
		// the returned object, as runBuffs does.
		return actorbuffs.remove(uuid);
	}

	/**
	 * 获得一个actor的buff引用 若不存在则添加
	 * 
	 * @param uuid
	 * @return
	 */
	public static Buffs get(long uuid) {
		Buffs bu = actorbuffs.get(uuid);
		if (bu == null) {
			// The unsynchronized read misses, so the call falls through to the synchronized add.
			// add checks the map again and returns any list created by a racing caller.
			bu = add(uuid);
		}
		return bu;
	}

	/**
	 * 获得扩展属性值
	 * 
	 * @param uuid
	 * @param key
	 * @return
	 */
	public static int getValue(long uuid, String key) {
		// get creates and schedules a list on demand, so querying any uuid registers it.
		Buffs buff = get(uuid);
		if (buff == null) {
			return 0;
		} else {
			return buff.value(key);
		}
	}

	/**
	 * 是否有此函数
	 * 
	 * @param uuid
	 * @param key
	 * @return
	 */
	public static boolean hasFunction(long uuid, String key) {
		Buffs buff = get(uuid);
		if (buff == null) {
			return false;
		} else {
			return buff.hasFunction(key);
		}
	}

	/**
	 * Holds one actor's active buffs and is itself the periodic task: run calls runBuffs on every
	 * tick.
	 */
	public static class Buffs extends IActorTimer {
		public static final int removeBuff = 0;
		public static final int normalBuff = 1;

		private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
		private Lock rlock = lock.writeLock();
		private Lock wlock = lock.writeLock();
		public long uuid;
		/**
		 * A plain ArrayList guarded by the lock fields. Most loops walk it from the end, so
		 * remove(i) does not shift entries not yet visited.
		 */
		private List<AbsBuff> buffs = new ArrayList<AbsBuff>();// 所有的
		protected ScheduledFuture sf = null;
		/**Buff类型-player,monster*/
		public BuffType bt = BuffType.player;
		/**
		 * Left null by the uuid constructor, which add uses; methods then look the player up
		 * through PlayerService instead.
		 */
		public Actor actor = null;

		public Buffs(long uuid) {
			this.uuid = uuid;
		}
		
		/**
		 * Fills both actor and uuid, whereas the uuid-only constructor leaves actor null.
		 */
		public Buffs(Actor actor){
			this.actor = actor;
			this.uuid = actor.getUuid();
		}

		/**
		 * Adds the buff with a run count of 1.
		 */
		public AbsBuff addBuff(long relaseUuid, int buffId) {
			return addBuff(relaseUuid, buffId, 1);
		}

		/**
		 * 给actor加一个buff
		 * 
		 * @param relaseUuid
		 *            释放者的uuid
		 * @param buffId
		 * @param runcount
		 */
		public AbsBuff addBuff(long relaseUuid, int buffId, int runcount) {
			// An unknown template id prints a message and returns null without touching the list.
			BuffTemplate buf = StaticData.getBuffTemplate(buffId);
			if (buf == null) {
				System.out.println("=========error buff is null id = " + buffId);
				return null;
			}
			// A canAdd of 1 builds a CanAddBuff, any other value a CommonBuff; apart from the
			// class, both branches do the same setup and speed update.
			if (buf.getCanAdd() == 1) {
				AbsBuff bu = new CanAddBuff(buf, relaseUuid);
				bu.relaseUuid = relaseUuid;
				bu.uuid = this.uuid;
				// relaseUuid and uuid are set before init(actor) is called, and runcount after it;
				// actor may be null here.
				bu.init(actor);
				bu.runcount = runcount;
				// When the stacking rule rejects the buff, no speed update is sent and null is
				// returned.
				if(!this.addBuff(bu))return null;
				Actor a = actor;
				// For a speed-changing buff, a monster recomputes its speed from getSpeedHasBuff,
				// while an online player's speed is broadcast to known players with code 4.
				if (buf.getIsSpeed() == 1) {// 对速度有影响
					if(a instanceof Monster){
						Monster m = (Monster) a;
						m.setSpeed(m.getSpeedHasBuff());
					}else{
						Player p = PlayerService.getPlayer(this.uuid);
						if(p != null){
							SCActorUpdate.update(p.getSceneAttribute().getKnownPlayerListHaveMe(),this.uuid,4,p.getSpeed());
						}
					}
				}
				return bu;
			} else {
				AbsBuff bu = new CommonBuff(buf, relaseUuid);
				bu.relaseUuid = relaseUuid;
				bu.uuid = this.uuid;
				bu.init(actor);
				bu.runcount = runcount;
				if(!this.addBuff(bu))return null;
				Actor a = actor;
				if (buf.getIsSpeed() == 1) {// 对速度有影响
					if(a instanceof Monster){
						Monster m = (Monster) a;
						m.setSpeed(m.getSpeedHasBuff());
					}else{
						Player p = PlayerService.getPlayer(this.uuid);
						if(p != null){
							SCActorUpdate.update(p.getSceneAttribute().getKnownPlayerListHaveMe(),this.uuid,4,p.getSpeed());
						}
					}
				}
				return bu;
			}
		}

		public boolean addBuff(AbsBuff b) {
			BuffTemplate temp = b.getBuffTemp();
			Actor a = actor;
			// For a player target, the current Player object is used for the broadcast in place of
			// the stored actor.
			if(Actor.isPlayer(uuid)){
				a = PlayerService.getPlayer(uuid);
			}
			boolean ret = true;
			// lock() blocks until the lock is held, so islock is always true in this method and
			// the stacking decision and broadcast run under the lock.
			wlock.lock();
			boolean islock = true;
			try {
				int len = 0;
				boolean flag = true;
				boolean lvflag = true;
				// Example for case 0: an existing buff has type 7, pid 2 and level 3. A new buff
				// with type 7, pid 2 and level 2 sets lvflag false, so nothing is added, no packet
				// is sent and the method returns false. At level 3 or higher, the old buff is
				// removed and the new one appended. With a different pid, the old buff is replaced
				// whatever the levels.
				switch (temp.getCanAdd()) {
				case 0:// 相同buff时替换
					len = this.buffs.size();
					for (int i = len - 1; i >= 0; i--) {
						AbsBuff buf = buffs.get(i);
						if (buf.getBuffTemp().getTypeId() == temp.getTypeId()) {
							// 判断等级
							if (buf.getBuffTemp().getPid() != temp.getPid()) {// 不同职业的同类buff
								buffs.remove(i);
								flag = false;
								break;
							} else {// 同职业的同类buff
								if (buf.getBuffTemp().getLv() > temp.getLv()) {
									lvflag = false;
								} else {
									buffs.remove(i);
									flag = false;
									break;
								}
							}
						}
					}
					if (lvflag) {
						this.buffs.add(b);
					} else {
						ret = false;
					}
					
					if (lvflag) {
						// The duration sent to clients is breakTime multiplied by the buff's
						// runTime.
						SCAddBuff.sendC(a.getSceneAttribute().getKnownPlayerListHaveMe(),this.uuid,temp.getId(),temp.getBreakTime()*b.runTime);
					}
					break;
				// When an entry with the same level and type exists, b is merged into it through
				// addBuff and is not stored itself; otherwise b is appended. The broadcast happens
				// in both cases.
				case 1:// 可叠加
					 len = this.buffs.size();
					boolean bb = false;
					for (int i = len - 1; i >= 0; i--) {
						AbsBuff buf = buffs.get(i);
						if (buf.getBuffTemp().getLv() == temp.getLv()
								&& buf.getBuffTemp().getTypeId() == temp.getTypeId()) {// 等级与类型都相同
							buf.addBuff(b);
							bb = true;
							break;
						}
					}
					if (!bb)
						this.buffs.add(b);
					SCAddBuff.sendC(a.getSceneAttribute().getKnownPlayerListHaveMe(),this.uuid,temp.getId(),temp.getBreakTime()*b.runTime);
					break;

				// Only an entry with the same type from the same releaser is replaced, so one
				// target can carry one copy of a type per caster.
				case 2:// 每个玩家的一类buff 可重复叠加
					len = this.buffs.size();
					for (int i = len - 1; i >= 0; i--) {
						AbsBuff buf = buffs.get(i);
						if (buf.getBuffTemp().getTypeId() == temp.getTypeId() && buf.relaseUuid == b.relaseUuid) {
							buffs.remove(i);
							flag = false;
							break;
						}
					}
					buffs.add(b);
					SCAddBuff.sendC(a.getSceneAttribute().getKnownPlayerListHaveMe(),this.uuid,temp.getId(),temp.getBreakTime()*b.runTime);
					break;
				// Other canAdd values add nothing and send nothing, but ret stays true and the
				// suit fixes below still run.
				default:
					break;
				}

			} finally {
				if (islock) {
					wlock.unlock();
				}
			}
			// This runs after unlocking and whatever ret is. For a player releaser, each of that
			// player's suit ids is looked up. Missing templates are skipped, and every fix
			// function runs with a fresh Evn holding the buff id, the buff and the target uuid.
			if(Actor.isPlayer(b.relaseUuid))
			{//是玩家时
				List<Integer> su = ItemService.getSuitId(b.relaseUuid);// 套装
				for (Integer integer : su) {
					int suitId = integer.intValue();
					SuitTemplate st = StaticData.getSuit(suitId);
					if (st == null)
						continue;
					List<Function> fucs = st.getFix();//被加buff者的buff修正
					for (Function f : fucs) {
						Evn obj = new Evn();
						obj.buffId = temp.getId();
						obj.buff = b;
						obj.uuid = uuid;
						f.run(obj);
						obj.clean();
						obj = null;
					}
				}
			}
			return ret;
		}

		/**
		 * 修正buff中某个函数的值,没有此函数时添加
		 * 
		 * @param uuid
		 * @param buffId
		 * @param functionKey
		 * @param type
		 * @param value
		 */
		public void fixFunction(long uuid,int buffId, String functionKey, int type, int value) {
			boolean flag = true;
			AbsBuff abuf = null;
			// tryLock does not wait; islock records whether the lock was taken, so finally unlocks
			// only a lock that is held.
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				// Because of the break below, only one buff is touched: the newest whose id
				// matches, or the newest buff of all when buffId is -1.
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff buf = buffs.get(i);
					if(buffId != -1)
					{
						if(buffId != buf.getBuffTemp().getId())continue;
					}
					abuf = buf;
					List<Function> fs = buf.getFuncs();
					for (Function f : fs) {
						if (functionKey.equals(f.getFuncKey())) {
							f.fixValue(type, value);
							flag = false;
						}
					}
					break;
				}
			} finally {
				if (islock) {
					rlock.unlock();
				}
			}
			// When that buff has no function with this key, a new one is built from "key,value"
			// (for example "atk,50") and added outside the lock.
			if (flag && abuf != null) {// 没有函数
				Function f = FunctionFactory.createFunc(new StringBuilder(String.valueOf(functionKey)).append(",").append(value).toString());
					abuf.addFunc(f);
			}
		}
		
		/**
		 * 还原buff中某个函数的值
		 * 
		 * @param uuid
		 * @param buffId
		 * @param functionKey
		 * @param type
		 * @param value
		 */
		public void reloadFixFunction(long uuid,int buffId, String functionKey, int type, int value) {
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				// Unlike fixFunction there is no break: every matching buff, or every buff when
				// buffId is -1, has its functions restored. A missing key adds nothing.
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff buf = buffs.get(i);
					if(buffId != -1)
					{
						if(buffId != buf.getBuffTemp().getId())continue;
					}
					List<Function> fs = buf.getFuncs();
					for (Function f : fs) {
						if (functionKey.equals(f.getFuncKey())) {
							f.reloadValue(type, value);
						}
					}
				}
			} finally {
				if (islock) {
					rlock.unlock();
				}
			}
		}

		/**
		 * 修正buff结束时某个函数的值
		 * 
		 * @param relaseUuid
		 * @param buffId
		 * @param functionKey
		 * @param type
		 * @param value
		 */
		@SuppressWarnings("unchecked")
		public void fixEndFunction(long relaseUuid,int buffId, String functionKey, int type, Object value) {
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff buf = buffs.get(i);
					if(buffId != -1)
					{
						if(buffId != buf.getBuffTemp().getId())continue;
					}
					// This works like reloadFixFunction but on the end functions. value is cast to
					// Integer, so any other type throws ClassCastException.
					List<? extends Function> fs = buf.getFuncends();
					for (Function f : fs) {
						if (functionKey.equals(f.getFuncKey())) {
							f.fixEndValue(type, (Integer)value);
						}
					}
				}
			} finally {
				if (islock) {
					rlock.unlock();
				}
			}
		}

		/**
		 * eviction some value
		 * @param uuid
		 * @param buffId
		 * @param functionKey
		 * @param type
		 * @param value
		 */
		@SuppressWarnings("unchecked")
		public void reloadFixEndFunction(long uuid,int buffId, String functionKey, int type, Object value) {
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff buf = buffs.get(i);
					if(buffId != -1)
					{
						if(buffId != buf.getBuffTemp().getId())continue;
					}
					// Matching end functions are cast to AbsPkEvent to reach reloadEndValue.
					List<? extends Function> fs = buf.getFuncends();
					for (Function f : fs) {
						if (functionKey.equals(f.getFuncKey())) {
							((AbsPkEvent)f).reloadEndValue(type, (Integer)value);
						}
					}
				}
			} finally {
				if (islock) {
					rlock.unlock();
				}
			}
		}

		/**
		 * 返回 buff自定义类型所有对象
		 * 
		 * @return
		 */
		public List<Integer> getBuffTypeIds() {
			// Type ids come back newest first and may repeat when several buffs share a type.
			List<Integer> list = new ArrayList<Integer>(5);
			boolean islock = rlock.tryLock();

			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff buf = buffs.get(i);
					list.add(buf.getBuffTemp().getTypeId());
				}
				return list;
			} finally {
				if (islock)
					rlock.unlock();
			}
		}

		/**
		 * 返回 buff自定义类型所有对象id
		 * 
		 * @return
		 */
		public List<Integer> getBuffIds() {
			List<Integer> list = new ArrayList<Integer>(5);
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff buf = buffs.get(i);
					list.add(buf.getBuffTemp().getId());
				}
				return list;
			} finally {
				if (islock)
					rlock.unlock();
			}
		}

		/**
		 * 返回 buff自定义类型所有对象id与时间
		 * 
		 * @return
		 */
		public List<int[]> getBuffIdByArray() {
			List<int[]> list = new ArrayList<int[]>(5);
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff buf = buffs.get(i);
					// Templates with buffTime above 6000000 are reported with -1. Otherwise the
					// remaining time is runTime × breakTime, for example 4 × 1000 = 4000.
					if(buf.getBuffTemp().getBuffTime() > 6000000){// 超长时间的buff时间返回-1
						list.add(new int[]{buf.getBuffTemp().getId(), -1});
					}else{
						list.add(new int[]{buf.getBuffTemp().getId(), buf.runTime*buf.getBuffTemp().getBreakTime()});
					}
				}
				return list;
			} finally {
				if (islock)
					rlock.unlock();
			}
		}

		/**
		 * 死亡时清除buff(disremoval不为0的buff不清除)
		 */
		public void deadCleanBuff() {
			// The empty check happens before any locking, so an empty list returns without a
			// broadcast.
			if(buffs.size() == 0)return;
			List<Long> list = null;
			// With an actor set, the actor's known-player list is used. Otherwise the online
			// player's list including itself is used, and if the player is offline, list stays
			// null and no packets are sent.
			if(actor != null){
				list = actor.getSceneAttribute().getKnownPlayerList();
			}else{
				Player p = PlayerService.getPlayer(this.uuid);
				if(p != null){
					list = p.getSceneAttribute().getKnownPlayerListHaveMe();
				}
			}
			boolean islock = wlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff buf = buffs.get(i);
					// Only buffs whose disremoval is 0 are removed. Each is ended and its type id
					// broadcast.
					if (buf.getBuffTemp().getDisremoval() == 0){
						if(i < buffs.size()){
							buffs.remove(i);
							buf.end(actor);
							if(list != null){
								SCRemoveBuff.sendC(list,uuid,buf.getBuffTemp().getTypeId());
							}
						}
					}
				}
			} finally {
				if (islock)
					wlock.unlock();
			}
		}

		/**
		 * 重置技能时清除buff
		 */
		public void resetSkillCleanBuff() {
			List<Long> list = null;
			if(actor != null){
				list = actor.getSceneAttribute().getKnownPlayerList();
			}else{
				Player p = PlayerService.getPlayer(this.uuid);
				if(p != null){
					list = p.getSceneAttribute().getKnownPlayerListHaveMe();
				}
			}
			boolean islock = wlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff buf = buffs.get(i);
					// Buffs whose reset flag is 0 are removed, ended and broadcast in the same way
					// as on death.
					if (buf.getBuffTemp().getReset() == 0){
						if(i < buffs.size()){
							buffs.remove(i);
							buf.end(actor);
							if(list != null){
								SCRemoveBuff.sendC(list,uuid,buf.getBuffTemp().getTypeId());
							}
						}
					}
				}
			} finally {
				if (islock)
					wlock.unlock();
			}
		}

		/**
		 * 去除一下type所代表的buff
		 * 
		 * @param type
		 */
		public List<Integer> removeBuff(int[] type) {
			List<Integer> list = new ArrayList<Integer>();
			Actor a = this.actor;
			if(Actor.isPlayer(uuid))
			{
				a = PlayerService.getPlayer(uuid);
			}
			boolean islock = wlock.tryLock();
			try {
				int len = buffs.size();
				// At most one buff is removed, the newest one whose isClean accepts the given
				// types, because the loop breaks after the first match.
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff buf = buffs.get(i);
					if (buf.isClean(type)) {
						buffs.remove(i);
						buf.end(a);
						list.add(buf.getBuffTemp().getTypeId());
						break;
					}
				}
			} finally {
				if (islock)
					wlock.unlock();
			}
			if(list.size() > 0){
				for (Integer typeId : list) {
					SCRemoveBuff.sendC(a.getSceneAttribute().getKnownPlayerListHaveMe(), uuid, typeId);
				}
				return list;
			}else{
				return list;
			}
		}
		
		/**
		 * 系统策略，去除一下type所代表的buff
		 * 
		 * @param type
		 */
		public List<Integer> removeBuffBySystem(int type) {
			List<Integer> list = new ArrayList<Integer>();
			Actor a = this.actor;
			if(Actor.isPlayer(uuid))
			{
				a = PlayerService.getPlayer(uuid);
			}
			boolean islock = wlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff buf = buffs.get(i);
					// The loop stops at the first, newest, buff with this type id. The returned
					// list holds that type id once, or is empty.
					if (buf.getBuffTemp().getTypeId() == type) {// 一个type最多有一个
						buffs.remove(i);
						buf.end(a);
						list.add(type);
						break;
					}
				}
			} finally {
				if (islock)
					wlock.unlock();
			}
			if(list.size() > 0){
				for (Integer typeId : list) {
					SCRemoveBuff.sendC(a.getSceneAttribute().getKnownPlayerListHaveMe(), uuid, typeId);
				}
				return list;
			}else{
				return list;
			}
		}

		/**
		 * 去除一下buffid所代表的buff
		 * 
		 * @param buffId
		 */
		public List<Integer> removeBuff(int buffId) {
			List<Integer> list = new ArrayList<Integer>();
			Actor a = this.actor;
			if(Actor.isPlayer(uuid))
			{
				a = PlayerService.getPlayer(uuid);
			}
			boolean islock = wlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff buf = buffs.get(i);
					// The newest buff with this template id is removed, and its type id, not the
					// buff id, is returned and broadcast.
					if (buf.getBuffTemp().getId() == buffId) {
						buffs.remove(i);
						buf.end(a);
						list.add(buf.getBuffTemp().getTypeId());
						break;
					}
				}
			} finally {
				if (islock)
					wlock.unlock();
			}
			if(list.size() > 0){
				for (Integer typeId : list) {
					SCRemoveBuff.sendC(a.getSceneAttribute().getKnownPlayerListHaveMe(), uuid, typeId);
				}
				return list;
			}else{
				return list;
			}
		}

		/**
		 * 去除 所有增益或减益buff(不可驱散的除外)
		 * 
		 * @param upordown
		 *            buff的stateType
		 */
		public void removeBuffUpOrDown(int upordown) {
			List<Integer> list = new ArrayList<Integer>();
			Actor a = this.actor;
			if(Actor.isPlayer(uuid))
			{
				a = PlayerService.getPlayer(uuid);
			}
			boolean islock = wlock.tryLock();
			try {
				int len = buffs.size();
				// Taking the absolute value makes -2 and 2 select the same stateType. Every
				// matching buff is removed except those whose dispersed value is 1.
				upordown = Math.abs(upordown);
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff buf = buffs.get(i);
					if(buf.getBuffTemp().getDispersed() != 1){
						if (buf.getBuffTemp().getStateType() == upordown) {
							buffs.remove(i);
							buf.end(a);
							list.add(buf.getBuffTemp().getTypeId());
						}
					}
				}
			} finally {
				if (islock)
					wlock.unlock();
			}
			if(list.size() > 0){
				for (Integer typeId : list) {
					SCRemoveBuff.sendC(a.getSceneAttribute().getKnownPlayerListHaveMe(), uuid, typeId);
				}
			}
		}

		/**
		 * 获得所有某种扩展属性数值
		 * 
		 * @param key
		 * @return
		 */
		public int value(String key) {
			// Sums value(key) over all buffs, giving 0 for an empty list or when no buff has the
			// key.
			int v = 0;
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff buf = buffs.get(i);
					v += buf.value(key);
				}
				return v;
			} finally {
				if (islock)
					rlock.unlock();
			}
		}

		/**
		 * 刷新buff次数
		 */
		public void runBuffs() {
			boolean flag;
			List<Integer> list = new ArrayList<Integer>();
			Actor a = this.actor;
			// When the lock is busy, tryLock fails and the tick goes ahead with islock false, so
			// finally skips the unlock.
			boolean islock = wlock.tryLock();
				try {
					int len = buffs.size();
					if(len > 0)
					{
						// Players are looked up fresh on each tick. A monster skips the whole tick
						// when its room is missing, inactive or empty; that return still unlocks
						// through finally and skips the offline check.
						if(Actor.isPlayer(uuid))
						{
							a = PlayerService.getPlayer(uuid);
						}else if(a instanceof Monster){
							Room r = a.getSceneAttribute().getRoom();
							if(r == null)return;//副本不激活,怪物不会刷新
							if(!r.isActivate() || r.getPlayers().size() == 0)return;
						}
						for (int i = len - 1; i >= 0; i--) {
							AbsBuff b = null;
							try {
								b = buffs.get(i);
							}catch (IndexOutOfBoundsException ee) {
								continue;
							}
								flag = true;
								// A zero from run removes the buff. Its index is looked up again,
								// and when the buff is already gone it is neither ended nor
								// reported.
								if (b.run(a) == 0) {
									// b.run may itself shrink the list, so this entry is looked up
									// again. If it is gone, end() is not called for it.
									int idx = buffs.indexOf(b);
									if(idx >= 0){
										buffs.remove(idx);
										flag = false;
									}else flag = true;
									// A removed buff is ended against the actor, its type id is
									// queued for broadcast and it is cleared.
									if (!flag) {
										b.end(a);
										list.add(b.getBuffTemp().getTypeId());
										b.clear();
									}
								}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if(islock)wlock.unlock();
				}
			// Removal packets go out after the lock is released, and only when an actor object was
			// found.
			if(list.size() > 0 && a != null){
				for (Integer typeId : list) {
					SCRemoveBuff.sendC(a.getSceneAttribute().getKnownPlayerListHaveMe(), uuid, typeId);
				}
			}
			// Example: a logged-out player whose last buff expired on this tick is removed from
			// the map and cancelled, which stops this periodic task.
			if(bt == BuffType.player){
				if(!PlayerService.isOnline(uuid)){
					if(buffs.size() == 0){
						Buffs buf = BuffManager.remove(uuid);
						if (buf != null) {
							buf.cancel();
						}
					}
				}
			}
		}

		public void runBeforePkBuffs(PkMsg msg) {
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					try {
						// Each buff's hook runs in its own try, so one buff that throws does not
						// stop the hooks of the others.
						AbsBuff b = buffs.get(i);
						b.beforePk(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} finally {
				if (islock)
					rlock.unlock();
			}
		}

		public void runEndPkBuffs(PkMsg msg) {
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff b = buffs.get(i);
					try {
						// An exception from one buff's endPk is printed and the loop goes on to
						// the next buff.
						b.endPk(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} finally {
				if (islock)
					rlock.unlock();
			}
		}

		public void runPkEndBuffs(PkMsg msg) {
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff b = buffs.get(i);
					try {
						// An exception from one buff's pkEnd is printed and the loop goes on to
						// the next buff.
						b.pkEnd(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} finally {
				if (islock)
					rlock.unlock();
			}
		}

		/**
		 * 是否有此函数
		 */
		public boolean hasFunction(String funcKey) {
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff b = buffs.get(i);
					// Returns true as soon as any buff reports the function key.
					if (b.isFunction(funcKey)) {
						return true;
					}
				}
				return false;
			} finally {
				if (islock)
					rlock.unlock();
			}
		}

		// 获取需要保存的buffs
		public List<int[]> getSaveBuffs() {
			List<int[]> list = new ArrayList<int[]>();
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff b = buffs.get(i);
					// Only templates with isSave 1 are collected, each as a pair of template id
					// and remaining runcount.
					if (b.getBuffTemp().getIsSave() == 1) {
						list.add(new int[] { b.getBuffTemp().getId(), b.runcount });
					}
				}
				return list;
			} finally {
				if (islock)
					rlock.unlock();
			}
		}

		// 删除需要保存的buffs
		public List<int[]> removeSaveBuffs() {
			List<int[]> list = new ArrayList<int[]>();
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff b = buffs.get(i);
					// Collects the same pairs as getSaveBuffs, and also removes each saved buff
					// and ends it against the stored actor.
					if (b.getBuffTemp().getIsSave() == 1) {
						list.add(new int[] { b.getBuffTemp().getId(), b.runcount });
						buffs.remove(i);
						b.end(actor);
					}
				}
				return list;
			} finally {
				if (islock)
					rlock.unlock();
			}
		}

		public boolean hasBuffTypeId(int typeId) {
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff b = buffs.get(i);
					// The check reads the buff's buff field, not getBuffTemp, and stops at the
					// first match.
					if (b.buff.getTypeId() == typeId) {
						return true;
					}
				}
				return false;
			} finally {
				if (islock)
					rlock.unlock();
			}
		}
		public boolean hasBuffTypeId(int[] typeId) {
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff b = buffs.get(i);
					// ArrayUtils.indexOf returns -1 when the type id is absent, so the result is
					// true when any buff's type is in the array.
					if (ArrayUtils.indexOf(typeId, b.buff.getTypeId()) != -1) {
						return true;
					}
				}
				return false;
			} finally {
				if (islock)
					rlock.unlock();
			}
		}
		
		public List<AbsBuff> getBuffTypeId(int typeId) {
			List<AbsBuff> list = new ArrayList<AbsBuff>(3);
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff b = buffs.get(i);
					// Every buff of the type is returned, newest first; the list is empty when
					// there is none.
					if (typeId == b.getBuffTemp().getTypeId()) {
						list.add(b);
					}
				}
				return list;
			} finally {
				if (islock)
					rlock.unlock();
			}
		}
		
		/**
		 * 是否存在类型在conflictId中的任意一个buff
		 * @param conflictId
		 * @return
		 */
		public boolean hasConflictId(int[] conflictId) {
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff b = buffs.get(i);
					// Matches against the template from getBuffTemp. Any buff whose type id
					// appears in conflictId gives true.
					if (ArrayUtils.indexOf(conflictId, b.getBuffTemp().getTypeId()) != -1) {
						return true;
					}
				}
				return false;
			} finally {
				if (islock)
					rlock.unlock();
			}
		}

		/**
		 * 删除所有buff
		 */
		public void removeAllBuffs() {
			List<Long> list = null;
			// Without an actor, list stays null, so buffs are removed and ended without telling
			// clients.
			if(actor != null){
				list = actor.getSceneAttribute().getKnownPlayerList();
			}
			boolean islock = wlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff buf = buffs.get(i);
					buffs.remove(i);
					buf.end(actor);
					if(list != null){
						SCRemoveBuff.sendC(list,uuid,buf.getBuffTemp().getTypeId());
					}
				}
			} finally {
				if (islock)
					wlock.unlock();
			}
		}

		/**
		 * 判断是否有此id的buff
		 * 
		 * @param buffId
		 * @return
		 */
		public boolean hasBuffId(int buffId) {
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff b = buffs.get(i);
					if (b.buff.getId() == buffId) {
						return true;
					}
				}
				return false;
			} finally {
				if (islock)
					rlock.unlock();
			}
		}

		/**
		 * 获取buffs的Funcs
		 */
		public List<Function> getFuncs(String funcKey) {
			List<Function> list = new ArrayList<Function>();
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff b = buffs.get(i);
					// Each buff appends its own functions for the key to the shared result list.
					b.addFunctionList(list, funcKey);
				}
				return list;
			} finally {
				if (islock)
					rlock.unlock();
			}
		}

		/**
		 * 获取buffRemark
		 * 
		 * @return
		 */
		public String getBuffRemark() {
			StringBuilder sb = new StringBuilder();
			boolean islock = rlock.tryLock();
			try {
				int len = buffs.size();
				for (int i = len - 1; i >= 0; i--) {
					AbsBuff b = buffs.get(i);
					// A buff whose playMode is -1 gets a '*' before its "id:description" line.
					if (b.getBuffTemp().getPlayMode() == -1) {
						sb.append('*');
					}
					sb.append(b.getBuffTemp().getId()+":"+b.getBuffTemp().getDescription()).append('\n');
				}
				return sb.toString();
			} finally {
				if (islock)
					rlock.unlock();
			}
		}

		/**
		 * Empties the list, stops the scheduled future and drops the actor reference; the map
		 * entry is left for the caller to remove.
		 */
		public void cancel() {
			boolean islock = wlock.tryLock();
			try {
				buffs.clear();				
			} finally {
				if (islock)
					wlock.unlock();
			}
			if (sf != null) {
				sf.cancel(true);
				sf = null;
			}
			actor = null;
		}

		@Override
		public void run() {
			try {
				// Catching the exception here matters because a ScheduledThreadPoolExecutor
				// cancels further runs of a task that throws.
				runBuffs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int delay() {
			// A delay of 1 in the unit from getUnit, seconds, matches the 1-second period used in
			// add.
			return 1;
		}

		@Override
		public IActorTimer.TimeType getType() {
			return TimeType.scheduleMany;
		}
		
		@Override
		public TimeUnit getUnit() {
			return time;
		}

		@Override
		public String getKey() {
			return "Buffs";
		}
	}
}
