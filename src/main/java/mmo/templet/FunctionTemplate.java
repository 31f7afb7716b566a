/*
 * Holds NPC function data built from string values: the NPC id and music become ints, dialog
 * becomes a comma-separated int list, and funcs and help stay as raw text. getRandDialog then
 * picks one dialog entry at random.
 */
package mmo.templet;

import common.utils.StringUtils;

import org.apache.commons.lang.math.RandomUtils;

public class FunctionTemplate extends Templet {

	private int npcId;
	private int[] dialog;
	private String funcs;
	private String help;
	private int music;

	public int getNpcId() {
		return npcId;
	}

	/**
	 * Integer.parseInt throws NumberFormatException on an empty or non-numeric id.
	 */
	public void setNpcId(String id) {
		this.npcId = Integer.parseInt(id);
	}

	public int[] getDialog() {
		return dialog;
	}

	/**
	 * Returns -1 when no dialog was set or the list is empty. Otherwise nextInt(length) gives an
	 * index in [0, length), so with three entries any of the three can come back.
	 */
	public int getRandDialog() {
		if (dialog == null || dialog.length == 0)
			return -1;
		return dialog[RandomUtils.nextInt(dialog.length)];
	}

	public void setDialog(String dialog) {
		this.dialog = StringUtils.stringToIntArg(dialog, ",");
	}

	public String getFuncs() {
		return funcs;
	}

	public void setFuncs(String funcs) {
		this.funcs = funcs;
	}

	public String getHelp() {
		return help;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public int getMusic() {
		return music;
	}

	public void setMusic(String music) {
		// An empty value returns early and leaves music at 0.
		if (StringUtils.isEmpty(music))
			return;
		this.music = Integer.parseInt(music);
	}
}
