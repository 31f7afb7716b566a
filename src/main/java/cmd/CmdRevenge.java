/*
 * Passes a revenge request against the uuid in params[1] to FoeService.
 */
package cmd;

import mmo.social.FoeService;

public class CmdRevenge extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		FoeService.revenge(uuid, toUuid(params[1]));
	}

}
