/*
 * Holds one skill's configuration, filled from string columns: most setters ignore empty input and
 * parse integers, so unset columns keep their field defaults. Some setters parse delimited text.
 * Comma lists fill the prerequisite, music-condition and tongSkillCost lists. Semicolon-separated
 * event specs become AbsPkEvent objects through FunctionFactory, keyed by the text before each
 * entry's first comma. Getters derive values such as warning time in milliseconds, the display
 * icon, positional research costs and a buff attribute map looked up through StaticData. The list
 * setters append rather than replace, so each should be called once per template.
 */
package mmo.templet;

import common.utils.I18n;
import common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mmo.function.Function;
import mmo.function.FunctionFactory;
import mmo.pk.evn.AbsFilter;
import mmo.pk.evn.AbsPkEvent;
import mmo.pk.evn.LockFilter;
import mmo.utils.StaticData;

/**
 * 技能模板类
 * 
 */
public class SkillTemplate extends Templet implements Serializable {
	// 技能ID
	private int id;
	// 技能名
	private String name;
	// 等级
	private int lv;
	// 描述
	private String remark;
	// 技能类型:客户端用来分类区分
	private int typeId;
	// 前置技能类型ID
	private List<Integer> preTypeId = new ArrayList<Integer>();
	// 技能系别
	private int sys;
	// 学习等级限制
	private int learnLv;
	// 技能最大点数
	private int maxPoint;
	// 是否有攻击事件
	public boolean hasAttack = false;
	// 技能图标
	private int icon;
	// 技能的动画ID
	private int aniId;
	// 攻击风格
	private int attackStyle;
	// 职业限制
	private int jobLimit;
	// 技能类型
	private int skillType;
	// 技能冷却时间
	private int coldDown;
	// <消耗HP>
	private int hpCost;
	// <消耗mp>
	private int mpCost;
	// 攻击类
	private int skillAttack = 1;
	// [道馆研究消耗 时间;银子;财富;贡献;经验;商会财富]
	private List<Integer> tongSkillCost = new ArrayList<Integer>();

	public int getMoneyCost() {
		return moneyCost;
	}

	/**
	 * Like most setters here, empty input leaves the field unchanged, while non-numeric text makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public void setMoneyCost(String moneyCost) {
		if (StringUtils.isEmpty(moneyCost))
			return;
		this.moneyCost = Integer.parseInt(moneyCost);
	}

	public int getOdds() {
		return odds;
	}

	public void setOdds(String odds) {
		if(StringUtils.isEmpty(odds))
			return;
		this.odds = Integer.parseInt(odds);
	}

	public int getRight() {
		return right;
	}

	public void setRight(String right) {
		if (StringUtils.isEmpty(right))
			return;
		this.right = Integer.parseInt(right);
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(String left) {
		if (StringUtils.isEmpty(left))
			return;
		this.left = Integer.parseInt(left);
	}

	private int buffId;
	private int master;
	// 仇恨相关
	private int threatPoint;
	private int threatRatio;

	private int left;// 对左卫最大范围
	private int right;// 对右卫最大范围

	/**
	 * Stays at 100 when the odds column is empty, because setOdds skips empty input.
	 */
	private int odds = 100;// 放出的几率

	private int moneyCost;
	private int warnTime; // 预警时间
	private int warnCount; // 预警动画播放的次数
	private String warnMsg; // 预警的字幕描述
	private int warnEffect; // 预警的动画风格
	private int warnType; // 是否震屏?
	private int music;// 播放音乐
	private int spellable;// 是否可连放

	public String getPreTips() {
		return preTips;
	}

	public void setPreTips(String preTips) {
		this.preTips = preTips;
	}

	public String getTotalTips() {
		return totalTips;
	}

	public void setTotalTips(String totalTips) {
		this.totalTips = totalTips;
	}

	// ------------------[音乐技能]---------------------------------
	private String totalTips;
	private String preTips;
	/**
	 * Filled by setMusicCondition. Entry 0 is read by getMusicTampCD and entry 1 by
	 * getMusicExpCost, and both are parsed as integers on every call.
	 */
	private List<String> musicCondition = new ArrayList<String>();
	// -------------------- 学习要求 选中范围 -----------------------------------------------
	private int select;
	private int point;
	private int lvId;

