/*
 * Static helpers that run instance rooms: spawning and removing NPCs and monsters from templates,
 * moving players, issuing monster skill warnings, scoring and rewarding a clear, and keeping a
 * countdown clock and a start timer. State is shared through room params. copySuccess writes the
 * "point_"+uuid and CopyDef.copy_reward+uuid entries that reward then reads, so reward must come
 * after copySuccess. initClock writes "endtime", which reflushClock and delayClock need.
 * checkStart sets CopyDef.copy_begin and r.startTime, which sendCopyTime reads. warnPlayer records
 * its chosen attack points, skill and time on the monster.
 */
package mmo.copy;

import common.utils.DateUtils;
import common.utils.I18n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.achievement.evn.CInstanceEvn;
import mmo.actor.AbstractNpc;
import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.actor.Npc;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.honour.HonourService;
import mmo.honour.evn.InstanceEvn;
import mmo.items.ItemService;
import mmo.mail.MailService;
import mmo.map.MapService;
import mmo.map.VsInfo;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.milestone.MileStoneService;
import mmo.pk.PkMsg;
import mmo.pk.process.PkProcess;
import mmo.templet.BuffTemplate;
import mmo.templet.InstanceTemplate;
import mmo.templet.InstanceTemplate.CopyReward;
import mmo.templet.MonsterTemplate;
import mmo.templet.NpcTemplate;
import mmo.templet.SkillTemplate;
import mmo.utils.Location;
import mmo.utils.StaticData;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCGameTitle;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCPlayAction;
import protocol.serverpackets.SCRebornXy;
import protocol.serverpackets.SCRegNpc;
import protocol.serverpackets.SCRemoveActor;

/**
 * 副本工具类
 */
public class CopyUtils {
	
	/**
	 * 初始化副本统计数据
	 * @param r
	 */
	public static void initStat(Room r){
		// Replaces any earlier stats with a fresh VsInfo; copySuccess later reads each player's
		// attack count from it, so this must run before the room can succeed.
		r.putParam(CopyDef.copy_stat, new VsInfo());
	}
	
	/**
	 * 刷新人物坐标
	 * @param uuids
	 * @param r
	 * @param x
	 * @param y
	 * 
	 */
	public static void flashXy(List<Long> uuids,Room r, int x, int y){
		// Players whose current room differs from r are skipped and not moved, but every moved
		// player's new position is still sent to the whole uuids list.
		for(Long uuid:uuids){
			Player p=PlayerService.getPlayer(uuid);
			if(p.getSceneAttribute().getRoomId()!=r.getRoomId())
				continue;
			
			p.setXY(x, y);
			SCRebornXy.send(uuids, uuid, x, y);
		}
	}
	
	/**
	 * Same as the list version, but each element must be a Long or the cast throws
	 * ClassCastException.
	 */
	public static void flashXy(Object uuids[],Room r, int x, int y){
		for(Object obj:uuids){
			Long uuid=(Long)obj;
			Player p=PlayerService.getPlayer(uuid);
			if(p.getSceneAttribute().getRoomId()!=r.getRoomId())
				continue;
			
			p.setXY(x, y);
			SCRebornXy.send(uuids, uuid, x, y);
		}
	}
	
	/**
	 * Unlike the bulk versions, this also sets the target tx/ty and sends the update only to that
	 * one player.
	 */
	public static void flashXy(Long uuid, Room r, int x, int y) {
		Player p = PlayerService.getPlayer(uuid);
		if (p.getSceneAttribute().getRoomId() != r.getRoomId())
			return;
		
		p.setXY(x, y);
		p.tx = x;
		p.ty = y;
		SCRebornXy.send(uuid, x, y);
	}
	
	/**
	 * 移除NPC
	 * @param r
	 * @param npcTempId
	 */
	public static void removeNpc(Room r, int npcTempId) {
		// Only the single NPC that r.getNpc returns for this template id is removed; a missing NPC
		// is a no-op. Each player in the room drops it from their known objects and is told to
		// remove it.
		AbstractNpc npc = r.getNpc(npcTempId);
		if (npc == null) return;
		
		r.removeNpc(npc.getUuid());
		
		for (Player p : r.getPlayers().values()) {
			p.getSceneAttribute().removeKnownObject(npc.getUuid());
			SCRemoveActor.sendC(p.getUuid(), npc.getUuid());
		}
	}
	
