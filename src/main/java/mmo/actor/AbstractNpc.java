/*
 * Base for server-side NPCs and monsters whose numbers come from an NpcTemplate. init() resets
 * inherited state, restores hp and mp, picks a spawn point from the template's random points and,
 * for monsters only, starts a buff manager. Most combat stats pass the template base value and the
 * buff totals to calcName. Setters for hide, evn, animation and effects send the change to the
 * players in the current room when it differs.
 */
package mmo.actor;

import java.util.ArrayList;
import java.util.List;

import mmo.function.Evn;
import mmo.map.room.Room;
import mmo.pk.PkMsg;
import mmo.pk.buff.AbsBuff;
import mmo.pk.buff.BuffManager;
import mmo.skill.SkillBean;
import mmo.templet.NpcTemplate;
import mmo.utils.Location;
import mmo.utils.StaticData;

import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCEquipUpdate;

public abstract class AbstractNpc extends Actor {
	protected String name;
	protected NpcTemplate _template;
	private int hp;
	private int mp;
	private int aniId = 0;
	public boolean isMy = false;
	private boolean isHide;
	private boolean isEvn;
	// 有效装备特效id列表
	private List<Integer> effs = new ArrayList<>();
	/**
	 * Created only by initBuffs and only for Monster instances, so it stays null for other NPCs.
	 */
	private BuffManager.Buffs buff = null;
	/**
	 * Spawn point taken by init(); its isUse flag stays set so later NPCs of the same template
	 * choose other points.
	 */
	public Location lo = null;
	/**
	 * This constructor skips init(), so name, hp, mp, spawn point and buffs stay unset until
	 * init() is called.
	 */
	public AbstractNpc(long uuid, NpcTemplate template, String tag) {
		super(uuid);
		this.setIsOnline(true);
		this._template = template;
		this.aniId = _template.getAnimationId();
	}

	public AbstractNpc(long uuid, NpcTemplate template) {
		super(uuid);
		this._template = template;
		this.setIsOnline(true);
		// init() runs before effs is set, and it may start buffs that need the template.
		this.init();
		this.aniId = _template.getAnimationId();
		// effs is replaced by the list the template returns.
		effs = _template.getEffects();
	}
	
	/**
	 * Resets the combat, timer and AI state inherited from Actor for a fresh spawn; it does not
	 * cancel buffs, which initBuffs does later.
	 */
	public void clear(){
		tx = 0;
		ty = 0;
		bronTime = System.currentTimeMillis();
		colddown.clear();
		belongUuid = 0;
		compareUuid = 0;
		fightCamp = -1;
		lastActionTime =  0;
		lastBePkTime = 0;
		lastLostHpTime = 0;
		pkStatusChange = 0;
		currState = 0;
		oldState = 0;
		isHide = false;
		isEvn = false;
		isMy = false;
		clearTimer();
	}
	
	public void init() {
		clear();
		aniId = _template.getAnimationId();
		name = _template.getName();
		this.setHp(_template.getMaxhp());
		this.setMp(_template.getMaxmp());
		List<Location> list = _template.getRanxy();
		// Picks a random free point; if every point is taken, it cycles through them with the
		// template's shared counter, e.g. three points all in use and ranxyCount 4 gives index 4 %
		// 3 = 1 and leaves the counter at 5.
		if (list.size() > 0) {
			List<Location> ranl = new ArrayList<>();
			for (Location l : list) {
				if (!l.isUse) {
					ranl.add(l);
				}
			}
			if (ranl.size() > 0) {
				lo = ranl.get(RandomUtils.nextInt(ranl.size()));
			} else {
				lo = list.get((_template.ranxyCount++) % list.size());
			}
			if (lo != null) {
				setXY(lo.x, lo.y);
				lo.isUse = true;
			}
		}
		this.bronTime = System.currentTimeMillis();
		// Comes last so the buff manager starts after the timers were cleared in clear().
		this.initBuffs();
	}

	@Override
	public void onEvtThink(Object... objs) {

	}
	
	public void move(){
		
	}
	
	public void attack(){
		
	}
	
	public void reBorn(){
		
	}
	
	public int getAgi() {
		return 0;
	}

