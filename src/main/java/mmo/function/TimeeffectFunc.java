/*
 * Carries a list of state ids taken from every config field after the first. run only sets delitem
 * to 1. toString writes the key and then each id, each followed by a comma, so ids 3 and 7 give
 * "Timeeffect,3,7,".
 */
package mmo.function;

import common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 时效性buff
 */
public class TimeeffectFunc extends Function {
	public static final String _funcKey = "Timeeffect";
	public static final String _funcName = "添加时效性buff";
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
		return stateIds;
	}
	@Override
	public void paser(String str) {
		if (StringUtils.isEmpty(str))
			return;
		// Empty input returns before the list is created, so stateIds stays null.
		stateIds = new ArrayList<>();
		String[] strs = str.split(",");
		for (int i = 1; i < strs.length; i++) {
			stateIds.add(Integer.parseInt(strs[i]));
		}
	}

	@Override
	public <T extends Evn> T run(T obj) {
		obj.delitem = 1;
		return obj;
	}

	private List<Integer> stateIds;
	@Override
	public void setValue(Object obj) {
		this.stateIds = (List<Integer>)obj;
	}
	@Override
	public Function clone() {
		TimeeffectFunc t = new TimeeffectFunc();
		// setValue stores the reference it is given, so the clone shares the same list object as
		// the original.
		t.setValue(getValue());
		return t;
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getFuncKey()).append(",");
		for (Integer i : stateIds) {
			sb.append(i).append(",");
		}
		String s = sb.toString();
		return s;
	}
}
