package mmo.pk;

import java.util.List;

import jxl.common.Logger;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.function.Function;
import mmo.function.ShieldattackFunc;
import mmo.pk.process.PkProcess;

public class PkService {
	static Logger log =Logger.getLogger(PkService.class);
	/**玩家pk接口-玩家使用技能攻击时，吧所有攻击伤害放入此接口
	 * 
	 * @param uuid 使用技能玩家uuid
	 * @param vsUuid 目标角色uuid
	 * @param skillId 使用技能id
	 * @param isPower 是否主动攻击
	 */
	public static void attack(long uuid,long vsUuid,int skillId,boolean isPower){
		PkMsg msg = new PkMsg(uuid,vsUuid,skillId,isPower,PkMsg.AttackType.Player);
		msg.attackUuid = uuid;
		PkProcess pk = new PkProcess(msg);
		pk.run();
	}
	/**玩家pk接口-玩家使用技能攻击时，吧所有攻击伤害放入此接口
	 * @param attackuuid
	 * @param uuid 使用技能玩家uuid
	 * @param vsUuid 目标角色uuid
	 * @param skillId 使用技能id
	 * @param isPower 是否主动攻击
	 */
	public static void attack(long attackuuid,long uuid,long vsUuid,int skillId,boolean isPower){
		// attackuuid replaces the attackUuid the constructor set to uuid. The skill is still taken
		// as cast by uuid.
		PkMsg msg = new PkMsg(uuid,vsUuid,skillId,isPower,PkMsg.AttackType.Player);
		msg.attackUuid = attackuuid;
		PkProcess pk = new PkProcess(msg);
		pk.run();
	}
	
	/**buff的接口 
	 * @param rp
	 * @param relaseUuid  buff的释放者
	 * @param vsUuid  bufffer  的接收者
	 * @param skillId  buff的值
	 * @param roomId 
	 * @param hurtHp 延时释放伤害
	 */
	public static void attackByBuff(Actor rp,long relaseUuid,long vsUuid,int skillId,int roomId,int hurtHp){
		// Does not call run(): the buff target is added directly, then the phases run in order.
		// These are target shields in pkEnd, rp's end buffs in runBuffEnd, the releaser's buffs in
		// runMyBuffEnd, then pkPrice. rp must not be null.
		PkMsg msg = new PkMsg(relaseUuid,vsUuid,skillId,false, PkMsg.AttackType.Buff);
		msg.roomId = roomId;
		Actor ra = msg.getActor(relaseUuid);
		if (ra != null) {
			msg.phymp = ra.getPhymp();//物魔区分
		}
    	PkProcess pk = new PkProcess(msg);
    	PkMsg.Param par = new PkMsg.Param();
    	par.tagerUuid = vsUuid;
    	par.hurtHp = hurtHp;
    	msg.addTagerByBuff(rp, par); //添加释放者   防止死亡会挂掉
    	//执行当前pk时的buff处理
    	msg.pkEvnProcess =PkMsg.PkEventProcess.runBuffEnd;
    	msg.tager = par;
    	Actor t = msg.getActor(vsUuid);
    	if(t != null){
    		msg.pkEvnProcess =PkMsg.PkEventProcess.pkEnd;
    		// Every "shieldattack" function is cast to ShieldattackFunc. msg.temp carries the buff
    		// id of each one into endEvn.
    		List<Function> ff =	t.getBuffs().getFuncs("shieldattack");
    		for (Function f : ff) {
    			msg.temp = f.buffId;
				((ShieldattackFunc)f).endEvn(msg);
			}
    	}
    	// Reset, because the shield step may have left the phase at pkEnd.
    	msg.pkEvnProcess =PkMsg.PkEventProcess.runBuffEnd;
    	rp.runEndPkBuffs(msg);
    	Actor r = msg.getActor(relaseUuid);
    	if(r!=null){
    		msg.pkEvnProcess =PkMsg.PkEventProcess.runMyBuffEnd;
    		r.runEndPkBuffs(msg);
    	}
		pk.pkPrice();
	}
	
	

	/**玩家pk接口-玩家使用技能攻击时，吧所有攻击伤害放入此接口
	 * @param uuid 使用技能角色uuid
	 * @param vsUuid 目标角色uuid
	 * @param skillId 使用技能id
	 * @param roomId 
	 */
	public static void attack(long uuid,long vsUuid,int skillId,int roomId){
		// Monster type: non-player actors are found through roomId, and the attack is never
		// flagged as active.
		PkMsg msg = new PkMsg(uuid,vsUuid,skillId,false,roomId,PkMsg.AttackType.Monster);
		PkProcess pk = new PkProcess(msg);
		pk.run();
	}
	/**玩家pk接口-玩家使用技能攻击时，吧所有攻击伤害放入此接口
	 * @param attackuuid
	 * @param uuid 使用技能角色uuid
	 * @param vsUuid 目标角色uuid
	 * @param skillId 使用技能id
	 * @param roomId 
	 */
	public static void attack(long attackuuid,long uuid,long vsUuid,int skillId,int roomId){
		PkMsg msg = new PkMsg(uuid,vsUuid,skillId,false,roomId,PkMsg.AttackType.Monster);
		msg.attackUuid = attackuuid;
		PkProcess pk = new PkProcess(msg);
		pk.run();
	}
	
	public static void itemUse(long uuid,long vsUuid,int itemId,int type){
		
	}
	
	public static List<HandSet> getHandSetList(long uuid){
		Player p = PlayerService.getPlayer(uuid);
		return p.getPkHandSet();
	}
	
}