	@Override
	public int getSpi() {
		return 0;
	}

	@Override
	public int getSpeed() {
		return _template.getSpeed();
	}

	/**
	 * Like most stat getters below, hands calcName (from Actor) the template base, the flat bonus
	 * key and the percent bonus key. The key spellings differ in case from stat to stat, such as
	 * "DmgAddper" and "Dodgeper", and must match what the buffs report.
	 */
	@Override
	public int getPhyAttack() {
		return calcName(1, "base", _template.getAttack(), "stv",
				getAllValue("attack"), "stp", getAllValue("attackper"));
	}

	@Override
	public int getPhymp() {
		return _template.getPhymp();
	}

	@Override
	public int getHoly() {
		return calcName(1, "base", _template.getHoly(), "stv", getAllValue("holy"),
				"stp", getAllValue("holyper"));
	}

	@Override
	public int getChaos() {
		return calcName(1, "base", _template.getChaos(), "stv", getAllValue("chaos"),
				"stp", getAllValue("chaosper"));
	}

	@Override
	public int getCri() {
		return calcName(1, "base", _template.getCri(), "stv", getAllValue("cri"),
				"stp", getAllValue("criper"));
	}

	@Override
	public int getCribase() {
		return _template.getCribase();
	}

	@Override
	public int getDefPhy() {
		return calcName(1, "base", _template.getDefphy(), "stv", getAllValue("defphy"),
				"stp", getAllValue("defphyper"));
	}

	@Override
	public int getDmgAdd() {
		return calcName(1, "base", _template.getDmgAdd(), "stv", getAllValue("dmgadd"),
				"stp", getAllValue("DmgAddper"));
	}

	@Override
	public int getDmgReduce() {
		// A plain sum of template value and buff bonus, without calcName.
		return _template.getDmgReduce() + getAllValue("dmgreduce");
	}

	@Override
	public int getDmgReducePer() {
		return getAllValue("dmgreduceper");
	}

	@Override
	public int getDodge() {
		return calcName(1, "base", _template.getDodge(), "stv", getAllValue("dodge"),
				"stp", getAllValue("Dodgeper"));
	}

	@Override
	public int getStrikeRes() {
		return calcName(1, "base", _template.getStrikeres(), "stv", getAllValue("Strikeres"),
				"stp", getAllValue("strikeresper"));
	}

	@Override
	public int getNatureRes() {
		return calcName(1, "base", _template.getNatureres(), "stv", getAllValue("natureres"),
				"stp", getAllValue("natureresper"));
	}

	@Override
	public int getHit() {
		return calcName(1, "base", _template.getHit(), "stv", getAllValue("hit"),
				"stp", getAllValue("Hitper"));
	}

	@Override
	public int getHp() {
		return hp;
	}

	@Override
	public int getHpRecover() {
		return calcName(1, "base", _template.getHpRecover(), "stv", getAllValue("hpRecover"),
				"stp", getAllValue("HpRecoverper"));
	}

	@Override
	public int getLv() {
		return this._template.getLv();
	}

	@Override
	public int getMaxHp() {
		return _template.getMaxhp();
	}

	@Override
	public int getMaxMp() {
		return _template.getMaxmp();
	}

	@Override
	public int getMp() {
		return mp;
	}

	@Override
	public int getMpRecover() {
		return calcName(1, "base", _template.getMpRecover(), "stv", getAllValue("mprecover"),
				"stp", getAllValue("mprecoverper"));
	}

	public String getName() {
		return name;
	}

	@Override
	public int getStrike() {
		return calcName(1, "base", _template.getStrike(), "stv", getAllValue("strike"),
				"stp", getAllValue("Strikeper"));
	}

	@Override
	public int getNature() {
		return calcName(1, "base", _template.getNature(), "stv", getAllValue("nature"),
				"stp", getAllValue("natureper"));
	}

	@Override
	public int getRes() {
		return calcName(1, "base", _template.getRes(), "stv", getAllValue("res"),
				"stp", getAllValue("Resper"));
	}

	@Override
	public int getSta() {
		return 0;
	}

	@Override
	public int getStr() {
		return 0;
	}

