/*
 * Holds one task's static definition, filled from text columns by setters that parse single
 * numbers, comma lists and semicolon-separated rows, and that turn event strings into AbsTaskEvent
 * lists tagged "A" (accept), "C" (complete) and "P" (extra reward). The start NPC, end NPC and
 * type must be set before init, which registers the task id with both NPC templates and, for type
 * 0, with StaticData.map2Task under the start NPC's map. Display and navigation helpers look up
 * StaticData find-map entries to name maps, give "x:y" coordinates or ask SearchRoad for a path.
 * checkCondition runs the accept events keyed "check" against an Evn and reads its rt result.
 */
package mmo.templet;

import common.utils.I18n;
import common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.map.RoomMgr;
import mmo.map.SearchRoad;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.task.evn.AbsTaskEvent;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;

public class TaskTemplate extends Templet {
	private int taskId;                       //任务的Id
	private int taskLv;										  //任务等级
	private String name;			                  //任务名称
	private int type;                         //任务类型
	private int limitCAmout;                  //最大接取次数
	private boolean ranTager;									//是否随机接取
	
	private boolean isNoitce = true;					//任务是否公告
	private String script = null;										//副本脚本
	
	private String desc;										//任务描述
	private int collect;                      //收藏
	private int nextId;										    //完成后自动下一个任务Id
	private int frontTaskId;
	private int[] preTaskId;                  //前置任务Id
	private int needLv;                       //需要等级
	private int needJob;                      //需要的职业
	private int[][] needItem;                 //需要的道具
	private int startNpcId;                   //任务发布者
	private int endNpcId;                     //提交任务NPC
	private String acceptDesc;                //接受前描述
	private String details;                   //详细描述
	private String completDesc;               //提交任务后描述
	private String acceptUnDesc;              //不满足条件提交后描述
	private String endUnDesc;                 //验证机制
	private int rewardExp;                    //奖励经验--
	private int rewardMoney;                  //奖励铜币--
	private int[][] rewardItem;               //奖励道具--
	private int evilValue;                    //邪恶属性值
	private int nimbus;								        //灵气
	private String monsterType;               //需要杀的怪物
	private int[] monsterId;									//需要杀的怪物点ID
 	private int costPower;                    //消耗统御
 	private int[][] backItems;								//任务返回物品
 	private int sort;													//任务分类
 	
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * Joins each completion event's getStringII text for this task and skips null parts, so a task
	 * with no completion events yields an empty string.
	 */
	public String getInfo(){
		StringBuilder rtString = new StringBuilder("");
		for (AbsTaskEvent abs : getComplateEvn()) {
			String string = abs.getStringII(this);
			
			if(string != null){
				rtString.append(string);
			}
		}
		
		return rtString.toString();
	}
	public int getFrontTaskId() {
		return frontTaskId;
	}
	/**
	 * An empty value leaves frontTaskId at 0, while a non-numeric one throws
	 * NumberFormatException.
	 */
	public void setFrontTaskId(String frontTaskId) {
		if (StringUtils.isEmpty(frontTaskId)) {
			return;
		}
		this.frontTaskId = Integer.parseInt(frontTaskId);
	}
	
	/**
	 * These three lists are filled only by appending in the matching setters, so calling a setter
	 * twice adds the events twice.
	 */
	private List<AbsTaskEvent> acceptEvn = new ArrayList<AbsTaskEvent>(3);      //接取任务事件.
	private List<AbsTaskEvent> complateEvn = new ArrayList<AbsTaskEvent>(3);    //完成任务事件.
	private List<AbsTaskEvent> extPrice = new ArrayList<AbsTaskEvent>(3); 
	
	/**
	 * If the start NPC template is missing, this returns before the end NPC is registered as well;
	 * calling init twice adds the task id to the map list twice.
	 */
	public void init() {
		NpcTemplate _npcT = StaticData.getNpcTemplate(getStartNpcId());
		if (_npcT == null) {
			return;
		}
		_npcT.putInQuestId(taskId);	
		
		if (getType() == 0) {
			int mapId = _npcT.getMapId();
			// A map with no list yet gets a new one, and put stores it, so the first type 0 task
			// on map 5 creates the entry [taskId].
			List<Integer> ts = StaticData.map2Task.get(mapId);
			if (StaticData.map2Task.get(mapId) == null) {
				ts = new ArrayList<Integer>();
			}
			
			ts.add(taskId);
			StaticData.map2Task.put(mapId, ts);
		}
		
		_npcT = StaticData.getNpcTemplate(getEndNpcId());
		if (_npcT == null) {
			return;
		}
		_npcT.putEndTaskId(taskId);
	}
	
