/*
 * Holds the shared state of one guild battle in a room: the offense and defence camps, towers,
 * bases, light gates, status and timer. The constructor binds the room and creates the two camps.
 * init spawns the gates and both bases, collects the room's tower NPCs, stores this context in the
 * room under "context" and starts the room's periodic task. Kill counters credit the camp opposite
 * the given actor. settle schedules the eviction of players and the freeing of the room three
 * minutes later, then calls TongPkService.tongPkSettle at once.
 */
package mmo.tong;

import common.TimerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import mmo.PlayerService;
import mmo.actor.AbstractNpc;
import mmo.actor.ActiveNpc;
import mmo.actor.Monster;
import mmo.actor.Npc;
import mmo.actor.Player;
import mmo.copy.CopyProgress;
import mmo.copy.CopyUtils;
import mmo.map.MapService;
import mmo.map.VsInfo;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.templet.NpcTemplate;
import mmo.utils.Location;
import mmo.utils.StaticData;

import org.apache.commons.lang.ArrayUtils;

/**
 * 工会pk上下文  
 */
public class TongPkContext {
	/**
	 * Interval of the room task in seconds; init multiplies it by 1000 for addRunTask.
	 */
	public static final int SCAN_INTERVAL = 5;
	public static enum PkStatus {
		WAIT, COUNT_DOWN, BATTLE, END
	}
	/**
	 * Five {x, y} pairs per side.
	 */
	public static final int[][] OFFENSE_THERION_XY = { { 3854, 1630 },
			{ 4006, 1547 }, { 4146, 1458 }, { 4276, 1372 }, { 4414, 1288 } };// 进攻
	public static final int[][] DEFENCE_THERION_XY = { { 833, 322 },
			{ 723, 391 }, { 614, 468 }, { 489, 541 }, { 373, 603 } };// 防守

	public static final int PREPARE_PK_TIME = 120;//准备时间
	public static final int PREPARE_INFORM_TIME1 = 60;// 提前通知
	public static final int PREPARE_INFORM_TIME2 = 300;
	public static final int PREPARE_INFORM_TIME3 = 540;
	public static final int SOON_PK_INFORM_TIME1 = 60;// 最后一分钟
	public static final int SOON_PK_INFORM_TIME2 = 90;
	public static final int SOON_PK_INFORM_TIME3 = 110;
	public static final int COUNT_DOWN_TIME = 115;// 开始倒计时
	public static final int SETTLE_POINT_INTERVAL = 10;// 结算点周期
	public static final int MAX_POINT = 3000;// 终点数
	/**
	 * volatile, so a status change made on one thread is seen by threads calling isEnd.
	 */
	public volatile PkStatus status = PkStatus.WAIT;// 状态
	public Room room;
	public volatile int leftWaitPkMinute=2;//准备时间
	/**
	 * Starts at -1, before a winning camp is recorded.
	 */
	public AtomicInteger winCamp=new AtomicInteger(-1);//胜利的阵营
	public Camp offense;
	public Camp defence;
	public volatile int timer;
	public List<ActiveNpc> towers = new ArrayList<ActiveNpc>();
	public VsInfo vs = new VsInfo();
	/**
	 * Keyed by the monster's uuid; filled by addBase and read by getBase.
	 */
	public Map<Long, Monster> bases = new HashMap<Long, Monster>();
	public List<Npc> lightGates = new ArrayList<Npc>();// 光壁
	private static int[] OFFENSE_BASE_ID = { 308272, 308273 };
	private static int[] DEFFENCE_BASE_ID = { 308274, 308275 };
	/**
	 * Template ids that init recognises as towers among the room's NPCs.
	 */
	public static int[] TOWER_TIDS = { 320134, 320137, 320135, 320138, 320136 };// 下、中、上、基地、祭坛;
	private static int[] LIGHT_GATES = { 352085, 352086, 352087, 352088, 352089,
			352090 };// 进攻5个 防守 1个

	public long startTime=System.currentTimeMillis();//开始时间
	/**记录进攻方 离开复仇圣域的玩家*/
	public List<Long> auuids=new CopyOnWriteArrayList<>();
	/**记录防守方 离开复仇圣域的玩家*/
	public List<Long> puuids=new CopyOnWriteArrayList<>();

	public TongPkContext(Room room, TongBean reqTong, TongBean respTong) {
		this.room = room;
		this.offense = new Camp(reqTong);
		this.defence = new Camp(respTong);
	}

