/*
 * Npc event: paser stores the raw entry and the four integers after the key; run and clear do
 * nothing.
 */
package mmo.task.evn;

import mmo.function.Evn;

import org.apache.commons.lang.StringUtils;

/**
 * [npc,29,4133,74,23]自动寻路的任务
 */
public class AnpcEvn extends AbsTaskEvent {
	
	public static final String key = "npc";
	private int[] values = null;
	private String string = null;
	@Override
	public String getKey() {
		return key;
	}
	
	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public void paser(String str) {
		string = str;
		if(StringUtils.isNotEmpty(str)){
			String[] s = str.split(",");
			// Needs at least five fields, as in "npc,29,4133,74,23"; fewer throw, and
			// createTaskEvent then returns null.
			values = new int[4];
			values[0] = Integer.parseInt(s[1]);
			values[1] = Integer.parseInt(s[2]);
			values[2] = Integer.parseInt(s[3]);
			values[3] = Integer.parseInt(s[4]);
		}
	}

	@Override
	public void run(Evn e) {}
	
	@Override
	public void clear(long uuid) {
	}

}
