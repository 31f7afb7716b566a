/*
 * Selects up to person + msg.person targets in a sector in front of the caster, aimed at the
 * locked actor. The locked actor is tried first. The caster's known objects follow, skipping the
 * lock, dead actors and anything that is not a player or a monster. Each passes the same type-0 or
 * type-1 rule as in LockFilter before the geometric test in in.
 */
package mmo.pk.evn;

import engine.utils.GConcurrentHashMap;

import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.pk.PkMsg;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

public class CirFilter extends AbsFilter
{
	/**
	 * 执攻对象
	 */
	public int person;
	
	/**
	 * 扇形半径
	 */
	public int sr;
	
	/**
	 * 扇形夹角
	 */
	public int oi;
	
	@Override
	public void filter(PkMsg msg) {
		// The radius grows by msg.rage percent: sr 100 with rage 20 gives 120.
		int maxR = sr + sr*msg.rage/100;
		Actor lock = msg.getActor(msg.lockedUuid);
		Actor my = msg.getActor(msg.uuid);
		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		int updown = skill.getTagert();
		int count = person + msg.person;
		
		if(updown == 1 && skillDownCanRelase(my,lock)){
			msg.addTager(lock);
			count--;
		}else if(updown == 0 && skillUPcanRelase(my,lock)){
			msg.addTager(lock);
			count--;
		}
		
		GConcurrentHashMap<Long, Actor> map = my.getSceneAttribute().getKnownObjects();
		// ol is the cosine of half the sector angle; e.g. oi 60 gives cos 30°, about 0.866, and a
		// target must exceed it.
		double ol = Math.cos((oi/2)*Math.PI/180);
		// The caster-to-lock vector and its length r are computed once and reused for every
		// candidate.
		int x = lock.getX() - my.getX();
		int y = lock.getY() - my.getY();
		float r = (float) Math.sqrt(Math.pow(x, 2)+Math.pow(y, 2));
		for(Actor ta : map.values()){
			if(count <= 0){
				break;
			}
			if(ta == lock || ta.isDeath() == true){
				continue;
			}
			if(ta instanceof Monster || ta instanceof Player){
			}else{
				continue;
			}
			if(updown == 1 && skillDownCanRelase(my,ta)){
				if(in(x, y, my.getX(), my.getY(), ta.getX(), ta.getY(), maxR,r,ol)){
					msg.addTager(ta);
					count--;
				}
			}else if(updown == 0 && skillUPcanRelase(my,ta)){
				if(in(x, y, my.getX(), my.getY(), ta.getX(), ta.getY(), maxR,r,ol)){
					msg.addTager(ta);
					count--;
				}
			}
			if(count <= 0){
				break;
			}
		}
	}
	
	/**
	 * sx,sy is the aim vector, x,y is the caster and ux,uy is the candidate; it returns false
	 * beyond maxR, and otherwise compares the cosine of the angle between the two vectors with ol.
	 */
	public boolean in(int sx,int sy,int x,int y,int ux,int uy,int maxR,float r,double ol){
		int xp = ux - x;
		int yp = uy - y;
		float p = (float) Math.sqrt(Math.pow(xp, 2)+Math.pow(yp, 2));
		if(p > maxR){
			return false;
		}
		float rt = (xp*sx + sy*yp) / (Math.abs(p) * Math.abs(r)); 
		return rt > ol; 
	}

	@Override
	public void paser(String str) {
		if(StringUtils.isEmpty(str)){
			return;
		}
		// Fields 1 to 3 set person, sr and oi, and field 0 is not read.
		String[] temp = str.split(",");
		person = Integer.parseInt(temp[1]);
		sr = Integer.parseInt(temp[2]);
		oi = Integer.parseInt(temp[3]);
	}
	
	public static void main(String[] str){
		int x = 20;
		int y = 20;
		int xp = 25;
		int yp = 20;
		float r = (float) Math.sqrt(Math.pow(x, 2)+Math.pow(y, 2));
		float p = (float) Math.sqrt(Math.pow(xp, 2)+Math.pow(yp, 2));
		float rt = (xp*x + y*yp) / (Math.abs(p) * Math.abs(r));
		double temp = Math.cos(20*Math.PI/180);
	}
	
}
