/*
 * Random-kill setup event: paser reads a count and a list of NPC ids, and run picks one id at
 * random and rewrites the task into a kill goal on that NPC's type with the count, setting the end
 * NPC and text parameters.
 */
package mmo.task.evn;

import mmo.function.Evn;
import mmo.map.RoomMgr;
import mmo.map.room.Room;
import mmo.templet.NpcTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.math.RandomUtils;

/**
 * [ranItem,count,npcId...] 随机杀x个怪物
 */
public class AranitemEvn extends AbsTaskEvent{
	public static final String key = "rankill";
	private String string=null;
	private int[] mons=null;
	private int count=0;
	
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
		String[] s = str.split(",");
		count = Integer.parseInt(s[1]);
		// "ranItem,10,301,302" gives count 10 and ids {301,302}.
		mons = new int[s.length-2];
		for (int i = 2; i < s.length; i++) {
			mons[i-2] = Integer.parseInt(s[i]);
		}
	}

	@Override
	public void run(Evn e) {
		if(e.canRun == false) return;
		if(mons==null) return;
		int endNpcId=mons[RandomUtils.nextInt(mons.length)];
		NpcTemplate npcTemplate = StaticData.getNpcTemplate(endNpcId);
		e.taskBean.setEndNpcId(endNpcId);
		// With count 10 and a picked NPC whose typeII is 7, the goal becomes "kill,7,10".
		e.taskBean.setComplateEvn(new StringBuilder("kill,").append(npcTemplate.getTypeII()).append(",").append(count).toString());
		e.taskBean.setParam("$n_mon", StaticData.getNpcTemplate(endNpcId).getName());
		// The map name is set only when a room is found under the picked NPC id.
		Room room = RoomMgr.getRoomById(endNpcId);
		if(room!=null){
			e.taskBean.setParam("$n_ts", room.getMap().getName());
		}
	}
}
