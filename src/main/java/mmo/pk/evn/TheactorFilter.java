/*
 * Only monster casters select anything. The first attackXy location whose objuuid is still found
 * in the room becomes the target. If x and y are both nonzero, every other player in the room
 * within x,y of that target is added too.
 */
package mmo.pk.evn;

import java.io.Serializable;

import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.map.room.Room;
import mmo.pk.PkMsg;
import mmo.utils.Location;

/**
 * 就是指定的actor<br>
 * 指定 xy 范围
 *
 */
public class TheactorFilter extends AbsFilter implements Serializable{
	int x;
	int y;

	public void filter(PkMsg msg) {
		Actor my=msg.getActor(msg.uuid);
		Room r=my.getSceneAttribute().getRoom();
		if(r==null)return ;
		if(my instanceof Monster){
			Actor p=null;
			for(Location loc:((Monster)my).attackXy){
				p=r.getActor(loc.objuuid);
				if(p!=null){
					msg.addTager(p);
					break;
				}
			}
			if(p==null)return ;
			// x and y stay zero when paser got fewer than four parts, which turns off the extra
			// player search.
			if(x==0 || y==0)return ;
			for(Player pp:r.getPlayers().values()){
				if(p.getUuid()==pp.getUuid())continue;
				if(!Actor.inRace(p.getX(), p.getY(),pp.getX(), pp.getY(),x, y))continue;
				msg.addTager(pp);
			}
		}
	}

	public void paser(String str) {
		String [] arge=str.split(",");
		if(arge.length>3){
			x = Integer.parseInt(arge[2]);
			y = Integer.parseInt(arge[3]);
		}
	}

}