	public static void removeNpc(Room r, int npcTempIds[]){
		for(int npcTempId:npcTempIds){
			removeNpc(r, npcTempId);
		}
	}
	
	/**
	 * 产生一只怪物(需要指定怪物的刷新点,否则返回空)
	 * @param monId
	 * @param fightCamp
	 * @return
	 */
	public static Monster newOneMon(int monId, int fightCamp) {
		// The monster is placed at the first configured spawn point and is not added to any room;
		// the caller must add it. Returns null when the template is missing or has no spawn
		// points.
		MonsterTemplate tp = (MonsterTemplate)StaticData.getNpcTemplate(monId);
		if (tp == null || CollectionUtils.isEmpty(tp.getRanxy())) {
			return null;
		}
		
		Location lo = (Location)tp.getRanxy().get(0);
		Monster mon = (Monster)Room.newAbstractNpc(monId, lo.x, lo.y, fightCamp);
		return mon;
	}
	
	/**
	 * 按照怪物配置的数量刷新怪物.
	 * @param r
	 * @param monId
	 * @param fightCamp
	 */
	public static void createMon(Room r, int monId, int fightCamp){
		// Uses the template's configured count; a missing template throws NullPointerException
		// here.
		MonsterTemplate mon = (MonsterTemplate)StaticData.getNpcTemplate(monId);
		int maxCount = mon.getCount();
		createMon(r, monId, fightCamp, maxCount);
	}
	
	/**
	 * 刷新怪物.每个刷新点只刷一个怪物
	 * @param r
	 * @param monId
	 * @param fightCamp
	 * @param count
	 */
	public static void createMon(Room r, int monId, int fightCamp, int count) {
		// One monster per spawn point, so at most list.size() spawn. With 5 points and count 3 the
		// list is shuffled and the first 3 points are used; with count 8 all 5 points spawn. The
		// shuffle reorders the list returned by getRanxy in place.
		MonsterTemplate mon = (MonsterTemplate)StaticData.getNpcTemplate(monId);
		int maxCount = count;
		int curCount = 0;
		List<Location> list = mon.getRanxy();
		if(maxCount < list.size()){
			Collections.shuffle(list);
		}
		
		for (Location li : list) {
			if (curCount >= maxCount) break;
			
			AbstractNpc npc = Room.newAbstractNpc(monId, li.x, li.y, fightCamp);
			r.addNpc(npc);
			curCount++;
		}
	}
	
	/**
	 * 创建NPC
	 * @param r
	 * @param npcId
	 * @param fightCamp
	 */
	public static void createAbstractNpc(Room r, int npcId, int fightCamp) {
		// Spawns at the first configured point, or does nothing if none exist. Only a plain Npc is
		// announced with SCRegNpc to the players in the room; monsters are not.
		NpcTemplate mon = StaticData.getNpcTemplate(npcId);
		if (CollectionUtils.isEmpty(mon.getRanxy())) {
			return;
		}
		
		Location lo = (Location)mon.getRanxy().get(0);
		AbstractNpc npc = Room.newAbstractNpc(npcId, lo.x, lo.y, fightCamp);
		r.addNpc(npc);
		
		if (npc instanceof Npc) {
			SCRegNpc.sendC(r.getPlayers().keySet().toArray(), npc);
		}
	}
	
	/**
	 * 在指定坐标点创建NPC
	 * @param r
	 * @param monId
	 * @param x
	 * @param y
	 * @param fightCamp
	 */
	public static AbstractNpc createAbstractNpc(Room r, int monId, int x, int y, int fightCamp) {
		// Same as above but at explicit coordinates, and the created NPC is returned to the
		// caller.
		AbstractNpc npc = Room.newAbstractNpc(monId, x, y, fightCamp);
		r.addNpc(npc);
		
		if (npc instanceof Npc) {
			SCRegNpc.sendC(r.getPlayers().keySet().toArray(), npc);
		}
		
		return npc;
	}
	
