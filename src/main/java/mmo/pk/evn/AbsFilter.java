/*
 * Base for target-selection filters: subclasses add targets to a PkMsg in filter and read their
 * settings from a comma-separated string in paser. Shared checks decide whether an actor can take
 * a friendly skill (skillUPcanRelase) or a hostile one (skillDownCanRelase). inRace tests a square
 * range around a point.
 */
package mmo.pk.evn;

import java.io.Serializable;

import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.pk.PkMsg;
import mmo.tong.TongService;

public abstract class AbsFilter implements Serializable{
	protected static final String _SPLIT = ",";
	
	public abstract void filter(final PkMsg msg);
	
	public abstract void paser(String str);

	/**
	 * Only players and monsters qualify, and a player can't target a monster; otherwise the aim
	 * must be in a friendly camp, on the same team, or the caster itself.
	 */
	public boolean skillUPcanRelase(Actor my,Actor aim){
		if(aim instanceof Player || aim instanceof Monster)
		{
		}else{
			return false;
		}
		if((my instanceof Player) && (aim instanceof Monster)){
			return false;
		}
		if(my.isFriendCamp(aim)){
			return true;
		}
		if(my.isTeam(aim)){
			return true;
		}
		if(my.getUuid() == aim.getUuid()){
			return true;
		}
		return false;
	}
	
	/**
	 * The first matching check decides: self fails, players fail on non-PK maps, players can't hit
	 * players under level 15, enemy camp passes, team or friendly camp fails, a positive
	 * compareUuid passes, and then the open-kill mode decides.
	 */
	public boolean skillDownCanRelase(Actor my,Actor aim){
		if(aim instanceof Player || aim instanceof Monster)
		{
		}else{
			return false;
		}
		if(my.getUuid() == aim.getUuid()){
			return false;
		}
		//处理非PK场景,玩家是不可以攻击任何玩家
		if(Actor.isPlayer(my.getUuid()) && my.getSceneAttribute().getRoom().getMap().isPk() == false){
			if(Actor.isPlayer(aim.getUuid())){
				return false;
			}
		}
		if(my instanceof Player && aim instanceof Player){
			if(aim.getLv() < 15){
				//等级低于15级者不可PK
				return false;
			}
		}
		if(my.isEnemyCamp(aim)){
			return true;
		}
		if(my.isTeam(aim)){
			return false;
		}
		if(my.isFriendCamp(aim)){
			return false;
		}
		if(my.compareUuid > 0)
		{
			return true;
		}
		// In place mode only red or yellow-named actors outside the caster's tong can be hit; tong
		// mode allows anyone outside it; all allows everyone, and any other mode refuses.
		switch(my.getOpenKill()){
			case place:
				if(TongService.isSameTong(my.getUuid(), aim.getUuid())){
					//不可以攻击自己家族成员
					return false;
				}
				if(aim.isRedColor() || aim.isYellowColor()){
					return true;
				}else{
					return false;
				}
			case tong:
				if(TongService.isSameTong(my.getUuid(), aim.getUuid())){
					//不可以攻击自己家族成员
					return false;
				}else{
					return true;
				}
			case all:
				return true;
			default:
				return false;
		}
	}
	
	public boolean checkCanPk(Actor my,Actor aim){
		return true;
	}
	
	/**
	 * Bounds are inclusive and form a rectangle, not a circle: a point at 5,5 is inside range 5,5
	 * around 0,0.
	 */
	public boolean inRace(int x,int y,int userX,int userY,int rageX,int rageY){
		int temp_min_x = userX - rageX;
		int temp_min_y = userY - rageY;
		int temp_max_x = userX + rageX;
		int temp_max_y = userY + rageY;
		if(x>= temp_min_x && x<=temp_max_x&&y>=temp_min_y&&y<=temp_max_y){
			return true;
		}
		return false;
	}
}
