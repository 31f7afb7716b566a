/*
 * Carries NPC or monster table values in raw text form: every field, including numeric-looking
 * ones such as lv, hp and reboot, is a String. Each setter stores its argument unchanged, with no
 * parsing, trimming or validation, and each getter returns exactly what was last set, or null for
 * a field never set. Any conversion to numbers or lists has to be done by the code that reads
 * these values.
 */
package mmo.templet;

/**
 * Unlike NpcTemplate, no accessor here splits or converts its input; list-shaped values such as
 * skills and buff stay single strings.
 */
public class ObjectTemplate extends Templet {
	/** 怪物Id */
	public String id;
	/** 怪物名称 */
	public String name;
	/** 怪物头像模型 */
	public String animationId;
	/** RPG怪等级 */
	public String lv;
	/** PET等级 */
	public String petlv;
	/** 战斗属性攻击类型 */
	public String atktype;
	/** AI脚本 */
	public String ai;
	/** 怪物类型  */
	public String typeI;
	/** 怪物类型,客户端判断node  （固定值）*/
	public String typeII;
	/** 分为 0 怪物 1 NPC   6 怪物头像*/
	public String type;
	/** 功能，其中蓝色字段对应：0：对话，1：商店购买，2，商店出售，3：出货卖粮，4：清增，5传点，6接任务*/
	public String function;
	/** 移动速度 */
	public String movespeed;
	/** 巡逻范围 */
	public String patrolrange;
	/** 警戒范围 */
	public String warningrange;
	/** 追击范围 */
	public String chaserange;
	/** 重生时间(单位秒) */
	public String reboot;
	/** 人物 */
	public String roleId;
	/** 怪物掉落铜钱 */
	public String money;
	/** 怪物掉落功勋 */
	public String exp;
	/** 血量 */
	public String hp;
	/** 能量 */
	public String mp;
	/** 攻击速度 */
	public String atkspeed;
	/** 暴击率 */
	public String critical;
	/** 命中率 */
	public String hit;
	/** 闪避率 */
	public String dodge;
	/** 普通攻击力 */
	public String atk;
	/**
	 * Public like the fields above it, so it can be read or written directly as well as through
	 * getDef and setDef; the fields from res onward are private and reachable only through their
	 * accessors.
	 */
	public String def;
	/** 守护精灵 */
	public String petId;
	/** NPC脚本 */
	public String script;
	/** 技能 */
	public String skills;
	/** buff */
	public String buff;
	/** 抗性 */
	private String res;
	/** 伤害加成 */
	private String dmgAdd;
	/** 伤害减免 */
	private String dmgReduce;
	/** 反射 */
	private String reflect;
	/** 反射抗性 */
	private String reflectResist;
	/** 反击 */
	private String counterattack;
	/** 反击抗性 */
	private String counterattackResist;
	/** 连击 */
	private String doublehit;
	/** npc场景 */
	private String npcscene;
	/** 对话索引 */
	private String diaIndex;
	/** 技能时间表 */
	private String description;
	/** 掉落点券*/
	private String integral;

	public String getDiaIndex() {
		return diaIndex;
	}
	/**
	 * The dialog index text is stored whole; nothing here splits it into separate entries.
	 */
	public void setDiaIndex(String diaIndex) {
		this.diaIndex = diaIndex;
	}
	public String getDescription() {
		return description;
	}
	/**
	 * Kept as one raw string; this class does not look for tagged sections inside it.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	public String getNpcscene() {
		return npcscene;
	}
	public void setNpcscene(String npcscene) {
		this.npcscene = npcscene;
	}

	public String getBuff() {
		return buff;
	}

	/**
	 * buff is public, so this setter is only one of two ways to change it; the stored text is not
	 * split on ','.
	 */
	public void setBuff(String buff) {
		this.buff = buff;
	}

	public String getWarningrange() {
		return warningrange;
	}

	public void setWarningrange(String warningrange) {
		this.warningrange = warningrange;
	}

	public String getChaserange() {
		return chaserange;
	}

