/*
 * Handles the sysGuide op by parsing the step from params[2] and storing it on the calling player;
 * other ops do nothing.
 */
package cmd;

import mmo.PlayerService;
import mmo.actor.Player;

/**
 * 系统引导控制类
 * 
 */
public class CmdSysGuide extends Cmd {
	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		if (op.equals("sysGuide")) {
			int step = toInt(params[2]);
			Player p = PlayerService.getPlayer(this.uuid);
			p.setSysGuide(step);
			return;
		}
	}
}
