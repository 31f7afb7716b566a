/*
 * When a player kills a monster, each team member returned by TeamService.getInHeadmanScene for
 * the attacker gains the monster template's integral. The attacker's room keeps a running total
 * per member under "integral_" plus the uuid, and each member gets a system chat notice. No items
 * are added.
 */
package mmo.pk.dropRule;

import common.utils.I18n;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.map.room.Room;
import mmo.team.TeamService;

import protocol.serverpackets.SCNotice;

public class GongzhengDropFilter extends DropFilter
{
	@Override
	public void run(Params obj) {
		if (Actor.isMon(obj.tagerUuid) && Actor.isPlayer(obj.attackUuid)) {
			Monster monster = (Monster) obj.tagerActor;
			List<Long> teams = TeamService.getInHeadmanScene(obj.attackUuid);
			Room r = PlayerService.getPlayer(obj.attackUuid).getSceneAttribute().getRoom();
			for (Long uuid : teams) {
				Player play = PlayerService.getPlayer(uuid);
				play.incIntegral(monster.getTemplate().getIntegral(), "GongzhengDropFilter");
				// A member with no stored value starts from whatever getParamInt returns, and the
				// kill's integral is added to that.
				int value = r.getParamInt("integral_"+uuid) + monster.getTemplate().getIntegral();
				r.putParam("integral_"+uuid, value);
				SCNotice.syschat(uuid, I18n.c("fuben.gongzhengdianshu", monster.getTemplate().getIntegral()));
			}
		}
	}

	@Override
	public void paser(String str) {
		
	}

}
