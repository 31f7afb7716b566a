/*
 * Raises the player's good-evil value by the parsed amount when an item is used, refusing and
 * keeping the item once the value is already at Def.goodEvil_max.
 */
package mmo.function;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.utils.Def;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCNotice;

/**
 * 增加善恶值
 */
public class GoodevilFunc extends Function
{

	private static final long serialVersionUID = -857257088419314575L;

	@Override
	public String getFuncKey()
	{
		return _funcKey;
	}
	@Override
	public String getFuncName()
	{
		return _funcName;
	}
	
	public static final String _funcKey = "goodevil";
	public static final String _funcName = "增加善恶值";
	
	private int goodevil;

	@Override
	public <T extends Evn> T run(T obj)
	{
		Player p = PlayerService.getPlayer(obj.uuid);
		int before = p.getGoodEvil();
		if (before >= Def.goodEvil_max) {
			SCNotice.notice(obj.uuid, I18n.c("item.goodevil.use.err.max"));
			return obj;
		}
		p.incGoodEvil(goodevil);
		int after = p.getGoodEvil();
		
		// Reports the change measured as after minus before rather than the configured amount.
		SCNotice.notice(obj.uuid,  I18n.c("item.goodevil.use.ok", after - before));
		// Only the successful path sets delitem.
		obj.delitem = 1;
		return obj;
	}

	@Override
	public void paser(String str)
	{
		if (StringUtils.isBlank(str)) {
			return;
		}
		String[] attr = str.split(",");
		// Config form is key,amount, and only attr[1] is read; a blank string leaves goodevil
		// unchanged.
		goodevil = Integer.parseInt(attr[1]);
	}

	@Override
	public Object getValue() {
		return goodevil;
	}

	@Override
	public void setValue(Object obj) {
	}

}
