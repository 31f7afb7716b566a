/*
 * Sends the player's remaining skill-point data through SkillService.jsonRemainPoint.
 */
package cmd;

import mmo.skill.SkillService;

public class CmdRemainPoint extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		SkillService.jsonRemainPoint(uuid);
	}

}
