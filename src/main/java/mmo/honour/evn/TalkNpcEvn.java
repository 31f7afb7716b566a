/*
 * Records the distinct NPC template ids talked to as a comma-separated list in the honour's "npcs"
 * parameter. It completes when the number of distinct ids reaches the configured count.
 */
package mmo.honour.evn;

import java.util.HashSet;
import java.util.Set;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

/**
 * 对话NPC
 */
public class TalkNpcEvn extends AbsHonourEvn {
	public static String key = "talknpc";
	private String string;
	private int num;
	
	private Set<Integer> mapSet = null;

	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String config) {
		this.string = config;
		this.num = Integer.parseInt(config.split(",")[1]);
	}

	@Override
	public void run(Evn e,HonourBean hb) {
		String maps = hb.getParamStr("npcs");
		mapSet = new HashSet<Integer>();
		if(maps==null){
			mapSet.add(e.npcTId);
			StringBuilder sb = new StringBuilder();
			for(int m : mapSet){
				sb.append(m).append(",");
			}
			hb.setParam("npcs",sb.toString());
			value = mapSet.size();
		}else{
			for(String id : maps.split(",")){
				mapSet.add(Integer.parseInt(id));
			}
			mapSet.add(e.npcTId);
			// An id that is already listed leaves the set size equal to value, so nothing is
			// rewritten or counted. This relies on value matching the size of the stored set.
			if(value==mapSet.size())
				return;
			StringBuilder sb = new StringBuilder();
			for(int m : mapSet){
				sb.append(m).append(",");
			}
			hb.setParam("npcs",sb.toString());
			value++;
		}
		if(value>=num)
			this.setCompleteTime();
	}

}
