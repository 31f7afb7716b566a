/*
 * Parses params[1] as an int and stores it as the player's greener setup value.
 */
package cmd;

import mmo.PlayerService;

/**
 * 新手设置
 **/
public class CmdGreener extends Cmd {
	@Override
	public void run(String[] params) throws Exception {
		int setup = toInt(params[1]);
		PlayerService.setGreenerSetup(uuid, setup);
	}
}