	@Override
	public void setHp(int hp) {
		this.hp = hp;
	}

	@Override
	public void setMp(int mp) {
		this.mp = mp;
	}

	@Override
	public int getVisibleRadius() {
		// Fixed radius for every NPC, with no template value.
		return 180;
	}

	public void revive() {

	}

	public void initLocation(int x, int y) {

	}

	@Override
	public int getReviveTime() {
		return _template.getReboot();
	}

	@Override
	public int getDodgeBase() {
		return 0;
	}

	public void setVisibleRadius() {

	}

	public void runMoveAI(Object... objs) {
	}

	public int getTemplateId() {
		return _template.getId();
	}

	public NpcTemplate getTemplate() {
		return _template;
	}

	public int getFlag() {
		return _template.getFlag();
	}

	public List<SkillBean> getSkills() {
		return null;
	}

	public int getExp() {
		return 1;
	}

	public int getAi() {
		return _template.getAi();
	}

	public int getAtkType() {
		return _template.getAtktype();
	}

	/**
	 * Template type 1 is an instance boss; isBoss also takes type 2, and isElite takes only type
	 * 3.
	 */
	public static boolean isInstanceBoss(Monster m) {
		if (m._template.getType() == 1) {
			return true;
		}
		return false;
	}

	public static boolean isBoss(Monster m) {
		if (m._template.getType() == 1 || m._template.getType() == 2) {
			return true;
		}
		return false;
	}

	public static boolean isElite(Monster m) {
		if (m._template.getType() == 3) {
			return true;
		}
		return false;
	}

	public void runScript(Evn evn) { // 各个脚本切入点

	}

	public int getAnimationId() {
		return _template.getAnimationId();
	}
	
	public void runBeforePkBuffs(PkMsg cmd) {
		if (buff != null) {
			buff.runBeforePkBuffs(cmd);
		}
	}
	
	
	// 执行pk阶段时怪物自身的buff逻辑
	public void runEndPkBuffs(PkMsg msg) {
		if (buff != null) {
			buff.runEndPkBuffs(msg);
		}
	}

	/**
	 * Only Monster instances get buffs. Any earlier manager is cancelled first so two timers never
	 * run for one monster. The new one is registered as a timer and given each template buff, with
	 * this monster as its source.
	 */
	public void initBuffs() {
		if(!(this instanceof Monster)){
			return;
		}
		if (buff != null) {
			buff.cancel();
		}
		buff = new BuffManager.Buffs(this);
		buff.bt = BuffManager.BuffType.monster;
		addTimer(buff);
		for (Integer i : _template.getBuff()) {
			buff.addBuff(this.getUuid(), i);
		}
	}

	public void cancelBuffs() {
		if (buff != null) {
			buff.cancel();
		}
	}

	public List<Integer> getBuffIds() {
		if (buff != null) {
			 return buff.getBuffIds();
		}
		// Gives a new empty list when there is no buff manager, so callers can iterate without a
		// null check.
		return new ArrayList<Integer>(1);
	}
	
	public List<int[]> getBuffIdByArray(){
		if (buff != null) {
			return buff.getBuffIdByArray();
		}
		return new ArrayList<int[]>(1);
	}
	
	public BuffManager.Buffs getBuffs(){
		return buff;
	}

	public int getMpAttack() {
		return calcName(1, "base", _template.getMpattack(), "stv",getAllValue("mpattack"), 
				"stp", getAllValue("mpattackper"));
	}

	/**
	 * Template phymp 0 means physical attack; any other value uses magic attack.
	 */
	public int getAttack() {
		if (_template.getPhymp() == 0) {
			// 物理攻击
			return this.getPhyAttack();
		} else {
			// 法强
			return this.getMpAttack();
		}
	}
	
	public int getDefMp() {
		return calcName(1, "base", _template.getDefmp(), "stv", getAllValue("defmp"),
				"stp", getAllValue("defmpper"));
	}
	
	public int getChaosRes() {
		return calcName(1, "base", _template.getChaosres(), "stv", getAllValue("chaosres"),
				"stp", getAllValue("chaosresper"));
	}
	
