/*
 * Runs one siege battle session inside a single room. init records the start and end times, spawns
 * the defending camp's gates, turrets, gate bosses, wall and light markers, then schedules a
 * repeating tick on this Runnable and two one-shot tasks: a start notice and the switch from READY
 * to PKING. Each tick dispatches on status: READY pushes the minutes left to both camps' progress
 * panels, and PKING spawns attacker waves and sends a remaining-time clock. view(-1) performs
 * settlement (MVP, guild outcome, player rewards, FINISH), while other view calls only show the
 * score board.
 */
package mmo.avalon;

import common.TimerManager;
import common.ui.JsonUi;
import common.ui.widget.ListBox;
import common.ui.widget.Widget;
import common.utils.DateUtils;
import common.utils.I18n;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.actor.AbstractNpc;
import mmo.actor.Actor;
import mmo.actor.Boss;
import mmo.actor.Monster;
import mmo.actor.Npc;
import mmo.actor.Player;
import mmo.copy.CopyProgress;
import mmo.copy.CopyUtils;
import mmo.function.Evn;
import mmo.honour.HonourService;
import mmo.items.BagBean;
import mmo.items.ItemService;
import mmo.mail.MailService;
import mmo.map.MapService;
import mmo.map.VsInfo;
import mmo.map.room.Room;
import mmo.templet.ExpTemplate;
import mmo.templet.MonsterTemplate;
import mmo.tong.AvalonGuardInfo;
import mmo.tong.AvalonStatus;
import mmo.tong.TongBean;
import mmo.tong.TongService;
import mmo.utils.CalcUtils;
import mmo.utils.Location;
import mmo.utils.StaticData;
import mmo.utils.UUID;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCRemoveActor;

/**
 * Gates and gate bosses are tracked by uuid rather than by object, and a uuid of 0 is what the
 * is...Dead checks treat as destroyed.
 */
public class Avalon implements Runnable {
	
	//准备PK时间120s
	public static int PREPARE_PK_TIME = 2 * 60;
	//开始显示倒计时时间
	public static int COUNT_DOWN_TIME = PREPARE_PK_TIME - 5;
	//最大PK时间7200
	public static int MAX_PK_TIME = 2 * 60 * 60;

	//准备阶段通知间隔
	public static int PREPARE_PK_INFORM_TIME1 = 5*60;
	/**
	 * Both inform values are compared with the tick counter in ready(), not with wall-clock time,
	 * so they fire on the 300th and 540th tick while the status is still READY.
	 */
	public static int PREPARE_PK_INFORM_TIME2 = 9*60;
	
	
	/**
	 * Read on every tick by run() and written by the PKING one-shot task and by view(-1), so it is
	 * volatile to keep those threads in step.
	 */
	public volatile PkStatus status = PkStatus.READY;
	/**
	 * Must be assigned before init(), since spawning, broadcasts and room params all go through
	 * it; clear() sets it back to null.
	 */
	public volatile Room room = null;
	//开始时间
	public long pkStartTime;
	//结束时间
	public long pkEndTime;
	//是否开始
	public boolean active = false;
	//运行状态计时
	public AtomicInteger timer = new AtomicInteger(0);
	//胜利方
	public AtomicInteger winCamp = new AtomicInteger(0);
	
	
	
	
	//每隔15s出一只兵
	//攻方小怪ID
	public int siegesMonId = 21000;
	//攻方各级别小怪所有ID列表
	public int[] siegeMonIds = { 21000, 21001, 21002, 21003, 21004, 21005, 21006 };

	//守方小怪ID
	public int[] guardMonIds = { 21049, 21050, 21051, 21052, 21053, 21054, 21055 };

	public Location attackBorn = new Location(0L,3648, 2112);

	
	public Location attackRebornA = new Location(3670, 2160);
	public Location attackRebornB = new Location(2219, 1386);
	public Location attackRebornC = new Location(241, 1670);

	public Location protectBorn = new Location(1344, 288);
	public Location protectRebornA = new Location(2845, 322);
	public Location protectRebornB = new Location(1647, 168);


	public Location lol = new Location(3648, 1728);// 左上路线出兵点
	public Location lor = new Location(2688,2240);// 右下路线出兵点
	
	
	public int[] turretAId = { 21007, 21008, 21009, 21010, 21011, 21012, 21013 };
	public List<Monster> turretA = new ArrayList<Monster>(2); // 攻防塔；

	public int[] turretBId = { 21014, 21015, 21016, 21017, 21018, 21019, 21020 };
	public List<Monster> turretB = new ArrayList<Monster>(2); // 攻防塔；

	public int[] turretCId = { 21021, 21022, 21023, 21024, 21025, 21026, 21027 };
	public List<Monster> turretC = new ArrayList<Monster>(2); // 攻防塔；
	
	
	
	