	public static void removeMons(Room r, int monId) {
		r.removeNpcs(monId);
	}
	
	public static String getMonName(int monId) {
		return StaticData.getNpcTemplate(monId).getName();
	}
	
	/**
	 * 让怪物放一个技能
	 * @param ruuid
	 * @param luuid
	 * @param skillid 技能ID
	 * @param roomId 施放房间
	 */
	public static void relaseSkill(long ruuid, long luuid, int skillid, int roomId) {
		// Builds a monster-type attack message and runs the PK processing on the calling thread,
		// so the skill resolves before this returns.
		PkMsg msg = new PkMsg(ruuid, luuid, skillid, false, roomId, PkMsg.AttackType.Monster);
		PkProcess pk = new PkProcess(msg);
		pk.run();
	}
	
	/**
	 * 血量百分比技能
	 * 检查怪物血量改变 ， 到达指定血量释放技能
	 * @param r
	 * @param mon
	 */
	public static int checkHpRelaseSkill(Room r, Monster mon) {
		// Each entry is [skillId, hpChange index]. hpChange 0 means the threshold is not reached
		// and 2 means it already fired; any other value fires it and marks it 2. If several fire
		// together the last entry wins and only that skill is warned. An empty entry ends the
		// scan. Returns 0 when nothing fired.
		int skillid = 0;
		for(int[] skills :mon.getTemplate().getSkillRelaseHp()){
			if(skills.length==0)break;
			int skill =skills[0];
			if(1<skills.length && mon.hpChange[skills[1]]!=0 && mon.hpChange[skills[1]]!=2){
				mon.hpChange[skills[1]]=2;
				skillid =skill;
			}
		}
		if(skillid>0){
			SkillTemplate st = StaticData.getSkillTemplate(skillid);
            warnPlayer(mon, skillid, mon.getSceneAttribute().getRoom(), st.getWarnCount());			
		}
		return skillid;
	}
	
	/**
	 * 时间轴技能
	 * 检查怪物战斗时间轴技能，到达时间点时发出技能警告
	 * @param r
	 * @param mon
	 */
	public static void checkTimeLineSkill(Room r, Monster mon) {
		int tb = mon.getTemplate().skillTimeLineLastTime;
		mon.getTemplate().getSkillTimeLine();
		
		// A last time of -1 disables the timeline for this template.
		if (tb == -1) return;
		
		if(!mon.isAttack()){
			// Leaving combat resets the reference time that the elapsed seconds below are measured
			// from.
			mon.pkStatusChange = 0;
			return;
		}
		
		long l = System.currentTimeMillis();
		// Elapsed seconds wrap on a cycle of tb+1 seconds: with tb 20 and 47 s in combat, 47 % 21
		// = 5, so entries [5, skillId] warn. Each entry is [second, skillId] and an empty entry
		// ends the scan.
		int sec = (int)((l - mon.pkStatusChange) / 1000);
		sec %= tb + 1;
		for(int[] entry : mon.getTemplate().getSkillTimeLine()){
			if(entry.length == 0) break;
			if(sec == entry[0]) {
				SkillTemplate sts = StaticData.getSkillTemplate(entry[1]);
				warnPlayer(mon, entry[1], r, sts.getWarnCount());
			}
		}
	}

	/**
	 * 计算得分值
	 * @param uuid
	 * @param time 通关时间
	 * @param normal 正常通关时间
	 * @param instLv 副本等级
	 * @return
	 */
	public static int calPoint(long uuid, int time, int normal, int instLv){
		int point;
		// Score 1 is best. Otherwise the time is taken as a percentage of normal: time 12 with
		// normal 10 gives 120, so score 3. Every full 10 levels the player is above instLv adds 1,
		// so level 45 in a level 20 instance adds 2. The result is capped at 5.
		if(time<normal){
			point=1;
		}else{
			int t=time*100/normal;
			if(t<110){
				point=2;
			}else if(t<130){
				point=3;
			}else if(t<150){
				point=4;
			}else{
				point=5;
			}
		}
	
		int lv=PlayerService.getPlayerLv(uuid);
		point+=(lv-instLv)/10;
		if(point>5) point=5;
		return point;
	}
	
