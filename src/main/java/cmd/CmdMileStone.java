/*
 * Routes milestone commands named in params[1] to MileStoneService, SCMileStone, SCOpenUi and
 * MapService: looking at a milestone, opening the milestone view, opening a UI named by the
 * client, claiming a reward, and finding a target id. Other values are ignored.
 */
package cmd;

import mmo.map.MapService;
import mmo.milestone.MileStoneService;

import protocol.serverpackets.SCMileStone;
import protocol.serverpackets.SCOpenUi;

public class CmdMileStone extends Cmd{

	@Override
	public void run(String[] params) throws Exception {
		String op=params[1];
		if(op.equals("lookMS")){
			int msId=toInt(params[2]);
			MileStoneService.lookMS(uuid,msId);
		}else if(op.equals("msView")){
			SCMileStone.sendC(uuid);
		}else if(op.equals("openMatchView")){
			String ui=params[2];
			SCOpenUi.send(uuid, ui, SCOpenUi.keepui);
		}else if(op.equals("reward")){
			int msId=toInt(params[2]);
			MileStoneService.getMSReward(uuid,msId);
		}else if(op.equals("find")){
			int target=toInt(params[2]);
			MapService.find(uuid,target);
		}
	}
}
