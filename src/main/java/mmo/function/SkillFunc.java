/*
 * Counter-attack effect with two paths. Used directly, run makes the event's actor attack itself
 * with the inherited value. As a buff end event, endEvn makes the struck target attack the caster
 * with endValue, which is field 1 of the config. That happens only when the hit neither landed nor
 * was dodged, the skill is not a position skill, and the caster is within the target's attack
 * range. Players use the PkService.attack overload with a false flag, while other actors pass
 * their scene room id. Once skillrelase is set on the counter-attacker, later events return early.
 */
package mmo.function;

import mmo.actor.Actor;
import mmo.pk.PkMsg;
import mmo.pk.PkService;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

/**
 * 反击效果
 */
public class SkillFunc extends AbsPkEvent {

	public static final String _funcKey = "skill";
	public static final String _funcName = "反击";
	@Override
	public String getFuncKey() {
		return _funcKey;
	}
	@Override
	public String getFuncName() {
		return _funcName;
	}
	@SuppressWarnings("unchecked")
	@Override
	public <T extends Evn> T run(T obj) {
		//自己反击自己
		if (Actor.isPlayer(obj.uuid)) {
			PkService.attack(obj.uuid, obj.uuid, this.value, false);
		} else {
			PkService.attack(obj.uuid, obj.uuid, this.value, obj.actor.getSceneAttribute().getRoomId()) ;
		}
		
		return obj;
	}
	
	public boolean isMy = false;
	@Override
	public void paserEnd(String str) {
		if (StringUtils.isEmpty(str)) return;
		String[] temp = str.split(",");
		endValue = Integer.parseInt(temp[1]);
	}

	@Override
	public void endEvn(PkMsg msg) {//参数1 skillId
		if (msg == null) return;
		if (msg.isBuffRelase) return;
		// isMy selects the stage: when true, only runMyBuffEnd passes; when false, runMyBuffEnd is
		// skipped and every other stage goes on.
		if (isMy && !isState(msg,PkMsg.PkEventProcess.runMyBuffEnd)) {
			return;
		}
		if (!isMy && isState(msg,PkMsg.PkEventProcess.runMyBuffEnd)) {
			return;
		}
		if (msg.tager == null) {
			return;
		}
		SkillTemplate skillTemplate = StaticData.getSkillTemplate(msg.skillId);
		if (skillTemplate.getTagert() == 0) {//位置技能不生效
			return;
		}
		Actor my = msg.getActor(msg.tager.tagerUuid);//被技能攻击人(反击者)
		Actor t = msg.getActor(msg.uuid);//技能释放人
		if (my == null || t == null) return;
		if (my.skillrelase) return;
		if(msg.tager.isHit != 1 && msg.tager.isDodge != 1){//没有击中也没有闪避
			if (Actor.inRace(t.getX(), t.getY(), my.getX(), my.getY(),my.getAtkRage(),my.getAtkRage())) {//判断是否在攻击范围内
				my.skillrelase = true;
				if (Actor.isPlayer(msg.tager.tagerUuid)) {
					PkService.attack(msg.tager.tagerUuid, msg.uuid, endValue, false);
				} else {
					PkService.attack(msg.tager.tagerUuid, msg.uuid, endValue, my.getSceneAttribute().getRoomId());	
				}
			}
		}
	}
}
