/*
 * On run, builds a buff-type PkMsg from the releaser to the event uuid. Every Player known to the
 * actor's scene within a w-by-w range becomes a target losing value percent of max hp, and
 * addvalue percent of that loss is added to msg.useHp. A single pkPrice call then settles the
 * whole message.
 */
package mmo.function;

import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.pk.process.PkProcess;

import org.apache.commons.lang.StringUtils;

/**
 * 吸血，范围内玩家扣除最大血量的百分比，按比例累加到自身
 */
public class BloodhpFunc extends AbsPkEvent {
	/**
	 * 吸血
	 */
	public static final String _funcKey = "bloodhp";
	public static final String _funcName = "bloodHp";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	private int value;
	private int addvalue;
	private int person;
	private int w;

	@Override
	public Evn run(Evn obj) {
		Actor me = obj.actor;
		PkMsg msg = new PkMsg(obj.relaseUuid, obj.uuid, -1, false, PkMsg.AttackType.Buff);
		msg.roomId = me.getSceneAttribute().getRoomId();
		Actor ra = msg.getActor(obj.relaseUuid);
		if (ra != null) {
			// If the releaser is not found, phymp keeps the default PkMsg gave it.
			msg.phymp = ra.getPhymp();//物魔区分
		}
		PkProcess pk = new PkProcess(msg);
		// Iterates over an array copy of the known objects' values.
		for (Object element : me.getSceneAttribute().getKnownObjects().values().toArray()) {
			Actor actor = (Actor) element;
			if (actor instanceof Player) {
				Player p = (Player) element;
				if (Actor.inRace(me.getX(), me.getY(), p.getX(), p.getY(), w, w)) {
					int max = p.getMaxHp();
					PkMsg.Param par = new PkMsg.Param();
					par.tagerUuid = p.getUuid();
					// Example: maxHp 1000 and value 10 give hurtHp -100; addvalue 50 then adds 50
					// to useHp. Integer division truncates each step.
					par.hurtHp = -1 * max * value / 100;
					par.hurtHpPercent = 0;
					msg.useHp += -1 * par.hurtHp * addvalue / 100;
					msg.addTagerByBuff(p, par);
				}
			}
		}
		// All targets are collected before this one call on the message.
		pk.pkPrice();
		return obj;
	}

	@Override
	public void paser(String param) {
		if (StringUtils.isEmpty(param)) {
			return;
		}
		String[] ss = param.split(",");
		// Fields after the key are value, addvalue, person and w, in that order.
		value = Integer.parseInt(ss[1]);
		addvalue = Integer.parseInt(ss[2]);
		person = Integer.parseInt(ss[3]);
		w = Integer.parseInt(ss[4]);

	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public void setValue(Object obj) {
		value = (Integer) obj;
	}

}
