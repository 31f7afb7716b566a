/*
 * Sends the player's title data through SCHonours, whatever the params.
 */
package cmd;

import protocol.serverpackets.SCHonours;

/**
 * 称号
 */
public class CmdHonours extends Cmd{
	@Override
	public void run(String[] params) throws Exception {
		SCHonours.sendC(uuid);
	}
}
