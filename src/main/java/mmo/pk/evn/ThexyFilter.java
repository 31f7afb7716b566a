/*
 * For a monster caster, adds each room player within w,h of any attackXy location; other casters
 * add nothing.
 */
package mmo.pk.evn;

import engine.utils.GConcurrentHashMap;

import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.map.room.Room;
import mmo.pk.PkMsg;
import mmo.utils.Location;

/**
 * 指定xy范围的人
 * 
 */
public class ThexyFilter extends AbsFilter {
	private int w;
	private int h;
	public void filter(PkMsg msg) {
		Actor my= msg.getActor(msg.uuid);
		Room r=my.getSceneAttribute().getRoom();
		if(r==null)return ;
		if(my instanceof Monster){
			// attackXy 为释放技能的坐标
			GConcurrentHashMap<Long,Player> list=my.getSceneAttribute().getRoom().getPlayers();
			Object[] objs=list.values().toArray();
			// Locations form the outer loop, so a player near two locations is passed to addTager
			// once per location.
			for(Location loc:((Monster)my).attackXy){
				for(Object o:objs){
					Player p=(Player)o;
					if(inRace(loc.x, loc.y, p.getX(), p.getY(), w, h))
					msg.addTager(p);
				}
			}
		
		}
	}

	public void paser(String str) {
		String ss[]=str.split(",");
		w=Integer.parseInt(ss[1]);//指定范围最远点
		h=Integer.parseInt(ss[2]);//指定范围最远点
	}

}
