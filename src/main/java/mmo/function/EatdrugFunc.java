/*
 * Item use that adds the buff whose template id is the configured value and reports the result
 * through evn.delitem and notices. First it scans the actor's buffs of the same type. A same-pid
 * buff of higher level blocks use. Any other buff of that type instead opens a confirmation box
 * keyed to the bag slot and returns delitem 3 without adding anything. With no such buff, the buff
 * is added to the user.
 */
package mmo.function;

import common.utils.I18n;

import java.util.List;

import mmo.BuffService;
import mmo.pk.buff.AbsBuff;
import mmo.templet.BuffTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;

/**
 * 吃药
 * 
 */
public class EatdrugFunc extends BaseAttributeFunc {
	public static final String _funcKey = "eatdrug";
	public static final String _funcName = "添加状态";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public Evn run(Evn evn) {
		BuffTemplate temp = StaticData.getBuffTemplate(getValueInt());
		List<AbsBuff> buffs = evn.actor.getBuffs().getBuffTypeId(temp.getTypeId());
		for (AbsBuff buf : buffs) {
			// Re-checks the type on each buff of the list fetched by that type, so only true type
			// matches decide.
			if (buf.getBuffTemp().getTypeId() == temp.getTypeId()) {
				// Same pid but lower level than the active buff: refuse, keep the item (delitem
				// -1).
				if (buf.getBuffTemp().getPid() == temp.getPid() && temp.getLv() < buf.getBuffTemp().getLv()) {
					evn.delitem = -1;
					SCNotice.notice(evn.uuid, I18n.c("item.use.drugfail"));
					return evn;
				} else {
					// Only the first matching buff decides; the box carries the command
					// "item:eatdrug:" plus the bag id.
					SCNotice.msgBox(evn.uuid,
							I18n.c("item.use.drugsure", temp.getName(), buf.getBuffTemp().getName()), "item:eatdrug:"
									+ evn.bagBean.getBagId(), "");
					evn.delitem = 3;
					return evn;
				}
			}
		}
		AbsBuff b = null;
		// Caster and target are both evn.uuid, so the buff lands on the user.
		b = BuffService.addBuff(evn.uuid, evn.uuid, getValueInt());
		if (b == null) {
			evn.delitem = -1;
			SCNotice.notice(evn.uuid, I18n.c("item.use.expfail"));
		} else {
			// delitem 1 is full deletion by the codes documented on Evn.delitem.
			evn.delitem = 1;
			// Without a bagBean the buff still applies but no success notice is sent.
			if (evn.bagBean != null) {
				SCNotice.notice(evn.uuid, I18n.c("item.use.addbuff.expsuccess", evn.bagBean.getItem().getName()));
			}
		}
		return evn;
	}

	/**
	 * Ignored; the buff id comes only from the inherited value.
	 */
	@Override
	public void setValue(Object obj) {
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

}
