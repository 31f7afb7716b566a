/*
 * Holds the configuration of one NPC or monster: a long run of scalar stats read and written
 * through plain accessors, plus setters that turn delimited text into collections (';' for
 * positions and drop filters, ',' for skills, buffs, effects and held values). Most of these list
 * setters append to lists created with the object rather than replacing them, so calling one twice
 * accumulates entries. Combat code can read derived values: getSkillId picks a skill from the
 * skills list by comparing relaseSkill against a 0 to 100 roll, while getSkillTimeLine and
 * getSkillRelaseHp parse tagged sections of description on first use and cache the result in
 * private arrays.
 */
package mmo.templet;

import common.utils.I18n;
import common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import mmo.function.Function;
import mmo.pk.dropRule.DropFilter;
import mmo.pk.dropRule.DropFilterFactory;
import mmo.utils.Location;

import org.apache.commons.lang.math.RandomUtils;

public class NpcTemplate extends Templet {
	/** 怪物Id */
	public int id;
	/** 怪物类型，客户端判断node(二级)(固定值) */
	public int typeII;
	/**
	 * NPC类型；0 无 1 怪物 2 人 3 物件 4 坐骑 5 招募系统用头像 6 怪物头像 7 NPC头像
	 */
	public int type;
	/**
	 * 功能，其中蓝色字段对应：0：对话（服务器不处理），1：商店购买，2：商店出售，3：出货卖粮，4：清增，5：传送，6：接取任务，7：打开幻境，8：仓库，9：寄售中心，
	 * 10：联盟管理，11：赠兽，12：打开军团事务，13：打开巅峰竞技，14：打开装备传承，15：打开联盟商店，16：打开个人pl，17：打开联盟pl，18：升级翅膀，19：进阶翅膀，
	 * 20：提高翅膀等级上限，21：打开将威功勋兑换系统，22：将威商店（复仇专用），23：精灵商店，24：珍藏商店（珍藏专用），25：打开排行榜，26：打开军团大赛系统，
	 * 27：领取vip俸禄，28：参与青龙圣殿，29：开启青龙聚魂，30：退出青龙圣殿，31：进入圣域，32：大逃杀商店，33：打开军需领取界面，34：打开充值界面，35：屠魔商店，
	 * 36：能量塔商店，37：开始探索机关，38：放弃探索，39：打开厢房界面，40：世界boss商店，41：修改名雕，42：打开招财猫界面，43：领取任务奖励，44：点石成金，
	 * 45：比武商店，46：开始游戏任务，47：结束游戏功课，48：离开世界boss，49：打开元素仓库，50：打开家丁界面
	 */
	public String function;
	/** 怪物名称 */
	public String name;
	/** NPC描述（服务器不作处理） */
	public String description;
	/** 怪物模型索引，客户端判断node(主索引) */
	public int animationId;
	/** 怪物等级 */
	public int lv;
	/** 攻击类型（物攻/魔攻） */
	public int atktype;
	/** 物理血量共享（0没有/1主将共享/2功勋武将共享），目前只有圣域会用 */
	public int phymp;
	/** AI脚本 */
	public int ai;
	/**
	 * Defaults to 1, not 0, so getCount reports 1 for a template whose loader never calls
	 * setCount.
	 */
	private int count = 1;
	/** 移动速度（值越大速度越慢） */
	public int movespeed;
	/** 巡逻范围 */
	public int patrolrange;
	/** 攻击范围（0为使用公式取值，否则为对应值） */
	public int atkRage;
	/** 追击范围（0为不追击，否则为对应值） */
	public int chaserange;
	/** 重生时间（单位秒） */
	public int reboot;
	/**
	 * Grown by appending, through setRanxy (parsed text) and addRanxy (raw coordinates); the
	 * initial capacity of 5 is only a sizing hint, not a limit.
	 */
	public List<Location> ranxy = new ArrayList<Location>(5); // XY范围
	/** 掉落物品（铜钱/武魂/道具） */
	public int money;
	/** 掉落功勋 */
	public int exp;
	/** 掉落点券 */
	public int integral;
	/** 最大生命 */
	public int maxhp;
	/** 最大灵力 */
	public int maxmp;
	/** 攻击速度 */
	public int speed;
	/** PK中速度 */
	public int pkspeed;
	/** 暴击 */
	public int cri;
	/** 破击 */
	public int cribase;
	/** 无视防御 */
	public int ignore;
	/** 命中(待定) */
	public int res;
	/** 闪避(待定抵抗暴击？) */
	public int hit;
	/** 闪避(抵抗暴击) */
	public int dodge;
	/** 普通攻击力 */
	public int attack;
	/** 法术攻击力 */
	public int mpattack;
	/** 属性防御 */
	public int defphy;
	/** 法术防御 */
	public int defmp;
	/** 伤害增加 */
	public int dmgAdd;
	/** 晕眩 */
	public int strike;
	/** 封印 */
	public int nature;
	/** 破甲 */
	public int chaos;
	/** 减速 */
	public int holy;
	/** 晕眩抵抗 */
	public int Strikeres;
	/** 封印抵抗 */
	public int natureres;
	/** 破甲抵抗 */
	public int chaosres;
	/** 减速抵抗 */
	public int holyres;
	/** 生命回复 */
	public int hpRecover;
	/** 灵力回复 */
	public int mpRecover;
	/** 免控（待定：定格/减速抵抗/click/） */
	public int comares;
	/** 免技能 */
	public int silentres;
	/** 免逃跑 */
	public int fearres;
	/** 免疫伤害 (形象不消失)(待定：免招架) */
	public int dmgReduce;
	/** 技能列表 */
	public List<Integer> skills = new ArrayList<Integer>();
	/** NPC天生BUFF */
	public List<Integer> buff = new ArrayList<Integer>();
	/** 放技能的比率 */
	public int relaseSkill;
	/** 触发带的技能 */
	public int addSkill;
	/** 脚本 */
	public String script;
	/** 掉落规则 */
	public String droprule;
	/** 开始任务id */
	public List<Integer> quests = new ArrayList<Integer>();
	/** NPC函数 */
	List<Function> functions = new ArrayList<Function>();
	/** 掉落记录 */
	private List<DropFilter> droplist = new ArrayList<DropFilter>();
	/** PK状态 */
	public List<Integer> effects = new ArrayList<Integer>();
	/** 地图id */
	private int mapId;

