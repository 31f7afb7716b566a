/*
 * Kicks a member out of the caller's team by uuid, doing nothing when the argument is missing or
 * parses to 0.
 */
package cmd;

import mmo.team.TeamService;

public class CmdDelTeamMem extends Cmd {
	@Override
	public void run(String[] params) throws Exception {
		if (params[1] == null) return;
		long tuuid = toUuid(params[1]);
		if (tuuid == 0) return;
		TeamService.delTeamMemberOutTeam(uuid, toUuid(params[1]));
	}
}