	// boss1 boss2 炮塔
	public int[] turretBossId = { 21056, 21057 };
	/**
	 * Set in initMons to the spawned boss's uuid; a value of 0 makes isGateBossADead true and
	 * changes the marker string built by getAttackGateBossXys.
	 */
	public volatile long gateBossAUuid;
	public volatile long gateBossBUuid;

	//A门 
	public volatile long  gateAUuid;
	//参考id
	public int gateANpcTId = 352146;
	public int[] gateAId = { 21028, 21029, 21030, 21031, 21032, 21033, 21034 };
	public static Location gateALoc = new Location(1759, 1725);

	// B门
	public volatile long gateBUuid;
	public int gateBNpcTId = 352147;
	public int[] gateBId = { 21035, 21036, 21037, 21038, 21039, 21040, 21041 };
	public static Location gateBLoc = new Location(2942,1143);
	
	// C门
	public volatile long gateCUuid;
	public int gateCNpcTId = 352148;
	public int[] gateCId = { 21042, 21043, 21044, 21045, 21046, 21047, 21048 };
	public static Location gateCLoc = new Location(1565, 966);
	
	public int[] guardRockId = { 21058, 21060 };
	public Monster guardRock = null;
	
	public int[] totemsId = { 21059, 21061 };
	public Monster totems = null;
	
	public int lightGateTempId = 101025;
	public int bigLightGateTempId = 101026;
	
	//x y
	public int[][] lightGateXy = { {3404,667},{783,1971},{1972,506},{656,1162} } ;

	public List<Npc> lightGate = new ArrayList<Npc>(4);

	public Npc bigLightGate;
	
