/*
 * Wraps one character's persisted PlayerBean and adds the combat, economy, progression and status
 * rules that the rest of the server reaches through Actor. Many accessors pass straight through to
 * the bean. Derived combat stats start from class-and-level base values in propOne, add equipment,
 * buff and honour bonuses through getAllValue, and pass the result to calcName. Money, experience
 * and point counters check and clamp the new total before storing it; some of them also update the
 * PlayerCache, log through GameLogs and send client packets. Session-only state lives in fields of
 * this object rather than in the bean: rate-limit records, online-only params, interaction records
 * and the summoned Wizard. setPlayerBean must run before any method that delegates to the bean.
 */
package mmo.actor;

import common.utils.DateUtils;
import common.utils.GameLogs;
import common.utils.I18n;

import engine.Config;
import engine.utils.GConcurrentHashMap;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.achievement.evn.CAbattoirPointEvn;
import mmo.achievement.evn.CBattleFieldPointEvn;
import mmo.activity.data.ActivityBean;
import mmo.cdkey.RechargeReward;
import mmo.charts.ChartsService;
import mmo.copy.AncientForestInfo;
import mmo.dao.PlayerCache;
import mmo.function.Evn;
import mmo.gift.GiftBean;
import mmo.gift.OnlineBox;
import mmo.gift.OnlineStaInfo;
import mmo.honour.HonourService;
import mmo.honour.evn.OverActivityEvn;
import mmo.items.BagBean;
import mmo.items.BusinessTemp;
import mmo.items.ItemService;
import mmo.life.LifeSkillBean;
import mmo.map.RoomMgr;
import mmo.map.room.Room;
import mmo.marry.WeddingReward;
import mmo.master.Master;
import mmo.milestone.MileStone;
import mmo.pay.PayDAO;
import mmo.pk.AutoPkSet;
import mmo.pk.HandSet;
import mmo.pk.PkMsg;
import mmo.pk.buff.AbsBuff;
import mmo.pk.buff.BuffManager;
import mmo.pk.dropRule.Params;
import mmo.pk.dropRule.PlayDropFilter;
import mmo.skill.SkillBean;
import mmo.skill.SkillService;
import mmo.social.Foe;
import mmo.task.TaskBean;
import mmo.team.TeamService;
import mmo.templet.ExpTemplate;
import mmo.templet.HonourTemplate;
import mmo.templet.SkillTemplate;
import mmo.tong.TongService;
import mmo.utils.Def;
import mmo.utils.Operation;
import mmo.utils.StaticData;
import mmo.utils.UUID;
import mmo.vip.VipInfo;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCMoneyUpdate;
import protocol.serverpackets.SCMsgLogo;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCOpenUi;
import protocol.serverpackets.SCRemoveActor;

/**
 * Player builds on Actor, which supplies currState, fightCamp, _uuid and the scene attribute used
 * throughout; the persisted data sits in p.
 */
public class Player extends Actor implements Serializable {
	/**
	 * Persisted character record. It is null until setPlayerBean runs, so every method that
	 * delegates to the bean depends on that call first.
	 */
	private PlayerBean p;

	public boolean isNew = false;

	// 作战用变量
	public Wizard w = null;
	public Convoy protect = null;
	public int min, sec; // 倒计时 分 秒
	public long hreatTime = System.currentTimeMillis(); // 外挂判断用时间
	public int hreatTimeCount = 0; // 外挂判断用心跳计数器
	public int vsId, pvpcampId, killAllId; // 离开地图的标志
	public int miracleQueueId,miracleId; //奇迹地图生成怪物标志
	public int protectQueueId,protectId; //守护地图生成怪物标志
	public String title; // 称号存在此字段
	public String[] titleCmds;
	public int talkNpcId = 0;
	public long talkNpcUuid = 0; // 保存最近对话的Npc
	public GConcurrentHashMap<Integer, TaskBean> ranTasks = new GConcurrentHashMap<Integer, TaskBean>(false); // 随机任务
	public List<Long> bagUuids = new ArrayList<Long>(); // 交易背包
	public int previousX, previousY, previousThresholdX, previousThresholdY;
	public long previousThreshold;
	public int abnormalCounter, warningCounter;
	public long[] bannedHis = null;

	public HandSet[] pkHandSet = new HandSet[7]; // PK快捷栏 最大长度7
	// 5个频道最近一次发言时间 long[0] 世界 long[1] 军团
	// long[2] 当前 long[3] 队伍 long[4] 私聊
	public long[] chatOutTime = new long[5];

	// 可视区域半径.可派生
	private int visibleRadius = 180;

	// 加载完成后的时间
	public long loadFinshedTime;

	// 上次请求彼此信息的时间，叩门用
	public long laseRequestCompareTime = 0;

	// 商店用,当前打开的商店id
	public String shopId;

	// 进度用的时间
	public long lastProgressBarTime;
	// 创功奖励最后领取时间
	public long chuanGong;

	// 副本上次进入时间
	public long[] inCopyTime = new long[40];

	// 当前采集
	public AtomicLong collectUuid = new AtomicLong(0);

	public List<Long> realHreat = new ArrayList<Long>(2); //仇恨列表
	
	// 切磋时间
	private long qiecouTime = 0;
	// 暗袭 时间记录
	private String sneakAttackTimeAndPlayer;

	// 钓鱼
	public long[] fishing;
	// 是否可提交问题
	public boolean canSubmitQuestion = true;

	// 仅在线期间有效的参数
	private Map<String, String> online_params = new GConcurrentHashMap<String, String>();
	// 是否自动战斗
	public boolean isHand;
	public int handAttackToal;
	// 快捷栏冷却时间
	public Map<Integer, Long> quickCoolTime = new HashMap<Integer, Long>();
	// 是否骑乘
	public boolean isMount;

