/*
 * Sets the team's loot-distribution mode from params[1], parsed as an int, unless params is null.
 */
package cmd;

import mmo.team.TeamService;

public class CmdSetTeamItem extends Cmd{

	@Override
	public void run(String[] params) throws Exception {
		if(params == null){
			return;
		}
		//分配@ 0自由拾取/1组队分配
		TeamService.setTeamItem(uuid, Integer.parseInt(params[1]));
	}

}
