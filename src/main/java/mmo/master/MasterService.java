/*
 * Runs the master and apprentice system: players of level 40 and up take apprentices below level
 * 40, and the request checks refuse anyone who already holds two. A request method runs a long
 * chain of checks and opens a confirmation box on the other player, whose accept and reject
 * command strings name the matching agree or reject method; that method repeats the checks before
 * linking both players' Master records. A bounded in-memory queue holds players offering to take
 * apprentices, and paged JSON views list those offers and the eligible apprentices. Two static
 * maps hold ethics and graduation amounts still owed to players; the init methods load them from
 * '#'-separated text and the return methods pay them out. Breaking a link stamps cooldown times on
 * Player that the request checks read back.
 */
package mmo.master;

import common.filterword.DFA;
import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.ui.widget.ListBox;
import common.utils.GameLogs;
import common.utils.I18n;

import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.mail.MailService;
import mmo.map.MapService;
import mmo.milestone.MileStoneService;
import mmo.social.FoeService;
import mmo.social.FriendService;
import mmo.task.TaskService;
import mmo.templet.NpcTemplate;
import mmo.utils.Def;
import mmo.utils.StaticData;
import mmo.utils.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCNpcMsg;
import protocol.serverpackets.SCOpenUi;

public class MasterService {
	/**
	 * Offers to take apprentices, in join order; the head is the oldest entry and is the one
	 * dropped when the queue reaches Def.masterList_max. applyJoinMasterList refuses to add a
	 * second entry for a uuid already present.
	 */
	public static ConcurrentLinkedQueue<MasterBox> masterBox = new ConcurrentLinkedQueue<MasterBox>();
	/**
	 * Labels for four six-hour slots; getTimeFarmeStr returns the label at the same index as the
	 * busiest count, so arrays passed there are read slot by slot in this order.
	 */
	public static final String[] TIME_FRAME = {"00:00-6:00","6:00-12:00","12:00-18:00","18:00-24:00"};//时间段
	/**
	 * Cap on the apprentice candidates shown; a larger pool is shuffled and cut to this many.
	 */
	private static final int APPRENTICE_LEN = 50;
	
	/**
	 * 申请加入到待收徒列表
	 * @param uuid
	 * @param desc
	 */
	public static void applyJoinMasterList(long uuid,String desc){
		// Checks run in a fixed order and the first failure sends its notice and returns: config
		// 2048 set, level under 40, already has a master, two apprentices, the break-up cooldown
		// (Def.master_out), the list-exit cooldown (Def.master_list_out), a declaration of 2 to 10
		// characters, and DFA.findWord finding no banned word (a result of 0 or more refuses).
		Player player = PlayerService.getPlayer(uuid);
		//设置加入待收徒列表
		if(player.getConfig(2048)){
			SCNotice.notice(uuid, I18n.c("master.config.addmastelist"));
			return;
		}
		if(player.getLv()<40){
			SCNotice.notice(uuid, I18n.c("master.box.lv_noenough"));// 40级以下不能加入待收徒列表
			return;
		}
		if(isHaveMaster(uuid)){
			SCNotice.notice(uuid, I18n.c("master.box.havemaster"));// 已经有师父,不能加入待收徒列表
			return;
		}
		if(getPlayerPrenticeCount(uuid)>=2){
			SCNotice.notice(uuid, I18n.c("master.box.apprentic_max"));// 已经达到收徒上限,不能加入待收徒列表
			return;
		}
		if(System.currentTimeMillis()-player.getDelMasterTime()<Def.master_out){
			SCNotice.notice(uuid, I18n.c("master.box.master_out"));// 警告冷却期内 
			return;
		}
		if(System.currentTimeMillis()-player.getDelMasterBoxTime()<Def.master_list_out){
			SCNotice.notice(uuid, I18n.c("master.box.box_out"));// 收徒冷却中
			return;
		}
		if(desc.length()>10){
			SCNotice.notice(uuid, I18n.c("master.box.content_max"));// 宣言过长
			return;
		}if(desc.length()<2){
			SCNotice.notice(uuid, I18n.c("master.box.content_min"));// 宣言过短
			return;
		}
		//检测非法字符
		if(DFA.findWord(desc)>=0){
			SCNotice.notice(uuid, I18n.c("master.box.content_formaterror"));// 内容包含非法字符串
			return;
		}
		// Text that passed the DFA check still goes through filterIllegalWord before it is stored.
		desc = StaticData.filterIllegalWord(desc);
		//检测是否已经加入
		MasterBox masterB = getMasterBox(uuid);
		// The duplicate check comes after validation, so a player already listed still receives
		// the earlier refusal notices first.
		if(masterB !=null){
			SCNotice.notice(uuid, I18n.c("master.box.is_in"));// 您已经加入待收徒列表
			return;
		}
		
		masterB = new MasterBox(uuid,System.currentTimeMillis(),desc);
		
		SCNotice.notice(uuid, I18n.c("master.box.in.success"));// 您申请加入待收徒列表成功
		
		// Evicting the oldest entry before adding keeps the queue at Def.masterList_max; size() on
		// ConcurrentLinkedQueue walks the whole queue.
		if(masterBox.size()>=Def.masterList_max){
			masterBox.poll();//删除最先加入的收徒列表玩家
		}
		masterBox.add(masterB);
		SCNotice.notice(uuid, I18n.c("master.box.in"));// 恭喜您成功加入待收徒列表
		GameLogs.logs(22, uuid, "applyJoinMasterList");
	}
	
	/**
	 * 过滤筛选可以显示的待收徒列表
	 * @return
	 */
	public static List<MasterBox> getMasterList(){
		// Builds a display list from the live queue: entries with status 1 are removed from the
		// queue itself, while full or offline masters are only skipped and stay queued for later
		// views. Removing while iterating is allowed because ConcurrentLinkedQueue iterators are
		// weakly consistent.
		List<MasterBox> masterBoxList = new ArrayList<MasterBox>();
		for(MasterBox mb:masterBox){
			if(mb.getStatus()==1){//如果当前拜师状态失效
				masterBox.remove(mb);
			}else{
				if(getPlayerPrenticeCount(mb.getUuid())>=2||!PlayerService.isOnline(mb.getUuid())){
					continue;//如果当前不在线,或者已经收满徒弟不加入显示列表
				}else{
					masterBoxList.add(mb);
				}
			}
		}
		return masterBoxList;
	}
	
