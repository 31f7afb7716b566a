/*
 * Carries the state of one attack. It holds the attacker's stats, copied once in init, a list of
 * target entries with their defences, the current stage of the attack event sequence, and results
 * such as drops and regeneration. The constructors read range and targeting from the skill
 * template. getActor finds actors either through the attacking player's room or through roomId,
 * depending on the attack type. PkService builds a message, adds targets, sets the stage before
 * each buff or shield handler call, and passes it to PkProcess.
 */
package mmo.pk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.map.RoomMgr;
import mmo.map.room.Room;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.math.RandomUtils;

/**用于保存pk数据
 */
public class PkMsg {
	public enum AttackType{
		Player,Monster,Buff
		
	}
	
	public enum CanPk{
		can,not
	}
	public enum PkEventProcess{
		runMyBuffBefore,
		runEquipBefore,
		runSkillBefore,
		runBeforePkBuffs,
		pkEnd,
		runSkillEnd,
		runBuffEnd,
		runEquipEnd,
		runMyBuffEnd,
		runPkEnd
		;
	}
	
	public static class DropItem{
		public int itemId;
		public int count;
		public int bagId;//  1 是小包 2 是大包
	}
	public static class Price{
		public List<DropItem> dropItems = new ArrayList<DropItem>();
		public int money;
		public int exp;
		public int lv;
	}
	/**
	 * Holds one entry per target: the defensive stats copied in addTager, plus hurt and loss
	 * fields for HP and MP. beforePk defaults to can.
	 */
	public static class Param{
		public CanPk beforePk =CanPk.can;
		public long tagerUuid;
		public boolean isDead;
		public int hurtHp;//失血
		public int realHp=0;// 血液真实损失
		public int addhurtHp; //增加的hp
		public int hurtHpPercent;
		public int hurtHpValue;
		public int hurtMp;//蓝失
		public int realMp=0;// 蓝液真实损失
		public int addhurtMp; //增加的mp
		public int hurtMpPercent;
		public int hurtMpValue;
		
		public int lv;
		public int def;
		public int dmgReduce;
		public int dmgReducePer;
		public int res;
		public int isCri;
		public int isIgrone;
		public int isHit;
		public int isDodge;
		public int isRes;
		public int isIn;
		public String deadMsg = "死亡信息";
		public int realhit;  //命中
		public int realdodge;  //闪避
		
		public int strikeres;//物抗
		public int natureres;//天抗
		public int holyres;//神抗
		public int chaosres;//生命抗
		public int dodge;//闪避率

	}
	public long attackUuid = 0;
	public AttackType at = AttackType.Player;
	//是否是buff消失时释放的技能
	public boolean isBuffRelase = false;
	public int roomId;
	public long uuid;//使用技能角色uuid
	public long lockedUuid;//被锁定角色uuid
	public int skillId;//使用技能
	public boolean isPower ;//是否是主动攻击
	/**
	 * Defaults to 300 and is replaced by the template distance times 8 or 4, depending on the
	 * constructor.
	 */
	public int distance = 300;// 法师距离等于2 只适用时
	public int rage = 0;//怒气
	public int person = 0;//目标数 0 只攻击一个   1=攻击范围内所有人
	public boolean runLogic = true;//是否运行逻辑，如果在fly状态，则为false
	//相关数据=====================================
	public int lv;
	public int attack = 0;
	public int strike;
	public int nature;
	public int holy;
	public int chaos;
	public int strikeres;
	public int natureres;
	public int holyres;
	public int chaosres;
	public int attackper;//攻击力加成
	public int dmgAdd;//伤害率
	public int skillAttack = 1;  //技能攻击力加成  
	public float criBase = 1.0f;//暴击系数
	public int ignore; //忽视防御
	public int cri; //暴击
	public int phymp = 0;  //物魔区分  物理 0，魔法 1
	public int hit;
	public int dodge;
	//===============================================
	public PkEventProcess pkEvnProcess = PkEventProcess.runMyBuffBefore;
	//===============================================
	public int useHp;
	public int useMp;
	//结果数据======================================
	public int reMp;//回蓝
	public int reHp;//回血
	
	public int threat;//威胁
	public int money = 0;//金钱掉落
	public int exp = 0;//经验掉落
	/**
	 * Defaults to 1 and is replaced by the skill template's getTagert value.
	 */
	public int updown = 1;
	//对p pk的对象=========================================================
	private List<Param> tagers = new ArrayList<Param>();
	//直接作用在tager上
	public Param tager = null;
	
	//over====================================
	//目标id key, and item count
	public HashMap<Long, Price> prices = new HashMap<Long, Price>();

	public Map<Integer, Integer> items = new HashMap<Integer, Integer>();
	public int realhit;
	
	public boolean hasAttack;
	