	public static CopyReward reward(long uuid, Room r){
		InstanceTemplate tp = ((InstanceRoom)r).getInstTemplate();
		// Score 1 maps to reward tier index 0, and so on up.
		int grade = r.getParamInt("point_"+uuid)-1;
		CopyReward rewards[] = (CopyReward[])tp.getRewardItems().get(grade);
		int add=0;
		// Roulette pick: limit is 0..99 and the first reward whose running rate total exceeds it
		// wins. With rates 30 and 70, limits 0..29 give the first and 30..99 the second.
		int limit=RandomUtils.nextInt(100);
		CopyReward hit=null;
		for(CopyReward reward:rewards){
			if(reward.getRate()+add>limit){
				hit=reward;
				break;
			}
			add+=reward.getRate();
		}
		int rc=ItemService.addItemToBag(uuid, hit.getItemId(), hit.getAmount(), "copy@reward");
		// A negative return means the bag could not take the item; the player is notified and the
		// same item is mailed instead.
		if(rc<0){
			SCNotice.notice(uuid, I18n.c("copy.reward.lackcapacity"));
			MailService.sendSystemMailByUuid(uuid, I18n.c("copy.reward.mail.title"), I18n.c("copy.reward.mail.content", PlayerService.getPlayerName(uuid)), hit.getAmount(), hit.getItemId(), 0);
		}
		
		// The counter is created by copySuccess and counts how many draws this player has taken.
		AtomicInteger reward=(AtomicInteger)r.getParam(CopyDef.copy_reward+uuid);
		reward.incrementAndGet();
		
		return hit;
	}
	
