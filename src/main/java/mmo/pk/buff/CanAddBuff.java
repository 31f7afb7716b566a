/*
 * A buff that stacks when applied again. Each reapply below the template's addCount cap adds the
 * new buff's attribute values to the matching cloned functions. Every reapply restarts the
 * duration, tick count and break gate.
 */
package mmo.pk.buff;

import java.util.List;

import mmo.actor.Actor;
import mmo.function.Function;
import mmo.templet.BuffTemplate;

public class CanAddBuff extends AbsBuff {
	public CanAddBuff(BuffTemplate temp, long relaseUuid) {
		super(temp, relaseUuid);
	}

	@Override
	public void init(Actor actor) {
		super.init(actor);
	}

	// 增加buff 层数 和 数回合
	@Override
	public void addBuff(AbsBuff buf) {
		// With a cap of 3, addCount goes 0→1→2→3. An attribute of 10 stacked onto 10 becomes 20,
		// and only the first matching function takes the value. From the fourth reapply on, only
		// the timer refreshes.
		if (this.addCount < buf.getBuffTemp().getAddCount()) {
			this.addCount++;
			if (this.funcs == null)
				return;
			List<Function> fs = buf.getBuffTemp().getAttribute();
			for (Function f : fs) {
				for (Function af : this.funcs) {
					if (af.isSameFunc(f)) {
						int v = af.getValueInt() + f.getValueInt();
						af.setValue(v);
						break;
					}
				}
			}
			this.firstRunTime = System.currentTimeMillis();// 需要重新刷新buff时间
			this.runTime = this.buff.getBuffCount();
			this.runcount = 1;
		}else
		{
			this.firstRunTime = System.currentTimeMillis();// 需要重新刷新buff时间
			this.runTime = this.buff.getBuffCount();
			this.runcount = 1;
		}
	}

}