	/**
	 * Rate limiter keyed by "type_target". The first call for a key stores a fresh Operation and
	 * returns 1, and so does any call made at least the stored delay after the recorded time; a
	 * call inside the window returns -1 and keeps the old record. With a stored time of 5000 and
	 * delay 1000, a call at 5600 gives remain 600 and -1, while a call at 6000 gives 1. The window
	 * comes from the stored record's delay, not from the delay passed now.
	 */
	public int saveOperationLimit(int type, long uuid, long target, long operatTime, int delay) {
		String key = type + "_" + target;
		Operation operationLimit = operationMap.get(key);
		if (operationLimit == null) {
			operationLimit = Operation.newInstance(type, uuid, target, operatTime, delay);
			operationMap.put(key, operationLimit);
			return 1;
		} else {
			long remain = operatTime - operationLimit.getOperatTime();
			if (remain < operationLimit.getDelay()) {
				return -1;
			} else {
				operationLimit = Operation.newInstance(type, uuid, target, operatTime, delay);
				operationMap.put(key, operationLimit);
				return 1;
			}
		}
	}
	/**
	 * Drops every operationMap entry whose key text begins with the decimal digits of type. It
	 * removes through the iterator so the map can change during the walk.
	 */
	public void cleanOperationByType(int type) {
		Set<Map.Entry<String, Operation>> entrySet = operationMap.entrySet();
		Iterator<Map.Entry<String, Operation>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Operation> entry = iterator.next();
			String key = entry.getKey();
			if (key.startsWith(type + "")) {
				iterator.remove();
			}
		}
	}

	/**
	 * Returns the stored flag for "areaId_type", and treats a key never seen as needing an update
	 * (true).
	 */
	public boolean isNeedUpdate(int areaId, int type) {
		String key = areaId + "_" + type;
		if (updateInfo.get(key) == null) {
			return true;
		} else {
			return updateInfo.get(key);
		}
	}

	/**
	 * 更新操作状态,仅在状态改变时写入
	 */
	public void updateIfChange(int areaId, int type, boolean status) {
		// Writes only when the key is absent or the stored flag differs from status. The absent
		// case is tested first, so the unboxing comparison below never sees a null.
		String key = areaId + "_" + type;
		if (updateInfo.get(key) == null) {
			updateInfo.put(key, status);
			return;
		}
		if (updateInfo.get(key) != status) {
			updateInfo.put(key, status);
			return;
		}
	}

	/**
	 * 服务器接受 到操作，更新操作
	 */
	public Map<String, Boolean> updateInfo = new HashMap<String, Boolean>();

	/**
	 * 操作频率限制记录
	 */
	public Map<String, Operation> operationMap = new HashMap<String, Operation>();

	/**
	 * Sets the collision radius to 24 and the kill mode when the object is built; the bean is
	 * attached later through setPlayerBean.
	 */
	public Player(long uuid) {
		super(uuid);
		collideRadius = 24;
		setOpenKill(OpenKill.place);
	}

	public Map<String, String> getOnline_params() {
		return online_params;
	}

	/**
	 * 设置玩家数据,并按上次记录的位置初始化坐标
	 */
	public void setPlayerBean(PlayerBean bean) {
		// Every other delegating accessor dereferences p, so this must run first. initLocation
		// also resets the scene attribute's radio coordinates along with x and y.
		p = bean;
		int x = p.getLastX();
		int y = p.getLastY();
		initLocation(x, y);
	}

	// 清理各个TIMER
	public void clear() {
		// Timers are cleared first. Wizard removal is wrapped so that an exception from the room
		// or packet calls is printed and does not abort cleanup.
		clearTimer();
		if (w != null) {
			try {
				delWizard();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public int getCurHonour() {
		return p.getCurHonour();
	}

	public void setCurHonour(int curHonour) {
		this.p.setCurHonour(curHonour);
	}

	/**
	 * Honour ids of 0 or below mean no honour and return 0 without a StaticData lookup; otherwise
	 * the current honour template supplies the value for key.
	 */
	public int getHonourValue(String key) {
		int honourId = getCurHonour();
		if (honourId <= 0) {
			return 0;
		}
		HonourTemplate ht = StaticData.getHonour(honourId);
		return ht.getFuncValue(key);
	}

	public long[] getFishing() {
		return fishing;
	}

	public void setFishing(long time, int fish) {
		// fishing starts null, so it must already hold at least two slots here. Index 0 takes the
		// time and index 1 the fish value.
		this.fishing[0] = time;
		this.fishing[1] = fish;
	}

	/**
	 * 取玩家敏捷
	 *
	 */
	public int getAgi() {
		return propOne(3);
	}

	/**
	 * 暂时不用
	 *
	 */
	public void setAgi(int i) {
	}

	/**
	 * 取玩家精神
	 *
	 */
	public int getSpi() {
		return propOne(2);
	}

	/**
	 * 暂时不用
	 *
	 */
	public void setSpi(int i) {
	}

	/**
	 * 取玩家速度
	 *
	 */
	public int getSpeed() {
		// Speed is 130 scaled by a percentage. Mounted players add equipment speedper to buff
		// speedper; others use the buff alone. Mounted with 20 from equipment and 10 from buffs
		// gives 130 * 1.30 = 169; unmounted with a 10 buff gives 143.
		if (isMount) {
			return (int) (130  * (1 + (getEquipValue("speedper") + getBuffValue("speedper")) / 100f));
		}
		return (int) (130  * (1 + (getBuffValue("speedper")) / 100f));
	}

	public int getPhyAttack() {
		// Physical attack has two parts added together. The first is the mphurt percentage of max
		// MP, truncated on its own. The second is the calcName result built from twice strength
		// plus flat attack bonuses, with attackper as the percentage key.
		return (int) (getMaxMp() * getAllValue("mphurt") / 100d)
				+ calcName(2, "stv", getStr() * 2 + getAllValue("attack") + getAllValue("allattack"), "stp",
						getAllValue("attackper"));
	}

	public int getMpAttack() {
		// Mirrors getPhyAttack but starts from spirit. The job 2 factor of 1.1 multiplies only the
		// calcName term, not the mphurt share, and the whole sum is truncated once at the end.
		return (int) (getMaxMp() * getAllValue("mphurt") / 100d + calcName(2, "stv",
				getSpi() * 2 + getAllValue("mpattack") + getAllValue("allattack"), "stp", getAllValue("mpattackper"))
				* (getJob() == 2 ? 1.1 : 1.0));
	}

	public int getAttack() {
		// Jobs 0 and 1 use physical attack, and any job of 2 or more uses magic attack; getPhymp
		// reports the same split as 0 or 1.
		if (getJob() < 2) {
			return getPhyAttack();
		} else {
			return getMpAttack();
		}
	}

	/**
	 * 取物理攻击还是魔法攻击?,0:物理攻击,1:魔法攻击
	 *
	 */
	public int getPhymp() {
		return getJob() < 2 ? 0 : 1;
	}

	/**
	 * 取神圣攻击
	 *
	 */
	public int getHoly() {
		// Holy attack has no base value: it comes only from the holy bonuses and the holyper
		// percentage key.
		return calcName(2, "stv", getAllValue("holy"), "stp", getAllValue("holyper"));
	}

	/**
	 * 取混乱攻击
	 *
	 */
	public int getChaos() {
		return calcName(2, "stv", getAllValue("chaos"), "stp", getAllValue("chaosper"));
	}

	/**
	 * 取攻击暴击
	 *
	 */
	public int getCri() {
		// Crit rating starts from a fixed 500 before the cri bonuses; getCriPercentVM shows it
		// divided by 100.
		return calcName(2, "stv", 500 + getAllValue("cri"), "stp", getAllValue("criper"));
	}

	/**
	 * 暴击伤害基础倍率
	 *
	 */
	public int getCribase() {
		// The crit multiplier base of 200 is added outside calcName. The percentage key therefore
		// goes into calcName with the bonuses only, not with the 200.
		return 200 + calcName(2, "stv", getAllValue("cribase"), "stp", getAllValue("cribaseper"));
	}

	/**
	 * 取攻击穿透
	 *
	 */
	public int getIgnore() {
		// Penetration passes its base of 300 into calcName together with the bonuses. This differs
		// from the crit multiplier, whose 200 is added afterwards.
		return calcName(2, "stv", 300 + getAllValue("ignore"), "stp", getAllValue("ignoreper"));
	}

	/**
	 * 取暴击几率显示小数点后两位
	 */
	public String getCriPercentVM() {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);// 保留两位小数
		nf.setMinimumFractionDigits(2);// 保留两位小数
		// Divides the rating by 100 for display, with exactly two decimals: a rating of 550 shows
		// as 5.50. NumberFormat.getInstance uses the default locale, so the separators follow it.
		float f = (float) getCri() * 100 / 10000;
		return nf.format(f);
	}

	/**
	 * 取暴击穿透显示小数点后两位
	 */
	public String getIgnorePercentVM() {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);// 保留两位小数
		nf.setMinimumFractionDigits(2);// 保留两位小数
		// Same display rule as crit: the base 300 with no bonuses shows as 3.00.
		float f = (float) getIgnore() * 100 / 10000;
		return nf.format(f);
	}

	/**
	 * 取物理防御
	 *
	 */
	public int getDefPhy() {
		// alldef counts toward both physical defence and magic defence (getDefMp).
		return calcName(2, "stv", getAllValue("defphy") + getAllValue("alldef"), "stp", getAllValue("defphyper"));
	}

	/**
	 * 取魔法防御
	 *
	 */
	public int getDefMp() {
		return calcName(2, "stv", getAllValue("defmp") + getAllValue("alldef"), "stp", getAllValue("defmpper"));
	}

	/**
	 * 取固定伤害加成
	 *
	 */
	public int getDmgAdd() {
		return calcName(2, "stv", getAllValue("dmgadd"), "stp", getAllValue("DmgAddper"));
	}

	/**
	 * 取固定伤害减免
	 *
	 */
	public int getDmgReduce() {
		// Fixed and percentage damage reduction skip calcName and return the raw bonus sum.
		return getAllValue("dmgreduce");
	}

	/**
	 * 取百分比伤害减免
	 *
	 */
	public int getDmgReducePer() {
		return getAllValue("dmgreduceper");
	}

	/**
	 * 取闪避
	 *
	 */
	public int getDodge() {
		// Dodge grows by 10 per level on a base of 200. Job 0 gets 10% more after calcName. At
		// level 10 with no bonuses, 300 goes into calcName.
		return (int) (calcName(2, "stv", 200 + getLv() * 10 + getAllValue("dodge"), "stp", getAllValue("Dodgeper"))
				* (getJob() == 0 ? 1.1 : 1.0));
	}

	/**
	 * 取闪避几率显示小数点后一位
	 */
	public String getDodgePercentVM() {
		int lv = getLv();
		int hit = getDodge();
		double realdodge = getAllValue("realdodge");
		// Math.pow returns double, so the division is done in double, then scaled by 10000 and
		// truncated. At level 10 the divisor is 1500 + 100 + 5000 = 6600. A dodge of 330 then
		// gives 500, shown as 5.0 before realdodge / 100 is added.
		int d = (int) ((hit / ((lv * 150 + Math.pow(lv, 2) + 5000)) * 10000));
		double d1 = realdodge / 100;
		double v = (d / 100F) + d1;
		// A negative total, which a negative realdodge bonus can produce, is floored at 0 before
		// formatting.
		v = v < 0 ? 0 : v;
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(1);// 保留一位小数
		nf.setMinimumFractionDigits(1);// 保留一位小数
		return nf.format(v);
	}

	/**
	 * 取伤害值抵挡
	 *
	 */
	public int getStrikeRes() {
		return calcName(2, "stv", getAllValue("Strikeres"), "stp", getAllValue("strikeresper"));
	}

	/**
	 * 取技能伤害抵挡
	 *
	 */
	public int getNatureRes() {
		return calcName(2, "stv", getAllValue("natureres"), "stp", getAllValue("natureresper"));
	}

	/**
	 * 取命中
	 *
	 */
	public int getHit() {
		// Hit grows by 5 per level on a base of 150, so level 10 with no bonuses passes 200 into
		// calcName.
		return calcName(2, "stv", 150 + getLv() * 5 + getAllValue("hit"), "stp", getAllValue("Hitper"));
	}

	/**
	 * 取命中几率显示小数点后一位
	 */
	public String getHitPercentVM() {
		int lv = getLv();
		int hit = getHit();
		double realhit = getAllValue("realhit");
		// At level 10 the divisor is 1200 + 100 + 2000 = 3300. A hit of 330 yields 1000, which is
		// 10.0 points above the 85 floor, so the display is 95.0 before realhit / 100 is added.
		int d = (int) ((hit / ((lv * 120 + Math.pow(lv, 2) + 2000)) * 10000));
		double d1 = realhit / 100;
		double v = 85F + (d / 100F) + d1;
		v = v < 0 ? 0 : v;
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(1);// 保留一位小数
		nf.setMinimumFractionDigits(1);// 保留一位小数
		return nf.format(v);
	}

	/**
	 * 取HP
	 *
	 */
	public int getHp() {
		// Reading HP also clamps it. A stored value above the current max HP is lowered and
		// written back, so this getter can change persisted state.
		if (p.getHp().get() > getMaxHp()) {
			p.getHp().set(getMaxHp());
		}
		return p.getHp().get();
	}

	/**
	 * 取玩家HP恢复
	 *
	 */
	public int getHpRecover() {
		// Recovery starts from 26. The buff part goes through getBuffValueByFuncKey, so a matching
		// lucky skill doubles the hprec buff value.
		return calcName(2, "stv", 26 + getAllValue("hpRecover"), "stp", getAllValue("HpRecoverper"))
				+ getBuffValueByFuncKey("hprec");
	}

	/**
	 * 治疗加成
	 *
	 */
	public int getHealAdd() {
		return getAllValue("healadd");
	}

	/**
	 * 取玩家当前等级
	 *
	 */
	public int getLv() {
		// A stored level of 0 is reported as 1, so the lv - 1 growth formulas start at 0 for a
		// fresh record.
		int lv = p.getLv();
		return lv == 0 ? 1 : lv;
	}

	/**
	 * 设置等级
	 */
	public void setLv(int lv) {
		p.setLv(lv);
	}

	/**
	 * 取HP最大值
	 *
	 */
	public int getMaxHp() {
		// Max HP is 20 per stamina plus the maxhp bonuses; job 1 gets 10% more.
		return (int) (calcName(2, "stv", getSta() * 20 + getAllValue("maxhp"), "stp", getAllValue("maxhpper"))
				* (getJob() == 1 ? 1.1 : 1.0));
	}

	/**
	 * 取MP最大值
	 *
	 */
	public int getMaxMp() {
		// Max MP is 20 per agility plus the maxmp bonuses; job 3 gets 10% more. Both attack
		// formulas read this value for their mphurt share.
		return (int) (calcName(2, "stv", getAgi() * 20 + getAllValue("maxmp"), "stp", getAllValue("maxmpper"))
				* (getJob() == 3 ? 1.1 : 1.0));
	}

	/**
	 * 取当前MP值
	 *
	 */
	public int getMp() {
		// Same write-back clamp as getHp, against max MP.
		if (p.getMp().get() > getMaxMp()) {
			p.getMp().set(getMaxMp());
		}
		return p.getMp().get();
	}

	/**
	 * 取MP恢复
	 *
	 */
	public int getMpRecover() {
		// MP recovery starts from 34. The mprec buff can be doubled by the lucky skill, as in
		// getHpRecover.
		return calcName(2, "stv", 34 + getAllValue("mprecover"), "stp", getAllValue("mprecoverper"))
				+ getBuffValueByFuncKey("mprec");
	}

	/**
	 * 取减少队方法力值消耗
	 *
	 */
	public int getMpreduce() {
		return getAllValue("mpreduce");
	}

	/**
	 * 取玩家名字
	 *
	 */
	public String getName() {
		// An empty stored name is filled from PlayerService and cached in the bean. getFullName
		// skips this fallback and returns the stored value as is.
		String nameString = p.getName();
		if (StringUtils.isNotEmpty(nameString)) {
			return nameString;
		} else {
			p.setName(PlayerService.getPlayerName(getUuid()));
			return p.getName();
		}
	}

	public String getFullName() {
		return p.getName();
	}

	public int getStrike() {
		return calcName(2, "stv", getAllValue("strike"), "stp", getAllValue("Strikeper"));
	}

	public int getNature() {
		return calcName(2, "stv", getAllValue("nature"), "stp", getAllValue("natureper"));
	}

	public int getRes() {
		int i = calcName(2, "stv", getAllValue("res"), "stp", getAllValue("Resper"));
		return i;
	}

	public double getResPercentVM() {
		int i = calcName(2, "stv", getAllValue("res"), "stp", getAllValue("Resper"));
		return i;
	}

	/**
	 * 取玩家体质 1 耐力
	 */
	public int getSta() {
		return propOne(1);
	}

	public void setSta(int i) {
	}

	/**
	 * 取玩家力量 0力量
	 */
	public int getStr() {
		return propOne(0);
	}

	public void setStr(int i) {
	}

	/**
	 * 设置当前HP
	 *
	 */

	public void setHp(int hp) {
		p.getHp().set(hp);
	}

	/**
	 * 角色基础属性,按职业和等级成长
	 *
	 * @param op
	 *            0力量 1耐力 2精神 3敏捷
	 */
	private int propOne(int op) {
		// Class-and-level base stat: each (job, stat) pair is start + rate * (lv - 1), truncated.
		// Job 0 strength at level 11 is 29 + 1.8 * 10 = 47. Jobs outside 0 to 3, or op outside 0
		// to 3, give 0.
		int v = 0;
		switch (getJob()) {
		case 3:
			switch (op) {
			case 0:
				v = (int) (15 + 0.9 * (getLv() - 1));
				break;
			case 1:
				v = (int) (25 + 1.6 * (getLv() - 1));
				break;
			case 2:
				v = (int) (27 + 1.7 * (getLv() - 1));
				break;
			case 3:
				v = (int) (28 + 1.8 * (getLv() - 1));
				break;
			}
			break;
		case 2:
			switch (op) {
			case 0:
				v = (int) (15 + 0.9 * (getLv() - 1));
				break;
			case 1:
				v = (int) (23 + 1.5 * (getLv() - 1));
				break;
			case 2:
				v = (int) (30 + 1.9 * (getLv() - 1));
				break;
			case 3:
				v = (int) (27 + 1.7 * (getLv() - 1));
				break;
			}
			break;
		case 1:
			switch (op) {
			case 0:
				v = (int) (27 + 1.7 * (getLv() - 1));
				break;
			case 1:
				v = (int) (30 + 1.9 * (getLv() - 1));
				break;
			case 2:
				v = (int) (15 + 0.9 * (getLv() - 1));
				break;
			case 3:
				v = (int) (23 + 1.5 * (getLv() - 1));
				break;
			}
			break;
		case 0:
			switch (op) {
			case 0:
				v = (int) (29 + 1.8 * (getLv() - 1));
				break;
			case 1:
				v = (int) (26 + 1.7 * (getLv() - 1));
				break;
			case 2:
				v = (int) (15 + 0.9 * (getLv() - 1));
				break;
			case 3:
				v = (int) (25 + 1.6 * (getLv() - 1));
				break;
			}
			break;
		default:
			break;
		}
		return v;
	}

	/**
	 * 设置当前MP
	 *
	 */
	public void setMp(int mp) {
		p.getMp().set(mp);
	}

	/**
	 * 取玩家当前经验值
	 *
	 */
	public int getExp() {
		return p.getExp().get();
	}

	public AtomicInteger getExpAtomic() {
		return p.getExp();
	}

	public void setExp(int exp) {
		p.getExp().set(exp);
	}

	/**
	 * 增加经验值 最高的经验值不超过当前等级最高经验值. 如果超过,设成当前等级最高经验值.
	 *
	 */
	public boolean incExp(int exp, String log) {
		// Guest accounts stop gaining experience at level 19 and above. The client is told to open
		// the account-upgrade UI and is sent a message logo, and false means nothing was added.
		if (getLv() >= 19 && isGuest()) {

			SCOpenUi.send(getUuid(), "GE_OPEN_REVISE_PASSWORD_AND_NAME", SCOpenUi.keepui);
			SCMsgLogo.sendC(p.getUuid(), (byte) 5, (byte) 1);// 体验允许的等级
			return false;
		}
		// e keeps the value from before the gain, so the method can tell whether the level cap
		// swallowed the whole gain.
		int e = p.getExp().get();

		ExpTemplate expt = StaticData.getExpTemplate(getLv());
		int limit = expt.getPlaylimit();// 经验限制值

		// The gain is added before the cap check, and the log records the uncapped total. The cap
		// from the level's ExpTemplate is then applied to both the bean and the cache.
		int ee = p.getExp().addAndGet(exp);
		PlayerCache pc = PlayerService.getUuidToPCache(getUuid());
		pc.setExp(ee);
		GameLogs.logs(29, log, getUuid(), exp, e, ee, p.getLv());
		if (ee > limit) {
			p.getExp().set(limit);
			pc.setExp(limit);
		}
		// 最高就是满值 不刷新
		if (e == p.getExp().get()) {
			// Experience was already at the cap, so nothing changed: no level-up runs and no
			// client update is sent.
			return false;
		}
		// Below level 20, level-ups are applied here, repeating while PlayerService.lvUP returns
		// non-zero, so one large gain can cross several levels. From level 20 on, lvUpMsgLogo only
		// sends a hint.
		while (p.getLv() < 20) {
			if (PlayerService.lvUP(this) == 0)
				break;
		}

		lvUpMsgLogo(e, false);

		// 计算百分比 ， 如果百分比不等于之前的百分比就通知客户端
		int expp = getExpPercent();

		if (exp > 200 && exp < 1000) {

			exp = 200;

		} else if (exp >= 1000) {

			exp = 201;

		}

		// The 0 to 200 progress value is sent only when it differs from the last value sent.
		// radioExpP starts at -1, so the first call that reaches this point sends.
		if (radioExpP == -1 || expp != radioExpP) {
			SCActorUpdate.update(p.getUuid(), p.getUuid(), 1, expp);
			radioExpP = expp;
		}

		return true;
	}

	/**
	 * Last experience progress value sent to the client; -1 means none sent yet.
	 */
	private int radioExpP = -1;

	/**
	 * 取下一等级需要经验值
	 *
	 */
	public int getNextLvExp() {
		return StaticData.getLvExp(getLv());// 取下一等级需要经验值
	}

	/**
	 * 取下一等级时间
	 *
	 */
	public double getNextLvTime() {
		return StaticData.getLvTime(getLv());// 取下一等级时间
	}

	/**
	 * 取升级用掉的钱
	 *
	 */
	public double getNextLvMoney() {
		return StaticData.getLvMoney(getLv());// 取升级用掉的钱
	}

	/**
	 * 取升级所需提升属性点
	 *
	 */
	public int getProp() {
		return p.getProp();
	}

	public void setProp(int prop) {
		p.setProp(prop);
	}

	public String getTitleId() {
		return p.getTitleId();
	}

	/**
	 * 设置称号ID
	 */
	public void setTitleId(String titleId) {
		p.setTitleId(titleId);
	}

	/**
	 * 取职业
	 */
	public int getJob() {
		return p.getJob();
	}

	public void setJob(int job) {
		p.setJob(job);
	}

	public String getJobName() {
		return getJobName(getJob());
	}

	public static String getJobName(int job) {
		switch (job) {
		case 0:
			return "游侠";
		case 1:
			return "骑士";
		case 2:
			return "法师";
		case 3:
			return "神使";
		case 4:
			return "宠物";
		case 5:
			return "怪物";
		case 6:
			return "物品";
		case 7:
			return "帮会";
		default:
			return "无";
		}
	}

	public String getMasterName() {
		List<SkillBean> list = SkillService.getCurPlanSkill(getUuid());
		if (list.size() == 0) {
			return SkillTemplate.getMasterName(0);
		}
		SkillBean b = list.get(0);
		return b.getSkillTemplate().getMasterName();
	}

	/**
	 * 初始化坐标
	 *
	 * @param x
	 * @param y
	 */
	public void initLocation(int x, int y) {
		setX(x);
		setY(y);
		getSceneAttribute().resetRadioXY();
	}

	/**
	 * 取可视半径
	 *
	 */
	public int getVisibleRadius() {
		return visibleRadius;
	}

	/**
	 * 可视半径固定,不需设置
	 */
	public void setVisibleRadius() {
	}

	/**
	 * 设置当前状态,同时记录旧状态
	 *
	 */
	public void setCurrState(int currState) {
		setOldState(getCurrState());
		this.currState = currState;
	}

	public void onEvtThink(Object... objs) {
	}

	/**
	 * 动画ID取玩家职业
	 */
	public int getAniId() {
		return getJob();
	}

	public int getPosi() {
		return p.getPosi();
	}

	public void setPosi(int posi) {
		p.setPosi(posi);
	}

	public void setLastMapId(int lastMapId) {
		p.setLastMapId(lastMapId);
	}

	public void setLastX(int lastX) {
		p.setLastX(lastX);
	}

	public void setLastY(int lastY) {
		p.setLastY(lastY);
	}

	/**
	 * Last HP percentage sent to the client; -1 forces the first update.
	 */
	private int oldhpp = -1;

	/**
	 * 玩家的HP会保存在数据库,同时要重写
	 */
	public int incHp(int hp) {
		return incHp(hp, false);
	}

	public int incHp(int hp, boolean flag) {
		int result = 0;
		int oldHp = getHp();
		// Actor's incHp applies the change. This wrapper then sets the death flag from the result:
		// going from 0 or below to above 0 clears it, and ending at 0 or below sets it.
		result = super.incHp(hp, flag);

		if (oldHp <= 0 && getHp() > 0) {
			setIsDeath(false);
		}
		if (getHp() <= 0) {
			setIsDeath(true);
		}

		// The HP percentage packet goes out only when the percentage changes, but
		// PlayerService.updateHPAndMp runs on every call.
		if (oldhpp != getHpPercent()) {

			SCActorUpdate.update(getUuid(), getUuid(), 2, getHpPercent());
			oldhpp = getHpPercent();
		}
		
		PlayerService.updateHPAndMp(getUuid());

		return result;
	}

	private int oldmpp = -1;
	private BusinessTemp busTemp;// 临时保存交易锁定的交易数据

	/**
	 * 玩家的MP会保存在数据库,同时要重写
	 */
	public int incMp(int mp) {
		int result = super.incMp(mp);
		return result;
	}

	public int getReviveTime() {
		return 0;
	}

	public void revive() {
	}

	/**
	 * 取经验百分比
	 *
	 */
	public int getExpPercent() {
		// From level 60 the bar reads 0. Below that, experience is scaled to 0 to 200 against the
		// next-level requirement and capped at 200: 300 of 1200 gives 50, and 1500 of 1200 gives
		// 200.
		if (getLv() >= 60) {
			return 0;
		}
		int i = (getExp() * 200 / getNextLvExp());
		return (i > 200 ? 200 : i);
	}

	/**
	 * 取装备评分 基础属性和 + 所穿装备评分
	 *
	 */
	public int getGsPoint() {
		// Gear score is the sum of the four base stats plus the GS of whatever sits in equipment
		// slots 0 to 13; empty slots add nothing.
		int pgs = getAgi() + getSta() + getStr() + getSpi();
		int eqgs = pgs;
		for (int i = 0; i < 14; i++) {
			BagBean bean = ItemService.getEquipPosition(getUuid(), i);
			if (bean != null) {
				eqgs += bean.getGS();
			}
		}
		return eqgs;
	}

	/**
	 * 取最大强化值
	 *
	 */
	public int getMaxStrong() {
		// A stored 0 is replaced by the default 40 and persisted on first read.
		if (p.getMaxStrong() == 0) {
			setMaxStrong(40);
		}
		return p.getMaxStrong();
	}

	/**
	 * 设置最大强化值
	 *
	 */
	public void setMaxStrong(int i) {
		p.setMaxStrong(i);
	}

	/**
	 * 取最大背包数
	 *
	 */
	public int getMaxBag() {
		// Same default-on-zero rule as getMaxStrong: a stored 0 becomes 40.
		if (p.getMaxBag() == 0) {
			setMaxBag(40);
		}
		return p.getMaxBag();
	}

	/**
	 * 设置最大背包数
	 *
	 */
	public void setMaxBag(int i) {
		p.setMaxBag(i);
	}

	public void removeHandSet(int key) {
		// Removes only the first entry with the given key. The size is read before taking the
		// lock, and the method returns right after the removal, so it never walks the shifted
		// list.
		List<HandSet> pkHandSet = p.getPkHandSetList();
		int l = pkHandSet.size();
		synchronized (pkHandSet) {
			for (int i = 0; i < l; i++) {
				HandSet hs = pkHandSet.get(i);
				if (hs.getKey() == key) {
					pkHandSet.remove(i);
					return;
				}
			}
		}
	}

	/**
	 * 返回相应的PK快捷栏 不存在的话创建一个
	 *
	 * @param handSetType 快捷栏类型
	 * @param key 快捷栏位置
	 *
	 */
	public HandSet addHandSet(int handSetType, int type, int key, int value) {
		// Updates the entry with the same key in place, or appends a new HandSet when there is
		// none. Keys stay unique as long as every writer goes through this method. The list is
		// locked while it is searched and changed.
		List<HandSet> pkHandSet = p.getPkHandSetList();
		int l = pkHandSet.size();
		synchronized (pkHandSet) {
			for (int i = 0; i < l; i++) {
				HandSet hs = pkHandSet.get(i);
				if (hs.getKey() == key) {
					hs.setKey(key);
					hs.setQuickType(handSetType);
					hs.setType(type);
					hs.setValue(value);
					return hs;
				}
			}
			HandSet s = new HandSet(getUuid(), handSetType, type, key, value);
			pkHandSet.add(s);
			return s;
		}
	}

	public List<HandSet> getPkHandSet() {
		return p.getPkHandSetList();
	}

	public long getLoginTime() {
		return p.getLoginTime();
	}

	public long getLoginOutTime() {
		return p.getLoginOutTime();
	}

	public int getLastX() {
		return p.getLastX();
	}

	public int getLastY() {
		return p.getLastY();
	}

	public int getLastMapId() {
		return p.getLastMapId();
	}

	/**
	 * true 最后记载ID
	 *
	 * @return
	 */
	public int getTrueLastRoomId() {
		return p.getTrueLastMapid();
	}

	/**
	 * 公式：（基础属性*2+道具属性和+涟漪值）*（1+涟漪百分比）
	 *
	 * @param baseValue
	 *            基础属性值
	 * @param equipValue
	 *            道具属性时
	 * @param buffValue
	 *            涟漪值
	 * @param buffPercent
	 *            是涟漪值的百分比
	 * @return
	 */
	public int calculateAttributeValue(int baseValue, int equipValue, int buffValue, int buffPercent) {
		// Example: base 10, equipment 5, buff 3 and percent 20 give (20 + 5 + 3) * 1.2 = 33.6,
		// which is truncated to 33.
		return (int) ((baseValue * 2 + equipValue + buffValue) * (1f + buffPercent / 100f));
	}

	/**
	 * 现有金币数量
	 *
	 */
	public int getMoney() {
		if (p.getMoney().get() > Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}
		return p.getMoney().get();
	}

	/**
	 * 国库 增加钱
	 *
	 */
	public int incBoxMoney(int m, String log) {
		// Locks on the bean, as incMoney does, so the two updates on one player are serialised. A
		// total below 0, or at Integer.MAX_VALUE or above, returns -1 with nothing stored or
		// logged. Otherwise the new total is stored, logged under type 3 and returned.
		synchronized (p) {
			int i = p.getBoxMoney().get();
			int ii = i + m;
			if (ii < 0 || ii >= Integer.MAX_VALUE) {
				return -1;
			} else {

				p.getBoxMoney().set(ii);
				GameLogs.logs(3, log, getUuid(), m, p.getBoxMoney().get());
				return p.getBoxMoney().get();
			}
		}
	}

	/**
	 * 取国库金额
	 *
	 */
	public int getBoxMoney() {
		return p.getBoxMoney().get();
	}

	/**
	 * 现金流
	 *
	 * @param m
	 *            负数为资源出去
	 * @return 资源变化后的数值 -1是 数值没变
	 */
	public int incMoney(int m, String log) {
		synchronized (p) {
			// Summing in long lets an overflow be detected instead of wrapping: 2,000,000,000 plus
			// 500,000,000 is capped to Integer.MAX_VALUE. A result below 0 returns -1 and leaves
			// money, cache and client untouched, so callers can use -1 as an insufficient-funds
			// check.
			long i = p.getMoney().get();
			long ii = i + m;
			if (ii < 0) {
				return -1;
			} else if (ii >= Integer.MAX_VALUE) {
				p.getMoney().set(Integer.MAX_VALUE);
			} else {
				p.getMoney().set((int) ii);
			}
			// The cache holds carried money plus box money as one long total. The client then gets
			// a money update, and the log records the requested amount even when capping stored
			// less.
			PlayerService.getUuidToPCache(getUuid()).setMoney((long) p.getMoney().get() + p.getBoxMoney().get());
			SCMoneyUpdate.send(_uuid);
			GameLogs.logs(3, log, getUuid(), m, p.getMoney().get());
			return p.getMoney().get();
		}
	}

	/**
	 * 增加金币,里面做了主城交税行为
	 *
	 * @param m
	 * @param log
	 * @return
	 */
	public int incMoneyInAvalon(int m, String log) {
		int rc = this.incMoney(m, log);
		// Only successful spending on map 0 adds tax. The tax is 5% of the amount, truncated, so
		// spending 1000 adds 50 and spending 19 adds nothing.
		if (rc >= 0 && m < 0) {
			if (getSceneAttribute().getRoom().getMapId() == 0) { // 主城征收税
				TongService.avalonGuardInfo.getTodayTax().addAndGet((int) (Math.abs(m) * 0.05));
			}
		}
		return rc;
	}

	/**
	 * 同帐号关联钱币
	 *
	 */
	public int getRmb() {
		// The account balance shared through the login id is capped at 9999999 for callers.
		return PayDAO.getUserRmb(getLoginId()) > 9999999 ? 9999999 : PayDAO.getUserRmb(getLoginId());
	}

	public int incRmb(int rmb, String log) {
		int result = PayDAO.incRmb(getUuid(), rmb, log);
		// 出现 错误 或者出售 不记录消费额度
		if ((result != -1) && rmb < 0 && !log.equals("sell@buySellMoney")) {
			PlayerService.incPlayerCacheConsumer(getUuid(), -rmb, log);
			PlayerService.incPlayerCacheConsumerWeek(getUuid(), -rmb, log);
		}
		return result;
	}

	/**
	 * 玩家属性,怪物重写 物品属性 + 涟漪属性 + 称号属性
	 *
	 */
	public int getAllValue(String key) {
		// Common bonus total for a key: equipment, active buffs and honour, each looked up by this
		// player's uuid.
		return getEquipValue(key) + getBuffValue(key) + HonourService.getFuncValue(key, getUuid());
	}

	/**
	 * 载入人物BAF计算读取键字段.并返回
	 *
	 * @param functionKey
	 *            键
	 * @return 值
	 */
	public int getBuffValue(String functionKey) {
		return BuffManager.getValue(getUuid(), functionKey);
	}

	/**
	 * 载入人物BAF计算读取键字段.并返回,同时会进行特性技能加成
	 *
	 * @param functionKey
	 *            键
	 * @return 值
	 */
	public int getBuffValueByFuncKey(String functionKey) {

		// getLucky()[0] holds a skill class id, or -1 for none. When the player owns that skill
		// and its template's addition map contains functionKey, the buff value is doubled; a
		// missing skill or a different key gives the plain value. A buff of 15 with a matching
		// lucky skill gives 30.
		int lucky = getLucky()[0];
		if (lucky != -1) {
			SkillBean sb = SkillService.getSkillByClassId(p.getUuid(), lucky);
			if (sb == null) {
				return getBuffValue(functionKey);
			}
			SkillTemplate skillT = sb.getSkillTemplate();
			if (skillT.getAddition().containsKey(functionKey)) {
				return getBuffValue(functionKey) * 2;
			} else {
				return getBuffValue(functionKey);
			}
		} else {
			return getBuffValue(functionKey);
		}

	}

	public int getEquipValue(String key) {
		return ItemService.getEquipValue(getUuid(), key);
	}

	/**
	 * 玩家增加BUFF 重写
	 *
	 * @param relaseUuid
	 *            释放者
	 * @param buffId
	 *            BUFF 的TEMPID
	 *
	 * @return 若有添加成功会返回新的BUFF 没有添加成功就返回NULL
	 */
	public AbsBuff addBuff(long relaseUuid, int buffId) {
		// Returns null when the player has no Buffs container, and also when any active buff
		// conflicts with the template's conflict ids; otherwise the add is delegated to the
		// container.
		BuffManager.Buffs b = BuffManager.get(getUuid());
		if (b == null)
			return null;
		int[] typeId = StaticData.getBuffTemplate(buffId).getConflictId();
		if (b.hasConflictId(typeId)) {
			return null;
		} else {
			return b.addBuff(relaseUuid, buffId);
		}
	}

	public List<Integer> getBuffIds() {
		BuffManager.Buffs b = BuffManager.get(getUuid());
		if (b == null) {
			// With no Buffs container an empty list is returned instead of null, so callers can
			// iterate directly.
			return new ArrayList<Integer>(1);
		}
		return b.getBuffIds();
	}

	public List<int[]> getBuffIdByArray() {
		BuffManager.Buffs b = BuffManager.get(getUuid());
		if (b == null) {
			return new ArrayList<int[]>(1);
		}
		return b.getBuffIdByArray();
	}

	public BuffManager.Buffs getBuffs() {
		return BuffManager.get(getUuid());
	}

	public int getDodgeBase() {
		return 0;
	}

	/**
	 * INFO 技能列表
	 *
	 */
	public List<SkillBean> getSkills() {
		return p.getSkillBeans();
	}

	/**
	 * 生活技能
	 *
	 */
	public List<LifeSkillBean> getLifeSkills() {
		return p.getLifeSkillBeans();
	}

	/**
	 * 在线宝箱信息
	 *
	 */
	public OnlineBox getOnLineBoxInfo() {
		return p.getOnlineBoxInfo();
	}

	/**
	 * vip信息
	 *
	 */
	public VipInfo getVipInfo() {
		return p.getVipInfo();
	}

	/**
	 * 取简单说明
	 *
	 */
	public String getSimpleRemark() {
		StringBuilder sb = new StringBuilder();

		// Each of the four segments holds a label, the total value, and then the raw getAllValue
		// bonus inside the #2ccfa3+...# markup, followed by a backtick.
		sb.append("\u6c14\u8840:").append(getMaxHp()).append("(#2ccfa3+").append(getAllValue("maxhp")).append("#)");
		sb.append('`');

		sb.append("\u6cd5\u529b:").append(getMaxMp()).append("(#2ccfa3+").append(getAllValue("maxmp")).append("#)");
		sb.append('`');

		sb.append("\u653b\u51fb:").append(getPhyAttack()).append("(#2ccfa3+").append(getAllValue("attack"))
				.append("#)");
		sb.append('`');

		sb.append("\u9632\u5fa1:").append(getDefPhy()).append("(#2ccfa3+").append(getAllValue("defphy")).append("#)");
		sb.append('`');

		return sb.toString();
	}

	public boolean isComplateTask(int i) {
		return p.isComplateTask(i);
	}

	/**
	 * 记录任务完成数据 { 任务ID, 日期, 次数 }
	 * 
	 */
	public void incComplateTask(int[] i) {
		p.incComplateTask(i);
	}

	public void incComplateTask(int taskId) {
		// Daily counter per task, stored as {taskId, yyyyMMdd as int, count}. A new task starts at
		// 0. A record from an earlier day gets today's date and a count of 0. The count is then
		// incremented and written back, so the first completion on any day stores 1.
		int[] temp = p.getComplateTask(taskId);
		if (temp == null) {
			temp = new int[] { taskId, Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd")),
					0 };
		} else {
			int nowdate = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
			if (temp[1] != nowdate) {
				temp[1] = nowdate;
				temp[2] = 0;
			}
		}

		temp[2] += 1;

		incComplateTask(temp);
	}

	public int[] getComplateTask(int i) {
		return p.getComplateTask(i);
	}

	public void delComplateTask(int taskid) {
		p.delComplateTask(taskid);
	}

	public long getQiecouTime() {
		return qiecouTime;
	}

	public void setQiecouTime(long qiecouTime) {
		this.qiecouTime = qiecouTime;
	}

	public String getSneakAttackTimeAndPlayer() {
		return sneakAttackTimeAndPlayer;
	}

	public void setSneakAttackTimeAndPlayer(String sneakAttackTimeAndPlayer) {
		this.sneakAttackTimeAndPlayer = sneakAttackTimeAndPlayer;
	}

	public void flushXY() {
		Room r = getSceneAttribute().getRoom();
		// Saves the room and coordinates as the last position only outside instance rooms, so a
		// position inside an instance never overwrites the saved last map.
		if (r != null && !RoomMgr.isInstance(r.getRoomId())) {
			p.setLastMapId(r.getRoomId());
			p.setLastX(getSceneAttribute().getCurrX());
			p.setLastY(getSceneAttribute().getCurrY());
		}
	}

	public void setSellAmout(int sellAmout) {
		p.setSellAmout(sellAmout);
	}

	public int getSellAmout() {
		return p.getSellAmout();
	}

	public int getExteriorId() {
		return ItemService.getPlayEquipExterior(getUuid());
	}

	/**
	 * 按位设置配置 posi 为位掩码
	 *
	 */
	public void setConfig(int posi, boolean value) {
		// posi is a bit mask: true ORs it in, false clears it, and other bits stay as they are.
		// Setting 4 on a config of 1 gives 5, and clearing 1 from 5 gives 4.
		int v = p.getConfig();
		if (value)
			v |= posi;
		else
			v &= ~posi;
		p.setConfig(v);
	}

	public boolean getConfig(int posi) {
		if ((p.getConfig() & posi) != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 *
	 *
	 * @see mmo.actor.Actor#getAtkType()
	 */
	public int getAtkType() {
		// Jobs 0 and 3 map to 0, job 1 to 18 and job 2 to 7; any other job gives -1.
		int result = -1;
		switch (getJob()) {
			case 0:
			case 3:
				result = 0;
				break;
			case 1:
				result = 18;
				break;
			case 2:
				result = 7;
				break;
			default:
				break;
		}
		return result;
	}

	public void setChatTime(byte type) {
		long time = System.currentTimeMillis();
		// Only channel indexes up to 4 are stored, matching the five slots of chatOutTime. Larger
		// types are ignored here, and getChatTime returns 0 for them.
		if (type > 4)
			return;

		chatOutTime[type] = time;
	}

	public long getChatTime(byte type) {
		if (type > 4) {
			return 0;
		}
		return chatOutTime[type];
	}

	public String getCurrentHonourName() {
		// An honour id of 0 or below gives an empty name instead of a template lookup.
		if (getCurHonour() <= 0) {
			return "";
		}
		return StaticData.getHonour(getCurHonour()).getName();
	}

	/**
	 * 取登录帐号ID
	 *
	 */
	public int getLoginId() {
		return p.getLoginId();
	}

	/**
	 * 临时保存交易锁定的交易数据
	 *
	 */
	public BusinessTemp getBusTemp() {
		return busTemp;
	}

	public void setBusTemp(BusinessTemp busTemp) {
		this.busTemp = busTemp;
	}

	/**
	 * 清除交易锁定的交易数据
	 *
	 */
	public void clearBusinessTemp() {
		this.busTemp = null;
	}

	public String getParamsValue(String key) {
		return p.getParamsValue(key);
	}

	public int getParamsValueInt(String keyString) {
		// An empty or missing value reads as 0; a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		String string = getParamsValue(keyString);
		if (StringUtils.isEmpty(string)) {
			return 0;
		}
		return Integer.parseInt(string);
	}

	public void setParamValue(String key, Object value) {
		// Values are stored as their toString text, so value must not be null.
		p.setParamValue(key, value.toString());
	}

	public String getOnLineParamsValue(String key) {
		// Online params live only on this object and are not written to the bean.
		return online_params.get(key);
	}

	public void setOnLineParamValue(String key, Object value) {
		online_params.put(key, value.toString());
	}

	public int getOnLineParamsValueInt(String keyString) {
		String string = getOnLineParamsValue(keyString);
		if (StringUtils.isEmpty(string)) {
			return 0;
		}
		return Integer.parseInt(string);
	}

	public long getOnLineParamsValueLong(String keyString) {
		String string = getOnLineParamsValue(keyString);
		// Empty or missing reads as 0, as in the int variant; a non-numeric value makes
		// Long.parseLong throw.
		if (StringUtils.isEmpty(string) || string == null) {
			return 0;
		}
		return Long.parseLong(string);
	}

	public void loginNotice() {

	}

	public void loginOutNotice() {

	}

	public void loginout() {
	}

	public Wizard addWizard(int wizardTemplateId) {
		// Any existing wizard is removed from the room first, so a player has at most one. The new
		// wizard is placed at the player's position and added to the current room.
		if (w != null) {
			delWizard();
			w = null;
		}
		w = new Wizard(UUID.gen_uuid_npc(), wizardTemplateId, getUuid());
		w.setXY(getX(), getY());
		getSceneAttribute().getRoom().addNpc(w);
		return w;
	}

	public Wizard delWizard() {
		if (w != null) {
			// Removes the wizard NPC from the room and sends the removal to every known object and
			// to the owner. w is null on every path, so the return value is always null.
			getSceneAttribute().getRoom().removeNpc(w.getUuid());
			SCRemoveActor.sendC(getSceneAttribute().getKnownObjects().keySet().toArray(), w.getUuid());
			SCRemoveActor.sendC(getUuid(), w.getUuid());
			w = null;
		}
		return w;
	}

	/**
	 * 新增设置标志位
	 *
	 * @param posi
	 * @param value
	 */
	public void setOnoff(int posi, boolean value) {
		// A separate bit field from config, with the same OR and clear rule as setConfig.
		int v = p.getOnoff();
		if (value)
			v |= posi;
		else
			v &= ~posi;
		p.setOnoff(v);
	}

	public boolean getOnoff(int posi) {
		if ((p.getOnoff() & posi) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public void checkOne(int i) {
	}

	/**
	 * 重新洗点
	 *
	 */
	public void wash() {
		// For each class, computes stat values as (lv - 1) * rate plus the start value configured
		// under player.<stat>-<job>. The rates differ by job: job 2 uses 2 per level for spirit
		// and 0 for strength.
		switch (getJob()) {
		case 0:
			setStr((getLv() - 1) * 1 + Config.getStaticConfigInt("player.str-" + getJob()));
			setSta((getLv() - 1) * 2 + Config.getStaticConfigInt("player.sta-" + getJob()));
			setAgi((getLv() - 1) * 0 + Config.getStaticConfigInt("player.agi-" + getJob()));
			setSpi((getLv() - 1) * 1 + Config.getStaticConfigInt("player.spi-" + getJob()));
			break;
		case 1:
			setStr((getLv() - 1) * 1 + Config.getStaticConfigInt("player.str-" + getJob()));
			setSta((getLv() - 1) * 1 + Config.getStaticConfigInt("player.sta-" + getJob()));
			setAgi((getLv() - 1) * 1 + Config.getStaticConfigInt("player.agi-" + getJob()));
			setSpi((getLv() - 1) * 1 + Config.getStaticConfigInt("player.spi-" + getJob()));
			break;
		case 2:
			setStr((getLv() - 1) * 0 + Config.getStaticConfigInt("player.str-" + getJob()));
			setSta((getLv() - 1) * 1 + Config.getStaticConfigInt("player.sta-" + getJob()));
			setAgi((getLv() - 1) * 1 + Config.getStaticConfigInt("player.agi-" + getJob()));
			setSpi((getLv() - 1) * 2 + Config.getStaticConfigInt("player.spi-" + getJob()));
			break;
		case 3:
			setStr((getLv() - 1) * 1 + Config.getStaticConfigInt("player.str-" + getJob()));
			setSta((getLv() - 1) * 1 + Config.getStaticConfigInt("player.sta-" + getJob()));
			setAgi((getLv() - 1) * 2 + Config.getStaticConfigInt("player.agi-" + getJob()));
			setSpi((getLv() - 1) * 0 + Config.getStaticConfigInt("player.spi-" + getJob()));
			break;
		default:
			break;
		}
		// Unspent points are reset to 5 per level above 1, so a level 10 player gets 45.
		setProp((getLv() - 1) * 5);
	}

	/**
	 * @param loginTime
	 *            the loginTime to set
	 */
	public void setLoginTime(long loginTime) {
		if (p.getFirstLoginTime() == 0) {// 首次登录时间为空: 曾登录过取创建时间,否则取本次登录时间
			if (p.getLoginTime() != 0) {
				PlayerCache pc = PlayerService.getUuidToPCache(p.getUuid());
				p.setFirstLoginTime(pc.getCreateTime());
			} else
				p.setFirstLoginTime(loginTime);
		}
		p.setLoginTime(loginTime);
	}

	/**
	 * @param loginOutTime
	 *            the loginOutTime to set
	 */
	public void setLoginOutTime(long loginOutTime) {
		p.setLoginOutTime(loginOutTime);
	}

	/**
	 * 将loginOutTime更新为当前时间
	 *
	 */
	public void calculateLoginOut() {
		p.setLoginOutTime(System.currentTimeMillis());
	}

	/**
	 * 将登出时间提前days天
	 *
	 * @param days
	 */
	public void incLoginOutTime(int days) {
		// Moves the stored logout time back by days * 86,400,000 ms; 2 days moves it back
		// 172,800,000 ms.
		long time = days * 24 * 60 * 60 * 1000L;
		long oldOutTime = p.getLoginOutTime();
		long newOutTime = oldOutTime - time;
		p.setLoginOutTime(newOutTime);
	}

	public void calculateOutTimeByLogin() {
	}

	public void updateOtherCacheLoginnOut() {
		// Copies level, gear score, experience, total money (carried plus box) and exterior into
		// the cache. A missing cache entry is skipped silently.
		PlayerCache pc = PlayerService.getUuidToPCache(getUuid());
		if (pc == null)
			return;
		pc.setLv(getLv());
		pc.setGsPoint(getGsPoint());
		pc.setExp(getExp());
		pc.setMoney(((long) getMoney()) + getBoxMoney());
		pc.setExteriorId(getExteriorId());
	}

	public void setName(String name) {
		this.p.setName(name);
	}

	public PlayerBean getPlayerBean() {
		return p;
	}

	/**
	 * @param v
	 *            增加多少积分
	 * @return 当前总积分
	 */
	public int incIntegral(int v, String log) {
		return incPointCopy(v, log);
	}

	/**
	 * 每日掉落
	 * 
	 */
	public boolean incDropItem(int itemid, int number, int count) {
		// A count of -1 means no daily cap: the drop is allowed and nothing is recorded.
		if (count == -1) {
			return true;
		}
		// Totals restart when DAY_OF_YEAR changes. A stored date of -1 marks a bean that has never
		// recorded a drop.
		int day = DateUtils.getDateField(Calendar.DAY_OF_YEAR);
		boolean isAdd = false;
		if (p.getDropItemDate() == -1) {
			p.setDropItemDate(day);
			p.getDropItemMap().put(itemid, number);
		} else if (p.getDropItemDate() == day) {
			if (p.getDropItemMap().containsKey(itemid)) {
				p.getDropItemMap().put(itemid, p.getDropItemMap().get(itemid) + number);
			} else {
				p.getDropItemMap().put(itemid, number);
			}
		} else {
			p.setDropItemDate(day);
			p.getDropItemMap().clear();
			p.getDropItemMap().put(itemid, number);
		}
		// The amount is added before the check, so the call that reaches the cap already counts.
		// With cap 5, a previous total of 3 and number 2, the total becomes 5 and the call returns
		// false.
		if (p.getDropItemMap().get(itemid) >= count) {
			return false;
		}
		return true;
	}

	/**
	 * @return 总积分
	 */
	public int getIntegral() {
		return getPointCopy();
	}

	/**
	 * @return 自动PK
	 */
	public AutoPkSet getAutoPkSet() {
		return p.getAutoPkSet();
	}

	/**
	 * @return 地图传送时屏蔽玩家事件状态
	 */
	public boolean isMapSkip() {
		// Bit 0x20 of currState marks map-transfer skipping. The setters for this bit, and for the
		// queue and chuanggong bits below, change currState directly, so unlike setCurrState they
		// do not record the old state.
		if ((getCurrState() & 0x20) != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置地图传送时屏蔽玩家事件状态
	 *
	 * @param value
	 */
	public void setMapSkip(boolean value) {
		if (value)
			this.currState |= 0x20;
		else
			this.currState &= ~0x20;
	}

	/**
	 * @param value
	 *            确定是否处于排队状态
	 */
	public void setIsQueue(boolean value) {
		// Bit 0x800 of currState is the queue flag; getIsQueue reads the same bit.
		if (value)
			this.currState |= 0x800;
		else
			this.currState &= ~0x800;
	}

	/**
	 * @return 是否正在排队中
	 */
	public boolean getIsQueue() {
		if ((getCurrState() & 0x800) != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置是否创功中
	 *
	 * @param value
	 */
	public void setIsChuangGong(boolean value) {
		// Bit 0x2000 of currState is the chuanggong flag; isChuangGong reads the same bit.
		if (value)
			this.currState |= 0x2000;
		else
			this.currState &= ~0x2000;
	}

	/**
	 * @return 处于创功中
	 */
	public boolean isChuangGong() {
		if ((getCurrState() & 0x2000) != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param functionKey
	 * @return 是否有相应的BUFFFUNCTION
	 */
	public boolean isStateFunction(String functionKey) {
		return BuffManager.hasFunction(getUuid(), functionKey);
	}

	/**
	 * 运行BEFORE MSG
	 *
	 * @param msg
	 */
	public void runBeforePkBuffs(PkMsg msg) {
		BuffManager.Buffs bb = BuffManager.get(getUuid());
		if (bb == null)
			return;
		bb.runBeforePkBuffs(msg);
	}

	/**
	 * 运行END MSG
	 *
	 * @param msg
	 */
	public void runEndPkBuffs(PkMsg msg) {
		BuffManager.Buffs bb = BuffManager.get(getUuid());
		if (bb == null)
			return;
		bb.runEndPkBuffs(msg);
	}

	/**
	 * 取混乱抵挡率
	 *
	 */
	public int getChaosRes() {
		return calcName(2, "stv", getAllValue("chaosres"), "stp", getAllValue("chaosresper"));
	}

	/**
	 * 取神圣抵挡率
	 *
	 */
	public int getHolyRes() {
		return calcName(2, "stv", getAllValue("holyres"), "stp", getAllValue("holyresper"));
	}

	/**
	 * 昏睡Res
	 *
	 */
	public int getComaRes() {
		return calcName(2, "stv", getAllValue("comares") + getAllValue("adnormalres"), "stp", getAllValue("comaresper"));
	}

	/**
	 * 沉默Res
	 *
	 */
	public int getSilentRes() {
		return calcName(2, "stv", getAllValue("silentres") + getAllValue("adnormalres"), "stp", getAllValue("silentresper"));
	}

	/**
	 * 恐慌Res
	 *
	 */
	public int getFearRes() {
		return calcName(2, "stv", getAllValue("fearres") + getAllValue("adnormalres"), "stp", getAllValue("fearresper"));
	}

	public int getPkSpeed() {
		return 100;
	}

	/**
	 * 是否是敌对阵营
	 *
	 */
	public boolean isEnemyCamp(Actor a) {
		// When both actors have a fight camp, they are enemies exactly when the camps differ. If
		// either camp is -1, only monsters count as enemies.
		if (fightCamp != -1 && a.fightCamp != -1 && fightCamp != a.fightCamp)
			return true;

		if (fightCamp != -1 && a.fightCamp != -1 && fightCamp == a.fightCamp)
			return false;

		if (a instanceof Monster) {
			return true;
		}
		return false;
	}

	/**
	 * 取是否是同属阵营
	 *
	 */
	public boolean isFriendCamp(Actor a) {
		// This player's camp must be set, so two actors that both have -1 are never treated as
		// friends.
		if (fightCamp != -1 && fightCamp == a.fightCamp)// 活动阵营
			return true;

		return false;
	}

	/**
	 * 是否同队
	 *
	 */
	public boolean isTeam(Actor a) {
		if (a instanceof Player) {
			// Only other players can be teammates; TeamService decides membership by uuid.
			boolean ta = TeamService.isSameTeam(getUuid(), a.getUuid());
			return ta;
		}
		return false;
	}

	/**
	 * 取玩家颜色状态.
	 *
	 */
	public boolean isRedColor() {
		// Any negative good/evil value makes the name red.
		return getGoodEvil() < 0;
	}

	/**
	 * 取黄名状态
	 *
	 */
	public boolean isYellowColor() {
		return (getCurrState() & 0x10) != 0;
	}

	/**
	 * 设置黄名状态
	 *
	 */
	public void setYellowColor(boolean value) {
		// Goes through setCurrState, so the old state is recorded. Flag 6 is broadcast to known
		// players and to the player only when the yellow bit actually changed.
		int state = getCurrState();
		int oldstate = getCurrState();

		if (value)
			state |= 0x10;
		else
			state &= ~0x10;
		setCurrState(state);

		if (oldstate != state) {
			Object[] uuids = getSceneAttribute().getKnownPlayerObjects();
			SCActorUpdate.update(uuids, getUuid(), 6, value ? 1 : 0);
			SCActorUpdate.update(getUuid(), getUuid(), 6, value ? 1 : 0);
		}
	}

	/**
	 *
	 *
	 * @see mmo.actor.Actor#cantSelect(mmo.actor.Actor)
	 */
	public boolean cantSelect(Actor a) {
		// NPC face bits are checked in order. Bit 8 makes the NPC unselectable only for members of
		// the same fight camp and skips the other checks. Bit 4 or bit 2 makes it unselectable for
		// everyone. Non-NPC actors are always selectable here.
		if (a instanceof AbstractNpc) {
			int face = ((AbstractNpc) a).getTemplate().getFace();
			if ((face & 8) != 0) {
				if (isFriendCamp(a)) {
					return true;
				}
				return false;
			}
			if ((face & 4) != 0) {
				return true;
			}
			if ((face & 2) != 0) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * @return 善恶度
	 */
	public int getGoodEvil() {
		return p.getGoodEvil();
	}

	/**
	 * @param i
	 *            增加善恶度
	 */
	public void incGoodEvil(int i) {
		p.getGoodEvil();
		// The new value is clamped to Def.goodEvil_min..Def.goodEvil_max. preLv is read before the
		// write so that a band change can be detected afterwards.
		int v = p.getGoodEvil() + i;
		int preLv = getGoodEvilLv();
		if (v > Def.goodEvil_max) {
			p.setGoodEvil(Def.goodEvil_max);
		} else if (v < Def.goodEvil_min) {
			p.setGoodEvil(Def.goodEvil_min);
		} else {
			p.setGoodEvil(v);
		}

		int currLv = getGoodEvilLv();

		// The colour broadcast and the system notice go out only when the good/evil band changes,
		// not on every increment.
		if (preLv != currLv) {
			// 在此做善恶更新
			SCActorUpdate.update(getSceneAttribute().getKnownPlayerListHaveMe(), getUuid(), 7, getGoodEvilColor());
			SCNotice.syschat(p.getUuid(), I18n.c("player.goodevil.tipNotice", getGoodEvilName()));

		}
	}

	/**
	 * 按善恶度取名字颜色
	 */
	public int getGoodEvilColor() {
		// Bands: 0 to 249 gives 3, 250 to 599 gives 2, 600 to 1199 gives 1, 1200 to 2000 gives 0;
		// -1 to -800 gives 4, -801 to -1500 gives 5, -1501 to -2000 gives 6. Values outside -2000
		// to 2000 fall back to 0. A value of 700 gives 1.
		int ge = getGoodEvil();
		if (ge >= 0 && ge <= 249) {
			return 3;
		} else if (ge > 249 && ge <= 599) {
			return 2;
		} else if (ge > 599 && ge <= 1199) {
			return 1;
		} else if (ge > 1199 && ge <= 2000) {
			return 0;
		} else if (ge >= -800 && ge <= -1) {
			return 4;
		} else if (ge >= -1500 && ge <= -801) {
			return 5;
		} else if (ge >= -2000 && ge <= -1501) {
			return 6;
		} else {
			return 0;
		}
	}

	/**
	 * 按善恶度取善恶等级
	 *
	 */
	public int getGoodEvilLv() {
		// Uses the same bands as getGoodEvilColor: good bands give 0 to -3, evil bands 1 to 3, and
		// out-of-range values 11. The level also picks the player.goodevil.tip text in
		// getGoodEvilName.
		int ge = getGoodEvil();
		if (ge >= 0 && ge <= 249) { // 无
			return 0;
		} else if (ge > 249 && ge <= 599) { // 名气
			return -1;
		} else if (ge > 599 && ge <= 1199) { // 仁侠
			return -2;
		} else if (ge > 1199 && ge <= 2000) { // 英雄
			return -3;
		} else if (ge >= -800 && ge <= -1) {
			return 1; // 恶徒
		} else if (ge >= -1500 && ge <= -801) { // 恶魔
			return 2;
		} else if (ge >= -2000 && ge <= -1501) { // 恶名
			return 3;
		} else {
			return 11;
		}
	}

	public String getGoodEvilName() {
		return I18n.c("player.goodevil.tip" + this.getGoodEvilLv());
	}

	/**
	 * @param sex
	 *            the sex to set
	 */
	public void setSex(int sex) {
		p.setSex(sex);
	}

	/**
	 * @return 性别
	 */
	public int getSex() {
		return p.getSex();
	}

	/**
	 * @param point
	 *            增加多少彩富点
	 * @return 0 成功 -1 失败
	 */
	public int incDowerPoint(int point) {
		int i = getDowerPoint();
		int ii = i + point;
		// The new total must stay within 0..Integer.MAX_VALUE - 1. The method returns 0 when the
		// total is stored and -1 when it is rejected, leaving the value unchanged.
		if (ii >= 0 && ii < Integer.MAX_VALUE) {
			p.setDowerPoint(ii);
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * @return the dowerPoint 积分
	 */
	public int getDowerPoint() {
		return p.getDowerPoint();
	}

	/**
	 * @param dowerPoint
	 *            the dowerPoint to set
	 */
	public void setDowerPoint(int dowerPoint) {
		p.setDowerPoint(dowerPoint);
	}

	/**
	 * @return 仇人
	 */
	public List<Foe> getFoeList() {
		return p.getFoeList();
	}

	/**
	 * 设置仇人
	 */
	public void setFoeList(List<Foe> srcFoes) {
		p.setFoeList(srcFoes);
	}

	/**
	 * @return 氏族ID
	 */
	public long getTongId() {
		return p.getTongId();
	}

	/**
	 * @param tongId
	 *            氏族ID
	 */
	public void setTongId(long tongId) {
		p.setTongId(tongId);
	}

	/**
	 * 玩家掉落
	 *
	 */
	public void dropItem(PkMsg msg) {
		Params params = new Params(msg, this);
		PlayDropFilter pd = new PlayDropFilter();
		pd.run(params);
		msg.items = params.items;
	}

	/**
	 * @param i
	 * @return 取回第XX技能列表
	 */
	public List<SkillBean> getSkillPlan(int i) {
		// i indexes the bean's plan array directly, so it must be within that array's length.
		return p.getSkillPlanII()[i];
	}

	/**
	 * 设置技能列表
	 */
	public void setskillPlan(int i, List<SkillBean> skillList) {
		p.getSkillPlanII()[i] = skillList;
	}

	/**
	 * @return 快捷键
	 */
	public int[][] getShortcutKeys() {
		return p.getShortcutKeysII();
	}

	/**
	 * @param shortcutKeys
	 *            快捷键
	 */
	public void setShortcutKeys(int[][] shortcutKeys) {
		p.setShortcutKeyII(shortcutKeys);
	}

	public Master getMaster() {
		return p.getMasterII();
	}
	
	
	/**
	 * @return the delMasterTime
	 */
	public long getDelMasterTime() {
		return p.getDelMasterTime();
	}

	/**
	 * @param delMasterTime the delMasterTime to set
	 */
	public void setDelMasterTime(long delMasterTime) {
		p.setDelMasterTime(delMasterTime);
	}
	
	
	/**
	 * @return the delMasterBoxTime
	 */
	public long getDelMasterBoxTime() {
		return p.getDelMasterBoxTime();
	}

	/**
	 * @param delMasterBoxTime the delMasterBoxTime to set
	 */
	public void setDelMasterBoxTime(long delMasterBoxTime) {
		p.setDelMasterBoxTime(delMasterBoxTime);
	}

	public boolean incPower(int p, String log) {
		return PlayerService.incPower(getUuid(), p, log);
	}

	public long[] getMovement() {
		return p.getMovementII();
	}

	public void setMovement(long[] movement) {
		p.setMoveMentII(movement);
	}

	/**
	 * 任务奖励
	 * 
	 */
	public List<Integer> getReward() {
		return p.getRewardII();
	}

	/**
	 * 取告白对象
	 * 
	 */
	public long getLover() {
		return p.getLover();
	}

	/**
	 * 设置告白对象
	 * 
	 */
	public void setLover(long uuid) {
		p.setLover(uuid);
	}

	public int getHonor() {
		int h = p.getHonor();
		// A stored 0 becomes the starting value 500 on first read.
		if (h == 0) {
			setHonor(500);
			h = p.getHonor();
		}
		return h;
	}

	/**
	 * 设置荣誉等级
	 *
	 */
	public void setHonor(int honor) {
		p.setHonor(honor);
	}

	/**
	 * 增减荣誉度
	 *
	 */
	public void incHonor(int honor, String log) {

		// Below 1000, honour only rises: negative changes are ignored and there is no upper clamp.
		// From 1000 up, the result is clamped to 1000..9999, so 1200 - 300 ends at 1000 and 9900 +
		// 200 ends at 9999. Every call logs and fires the honour event, even when nothing changed.
		int plv = getHonor();
		if (plv < 1000) { // 如果当前等级小于1000，是不下降的
			if (honor > 0) { // 值大于才加
				p.setHonor(plv + honor);
			}
		} else {
			p.setHonor(plv + honor);
			if (p.getHonor() > 9999) {
				p.setHonor(9999);
			}
			if (p.getHonor() < 1000) {
				p.setHonor(1000);
			}
		}
		GameLogs.logs(26, "incHonor", getUuid(), plv, honor, getHonor());
		HonourService.runC(getUuid(), new Evn(), "honor");
	}

	/**
	 * get 功勋度
	 *
	 */
	public int getMedal() {
		return p.getMedal();
	}

	/**
	 * 设置功勋度
	 *
	 */
	public void setMedal(int medal) {
		p.setMedal(medal);
	}

	/**
	 * 增加功勋值
	 *
	 */
	public int incMedal(int medal) {

		if (medal > 0) {
			// Gains are raised by the honor buff percent and truncated: 100 with a bonus of 20
			// gives 120. Losses apply unchanged, and only gains feed the chart and the achievement
			// event.
			int v = getBuffValueByFuncKey("honor"); // 功勋度加成
			medal = (int) (medal * ((100 + v) / 100d));
		}
		setMedal(getMedal() + medal);
		GameLogs.logs(26, "incMedal", getUuid(), medal, getMedal());

		if (medal > 0) {
			ChartsService.incValue(medal, p.getUuid(), ChartsService.sh);
			Evn evn = new Evn();
			evn.value = medal;
			AchievementService.runCompleteEvn(getUuid(), evn, CAbattoirPointEvn.key);
		}

		return getMedal();
	}

	/**
	 * 设置离婚时间
	 *
	 */
	public void setDivorceTime(long time) {
		p.setDivorceTime(time);
	}

	/**
	 * 取离婚时间
	 *
	 */
	public long getDivorceTime() {
		return p.getDivorceTime();
	}

	/**
	 * 取活跃度
	 *
	 */
	public Map<Integer, Integer> getActive() {
		return p.getActiveII();
	}

	/**
	 * 设置活跃度
	 *
	 */
	public void setActive(int key, int value) {
		getActive().put(key, value);
	}

	/**
	 * 取幸运值 [0] 技能类型ID [1] 日期
	 *
	 */
	public int[] getLucky() {
		return p.getLuckyII();
	}

	/**
	 * 设置lucky
	 *
	 */
	public void setLucky(int typeId, int date) {
		// Slot 0 holds the lucky skill class id that getBuffValueByFuncKey reads; slot 1 holds the
		// date.
		getLucky()[0] = typeId;
		getLucky()[1] = date;
	}

	/**
	 * 设置自动战斗参数
	 *
	 */
	public void setAutoPk(String set) {
		p.setAutopk(set);
	}

	/**
	 * 取自动战斗参数
	 *
	 */
	public AutoPkSet getAutoPk() {
		return p.getAutoPkSet();
	}

	/**
	 * 判断是否是体验号
	 */
	public boolean isGuest() {
		// A guest flag of 0 marks a guest; updateGuest sets it to 1.
		return p.getGuest() == 0;
	}

	/**
	 * 更新为非体验号
	 */
	public void updateGuest() {
		p.setGuest(1);
	}

	/**
	 * 取副本最好成绩
	 *
	 */
	public int getTopCopySrc(int instId) {
		Integer i = p.getCopySrcMap().get(instId);
		// A missing score and a stored 0 both read as "no score yet".
		if (i == null || i == 0) {
			return 0;
		}
		return i;
	}

	/**
	 * 设置副本成绩 只有更好时才刷新
	 *
	 */
	public boolean setTopCopySrc(int instId, int src) {
		int i = getTopCopySrc(instId);
		// Lower scores count as better. A first score (stored 0) or a smaller one replaces the
		// record and returns true. With 120 stored, 100 replaces it and 130 does not.
		if (i == 0 || i > src) {
			p.getCopySrcMap().put(instId, src);
			return true;
		}
		return false;
	}
	
	public void intCopyPoint(int point) {
	}

	/**
	 * 取勇气值
	 *
	 */
	public int getCourage() {
		return p.getCourage();
	}

	/**
	 * 增减勇气值
	 */
	public int incCourage(int v, String log) {

		int c = getCourage();
		// A change that would take courage below 0 returns -1 and stores nothing. Otherwise the
		// raw change, including a negative one, goes to the chart and the achievement event.
		if (c + v < 0) {
			return -1;
		}
		p.setCourage(c + v);

		ChartsService.incValue(v, getUuid(), ChartsService.smed);
		GameLogs.logs(26, "incCourage", getUuid(), v, c, getCourage());
		
		Evn evn = new Evn();
		evn.value = v;
		AchievementService.runCompleteEvn(getUuid(), evn, CBattleFieldPointEvn.key);
		
		return getCourage();
	}

	/**
	 * 取结婚奖励
	 *
	 */
	public List<WeddingReward> getWeddingRewards() {
		return p.getWeddingRewardsII();
	}

	/**
	 * 添加结婚奖励
	 *
	 */
	public void addWeddingReward(WeddingReward weddingReward) {
		getWeddingRewards().add(weddingReward);
	}

	/**
	 * 移除指定结婚奖励
	 *
	 */
	public void removeWeddingReward(WeddingReward weddingReward) {
		getWeddingRewards().remove(weddingReward);
	}

	/**
	 * 时段统计
	 *
	 */
	public int[] getTimeFrame() {
		return p.getTimeFrameII();
	}

	public void addTimeFrame(int posi) {
		// Increments the counter at posi, which must be inside the bean's array.
		p.getTimeFrameII()[posi] = getTimeFrame()[posi] + 1;
	}
	
	/**
	 * 增加道德值
	 * 
	 *@return 结果小于0返回-1,否则返回增加后的道德值
	 */
	public int incEthics(int ethics)
	{
		// 道德值 当前值
		int curEthics = p.getEthics();
		// 增加后的道德值
		int result = curEthics + ethics;
		// A result below 0 returns -1 and stores nothing. Reaching Def.master_ethics_max clamps
		// the value to it and sends a notice, even when the value was already at the maximum.
		if (result < 0) {
			return -1;
		} else if (result >= Def.master_ethics_max) {
			result = Def.master_ethics_max;
			SCNotice.notice(getUuid(), I18n.c("player.ethice.full"));
		}
		
		p.setEthics(result);
		
		return result;
		
	}
	
	/**
	 * 取道德值
	 * 
	 */
	public int getEthics()
	{
		return p.getEthics();
	}
	
	/**
	 * @return 创工值
	 */
	public int[] getChuanggong() {
		return p.getChuanggongII();
	}
	
	/**
	 * 取副本积分
	 * 
	 */
	public int getPointCopy()
	{
		return p.getPointCopy();
	}
	
	/**
	 * 设置副本积分
	 * 
	 */
	public void setPointCopy(int point)
	{
		p.setPointCopy(point);
	}

	/**
	 * 增加副本积分
	 * 
	 * @param point
	 * @param log
	 *            日志
	 */
	public int incPointCopy(int point, String log) {
		int curPointCopy = getPointCopy();
		int result = curPointCopy + point;
		// Copy points stay within 0..10000. A negative result returns -1 and stores nothing;
		// larger results are clamped, so 9950 + 100 stores 10000. incIntegral goes through this
		// method too.
		if (result < 0) {
			return -1;
		} else if (result >= 10000) {
			result = 10000;
		}

		setPointCopy(result);

		GameLogs.logs(33, log, getUuid(), point, result);

		return result;
	}
	
	/**
	 * 取礼劵信息
	 * 
	 */
	public GiftBean getGift(int giftId)
	{
		GiftBean gift = p.getGiftMap().get(giftId);
		if(gift != null){
			// An expired gift is removed when read, so this call and later calls with the same id
			// return null.
			if(gift.isExpire()){
				removeGift(giftId);
				return null;
			}
		}
		return gift;
	}
	
	/**
	 * 清理到期礼劵
	 * 
	 */
	public void removeGift(int giftId)
	{
		p.getGiftMap().remove(giftId);
	}
	
	/**
	 * 领取新礼劵添加
	 * 
	 */
	public void addGift(GiftBean gift)
	{
		p.getGiftMap().put(gift.getGiftId(), gift);
	}

	public Map<Integer, int[]> getRunRing() {
		return p.getRunRingII();
	}

	public void completeRunRing(int id) {
		int[] ring = getRunRing().get(id);
		// The completion count in slot 1 stops at 10; the id must already have a ring entry.
		if (ring[1] < 10) {
			ring[1]++;
		}
	}

	public void resetRunRing() {
		// Dates are compared as yyyyMMdd integers. Any ring whose slot 2 date is earlier than
		// today gets slots 1 and 3 zeroed and its date set to today.
		int now = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
		for (Map.Entry<Integer, int[]> entry : getRunRing().entrySet()) {
			if (entry == null)
				return;
			int[] ring = entry.getValue();
			if (ring[2] < now) {
				ring[1] = 0;
				ring[2] = now;
				ring[3] = 0;
			}
		}
	}

	/**
	 * 目前活动ID
	 *
	 * @return { 0 -> ID,1 -> date ,2 -> 次数 }
	 */
	public Map<Integer, int[]> getCompleteAct() {
		return p.getCompleteActII();
	}

	public int[] getCompleteActById(int id) {
		return getCompleteAct().get(id);
	}

	public void incCompleteAct(int id) {
		int[] temp = getCompleteActById(id);
		if (temp == null) {
			// Daily record {id, yyyyMMdd, count}. A new record, or one from an earlier day, starts
			// at 1. On the same day the count rises only while it is below the memo template's
			// limit; a full count returns before anything is stored or the honour event fires.
			temp = new int[] { id, Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd")), 1 };
		} else {
			int nowdate = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
			if (temp[1] != nowdate) {
				temp[1] = nowdate;
				temp[2] = 1;
			} else {
				int limitCount = StaticData.getMemoTemplate(id).getLimitCount();
				if (temp[2] >= limitCount) {
					return;
				}
				temp[2] += 1;
			}
		}
		incComplateAct(temp);
		
		// 荣誉系统
		Evn evn = new Evn();
		evn.value = id;
		// The honour event carries the activity id and runs after each counted completion.
		HonourService.runC(getUuid(), evn, OverActivityEvn.key);
	}

	private void incComplateAct(int[] temp) {
		getCompleteAct().put(temp[0], temp);
	}

	/**
	 * 取经验提升属性
	 *
	 */
	public int getExpProp() {
		return p.getExpProp();
	}

	/**
	 * 经验提升属性增加
	 *
	 */
	public void incExpProp(int value) {
		p.setExpProp(getExpProp() + value);
	}

	/**
	 * 取升级属性和经验提升属性
	 *
	 */
	public int getTotalProp() {
		return getExpProp() + getProp();
	}

	/**
	 * 任务MAP
	 *
	 */
	public Map<Integer, int[]> getTaskCMap() {
		return p.getCompleteMapII();
	}

	/**
	 * 取古树 地图信息
	 */
	public AncientForestInfo getAncientForestInfo() {
		return p.getAfInfo();
	}

	/**
	 * 取普攻使用距离
	 */
	public int getAtkRage() {
		if (getJob() < 2) {
			return 300;
		} else {
			return 300;
		}
	}

	/**
	 * 获取体力
	 */
	public int getDayPower() {
		return p.getDayPower();
	}

	public void setDayPower(int dayPower) {
		p.setDayPower(dayPower);
	}

	/**
	 * @return 当前使用技能方案
	 */
	public int getCurrPlan() {
		return p.getCurrPlan();
	}

	/**
	 * @param plan
	 *            技能方案号
	 */
	public void setCurrPlan(int plan) {
		p.setCurrPlan(plan);
	}
	
	/**
	 * 死亡取消AI
	 *
	 */
	public void deadAi()
	{
		isHand = false;
	}

	/**
	 * 加副本已刷新过
	 *
	 */
	public void incCopyPower(int instanceId) {
		p.incCopyPower(instanceId);
	}

	/**
	 * 取副本刷新过
	 *
	 */
	public int getCopyPower(int instanceId) {
		return p.getCopyPower(instanceId);
	}

	public List<int[]> getSaveBuff() {
		return p.getSaveBuff();
	}

	public void addSaveBuff(List<int[]> i) {
		p.addSaveBuff(i);
	}

	public void removeSaveBuff() {
		p.removeSaveBuff();
	}

	public ActivityBean getActivityBean(String id) {
		// reset() runs on every read, so callers see the bean after its own reset rule has been
		// applied.
		ActivityBean bean = p.getActivityMap().get(id);
		if (bean != null) {
			bean.reset();
		}
		return bean;
	}

	public void addActivityBean(ActivityBean bean) {
		p.getActivityMap().put(bean.getId(), bean);
	}

	/**
	 * 登陆统计
	 *
	 */
	public OnlineStaInfo getOnlineStaInfo() {
		return p.getOnlineStaInfo();
	}

	/**
	 * 取今天的在线时间
	 *
	 */
	public long getTodayOnlineTime() {
		return getOnlineStaInfo().getTodayOnlineTime();
	}

	/**
	 * 取连续登陆天数
	 *
	 */

	public int getContinuousLoginDays() {
		return getOnlineStaInfo().getContinuousLoginDays();
	}

	/**
	 * 取当前采集信息
	 *
	 */
	public ActiveNpc getCurrentCollect() {
		long uuid = collectUuid.get();
		if (uuid == 0) {
			return null;
		} else {
			AbstractNpc npc = getSceneAttribute().getRoom().getNpc(uuid);
			if (npc != null && npc instanceof ActiveNpc) {
				ActiveNpc anpc = (ActiveNpc) npc;
				// 如果在保护时间外
				if ((System.currentTimeMillis() - anpc.startCaptureTime) > ((anpc.getTime() + 5) * 1000)) {
					collectUuid.set(0);
					return null;
				}
				return anpc;
			} else {
				collectUuid.set(0);
				return null;
			}
		}
		
	}
	
	/**
	 * 取活动加载信息
	 * 
	 */
	public Map<Integer,Integer> getOvertime()
	{
		return p.getOvertimeII();
	}

	/**
	 * 取刷新状态 是否第一次重置
	 */
	public int getIsFirstReset() {
		return p.getIsFirstReset();
	}

	public void setIsFirstReset(int i) {
		p.setIsFirstReset(i);
	}

	/**
	 * 与其他玩家的互动记录
	 */
	private Map<Long, InteractionInfo> interactionMap = new GConcurrentHashMap<Long, InteractionInfo>();

	public InteractionInfo getInteractionInfo(long targetUuid) {
		// Creates the record on first use. After the put, the entry is read back from the map, so
		// callers get the map's stored instance.
		InteractionInfo info = interactionMap.get(targetUuid);
		if (info == null) {
			interactionMap.put(targetUuid, InteractionInfo.valueOf(_uuid, targetUuid));
			return interactionMap.get(targetUuid);
		} else {
			return info;
		}
	}

	public long getFirstLoginTime() {
		return p.getFirstLoginTime();
	}

	/**
	 * 取是否是婚礼
	 */
	public boolean isWedding() {
		// Only a flag of 1 counts as a wedding.
		if (p.getIsWedding() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * 设置是否结婚
	 */
	public void setIsWedding(int flag) {
		p.setIsWedding(flag);
	}

	/**
	 * @param ms
	 *            激活的里程碑,加入玩家里程碑列表
	 */
	public void activeMS(MileStone ms) {
		p.getMileStonesII().put(ms.getId(), ms);
	}

	/**
	 * @return 获得激活的里程碑.
	 */
	public Map<Integer, MileStone> getActiveMs() {
		return p.getMileStonesII();
	}

	/**
	 * 增加经验 显示的小提示
	 *
	 * @param expBeforeAdd
	 *            增加前的经验值
	 * @param isLvUp
	 *            是否为升级时调用
	 */
	public void lvUpMsgLogo(int expBeforeAdd, boolean isLvUp) {
		int lv = getLv();
		// Only players at level 20 or above get this hint; below that level, incExp applies
		// level-ups directly.
		if (lv < 20)
			return;
		int curLvUpExp = getNextLvExp();

		// After a level-up, flag 0 is sent when the new level's requirement is not met yet or the
		// level is 60 or more.
		if (isLvUp) { // 等级提升
			if (getExp() < curLvUpExp || lv >= 60) {
				SCMsgLogo.sendC(getUuid(), (byte) 7, (byte) 0);
			}
		} else {
			// Without a level-up and below level 60: unchanged experience sends 1 if it already
			// meets the requirement. Otherwise, crossing up to the requirement sends 1 and
			// dropping below it sends 0.
			if (lv < 60) {
				// 经验值没有变化 只判断当前经验值
				if (expBeforeAdd == getExp()) {
					if (getExp() >= curLvUpExp) { // 当前 经验值大于升级经验值

						SCMsgLogo.sendC(getUuid(), (byte) 7, (byte) 1);
					}
				} else {
					if (expBeforeAdd >= curLvUpExp) {
						if (getExp() < curLvUpExp) { // 增加以前 满经验可以升级
							SCMsgLogo.sendC(getUuid(), (byte) 7, (byte) 0);
						}
					} else {
						if (getExp() >= curLvUpExp) { // 增加经验后满经验可以升级
							SCMsgLogo.sendC(getUuid(), (byte) 7, (byte) 1);
						}
					}
				}
			}
		}

	}

	public int getSysGuide() {
		return p.getSysGuide();
	}

	public void setSysGuide(int step) {
		p.setSysGuide(step);
	}

	/**
	 * 任务完成情况
	 * 
	 */
	public Map<Integer, int[]> getCompleteMap() {
		return p.getCompleteMapII();
	}

	public Map<String, RechargeReward> getRk() {
		return p.getRechargeKey();
	}

	/**
	 * 奖励是否可以领取
	 *
	 * @param money
	 * @param exp
	 * @return
	 */
	@Deprecated
	public boolean rewardCanReceive(int money, int exp) {
		// Returns false with a notice when money is granted while money is at Integer.MAX_VALUE,
		// or when experience is granted while it sits at the level's cap.
		if (money != 0 && this.getMoney() == Integer.MAX_VALUE) {
			SCNotice.notice(this.getUuid(), I18n.c("reward.money.limit"));
			return false;
		}
		if (exp != 0) {
			ExpTemplate expt = StaticData.getExpTemplate(this.getLv());
			int limit = expt.getPlaylimit();
			if (this.getExp() == limit) {
				SCNotice.notice(this.getUuid(), I18n.c("task.complete.exp_full"));
				return false;
			}
		}

		return true;
	}

	public void fullNotice(int type, long uuid) {
		try {
			// Type 1 checks experience and type 2 checks money. An exception thrown from the
			// notice is printed and not rethrown.
			DataFullNotice dataFullNotice = DataFullNotice.valueOf(type);
			dataFullNotice.notice(uuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each constant fetches the player again by uuid, does nothing if that player is not found,
	 * and sends a notice only when the value sits exactly at its cap.
	 */
	enum DataFullNotice {

		exp(1) {
			@Override
			public void notice(long uuid) {
				Player player = PlayerService.getPlayer(uuid);
				if (player == null) {
					return;
				}
				ExpTemplate expt = StaticData.getExpTemplate(player.getLv());
				int limit = expt.getPlaylimit();
				// Equality with the ExpTemplate play limit is the same cap that incExp applies.
				if (player.getExp() == limit) {
					SCNotice.notice(uuid, I18n.c("player.exp.islimit"));
				}
			}

		},
		money(2) {
			@Override
			public void notice(long uuid) {
				Player player = PlayerService.getPlayer(uuid);
				if (player == null) {
					return;
				}
				if (player.getMoney() == Integer.MAX_VALUE) {
					SCNotice.notice(uuid, I18n.c("player.money.islimit"));
				}
			}

		};

		private int type;

		DataFullNotice(int type) {
			this.type = type;
		}

		public abstract void notice(long uuid);

		/**
		 * Maps the numeric type to a constant; any other value throws IllegalAccessError.
		 */
		public static DataFullNotice valueOf(int type) {
			switch (type) {
			case 1:
				return exp;
			case 2:
				return money;
			default:
				throw new IllegalAccessError("参数类型不匹配");
			}
		}
	}

}
