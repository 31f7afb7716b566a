/*
 * Restores MP by a parsed amount. With a target list, every target gains it and the caster
 * receives an update packet; otherwise only the caster gains it. getValue can scale the amount by
 * level, but run adds the raw value.
 */
package mmo.function;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Actor;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCActorUpdate;

/**
 * 
 * 加魔法值
 * 
 */
public class MpFunc extends Function {
	public static final String _funcKey = "mp";
	public static final String _funcName = "MP";
	private int value;

	@Override
	public Evn run(Evn t) {
		// A null target list skips every check and flag, and the caster gains MP directly.
		if (t.tagerList != null) {
			// Only the caster's MP is checked. Full MP clears delitem and returns before any
			// target gains anything.
			if (t.actor.getMp() == t.actor.getMaxMp()) {
				t.delitem=0;
				PlayerService.notice(t.actor.getUuid(), I18n.c("item.func.tip3"));
				return t;
			}
			for (Actor actor : t.tagerList) {
				actor.incMp(t, value);
			}
			SCActorUpdate.update(t.actor.getUuid(), t.actor.getUuid(), 24, value);
			t.rt = 1;
			t.delitem = 1;// 成功便为1
			return t;
		}
		t.actor.incMp(t, value);
		return t;
	}

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public void paser(String str) {
		if(StringUtils.isEmpty(str)){
			return;
		}
		
		String[] temp=str.split(",");
		value=Integer.parseInt(temp[1]);
		// A third field, as in "mp,50,lv", sets addition so that getValue gives 50 times the
		// actor's level.
		if(temp.length > 2)
			addition = temp[2];
	}

	@Override
	public Object getValue() {
		if (addition.equals("lv") && this.tempEvn != null && this.tempEvn.actor != null) {
			return value*this.tempEvn.actor.getLv();
		}
		return value;
	}

	@Override
	public void setValue(Object v) {
		this.value=(int)v;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}
}
