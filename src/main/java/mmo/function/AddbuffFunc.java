/*
 * Parses a list of buff ids and, when run, adds each to the event's player as both source and
 * target. It then sets evn.delitem and sends a notice saying whether the item use worked.
 */
package mmo.function;

import common.utils.I18n;
import common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import mmo.BuffService;
import mmo.pk.buff.AbsBuff;

import protocol.serverpackets.SCNotice;

public class AddbuffFunc extends Function {
	public static final String _funcKey = "addbuff";
	public static final String _funcName = "添加状态";

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	private List<Integer> stateIds = null;

	@Override
	public Object getValue() {
		// The list stays null until paser gets a non-empty string, and getValue then returns null.
		if (stateIds == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Every id is followed by a comma, so [3,7] gives "3,7,".
		for (int i : stateIds) {
			sb.append(i).append(",");
		}
		return sb.toString();
	}

	@Override
	public void paser(String param) {
		if (StringUtils.isEmpty(param)) {
			return;
		}
		stateIds = new ArrayList<Integer>();
		String[] strs = param.split(",");
		// Starts at 1 to skip the key field: "addbuff,3,7" yields [3,7].
		for (int i = 1; i < strs.length; i++) {
			stateIds.add(Integer.parseInt(strs[i]));
		}
	}

	@Override
	public Evn run(Evn evn) {
		AbsBuff buff = null;
		// Only the last addBuff result is kept, so success depends on the final id alone.
		for (int i : stateIds) {
			buff = BuffService.addBuff(evn.uuid, evn.uuid, i);
		}
		// delitem is set to -1 on failure and 1 on success; the success notice needs bagBean for
		// the item name.
		if (buff == null) {
			evn.delitem = -1;
			SCNotice.notice(evn.uuid, I18n.c("item.use.expfail"));
		} else {
			evn.delitem = 1;
			if (evn.bagBean != null)
				SCNotice.notice(evn.uuid, I18n.c("item.use.addbuff.expsuccess", evn.bagBean.getItem().getName()));
		}
		return evn;
	}

	@Override
	public void setValue(Object obj) {

	}

}
