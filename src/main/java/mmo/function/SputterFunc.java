/*
 * Splash damage on a buff end event. It goes through the attacker's known objects and picks those
 * that Actor.inRace places within rage of the attacker, that are not the original target, and that
 * are in an enemy camp. Each picked actor receives percent of the original hurtHp through incHp,
 * up to person actors. Config fields 1 to 3 are person, percent and rage.
 */
package mmo.function;

import java.util.Map;

import mmo.actor.Actor;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;

import org.apache.commons.lang.StringUtils;

/**
 * 溅射
 * 给其他范围内敌人造成伤害  (溅射人数 溅射百分比    范围)
 *
 */
public class SputterFunc extends AbsPkEvent {

	public static final String _funcKey = "sputter";
	public static final String _funcName = "溅射";
	@Override
	public String getFuncKey() {
		return _funcKey;
	}
	@Override
	public String getFuncName() {
		return _funcName;
	}
	int person;
	int percent;
	int rage;
	@Override
	public void paserEnd(String str) {
		if (StringUtils.isEmpty(str)) return;
		String[] temp = str.split(",");
		person = Integer.parseInt(temp[1]);
		percent = Integer.parseInt(temp[2]);
		rage = Integer.parseInt(temp[3]);
	}
	
	@Override
	public void endEvn(PkMsg msg) {
		Actor a = msg.getActor(msg.uuid);
		if (a == null) {return;}
		Map<Long, Actor> objs = a.getSceneAttribute().getKnownObjects();
		// Actors are visited in the map's value order, so when more than person qualify, that
		// order decides which ones are hit.
		Object[] obj = objs.values().toArray();
		// Counts down per splash and breaks once it reaches zero, so up to person actors are
		// hit.
		int per = person;
		int shp = msg.tager.hurtHp;
		for (Object o : obj) {
			Actor p = (Actor)o;
			if(per<=0) break;
			//范围内且不是原目标
			if(Actor.inRace(a.getX(), a.getY(), p.getX(), p.getY(), rage, rage) && p.getUuid() != msg.tager.tagerUuid && a.isEnemyCamp(p)){
				// Integer percentage: hurtHp -250 with percent 40 passes -100 to incHp.
				p.incHp(msg, (shp*percent/100));
				per --;
			}
		}
	}
}