	public List<String> getMusicCondition() {
		return musicCondition;
	}

	/**
	 * Checks only for null, then splits on commas and appends each piece as text, so a second call
	 * adds to the earlier entries. Example: "30,500" gives ["30","500"].
	 */
	public void setMusicCondition(String musicCondition) {
		if (musicCondition == null)
			return;
		String[] s = musicCondition.split(",");
		for (int i = 0; i < s.length; i++) {
			this.musicCondition.add(s[i]);
		}
	}

	public int getMusicTampCD() {
		if (musicCondition.size() == 0)
			return 0;
		return Integer.parseInt(musicCondition.get(0));
	}

	/**
	 * Only an empty list returns 0; once the list is non-empty it must hold at least two entries
	 * for get(1).
	 */
	public int getMusicExpCost() {
		if (musicCondition.size() == 0)
			return 0;
		return Integer.parseInt(musicCondition.get(1));
	}

	/**
	 * 获取技能加成
	 * 
	 */
	public Map<String, Integer> getAddition() {
		// A buff id of 0 means no addition, and the caller gets null rather than an empty map, so
		// it must check for null.
		if (getBuffId() == 0) {
			return null;
		}

		Map<String, Integer> map = new HashMap<String, Integer>();

		// 获取buff列表
		List<Function> functions = StaticData.getBuffTemplate(getBuffId())
				.getAttribute();

		// Keys come from each Function's getFuncKey. If two functions share a key, the later one
		// in the list overwrites the earlier value in the HashMap.
		for (Function function : functions) {
			map.put(function.getFuncKey(), function.getValueInt());
		}

		return map;
	}

	public List<Integer> getTongSkillCost() {
		return tongSkillCost;
	}

	/**
	 * Appends comma-separated integers that the research getters below read by position. Example:
	 * "60,100,20,5,300" gives time 60, money 100, wealth 20, devote 5 and exp 300.
	 */
	public void setTongSkillCost(String tongSkillCost) {
		if (StringUtils.isEmpty(tongSkillCost))
			return;
		String[] s = tongSkillCost.split(",");
		for (int i = 0; i < s.length; i++) {
			this.tongSkillCost.add(Integer.parseInt(s[i]));
		}
	}

	public int researchSkillTimeCost() {
		if (tongSkillCost.size() == 0)
			return 0;
		return tongSkillCost.get(0);
	}

	/**
	 * This getter and the next three return 0 only for an empty list; otherwise they assume the
	 * list reaches their index.
	 */
	public int researchSkillMoneyCost() {
		if (tongSkillCost.isEmpty())
			return 0;
		return tongSkillCost.get(1);
	}

	public int researchSkillWealthCost() {
		if (tongSkillCost.isEmpty())
			return 0;
		return tongSkillCost.get(2);
	}

	public int getDevoteCost() {
		if (tongSkillCost.isEmpty())
			return 0;
		return tongSkillCost.get(3);
	}

	public int getExpCost() {
		if (tongSkillCost.isEmpty())
			return 0;
		return tongSkillCost.get(4);
	}

	public int getTongWealthCost() {
		// The only cost getter that checks length: with the five-entry example above it returns 0
		// instead of reading index 5.
		if (tongSkillCost.isEmpty() || tongSkillCost.size() < 6)
			return 0;
		return tongSkillCost.get(5);
	}

	// 事件相关
	private List<AbsPkEvent> beforeEvns = new ArrayList<AbsPkEvent>();
	/**
	 * These event lists are filled by their setters from semicolon-separated specs. The getters
	 * hand them out directly, so callers share and can modify the template's own lists.
	 */
	private List<AbsPkEvent> endEvns = new ArrayList<AbsPkEvent>();
	private List<AbsPkEvent> pkEnd = new ArrayList<AbsPkEvent>();
	private List<AbsPkEvent> pkBefore = new ArrayList<AbsPkEvent>();

	// 过滤器
	private AbsFilter filterVs = new LockFilter();

	private int distance;

	private int target;

