/*
 * Checks the player's tasks for failure with an empty Evn, then takes the player out of the
 * current instance.
 */
package cmd;

import mmo.function.Evn;
import mmo.map.MapService;
import mmo.task.TaskService;

public class CmdOutInstance extends Cmd{

	@Override
	public void run(String[] params) throws Exception {
		
		TaskService.checkTaskFail(uuid, new Evn());
		
		
		MapService.outInstance(uuid);
	}

}
