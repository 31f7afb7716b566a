/*
 * Opens the shop UI with fixed arguments and ignores every parameter sent.
 */
package cmd;

import protocol.serverpackets.SCOpenUi;

public class CmdOpenShopUI extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		SCOpenUi.send(uuid, "GE_WUPIN_SHANGCHENG", true, 1, 2);
	}

}
