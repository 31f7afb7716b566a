/*
 * Parses a value and a type id from its "addhpattack" parameter string and returns both from
 * getValue as {v, typeId}; everything else comes from AbsPkEvent.
 */
package mmo.function;

import mmo.pk.evn.AbsPkEvent;

import org.apache.commons.lang.StringUtils;

/**
 * 普通攻击力治疗
 */
public class AddhpattackFunc extends AbsPkEvent {
    /**
     * 普通攻击力治疗
     */
    public static final String _funcKey = "addhpattack";
    public static final String _funcName = "普通攻击力治疗";

    @Override
    public String getFuncKey() {
	return _funcKey;
    }

    @Override
    public String getFuncName() {
	return _funcName;
    }

    public int typeId;
    public int v;

    @Override
    public void paser(String param) {
	if (StringUtils.isEmpty(param)) {
	    return;
	}
	String[] temp = param.split(",");
	// "addhpattack,20,3" gives v 20 and typeId 3; fewer than three fields throws.
	v = Integer.parseInt(temp[1]);
	typeId = Integer.parseInt(temp[2]);
    }

    @Override
    public Object getValue() {
	return new int[] { v, typeId };
    }

}