	public void init() {
		// Each gate is placed at the first location in its template's getRanxy list and kept in
		// lightGates.
		for (int gateId : LIGHT_GATES) {
			NpcTemplate tp = StaticData.getNpcTemplate(gateId);
			Location lo = (Location) tp.getRanxy().get(0);
			AbstractNpc gate = Room.newAbstractNpc(gateId, lo.x, lo.y, -1);
			lightGates.add((Npc) gate);
		}
		// 阵营: 1 进攻, 2 防守
		CopyUtils.createMon(room, OFFENSE_BASE_ID[0], 1);// 进攻基地
		// Only the first id of each base array is spawned, with camp 1 for offense and camp 2 for
		// defence.
		CopyUtils.createMon(room, DEFFENCE_BASE_ID[0], 2);
		// This scan runs after spawning and registers only NPCs whose template id is in
		// TOWER_TIDS, so the towers must already exist in the room.
		for (Object o : room.getNpcsToObjects()) {
			AbstractNpc anpc = (AbstractNpc) o;
			if (ArrayUtils.contains(TOWER_TIDS, anpc.getTemplateId())) {
				addTower((ActiveNpc) anpc);
			}
		}
		// Lets room-side code recover this context through the "context" parameter.
		room.putParam("context", this);
		((InstanceRoom) this.room).addRunTask(SCAN_INTERVAL * 1000L);
	}

	public Camp getCamp(int fightCamp) {
		// Any camp value other than 1 maps to defence.
		return fightCamp == 1 ? offense : defence;
	}

	public Monster getBase(long uuid) {
		return this.bases.get(uuid);
	}

	public void incTotalKill(Player player) {
		// A player in camp 1 adds to the defence count, and any other camp adds to the offense
		// count.
		if (player.fightCamp == 1) {
			this.defence.totalKill++;
		} else {
			this.offense.totalKill++;
		}
	}

	/**
	 * 击杀召唤怪次数
	 * @param therion
	 */
	public void incKillTherion(AbstractNpc therion) {
		// Same crediting rule as incTotalKill, applied to the summoned creature's camp.
		if (therion.fightCamp == 1) {
			this.defence.killTherionNum++;
		} else {
			this.offense.killTherionNum++;
		}
	}

	public List<ActiveNpc> getTowers() {
		return towers;
	}

	public void setTowers(List<ActiveNpc> towers) {
		this.towers = towers;
	}

	public void addTower(ActiveNpc tower) {
		this.towers.add(tower);
	}

	public void addBase(Monster base) {
		bases.put(base.getUuid(), base);
	}

	public CopyProgress getAttackCopyProgress() {
		// Both progress objects come from room parameters "acp" and "pcp", which this class does
		// not set.
		return (CopyProgress) this.room.getParam("acp");
	}

	public CopyProgress getProtectCopyProgress() {
		return (CopyProgress) this.room.getParam("pcp");
	}
	
	public boolean isEnd(){
		if(this.status==PkStatus.END){
			return true;
		}
		return false;
	}
	/**
	 * pk结算，3分钟后将玩家移出并销毁场景
	 */
	public void settle(){
		try {
			// Runs once, three minutes after settle is called.
			TimerManager.scheduleManyOne(new Runnable(){
				@Override
				public void run() {
					try {
						// Only players who are still online and still in this room are moved out;
						// the others are skipped.
						for (Player p : room.getPlayers().values()) {
							if (PlayerService.isOnline(p.getUuid())&&p.getSceneAttribute().getRoomId()==room.getRoomId()) {
								MapService.outInstance(p.getUuid());
							}
						}
					} catch (Exception e) {
						// Eviction errors are caught so that the room is still deactivated and
						// freed.
						e.printStackTrace();
					}
					room.activate=false;
					room.freeRoom();
				}
				
			}, 3*60*1000l, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs immediately, before the delayed eviction, and also runs if scheduling throws.
		TongPkService.tongPkSettle(this);
		
	}

	/**
	 * Inner class, so each Camp belongs to one context; it holds one side's guild and running
	 * tallies.
	 */
	public class Camp {
		public int score;
		public int killTherionNum;
		public int totalKill;// 总杀人
		public TongBean tong;
		public int playerNum;
		/**
		 * The settle* fields are end-of-battle values, separate from the running counters.
		 */
		public int settleMoney;// 结束时的资金
		public int settleWealth;// 结束时的财富
		public int settelPopularity;// 结束时的人气

		public Camp(TongBean tong) {
			this.tong = tong;
		}
	}

}