	/**
	 * Handle of the repeating one-second tick that drives run().
	 */
	ScheduledFuture<?> sf = null;
	// the start notice and the switch to PKING, cancelled with sf when the session is cleared early
	ScheduledFuture<?> countDownSf = null;
	ScheduledFuture<?> pkSf = null;
	
	
	/**
	 * Only read in this class, as the recipient list for the attacking camp's progress updates.
	 */
	public List<Long> auuids = new CopyOnWriteArrayList<Long>();
	/**
	 * Only read in this class, as the recipient list for the defending camp's progress updates.
	 */
	public List<Long> puuids = new CopyOnWriteArrayList<Long>();
	//前端信息
	public AtomicInteger curAttackNums =  new AtomicInteger(0);
	public AtomicInteger curProtectNums =  new AtomicInteger(0);
	public AtomicInteger curHelpNums =  new AtomicInteger(0);

	
	/**
	 * Times are fixed before spawning so the READY countdown and the clock have a reference. For
	 * example, with PREPARE_PK_TIME 120 the fight starts now + 120,000 ms and ends 7,200,000 ms
	 * after that.
	 */
	public void init() {
		this.pkStartTime = System.currentTimeMillis() + 1000L * PREPARE_PK_TIME;
		this.pkEndTime = pkStartTime + 1000L * MAX_PK_TIME;
		// initMons runs before initTimers, so the first tick already finds the gates and markers
		// in place.
		initMons();
		initTimers();
	}
	
	
	private void initMons() {
		try {
			
			// The level stays 0, so every id array contributes its first entry; only the gate
			// bosses read a second entry, at index level + 1.
			int level = 0;
			
			//0级守护城墙
			int guardMonId = guardMonIds[level];
			//0级
			int gateAMonId = gateAId[level];
			int gateBMonId = gateBId[level];
			int gateCMonId = gateCId[level];
			
			//0级
			level = 0;
			int turretAMonId = turretAId[level];
			int turretBMonId = turretBId[level];
			int turretCMonId = turretCId[level];
			
			
			siegesMonId = siegeMonIds[level];
			
			// The rock and totem are not captured here; the scan below finds them again by
			// template id.
			CopyUtils.createMon(room, guardRockId[level], AvalonService.protectCampId);
			CopyUtils.createMon(room, totemsId[level], AvalonService.attackCampId);
			
			
			// A
			Monster gateA = CopyUtils.newOneMon(gateAMonId, AvalonService.protectCampId);
			gateA.params[0] = 100;// 100表示开启
			// The uuid is stored before addNpc; these three gate fields are what the dead checks
			// and flushSieges target.
			this.gateAUuid = gateA.getUuid();
			room.addNpc(gateA);
			CopyUtils.createAbstractNpc(room,gateANpcTId,AvalonService.protectCampId);
			// B
			Monster gateB = CopyUtils.newOneMon(gateBMonId, AvalonService.protectCampId);
			gateB.params[0] = 100;// 100表示开启
			this.gateBUuid = gateB.getUuid();
			room.addNpc(gateB);
			CopyUtils.createAbstractNpc(room,gateBNpcTId,AvalonService.protectCampId);
			// C
			Monster gateC = CopyUtils.newOneMon(gateCMonId, AvalonService.protectCampId);
			gateC.params[0] = 100;// 100表示开启
			this.gateCUuid = gateC.getUuid();
			room.addNpc(gateC);
			CopyUtils.createAbstractNpc(room,gateCNpcTId,AvalonService.protectCampId);
			
			
			// A炮塔
			CopyUtils.createMon(room, turretAMonId, AvalonService.protectCampId);
			// B
			CopyUtils.createMon(room, turretBMonId, AvalonService.protectCampId);
			// C
			CopyUtils.createMon(room, turretCMonId, AvalonService.protectCampId);

			Monster aboss = CopyUtils.newOneMon(turretBossId[level], AvalonService.protectCampId);
			this.gateBossAUuid = aboss.getUuid();
			room.addNpc(aboss);
			Monster bboss = CopyUtils.newOneMon(turretBossId[level + 1], AvalonService.protectCampId);
			this.gateBossBUuid = bboss.getUuid();
			room.addNpc(bboss);
			
			
			
			// 中间王城墙
			CopyUtils.createMon(room, guardMonId, AvalonService.protectCampId);

			// Every room npc is cast to AbstractNpc and matched by template id. Each match for a
			// turret id is appended to that turret list, and guardRock and totems keep the last
			// match found.
			Object[] objs = room.getNpcsToObjects();

			for ( Object o : objs) {
				AbstractNpc abs = (AbstractNpc) o;

				if (abs.getTemplateId() == turretAMonId) {
					turretA.add((Monster) abs);
				} else if (abs.getTemplateId() == turretBMonId) {
					turretB.add((Monster) abs);
				} else if (abs.getTemplateId() == turretCMonId) {
					turretC.add((Monster) abs);
				} else if (abs.getTemplateId() == guardRockId[0]) {
					guardRock = (Monster) abs;
				} else if (abs.getTemplateId() == totemsId[0]) {
					totems = (Monster) abs;
				}
			}
			
			//小光球
			for (int[] ll : this.lightGateXy) {
				// Light gates are built as standalone Npc objects held in lightGate and
				// bigLightGate rather than added to the room here; the PKING task later tells
				// clients to remove them.
				Npc lg = new Npc(UUID.gen_uuid_npc(), StaticData.getNpcTemplate(lightGateTempId));
				lg.setXY(ll[0], ll[1]);
				this.lightGate.add(lg);
			}
			// 大光球
			this.bigLightGate = new Npc(UUID.gen_uuid_npc(), StaticData.getNpcTemplate(bigLightGateTempId));
			this.bigLightGate.setXY(2688, 1664);
			
		} catch (Exception e) {
			// A failure stops the rest of the spawning, but init still goes on to initTimers.
			e.printStackTrace();
		}
	}
	
	
	private void initTimers() {
		// The tick is scheduled with a one-second period. The countdown notice fires at
		// COUNT_DOWN_TIME, 115 s, five seconds before the PKING switch. That value is computed
		// once at class initialisation, so a later change to PREPARE_PK_TIME does not move it.
		this.sf = TimerManager.scheduleMany(this, 1, TimeUnit.SECONDS);

		// 开战前COUNT_DOWN_TIME秒发送开始通知
		this.countDownSf = TimerManager.scheduleManyOne(new Runnable() {

			@Override
			public void run() {
				// 开始通知.
				SCNotice.start(room.getPlayersList());

			}

		}, COUNT_DOWN_TIME, TimeUnit.SECONDS);

		this.pkSf = TimerManager.scheduleManyOne(new Runnable() {

			@Override
			public void run() {
				// Activating the room and switching status here makes the very next tick run
				// pking() instead of ready().
				room.activate = true;
				status = PkStatus.PKING;
				try {
					//攻方移除大光球，守方移除小光球
					for (Player p : room.getPlayers().values()) {
						//攻方
						if(p.fightCamp == AvalonService.attackCampId){
							// Attackers lose the big light gate; every player not in the attack
							// camp loses the four small ones.
							SCRemoveActor.sendC(p.getUuid(), bigLightGate.getUuid());
							SCNotice.notice(p.getUuid(), I18n.c("pk.avalon.attack.gametips"));
							//守方
						}else{
							for (Npc n : lightGate) {
								SCRemoveActor.sendC(p.getUuid(), n.getUuid());
							}
							SCNotice.notice(p.getUuid(), I18n.c("pk.avalon.protect.gametips"));
						}					
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Nulled outside the try, so the reference is dropped even if sending failed part
				// way.
				bigLightGate = null;
				
				//更新大赛程
				//守方
				getProtectCopyProgress().updateAndSend(puuids, 2, 0, getGuardGateXys());
				
				//攻方
				getAttackCopyProgress().updateAndSend(auuids, 2, 1, getAttackGateXys(),getAttackGateBossXys());
			}
		}, PREPARE_PK_TIME, TimeUnit.SECONDS);
	}

	
	/**
	 * Traces: both gates alive gives both pairs; only A alive gives the first pair; A dead and B
	 * alive gives the second; both dead gives a third pair, whatever gate C's state is.
	 */
	public String getGuardGateXys(){
		StringBuilder sb = new StringBuilder();
		if(isGateADead() || isGateBDead()){
			if(!isGateADead()){
				sb.append(":1701:1677");
			}else if(!isGateBDead()){
				sb.append(":2871:1094");
			}else{
				sb.append(":1510:910");
			}
		}else{
			sb.append(":1701:1677:2871:1094");
		}
		return sb.toString();
	}

	/**
	 * Builds exactly the same string as getGuardGateXys for each of the four gate cases.
	 */
	public String getAttackGateXys(){
		StringBuilder sb = new StringBuilder();
		if(isGateADead() || isGateBDead()){
			if(!isGateADead()){
				sb.append(":1701:1677");
			}else if(!isGateBDead()){
				sb.append(":2871:1094");
			}else{
				sb.append(":1510:910");
			}
		}else{
			sb.append(":1701:1677:2871:1094");
		}
		return sb.toString();
	}
	
	/**
	 * When both gate bosses are dead, no branch appends anything, so the result is an empty
	 * string.
	 */
	public String getAttackGateBossXys(){
		StringBuilder sb = new StringBuilder();
		if(isGateBossADead() || isGateBossBDead()){
			if(!isGateBossADead()){
				sb.append(":838:2206");
			}else if(!isGateBossBDead()){
				sb.append(":3674:865");
			}
		}else{
			sb.append(":838:2206:3674:865");
		}
		return sb.toString();
	}
	
	/**
	 * Within this class, gateAUuid is only ever written in initMons, with the spawned gate's uuid.
	 */
	public boolean isGateADead(){
		if(gateAUuid == 0){
			return true;
		}
		return false;
	}
	
	public boolean isGateBDead(){
		if(gateBUuid == 0){
			return true;
		}
		return false;
	}
	
	public boolean isGateCDead(){
		if(gateCUuid == 0){
			return true;
		}
		return false;
	}
	
	public boolean isGateBossADead(){
		if(gateBossAUuid == 0){
			return true;
		}
		return false;
	}
	
	public boolean isGateBossBDead(){
		if(gateBossBUuid == 0){
			return true;
		}
		return false;
	}
	
	
	/**
	 * The counter is incremented before dispatch, so the first tick sees 1 and every modulo or
	 * equality check below counts from there.
	 */
	@Override
	public void run() {
		this.timer.incrementAndGet();
		switch (status) {
		case READY:
			ready();
			break;
		case PKING:
			pking();
			break;
		case FINISH:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	private void ready(){
		// Exact equality means each announcement can fire at most once per session.
		if(timer.get() == PREPARE_PK_INFORM_TIME1){
			SCNotice.announcement(MapService.getAllPlayerUuids(), I18n.c("avalon.pk.ready.inform", 15));
		}
		if(timer.get() == PREPARE_PK_INFORM_TIME2){
			SCNotice.announcement(MapService.getAllPlayerUuids(), I18n.c("avalon.pk.ready.inform", 1));
		}
		// Rounds up to whole minutes: 90,000 ms left gives 1.5, which becomes 2, and 30,000 ms
		// gives 1.
		int waitMinute = (int) Math.ceil((this.pkStartTime - System.currentTimeMillis())/60000.0);
		// The room param caches the last value sent, so panels are updated only when the minute
		// changes; once the start time passes, waitMinute is 0 or less and sending stops.
		if(waitMinute > 0 && waitMinute != room.getParamInt("waitMinute")){
			getAttackCopyProgress().updateSpecifiedParamsAndSend(auuids, new Object[]{0,waitMinute});
			getProtectCopyProgress().updateSpecifiedParamsAndSend(puuids, new Object[]{0,waitMinute});
			room.putParam("waitMinute", waitMinute);
		}
	}
	
	
	private void pking(){
		try {
			//每隔15s刷一波
			flushSieges();
			// On ticks that are multiples of 60, a siege wave (every 15 ticks) and the clock go
			// out together.
			if(timer.get()%60 == 0){
				SCNotice.clock(room.getPlayersList(), getLeftPkTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Rounds seconds to the nearest minute, with exactly 30 rounding down: 3,695 s gives 61 + 1 =
	 * 62, and 3,630 s gives 60. A time already past gives 0.
	 */
	private int getLeftPkTime()
    {
    	int left = (int) ((pkEndTime - System.currentTimeMillis())/1000);
    	if(left > 0)
    	{
    		if(left % 60 > 30)
    		{
    			left = left/60+1;
    		}else{
    			left = left/60;
    		}
    	}
    	left = left >0? left:0;
    	return left;
    }
	
	
	private void finish(){
	}
	
	public void flushSieges(){
		// Returns on every tick except those that are multiples of 15.
		if(timer.get()%15 != 0){
			return;
		}
		//如果A B C门都被打掉
		if(isGateADead() && isGateBDead() && isGateCDead() ){
			// Waves keep coming while any one of the three gates still has a nonzero uuid.
			return;
		}
		
		MonsterTemplate template = (MonsterTemplate) StaticData.getNpcTemplate(siegesMonId);
		// Two monsters are built per wave from the same template. One starts at lor and heads for
		// gate A; the other starts at lol and heads for gate B. attackUuid copies the current
		// field, so it is 0 for a gate that is already marked dead.
		Monster sge = new Boss(UUID.gen_uuid_npc(), template);
		sge.setXY(lor.x, lor.y);
		sge.attackUuid = gateAUuid;
		sge.paramsMap.put("dest", gateALoc);
		sge.fightCamp = AvalonService.attackCampId;
		room.addNpc(sge);
		
		Monster sge2 = new Boss(UUID.gen_uuid_npc(), template);
		sge2.setXY(lol.x, lol.y);
		sge2.attackUuid = gateBUuid;
		sge2.paramsMap.put("dest", gateBLoc);
		sge2.fightCamp = AvalonService.attackCampId;
		room.addNpc(sge2);
	}
	
	/**
	 * 点击攻方按钮 
	 */
	public void toAttack(long uuid){
		if(this.status == PkStatus.FINISH)
		{
			SCNotice.notice(uuid, I18n.c("pk.avalon.finshed"));
			return;
		}
		// The camp is assigned before the map switch, so it is already set when the player arrives
		// at the attack spawn point.
		PlayerService.getPlayer(uuid).fightCamp = AvalonService.attackCampId;
		MapService.mapSkip(uuid, room.getRoomId(), room.getMapId(),attackBorn.x,attackBorn.y,"avalon");
	}
	
	/**
	 * 点击守方按钮
	 */
	public void toProtect(long uuid){
		if(this.status == PkStatus.FINISH)
		{
			SCNotice.notice(uuid, I18n.c("pk.avalon.finshed"));
			return;
		}
		PlayerService.getPlayer(uuid).fightCamp = AvalonService.protectCampId;
		MapService.mapSkip(uuid, room.getRoomId(), room.getMapId(),protectBorn.x,protectBorn.y,"avalon");

	}

	/**
	 * 点击查看按钮
	 */
	public void view(long vu){
		if(this.status == PkStatus.READY)
		{
			SCNotice.notice(vu, "战斗尚未开始，无法查看！");
			return;
		}
		
		// Assumes the room param "stat" holds a VsInfo. Entries whose uuid is not a player, such
		// as monsters, are left out of the ranking.
		VsInfo vs = (VsInfo) room.getParam("stat");
		List<VsInfo.Info> rank = new ArrayList<VsInfo.Info>();
		for (VsInfo.Info in : vs.maps.values()) {
			if(!Actor.isPlayer(in.uuid)){
				continue;
			}
			rank.add(in);
		}
		
		// The sort is by points descending, then kills descending. For example, 30 points with 5
		// kills ranks above 30 points with 3 kills, which ranks above 20 points with 9 kills.
		Collections.sort(rank, new Comparator<VsInfo.Info>() {
			@Override
			public int compare(VsInfo.Info o1, VsInfo.Info o2) {
				if(o1.point() > o2.point()){
					return -1;
				}else if(o1.point() < o2.point()){
					return 1;
				}
				//积分相同比击杀数
				if(o1.kill > o2.kill){
					return -1;
				}else if(o1.kill < o2.kill){
					return 1;
				}
				return 0;
			}
		});
		
		// A uuid of -1 marks the settlement call. The MVP must be set before playerSettle, which
		// pays the MVP bonus, and FINISH must be set before the widgets are built, so the exit
		// buttons and rewards are shown.
		if(vu == -1){
			for (VsInfo.Info in : rank) {
				// The MVP is the highest-ranked entry of the winning camp. If no entry matches,
				// mvpUuid keeps whatever value it already had.
				if(in.fightCamp == winCamp.get()){
					vs.mvpUuid = in.uuid;
					break;
				}
			}
			tongSettle();
			playerSettle(rank);
			AvalonService.addCleaner();
			status = PkStatus.FINISH;
		}
		
		List<Widget> widgets = new ArrayList<Widget>();
		// After settlement every button sends the exit command; before it, the buttons only close
		// the panel.
		if(status == PkStatus.FINISH){
			widgets.add(JsonUi.createButton("cityWar_close").command("avalon:exit"));
			widgets.add(JsonUi.createButton("cityWar_exit_0").caption(I18n.c("common.ui.exit")).command("avalon:exit"));
			widgets.add(JsonUi.createButton("cityWar_exit_1").caption(I18n.c("common.ui.exit")).command("avalon:exit"));
			widgets.add(JsonUi.createButton("cityWar_exit_2").caption(I18n.c("common.ui.exit")).command("avalon:exit"));
		}else{
			widgets.add(JsonUi.createButton("cityWar_close").closeUi());
			widgets.add(JsonUi.createButton("cityWar_exit_0").caption(I18n.c("common.ui.close")).closeUi());
			widgets.add(JsonUi.createButton("cityWar_exit_1").caption(I18n.c("common.ui.close")).closeUi());
			widgets.add(JsonUi.createButton("cityWar_exit_2").caption(I18n.c("common.ui.close")).closeUi());
		}
		// Seven columns, matching the seven values added per ranked row. The guild name is
		// coloured by whether the entry is in the attack camp.
		ListBox box = JsonUi.createListBox("lists", 7);
		for (VsInfo.Info li : rank) {
			box.add("#b2ff88"+li.name);
			box.add(li.fightCamp==AvalonService.attackCampId? "#c31111"+li.tong : "#1a85d0"+li.tong);
			box.add("#b2ff88"+(li.kill+"/"+li.dead));
			box.add("#b2ff88"+li.hurt);
			box.add("#b2ff88"+li.attack);
			box.add("#b2ff88"+li.rehp);
			box.add("#b2ff88"+li.devote);
		}
		widgets.add(box);
		
		// A zero mvpUuid shows placeholders in place of every MVP field.
		if(vs.mvpUuid != 0)
		{
			VsInfo.Info mv = vs.getInfo(vs.mvpUuid);
			widgets.add(JsonUi.createTextBox("mvpname").caption(mv.name));
			widgets.add(JsonUi.createTextBox("mvplv").caption(mv.lv));
			widgets.add(JsonUi.createTextBox("mvpjob").caption(mv.job));
			widgets.add(JsonUi.createTextBox("mvpjz").caption(mv.jz));
			widgets.add(JsonUi.createTextBox("mvptong").caption(mv.tong));
			widgets.add(JsonUi.createTextBox("mvpkill").caption(mv.kill+"/"+mv.dead));
			widgets.add(JsonUi.createTextBox("mvphurt").caption(mv.hurt));
			widgets.add(JsonUi.createTextBox("mvpattack").caption(mv.attack));
			widgets.add(JsonUi.createTextBox("mvprehp").caption(mv.rehp));
		}else{
			widgets.add(JsonUi.createTextBox("mvpname").caption("???"));
			widgets.add(JsonUi.createTextBox("mvplv").caption("???"));
			widgets.add(JsonUi.createTextBox("mvpjob").caption("???"));
			widgets.add(JsonUi.createTextBox("mvpjz").caption("???"));
			widgets.add(JsonUi.createTextBox("mvptong").caption("???"));
			widgets.add(JsonUi.createTextBox("mvpkill").caption("???"));
			widgets.add(JsonUi.createTextBox("mvphurt").caption("???"));
			widgets.add(JsonUi.createTextBox("mvpattack").caption("???"));
			widgets.add(JsonUi.createTextBox("mvprehp").caption("???"));
		}
		
		if(vu == -1){
			for (VsInfo.Info in : rank) {
				try {
					if(PlayerService.isOnline(in.uuid)){
						Player p = PlayerService.getPlayer(in.uuid);
						// Only players who are online and still in this room get the panel.
						// Everyone else, including offline players, gets a mail built from the exp
						// and devote that playerSettle stored.
						if(p.getSceneAttribute().getRoomId() == room.getRoomId()){
							sendSettleUi(p.getUuid(), vs, widgets);
							// The camp is cleared only after sendSettleUi, which still needs it to
							// choose the win or loss title.
							p.fightCamp = -1;
							 SCActorUpdate.update(p.getSceneAttribute()
                                     .getKnownPlayerList(), p.getUuid(),
                                     16, 0);
							continue;
						}
					}
					MailService.sendSystemMailByUuid(in.uuid, I18n.c("avalon.settle.mail.title"), I18n.c("avalon.settle.mail.content",in.exp,in.devote));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			sendSettleUi(vu, vs, widgets);
		}
	}
	
	/**
	 * The title is "win" when the player's camp equals winCamp, "???" when winCamp is still 0, and
	 * "lost" otherwise. Guild gain and exp stay hidden until status is FINISH. Assumes vs has an
	 * entry for uuid.
	 */
	public void sendSettleUi(long uuid,VsInfo vs,List<Widget> widgets){
		JsonUi ui = new JsonUi("PVPchengzhan");
		ui.bindWidgets(widgets);
		Player p = PlayerService.getPlayer(uuid);
		String title;
		if (p.fightCamp == winCamp.get()) {
			title = I18n.c("pk.avalon.win");
		}else {
			if(winCamp.get() == 0)
			{
				title = "???";	
			}else
			{
				title = I18n.c("pk.avalon.lost");
			}
		}
		
		VsInfo.Info in = vs.getInfo(uuid);
		String ismvp = vs.mvpUuid==uuid?"MVP":"";
		String myname = p.getName();
		int lv = p.getLv();
		String job = p.getJobName();
		String jz = p.getMasterName();
		String tong = TongService.getTongName(uuid);
		String kill = in.kill+"/"+in.dead;
		int hurt = in.hurt;
		int attack = in.attack;
		int rehp = in.rehp;

		
		// Measured from pkStartTime, so the preparation phase is not counted.
		ui.addTextBox("time", DateUtils.toTimeFormat(System.currentTimeMillis()-pkStartTime));
		ui.addTextBox("title", title);
		ui.addTextBox("akill", vs.akill);
		ui.addTextBox("bkill", vs.bkill);
		ui.addTextBox("ismvp", ismvp);
		ui.addTextBox("myname", myname);
		ui.addTextBox("lv", lv);
		ui.addTextBox("job", job);
		ui.addTextBox("jz", jz);
		ui.addTextBox("tong", tong);
		ui.addTextBox("kill", kill);
		ui.addTextBox("hurt", hurt);
		ui.addTextBox("attack", attack);
		ui.addTextBox("rehp", rehp);
		if(status != PkStatus.FINISH){
			ui.addTextBox("tongadd", "???");
			ui.addTextBox("exp", "???");
		}else{
			ui.addTextBox("tongadd", in.devote);
			ui.addTextBox("exp", in.exp);
		}
		
		ui.send(uuid);
	}
	
	/**
	 * 帮派结算
	 */
	public void tongSettle()
	{
		// The auction popularity is split by outcome. For example, 1,000 gives the attacking guild
		// 800 and its league guild 200 on an attack win, and gives the guarding guild 800 on a
		// defence win; each share is truncated by the int cast.
		AvalonGuardInfo  avalonInfo = TongService.getAvalonGuardInfo();
		try {
			TongBean guardTong = avalonInfo.getGuardTong();
			TongBean pkTong = avalonInfo.getPkTong();
			// The league guild may be null, in which case only the attacking guild is credited.
			TongBean helpTong = pkTong.getLeagueTong();
			
			String notice = "";
			//攻方胜则换占领方
			if (winCamp.get() == AvalonService.attackCampId) {
				pkTong.incPopularity((int) (avalonInfo.getPkTongAuctionPularity() * 0.8),"avalonSettleAttackAdd");
				if(helpTong != null){
					helpTong.incPopularity((int) (avalonInfo.getPkTongAuctionPularity() * 0.2),"avalonSettleHelpAdd");
				}
				
				//防守方在线成员移除称号并回收道具
				List<Long> puuids = TongService.getOnlineMembers(avalonInfo.getGuardTongId());
				// This local list hides the field puuids. Each member is handled in its own try,
				// so one failure does not stop the rest.
				for (long p : puuids) {
					try {
						HonourService.removeAndUpdate(p, 22);
						BagBean bagBean = ItemService.getEquipPosition(p, 0);
						// Item 140001 is unequipped from position 0 first, then every bag stack of
						// it is deleted in full.
						if(bagBean != null && bagBean.getItemId() == 140001){
							ItemService.unladeEquip(p, 0);
						}
						List<BagBean> bags = ItemService.getBagBean(p, 140001);
						for (BagBean bean : bags) {
							ItemService.delBagId(bean.getBagId(), bean.getAmout().get(), p, "AvalonRecycle");
						}	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				//攻方在线成员获得称号
				List<Long> auuids = TongService.getOnlineMembers(avalonInfo.getPkTongId());
				for (long p : auuids) {
					try {
						HonourService.completeHonour(p, 22);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
				// Ownership moves to the attacking guild, and the guard start time and accumulated
				// tax restart from now and 0.
				avalonInfo.setGuardTongId(avalonInfo.getPkTongId());
				avalonInfo.setStartGuardTime(System.currentTimeMillis());
				avalonInfo.setAddUpTax(0);
				
				//更新下次竞价时间
				Date nextStartAutctionTime = avalonInfo.getStartAuctionExpr().getNextValidTimeAfter(new Date());
				// If the next auction trigger falls today, the delay round is counted and the
				// trigger after it is used instead.
				if (DateUtils.isToday(nextStartAutctionTime)) {
					avalonInfo.getDelayAuctionRound().incrementAndGet();
					nextStartAutctionTime = avalonInfo.getStartAuctionExpr().getNextValidTimeAfter(nextStartAutctionTime);
					
				}
				avalonInfo.setStartAuctionTime(nextStartAutctionTime.getTime());
	
				notice = I18n.c("avalon.pk.attackwin", pkTong.getTongName());
			} else {
				//防守方获胜增加知名度
				guardTong.incPopularity((int) (avalonInfo.getPkTongAuctionPularity() * 0.8),"avalonSettleProtectAdd");
				notice = I18n.c("avalon.pk.guardwin", guardTong.getTongName());
			}

			List<Long> uuids = MapService.getAllPlayerUuids();
			SCNotice.announcement(uuids, notice);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The finally block resets the attacker id, popularity and status even if settlement
			// threw, so the next auction cycle can start.
			avalonInfo.setPkTongId(-1L);
			avalonInfo.setPkTongAuctionPularity(0);
			avalonInfo.getStatusHolder().set(AvalonStatus.OPEN);
		}
		
	}

	/**
	 * 玩家结算
	 */
	public void playerSettle(List<VsInfo.Info> rank)
	{
		// Reads mvpUuid, which view(-1) sets just before calling this method.
		VsInfo vs = (VsInfo) room.getParam("stat");
		for (VsInfo.Info in : rank) {
			try {
				Player p = PlayerService.getPlayer(in.uuid);
				ExpTemplate expTp = StaticData.getExpTemplate(p.getLv());
				int rewardExp = 0;
				int rewardDevote = 0;
				// Each entry's exp and devote come from named formulas chosen by whether the
				// entry's camp equals winCamp, fed with the level's exp template values and the
				// entry's kills and deaths.
				if(in.fightCamp == winCamp.get()){
					rewardExp = CalcUtils.calcName("avalon_win_exp","monExp",(float) expTp.getMonexp(),"killTime",(float) expTp.getKilltime());
					rewardDevote = CalcUtils.calcName("avalon_win_devote","devote",(float) expTp.getTong(),"kill",(float) in.kill,"dead",(float) in.dead,"PI",Math.PI);
				}else{
					rewardExp = CalcUtils.calcName("avalon_loss_exp","monExp",(float) expTp.getMonexp(),"killTime",(float) expTp.getKilltime());
					rewardDevote = CalcUtils.calcName("avalon_loss_devote","devote",(float) expTp.getTong(),"kill",(float) in.kill,"dead",(float) in.dead,"PI",Math.PI);
				}
				//MVP，另有额外10%奖励
				if(vs.mvpUuid == in.uuid){
					// The compound assignment truncates back to int: 95 becomes 104, not 104.5.
					rewardExp *= 1.1;
					rewardDevote *= 1.1;
				}
				
				
				p.incExp(rewardExp, "avalon");
				// Stored on the entry so the settle panel and the offline mail can show the same
				// figures.
				in.exp = rewardExp;
				TongService.incTongMemberDevote(p.getUuid(),rewardDevote);
				in.devote = rewardDevote;
				// Achievements go only to winners. Winning defenders get avalonDefend and
				// avalonDefendWin with rt 1. Winning attackers get different events depending on
				// their guild's pk role.
				if(winCamp.get() == p.fightCamp)
				{
					//如果是守城方
					if(AvalonService.protectCampId==p.fightCamp){
						Evn evn = new Evn();
						AchievementService.runCompleteEvn(p.getUuid(), evn, "avalonDefend");
						evn.rt=1;
						AchievementService.runCompleteEvn(p.getUuid(), evn, "avalonDefendWin");
						
					// 攻方
					}else{
						long tongId = p.getTongId();
						AvalonGuardInfo  avalonGuardInfo = TongService.avalonGuardInfo;
						// Role 2 gets avalonAttack and avalonDefendWin with rt 0; role 3 gets
						// avalonAid; any other role gets nothing.
						if(avalonGuardInfo.getPkRole(tongId) == 2){
							Evn evn = new Evn();
							AchievementService.runCompleteEvn(p.getUuid(), evn, "avalonAttack");
							evn.rt=0;
							AchievementService.runCompleteEvn(p.getUuid(), evn, "avalonDefendWin");
						}
						if(avalonGuardInfo.getPkRole(tongId)  == 3){
							Evn evn = new Evn();
							AchievementService.runCompleteEvn(p.getUuid(), evn, "avalonAid");
						}
					}
					
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both progress panels live in room params, under "acp" for attackers and "pcp" for defenders.
	 */
	public CopyProgress getAttackCopyProgress() {
		return CopyUtils.getCopyProgress(room, "acp");
	}

	public CopyProgress getProtectCopyProgress() {
		return CopyUtils.getCopyProgress(room, "pcp");
	}

	/**
	 * Drops the room and all spawned-object references held by the session.
	 */
	public void clear(){
		room = null;
		turretA.clear();
		turretB.clear();
		turretC.clear();
		guardRock = null;
		totems = null;
		lightGate.clear();
		bigLightGate = null;
	}
	
	//准备 PK 结束
	public enum PkStatus
	{
		/**
		 * READY changes to PKING in the one-shot task from initTimers, and PKING changes to FINISH
		 * in view(-1); the FINISH tick does nothing.
		 */
		READY,PKING,FINISH
	}

}
