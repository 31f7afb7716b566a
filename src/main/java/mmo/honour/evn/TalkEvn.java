/*
 * Counts talks per NPC template id in the honour's "npcs" parameter, stored as "id,count;" pairs.
 * It completes when the count for the NPC just talked to reaches the configured number.
 */
package mmo.honour.evn;

import java.util.HashMap;
import java.util.Map;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

/**
 * 对话
 */
public class TalkEvn extends AbsHonourEvn {
	public static String key = "talk";
	private String string;
	private int num;
	
	private Map<Integer,Integer> mapSet = null;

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
		String npcs = hb.getParamStr("npcs");
		// The map is rebuilt from the parameter on every run, so the field carries no state
		// between calls.
		mapSet = new HashMap<Integer, Integer>();
		if(npcs==null){
			mapSet.put(e.npcTId, 1);
			StringBuilder sb = new StringBuilder();
			for(Map.Entry<Integer,Integer> m : mapSet.entrySet()){
				sb.append(m.getKey()).append(",").append(m.getValue()).append(";");
			}
			hb.setParam("npcs",sb.toString());
			// The first talk gives a count of 1, so the honour completes immediately when num is 1
			// or less.
			if(1>=num)
				this.setCompleteTime();
		}else{
			// String.split drops the trailing empty token left by the final ";". Example: with
			// "7,2;9,1;" stored and npcTId 7, the count for 7 becomes 3.
			for(String entry: npcs.split(";")){
				mapSet.put(Integer.parseInt(entry.split(",")[0]), Integer.parseInt(entry.split(",")[1]));
			}
			Integer temp = mapSet.get(e.npcTId)==null?0:mapSet.get(e.npcTId);
			temp++;
			mapSet.put(e.npcTId, temp);
			StringBuilder sb = new StringBuilder();
			for(Map.Entry<Integer,Integer> m : mapSet.entrySet()){
				sb.append(m.getKey()).append(",").append(m.getValue()).append(";");
			}
			hb.setParam("npcs",sb.toString());
			if(temp>=num)
				this.setCompleteTime();
		}
	}

}
