/*
 * Routes the enter and takeReward subcommands to DemonFurnace for the caller; any other op is
 * ignored.
 */
package cmd;

import mmo.activity.DemonFurnace;

public class CmdDemonFurnace extends Cmd{

	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		if("enter".equals(op)){
			DemonFurnace.enter(uuid);
			return;
		}
		if("takeReward".equals(op)){
			DemonFurnace.takeReward(uuid);
			return;
		}
	}

}
