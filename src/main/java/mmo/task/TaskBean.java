/*
 * Holds one player's accepted task: its template ID, state, timestamps, tracking flag, string
 * parameters and its own copies of the template's completion events, and exposes a column-to-type
 * map to its storage base class. Most queries first let the template's script answer through
 * ScriptHandler.handlerTask and use that answer only when Evn.scriptRun comes back set, otherwise
 * falling back to template data or fixed defaults. Event methods run the template's accept events
 * and this bean's completion events against a shared Evn. rewardTask grants items, experience,
 * money and good/evil value and appends text to evn.sb. The pathfinding methods pick a target NPC
 * by state and ask SearchRoad for a route from the player's room.
 */
package mmo.task;

import common.scripts.handler.ScriptHandler;
import common.utils.I18n;
import common.utils.StringUtils;

import engine.db.AbstractBeanDTO;
import engine.utils.ClassType;
import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.items.ItemService;
import mmo.map.RoomMgr;
import mmo.map.SearchRoad;
import mmo.map.room.Room;
import mmo.task.evn.AbsTaskEvent;
import mmo.templet.FindMapTemplate;
import mmo.templet.TaskTemplate;
import mmo.utils.Def;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;

/**
 * The constructor sets state 1; gotoMap_ treats states 1, 2 and 4 as separate routing cases, and
 * runCevn skips event handling in state 4.
 */
public class TaskBean extends AbstractBeanDTO implements Cloneable {

	// 任务NPCID，随机NPC最后生成的名字
	public static String createNpcKey = "monuuid";
	
	// 目标地图
	public static String tagerMap = "tmap";

	/**
	 * 任务模板ID
	 */
	private int taskId;

	/**
	 * 任务状态
	 */
	private int state;

	/**
	 * 开始时间 接任务时间
	 */
	private long createTime;

	/**
	 *  任务模板
	 */
	private TaskTemplate template;

	/**
	 * 任务执行参数
	 */
	private Map<String, String> params = new GConcurrentHashMap(5, false);

	/**
	 * 可执行事件列表
	 */
	private List<AbsTaskEvent> complateEvn = new ArrayList<>(3);

	/**
	 * 结束NPC
	 */
	private int endNpcId;

	/**
	 * 目标NPC ，接任务和完成任务因为这个都在同一个NPC上完成所以通过这个字段也去寻路，为了寻路把地图ID存到这个参数里
	 */
	private int tagerNpcId;

	/**
	 * 是否跟踪
	 */
	private int track;

	/**
	 * 跟踪开始时间
	 */
	private long trackTime;

	/**
	 * Item rows of item id and count that rewardTask hands out in its give-all branch; it is not
	 * listed in classmap, so it is not one of the stored columns, and clone copies only the
	 * reference.
	 */
	public int[][] reward;

	@Override
	protected TaskBean clone() {
		TaskBean taskBean = null;
		try {
			taskBean = (TaskBean) super.clone();
			// 深复制事件列表和参数
			taskBean.complateEvn = new ArrayList<>();
			// Each event is cloned individually so the copy's events are separate objects from the
			// source's.
			for (int i = 0; i < complateEvn.size(); i++) {
				taskBean.complateEvn.add(complateEvn.get(i).clone());
			}
			taskBean.params = new GConcurrentHashMap(5, false);
			for (Map.Entry<String, String> entry : params.entrySet()) {
				taskBean.params.put(entry.getKey(), entry.getValue());
			}
			return taskBean;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 *  按照玩家ID获取返还物品
	 * @param uuid
	 * @return 物品数组
	 */
	public int[][] getBackItems(long uuid) {
		// With no template there is nothing to return; with a script, its array is used only when
		// it is non-null and scriptRun is set, otherwise the template's fixed back items apply.
		if (getTaskTemplate() == null) {
			return null;
		}
		// 通过脚本获取取回的任务物品，每个玩家获取到的物品数量可能不一样
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			evn.uuid = uuid;
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getBackItems, "task", this, "evn", evn);
			if (object != null && evn.scriptRun) {
				return (int[][]) object;
			}
		}
		// 返还物品不可加成
		return getTaskTemplate().getBackItems();
	}