	public int temp;
	/**
	 * Without a template, Buff attacks still get hasAttack true. Other types only print a message
	 * and keep distance 300 and updown 1.
	 */
	public PkMsg(long uuid, long lockuuid, int skillid, boolean isPower,AttackType t){
		this.uuid = uuid;
		this.attackUuid = uuid;
		this.lockedUuid = lockuuid;
		this.skillId = skillid;
		this.isPower = isPower;
		this.at = t;
		Actor actor = getActor(uuid);
		if (actor!=null) {
			this.phymp = actor.getPhymp();//物魔区分
		}
		SkillTemplate st = StaticData.getSkillTemplate(skillId);
		if(st!=null){
			// Example: a template distance of 5 gives 40.
			this.distance = st.getDistance()*8;// 距离判定
			this.updown = st.getTagert();
			this.hasAttack = st.hasAttack;
		}else{
			//buff释放时可以没有技能模板
			if(t == AttackType.Buff){
				hasAttack = true;
			}else{
				System.out.println("skill distance error is null "+skillId);
			}
		}
	}
	/**
	 * roomId is assigned first so that getActor can look up non-player attackers in that room. The
	 * template must exist here, since a missing one throws NullPointerException. Distance is
	 * scaled by 4, so 5 gives 20.
	 */
	public PkMsg(long uuid, long lockuuid, int skillid, boolean isPower,int roomId,AttackType t){
		this.roomId = roomId;
		this.uuid = uuid;
		this.attackUuid = uuid;
		this.lockedUuid = lockuuid;
		this.skillId = skillid;
		this.isPower = isPower;
		this.at = t;
		Actor actor = getActor(uuid);
		if (actor!=null) {
			this.phymp = actor.getPhymp();//物魔区分
		}
		SkillTemplate st = StaticData.getSkillTemplate(skillId);
		this.distance = st.getDistance()*4;// 距离判定
		this.updown = st.getTagert();
		this.hasAttack = st.hasAttack;
	}
	/**
	 * 初始化数据，一次性从角色实例获取全部p数据，运算过程中更新这些数据的值
	 */
	public void init(){

		// If the attacker is not found, nothing is copied and the defaults stay, such as attack 0
		// and skillAttack 1.
		Actor actor = getActor(uuid);
		if (actor==null) {
			return;
		}
			this.strike = actor.getStrike();
			this.nature = actor.getNature();
			this.holy = actor.getHoly();
			this.chaos = actor.getChaos();
			this.strikeres = actor.getStrikeRes();
			this.natureres = actor.getNatureRes();
			this.holyres = actor.getHolyRes();
			this.chaosres = actor.getChaosRes();
			// Works as a percentage base: 100 plus bonuses, so a bonus of 20 gives 120.
			this.attackper = 100+actor.getAllValue("attackper");
			this.dmgAdd = actor.getDmgAdd();// 附加伤害
			
			SkillTemplate st = StaticData.getSkillTemplate(skillId);
			this.skillAttack = st.getAttack();		// 技能攻击力
			this.criBase = actor.getCribase();// 暴击系数
			this.ignore = actor.getIgnore();  //忽视防御
			this.cri = actor.getCri();    // 暴击
			this.attack = actor.getAttack();
			// RandomUtils.nextInt(10) yields 0 to 9, and integer division truncates. Example:
			// attack 200 with a roll of 7 gives 200*102/100 = 204.
			this.attack =  this.attack*(95+RandomUtils.nextInt(10))/100;// 乘以95%-104%的随机比例
			this.lv = actor.getLv();
			this.hit = actor.getHit();//命中
			this.dodge = actor.getDodge();//闪避
			this.realhit = actor.getRealhit();  //命中
			// Reads updown and hasAttack again from the template, which must exist here as well.
			this.updown = st.getTagert();
			this.hasAttack = st.hasAttack;
		
	}
	
	/**
	 * 增加一个目标角色
	 * @param a
	 */
	public void addTager(Actor a){
		// Actors already in the list are skipped, matched by uuid.
		if(checkSame(a)){
			return ;
		}
		Param p = new Param();
		
		p.tagerUuid = a.getUuid();
		tagers.add(p);
		p.lv = a.getLv();
		// The attacker's phymp chooses the defence: 0 takes physical defence, and any other value
		// takes magic defence.
		if(phymp == 0){
			p.def = a.getDefPhy();
		}else{
			p.def = a.getDefMp();
		}
		
		p.dmgReduce = a.getDmgReduce();
		p.dmgReducePer = a.getDmgReducePer();
		p.res = a.getRes();
		p.dodge = a.getDodge();
		p.realdodge = a.getRealdodge();
		p.strikeres = a.getStrikeRes();
		p.natureres = a.getNatureRes();
		p.holyres = a.getHolyRes();
		p.chaosres = a.getChaosRes();
	}
	/**
	 * Adds a caller-built entry as it is, after the same duplicate check. No stats are copied from
	 * the actor.
	 */
	public void addTager(Actor a,Param p){
		if(checkSame(a)){
			return ;
		}
		tagers.add(p);
	}
	
	public void addTagerByBuff(Actor a,Param p){
		// Appends without a duplicate check, so a buff can add a target that is already present.
		tagers.add(p);
	}
	
	public boolean checkSame(Actor a){
		for(Param p : tagers){
			if(p.tagerUuid == a.getUuid()){
				return true;
			}
		}
		return false;
	}
	public List<Param> getTagers(){
		return tagers;
	}
	
	/**
	 * Player uuids come straight from PlayerService. Other actors are looked up in a room: for
	 * Player attacks, the room of the player whose uuid this message holds, otherwise the room
	 * with roomId. Returns null when the room is missing.
	 */
	public Actor getActor(long auuid){
		if(Actor.isPlayer(auuid)){
			return PlayerService.getPlayer(auuid);
		}
		if(at == AttackType.Player){
			Room r = PlayerService.getPlayer(uuid).getSceneAttribute().getRoom();
			if(r==null){
				return null;
			}
			return r.getActor(auuid);
		}else{
			Room r =RoomMgr.getRoomById(roomId);
			if(r==null){
				return null;
			}
			return r.getActor(auuid);
		}
	}

}
