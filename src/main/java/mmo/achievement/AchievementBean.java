/*
 * Stores one achievement of one player as a row keyed by the player's uuid, with its columns
 * listed in classmap. It keeps the id, a status (0, 1 or 2), free-form params and its own copies
 * of the template's condition events. params and the event list are written as strings and parsed
 * back through the String-typed getters and setters. runC sends an Evn to the matching open
 * conditions, then overAchievement finishes the achievement once every condition has a completion
 * time.
 */
package mmo.achievement;

import common.utils.GameLogs;
import common.utils.I18n;

import engine.db.AbstractBeanDTO;
import engine.utils.ClassType;
import engine.utils.GConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.templet.AchievementTemplate;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCNotice;

public class AchievementBean extends AbstractBeanDTO {

	private int achievementId;
	private Map<String, String> params = new GConcurrentHashMap<String, String>();// 目前参数

	private AchievementTemplate achievementTemplate;

	private long completeTime;

	private List<AbsAchievementEvn> completeEvn = new ArrayList<AbsAchievementEvn>();// 完成条件

	private int status;// 空白成就0 1触发成就 2完成成就

	public AchievementBean(String tableName, String valueCol, String keyCol, long keyValue) {
		super(tableName, valueCol, keyCol, keyValue);
	}

	/**
	 * Column name to type map returned by readStorageColAndClass; params and completeEvn are
	 * stored through their serialized String forms.
	 */
	private static Map<String, ClassType> classmap = new HashMap<String, ClassType>();
	static {
		classmap.put("achievementId", ClassType.INT);
		classmap.put("status", ClassType.INT);
		classmap.put("completeTime", ClassType.LONG);
		classmap.put("params", ClassType.STR);
		classmap.put("completeEvn", ClassType.STR);

	}

	public AchievementBean() {
		super("Achievement", "achievement", "uuid", 0);
	}

	/**
	 * New achievements start at status 1 with clones of the template's events, skipping null
	 * entries, so progress is never written into the template.
	 */
	public AchievementBean(long uuid, int achievementId) {
		super("Achievement", "achievement", "uuid", uuid);
		this.achievementId = achievementId;
		this.status = 1;

		// 复制模板事件 避免共享引用
		for (AbsAchievementEvn element : getAchievementTemplate().getCompleteEvn()) {
			if (element != null)
				completeEvn.add(element.clone());
		}
	}

	public List<AbsAchievementEvn> getCompleteEvnList() {
		return completeEvn;
	}

	@Override
	protected Map<String, ClassType> readStorageColAndClass() {
		return classmap;
	}

	@Override
	protected long _readDefColKeyValue() {
		return keyValue;
	}

	public int getAchievementId() {
		return achievementId;
	}

	public void setAchievementId(int achievementId) {
		this.achievementId = achievementId;
	}

	public Map<String, String> getParamsII() {
		return params;
	}

	/**
	 * Example: "a|1;b|2" adds a=1 and b=2. Pieces without '|' are ignored, only the second '|'
	 * field is kept, and existing entries are kept unless their key is overwritten.
	 */
	public void setParams(String params) {
		if (StringUtils.isEmpty(params))
			return;

		String[] s = params.split(";");

		for (String ss : s) {
			String[] sss = ss.split("\\|");
			if (sss.length >= 2)
				this.params.put(sss[0], sss[1]);
		}
	}

	/**
	 * Inverse of setParams. It returns null rather than "" when there are no params, strips the
	 * trailing ';', and the order follows the map's iteration.
	 */
	public String getParams() {

		StringBuilder sb = new StringBuilder();

		for (String s : params.keySet()) {
			sb.append(s).append('|').append(params.get(s)).append(";");
		}

		if (sb.length() == 0)
			return null;
		sb.deleteCharAt(sb.length() - 1);

		return sb.toString();
	}

	public int getParamInt(String key) {

		String s = params.get(key);
		// A missing or empty value gives 0; a non-numeric value throws NumberFormatException.
		return StringUtils.isEmpty(s) ? 0 : Integer.parseInt(s);
	}

	public String getParamStr(String key) {
		return params.get(key);
	}

	public void setParam(String key, Object str) {
		params.put(key, str.toString());
	}

	public AchievementTemplate getAchievementTemplate() {
		if (achievementTemplate != null)
			return achievementTemplate;

		// The lookup is cached; if it returns null, the next call looks it up again.
		achievementTemplate = AchievementService.getAchievementTemplate(achievementId);
		return achievementTemplate;
	}

	public void setAchievementTemplate(AchievementTemplate achievementTemplate) {
		this.achievementTemplate = AchievementService.getAchievementTemplate(achievementId);
	}

	public String getCompleteEvn() {
		// Each entry keeps a trailing ';', unlike getParams, and an empty list gives "".
		if (completeEvn.size() == 0)
			return "";

		StringBuilder sbBuilder = new StringBuilder();
		for (AbsAchievementEvn evn : completeEvn) {
			sbBuilder.append(evn.getString()).append(';');
		}

		return sbBuilder.toString();
	}

	public void setCompleteEvn(String completeEvn) {
		if (StringUtils.isEmpty(completeEvn))
			return;

		String[] ss = completeEvn.split(";");
		for (int i = 0; i < ss.length; i++) {
			// Example: "kill,5#0,3" splits into "kill,5" for creation with prefix "C" and "0,3"
			// for completeTime 0 and value 3. Events whose class cannot be created are dropped,
			// and results are appended to the existing list.
			String[] s = StringUtils.split(ss[i], "#");

			AbsAchievementEvn absEvn = AbsAchievementEvn.createAbsAchievementEvn("C", s[0]);
			if (absEvn != null) {
				String[] sss = s[1].split(",");
				absEvn.completeTime = Long.parseLong(sss[0]);
				absEvn.value = Integer.parseInt(sss[1]);
				this.completeEvn.add(absEvn);
			}
		}
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(long completeTime) {
		this.completeTime = completeTime;
	}

	public void runC(Evn evn) {
		// Set before dispatch so that conditions can reach this bean through the Evn.
		evn.achievementBean = this;

		for (AbsAchievementEvn e : completeEvn) {
			if (e.isEvn(evn.evnKey) && e.completeTime == 0) {// 必须保存复制的集合，否则覆盖
				e.execute(evn);
			}
		}

		// 判定完成
		this.overAchievement(evn);
	}

	public void overAchievement(Evn evn) {

		// Returns at the first open condition; an empty list counts as all met.
		for (AbsAchievementEvn e : getCompleteEvnList()) {
			if (!e.isOverCompleteEvn()) {
				return;
			}
		}

		// 走完成流程
		this.completeImp(evn.uuid);

		// 系统消息
		AchievementTemplate at = getAchievementTemplate();
		int areaId = at.getAreaId();
		int index = at.getType();
		SCNotice.achievement(
				evn.uuid,
				I18n.c("achievement.complete.content",
						getAchievementTemplate().getName()), areaId,
				index);
	}

	public void completeImp(long uuid) {

		// 完成
		setStatus(2);
		setCompleteTime(System.currentTimeMillis());
		PlayerService.getUuidToPCache(uuid).incAchievement(1);

		Player p = PlayerService.getPlayer(uuid);
		p.getOnline_params().put("achievement_flicker",
				String.valueOf(getAchievementId()));

		GameLogs.logs(44,
				"achievement", uuid,
				getAchievementId());
	}
}