	/**
	 * 按照玩家ID设置任务奖励VIP点
	 * @param uuid
	 * @return 
	 */
	public int getVipValue(long uuid) {
		if (getTaskTemplate() == null) {
			return 0;
		}
		// 通过脚本获取取回VIP点
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			evn.uuid = uuid;
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getVipValue, "task", this, "evn", evn);
			if (object != null && evn.scriptRun) {
				// As in every numeric reward getter here, the script's result goes through
				// toString and Integer.parseInt, so a script must return something whose text is a
				// plain integer; any other text throws NumberFormatException.
				return Integer.parseInt(object.toString());
			}
		}
		// 不增加VIP点
		return 0;
	}

	/**
	 * 按照玩家ID增加帮会财富
	 * @param uuid
	 * @return 返回帮会财富数量
	 */
	public int getRewardTongWealth(long uuid) {
		if (getTaskTemplate() == null) {
			return 0;
		}
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			evn.uuid = uuid;
			// Same script-then-default pattern as getVipValue, with 0 as the default when the
			// script does not answer.
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getRewardTongWealth, "task", this, "evn", evn);
			if (object != null && evn.scriptRun) {
				return Integer.parseInt(object.toString());
			}
		}
		// 不增加帮会财富
		return 0;
	}

	/**
	 * 按照玩家ID增加任务完成铜钱
	 * @param uuid
	 * @return 返回经过加减计算后的铜钱数量
	 */
	public int getRewardTongMoney(long uuid) {
		if (getTaskTemplate() == null) {
			return 0;
		}
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			evn.uuid = uuid;
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getRewardTongMoney, "task", this, "evn", evn);
			if (object != null && evn.scriptRun) {
				return Integer.parseInt(object.toString());
			}
		}
		// 不增加铜钱
		return 0;
	}

	/**
	 * 按照玩家ID增加贡献值
	 * @param uuid
	 * @return 返回增加后的贡献值
	 */
	public int getTongDevote(long uuid) {
		if (getTaskTemplate() == null) {
			return 0;
		}
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			evn.uuid = uuid;
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getTongDevote, "task", this, "evn", evn);
			if (object != null && evn.scriptRun) {
				return Integer.parseInt(object.toString());
			}
		}
		// 不增加贡献值
		return 0;
	}

	/**
	 * 按照玩家ID增加精力
	 * @param uuid
	 * @return 返回增加后的精力值
	 */
	public int getRewardPower(long uuid) {
		if (getTaskTemplate() == null) {
			return 0;
		}
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			evn.uuid = uuid;
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getRewardPower, "task", this, "evn", evn);
			if (object != null && evn.scriptRun) {
				return Integer.parseInt(object.toString());
			}
		}
		// 不增加精力
		return 0;
	}

	/** 玩家按照ID增加积分
	 * @param uuid
	 * @return
	 */
	public int getPointCopy(long uuid) {
		if (getTaskTemplate() == null) {
			return 0;
		}
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			evn.uuid = uuid;
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getPointCopy, "task", this, "evn", evn);
			if (object != null && evn.scriptRun) {
				return Integer.parseInt(object.toString());
			}
		}
		// 不增加积分
		return 0;
	}

	/** 玩家按照ID增加勇气值
	 * @param uuid
	 * @return
	 */
	public int getCourage(long uuid) {
		if (getTaskTemplate() == null) {
			return 0;
		}
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			evn.uuid = uuid;
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getCourage, "task", this, "evn", evn);
			if (object != null && evn.scriptRun) {
				return Integer.parseInt(object.toString());
			}
		}
		// 不增加勇气值
		return 0;
	}

	/** 玩家按照ID 增加勋章
	 * @param uuid
	 * @return
	 */
	public int getMedal(long uuid) {
		if (getTaskTemplate() == null) {
			return 0;
		}
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			evn.uuid = uuid;
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getMedal, "task", this, "evn", evn);
			if (object != null && evn.scriptRun) {
				return Integer.parseInt(object.toString());
			}
		}
		// 不增加勋章
		return 0;
	}

	/** 玩家按照ID增加伦理道德
	 * @param uuid
	 * @return
	 */
	public int getEthics(long uuid) {
		if (getTaskTemplate() == null) {
			return 0;
		}
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			evn.uuid = uuid;
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getEthics, "task", this, "evn", evn);
			if (object != null && evn.scriptRun) {
				return Integer.parseInt(object.toString());
			}
		}
		// 不增加伦理道德
		return 0;
	}

	/** 玩家按照ID增加银两奖励
	 * @param uuid
	 * @return
	 */
	public int getRewardMoney(long uuid) {
		if (getTaskTemplate() == null) {
			return 0;
		}
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			evn.uuid = uuid;
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getRewardMoney, "task", this, "evn", evn);
			if (object != null && evn.scriptRun) {
				return Integer.parseInt(object.toString());
			}
		}
		// Unlike the zero-default getters, money and experience fall back to the template's
		// configured values.
		return getTaskTemplate().getRewardMoney();
	}

	/** 玩家按照ID增加经验奖励
	 * @param uuid
	 * @return
	 */
	public int getRewardExp(long uuid) {
		if (getTaskTemplate() == null) {
			return 0;
		}
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			evn.uuid = uuid;
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getRewardExp, "task", this, "evn", evn);
			if (object != null && evn.scriptRun) {
				return Integer.parseInt(object.toString());
			}
		}
		return getTaskTemplate().getRewardExp();
	}

	/** 玩家按照ID增加物品奖励 返回(可能)新的物品数组
	 * @param uuid
	 * @return 
	 */
	public int[][] getRewardItem(long uuid) {
		if (getTaskTemplate() == null) {
			return null;
		}
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			evn.uuid = uuid;
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getRewardItem, "task", this, "evn", evn);
			if (object != null && evn.scriptRun) {
				return (int[][]) object;
			}
		}
		// Item rewards likewise fall back to the template array; rewardTask reads the first
		// element of its first row as the distribution mode.
		return getTaskTemplate().getRewardItem();
	}

	/**
	 * Only the value 1 counts as tracked; any other stored int reads as not tracked.
	 */
	public boolean isTrack() {
		return track == 1;
	}

	public int getTrack() {
		return track;
	}

	public long getTrackTime() {
		return trackTime;
	}

	public void setTrackTime(long trackTime) {
		this.trackTime = trackTime;
	}

	public void setTrack(int track) {
		this.track = track;
	}

	public TaskBean() {
		// Leaves taskId 0 and the event list empty; for a bean built this way, setComplateEvn is
		// how the events get filled.
		super("Tasks", "task", "uuid", 0L);
	}

	public TaskBean(long uuid, int taskId) {
		// Needs a template for taskId: if getTaskTemplate returns null, the event loop throws
		// NullPointerException. Template events are cloned so this bean's events are separate
		// objects from the template's list.
		super("Tasks", "task", "uuid", uuid);
		this.taskId = taskId;
		this.state = 1;
		this.createTime = System.currentTimeMillis();
		// 复制一份事件
		for (AbsTaskEvent abs : getTaskTemplate().getComplateEvn()) {
			complateEvn.add(abs.clone());
		}
	}

	/*************************************************************************/

	private static Map<String, ClassType> classmap = new HashMap<>();

	static {
		// params and complateEvn are stored as strings, matching the text forms of
		// getParams/setParams and getComplateEvn/setComplateEvn; template, reward and the static
		// keys have no column.
		classmap.put("taskId", ClassType.INT);
		classmap.put("state", ClassType.INT);
		classmap.put("createTime", ClassType.LONG);
		classmap.put("params", ClassType.STR);
		classmap.put("complateEvn", ClassType.STR);
		classmap.put("endNpcId", ClassType.INT);
		classmap.put("tagerNpcId", ClassType.INT);
		classmap.put("track", ClassType.INT);
		classmap.put("trackTime", ClassType.LONG);
	}

	@Override
	protected Map<String, ClassType> readStorageColAndClass() {
		return classmap;
	}

	@Override
	protected long _readDefColKeyValue() {
		return keyValue;
	}

	/** 任务模板id
	 * @return
	 */
	public int getTaskId() {
		return taskId;
	}

	public String getInfo(long uuid) {
		// 参数
		Evn evn = new Evn();
		evn.uuid = uuid;
		evn.taskBean = this;

		// 重新定义任务完成事件,根据任务事件来返回不同的描述文字
		if (getTaskTemplate().getScript() != null) {
			// The script's answer is used whenever scriptRun is set, even if it is null. Otherwise
			// the text is the concatenation of each completion event's getString, skipping nulls,
			// and is empty when no event yields text.
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getInfo, "task", this, "evn", evn);
			if (evn.scriptRun) {
				return (String) object;
			}
		}

		String rtString = "";
		for (AbsTaskEvent abs : getComplateEvnList()) {
			String string = abs.getString(evn);
			if (string != null) {
				rtString += string;
			}
		}
		return rtString;
	}

	public TaskTemplate getTaskTemplate() {
		// Looks the template up once and caches it; a null lookup is not cached, so it is tried
		// again on the next call.
		if (template != null) {
			return template;
		}
		template = StaticData.getTask(taskId);
		return template;
	}

	public void setTaskId(int templateId) {
		this.taskId = templateId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public Map<String, String> getParamsII() {
		return params;
	}

	public void setParams(String params) {
		// Parses 'key|value' pairs separated by ';' and merges them into the existing map without
		// clearing it. For example "a|1;b|x" adds a→1 and b→x; a segment with no '|' is skipped,
		// and anything after a second '|' is dropped.
		if (StringUtils.isEmpty(params)) {
			return;
		}
		String[] s = params.split(";");
		for (String ss : s) {
			String[] sss = ss.split("\\|");
			if (sss.length >= 2) {
				this.params.put(sss[0], sss[1]);
			}
		}
	}

	public String getParams() {
		// Inverse of setParams: returns null for an empty map, otherwise the pairs joined by ';'
		// with no trailing separator, e.g. a→1 and b→x give "a|1;b|x" in the map's iteration
		// order.
		StringBuilder sb = new StringBuilder();
		for (String s : params.keySet()) {
			sb.append(s).append('|').append(this.params.get(s)).append(";");
		}
		if (sb.length() == 0) {
			return null;
		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	public int getParamInt(String key) {
		String s = params.get(key);
		// A missing or empty value reads as 0; a non-numeric value throws NumberFormatException.
		return StringUtils.isEmpty(s) ? 0 : Integer.parseInt(s);
	}

	public String getParamStr(String key) {
		return params.get(key);
	}

	public void setParam(String key, Object str) {
		// Stores str.toString(), so a null value throws NullPointerException.
		params.put(key, str.toString());
	}

	/**
	 * Returns the value array of the first completion event matching "item", or a zeroed
	 * three-element array when none does; getComputeRd reads index 2 of it.
	 */
	public int[] getTaskCount() {
		List<AbsTaskEvent> abs = complateEvn;
		AbsTaskEvent a;
		for (Iterator<AbsTaskEvent> iterator = abs.iterator(); iterator.hasNext();) {
			a = iterator.next();
			if (a.isEvn("item")) {
				return a.getValueInt();
			}
		}
		return new int[3];
	}

	public int getComputeRd(double random) {
		// Scales random by the count's third element and caps the result at 100: with random 0.5
		// and count[2] 150, 0.5*10*150/10.0 is 75.0, giving 75; random 1.0 gives 150, capped to
		// 100. The int cast truncates toward zero.
		int r = (int) ((random * 10 * getTaskCount()[2]) / 10.0);
		return r > 100 ? 100 : r;
	}

	public String gotoMap(long uuid) {
		// 自动寻路
		Player p = PlayerService.getPlayer(uuid);
		// Refuses to path while the player is in an instance room, sending a notice and returning
		// null. Precedence: the script result, then the end NPC once state is 2, then a
		// script-stored target map under key s_tmap, and finally the state-based logic in
		// gotoMap_.
		if (RoomMgr.isInstance(p.getSceneAttribute().getRoomId())) {
			SCNotice.notice(uuid, I18n.c("task.findMap.instance"));
			return null;
		}
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			evn.uuid = uuid;
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.gotoMap, "task", this, "evn", evn);
			if (evn.scriptRun) {
				return (String) object;
			}
		}
		// 完成后的寻路
		if (getState() == 2) {
			int tnpcid = getEndNpcId();
			FindMapTemplate find = StaticData.getFindmap(tnpcid);
			if (find == null) {
				return null;
			}
			int rid = p.getSceneAttribute().getRoomId();
			// Rooms 85 through 95 are treated as room 1 when used as the start of a path; the same
			// mapping recurs in every routing branch.
			if (rid >= 85 && rid <= 95) {
				rid = 1;
			}
			// Passes -1 where gotoMap_ passes the NPC id for state 2.
			String str = SearchRoad.getPath(rid, find.getSid(), -1, find.getX(), find.getY());
			if (StringUtils.isEmpty(str)) {
				return null;
			}
			return str;
		}

		String s = getScriptParam(tagerMap);
		if (StringUtils.isNotEmpty(s)) {
			// The stored value is parsed as comma-separated ints read as scene id, x and y, e.g.
			// "12,30,40" routes to scene 12 at 30,40.
			int[] ss = StringUtils.stringToIntArg(s, ",");
			int rid = p.getSceneAttribute().getRoomId();
			if (rid >= 85 && rid <= 95) {
				rid = 1;
			}
			String str = SearchRoad.getPath(rid, ss[0], -1, ss[1], ss[2]);
			if (StringUtils.isEmpty(str)) {
				return null;
			}
			return str;
		}
		return gotoMap_(uuid);
	}

	public String gotoMap_(long uuid) {
		// 自动寻路
		Player p = PlayerService.getPlayer(uuid);
		// Chooses the destination by state: 1 routes to the target NPC, falling back to the end
		// NPC when none is set; 2 routes to the end NPC; 4 routes to the template's start NPC; any
		// other state returns null.
		if (RoomMgr.isInstance(p.getSceneAttribute().getRoomId())) {
			SCNotice.notice(uuid, I18n.c("task.findMap.instance"));
			return null;
		}
		// 寻找目标NPC地图
		if (getState() == 1) {
			// These two task ids never get automatic pathing in state 1; the player gets a notice
			// instead.
			if (getTaskId() == 301007 || getTaskId() == 301001) {
				SCNotice.notice(uuid, I18n.c("activity.instance.searcheroad_notice"));
				return null;
			} else {
				int tnpcid = getTagerNpcId();
				// Here a target id of 0 or below counts as unset, whereas getTaskScene treats only
				// 0 as unset.
				if (tnpcid <= 0) {
					tnpcid = getEndNpcId();
				}
				FindMapTemplate find = StaticData.getFindmap(tnpcid);
				if (find == null) {
					return null;
				}
				int rid = p.getSceneAttribute().getRoomId();
				if (rid >= 85 && rid <= 95) {
					rid = 1;
				}
				String str = SearchRoad.getPath(rid, find.getSid(), -1, find.getX(), find.getY());
				if (StringUtils.isEmpty(str)) {
					return null;
				}
				return str;
			}
		}
		// 寻找结束NPC目标地图
		else if (getState() == 2) {
			int tnpcid = getEndNpcId();
			FindMapTemplate find = StaticData.getFindmap(tnpcid);
			if (find == null) {
				return null;
			}
			int rid = p.getSceneAttribute().getRoomId();
			if (rid >= 85 && rid <= 95) {
				rid = 1;
			}
			String str = SearchRoad.getPath(rid, find.getSid(), tnpcid, find.getX(), find.getY());
			if (StringUtils.isEmpty(str)) {
				return null;
			}
			return str;
		}
		// 是直接交付任务
		else if (getState() == 4) {
			int startNpc = getTaskTemplate().getStartNpcId();
			FindMapTemplate find = StaticData.getFindmap(startNpc);
			if (find == null) {
				return null;
			}
			int rid = p.getSceneAttribute().getRoomId();
			if (rid >= 85 && rid <= 95) {
				rid = 1;
			}
			String str = SearchRoad.getPath(rid, find.getSid(), startNpc, find.getX(), find.getY());
			if (StringUtils.isEmpty(str)) {
				return null;
			}
			return str;
		}
		return null;
	}

	public void setComplateEvn(String str) {
		// Rebuilds the event list from ';'-separated event strings, the format getComplateEvn
		// writes. Empty input or the text "null" leaves the current list untouched instead of
		// clearing it. Empty and "null" segments are skipped, as are strings that createTaskEvent
		// turns into null.
		if (StringUtils.isEmpty(str) || "null".equals(str)) {
			return;
		}
		String[] ss = str.split(";");
		complateEvn.clear();
		for (String s : ss) {
			if (!StringUtils.isEmpty(s) && !"null".equals(s)) {
				AbsTaskEvent e = AbsTaskEvent.createTaskEvent("C", s);
				if (e != null) {
					complateEvn.add(e);
				}
			}
		}
	}

	public void setComplateEvn(String str, int tager) {
		// Also sets the target NPC when tager is 0 or more; unlike the one-argument form it does
		// not skip "null" segments and leaves them to createTaskEvent.
		if (StringUtils.isEmpty(str)) {
			return;
		}
		String[] ss = str.split(";");
		complateEvn.clear();
		for (String s : ss) {
			AbsTaskEvent e = AbsTaskEvent.createTaskEvent("C", s);
			if (e != null) {
				complateEvn.add(e);
			}
		}
		if (tager > -1) {
			setTagerNpcId(tager);
		}
	}

	public String getComplateEvn() {
		// Each event string is followed by ';', including the last, e.g. two events give "e1;e2;";
		// an empty list gives the empty string rather than null.
		if (complateEvn.size() == 0) {
			return "";
		}
		StringBuilder sbBuilder = new StringBuilder();
		for (AbsTaskEvent evn : complateEvn) {
			sbBuilder.append(evn.getEvnStr()).append(';');
		}
		return sbBuilder.toString();
	}

	public List<AbsTaskEvent> getComplateEvnList() {
		// Returns the live list, so changes made by callers affect this bean.
		return this.complateEvn;
	}

	public void setEndNpcId(int endNpcId) {
		this.endNpcId = endNpcId;
	}

	public int getEndNpcId() {
		if (getTaskTemplate() == null) {
			return 0;
		}
		// The script call gets an Evn without a uuid. Without a script answer, a non-zero stored
		// id wins; otherwise the template's end NPC is copied into the field, so later calls reuse
		// it until setEndNpcId changes it.
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getEndNpcId, "task", this, "evn", evn);
			if (object != null && evn.scriptRun) {
				return Integer.parseInt(object.toString());
			}
		}
		if (this.endNpcId != 0) {
			return this.endNpcId;
		}
		endNpcId = getTaskTemplate().getEndNpcId();
		return endNpcId;
	}

	public void setTagerNpcId(int tagerMapId) {
		tagerNpcId = tagerMapId;
	}

	public int getTagerNpcId() {
		return tagerNpcId;
	}

	public String getCompletDesc() {
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getCompletDesc, "task", this, "evn", evn);
			if (evn.scriptRun) {
				return (String) object;
			}
		}
		// Placeholders in the template text are replaced by parameters whose keys start with
		// "$n_". The key is prefixed with a backslash because replaceAll takes a regex, where '$'
		// would otherwise be an anchor; the value is used as a replaceAll replacement string. The
		// other description getters below work the same way.
		String s = getTaskTemplate().getCompletDesc();
		for (String string : params.keySet()) {
			if (string.startsWith("$n_")) {
				s = s.replaceAll("\\" + string, params.get(string));
			}
		}
		return s;
	}

	public String getAcceptUnDesc() {
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getAcceptUnDesc, "task", this, "evn", evn);
			if (evn.scriptRun) {
				return (String) object;
			}
		}
		String s = getTaskTemplate().getAcceptUnDesc();
		for (String string : params.keySet()) {
			if (string.startsWith("$n_")) {
				s = s.replaceAll("\\" + string, params.get(string));
			}
		}
		return s;
	}

	public String getEndUnDesc() {
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getEndUnDesc, "task", this, "evn", evn);
			if (evn.scriptRun) {
				return (String) object;
			}
		}
		String s = getTaskTemplate().getEndUnDesc();
		for (String string : params.keySet()) {
			if (string.startsWith("$n_")) {
				s = s.replaceAll("\\" + string, params.get(string));
			}
		}
		return s;
	}

	public String getAcceptDesc() {
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getAcceptDesc, "task", this, "evn", evn);
			if (evn.scriptRun) {
				return (String) object;
			}
		}
		String s = getTaskTemplate().getAcceptDesc();
		for (String string : params.keySet()) {
			if (string.startsWith("$n_")) {
				s = s.replaceAll("\\" + string, params.get(string));
			}
		}
		return s;
	}

	public String getDetails() {
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getDetails, "task", this, "evn", evn);
			if (evn.scriptRun) {
				return (String) object;
			}
		}
		String s = getTaskTemplate().getDetails();
		for (String string : params.keySet()) {
			if (string.startsWith("$n_")) {
				s = s.replaceAll("\\" + string, params.get(string));
			}
		}
		// Only this description maps a null result to ""; the other getters return whatever the
		// template text was.
		return s != null ? s : "";
	}

	public String getEndScene() {
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getEndScene, "task", this, "evn", evn);
			if (evn.scriptRun) {
				return (String) object;
			}
		}
		// Resolves the end NPC to its find-map entry, then to a room, and returns that room's map
		// name; any missing link yields "".
		FindMapTemplate findMapTemplate = StaticData.getFindmap(getEndNpcId());
		if (findMapTemplate == null) {
			return "";
		}
		Room r = RoomMgr.getRoomById(findMapTemplate.getSid());
		if (r == null) {
			return "";
		}
		return r.getMap().getName();
	}

	public String getTaskScene() {
		if (getTaskTemplate().getScript() != null) {
			Evn evn = new Evn();
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getTaskScene, "task", this, "evn", evn);
			if (evn.scriptRun) {
				return (String) object;
			}
		}
		// Uses the target NPC when it is set, otherwise the end NPC, then the same lookup chain as
		// getEndScene.
		int npcid = getTagerNpcId();
		if (npcid == 0) {
			npcid = getEndNpcId();
		}
		FindMapTemplate findMapTemplate = StaticData.getFindmap(npcid);
		if (findMapTemplate == null) {
			return "";
		}
		Room r = RoomMgr.getRoomById(findMapTemplate.getSid());
		if (r == null) {
			return "";
		}
		return r.getMap().getName();
	}

	public void runAevn(Evn evn) {
		if (getTaskTemplate() == null) {
			return;
		}
		// A script that sets scriptRun replaces the default. Otherwise every accept event of the
		// template runs except those keyed "check"; these are the template's own event objects,
		// not this bean's copies.
		if (getTaskTemplate().getScript() != null) {
			ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.runAevn, "task", this, "evn", evn);
			if (evn.scriptRun) {
				return;
			}
		}
		List<AbsTaskEvent> evns = getTaskTemplate().getAcceptEvn();
		for (AbsTaskEvent e : evns) {
			if("check".equals(e.getKey())) {
				continue;
			}
			e.run(evn);
		}
	}

	public Evn runCevn(Evn evn) {
		boolean flag = false;
		// flag records whether any completion event is keyed "item" or "talknpc".
		for (AbsTaskEvent e : getComplateEvnList()) {
			if (e.getKey().equals("item") || e.getKey().equals("talknpc")) {
				flag = true;
				break;
			}
		}
		// Because && binds tighter than ||, the early return with rt 0 happens when state is 4, or
		// when state is 2 and no item or talknpc event exists.
		if (!flag && this.getState() == 2 || this.getState() == 4) {
			evn.rt = 0;
			return evn;
		}
		if (getTaskTemplate() == null) {
			return evn;
		}
		String script = getTaskTemplate().getScript();
		if (script != null) {
			// The script runs only when the event key equals the script name, ignoring case.
			if (script.equalsIgnoreCase(evn.evnKey)) {
				ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.runCevn, "task", this, "evn", evn);
				if (evn.scriptRun) {
					return evn;
				}
			}
		}
		List<AbsTaskEvent> evns = getComplateEvnList();
		evn.taskBean = this;
		// Every matching completion event runs, not just the first.
		for (AbsTaskEvent e : evns) {
			if (e.isEvn(evn.evnKey)) {
				e.run(evn);
			}
		}
		return evn;
	}

	public boolean rewardTask(Evn evn, int[][] items) {
		long uuid = evn.uuid;
		evn.taskBean = this;
		// The script is always consulted first, and rt 0 after it aborts with false; scriptRun is
		// not checked here, so the built-in rewards still follow whenever rt is non-zero.
		// Completion events can then veto the same way through returnObject.
		if (getTaskTemplate().getScript() != null) {
			ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.rewardTask, "task", this, "evn", evn);
			if (evn.rt == 0) {
				return false;
			}
		}
		/**
		 * 在进行配置的奖励之前先调用复合事件中的玩家奖励接口，事件中有权制定任何奖励，当事件返回数据是rt为0不再进行配置的奖励给予。 当多多个奖励事件时则按顺序先后不断进行奖励到最后。
		 */
		for (AbsTaskEvent ttt : complateEvn) {
			ttt.returnObject(evn);
			if (evn.rt == 0) {
				return false;
			}
		}
		StringBuilder sb = evn.sb;
		Player p = PlayerService.getPlayer(uuid);
		// rewardItem comes from TaskService, while the mode is read from
		// getRewardItem(uuid)[0][0], which is evaluated again for the switch.
		int[][] rewardItem = TaskService.getRewardItem(uuid, this);
		if (getRewardItem(uuid) != null) {
			switch (getRewardItem(uuid)[0][0]) {
			// The bag check covers rewardItem, then each row of the reward field is added to the
			// bag and listed in sb.
			case 2:
			case 0:// 2,0表所有给，1表选一
				if (!ItemService.itemCanAdd(rewardItem, uuid)) {
					sb.append(I18n.c("task.reward.nobag"));
					return false;
				}
				for (int[] is : this.reward) {
					int itemId = is[0];
					int count = is[1];
					ItemService.addItemToBag(uuid, itemId, count, "taskitemadd@" + getTaskId());
					sb.append(ItemService.getItem(itemId).getName()).append(" X").append(count).append("    ");
				}
				break;
			case 1:
				int itemId = 0;
				int count = 0;
				// A single offered row is given directly. With several, the client's choice must
				// be exactly one row whose id and count both match an offered row, e.g. offers
				// {101,1},{102,2} accept {102,2} but reject {102,1}.
				if (rewardItem.length == 1) {
					itemId = rewardItem[0][0];
					count = rewardItem[0][1];
				} else {
					if (items == null || items.length != 1) {
						sb.append(I18n.c("task.reward.onlyOne"));
						return false;
					}
					itemId = items[0][0];
					count = items[0][1];
				}
				if (!ItemService.itemCanAdd(itemId, count, uuid)) {
					sb.append(I18n.c("task.reward.nobag"));
					return false;
				}
				boolean flag = false;
				for (int[] is : rewardItem) {
					if (is[0] == itemId && is[1] == count) {
						flag = true;
						break;
					}
				}
				if (!flag) {
					sb.append(I18n.c("task.reward.error"));
					return false;
				}
				ItemService.addItemToBag(uuid, itemId, count, "taskitemadd@" + getTaskId());
				sb.append(ItemService.getItem(itemId).getName()).append(" X").append(count);
				break;
			}
		}
		// Experience and money are granted after items, so an item failure returns before either
		// is granted; the newline separates the item line from the rest.
		int exp = getRewardExp(uuid);
		if (exp > 0) {
			p.incExp(exp, "task_exp@" + this.taskId);
			p.fullNotice(1, uuid);
			sb.append(I18n.c("task.reward.exp", exp)).append("    ");
		}
		sb.append("\n");
		int money = getRewardMoney(uuid);
		if (money > 0) {
			p.incMoney(money, "task_add@" + getTaskId());
			p.fullNotice(2, uuid);
			sb.append(I18n.c("task.reward.money", StringUtils.moneyStr(money))).append("    ");
		}
		// Players with negative good/evil get the full template value, others half by integer
		// division, e.g. 7 gives 3.
		if (getTaskTemplate().getEvilValue() > 0) {
			int evil = 0;
			if (p.getGoodEvil() < 0) {
				evil = getTaskTemplate().getEvilValue();
			} else {
				// 善良的玩家 善恶值获取
				evil = getTaskTemplate().getEvilValue() / 2;
			}
			p.incGoodEvil(evil);
			sb.append(I18n.c("task.reward.evil")).append(evil);
		}
		// Extra-reward events run in template order with the shared evn; evn.msg defaults to ""
		// and any non-empty text is appended followed by a backtick.
		List<AbsTaskEvent> ps = getTaskTemplate().getExtPrice();
		if (evn.msg == null) {
			evn.msg = "";
		}
		for (AbsTaskEvent e : ps) {
			evn.taskBean = this;
			e.run(evn);
			if (StringUtils.isNotEmpty(evn.msg)) {
				sb.append(evn.msg).append('`');
			}
		}
		return true;
	}

	/**
	 * Script-owned parameters live in the same map under an "s_" prefix, e.g. key tmap is stored
	 * as s_tmap, so they round-trip through getParams with the rest.
	 */
	public String getScriptParam(String key) {
		return getParamStr("s_" + key);
	}

	public int getScriptParamInt(String key) {
		String object = getParamStr("s_" + key);
		// A missing value reads as 0; an empty or non-numeric value throws NumberFormatException.
		if (object == null) {
			return 0;
		}
		return Integer.parseInt(object);
	}

	public void putScriptParam(String key, Object obj) {
		setParam("s_" + key, obj);
	}

	public int[] getKillMonTypeII() {
		Evn evn = new Evn();
		evn.taskBean = this;
		// The template check comes before the direct read of the template field, which relies on
		// getTaskTemplate having just cached it.
		if (getTaskTemplate() == null) {
			return null;
		}
		if (getTaskTemplate().getScript() != null) {
			Object object = ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.getKillMonTypeII, "task", this, "evn", evn);
			if (evn.scriptRun) {
				return (int[]) object;
			}
		}
		return template.getMonsterId();
	}

	public void dropTask(Evn evn) {
		evn.taskBean = this;
		// A script that sets scriptRun replaces the default cleanup, which acts only on accept
		// events keyed "protect".
		if (getTaskTemplate().getScript() != null) {
			ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.dropTask, "task", this, "evn", evn);
			if (evn.scriptRun) {
				return;
			}
		}
		List<AbsTaskEvent> abss = getTaskTemplate().getAcceptEvn();
		for (AbsTaskEvent abs : abss) {
			if (abs.getKey().equals("protect")) {
				Player player = PlayerService.getPlayer(evn.uuid);
				if (player.protect != null) {
					CopyOnWriteArrayList<Long> escort = player.protect.getEscort();
					// An already empty escort list just clears the player's protect and ends the
					// whole method.
					if (escort.size() == 0) {
						player.protect = null;
						return;
					}
					// evn.uuid is a long, which boxes to Long and selects remove(Object), so this
					// removes by value rather than by index.
					escort.remove(evn.uuid);
					// When the removal leaves nobody escorting, the NPC created for this task is
					// removed.
					if (escort.size() == 0) {
						TaskService.removeCreateNpc(evn.uuid, this);
					}
					player.protect = null;
				}
			}
		}
	}

	public Object checkTaskFail(Evn evn) {
		// Always returns null; any outcome is carried in evn. A script that sets scriptRun
		// replaces the per-event checks; otherwise every completion event's chkTaskFail runs.
		if (getTaskTemplate() == null) {
			return null;
		}
		if (getTaskTemplate().getScript() != null) {
			ScriptHandler.handlerTask(getTaskTemplate().getScript(), "method", Def.TaskMethod.checkTaskFail, "task", this, "evn", evn);
			if (evn.scriptRun) {
				return null;
			}
		}
		for (AbsTaskEvent e : getComplateEvnList()) {
			evn.taskBean = this;
			e.chkTaskFail(evn);
		}
		return null;
	}

	public Object loginExecute(long uuid) {
		// Replays task events at login: first the template's accept events, then this bean's
		// completion events; always returns null.
		for (AbsTaskEvent e : getTaskTemplate().getAcceptEvn()) {
			e.executeAEvn(uuid, this);
		}
		for (AbsTaskEvent e : getComplateEvnList()) {
			e.executeCEvn(uuid, this);
		}
		return null;
	}
}