	public int getCostPower() {
		return costPower;
	}
	public void setCostPower(String costPower) {
		if(StringUtils.isBlank(costPower)){
			return;
		}
		this.costPower = Integer.parseInt(costPower);
	}
	public int getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = Integer.parseInt(taskId);	
	}

	public int getTaskLv() {
		return taskLv;
	}
	
	/**
	 * Type 1 tasks take the level of the online player, so a level 40 player sees 40 whatever
	 * taskLv is; an offline player or any other type gets taskLv.
	 */
	public int getTaskLv(long uuid) {
		if (type == 1) { // 副本
			Player p = PlayerService.getPlayer(uuid);
			return p != null ? p.getLv() : taskLv;
		}
		return taskLv;
	}
	
	public void setTaskLv(String taskLv) {
		this.taskLv = Integer.parseInt(taskLv);
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public int getNextId() {
		return nextId;
	}
	public void setNextId(String nextId) {
		this.nextId = Integer.parseInt(nextId);
	}
	public int[] getPreTaskId() {
		return preTaskId;
	}
	/**
	 * "3,7" becomes {3, 7}; a blank value leaves the array null, so callers must handle null.
	 */
	public void setPreTaskId(String preTaskId) {
		if (StringUtils.isBlank(preTaskId)) {
			return;
		}
		String[] ss = preTaskId.split(",");
		this.preTaskId = new int[ss.length];
		for (int i = 0; i < ss.length; i++) {
			this.preTaskId[i] = Integer.parseInt(ss[i]);
		}
	}
	
	public int getNeedLv() {
		return needLv;
	}
	public void setNeedLv(String needLv) {
		this.needLv = Integer.parseInt(needLv);
	}
	public int getNeedJob() {
		return needJob;
	}
	public void setNeedJob(String needJob) {
		this.needJob = Integer.parseInt(needJob);
	}
	public int[][] getNeedItem() {
		return needItem;
	}
	/**
	 * A null entry rejects at once; other events run only when their key is "check", and each may
	 * set e.rt, so the task is refused exactly when rt is 1 after the loop.
	 */
	public boolean checkCondition(Evn e){
		List<AbsTaskEvent> acceptEvn = getAcceptEvn();
		for (AbsTaskEvent evn : acceptEvn) {
			if (evn == null) {
				return false;
			}
			if (evn.getKey().equals("check")) {
				evn.run(e);
			}
		}
		if (e.rt == 1) {
			return false;
		}
		return true;
	}
	public void setNeedItem(String items) {
		// "101,2;205,1" becomes {{101,2},{205,1}}, one row of item id and count per segment; a row
		// without a comma throws ArrayIndexOutOfBoundsException.
		if (StringUtils.isNotEmpty(items)) {// 需要的物品(itemId,数量;itemId,数量)
			String[] ss = items.split(";");
			needItem = new int[ss.length][2];
			for (int i = 0; i < ss.length; i++) {
				String[] s = ss[i].split(",");
				needItem[i] = new int[]{Integer.parseInt(s[0]),Integer.parseInt(s[1])};
			}
		} else {
			return;
		}
	}
	public int getStartNpcId() {
		return startNpcId;
	}
	public void setStartNpcId(String startNpcId) {
		this.startNpcId = Integer.parseInt(startNpcId);
	}
	public int getEndNpcId() {
		return endNpcId;
	}
	public void setEndNpcId(String endNpcId) {
		this.endNpcId = Integer.parseInt(endNpcId);
	}
	public String getAcceptDesc() {
		return acceptDesc;
	}
	public void setAcceptDesc(String acceptDesc) {
		if (StringUtils.isBlank(acceptDesc)) {
			this.acceptDesc = "";
			return;
		}
		this.acceptDesc = acceptDesc;
	}
	public String getDetails() {
		return details;
	}
	public void setDetails(String details) {
		if (StringUtils.isBlank(details)) {
			this.details = "";
			return;
		}
		this.details = details;
	}
	public String getCompletDesc() {
		return completDesc;
	}
	public void setCompletDesc(String completDesc) {
		if (StringUtils.isBlank(completDesc)) {
			this.completDesc = "";
			return;
		}
		this.completDesc = completDesc;
	}
	public String getAcceptUnDesc() {
		return acceptUnDesc;
	}
	public void setAcceptUnDesc(String acceptUnDesc) {
		if (StringUtils.isBlank(acceptUnDesc)) {
			this.acceptUnDesc = "";
			return;
		}
		this.acceptUnDesc = acceptUnDesc;
	}
	public String getEndUnDesc() {
		return endUnDesc;
	}
	public void setEndUnDesc(String endUnDesc) {
		this.endUnDesc = endUnDesc;
	}
	public int getRewardExp() {
		return rewardExp;
	}
	public void setRewardExp(String rewardExp) {
		if (StringUtils.isNotEmpty(rewardExp)) {
			this.rewardExp = Integer.parseInt(rewardExp);
		}
	}
	public int getRewardMoney() {
		return rewardMoney;
	}
	public void setRewardMoney(String rewardMoney) {
		if (StringUtils.isNotEmpty(rewardMoney)) {
			this.rewardMoney = Integer.parseInt(rewardMoney);
		}
	}
	
	public int[][] getRewardItem() {
		return rewardItem;
	}
	public void setRewardItem(String items) {
		try {
			// The first segment picks the layout and row 0 keeps only that mode: "0;101,2" gives
			// {{0},{101,2}} as id and count, while modes 1 and 2 read id, count and rate, so
			// "1;101,2,50" gives {{1},{101,2,50}}. A different first segment leaves rewardItem as
			// it was.
			if (StringUtils.isNotEmpty(items)) {// 奖励的物品(itemId,数量,rate;)
				String[] ss = items.split(";");
				if(ss[0].equals("0")){
					rewardItem = new int[ss.length][2];
					rewardItem[0] = new int[1];
					for (int i = 1; i < ss.length; i++) {
						String[] s = ss[i].split(",");
						rewardItem[i] = new int[]{Integer.parseInt(s[0]),Integer.parseInt(s[1])};//id,num
					}
				} else if(ss[0].equals("1")){
					rewardItem = new int[ss.length][3];
					rewardItem[0] = new int[]{1};
					for (int i = 1; i < ss.length; i++) {
						String[] s = ss[i].split(",");
						rewardItem[i] = new int[]{Integer.parseInt(s[0]),Integer.parseInt(s[1]),Integer.parseInt(s[2])};//id,num,rate
					}
				}else if(ss[0].equals("2")){
					rewardItem = new int[ss.length][3];
					rewardItem[0] = new int[]{2};
					for (int i = 1; i < ss.length; i++) {
						String[] s = ss[i].split(",");
						rewardItem[i] = new int[]{Integer.parseInt(s[0]),Integer.parseInt(s[1]),Integer.parseInt(s[2])};//id,num,rate
					}
				}
			} else {
				return;
			}
		} catch (Exception e) {
			// Any parse failure leaves no partial table: rewardItem becomes null and the trace is
			// printed.
			rewardItem = null;
			e.printStackTrace();
		}
	}
	public int getEvilValue() {
		return evilValue;
	}
	public void setEvilValue(String evilValue) {
		if (StringUtils.isNotEmpty(evilValue)) {
			this.evilValue = Integer.parseInt(evilValue);
		}
	}
	public List<AbsTaskEvent> getAcceptEvn() {
		return acceptEvn;
	}
	public void setAcceptEvn(String acceptEvn) {
		if (StringUtils.isNotEmpty(acceptEvn)) {
			String[] ss = acceptEvn.split(";");
			// Each semicolon segment becomes one event built by createTaskEvent with tag "A", in
			// the order written.
			for (String s : ss) {
				this.acceptEvn.add(AbsTaskEvent.createTaskEvent("A", s));
			}
		} else {
			return;
		}
	}
	
	public List<AbsTaskEvent> getComplateEvn() {
		return complateEvn;
	}
	
	public void setComplateEvn(String complateEvn) {
		if (StringUtils.isNotEmpty(complateEvn)) {
			String[] ss = complateEvn.split(";");
			for (String s : ss) {
				this.complateEvn.add(AbsTaskEvent.createTaskEvent("C", s));
			}
		} else {
			return;
		}
	}

	/**
	 * Looks up the end NPC's find-map entry. Gives "未知" when there is no entry or no room has that id.
	 */
	public String getAcceptScene() {
		FindMapTemplate find = StaticData.getFindmap(getEndNpcId());
		if (find == null) {
			return "未知";
		}
		Room r = RoomMgr.getRoomById(find.getSid());
		if (r == null) {
			return "未知";
		}
		return r.getMap().getName();
	}
	
	/**
	 * Same "id,count;id,count" layout as setNeedItem; a blank value leaves backItems null.
	 */
	public void setBackItems(String backItems) {
		if (StringUtils.isBlank(backItems)) return;
		String[] ss = backItems.split(";");
		this.backItems = new int[ss.length][2];
		for (int i = 0; i < ss.length; i++) {
			String[] s = ss[i].split(",");
			this.backItems[i] = new int[]{Integer.parseInt(s[0]),Integer.parseInt(s[1])};
		}
	}

	public int[][] getBackItems() {
		return backItems;
	}
	
	/**
	 * Keeps the raw string and parses it as a comma list into monsterId; there is no blank check,
	 * so every value given must be integers separated by commas.
	 */
	public void setMonsterType(String monsterType) {
		this.monsterType = monsterType;
		String[] s = monsterType.split(",");
		this.monsterId = new int[s.length];
		for (int i = 0; i < s.length; i++) {
			this.monsterId[i] = Integer.parseInt(s[i]);
		}
	}
	
	public int[] getMonsterId() {
		return monsterId;
	}
	
	public void setExtPrice(String extPrice) {
		if (StringUtils.isNotEmpty(extPrice)) {
			String[] ss = extPrice.split(";");
			for (String s : ss) {
				this.extPrice.add(AbsTaskEvent.createTaskEvent("P", s));
			}
		}
	}

	public List<AbsTaskEvent> getExtPrice() {
		return extPrice;
	}

	/**
	 * Gives the start NPC's find-map position as "x:y", for example x 12 and y 30 give "12:30", or
	 * null with no entry.
	 */
	public String startMap() {
		FindMapTemplate findMapTemplate = StaticData.getFindmap(getStartNpcId());
		if (findMapTemplate  == null) {
			return null;
		}
		return new StringBuilder().append(findMapTemplate.getX()).append(":").append(findMapTemplate.getY()).toString();
	}

	public void setType(String type) {
		if (StringUtils.isNotEmpty(type)) {
			this.type = Integer.parseInt(type);
		}
	}
	
	public int getType() {
		return type;
	}
	
	public void setLimitCAmout(String limitCAmout) {
		if (StringUtils.isNotEmpty(limitCAmout)) {
			this.limitCAmout = Integer.parseInt(limitCAmout);
		}
	}
	
	public int getLimitCAmout() {
		return limitCAmout;
	}
	
	public void setRanTager(String ranTager) {
		// Any non-zero number means true, "0" means false, and a non-numeric value throws.
		this.ranTager = Integer.parseInt(ranTager) != 0;
	}
	
	public boolean isRanTager() {
		return ranTager;
	}
	
	public void setScript(String script) {
		this.script = script;
	}
	
	public String getScript() {
		return script;
	}

	public void setIsNotice(String isNoitce) {
		if (StringUtils.isNotEmpty(isNoitce)) {
			// Only exactly "1" turns notices on; any other non-empty value turns them off, and
			// empty keeps the default true.
			this.isNoitce = "1".equals(isNoitce);
		}
	}

	public boolean isNotice() {
		return isNoitce;
	}
	
	/**
	 * Refuses with a notice while the player is in an InstanceRoom; otherwise it searches from the
	 * player's room to the start NPC's find-map room and x, y, and returns null when there is no
	 * path or no find-map entry, the latter also sending a notice.
	 */
	public String agoto(long uuid) {
		Player player= PlayerService.getPlayer(uuid);
		
		if(player.getSceneAttribute().getRoom() instanceof InstanceRoom){
			SCNotice.notice(uuid,I18n.c("task.findMap.instance"));
			return null;
		}
		
		FindMapTemplate find = StaticData.getFindmap(getStartNpcId());
		
		if(find != null){
			int rid = player.getSceneAttribute().getRoomId();
			// Rooms 85 through 95 are searched as if the player stood in room 1.
			if(rid >= 85 && rid <= 95){
				rid = 1;
			}
			
			String str = SearchRoad.getPath(rid, find.getSid(), -1,find.getX(),find.getY());
			if(StringUtils.isEmpty(str))
				return null;
			return str;
		}else{
			SCNotice.notice(uuid,I18n.c("task.findMap.not"));
		}
		return null;
	}
	
	/**
	 * Returns "" rather than null when the start NPC has no find-map entry or the map name is
	 * empty.
	 */
	public String getStartMapName(){
		FindMapTemplate find = StaticData.getFindmap(getStartNpcId());
		
		if(find != null){
			String name = StaticData.getMapTemplate(find.getSid()).getName();
			
			if(StringUtils.isEmpty(name))
				return "";
			return name;
		}
		
		return "";
	}
	
	public int getSort() {
		return sort;
	}
	
	public void setSort(String sort) {
		this.sort = Integer.parseInt(sort);
	}
	
	public int getNimbus() {
		return nimbus;
	}
	
	public void setNimbus(String nimbus) {
		this.nimbus = Integer.parseInt(nimbus);
	}
}
