/*
 * Passes a team item cancel or demand choice, together with the integer in params[2], to
 * TeamService. Other names are ignored.
 */
package cmd;

import mmo.team.TeamService;

public class CmdTeamItem extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		if (params[1].equals("cancel")) {
			TeamService.cancel(uuid, toInt(params[2]));
		}else if(params[1].equals("demand")){
			TeamService.demand(uuid, toInt(params[2]));
		}
	}

}
