/*
 * Grants the configured experience to the player identified by obj.uuid, marks the item for
 * partial deletion, and reports success both in obj.msg and as a notice showing the amount.
 */
package mmo.function;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;

import protocol.serverpackets.SCNotice;

public class ExpaddFunc extends Function {
	public static final String _funcKey = "expadd";
	public static final String _funcName = "经验";
	private int exp;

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
		long uuid = obj.uuid;
		Player p = PlayerService.getPlayer(uuid);
		p.incExp(exp, "expadd");
		// 2 is partial deletion by the codes documented on Evn.delitem.
		obj.delitem = 2;
		obj.msg = I18n.c("item.use.expsuccess");
		SCNotice.notice(uuid, I18n.c("fish.use.expadd",exp));
		return obj;
	}

	@Override
	public void paser(String str) {
		// No empty check: a null string throws NullPointerException, one without a comma throws
		// ArrayIndexOutOfBoundsException.
		exp = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public Object getValue() {
		return exp;
	}

	/**
	 * No-op; exp is set only by paser.
	 */
	@Override
	public void setValue(Object obj) {

	}

}
