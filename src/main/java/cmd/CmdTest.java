/*
 * Sends a shutdown packet to the calling client and ignores all params.
 */
package cmd;

import protocol.serverpackets.SCShutdown;

public class CmdTest extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		SCShutdown.sendC(uuid);
	}

}