	public int getHolyRes() {
		return calcName(1, "base", _template.getHolyres(), "stv", getAllValue("holyres"),
				"stp", getAllValue("holyresper"));
	}
	
	public int getComaRes() {
		return calcName(1, "base", _template.getComares(), "stv", getAllValue("comares"),
				"stp", getAllValue("comaresper"));
	}
	
	public int getSilentRes() {
		return calcName(1, "base", _template.getSilentres(), "stv", getAllValue("silentres"),
				"stp", getAllValue("silentresper"));
	}
	
	public int getFearRes() {
		return calcName(1, "base", _template.getFearres(), "stv", getAllValue("fearres"),
				"stp", getAllValue("fearresper"));
	}
	
	public int getPkSpeed() {
		return _template.getPkspeed();
	}

	@Override
	public int getBuffValue(String functionKey) {
		// Reads buff without a null check, so this and every stat built on getAllValue require the
		// buff manager that only initBuffs creates for a Monster.
		return buff.value(functionKey);
	}

	/**
	 * An NPC's bonuses come only from buffs, with no equipment added.
	 */
	@Override
	public int getAllValue(String functionKey) {
		return getBuffValue(functionKey);
	}

	@Override
	public AbsBuff addBuff(long relaseUuid, int buffId) {
		int[] typeId = StaticData.getBuffTemplate(buffId).getConflictId();
		// A buff whose conflict ids clash with an active buff is refused and null is returned.
		if (getBuffs().hasConflictId(typeId)) {
			return null;
		}
		return buff.addBuff(relaseUuid, buffId);
	}

	public void removeBuff(int buffId) {
		buff.removeBuff(buffId);
	}
	
	public int getIgnore(){
		return _template.getIgnore();
	}
	@Override
	public int getExteriorId(){
		return this.getTemplate().getAnimationId();
	}
	@Override
	public void dropItem(PkMsg cmd){
		
	}
	
	@Override
	public int getMpreduce(){
		return 0;
	}
	
	@Override
	public int getHealAdd(){
		return 0;
	}
	
	public boolean isNpc(){
		return false;
	}
	
	
	/**
	 * Always reports online, whatever was set in the constructor.
	 */
	@Override
	public boolean isOnline(){
		return true;
	}
	
	public boolean isHide(){
		return isHide;
	}
	
	public void setHide(boolean isHide){
		// Sends an update only on a real change; field code 18 carries hide as 1 or 0 to the
		// room's players.
		if (this.isHide!=isHide){
			this.isHide = isHide;
			Room r = this.getSceneAttribute().getRoom();
			if (r!=null){
				SCActorUpdate.update(r.getPlayers().values().toArray(), this.getUuid(), 18, isHide?1:0);
			}
		}
	}
	
	public boolean isEvn(){
		return isEvn;
	}
	
	public void setEvn(boolean isEvn){
		// Same pattern as setHide, using field code 19.
		if (this.isEvn!=isEvn){
			this.isEvn = isEvn;
			Room r = this.getSceneAttribute().getRoom();
			if (r!=null){
				SCActorUpdate.update(r.getPlayers().values().toArray(), this.getUuid(), 19, isEvn?1:0);
			}
		}
	}

	@Override
	public int getAniId() {
		return aniId;
	}
	
	public void setAniId( int id){
		// Sends field code 9 with the new animation id to the room only when it changes.
		if (aniId!=id){
			aniId = id;
			Room r = this.getSceneAttribute().getRoom();
			if (r!=null){
				SCActorUpdate.update(r.getPlayers().keySet().toArray(), this.getUuid(), 9, aniId);
			}
		}
	}
	
	public int getAtkRage(){
		return _template.atkRage;
	}

	public List<Integer> getEffects() {
		return effs;
	}
	/**
	 * Replaces all effects with the given ids and sends them with the current animation id to the
	 * room's players.
	 */
	public void updateEffects(int... effects){
		effs.clear();
		for (int eff : effects) {
			effs.add(eff);
		}
		Room r = this.getSceneAttribute().getRoom();
		if (r!=null){
			SCEquipUpdate.updateNpcEffs(r.getPlayersList(), getUuid(),
					getAniId(), effs);
		}
	}

}