	/**
	 * 怪物释放技能前向玩家发出警告，并记录攻击坐标
	 * @param mon
	 * @param skillId
	 * @param r
	 * @param count
	 */
	public static void warnPlayer(Monster mon, int skillId, Room r, int count){
		// Targets come from the monster's foe list; with no foes it returns before any warning
		// state is set. A count of -1 warns every foe that is present and passes Actor.inRace with
		// 1000 and 1800 around mon.lo. Otherwise up to count such foes are picked at random. Warn
		// type 2 plays the warn buff's cartoon at the target, and type 1 puts the warn buff on the
		// target.
		SkillTemplate st = StaticData.getSkillTemplate(skillId);
		int type = st.getWarnType();
		int warnEtf = st.getWarnEffect();
		
		List<Long> list = new ArrayList<Long>();
		for (long uuid : (Set<Long>)(Set)mon.foeList.keySet()) {
			list.add(uuid);
		}
		
		if (list.size() == 0) return;
		
		List<Location> rl = new ArrayList<Location>();
		String name = "";
		List<Long> playerlist = r.getPlayersList();
		
		if(-1 == count){
			for (long uuid : list) {
				Actor a = r.getActor(uuid);
				if(a != null && Actor.inRace(mon.lo.x, mon.lo.y, a.getX(), a.getY(), 1000, 1800)){
					rl.add(new Location(uuid, a.getX(), a.getY()));
					if (warnEtf > 0) {
						if (type == 2) {
							BuffTemplate bt = StaticData.getBuffTemplate(warnEtf);
							int cid = bt.getCartoonId();
							SCPlayAction.sendC(playerlist, cid, a.getX(), a.getY(), 0, bt.getBreakTime(), -1, 1);
						} else if (type == 1){
							a.addBuff(uuid, warnEtf);
						}
					}
				}
			}
		} else {
			int i = 0;
			// Drains list by random removal, giving the foes in random order.
			List<Long> list2 = new ArrayList<Long>(list.size());
			
			while (list.size() > 0) {
				list2.add(list.remove(RandomUtils.nextInt(list.size())));
			}
			
			for (long uuid : list2) {
				// Only foes found in the room and in range count toward count.
				if (i > list2.size() || i >= count) {
					break;
				}
				
				Actor a = r.getActor(uuid);
				
				if(a != null && Actor.inRace(mon.lo.x, mon.lo.y, a.getX(), a.getY(), 1000, 1800)){
					rl.add(new Location(uuid, a.getX(), a.getY()));
					i++;
					name = a.getName();
					if (warnEtf > 0) {
						if (type == 2) {
							BuffTemplate bt = StaticData.getBuffTemplate(warnEtf);
							int cid = bt.getCartoonId();
							SCPlayAction.sendC(playerlist, cid, a.getX(), a.getY(), 0, bt.getBreakTime(), -1, 1);
						} else if (type == 1){
							a.addBuff(uuid, warnEtf);
						} else if (type == 7) {
							// Arrays.asList is backed by the CopyDef array, so this shuffle
							// reorders that shared array. Types 7, 5 and 6 discard the player
							// targets, use up to 5, 7 or 8 fixed points and stop after the first
							// valid target.
							List<Location> locs = Arrays.asList(CopyDef.DY.fire_release_xy);
							Collections.shuffle(locs);
							rl.clear();
							int n = locs.size() > 5 ? 5 : locs.size();
							for(int j=0; j<n; j++){
								Location loc = locs.get(j);
								int cartoonid = 5120;
								SCPlayAction.sendC(playerlist, cartoonid, loc.x, loc.y, 0, 5, 1, 10);
								rl.add(loc);
							}							
							break;
						} else if (type == 4) {
							int cartoonid = 7035;
							// Type 4 only plays an effect above the target; the target still stays
							// in the attack list.
							SCPlayAction.sendC(playerlist, cartoonid, a.getX(), a.getY()-80, 0, 5, 1, 3); // 特效位置向上偏移80
						} else if (type == 5) {
							List<Location> locs = Arrays.asList(CopyDef.KN.boss_skill_meteor_xys);
							Collections.shuffle(locs);
							rl.clear();
							int n = locs.size() > 7 ? 7 : locs.size();
							for(int j=0; j<n; j++){
								Location loc = locs.get(j);
								int cartoonid = 5167;
								SCPlayAction.sendC(playerlist, cartoonid, loc.x, loc.y, 500, 5, 3, 10);
								rl.add(loc);
							}
							break;
						} else if (type == 6) {
							List<Location> locs = Arrays.asList(CopyDef.MDSMK.boss_skill_meteor_xys);
							Collections.shuffle(locs);
							rl.clear();
							int n = locs.size() > 8 ? 8 : locs.size();
							for(int j=0; j<n; j++){
								Location loc = locs.get(j);
								int cartoonid = 5271;
								SCPlayAction.sendC(playerlist, cartoonid, loc.x, loc.y, 500, 1, 3, 1);
								rl.add(loc);
							}
							break;
						}
					}
				}
			}
		}
		
		// Type 3 puts the warn buff on the monster itself, whatever targets were found.
		if(warnEtf > 0 && type == 3){
			mon.addBuff(mon.getUuid(), warnEtf);
		}
		
		// Records the attack points, skill and time on the monster; the fixed-point types store
		// the points, not player positions.
		mon.attackXy = rl;
		mon.warnSkillId = skillId;
		mon.warnTime = System.currentTimeMillis();
		
		// 通知前端,攻击警告
		if (st.getWarnCount() == 1) {
			// With warnCount 1 the placeholder is replaced by the last chosen target's name; in
			// the count -1 branch name stays "".
			if (StringUtils.isNotEmpty(st.getWarnMsg())) {
				SCNotice.copyNotice2(r.getPlayersList(), st.getWarnMsg().replaceAll("【玩家名】", name));
			}
		} else {
			if (StringUtils.isNotEmpty(st.getWarnMsg())) {
				SCNotice.copyNotice2(r.getPlayersList(), st.getWarnMsg());
			}
		}
	}
	
