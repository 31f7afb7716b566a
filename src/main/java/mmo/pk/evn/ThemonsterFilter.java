/*
 * Adds every monster in the caster's room whose template id is listed in monId; without a room, or
 * before paser runs, nothing is added.
 */
package mmo.pk.evn;

import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.map.room.Room;
import mmo.pk.PkMsg;

import org.apache.commons.lang.ArrayUtils;

/**
 * 自己所在场景 指定怪的效果
 * 
 */
public class ThemonsterFilter extends AbsFilter {
	private int[] monId;

	public void filter(PkMsg msg) {
		Actor my = msg.getActor(msg.uuid);
		Room r=my.getSceneAttribute().getRoom();
		if(r==null||monId==null)return ;
		Object[] objs=r.getNpcsToMap().values().toArray();
		for(Object objs1 :objs){
			if(objs1 instanceof Monster){
				Monster monster=(Monster) objs1;
				if(ArrayUtils.contains(monId, monster.getTemplateId())){
					msg.addTager(monster);
				}
			}
		}
	}

	public void paser(String str) {
		String ss[]=str.split(",");
		// Field 0 is dropped, so "9,101,102" gives monId {101,102}.
		monId=new int[ss.length-1];
		for(int i=1;i<ss.length;i++){
			monId[i-1]=Integer.parseInt(ss[i]);
		}
	}

}
