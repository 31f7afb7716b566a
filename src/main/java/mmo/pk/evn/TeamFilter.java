/*
 * Targets the caster's team members who are online and in the same room as the caster; a caster
 * with no team gets only itself. paser only returns, so person, r and oi keep their default
 * values.
 */
package mmo.pk.evn;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.pk.PkMsg;
import mmo.team.Team;
import mmo.team.TeamMember;
import mmo.team.TeamService;

import org.apache.commons.lang.StringUtils;

/**
 * 整个队伍的 默认队长 操作，必须是在一个场景内
 */
public class TeamFilter extends AbsFilter {

	public int person;
	public int r;
	public int oi;
	@Override
	public void filter(PkMsg msg) {
		 Actor my=msg.getActor(msg.uuid);
		 Team t=TeamService.getTeam(my.getUuid());
		 if(t==null){
			 msg.addTager(my);
			 return ;
		 }
		 int roomId=my.getSceneAttribute().getRoomId();
		 for(TeamMember m:t.getTeamList()){
			 // Offline members are skipped before getPlayer, so a player is only looked up for
			 // online uuids.
			 if(!PlayerService.isOnline(m.getUuid()))continue;
			 Player p=PlayerService.getPlayer(m.getUuid());
			 if(roomId==p.getSceneAttribute().getRoomId()){
				 msg.addTager(p);
			 }
		 }
		
	}

	@Override
	public void paser(String str) {
		if(StringUtils.isEmpty(str))return ;
	}
	public static void main(String[] args){
		int x=20;
		int y=20;
		int xp=25;
		int yp=20;
		float r=(float)Math.sqrt(Math.pow(x, 2)+ Math.pow(y, 2));
		float p=(float)Math.sqrt(Math.pow(xp, 2)+ Math.pow(yp, 2));
		float rt=(xp*x+y*yp)/(Math.abs(p)*Math.abs(r));
		Math.cos((Math.PI/180)*20);
	}

}