	/**
	 * 处理副本通关成功
	 * @param r
	 */
	public static void copySuccess(Room r) {
		// The copy_success flag makes repeat calls no-ops.
		if (r.getParamInt(CopyDef.copy_success) == 1) return;
		
		r.putParam(CopyDef.copy_success, 1);
		r.putParam("end_time", System.currentTimeMillis());
		
		// Clear time in milliseconds since r.startTime, which checkStart sets.
		int t = (int)(System.currentTimeMillis() - r.startTime);
		r.putParam("fightTime", DateUtils.toTimeFormat(t));
		InstanceTemplate it = ((InstanceRoom)r).getInstTemplate();
		int inid = it.getInstanceId();
		
		List<Long> uuids=r.getPlayersList();
		Object copyTopStr;
		int copyTop;
		
		List<CopyReward> topRewards = Collections.emptyList();
		copyTopStr= PlayerService.getOtherCache("copyTop_"+inid);
		// The server-wide best time per instance is cached as a millisecond string, and a blank
		// value means this is the first clear. Only levels 2 and 3 get top rewards; copy_top is 1
		// for a first clear and 2 for a new record. A first clear also announces to every player,
		// listing each member's level and name joined by ";".
		if (StringUtils.isBlank((String)copyTopStr)) { // 第一次通关
			PlayerService.setOtherCache("copyTop_"+inid, String.valueOf(t));
			if (it.getLv() == 2 || it.getLv() == 3) { // 只有高等副本才会产生全服排名
				r.putParam("copy_top", 1);
				topRewards = generateCopyTopReward(r);
				r.putParam("top_rewards", topRewards);
				StringBuilder sb = new StringBuilder();
				for (Long uuid : uuids) {
					sb.append(I18n.c("copy.firstkill.announcement.player", PlayerService.getPlayerLv(uuid), PlayerService.getPlayerName(uuid))).append(";");
				}
				
				if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
				SCNotice.announcement(MapService.getAllPlayerUuids(), I18n.c("copy.firstkill.announcement", I18n.c("copy.lv" + it.getLv()), it.getName(), sb.toString()));
			}
		} else {
			copyTop = Integer.parseInt((String)copyTopStr);
			if (t < copyTop) { // 刷新全服最佳记录
				PlayerService.setOtherCache("copyTop_"+inid, String.valueOf(t));
				if (it.getLv() == 2 || it.getLv() == 3) { // 只有高等副本才会产生全服排名
					r.putParam("copy_top", 2);
					topRewards = generateCopyTopReward(r);
					r.putParam("top_rewards", topRewards);
				}
			}
		}
		
		// Read again so world_time shows the best time after any update above.
		copyTopStr= PlayerService.getOtherCache("copyTop_"+inid);
		r.putParam("world_time", DateUtils.toTimeFormat(Integer.parseInt((String)copyTopStr)));
		
		// Whole minutes, e.g. 754000 ms gives 12; calPoint is given this minute value.
		int time = (int)(System.currentTimeMillis() - r.startTime) / 1000 / 60; // 转换成分钟数
		r.putParam("copy_uuids", uuids);
		for (long uuid : uuids) {
			// Each player is handled in their own try, so one failure does not stop the rest from
			// being scored and rewarded.
			try {
				Player player = PlayerService.getPlayer(uuid);
				r.putParam(CopyDef.copy_reward+uuid, new AtomicInteger(0));
				int point = calPoint(uuid, time, it.getNormal(), it.getLevelin());
				r.putParam("point_"+uuid, point);
				// 设置玩家通关时间
				player.setTopCopySrc(inid, t);
				// 个人评分
				player.setTopCopySrc(inid+10000, point);
				
				if (CollectionUtils.isNotEmpty(topRewards)) {
					for (CopyReward reward : topRewards) {
						int rc = ItemService.addItemToBag(uuid, reward.getItemId(), reward.getAmount(), "copyTopReward");
						if(rc<0) { // 背包放不下时通过邮件发放
							MailService.sendSystemMailByUuid(uuid, I18n.c("copy.reward.mail.title"), I18n.c("copy.reward.mail.content", PlayerService.getPlayerName(uuid)), reward.getAmount(), reward.getItemId(), 0);
						}
					}
				}
				
				Evn evn = new Evn();
				evn.instanceId = inid;
				AchievementService.runCompleteEvn(uuid, evn, CInstanceEvn.key);
				HonourService.runC(uuid, evn, InstanceEvn.key);
				
				VsInfo vsInfo = (VsInfo)r.getParam(CopyDef.copy_stat);
				VsInfo.Info info = vsInfo.getInfo(uuid);
				// A player whose recorded attack count is 0 also triggers the "vsAttack" honour.
				if(info.attack==0){
					HonourService.runC(uuid, evn, "vsAttack");
				}
				
				// 副本里程碑
				MileStoneService.runMileStone(uuid, "instance");
				// 通关大师
				if(it.getLv() == 3) {
					MileStoneService.runMileStone(uuid, "super_instance");
				}
				// 关闭副本计时
				cancelCopyTime(uuid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Once all players are processed, clients get the success notice and interrupt 38, and
		// only Monster NPCs are removed from the room.
		SCNotice.copySuccess(uuids);
		int command = 0;
		for(Long uuid:uuids) {
			SCActorUpdate.interrupt(uuid, uuid, 38, command);
		}
		
		for(AbstractNpc np : r.getNpcsToMap().values()){
			if(np instanceof Monster){
				r.removeNpc(np.getUuid());
			}
		}
	}
	
	/**
	 * 生成副本排名奖励
	 * @param r
	 * @return
	 */
	public static List<CopyReward> generateCopyTopReward(Room r) {
		InstanceTemplate it = ((InstanceRoom)r).getInstTemplate();
		// Each pool item is rolled on its own: a roll of 1..100 keeps it when at most its rate, so
		// rate 30 gives a 30% chance and rate 100 always keeps it. The list may be empty.
		CopyReward pool[] = it.getTopItems();
		
		List<CopyReward> list = new ArrayList<CopyReward>(pool.length);
		for (CopyReward reward : pool) {
			if (RandomUtils.nextInt(100) + 1 <= reward.getRate()) {
				list.add(reward);
			}
		}
		
		return list;
	}
	
	/**
	 * 设置副本结束时间
	 * @param r
	 */
	public static void initClock(Room r, int sec){
		// "sendtime" holds the last minute value sent to clients; 1800 seconds sends 30.
		r.putParam("sendtime", sec/60);
		long l = System.currentTimeMillis();
		r.putParam("starttime", l);
		long end = l + sec * 1000;
		r.putParam("endtime", end);
		SCNotice.clock(r.getPlayersList(), sec/60);
	}
	
	/**
	 * 刷新副本结束时间
	 * @return 剩余的分钟数, 小于0为没有时钟
	 */
	public static int reflushClock(Room r){
		Object endtime = r.getParam("endtime");
		if(endtime==null){
			return -1;
		}
		
		int t = r.getParamInt("sendtime");
		
		// Remaining seconds become minutes: 60 or more are floored (150 s gives 2), 1 to 59 give 1
		// and 0 or less give 0. Clients are told only when the value changes from "sendtime".
		int n = (int)((Long)endtime-System.currentTimeMillis())/1000;
		n = n>0 ? n<60 ? 1 : n/60 : 0;
		
		if(t != n) {
			SCNotice.clock(r.getPlayersList(), n);
			r.putParam("sendtime", n);
		}
		return n;
	}
	
	/**
	 * 延时副本时钟
	 * 单位秒
	 */
	public static void delayClock(Room r, int sec){
		Object endtime = r.getParam("endtime");
		if(endtime==null){
			return;
		}
		// Extends the end time and refreshes at once, so clients see a changed minute count;
		// without a running clock it does nothing.
		Long l = (Long)endtime + sec * 1000;
		r.putParam("endtime", l);
		reflushClock(r);
	}
	
	/**
	 * 清除副本时钟
	 */
	public static void cleanClock(Room r){
		// After this reflushClock returns -1 and delayClock does nothing until initClock runs
		// again.
		r.removeParam("endtime");
		r.removeParam("sendtime");
		r.removeParam("starttime");
	}
	
	/**
	 * 清除副本内玩家的一类BUFF，死亡的玩家以1点血复活
	 * @param r
	 */
	public static void checkCopyDead(Room r) {
		try {
			for (Player p : r.getPlayers().values()) {
				// Runs for every player; a player found dead gets update 33 with value 1 and is
				// then revived with 1 HP. Any exception is printed and ends the pass.
				p.getBuffs().removeBuffUpOrDown(1);
				
				if (p.isDeath()) {
					SCActorUpdate.update(p.getUuid(), p.getUuid(), 33, 1);
					p.incHp(1, true);
				}
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化副本进度
	 * @param r
	 * @param progress
	 * @param status
	 * @param params
	 */
	public static void initCopyProgress(Room r, int progress, int status, Object... params) {
		// The progress is keyed by the template's type id, not its instance id, and
		// getCopyProgress returns null until this has run.
		int instanceId = ((InstanceRoom)r).getInstTemplate().getTypeId();
		CopyProgress cp = CopyProgress.newInstance(r.getRoomId(), instanceId, progress, status, params);
		r.putParam(CopyDef.copy_progress, cp); 
	}
	
	/**
	 * 获取副本进度
	 * @param r
	 * @return
	 */
	public static CopyProgress getCopyProgress(Room r) {
		CopyProgress cp = (CopyProgress)r.getParam(CopyDef.copy_progress);  
		return cp;
	}
	
	/**
	 * 获取副本进度
	 * @param r
	 * @param key
	 * @return
	 */
	public static CopyProgress getCopyProgress(Room r, String key) {
		// Reads any room param key, so it also serves progress stored under keys other than
		// copy_progress.
		CopyProgress cp = (CopyProgress)r.getParam(key);  
		return cp;
	}
	
	public static void sendCopyOptions(Room r, long uuid){
		InstanceTemplate it = ((InstanceRoom)r).getInstTemplate();
		// The array alternates label and command; level 0 instances offer only leaving, others
		// also offer inviting a teammate.
		if(it.getLv() != 0){
			SCGameTitle.send(uuid, I18n.c("copy.gametitle.title"), new String[]{
					I18n.c("copy.gametitle.op.inviteteammate"), "copyOption:inviteTeam"
				, 	I18n.c("copy.gametitle.op.outcopy"), "copyOption:outCopy"});
		}else{
			SCGameTitle.send(uuid, I18n.c("copy.gametitle.title"), new String[]{
				I18n.c("copy.gametitle.op.outcopy"), "copyOption:outCopy"
		});
		}
	}
	
	public static void checkStart(Room r){
		Object obj = r.getParam(CopyDef.copy_begin);
		// Once copy_begin is set the timer never restarts; non-instance rooms are never started
		// here.
		if(obj != null) return;
		
		if(r instanceof InstanceRoom) {
			List<Location> list = ((InstanceRoom)r).getInstTemplate().getStartXy();
			// An instance with no start areas starts at once.
			if(list.size() == 0){
				r.putParam(CopyDef.copy_begin, "1");
				r.startTime = System.currentTimeMillis();
				sendCopyTime(r, r.getPlayersList());
				return;
			}
			// 起始区域按左上、右下两点成对配置
			for(Object o : r.getPlayers().values().toArray()){
				Player p = (Player)o;
				// Each pair is a top-left then bottom-right corner with strict bounds. With
				// corners (100,100) and (300,200), a player at (150,150) starts the timer, but one
				// at x 100 does not.
				for(int i=0, size=list.size(); i<size; ){
					Location st = list.get(i++);
					Location et = list.get(i++);
					if(p.getX()>st.x && p.getX()<et.x){
						if(p.getY()>st.y && p.getY()<et.y){
							r.putParam(CopyDef.copy_begin, "1");
							r.startTime = System.currentTimeMillis();
							sendCopyTime(r, r.getPlayersList());
							return;
						}
					}
				}
			}
		}
	}
	
	public static void sendCopyTime(Room r, long uuid) {
		// Before the start the client gets -1000; after it, the elapsed milliseconds.
		Object obj = r.getParam(CopyDef.copy_begin);
		if (obj == null) {
			SCNotice.copyTime(uuid, -1000);
		} else {
			SCNotice.copyTime(uuid, System.currentTimeMillis() - r.startTime);
		}
	}
	
	public static void sendCopyTime(Room r, List<Long> uuids) {
		Object obj = r.getParam(CopyDef.copy_begin);
		if (obj == null) {
			SCNotice.copyTime(uuids, -1000);
		} else {
			SCNotice.copyTime(uuids, System.currentTimeMillis() - r.startTime);
		}
	}
	
	public static void cancelCopyTime(long uuid){
		// -2000 is sent to stop the player's instance timer, as done for each player on success.
		SCNotice.copyTime(uuid, -2000);
	}
}
