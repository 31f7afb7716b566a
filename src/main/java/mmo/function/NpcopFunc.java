/*
 * Adds one NPC option to the event on each run, built from the second and third comma fields of
 * the parsed config string.
 */
package mmo.function;

import java.util.List;

import protocol.serverpackets.SCNpcMsg;

/**
 * 点击npc
 */
public class NpcopFunc extends Function {

	public static final String _funcKey = "npcop";
	public static final String _funcName = "npc操作选项";
	private String[] values = null;
	private String str;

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
		if (values == null) {
			return "";
		}
		return values[1] + "," + values[2];
	}

	@Override
	public void paser(String str) {
		values = str.split(",");
		this.str = str;
	}

	@Override
	public <T extends Evn> T run(T obj) {
		List<SCNpcMsg.Option> m = obj.npcOp;
		// The option gets the third field first and the second field next, the reverse of the
		// order getValue uses.
		SCNpcMsg.Option o = new SCNpcMsg.Option(values[2], values[1]);
		m.add(o);
		return obj;
	}

	@Override
	public void setValue(Object obj) {
	}

}
