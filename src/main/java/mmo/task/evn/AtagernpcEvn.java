/*
 * Target NPC event: paser reads the integer after the key and run copies it to the task as its
 * target NPC id, so "tagerNpc,42" sets 42.
 */
package mmo.task.evn;

import mmo.function.Evn;

/**
 * [tagerNpc,npcId]设置目标NPC
 */
public class AtagernpcEvn extends AbsTaskEvent{
	private static final String key = "tagernpc";
	private String envstr=null;
	private int tagerMapId;
	
	@Override
	public String getEvnStr() {
		return envstr;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		envstr=str;
		String temp[]=str.split(",");
		tagerMapId=Integer.parseInt(temp[1]);
		
	}

	@Override
	public void run(Evn e) {
		e.taskBean.setTagerNpcId(tagerMapId);
	}
	
	
}
