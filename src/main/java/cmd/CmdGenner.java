/*
 * On "firstTask", loads the task template with fixed id 101000 and sends its name and accept text
 * to the client, with the literal 2 and the same id.
 */
package cmd;

import mmo.templet.TaskTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCAcceptTask;

public class CmdGenner extends Cmd{
	@Override
	public void run(String[] params) throws Exception {
		if(params[1].equals("firstTask")){
			TaskTemplate task = StaticData.getTask(101000);
			SCAcceptTask.sendC(uuid, task.getName(),task.getAcceptDesc(),2,101000);
		}
	}
}
