/*
 * Base class for achievement condition events, created by name from a config string.
 * createAbsAchievementEvn turns the first comma-separated token into a class under
 * mmo.achievement.evn. It keeps one prototype per class in a static map and returns a clone of it,
 * parsed with the whole string. execute runs the subclass's run and then, only if run set
 * needUpdate on the Evn, asks the player to update the template's area and type. completeTime and
 * value are the progress of each copy and are written out by getString.
 */
package mmo.achievement;

import engine.utils.GConcurrentHashMap;

import java.io.Serializable;
import java.util.StringTokenizer;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.templet.AchievementTemplate;

import org.apache.commons.lang.StringUtils;

/**
 * 成就事件
 */
public abstract class AbsAchievementEvn implements Cloneable, Serializable {

	public String string;

	public abstract String getKey();

	public abstract void paser(String str);

	public String getEvnStr() {
		return string;
	}

	/**
	 * Prototype cache keyed by full class name, shared by all callers.
	 */
	private static GConcurrentHashMap<String, AbsAchievementEvn> maps = new GConcurrentHashMap<String, AbsAchievementEvn>();

	public boolean isEvn(String k) {
		return StringUtils.equals(k, getKey());
	}

	@Override
	public AbsAchievementEvn clone() {
		try {
			AbsAchievementEvn f = (AbsAchievementEvn) super.clone();
			return f;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 创建
	 */
	public static AbsAchievementEvn createAbsAchievementEvn(String fs, String str) {
		try {
			if (StringUtils.isEmpty(str)) {
				return null;
			}

			// Example: fs "C", str "kill,5" gives token "kill", then "Kill", then "CKill", so the
			// class name is mmo.achievement.evn.CKillEvn. Codes above 96 are shifted down by 32,
			// which turns a–z into A–Z.
			StringBuilder temp = new StringBuilder(new StringTokenizer(str).nextToken(","));
			char fchar = temp.charAt(0);
			if (fchar > 96) {
				temp.setCharAt(0, (char) (temp.charAt(0) - 32));
			}

			temp.insert(0, fs);

			String className = "mmo.achievement.evn.".concat(temp.toString()).concat("Evn");
			AbsAchievementEvn func = maps.get(className);
			if (func == null) {
				Class cla = Class.forName(className);
				func = (AbsAchievementEvn) cla.newInstance();
				maps.put(className, func);
			}
			// super.clone is a shallow copy, so each result gets its own completeTime and value
			// while the cached prototype stays unparsed.
			AbsAchievementEvn func1 = (AbsAchievementEvn) func.clone();
			func1.paser(str);

			return func1;
		} catch (Exception e) {
			// Any failure, such as an unknown class or a failed cast, is printed and null is
			// returned.
			e.printStackTrace();
		}
		return null;
	}

	public long completeTime;
	public int value;

	public void execute(Evn evn) {
		this.run(evn);
		// 热点更新并返回
		AchievementTemplate at = evn.achievementTemplate;
		updateIfChange(evn, evn.uuid, at.getAreaId(), at.getType());
	}

	public abstract void run(Evn evn);

	public String getDesc(int achievementId, long uuid) {
		if (AchievementService.getAchievementTemplate(achievementId) == null) {
			return "";
		}

		AchievementTemplate at = AchievementService.getAchievementTemplate(achievementId);
		return at.getDesc();
	}

	public boolean isOverCompleteEvn() {

		// A condition counts as met once completeTime is positive; 0 means still open.
		return completeTime > 0;
	}

	public void setCompleteTime() {
		this.completeTime = System.currentTimeMillis();
	}

	public String getString() {
		StringBuilder sbBuilder = new StringBuilder();

		// Format is string#completeTime,value, for example "kill,5#0,3";
		// AchievementBean.setCompleteEvn parses it back.
		sbBuilder.append(getEvnStr()).append("#").append(completeTime).append(",").append(value);

		return sbBuilder.toString();
	}

	public void updateIfChange(Evn evn, long uuid, int areaId, int type) {
		if (evn.needUpdate) {
			Player p = PlayerService.getPlayer(uuid);
			p.updateIfChange(areaId, type, true);
		}
	}

	public void needeUpdate(Evn evn) {
		evn.needUpdate = true;
	}
}