	/**
	 * scale starts at 100 when not configured, while icon, like the other unset ints, starts at 0.
	 */
	private int icon, scale = 100;
	/**
	 * Stays null until setHold receives non-empty text, so callers of getHold must allow for null.
	 */
	private int[] hold = null;
	private int flag;
	private int look;
	/**
	 * Read by getRandDialog, which treats null and an empty array alike and returns -1.
	 */
	public int[] dialogs;

	private int color;
	private String cap;
	private int face;
	private int xpPoint;
	/** 是否有血条 */
	private int isBlood, num, music;
	/** 怪物引导状态 */
	private String help;

	private int layer;
	
	private int taskId;
	public int ranxyCount;


	public String getHelp() {
		return help;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTypeII() {
		return typeII;
	}

	public void setTypeII(int typeII) {
		this.typeII = typeII;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns the list object itself, not a copy, so changes made through the returned list show
	 * up in this template.
	 */
	public List<Function> getFunction() {
		return this.functions;
	}

	/**
	 * Replaces the list reference rather than copying entries; the caller's list becomes this
	 * template's list.
	 */
	public void setFunction(List<Function> ls) {
		this.functions = ls;
	}

	public String getName() {
		return name;
	}

	public String getNameOnly() {
		// String.replace removes every occurrence of the localized text for key task.ckill.elite,
		// not just the first; name must be non-null or this throws NullPointerException.
		return name.replace(I18n.c("task.ckill.elite"), "");
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getAnimationId() {
		return animationId;
	}

	public void setAnimationId(int animationId) {
		this.animationId = animationId;
	}

	public int getLv() {
		return lv;
	}

	public void setLv(int lv) {
		this.lv = lv;
	}

	public int getAtktype() {
		return atktype;
	}

	public void setAtktype(int atktype) {
		this.atktype = atktype;
	}

	public int getAi() {
		return ai;
	}

	public void setAi(int ai) {
		this.ai = ai;
	}

	public void setMovespeed(int movespeed) {
		this.movespeed = movespeed;
	}

	public int getPatrolrange() {
		return patrolrange;
	}

	public void setPatrolrange(int patrolrange) {
		this.patrolrange = patrolrange;
	}

	public int getAtkRage() {
		return atkRage;
	}

	public void setAtkRage(int atkRage) {
		// Stores the value scaled by 8, so getAtkRage returns the scaled figure: setAtkRage(5)
		// stores 40, while 0 stays 0.
		this.atkRage = atkRage * 8;
	}

	public int getChaserange() {
		return chaserange;
	}

	public void setChaserange(int chaserange) {
		this.chaserange = chaserange;
	}

	public int getReboot() {
		return reboot;
	}

	public void setReboot(int reboot) {
		this.reboot = reboot;
	}

	public List<Location> getRanxy() {
		return ranxy;
	}

	/**
	 * Parses ';'-separated position text, handing each piece to Location.parse and appending the
	 * result; positions already in the list are kept, so two calls accumulate.
	 */
	public void setRanxy(String ranxy) {
		if (StringUtils.isEmpty(ranxy)) {
			return;
		}
		// A trailing ';' adds nothing, because String.split drops trailing empty pieces.
		String[] parts = ranxy.split(";");
		for (String s : parts) {
			this.ranxy.add(Location.parse(s));
		}
	}

	public void addRanxy(int x, int y) {
		// Builds the Location directly from the coordinates, with its first constructor argument
		// fixed at 0, and appends it the same way setRanxy does.
		this.ranxy.add(new Location((long) 0, x, y));
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public int getMaxhp() {
		return maxhp;
	}

	public void setMaxhp(int maxhp) {
		this.maxhp = maxhp;
	}

	public int getMaxmp() {
		return maxmp;
	}

	public void setMaxmp(int maxmp) {
		this.maxmp = maxmp;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getPkspeed() {
		return pkspeed;
	}

	public void setPkspeed(int pkspeed) {
		this.pkspeed = pkspeed;
	}

	public int getCri() {
		return cri;
	}

	public void setCri(int cri) {
		this.cri = cri;
	}

	public int getCribase() {
		return cribase;
	}

	public void setCribase(int cribase) {
		this.cribase = cribase;
	}

	public int getIgnore() {
		return ignore;
	}

	public void setIgnore(int ignore) {
		this.ignore = ignore;
	}

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public int getHit() {
		return hit;
	}

	public void setHit(int hit) {
		this.hit = hit;
	}

	public int getDodge() {
		return dodge;
	}

	public void setDodge(int dodge) {
		this.dodge = dodge;
	}

	public int getAttack() {
		return attack;
	}

	public void setAttack(int attack) {
		this.attack = attack;
	}

	public int getMpattack() {
		return mpattack;
	}

	public void setMpattack(int mpattack) {
		this.mpattack = mpattack;
	}

	public int getDefphy() {
		return defphy;
	}

	public void setDefphy(int defphy) {
		this.defphy = defphy;
	}

	public int getDefmp() {
		return defmp;
	}

	public void setDefmp(int defmp) {
		this.defmp = defmp;
	}

	public int getDmgAdd() {
		return dmgAdd;
	}

	public void setDmgAdd(int dmgAdd) {
		this.dmgAdd = dmgAdd;
	}

	public int getStrike() {
		return strike;
	}

	public void setStrike(int strike) {
		this.strike = strike;
	}

	public int getNature() {
		return nature;
	}

	public void setNature(int nature) {
		this.nature = nature;
	}

	public int getChaos() {
		return chaos;
	}

	public void setChaos(int chaos) {
		this.chaos = chaos;
	}

	public int getHoly() {
		return holy;
	}

	public void setHoly(int holy) {
		this.holy = holy;
	}

	public int getStrikeres() {
		return Strikeres;
	}

	public void setStrikeres(int strikeres) {
		Strikeres = strikeres;
	}

	public int getNatureres() {
		return natureres;
	}

	public void setNatureres(int natureres) {
		this.natureres = natureres;
	}

	public int getChaosres() {
		return chaosres;
	}

	public void setChaosres(int chaosres) {
		this.chaosres = chaosres;
	}

	public int getHolyres() {
		return holyres;
	}

	public void setHolyres(int holyres) {
		this.holyres = holyres;
	}

	public int getHpRecover() {
		return hpRecover;
	}

	public void setHpRecover(int hpRecover) {
		this.hpRecover = hpRecover;
	}

	public int getMpRecover() {
		return mpRecover;
	}

	public void setMpRecover(int mpRecover) {
		this.mpRecover = mpRecover;
	}

	public int getComares() {
		return comares;
	}

	public void setComares(int comares) {
		this.comares = comares;
	}

	public int getSilentres() {
		return silentres;
	}

	public void setSilentres(int silentres) {
		this.silentres = silentres;
	}

	public int getFearres() {
		return fearres;
	}

	public void setFearres(int fearres) {
		this.fearres = fearres;
	}

	public int getDmgReduce() {
		return dmgReduce;
	}

	public void setDmgReduce(int dmgReduce) {
		this.dmgReduce = dmgReduce;
	}

	public List<Integer> getSkills() {
		return skills;
	}

	/**
	 * Appends one Integer per ','-separated piece, so '3001,3002' adds 3001 then 3002; a piece
	 * that is not a plain integer, including one with spaces, makes Integer.parseInt throw
	 * NumberFormatException. Order matters because getSkillId treats index 0 as the default skill.
	 */
	public void setSkills(String skills) {
		if (StringUtils.isEmpty(skills))
			return;
		String[] skill = skills.split(",");
		for (String s : skill) {
			this.skills.add(Integer.parseInt(s));
		}
	}

	public List<Integer> getBuff() {
		return buff;
	}

	/**
	 * Like setSkills, but converts through StringUtils.stringToIntArg with ',' and then appends
	 * each value to buff.
	 */
	public void setBuff(String str) {
		if (StringUtils.isEmpty(str))
			return;
		int[] values = StringUtils.stringToIntArg(str, ",");
		for (int value : values) {
			this.buff.add(value);
		}
	}

	public int getRelaseSkill() {
		return relaseSkill;
	}

	public void setRelaseSkill(int relaseSkill) {
		this.relaseSkill = relaseSkill;
	}

	public int getAddSkill() {
		return addSkill;
	}

	public void setAddSkill(int addSkill) {
		this.addSkill = addSkill;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public List<DropFilter> getDroprule() {
		return droplist;
	}

	/**
	 * Keeps the raw text in droprule and also appends one DropFilter per ';'-separated piece,
	 * built by DropFilterFactory.createFunc; getDroprule returns that parsed list, not the string.
	 */
	public void setDroprule(String droprule) {
		this.droprule = droprule;
		if (StringUtils.isNotEmpty(droprule)) {
			String[] dropfilter = droprule.split(";");
			for (String s : dropfilter) {
				DropFilter df = DropFilterFactory.createFunc(s);
				droplist.add(df);
			}
		} else {
			return;
		}
	}

	/**
	 * Appends without checking for duplicates, so a quest id given twice appears twice when
	 * getQuests is iterated.
	 */
	public void putInQuestId(int taskId) {
		this.quests.add(taskId);
	}

	public Iterable<Integer> getQuests() {
		return this.quests;
	}

	public void putEndTaskId(int taskId) {

	}

	public List<Integer> getEffects() {
		return effects;
	}

	/**
	 * Appends one Integer per ','-separated piece; every piece must parse as an integer or
	 * Integer.parseInt throws NumberFormatException, and effects added earlier stay in the list.
	 */
	public void setEffects(String effects) {
		String[] parts = effects.split(",");
		for (String s : parts) {
			this.effects.add(Integer.parseInt(s));
		}
	}

	public int getMapId() {
		return mapId;
	}

	public void setMapId(int mapId) {
		this.mapId = mapId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPhymp() {
		return phymp;
	}

	public void setPhymp(int phymp) {
		this.phymp = phymp;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int[] getHold() {
		return hold;
	}

	/**
	 * Unlike the list setters, this replaces the whole array with the ','-separated values from
	 * StringUtils.stringToIntArg; when isEmpty reports the text empty, the previous array, or
	 * null, stays in place.
	 */
	public void setHold(String str) {
		if (StringUtils.isEmpty(str))
			return;
		this.hold = StringUtils.stringToIntArg(str, ",");
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getLook() {
		return look;
	}

	public void setLook(int look) {
		this.look = look;
	}

	public int getRandDialog() {

		if (dialogs == null || dialogs.length == 0)
			return -1;
		// RandomUtils.nextInt(n) yields 0 to n-1, so each entry is equally likely; with three
		// dialogs the index is 0, 1 or 2.
		return dialogs[RandomUtils.nextInt(dialogs.length)];
	}

	/**
	 * Cache for getSkillTimeLine: null means not yet parsed, while an empty array means parsed
	 * with nothing found.
	 */
	private int[][] skillTimeLine = null;
	/**
	 * -1 marks "not yet known"; getSkillTimeLine sets it to the first number of the last timeline
	 * row, and getSkillTimeLineLastTime turns a leftover -1 into 0.
	 */
	public int skillTimeLineLastTime = -1;

	public int getSkillTimeLineLastTime() {
		// Once a value other than -1 is stored, it is returned without reading description again.
		if (this.skillTimeLineLastTime != -1) {
			return this.skillTimeLineLastTime;
		}
		// Called only for its side effect of setting skillTimeLineLastTime while parsing; the
		// returned array is not needed here.
		getSkillTimeLine();
		// No rows were parsed (empty description or no time section), so 0 is stored, and later
		// calls return it through the first check.
		if (this.skillTimeLineLastTime == -1) {
			this.skillTimeLineLastTime = 0;
		}

		return this.skillTimeLineLastTime;
	}

	/**
	 * 取得BOSS技能时间表
	 * 
	 * @return
	 */
	public int[][] getSkillTimeLine() {

		// Parsed once per template: later calls return the cached array even if setDescription
		// changes the text afterwards.
		if (this.skillTimeLine != null) {
			return this.skillTimeLine;
		}

		// An empty description caches a zero-length array, so the method never returns null.
		if (StringUtils.isEmpty(this.description)) {
			this.skillTimeLine = new int[0][0];
			return this.skillTimeLine;
		}

		String desctemp = null;
		// description is split on '#' and the first piece beginning with "time" wins; substring(5)
		// drops those four letters plus one separator character, so for example
		// "x#time=10,101;30,102" leaves "10,101;30,102".
		for (String temp : this.description.split("#")) {
			if (temp.startsWith("time")) {
				desctemp = temp.substring(5);
				break;
			}
		}

		// A blank remainder, or no time piece at all, also caches an empty array.
		if (StringUtils.isBlank(desctemp)) {
			this.skillTimeLine = new int[0][0];
			return this.skillTimeLine;
		}

		String[] segments = desctemp.split(";");
		// Each ';' segment becomes one row, parsed from its ','-separated ints.
		this.skillTimeLine = new int[segments.length][2];
		for (int i = 0; i < segments.length; i++) {
			this.skillTimeLine[i] = StringUtils.stringToIntArg(segments[i], ",");
			// Overwritten on every pass, so it ends as the first value of the last row: rows
			// [10,101] and [30,102] leave 30.
			this.skillTimeLineLastTime = this.skillTimeLine[i][0];
		}

		return this.skillTimeLine;
	}

	/**
	 * Cache for getSkillRelaseHp, with the same meaning of null versus empty array as
	 * skillTimeLine.
	 */
	private int[][] skillRelaseHp = null;

	/**
	 * 取得BOSS技能释放血量百分比
	 * 
	 * @return
	 */
	public int[][] getSkillRelaseHp() {

		// Returns the cached rows on every call after the first, whatever description becomes
		// later.
		if (this.skillRelaseHp != null) {
			return this.skillRelaseHp;
		}

		if (StringUtils.isEmpty(this.description)) {
			this.skillRelaseHp = new int[0][0];
			return this.skillRelaseHp;
		}

		String desctemp = null;
		// Same scan as getSkillTimeLine, but for the first '#' piece starting with "hp";
		// substring(3) drops "hp" and one separator, so "hp=50,201;20,202" yields rows [50,201]
		// and [20,202].
		for (String temp : this.description.split("#")) {
			if (temp.startsWith("hp")) {
				desctemp = temp.substring(3);
				break;
			}
		}

		if (StringUtils.isEmpty(desctemp)) {
			this.skillRelaseHp = new int[0][0];
			return this.skillRelaseHp;
		}

		String[] segments = desctemp.split(";");
		// Rows are left unsized here because each takes the length of its own parsed segment, so
		// rows may differ in length.
		this.skillRelaseHp = new int[segments.length][];
		for (int i = 0; i < segments.length; i++) {
			this.skillRelaseHp[i] = StringUtils.stringToIntArg(segments[i], ",");
		}

		return this.skillRelaseHp;
	}

	public int getSkillId() {
		// Picks the skill id to cast, with index 0 of skills acting as the default.
		int size = this.skills.size();

		// A single configured skill is always returned, with no roll.
		if (size == 1) {
			return this.skills.get(0);
		}

		if (size > 1) {
			// nextInt(101) gives 0 to 100 inclusive, so relaseSkill 30 passes on 31 of 101
			// outcomes; 100 or more always passes, and a negative value never does.
			if (RandomUtils.nextInt(101) <= this.relaseSkill) {
				// nextInt(size - 1) + 1 picks uniformly from index 1 to size-1, so the default at
				// index 0 is never chosen here: with three skills, r is 1 or 2.
				int r = RandomUtils.nextInt(size - 1) + 1;
				return this.skills.get(r);
			} else {
				return this.skills.get(0);
			}
		}

		// An empty skills list yields 0.
		return 0;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getCap() {
		return cap;
	}

	public void setCap(String cap) {
		this.cap = cap;
	}

	public int getFace() {
		return face;
	}

	public void setFace(int face) {
		this.face = face;
	}

	public int getXpPoint() {
		return xpPoint;
	}

	public void setXpPoint(int xpPoint) {
		this.xpPoint = xpPoint;
	}

	public int getIsBlood() {
		return isBlood;
	}

	public void setIsBlood(int isBlood) {
		this.isBlood = isBlood;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setMusic(int music) {
		this.music = music;
	}

	public int getMusic() {
		return music;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

}
