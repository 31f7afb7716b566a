/*
 * Item effect that only puts a success message on the event; it grants no experience itself.
 */
package mmo.function;

import common.utils.I18n;

import mmo.pk.evn.AbsPkEvent;

public class ExpFunc extends AbsPkEvent {
	public static final String _funcKey = "exp";
	public static final String _funcName = "经验";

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
		obj.msg = I18n.c("item.use.expsuccess");
		return obj;
	}


}
