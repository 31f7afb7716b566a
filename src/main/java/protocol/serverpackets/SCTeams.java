package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import mmo.PlayerService;
import mmo.team.Team;
import mmo.team.TeamService;

/**
 * 小队列表
 * 
 * @param int num
 * @param String leaderName
 * @param int lv
 * @param int avgLv
 * @param int num
 */
public class SCTeams extends GSPacket {
	private Set<Integer> set;

	public SCTeams(long uuid) {
		super(uuid);
	}

	public SCTeams(long uuid, Set<Integer> set) {
		super(uuid);
		this.set = set;
	}

	@Override
	protected int getOp() {
		return 92;
	}

	@Override
	public void runImpl() {
		// The count is the number of present teams; each present team then sends leader name, leader level, average
		// level and member count, all keyed by the team's uuid.
		List<Team> teams = new ArrayList<Team>();
		for (Integer id : set) {
			Team team = TeamService.getTeamById(id);
			if(team==null){
				continue;
			}
			teams.add(team);
		}
		write(teams.size());
		for (Team team : teams) {
			long u = team.getUuid();
			writeUTF(PlayerService.getPlayerName(u));
			write(PlayerService.getPlayerLv(u));
			write(TeamService.getAverageLv(u));
			write(TeamService.getTeamCount(u));
		}
	}

	public static void sendC(long uuid, Set<Integer> set) {
		new SCTeams(uuid, set).send();
	}
}
