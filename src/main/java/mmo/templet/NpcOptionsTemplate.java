/*
 * Holds one NPC dialogue option list: an id, display text and Function objects built from a
 * configuration string.
 */
package mmo.templet;

import java.util.ArrayList;
import java.util.List;

import mmo.function.Function;
import mmo.function.FunctionFactory;

/**
 * npc对话配置
 */
public class NpcOptionsTemplate extends Templet {
	private int oplistid;
	private String text;
	List<Function> options = new ArrayList<Function>();

	public int getOplistid() {
		return oplistid;
	}

	public void setOplistid(String oplistid) {
		this.oplistid = Integer.valueOf(oplistid);
	}

	public List<Function> getOptions() {
		return options;
	}

	/**
	 * Each ';'-separated part goes to FunctionFactory.createFunc in order; a second call appends
	 * rather than replaces.
	 */
	public void setOptions(String ops) {
		String opStrs[] = ops.split(";");
		for (String op : opStrs) {
			Function function = FunctionFactory.createFunc(op);
			options.add(function);
		}
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