	/**
	 * 显示待收徒列表
	 * @param uuid
	 * @param currPage
	 * @param showNum
	 */
	public static void jsonMasterList(long uuid,int currPage,int showNum){
		// Pages are 1-based; showNum must be positive because pageMax divides by it.
		if(currPage<1){
			return;
		}
		//过滤失效数据
		List<MasterBox> masterList = getMasterList();
		// pageMax is never below 1, so with no entries page 1 still passes and an empty list is
		// sent.
		if(currPage>pageMax(masterList.size(),showNum)){
			return;
		}
		JsonUi ui = new JsonUi("baishi");
		JsonWriter writer = ui.getJsonWriter();
		writer.writeObject("currPage",currPage,"pageMax",pageMax(masterList.size(),showNum));
		ListBox box = ui.bindListBox("bs_list", 5);
		int size = 0;
		// size is the last index of the requested page. Example with 12 entries and showNum 5:
		// pageMax is 3; page 2 gives size 9 and shows indices 5 to 9, page 3 gives size 11 and
		// shows 10 and 11.
		if(currPage<pageMax(masterList.size(),showNum)){
			size = showNum*currPage-1;
		}else if(currPage==pageMax(masterList.size(),showNum)){
			size = masterList.size()-1;
		}else{
			return;
		}
		
		for (int i = (currPage-1)*showNum;i<=size;i++) {
			// Stops at the end of the list; with an empty list size is -1 and the loop body never
			// runs anyway.
			if(masterList.size()==0 || masterList.size()-1 < i){
				break;
			}
			long master = masterList.get(i).getUuid();
			// Each entry fills the five columns bound above in order: name (with the
			// UUID.longToInt value, cast to int, as the row value), level, job name, time frame
			// and declaration, every cell prefixed with the same #b2ff88 tag.
			box.add(new StringBuilder("#b2ff88").append(PlayerService.getPlayerName(master)).toString(), Integer.valueOf((int)UUID.longToInt(master)));
			box.add(new StringBuilder("#b2ff88").append(PlayerService.getPlayerLv(master)).toString());
			box.add(new StringBuilder("#b2ff88").append(PlayerService.getJobName(PlayerService.getUuidToPCache(master).getJob())).toString());
			box.add(new StringBuilder("#b2ff88").append(PlayerService.getUuidToPCache(master).getTimeFrame()).toString());
			box.add(new StringBuilder("#b2ff88").append(masterList.get(i).getDesc()).toString());
		}
		ui.hidden();
		ui.send(uuid);
	}
	
	public static List<Long> getApprenticeList(){
		// Scans every uuid MapService reports and keeps players of level 5 to 39 who have no
		// master and have not set config 2048; online status is not checked here but again when
		// rendering.
		List<Long> apprenticeList = new ArrayList<Long>();
		for(long u:MapService.getAllPlayerUuids()){
			Player player = PlayerService.getPlayer(u);
			if(player.getLv()>=5&&player.getLv()<40&&!isHaveMaster(u)&&!player.getConfig(2048)){
				apprenticeList.add(u);
			}
		}
		// At 50 or more the list is shuffled and the first 50 kept, so a pool of exactly 50 comes
		// back reordered but complete; below 50 the scan order is kept until the caller sorts.
		if(apprenticeList.size()>=APPRENTICE_LEN){//如果可收徒玩家大于50,随机50人加入列表显示
			apprenticeList=randomSet(APPRENTICE_LEN,apprenticeList);
		}
		return apprenticeList;
	}
	/**
	 * 显示可收徒列表
	 * @param uuid
	 * @param currPage
	 * @param showNum
	 */
	public static void jsonApprenticeList(long uuid,int currPage,int showNum){
		if(currPage<1){
			return;
		}
		List<Long> apprenticeList = getApprenticeList();
		//根据等级由高到低排序
		Collections.sort(apprenticeList, new Comparator<Long>() {
			@Override
			public int compare(Long o1, Long o2) {
				int lv1 = PlayerService.getPlayerLv(o1);
				int lv2 = PlayerService.getPlayerLv(o2);
				//由大到小排序
				if(lv1>lv2){
					return -1;
				}else if(lv1<lv2){
					return 1;
				}else{
					return 0;
				}
			}
		});

		if(currPage>pageMax(apprenticeList.size(),showNum)){
			return;
		}
		JsonUi ui = new JsonUi("shoutu");
		JsonWriter writer = ui.getJsonWriter();
		
		writer.writeObject("currPage",currPage,"pageMax",pageMax(apprenticeList.size(),showNum));
		ListBox box = ui.bindListBox("st_list", 4);
		int size = 0;
		// Same page window as jsonMasterList, with four columns per row.
		if(currPage<pageMax(apprenticeList.size(),showNum)){
			size = showNum*currPage-1;
		}else if(currPage==pageMax(apprenticeList.size(),showNum)){
			size = apprenticeList.size()-1;
		}else{
			return;
		}
		for (int i = (currPage-1)*showNum;i<=size;i++) {
			if(apprenticeList.size()==0 || apprenticeList.size()-1 < i){
				break;
			}
			long tuuid = apprenticeList.get(i);
			// Entries are rechecked here; a player who went offline, reached 40 or gained a master
			// since the list was built still uses up an index, so a page can show fewer than
			// showNum rows.
			if(!PlayerService.isOnline(tuuid)){
				continue;
			}
			Player player = PlayerService.getPlayer(tuuid);
			if(player.getLv()>=5&&player.getLv()<40&&!isHaveMaster(player.getUuid())){
				box.add(new StringBuilder("#b2ff88").append(PlayerService.getPlayerName(tuuid)).toString(), Integer.valueOf((int)UUID.longToInt(tuuid)));
				box.add(new StringBuilder("#b2ff88").append(PlayerService.getPlayerLv(tuuid)).toString());
				box.add(new StringBuilder("#b2ff88").append(PlayerService.getJobName(PlayerService.getUuidToPCache(tuuid).getJob())).toString());
				box.add(new StringBuilder("#b2ff88").append(PlayerService.getUuidToPCache(tuuid).getTimeFrame()).toString());
			}
		}
		ui.send(uuid);
	}
	/**
	 * Ceiling of size over showNum with a minimum of 1: 10 entries at 5 per page give 2, 11 give
	 * 3, 0 give 1.
	 */
	private static int pageMax(int size, int showNum) {
		if (size%showNum == 0&&size!=0){
			return size/showNum;
		}else{
			return size/showNum+1;
		}
	}
	/**
	 * 获取各时间段在线统计中的最大值
	 * @param timeFarme 
	 * @return
	 */
	public static int getMaxTimeFarme(int[] timeFarme){
		// Starts at 0, so the result is never negative; an empty or all-negative array yields 0.
		int temp = 0;
		for(int i:timeFarme){
			if(temp<i){
				temp = i;
			}
		}
		return temp;
	}
	/**
	 * 获取最大时间段
	 * @param timeFarme
	 * @return
	 */
	public static String getTimeFarmeStr(int[] timeFarme){
		// Returns the label of the first slot holding the maximum, so ties go to the earliest
		// slot: counts {3,7,7,1} give 6:00-12:00. The array is read against TIME_FRAME index by
		// index; if no element equals the maximum, as with an empty or all-negative array, the
		// result is null.
		int maxTimeFarme= getMaxTimeFarme(timeFarme);
		for(int i=0;i<timeFarme.length;i++){
			if(timeFarme[i]==maxTimeFarme){
				return TIME_FRAME[i];
			}
		}
		return null;
	}
	/**
	 * 随机获取n个可收徒玩家
	 * @param n
	 * @param players
	 * @return
	 */
	public static List<Long> randomSet(int n,List<Long> players){  
		// Shuffles the caller's list in place and returns a subList view of its first n elements
		// rather than a new list; n must not exceed the list size.
		Collections.shuffle(players);
	    List<Long> result = players.subList(0, n);
	    return result;
		
	}
	
	/**
	 * 返回取得随机int数，不重复
	 * @param n
	 * @param size
	 * @return
	 */
	public static Set<Integer> random(int n,int size){
    	// Draws values from 0 to size-1 until n distinct ones are collected, so n must not exceed
    	// size or the loop cannot finish; duplicate draws only cost extra rounds.
    	Set<Integer> intSet = new HashSet<Integer>();
		while(intSet.size()<n){
			intSet.add(RandomUtils.nextInt(size));
		}
    	return intSet;
    }
	
	/**
	 * 通过玩家uuid获取玩家待收徒列表对象
	 * @param uuid
	 * @return 如果存在返回对象，否则返回null
	 */
    public static MasterBox getMasterBox(long uuid) {
		// Linear scan of the queue; returns the first entry whose uuid matches, or null.
		for(MasterBox mb:masterBox){
			if(mb.getUuid()==uuid){
				return mb; 
			}
		}
		return null;
	}
	
