/*
 * Taunt effect. init stores the uuid of the event's actor as targetId, which getValue returns and
 * setValue parses back from any object's string form. run sets the event's rt to 0 only when the
 * actor is a Monster whose attackUuid is 0.
 */
package mmo.function;

import mmo.actor.Monster;

public class TauntFunc extends Function {

	public static final String _funcKey = "Taunt";
	public static final String _funcName = "嘲讽";
	@Override
	public String getFuncKey() {
		return _funcKey;
	}
	@Override
	public String getFuncName() {
		return _funcName;
	}
	@Override
	public Object getValue() {
		return targetId;
	}
	private long targetId;//被嘲讽人
	@Override
	public void paser(String str) {
	}
	@Override
	public Evn run(Evn evn) {
		if (evn.actor instanceof Monster) {
			if (((Monster)evn.actor).attackUuid == 0 ) {
				//只有怪物 嘲讽 跟我打 除了我 其他人底层不给攻击
				evn.rt = 0;
			}
		}
		return evn;
	}
	@Override
	public void setValue(Object obj) {
		// Accepts any object whose toString is a long, such as a Long or "12345"; other text
		// throws NumberFormatException.
		this.targetId = Long.parseLong(obj.toString());
	}
	public <T extends Evn> void init(T obj) {
		targetId = obj.actor.getUuid();
	}
}
