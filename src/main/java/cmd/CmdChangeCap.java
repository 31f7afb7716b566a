/*
 * Passes the caller and the target id from params[1] to TeamService.changeCap.
 */
package cmd;

import mmo.team.TeamService;

public class CmdChangeCap extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		if(params[1] == null)
			return;
		long targetUuid = toUuid(params[1]);
		TeamService.changeCap(uuid, targetUuid);
	}
}
