/*
 * Changes HP either from a used item or from a buff tick. With a target list, run heals each
 * target by value unless the user is already at full HP. Without one, a negative value is passed
 * to PkService as buff damage and a non-negative value heals the actor directly. endEvn heals the
 * message target by endValue.
 */
package mmo.function;

import common.utils.I18n;

import mmo.actor.Actor;
import mmo.pk.PkMsg;
import mmo.pk.PkService;
import mmo.pk.evn.AbsPkEvent;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCActorUpdate;

/**
 * hp(气血)
 */
public class HpFunc extends AbsPkEvent
{
	@Override
	public String getFuncKey()
	{
		return _funcKey;
	}
	public static final String _funcKey = "hp";
	public static final String _funcName = "HP";

	@Override
	public Evn run(Evn obj)
	{
		if (obj.tagerList != null) {
			// Only the user's own HP is checked. At full HP, delitem becomes -1 and a tip is
			// appended instead of healing anyone.
			if (obj.actor.getHp() == obj.actor.getMaxHp()) {
				obj.delitem = -1;
				obj.sb.append(I18n.c("item.quick.item.tip1"));
				return obj;
			}
			for (Actor actor : obj.tagerList) {
				actor.incHp(obj, this.value);
			}
			SCActorUpdate.update(obj.actor.getUuid(), obj.actor.getUuid(), 23, this.value);
			obj.rt = 1;
			obj.delitem = 1;
			return obj;
		}
		
		if (this.value < 0) {
			PkService.attackByBuff(obj.actor, obj.relaseUuid,
					obj.uuid, 0, obj.actor.getSceneAttribute().getRoomId(), this.value);
		} else {
			obj.actor.incHp(obj, this.value);
		}
		obj.delitem = 1;
		return obj;
	}
	private int value;

	@Override
	public void paser(String str)
	{
		if (StringUtils.isEmpty(str)) {
			return;
		}
		String[] temp = str.split(",");
		this.value = Integer.parseInt(temp[1]);
		if (temp.length > 2) {
			this.addition = temp[2];
		}
	}

	@Override
	public Object getValue()
	{
		if (this.addition.equals("lv") && this.tempEvn != null && this.tempEvn.actor != null) {
			// With value 50 and a level-10 actor, this returns 500.
			return value * this.tempEvn.actor.getLv();
		} 
		
		return value;
	}

	@Override
	public String getFuncName()
	{
		return _funcName;
	}

	@Override
	public void setValue(Object obj)
	{
		this.value = ((Integer) obj).intValue();
	}
	
	@Override
	public void endEvn(PkMsg msg)
	{
		Actor a = msg.getActor(msg.tager.tagerUuid);
		a.incHp(msg, endValue);
	}
}