	/** 执行拜师的名称 */
	public static String vmName = "agreeMaster";
	/**
	 * 判断两个人是否是师徒关系,只能是直接的师徒关系
	 * @param uuidI
	 * @param uuidII
	 * @return
	 */
	public static boolean isMasterPrentice(long uuidI,long uuidII){
		// A player with no Master record is never in a pair. Otherwise the pair holds when either
		// side's master field names the other; the positive-value test keeps 0, which the unlink
		// methods write for no master, from matching.
		Master masterI = PlayerService.getPlayer(uuidI).getMaster();
		Master masterII = PlayerService.getPlayer(uuidII).getMaster();
		if(masterI == null || masterII == null){
			return false;
		}
		if(masterI.getMaster() > 0 && masterI.getMaster() == uuidII ){
			return true;
		}
		if(masterII.getMaster() > 0 && masterII.getMaster() == uuidI){
			return true;
		}
		return false;
	}
	/**
	 * 返回自己门下弟子的数量
	 * @param uuid
	 * @return
	 */
	public static int getPlayerPrenticeCount(long uuid){
		// Unlike the checks below, there is no null check on the Master record, so callers rely on
		// the player having one.
		Player p = PlayerService.getPlayer(uuid);
		Master master = p.getMaster();
		return master.getApprentices().size(); 
	}
	/**
	 * 判断是否是徒弟
	 * @param uuid
	 * @param targetUuid
	 * @return
	 */
	public static boolean isPrentice(long uuid ,long targetUuid){
		Player p = PlayerService.getPlayer(uuid);
		Master master = p.getMaster();
		if(master == null){
			return false;
		}
		// Apprentice entries are long arrays whose first slot is the apprentice uuid; masterLv
		// reads the second slot.
		for(long app[]:master.getApprentices()){
			if(app[0]==targetUuid){
				return true;
			}
		}
		return false;
	}
	/**
	 * 判断是否已经有师父
	 * @param uuid
	 * @return
	 */
	public static boolean isHaveMaster(long uuid){
		Player p = PlayerService.getPlayer(uuid);
		Master master = p.getMaster();
		if(master == null){
			return false;
		}
		if(master.getMaster()>0){
			return true;
		}
		return false;
	}
	/**
	 * 判断自己是否是师父
	 * @param uuid
	 * @return
	 */
	public static boolean isMaster(long uuid){
		Player p =  PlayerService.getPlayer(uuid);
		Master master = p.getMaster();
		if(master == null){
			return false;
		}
		// Being a master here means having at least one apprentice; a player of level 40 or more
		// with none is not one.
		if(master.getApprentices().size()>=1){
			return true;
		}
		return false;
	}
	/**
	 * 申请拜师
	 * @param uuid
	 * @param targetUuid
	 * @return
	 */
	public static int addMaster(long uuid,long targetUuid){
		// uuid asks targetUuid to become their master. Every failure notifies only the requester
		// and returns -1. The first checks: target loaded, both players' maps pass isMaster(),
		// target not trading, not self, target online.
		Player uPlayer = PlayerService.getPlayer(uuid);
		Player tPlayer = PlayerService.getPlayer(targetUuid);
		if(tPlayer == null) {
			SCNotice.notice(uuid, I18n.c("team.notice.nopitch")); //玩家不在自己视线中
			return -1;
		}
		if (!uPlayer.getSceneAttribute().getRoom().getMap().isMaster()) {
			SCNotice.notice(uuid, I18n.c("master.map.ismaster",uPlayer.getName()));
			return -1;
		}
		if (!tPlayer.getSceneAttribute().getRoom().getMap().isMaster()) {
			SCNotice.notice(uuid, I18n.c("master.targetmap.ismaster",tPlayer.getName()));
			return -1;
		}
      // 是否在交易中
		if(tPlayer.isBusiness()){
			SCNotice.notice(uuid, I18n.c("master.status.isBusiness1",tPlayer.getName()));// 对方正在交易中
			return -1;
		}
		if(uuid == targetUuid){
			SCNotice.notice(uuid, I18n.c("master.notice.tip36"));// 不能拜自己为师
			return -1;
		}
		if(!PlayerService.isOnline(targetUuid)){//目标不在线
			SCNotice.notice(uuid, I18n.c("master.notice.tip02"));// 该玩家当前不在线, 请稍后再试
			return -1;
		}
		// Level rule for this direction: the requester must be below 40 and the target at least
		// 40.
		int uLv =uPlayer.getLv();
		int tLv =tPlayer.getLv();
		if(uLv>=40){//自己等级
			SCNotice.notice(uuid, I18n.c("master.notice.tip19"));// 您的等级已经超过收徒上限, 不能拜师
			return -1;
		}
		if(tLv<40){//目标等级
			SCNotice.notice(uuid,I18n.c("master.notice.tip04", 40));// 目标尚未达到40级, 不能拜师
			return -1;
		}
		//是否是目标徒弟
		if(isPrentice(uuid, targetUuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip06"));// 不能拜自己的徒弟为师
			return -1;
		}
		//目标是不是自己的徒弟
		if(isPrentice(targetUuid, uuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip07"));// 不能拜自己的师父为师
			return -1;
		}
		//自己是否已经有了师父
		if(isHaveMaster(uuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip08"));// 你已有师父, 不能再拜师
			return -1;
		}
		// After rejecting pairs already linked either way and a requester who has a master, a
		// target who itself has a master is refused, then one with two apprentices.
		if(isHaveMaster(targetUuid)){
			SCNotice.notice(uuid, I18n.c("master.hevemaster.target",PlayerService.getPlayerName(targetUuid)));// 目标师徒关系状态无法操作
			return -1;
		}
		//目标弟子是否已满
		if(getPlayerPrenticeCount(targetUuid)>=2){
			SCNotice.notice(uuid, I18n.c("master.notice.tip09"));// 目标弟子已满, 不能再拜师
			return -1;
		}
		//是否处于冷却期中
		if(uPlayer.getDelMasterTime()!=0 && System.currentTimeMillis()-uPlayer.getDelMasterTime()<Def.master_out){
			SCNotice.notice(uuid, I18n.c("master.notice.tip10"));// 你尚处于相互警告阶段, 不能拜师
			return -1;
		}
		if(tPlayer.getDelMasterTime()!=0 && System.currentTimeMillis()-tPlayer.getDelMasterTime()<Def.master_out){
			SCNotice.notice(uuid, I18n.c("master.notice.tip11"));// 目标尚处于相互警告阶段, 不能拜师
			return -1;
		}
		//是否是仇人
		if(FoeService.isFoe(uuid, targetUuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip12"));// 您的仇人当前可能不愿成为你的师父, 不能拜师
			return -1;
		}
		if(FoeService.isFoe(targetUuid, uuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip13"));// 您的徒弟希望享受更好的待遇, 不会愿意成为你的弟子
			return -1;

		}
		//是否在对方黑名单中
		if(FriendService.isInBlackList(targetUuid, uuid)){
			SCNotice.notice(uuid, I18n.c("master.status.isBusiness1",tPlayer.getName()));
			return -1;
		}
		if(tPlayer.getConfig(2048)){
			SCNotice.notice(uuid, I18n.c("master.config.addMaster", tPlayer.getName()));// 对方关闭收徒,不能拜师
			return -1;
		}
		// saveOperationLimit with type 3 and a 60 000 ms window records the request; a negative
		// result refuses it with the try-later notice, and only after this is the confirmation box
		// sent.
		int result = uPlayer.saveOperationLimit(3, uuid,targetUuid, System.currentTimeMillis(),60*1000);
		if(result < 0){//请求过于频繁,一分钟后重试
			SCNotice.notice(uuid, I18n.c("master.notice.tip01"));// 拜师失败, 请稍后再试
			return -1;
		}
		
		// The accept command carries both uuids and names agreeAddMaster; the reject command
		// carries only the requester and names rejectAddMaster.
		SCNotice.msgBox(targetUuid, I18n.c("master.notice.tip48", uPlayer.getName()), "master:agreeAddMaster:" + uuid
                + ":" + targetUuid,
                "master:rejectAddMaster:" + uuid);
		SCNotice.notice(uuid, I18n.c("master.addmaster.apply_success"));
		return 1;
	}
	/**
	 * 同意添加弟子
	 * @param uuid
	 * @param targetUuid
	 * @return
	 */
	public static int agreeAddMaster(long uuid,long targetUuid){
		// Roles here: uuid becomes the master and must be at least 40, targetUuid becomes the
		// apprentice and must be below 40. Repeating the request-time checks catches changes made
		// while the box was open; most failures notify both players and return -1.
		Player uplayer = PlayerService.getPlayer(uuid);
		Player tplayer = PlayerService.getPlayer(targetUuid);
		if (!uplayer.getSceneAttribute().getRoom().getMap().isMaster()) {
			SCNotice.notice(uuid, I18n.c("master.map.ismaster",uplayer.getName()));
			SCNotice.notice(targetUuid, I18n.c("master.map.ismaster",uplayer.getName()));
			return -1;
		}
		if (!tplayer.getSceneAttribute().getRoom().getMap().isMaster()) {
			SCNotice.notice(targetUuid, I18n.c("master.map.ismaster",tplayer.getName()));
			SCNotice.notice(uuid, I18n.c("master.map.ismaster",tplayer.getName()));
			return -1;
		}
	  // 是否在交易中
		if(tplayer.isBusiness()){
			SCNotice.notice(uuid, I18n.c("master.status.isBusiness1",tplayer.getName()));// 对方正在交易中
			return -1;
		}
		if(!PlayerService.isOnline(targetUuid)){//发起人不在线
			SCNotice.notice(uuid, I18n.c("master.notice.tip49"));// 拜师失败, 请稍后再试
			return -1;
		}
		if(uuid == targetUuid){
			SCNotice.notice(uuid, I18n.c("master.notice.tip36"));// 不能拜自己为师
			return -1;
		}
		int uLv = PlayerService.getPlayer(uuid).getLv();
		int tLv = PlayerService.getPlayer(targetUuid).getLv();
		if(tLv >= 40){//发起人超过收徒等级
			SCNotice.notice(targetUuid, I18n.c("master.notice.tip19"));// 您的等级已经超过收徒上限, 不能收徒
			SCNotice.notice(uuid, I18n.c("master.notice.tip20"));// 对方等级已经超过收徒上限
			return -1;
		}
		if(uLv < 40){//自己等级小于收徒等级
			SCNotice.notice(uuid, I18n.c("master.notice.tip21", 40));// 您的等级尚未达到40级
			SCNotice.notice(targetUuid, I18n.c("master.notice.tip04", 40));// 目标尚未达到40级, 不能拜师
			return -1;
		}
		String uName = PlayerService.getPlayerName(uuid);
		String tName = PlayerService.getPlayerName(targetUuid);
		if(isPrentice(uuid, targetUuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip14", tName));// 你已经拜 {0} 为师了, 不能再次拜师
			SCNotice.notice(targetUuid, I18n.c("master.notice.tip15", uName));// {0} 已经拜你为师了, 不能再次拜师
			return -1;
		}
		if(isHaveMaster(targetUuid)){
			SCNotice.notice(targetUuid, I18n.c("master.notice.tip38"));// 您已有师父, 不能再拜师
			SCNotice.notice(uuid, I18n.c("master.notice.tip16"));// 对方已有师父, 不能再收徒
			return -1;
		}
		if(getPlayerPrenticeCount(uuid)>=2){
			SCNotice.notice(uuid, I18n.c("master.notice.tip17"));// 你的弟子已满, 不能再收徒
			SCNotice.notice(targetUuid, I18n.c("master.notice.tip18"));// 对方弟子已满, 不能再拜师
			return -1;
		}
		if(FoeService.isFoe(uuid, targetUuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip12"));// 您的仇人当前可能不愿成为你的师父, 不能拜师
			SCNotice.notice(targetUuid, I18n.c("master.notice.tip13"));// 您的徒弟希望享受更好的待遇, 不会愿意成为你的弟子
			return -1;
		}
		if(FoeService.isFoe(targetUuid, uuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip13"));// 您的徒弟希望享受更好的待遇, 不会愿意成为你的弟子
			SCNotice.notice(targetUuid, I18n.c("master.notice.tip12"));// 您的仇人当前可能不愿成为你的师父, 不能拜师
			return -1;
		}
		// Both sides are written: the master's apprentice list gains targetUuid and the
		// apprentice's master field is set to uuid.
		Master uMaster = PlayerService.getPlayer(uuid).getMaster();
		Master tMaster = PlayerService.getPlayer(targetUuid).getMaster();
		uMaster.addApprentice(targetUuid);
		tMaster.setMaster(uuid);
		//如果收到2个徒弟，移除待收徒列表
		if(uMaster.getApprentices().size()==2){
			MasterBox bean = getMasterBox(uuid);
			if(bean!=null){
				masterBox.remove(bean);
				PlayerService.getPlayer(uuid).setDelMasterBoxTime(System.currentTimeMillis());
			}
		}
		// Clears type 3 operation records on this player, the type addMaster saves.
		uplayer.cleanOperationByType(3);
		Evn evn = new Evn();
		// Achievement and milestone events fire for the apprentice only.
		AchievementService.runCompleteEvn(targetUuid, evn, "master");
		MileStoneService.runMileStone(targetUuid, "master");
		SCNotice.notice(uuid, I18n.c("master.notice.tip22", tName));// 成功收徒弟:"+name
		SCNotice.notice(targetUuid, I18n.c("master.notice.tip23", uName));// 成功拜师傅:"+name
		GameLogs.logs(22, "agreeAddMaster", uuid, targetUuid);
		return 1;
	}
	
	/**
	 * 招收弟子
	 * @param uuid
	 * @param targetUuid
	 * @return
	 */
	public static int recruitApprentice(long uuid,long targetUuid){
		// Mirror of addMaster: uuid, level 40 or more, invites targetUuid, below 40, to become an
		// apprentice. Failures notify only uuid and return -1.
		Player uPlayer = PlayerService.getPlayer(uuid);
		Player tPlayer = PlayerService.getPlayer(targetUuid);
		if(tPlayer == null) {
			SCNotice.notice(uuid, I18n.c("team.notice.nopitch")); //玩家不在自己视线中
			return -1;
		}
		if (!uPlayer.getSceneAttribute().getRoom().getMap().isMaster()) {
			SCNotice.notice(uuid, I18n.c("master.map.ismaster",uPlayer.getName()));
			return -1;
		}
		if (!tPlayer.getSceneAttribute().getRoom().getMap().isMaster()) {
			SCNotice.notice(uuid, I18n.c("master.targetmap.ismaster",tPlayer.getName()));
			return -1;
		}
      // 是否在交易中
		if(tPlayer.isBusiness()){
			SCNotice.notice(uuid, I18n.c("master.status.isBusiness1",tPlayer.getName()));// 对方正在交易中
			return -1;
		}
		
		if(uuid == targetUuid){
			SCNotice.notice(uuid, I18n.c("master.notice.tip39"));// 不能收自己为徒
			return -1;
		}
		if(tPlayer.isBusiness()){
			SCNotice.notice(uuid, I18n.c("master.status.isBusiness",tPlayer.getName()));// 该玩家正在交易
		}
		int uLv =uPlayer.getLv();
		int tLv =tPlayer.getLv();
		
		if(uLv<40){//自己等级
			SCNotice.notice(uuid,I18n.c("master.notice.tip21", 40));// 您的等级尚未达到40级, 不能收徒
			return -1;
		}
		if(tLv>=40){//目标等级
			SCNotice.notice(uuid, I18n.c("master.notice.tip20"));// 对方等级已经超过收徒上限
			return -1;
		}
		if(!PlayerService.isOnline(targetUuid)){//目标不在线
			SCNotice.notice(uuid, I18n.c("master.notice.tip25"));// 该玩家当前不在线
			return -1;
		}
		//目标是不是自己的徒弟
		if(isPrentice(uuid, targetUuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip06"));
			return -1;
		}
		//自己是不是目标的徒弟
		if(isPrentice(targetUuid, uuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip07"));
			return -1;
		}
		//自己是否已经有了师父
		if(isHaveMaster(uuid)){
			SCNotice.notice(uuid, I18n.c("master.me.havemaster"));// 你已有师父, 不能收徒
			return -1;
		}
		if(isHaveMaster(targetUuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip16"));// 对方已有师父, 不能再收徒
			return -1;
		}
		//自己弟子是否已满
		if(getPlayerPrenticeCount(uuid)>=2){
			SCNotice.notice(uuid, I18n.c("master.notice.tip17"));// 你的弟子已满, 不能再收徒
			return -1;
		}
		//是否处于冷却期中
		if(uPlayer.getDelMasterTime()!=0 && System.currentTimeMillis()-uPlayer.getDelMasterTime()<60*60*1000){
			SCNotice.notice(uuid, I18n.c("master.notice.tip26"));// 尚处于解除师徒关系后的冷却中, 不能收徒
			return -1;
		}
		if(tPlayer.getDelMasterTime()!=0 && System.currentTimeMillis()-tPlayer.getDelMasterTime()<60*60*1000){
			SCNotice.notice(uuid, I18n.c("master.notice.tip27"));// 对方尚处于解除师徒关系后的冷却中, 不能拜师
			return -1;
		}
		//是否是仇人
		if(FoeService.isFoe(uuid, targetUuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip28"));// 您的仇人当前可能不愿成为你的弟子, 不能收徒
			return -1;
		}
		if(FoeService.isFoe(targetUuid, uuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip29"));
			return -1;
		}
		//是否在对方黑名单中
		if(FriendService.isInBlackList(targetUuid, uuid)){
			SCNotice.notice(uuid, I18n.c("master.status.isBusiness1",tPlayer.getName()));
			return -1;
		}
		if(tPlayer.getConfig(2048)){
			SCNotice.notice(uuid, I18n.c("master.config.addApprentice", tPlayer.getName()));// 对方关闭了收徒,不能收徒
			return -1;
		}
		// Type 4 marks recruitment requests, kept apart from the type 3 records of addMaster, with
		// the same 60-second window.
		int result = uPlayer.saveOperationLimit(4, uuid,targetUuid, System.currentTimeMillis(),60*1000);
		if(result < 0){//请求过于频繁,一分钟后重试
			SCNotice.notice(uuid, I18n.c("master.notice.tip24"));// 收徒失败, 请稍后再试
			return -1;
		}
		// The accept command names agreeRecruitPrentice and carries both uuids; the reject command
		// names rejectRecruitPrentice.
		SCNotice.msgBox(targetUuid, I18n.c("master.notice.tip30", uPlayer.getName()), "master:agreeRecruitPrentice:" + uuid
                + ":" + targetUuid,
                "master:rejectRecruitPrentice:" + uuid);
		SCNotice.notice(uuid, I18n.c("master.addapprentice.apply_success"));
		return 1;
	}
	/**
	 * 同意收徒
	 * @param uuid
	 * @param targetUuid
	 * @return
	 */
	public static int agreeRecruitApprentice(long uuid,long targetUuid){
		// Roles are reversed from agreeAddMaster: uuid becomes the apprentice and must be below 40
		// with no master, while targetUuid, the recruiter, becomes the master, must be at least 40
		// and must hold fewer than two apprentices.
		Player uplayer = PlayerService.getPlayer(uuid);
		Player tplayer = PlayerService.getPlayer(targetUuid);
		if (!uplayer.getSceneAttribute().getRoom().getMap().isMaster()) {
			SCNotice.notice(uuid, I18n.c("master.map.ismaster",uplayer.getName()));
			SCNotice.notice(targetUuid, I18n.c("master.map.ismaster",uplayer.getName()));
			return -1;
		}
		if (!tplayer.getSceneAttribute().getRoom().getMap().isMaster()) {
			SCNotice.notice(targetUuid, I18n.c("master.map.ismaster",tplayer.getName()));
			SCNotice.notice(uuid, I18n.c("master.map.ismaster",tplayer.getName()));
			return -1;
		}
	  // 是否在交易中
		if(tplayer.isBusiness()){
			SCNotice.notice(uuid, I18n.c("master.status.isBusiness",tplayer.getName()));// 对方正在交易中
			return -1;
		}
		if(!PlayerService.isOnline(targetUuid)){//发起人不在线
			SCNotice.notice(uuid, I18n.c("master.notice.tip31"));// 收徒失败, 因为发起人不在线
			return -1;
		}
		if(uuid == targetUuid){
			SCNotice.notice(uuid, I18n.c("master.notice.tip39"));// 不能收自己为徒
			return -1;
		}
		//是否已经有师父
		if(isHaveMaster(uuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip32"));
			return -1;
		}
		String uName = PlayerService.getPlayerName(uuid);
		String tName = PlayerService.getPlayerName(targetUuid);
		//目标是不是自己徒弟
		if(isPrentice(uuid, targetUuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip33", tName));
			SCNotice.notice(targetUuid, I18n.c("master.notice.tip34", uName));
			return -1;
		}
		//自己是不是目标的徒弟
		if(isPrentice(targetUuid, uuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip34", tName));
			SCNotice.notice(targetUuid, I18n.c("master.notice.tip33", uName));
			return -1;
		}
		//目标弟子是否已满
		if(getPlayerPrenticeCount(targetUuid)>=2){
			SCNotice.notice(uuid, I18n.c("master.notice.tip35", tName));
			return -1;
		}
		int uLv = PlayerService.getPlayer(uuid).getLv();
		int tLv = PlayerService.getPlayer(targetUuid).getLv();
		if(uLv >= 40){//自己超过收徒等级
			SCNotice.notice(uuid, I18n.c("master.notice.tip19"));// 您的等级已经超过收徒上限, 不能拜师
			SCNotice.notice(targetUuid, I18n.c("master.notice.tip20"));// 对方等级已经超过收徒上限
			return -1;
		}
		if(tLv < 40){//发起人小于收徒等级
			SCNotice.notice(targetUuid, I18n.c("master.notice.tip21", 40));// 您的等级尚未达到40级
			SCNotice.notice(uuid, I18n.c("master.notice.tip04", 40));// 目标尚未达到40级, 不能拜师
			return -1;
		}
		if(FoeService.isFoe(uuid, targetUuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip12"));
			SCNotice.notice(targetUuid, I18n.c("master.notice.tip13"));
			return -1;
		}
		if(FoeService.isFoe(targetUuid, uuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip13"));
			SCNotice.notice(targetUuid, I18n.c("master.notice.tip12"));
			return -1;
		}
		// The recruiter's list gains uuid and uuid's master field is set to the recruiter;
		// reaching two apprentices removes the recruiter's offer and stamps its list-exit time.
		Master uMaster = PlayerService.getPlayer(uuid).getMaster();
		Master tMaster = PlayerService.getPlayer(targetUuid).getMaster();
		tMaster.addApprentice(uuid);
		uMaster.setMaster(targetUuid);
		//如果师父已经有2个徒弟，移除待收徒列表
		if(tMaster.getApprentices().size()==2){
			MasterBox bean = getMasterBox(targetUuid);
			if(bean!=null){
				masterBox.remove(bean);
				PlayerService.getPlayer(targetUuid).setDelMasterBoxTime(System.currentTimeMillis());
			}
		}
		// Clears type 4 records, the type recruitApprentice saves.
		uplayer.cleanOperationByType(4);
		Evn evn = new Evn();
		AchievementService.runCompleteEvn(uuid, evn, "master");
		MileStoneService.runMileStone(uuid, "master");
		SCNotice.notice(uuid, I18n.c("master.notice.tip23", tName));// 成功拜师傅:"+name
		SCNotice.notice(targetUuid, I18n.c("master.notice.tip22", uName));// 成功收徒弟:"+name
		GameLogs.logs(22, "agreeRecruitPrentice", uuid, targetUuid);
		return 1;
	}
	/**
	 * 解除师徒关系
	 * @param uuid
	 * @param targetUuid
	 */
	public static void delMaster(long uuid,long targetUuid){
		// Apprentice side, first step of a break-up: no relation changes here. If targetUuid is
		// the caller's own apprentice it is refused with tip41. Otherwise a confirmation box
		// naming responseDelMaster with the master's uuid opens; a master who logged in within
		// Def.master_del gets the tip43 warning text instead of the plain one.
		if(uuid == targetUuid){
			return;
		}
		Player tPlayer = PlayerService.getPlayer(targetUuid);
		//首先判断是不是自己的徒弟
		if(isPrentice(uuid, targetUuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip41", tPlayer.getName()));
			return;
		}
		//判断目标距上次登录的时间
		if(PlayerService.timeFromLastLogin(targetUuid)<Def.master_del){
			//弹出确认框
			SCNotice.msgBox(uuid, I18n.c("master.notice.tip43", tPlayer.getName()), "master:responseDelMaster:" + targetUuid,
					"");
			return;
		}
		
		//弹出确认框
		SCNotice.msgBox(uuid, I18n.c("master.master.del", tPlayer.getName()), "master:responseDelMaster:" + targetUuid,
                "");
	}
	
	/**
	 * 弟子中断拜师，解除关系
	 * @param uuid
	 * @param targetUuid
	 */
	public static void responseDelMaster(long uuid,long targetUuid){
		// Confirmed break-up from the apprentice side. The caller's master field must still name
		// targetUuid; otherwise nothing changes.
		if(uuid == targetUuid){
			return;
		}
		Player uPlayer = PlayerService.getPlayer(uuid);
		Player tPlayer = PlayerService.getPlayer(targetUuid);
		Master uMaster = uPlayer.getMaster();
		Master tMaster = tPlayer.getMaster();
		if(uMaster.getMaster() != targetUuid){
			SCNotice.notice(uuid, I18n.c("master.notice.tip41", tPlayer.getName()));
			return;
		}
		// The cooldown is stamped on the apprentice only when the master logged in within
		// Def.master_del; breaking with a long-absent master leaves no cooldown.
		if(PlayerService.timeFromLastLogin(targetUuid)<Def.master_del){//师父近期登录过
			uPlayer.setDelMasterTime(System.currentTimeMillis());//设置冷却期
		}
		// Both sides are cleared: the apprentice's master field becomes 0 and the master's list
		// drops uuid.
		uMaster.setMaster(0);
		tMaster.delApprentice(uuid);
		SCNotice.notice(uuid, I18n.c("master.notice.tip44", tPlayer.getName()));// 成功解除与 {0} 的关系
		SCNotice.notice(targetUuid, I18n.c("master.notice.tip45", uPlayer.getName()));// {0} 成功解除与你的关系
		// After unlinking, the apprentice's NPC dialog is closed, the master is mailed, and the
		// apprentice's tasks are checked for failure.
		SCOpenUi.send(uuid, "GE_GAMEPLAY_CLOSE_NPCDIALOG",SCOpenUi.closeui);
		MailService.sendSystemMailByUuid(targetUuid, I18n.c("master.del.mail.title"), I18n.c("master.delmaster.mail.content",PlayerService.getPlayer(uuid).getName()));
		TaskService.checkTaskFail(uuid, new Evn());
		GameLogs.logs(22, "delMaster", uuid, targetUuid);
	}
	/**
	 * 师父解除与弟子的关系，弹出确认框
	 * @param uuid
	 * @param targetUuid
	 */
	public static void delPrentice(long uuid,long targetUuid){
		// Master side, first step of dismissing an apprentice: refuses if targetUuid is not an
		// apprentice, otherwise opens a confirmation box naming responseDelPrentice; the text
		// differs when the apprentice logged in within Def.master_del.
		Player tPlayer = PlayerService.getPlayer(targetUuid);
		//首先判断目标是不是自己的徒弟
		if(!isPrentice(uuid, targetUuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip41", tPlayer.getName()));
			return;
		}
		//判断目标距上次登录的时间
		if(PlayerService.timeFromLastLogin(targetUuid)<Def.master_del){
			//弹出确认框
			SCNotice.msgBox(uuid, I18n.c("master.notice.tip42", tPlayer.getName()), "master:responseDelPrentice:" + targetUuid,
					"");
			return;
		}
		
		//弹出确认框
		SCNotice.msgBox(uuid, I18n.c("master.master.del", tPlayer.getName()), "master:responseDelPrentice:" + targetUuid,
                "");
	}
	
	/**
	 * 师父确认解除与弟子的关系
	 * @param uuid
	 * @param targetUuid
	 */
	public static void responseDelPrentice(long uuid,long targetUuid){
		// Confirmed dismissal. Membership is checked again because the box can be answered after
		// the relation has already changed.
		Player uPlayer = PlayerService.getPlayer(uuid);
		Player tPlayer = PlayerService.getPlayer(targetUuid);
		Master uMaster = uPlayer.getMaster();
		Master tMaster = tPlayer.getMaster();
		if(!isPrentice(uuid, targetUuid)){
			SCNotice.notice(uuid, I18n.c("master.notice.tip41", tPlayer.getName()));
			return;
		}
		// Dismissing a recently active apprentice costs Def.ethics_master_del ethics and stamps
		// the master's cooldown; when incEthics returns a negative value nothing is unlinked and
		// no cooldown is set. An apprentice absent longer than Def.master_del is released at no
		// cost.
		if(PlayerService.timeFromLastLogin(targetUuid)<Def.master_del){
			int cut = uPlayer.incEthics(-Def.ethics_master_del);
			if (cut < 0) {
				SCNotice.notice(uuid, I18n.c("master.del.ethics"));//道德值不足以抵扣解雇弟子惩罚
				return;
			}
			uPlayer.setDelMasterTime(System.currentTimeMillis());
		}
		tMaster.setMaster(0);
		uMaster.delApprentice(targetUuid);
		SCNotice.notice(uuid, I18n.c("master.notice.tip44", tPlayer.getName()));// 成功解除与 {0} 的关系
		SCNotice.notice(targetUuid, I18n.c("master.notice.tip45", uPlayer.getName()));// {0} 成功解除与你的关系
		// The dismissed apprentice gets the dialog close, the mail and the task-failure check.
		SCOpenUi.send(targetUuid, "GE_GAMEPLAY_CLOSE_NPCDIALOG",SCOpenUi.closeui);
		MailService.sendSystemMailByUuid(targetUuid, I18n.c("master.del.mail.title"), I18n.c("master.delapprentice.mail.content",PlayerService.getPlayerName(uuid)));
		TaskService.checkTaskFail(targetUuid, new Evn());
		GameLogs.logs(22, "delPrentice", uuid, targetUuid);
	}
	
	/**
	 * 拜师消息，不同意建立关系
	 * @param uuid
	 * @param targetUuid
	 */
	public static void rejectAddMaster(long uuid,long targetUuid){
		// Tells the requester, targetUuid, that uuid declined; no relation state changes.
		SCNotice.notice(targetUuid, I18n.c("master.notice.tip46", PlayerService.getPlayerName(uuid)));
	}
	/**
	 * 收徒消息，不同意建立关系
	 * @param uuid
	 * @param targetUuid
	 */
	public static void rejectRecruitPrentice(long uuid,long targetUuid){
		// Same as rejectAddMaster for recruitment: only a notice to the recruiter.
		SCNotice.notice(targetUuid, I18n.c("master.notice.tip47", PlayerService.getPlayerName(uuid)));
	}
	
	/**
	 * 退出待收徒列表
	 * @param uuid
	 */
	public static void outMasterBox(long uuid){
		// Leaving the offer queue stamps the list-exit time, so rejoining waits out
		// Def.master_list_out.
		MasterBox bean = getMasterBox(uuid);
		if(bean == null){
			SCNotice.notice(uuid, I18n.c("master.box.out.no_in"));// 您尚未进入待收徒列表
			return;
		}
		masterBox.remove(bean);
		PlayerService.getPlayer(uuid).setDelMasterBoxTime(System.currentTimeMillis());
		SCNotice.notice(uuid, I18n.c("master.box.out.success"));// 成功退出待收徒列表
	}
	
	/**
	 * 道德值
	 */
	public static GConcurrentHashMap<Long, Integer> ethics = new GConcurrentHashMap<Long, Integer>();
	/**
	 * Ethics paid per apprentice level, indexed by level/10: levels 0-9 give 50, 10-19 give 70,
	 * 20-29 give 100, 30-39 give 150.
	 */
	private static final int[] ethics_no_ten = {50,70,100,150};
	/**
	 * Larger payment used when the levels gained since joining are a multiple of ten, indexed by
	 * (level-10)/10: levels 10-19 give 250 up to 750 for 30-39.
	 */
	private static final int[] ehtics_is_ten = {250,350,500,750};
	/**
	 * Pays the master of apprentice uuid ethics based on uuid's current level, only while uuid is
	 * below 40. The level stored with the apprentice entry comes from masterLv; when the gap to
	 * the current level is a multiple of ten the larger table applies. Example: stored 12, now 22
	 * gives (22-10)/10 = 1, so 350; at 23 the gap is 11, so 23/10 = 2 in the small table, 100. An
	 * online master is paid at once; an offline master's amount collects in the ethics map.
	 */
	public static void incEthics(long uuid){
		try {

			if (PlayerService.getPlayerLv(uuid) >= 40) return;
			
			if (isHaveMaster(uuid)) {//弟子有师父
				long master = PlayerService.getPlayer(uuid).getMaster().getMaster();
				int lv = masterLv(uuid, master);
				boolean status = (PlayerService.getPlayerLv(uuid) - lv) % 10 == 0 ? true : false;
				if (PlayerService.isOnline(master)) {//师父在线
					Player pc = PlayerService.getPlayer(master);
					if (status) {//拜师后每升满10级
						// The local int named ethics shadows the static map within this block.
						int ethics = ehtics_is_ten[(PlayerService.getPlayerLv(uuid) - 10)/10];
						pc.incEthics(ethics);
						SCChat.sendSystemMsg(master, I18n.c("master.ethics.reward2", PlayerService.getPlayerName(uuid), PlayerService.getPlayerLv(uuid), ethics));//徒弟升级, 师父获得道德点
					} else {
						int ethics = ethics_no_ten[PlayerService.getPlayerLv(uuid)/10];
						pc.incEthics(ethics);
						SCChat.sendSystemMsg(master, I18n.c("master.ethics.reward", PlayerService.getPlayerName(uuid), PlayerService.getPlayerLv(uuid), ethics));//徒弟升级, 师父获得道德点
					}
				} else {//师父不在线
					// Amounts for an offline master add up in the map until returnEthics pays
					// them.
					int value = ethics.get(master) == null ? 0 : ethics.get(master);
					if (status) {//拜师后每升满10级
						value += ehtics_is_ten[(PlayerService.getPlayerLv(uuid) - 10)/10];
					} else {
						value += ethics_no_ten[PlayerService.getPlayerLv(uuid)/10];
					}
					ethics.put(master, value);
				}
			}
		} catch (Exception e) {
			
		}
		
	}
	/**
	 * Returns the second slot of master's entry for uuid, or -1 when uuid is not in the list.
	 */
	private static int masterLv(long uuid, long master) {
		List<long[]> apprentices = PlayerService.getPlayer(master).getMaster().getApprentices();
		for (long[] ls : apprentices) {
			if (ls[0] == uuid) {
				return (int)ls[1];
			}
		}
		return -1;
	}

	/**
	 * Loads pending ethics from text such as 101,350#102,70 (uuid,amount pairs separated by #);
	 * blank input leaves the map untouched and parsed entries replace existing keys.
	 */
	public static void init(final String input) {
		if (StringUtils.isBlank(input)) return;
		String [] ss = input.split("#");
		for (int i=0;i < ss.length; i++) {
			String [] s = ss[i].split(",");
			ethics.put(Long.parseLong(s[0]), Integer.parseInt(s[1]));
		}
	}
	/**
	 * 返还道德值
	 * @param uuid 
	 */
	public static void returnEthics(long uuid){
		// A stored negative amount is dropped without being applied; any other amount is added to
		// the player, announced and removed.
		if (ethics.get(uuid) == null) {
			return;
		}
		if (ethics.get(uuid) < 0) {
			ethics.remove(uuid);
			return;
		}
		int value = ethics.get(uuid);
		PlayerService.getPlayer(uuid).incEthics(value);
		SCChat.sendSystemMsg(uuid, I18n.c("master.ethics.get", value));//系统返还你{道德点数}的道德点
		ethics.remove(uuid);
	}
	
	/**
	 * 出师临时历史数据
	 */
	public static final GConcurrentHashMap<Long, long[]> chushi = new GConcurrentHashMap<Long, long[]>();
	/**
	 * 徒弟历史经验、铜币、道德贡献
	 * @param uuid
	 * @param reward
	 */
	public static void saveChushiReward(long uuid, long[] reward) {
		// The first call stores the passed array itself; later calls add element-wise into the
		// stored array in place, so reward must be at least as long as it. Example: stored
		// {100,50,5,0} plus {20,10,1,0} becomes {120,60,6,0}.
		if (chushi.get(uuid) != null) {//已经存在，需要加减处理
			long [] r = chushi.get(uuid);
			for (int i = 0; i < r.length; i++) {
				r[i] += reward[i];
			}
			return;
		}
		chushi.put(uuid, reward);
	}
	/**
	 * 返还历史贡献数据（经验、铜币、道德）
	 * @param uuid
	 */
	public static void returnChushi(long uuid) {
		// Pays the stored amounts to uuid: slot 0 as experience, slot 1 as money, slot 2 as
		// ethics, each narrowed to int; slot 3 is not read here.
		if (chushi.get(uuid) == null) return;
		long [] value = chushi.get(uuid);//将数据反还师父
		Player player = PlayerService.getPlayer(uuid);
		player.incExp((int)value[0], "returnChushi");
		player.incMoney((int)value[1], "chushi");
		PlayerService.getPlayer(uuid).incEthics((int)value[2]);
		// 清除已经没有师父的徒弟
		List<long[]> apps = player.getMaster().getApprentices();
		// Walks backwards so removing by index does not shift entries still to be visited;
		// apprentices whose own master field is 0 are dropped from the list.
		for (int i = apps.size()-1; i>=0; i--) {
			long u = apps.get(i)[0];
			Player p = PlayerService.getPlayer(u);
			if (p.getMaster().getMaster() == 0) {//没有师父，清除
				apps.remove(i);
			}
		}
		chushi.remove(uuid);
	}
	
	/**
	 * Parses uuid,a,b,c,d records separated by # into four-slot arrays; StringUtils.split skips
	 * empty tokens, so doubled separators are ignored.
	 */
	public static void initChushi(String string) {
		if (StringUtils.isBlank(string)) return;
		String [] parts = StringUtils.split(string, "#");
		for (String item : parts ) {
			String [] s = StringUtils.split(item, ",");
			chushi.put(Long.parseLong(s[0]), new long[]{Long.parseLong(s[1]), Long.parseLong(s[2]), Long.parseLong(s[3]), Long.parseLong(s[4])});
		}
	}
	
	
	public static void returnMasterReward(long uuid) {
		// Pays pending ethics before the chushi amounts; an exception from either is printed and
		// skips whatever follows it.
		try {
			returnEthics(uuid);
			returnChushi(uuid);
			//还原徒弟道德和历史贡献
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 处理弟子选择功能
	 * @param npcId
	 * @param uuid
	 */
	public static void del(int npcId, long uuid) {
		// Builds the NPC menu for ending a relation: a player with a master gets one option naming
		// delMaster for that master; otherwise a master gets one delPrentice option per
		// apprentice; anyone else gets a notice. The has-master case is tested first.
		NpcTemplate npcT = StaticData.getNpcTemplate(npcId);
		if (isHaveMaster(uuid)) {//自己有师父,只能解除师徒关系
			long master = PlayerService.getPlayer(uuid).getMaster().getMaster();
			SCNpcMsg.Option delMaster = new SCNpcMsg.Option("master:delMaster:"+master, PlayerService.getPlayerName(master));
			List<SCNpcMsg.Option> list = new ArrayList<SCNpcMsg.Option>();
			list.add(delMaster);
			int d =npcT.getRandDialog();
			String dd = StaticData.getNpcDialog(d);
			SCNpcMsg.sendC(uuid, npcT.getName(), dd, npcT.getTypeII(), npcT.getMusic(), list);
		}else if(isMaster(uuid)){//自己是师父
			Master master = PlayerService.getPlayer(uuid).getMaster();
			int count = master.getApprentices().size();
			List<SCNpcMsg.Option> list = new ArrayList<SCNpcMsg.Option>();
			for (int i = 0; i < count; i++) {
				SCNpcMsg.Option op = new SCNpcMsg.Option("master:delPrentice:"+master.getApprentices().get(i)[0],PlayerService.getPlayerName(master.getApprentices().get(i)[0]));
				list.add(op);
			}
			
			int d =npcT.getRandDialog();
			String dd = StaticData.getNpcDialog(d);
			SCNpcMsg.sendC(uuid, npcT.getName(), dd, npcT.getTypeII(), npcT.getMusic(), list);
			
		}else{
			SCNotice.notice(uuid, I18n.c("master.no.mastership"));
		}
		
	}
	/**
	 * Shortens an active break-up cooldown to five minutes: the stored time is set so that now
	 * minus it equals Def.master_out minus five minutes. Does nothing when no break-up time is set
	 * (0 or less).
	 */
	public static void cutDownDelMasterTime(long uuid) {
		Player player = PlayerService.getPlayer(uuid);
		long del = player.getDelMasterTime();
		if(del<=0) return;
		player.setDelMasterTime(System.currentTimeMillis() - Def.master_out + 5*60 * 1000);
		GameLogs.logs(22, "cutDownDelMasterTime", uuid);
	}

	/**
	 * 玩家删除时解除玩家师徒关系
	 * @param uuid
	 */
	public static void delStatus(long uuid) {
		// Detaches a player being deleted from both roles: its master loses it as apprentice and
		// is mailed, then each apprentice's master field is reset to 0 and mailed, and the list is
		// cleared after the loop rather than inside it.
		try {
			
			if (isHaveMaster(uuid)) {//有师父关系，删除徒弟关系
				Player p = PlayerService.getPlayer(uuid);
				Master master = p.getMaster();
				long m = master.getMaster();
				Master mm = PlayerService.getPlayer(m).getMaster();
				master.setMaster(0);
				mm.delApprentice(uuid);
				MailService.sendSystemMailByUuid(m, I18n.c("master.del.mail.title"), I18n.c("master.delstatus_apperentice.mail.content",PlayerService.getPlayerName(uuid),PlayerService.getPlayerName(uuid)));
			}
			if (isMaster(uuid)) {//作为师父
				Player p = PlayerService.getPlayer(uuid);
				Master master = p.getMaster();
				List<long[]> a = master.getApprentices();
				for (long[] ls : a) {
					PlayerService.getPlayer(ls[0]).getMaster().setMaster(0);//解除师父关系
					MailService.sendSystemMailByUuid(ls[0], I18n.c("master.del.mail.title"), I18n.c("master.delstatus_master.mail.content",PlayerService.getPlayerName(uuid),PlayerService.getPlayerName(uuid)));
				}
				master.getApprentices().clear();//弟子清空
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	} 
	
	/**
	 * Restores the offer queue from uuid,time,declaration records separated by #, appended in
	 * stored order so the first record is the first evicted.
	 */
	public static void initMasterbox(String string) {
		if (StringUtils.isBlank(string)) return;
		String [] parts = StringUtils.split(string, "#");
		for (String item : parts ) {
			String [] s = StringUtils.split(item, ",");
			masterBox.add(new MasterBox(Long.parseLong(s[0]), Long.parseLong(s[1]), s[2]));
		}
	}

	public static void noticeChushi(long uuid) {
		// Mails only when the level is exactly 40 and a master is still set.
		if (MasterService.isHaveMaster(uuid) && PlayerService.getPlayerLv(uuid) == 40) {
			MailService.sendSystemMailByUuid(uuid, I18n.c("master.can_chushi.mail.title"), I18n.c("master.can_chushi.mail.content"));
		}
		
	}

	/**
	 * Returns the bonus value 20 while uuid has a master who is online, otherwise 0.
	 */
	public static int expAddition(long uuid) {
		if (!isHaveMaster(uuid)) {
			return 0;
		}
		Player p = PlayerService.getPlayer(uuid);
		long master = p.getMaster().getMaster();
		if (!PlayerService.isOnline(master)) return 0;
		return 20;//师父在线时的经验加成
	}
}