	public void setChaserange(String chaserange) {
		this.chaserange = chaserange;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getId() {
		return id;
	}
	
	/**
	 * The id is held as text, so matching it against an int id needs a conversion first.
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getAnimationId() {
		return animationId;
	}
	
	public void setAnimationId(String animationId) {
		this.animationId = animationId;
	}
	
	public String getLv() {
		return lv;
	}
	
	/**
	 * The level stays a String; an empty or non-numeric value is accepted and kept as given.
	 */
	public void setLv(String lv) {
		this.lv = lv;
	}
	
	public String getPetlv() {
		return petlv;
	}
	
	public void setPetlv(String petlv) {
		this.petlv = petlv;
	}
	
	public String getAtktype() {
		return atktype;
	}
	
	public void setAtktype(String atktype) {
		this.atktype = atktype;
	}
	
	public String getAi() {
		return ai;
	}
	
	public void setAi(String ai) {
		this.ai = ai;
	}
	
	public String getTypeI() {
		return typeI;
	}
	
	public void setTypeI(String typeI) {
		this.typeI = typeI;
	}

	public String getTypeII() {
		return typeII;
	}

	public void setTypeII(String typeII) {
		this.typeII = typeII;
	}

	public String getFunction() {
		return function;
	}

	/**
	 * Holds the function column as one string, whereas NpcTemplate keeps parsed Function objects
	 * in a list.
	 */
	public void setFunction(String function) {
		this.function = function;
	}

	public String getMovespeed() {
		return movespeed;
	}
	
	public void setMovespeed(String movespeed) {
		this.movespeed = movespeed;
	}
	
	public String getPatrolrange() {
		return patrolrange;
	}
	
	public void setPatrolrange(String patrolrange) {
		this.patrolrange = patrolrange;
	}
	
	public String getExp() {
		return exp;
	}
	
	public void setExp(String exp) {
		this.exp = exp;
	}
	
	public String getHp() {
		return hp;
	}
	
	public void setHp(String hp) {
		this.hp = hp;
	}
	
	public String getMp() {
		return mp;
	}
	
	public void setMp(String mp) {
		this.mp = mp;
	}
	
	public String getAtkspeed() {
		return atkspeed;
	}

	public void setAtkspeed(String atkspeed) {
		this.atkspeed = atkspeed;
	}
	
	public String getCritical() {
		return critical;
	}
	
	public void setCritical(String critical) {
		this.critical = critical;
	}
	
	public String getHit() {
		return hit;
	}
	
	public void setHit(String hit) {
		this.hit = hit;
	}
	
	public String getDodge() {
		return dodge;
	}
	
	public void setDodge(String dodge) {
		this.dodge = dodge;
	}
	
	public String getAtk() {
		return atk;
	}
	
	public void setAtk(String atk) {
		this.atk = atk;
	}
	
	public String getDef() {
		return def;
	}
	
	public void setDef(String def) {
		this.def = def;
	}
	
	public String getPetId() {
		return petId;
	}
	
	public void setPetId(String petId) {
		this.petId = petId;
	}
	
	public String getScript() {
		return script;
	}
	
	public void setScript(String script) {
		this.script = script;
	}
	
	public String getReboot() {
		return reboot;
	}
	
	/**
	 * Respawn time is stored as text; nothing here checks that it is a whole number.
	 */
	public void setReboot(String reboot) {
		this.reboot = reboot;
	}
	
	public String getRoleId() {
		return roleId;
	}
	
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSkills() {
		return skills;
	}

	/**
	 * Stores the skill list text whole; no splitting on ',' happens here, so the order of ids is
	 * only as the text gives it.
	 */
	public void setSkills(String skills) {
		this.skills = skills;
	}

	public String getRes() {
		return res;
	}

	/**
	 * res and the other private fields after def can only be set through their setters.
	 */
	public void setRes(String res) {
		this.res = res;
	}

	public String getDmgAdd() {
		return dmgAdd;
	}

	public void setDmgAdd(String dmgAdd) {
		this.dmgAdd = dmgAdd;
	}

	public String getDmgReduce() {
		return dmgReduce;
	}

	public void setDmgReduce(String dmgReduce) {
		this.dmgReduce = dmgReduce;
	}

	public String getReflect() {
		return reflect;
	}

	public void setReflect(String reflect) {
		this.reflect = reflect;
	}

	public String getReflectResist() {
		return reflectResist;
	}

	public void setReflectResist(String reflectResist) {
		this.reflectResist = reflectResist;
	}

	public String getCounterattack() {
		return counterattack;
	}

	public void setCounterattack(String counterattack) {
		this.counterattack = counterattack;
	}

	public String getCounterattackResist() {
		return counterattackResist;
	}

	public void setCounterattackResist(String counterattackResist) {
		this.counterattackResist = counterattackResist;
	}

	public String getDoublehit() {
		return doublehit;
	}

	public void setDoublehit(String doublehit) {
		this.doublehit = doublehit;
	}

	public String getIntegral() {
		return integral;
	}

	/**
	 * Stored as given, like every other value here, with no default applied when the text is
	 * missing.
	 */
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	
}
