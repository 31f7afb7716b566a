/*
 * Random-talk setup event: run picks one of the parsed NPC ids at random, makes it the task's end
 * NPC and sets the goal to "talknpc" with the NPC name in $n_npc.
 */
package mmo.task.evn;

import common.utils.StringUtils;

import mmo.function.Evn;
import mmo.utils.StaticData;

import org.apache.commons.lang.math.RandomUtils;

/**
 * [ranTalk,npcId...] 随机NPC 对话
 */
public class ArantalkEvn extends AbsTaskEvent{
	public static final String key = "rantalk";
	private String string=null;
	private int[] npcs=null;
	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		string = str;
		if(StringUtils.isNotEmpty(str)){
			// Everything after the first comma is read as ids, so "ranTalk,11,12" gives {11,12}.
			npcs = StringUtils.stringToIntArg(str.substring(str.indexOf(",")+1), ",");
		}
	}

	@Override
	public void run(Evn e) {
		if(e.canRun == false) return;
		if(npcs==null) return;
		int endNpcId=npcs[RandomUtils.nextInt(npcs.length)];
		e.taskBean.setEndNpcId(endNpcId);
		e.taskBean.setComplateEvn("talknpc");
		e.taskBean.setParam("$n_npc", StaticData.getNpcTemplate(endNpcId).getName());
	}
}
