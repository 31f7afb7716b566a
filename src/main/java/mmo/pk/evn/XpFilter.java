/*
 * Adds every living monster the caster knows of that passes the down side check and lies within
 * sw,sh of the caster. paser fixes sw and sh at 250 rather than reading them from the string;
 * before paser runs they are 0.
 */
package mmo.pk.evn;

import engine.utils.GConcurrentHashMap;

import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.pk.PkMsg;

import org.apache.commons.lang.StringUtils;

/**
 * w,h 攻击范围<br>
 */
public class XpFilter extends AbsFilter {
	
	public int[] sperson;
	public int sw;
	public int sh;
	
@Override
	public void filter(PkMsg msg) {
		Actor my=msg.getActor(msg.uuid);
		GConcurrentHashMap<Long, Actor> map=my.getSceneAttribute().getKnownObjects();
		for(Actor ta:map.values()){
			if(!(ta instanceof Monster))continue;
			if(ta.isDeath())continue;
			if(!(ta instanceof Monster) && !(ta instanceof Player))continue;
			if(skillDownCanRelase(my, ta)&& Actor.inRace(my.getX(),my.getY(),ta.getX(),ta.getY(), sw, sh)){
				msg.addTager(ta);
			}
		}
		
	}

	@Override
	public void paser(String str) {
		if(StringUtils.isEmpty(str))return ;
		String[] temp=str.split(",");
		// Each part after the first becomes one sperson entry, so "0,3,5" gives {3,5}.
		sperson = new int[temp.length-1];
		for(int i=1;i<temp.length;i++){
			sperson[i-1] = Integer.parseInt(temp[i]);
		}
		sw =250;
		sh = 250;
	}

}
