/*
 * Unlike the hp variant, changes mp directly. For each Player known to the actor's scene within a
 * w-by-w range, it removes value percent of their current mp and gives addvalue percent of that
 * amount to the actor.
 */
package mmo.function;

import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;

import org.apache.commons.lang.StringUtils;

/**
 * 吸蓝，范围内玩家扣除当前蓝量的百分比，按比例加给自己
 */
public class BloodmpFunc extends AbsPkEvent {
	/**
	 * 吸蓝
	 */
	public static final String _funcKey = "bloodmp";
	public static final String _funcName = "bloodMp";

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
		for (Object element : me.getSceneAttribute().getKnownObjects().values().toArray()) {
			Actor actor = (Actor) element;
			if (actor instanceof Player) {
				Player p = (Player) element;
				if (Actor.inRace(me.getX(), me.getY(), p.getX(), p.getY(), w, w)) {
					int max = p.getMp();
					PkMsg.Param par = new PkMsg.Param();
					par.tagerUuid = p.getUuid();
					// Example: mp 400 and value 25 remove 100, and addvalue 50 gives the actor 50;
					// mp 7 with value 10 truncates to 0.
					int mp = max * value / 100;
					p.incMp(-mp);
					me.incMp(mp * addvalue / 100);
				}
			}
		}
		return obj;
	}

	@Override
	public void paser(String param) {
		if (StringUtils.isEmpty(param)) {
			return;
		}
		String[] ss = param.split(",");
		// The field order matches the hp variant: value, addvalue, person, w; fewer than five
		// fields throws.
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
