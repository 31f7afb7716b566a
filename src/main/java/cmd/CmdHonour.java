/*
 * For "info", parses params[2] as an honour id and passes it with the player to
 * HonourService.jsonProcess.
 */
package cmd;

import mmo.honour.HonourService;

public class CmdHonour extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		String op  = params[1];

		if(op.equals("info")){
			int honourId = toInt(params[2]);
			HonourService.jsonProcess(uuid, honourId);
			
		}
	}
}