	private int nameId;
	/**
	 * 被攻击的动画id
	 */
	private int aniIdBack;

	public int getId() {
		return id;
	}

	public void setId(String id) {
		if (StringUtils.isEmpty(id))
			return;
		this.id = Integer.parseInt(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if (StringUtils.isEmpty(name))
			return;
		this.name = name;
	}

	public int getLv() {
		return lv;
	}

	public void setLv(String lv) {
		if (StringUtils.isEmpty(lv))
			return;
		this.lv = Integer.parseInt(lv);
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		if (StringUtils.isEmpty(remark))
			return;
		this.remark = remark;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		if (StringUtils.isEmpty(icon))
			return;
		this.icon = Integer.parseInt(icon);
	}

	public int getAniId() {
		return aniId;
	}

	public void setAniId(String aniId) {
		if (StringUtils.isEmpty(aniId))
			return;
		this.aniId = Integer.parseInt(aniId);
	}

	public int getAttackStyle() {
		return attackStyle;
	}

	public void setAttackStyle(String attackStyle) {
		if (StringUtils.isEmpty(attackStyle))
			return;
		this.attackStyle = Integer.parseInt(attackStyle);
	}

	public int getJobLimit() {
		return jobLimit;
	}

	public void setJobLimit(String jobLimit) {
		if (StringUtils.isEmpty(jobLimit))
			return;
		this.jobLimit = Integer.parseInt(jobLimit);
	}

	public int getSkillType() {
		return skillType;
	}

	public void setSkillType(String skillType) {
		if (StringUtils.isEmpty(skillType))
			return;
		this.skillType = Integer.parseInt(skillType);
	}

	public int getColdDown() {
		return coldDown;
	}

	public void setColdDown(String coldDown) {
		if (StringUtils.isEmpty(coldDown))
			return;
		this.coldDown = Integer.parseInt(coldDown);
	}

	public int getHpCost() {
		return hpCost;
	}

	/**
	 * Unlike most setters, this one has no empty check, so empty or null input reaches
	 * Integer.parseInt and throws NumberFormatException.
	 */
	public void setHpCost(String hp) {
		this.hpCost = Integer.parseInt(hp);
	}

	public int getTagert() {
		return target;
	}

	public void setTagert(String target) {
		if (StringUtils.isEmpty(target))
			return;
		this.target = Integer.parseInt(target);
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * No empty check here either, so the type id column must hold a number.
	 */
	public void setTypeId(String typeId) {
		this.typeId = Integer.parseInt(typeId);
	}

	public int getMpCost() {
		return mpCost;
	}

	public void setMpCost(String mpCost) {
		if (StringUtils.isEmpty(mpCost))
			return;
		this.mpCost = Integer.parseInt(mpCost);
	}

	// ------------------------用于VM显示-------------------------
	public int getIconVM() {
		// Adds a fixed offset of 256 to the configured icon; for example, icon 12 yields 268.
		return 256 + getIcon();
	}

	public int getNameId() {
		return nameId;
	}

	public void setNameId(String nameId) {
		if (StringUtils.isEmpty(nameId))
			return;
		this.nameId = Integer.parseInt(nameId);
	}

	// ----------------------事件相关-----------------------
	public List<AbsPkEvent> getBeforeEvns() {
		return beforeEvns;
	}

	/**
	 * Each ';'-separated entry is passed whole to FunctionFactory along with its type, which is
	 * the text before the entry's first comma. Entries for which the factory returns null are
	 * dropped.
	 */
	public void setBeforeEvn(String beforeEvns) {
		if (!StringUtils.isEmpty(beforeEvns)) {
			String[] strs = beforeEvns.split(";");
			for (String s : strs) {
				AbsPkEvent func = FunctionFactory.createAbsPkEvnBefore(
						s.split(",")[0], s);
				if (func != null) {
					this.beforeEvns.add(func);
				}
				// hasAttack is set from the raw text, so it becomes true even if the factory
				// returned null for that entry. Example: "attack,10;buff,3" adds up to two events
				// and sets hasAttack.
				if (s.startsWith("attack,")) {
					hasAttack = true;
				}
			}
		}
	}

	public List<AbsPkEvent> getPkBefore() {
		return pkBefore;
	}

	/**
	 * Parses the same way as setBeforeEvn, but uses createAbsPkBefore and never touches hasAttack.
	 */
	public void setPkBefore(String beforeEvns) {
		if (!StringUtils.isEmpty(beforeEvns)) {
			String[] strs = beforeEvns.split(";");
			for (String s : strs) {
				AbsPkEvent func = FunctionFactory.createAbsPkBefore(
						s.split(",")[0], s);
				if (func != null) {
					this.pkBefore.add(func);
				}
			}
		}
	}

	public List<AbsPkEvent> getEndEvns() {
		return endEvns;
	}

	/**
	 * Same splitting and null-dropping as the before events, using createAbsPkEvnEnd to fill
	 * endEvns.
	 */
	public void setEndEvn(String endEvns) {
		if (!StringUtils.isEmpty(endEvns)) {
			String[] strs = endEvns.split(";");
			for (String s : strs) {
				AbsPkEvent func = FunctionFactory.createAbsPkEvnEnd(
						s.split(",")[0], s);
				if (func != null) {
					this.endEvns.add(func);
				}
			}
		}
	}

	public int getSelect() {
		return select;
	}

	public void setSelect(String rage) {
		if (StringUtils.isEmpty(rage))
			return;
		this.select = Integer.parseInt(rage);
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(String point) {
		if (StringUtils.isEmpty(point))
			return;
		this.point = Integer.parseInt(point);
	}

	public int getLvId() {
		return lvId;
	}

	public void setLvId(String lvId) {
		if (StringUtils.isEmpty(lvId))
			return;
		this.lvId = Integer.parseInt(lvId);
	}

	public AbsFilter getFilterVs() {
		return filterVs;
	}

	/**
	 * Empty input resets the filter to a fresh LockFilter, the same default as the field.
	 * Otherwise the factory's result replaces the filter exactly as returned.
	 */
	public void setFilterVs(String str) {
		if (StringUtils.isEmpty(str)) {
			filterVs = new LockFilter();
			return;
		}
		AbsFilter filter = FunctionFactory.createFilter(str);
		filterVs = filter;
	}

	public int getSys() {
		return sys;
	}

	public void setSys(String type) {
		if (StringUtils.isEmpty(type))
			return;
		sys = Integer.parseInt(type);
	}

	public List<Integer> getPreTypeId() {
		return preTypeId;
	}

	/**
	 * Appends comma-separated integers; for example, "3,7" adds prerequisite type ids 3 and 7
	 * after any already present.
	 */
	public void setPreTypeId(String preTypeId) {
		if (StringUtils.isEmpty(preTypeId))
			return;
		String[] str = preTypeId.split(",");
		for (int i = 0; i < str.length; i++) {
			if (str[i] != null)
				this.preTypeId.add(Integer.parseInt(str[i]));
		}
	}

	public int getDistance() {
		return distance;
	}

	/**
	 * Has no empty check, so the column must be numeric. Example: 5 cells become 40 pixels.
	 */
	public void setDistance(String distance) {
		// 策划填的是格子,转换成像素
		this.distance = Integer.parseInt(distance) * 8;
	}

	public int getLearnLv() {
		return learnLv;
	}

	public void setLearnLv(String lvLimit) {
		if (StringUtils.isEmpty(lvLimit))
			return;
		this.learnLv = Integer.parseInt(lvLimit);
	}

	public int getMaxPoint() {
		return maxPoint;
	}

	public void setMaxPoint(String maxPoint) {
		if (StringUtils.isEmpty(maxPoint))
			return;
		this.maxPoint = Integer.parseInt(maxPoint);
	}

	public void setIcon2(String setIcon2) {

	}

	public List<AbsPkEvent> getPkEnd() {
		return pkEnd;
	}

	/**
	 * Parsed like setEndEvn, but through createAbsPkEnd into pkEnd.
	 */
	public void setPkEnd(String pkEnd) {
		if (!StringUtils.isEmpty(pkEnd)) {
			String[] strs = pkEnd.split(";");
			for (String s : strs) {
				AbsPkEvent func = FunctionFactory.createAbsPkEnd(
						s.split(",")[0], s);
				if (func != null) {
					this.pkEnd.add(func);
				}
			}
		}
	}

	public int getAniIdBack() {
		return aniIdBack;
	}

	public void setAniIdBack(String aniIdBack) {
	}

	public int getAttack() {
		return skillAttack;
	}

	/**
	 * Empty input keeps the field's default of 1.
	 */
	public void setAttack(String skillAttack) {
		if (StringUtils.isEmpty(skillAttack))
			return;
		this.skillAttack = Integer.parseInt(skillAttack);
	}

	public int getBuffId() {
		return buffId;
	}

	public void setBuffId(String buffId) {
		if (StringUtils.isEmpty(buffId))
			return;
		this.buffId = Integer.parseInt(buffId);
	}

	public int getMaster() {
		return master;
	}

	public void setMaster(String master) {
		if (StringUtils.isEmpty(master))
			return;
		this.master = Integer.parseInt(master);
	}

	public String getMasterName() {
		return getMasterName(master);
	}

	/**
	 * Maps master values 1 through 8 to localized names through I18n keys. Values such as 0,
	 * negatives and anything above 8 fall through to the "common.none" text.
	 */
	public static String getMasterName(int master) {
		switch (master) {
		case 1:
			return I18n.c("common.p.master.1");
		case 2:
			return I18n.c("common.p.master.2");
		case 3:
			return I18n.c("common.p.master.3");
		case 4:
			return I18n.c("common.p.master.4");
		case 5:
			return I18n.c("common.p.master.5");
		case 6:
			return I18n.c("common.p.master.6");
		case 7:
			return I18n.c("common.p.master.7");
		case 8:
			return I18n.c("common.p.master.8");
		default:
			return I18n.c("common.none");
		}
	}

	public int getThreatPoint() {
		return threatPoint;
	}

	public void setThreatPoint(String threatPoint) {
		if (StringUtils.isEmpty(threatPoint))
			return;
		this.threatPoint = Integer.parseInt(threatPoint);
	}

	public int getThreatRatio() {
		return threatRatio;
	}

	public void setThreatRatio(String threatRatio) {
		if (StringUtils.isEmpty(threatRatio))
			return;
		this.threatRatio = Integer.parseInt(threatRatio);
	}

	public int getWarnTime() {
		// Multiplies the stored value by 1000 and subtracts 200 only when the product is positive.
		// So 3 gives 2800, 0 stays 0, and a negative value is only multiplied.
		int t = warnTime * 1000;
		if(t > 0){ //毫秒差
			t = t - 200;
		}
		return t;
	}

	public void setWarnTime(String warnTime) {
		if (StringUtils.isEmpty(warnTime))
			return;
		this.warnTime = Integer.parseInt(warnTime);
	}

	public int getWarnCount() {
		return warnCount;
	}

	public void setWarnCount(String warnCount) {
		if (StringUtils.isEmpty(warnCount))
			return;
		this.warnCount = Integer.parseInt(warnCount);
	}

	public String getWarnMsg() {
		return warnMsg;
	}

	/**
	 * Stores the text as given, including null or empty, unlike the numeric setters.
	 */
	public void setWarnMsg(String warnMsg) {
		this.warnMsg = warnMsg;
	}

	public int getWarnEffect() {
		return warnEffect;
	}

	public void setWarnEffect(String warnEffect) {
		if (StringUtils.isEmpty(warnEffect))
			return;
		this.warnEffect = Integer.parseInt(warnEffect);
	}

	public int getWarnType() {
		return warnType;
	}

	public void setWarnType(String warnType) {
		if (StringUtils.isEmpty(warnType))
			return;
		this.warnType = Integer.parseInt(warnType);
	}

	public void setMusic(String music) {
		if (StringUtils.isEmpty(music)) {
			return;
		}
		this.music = Integer.parseInt(music);
	}

	public int getMusic() {
		return music;
	}

	public void setSpellable(String spellable) {
		if (StringUtils.isEmpty(spellable))
			return;
		this.spellable = Integer.parseInt(spellable);
	}

	public int getSpellable() {
		return spellable;
	}
}
