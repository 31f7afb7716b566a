/*
 * Dispatches params[1] subcommands for the dower screen to SkillService: two luck changes, a reset
 * with a separate agree step, buying reset or change stones, and opening the screen. Unknown ops
 * do nothing, and params[1] must be present, since it is dereferenced directly.
 */
package cmd;

import mmo.skill.SkillService;

import protocol.serverpackets.SCSkills;

public class CmdDower extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		
		if(params[1].equals("changeDowerLucky")) {
			SkillService.changeDowerLucky(uuid);
		}else if(params[1].equals("changeLucky")) {
			SkillService.changeLucky(uuid);
		}
		
		else if(params[1].equals("reset")) {
			SkillService.resetDower(uuid);
		}else if(params[1].equals("agreeReset")) {
			SkillService.agreeResetDower(uuid);
		}else if(params[1].equals("buyResetStone")) {
			SkillService.buyResetStone(uuid);
		}
		
		else if(params[1].equals("openDower")) {
			// Opening first sends SCSkills with argument 1, then the dower JSON.
			SCSkills.sendC(uuid, 1);
			SkillService.jsonDower(uuid);
		}else if(params[1].equals("buyChangeStone")) {
			SkillService.buyChangeStone(uuid);
		}
		
	}
	
}
