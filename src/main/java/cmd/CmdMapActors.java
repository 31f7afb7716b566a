/*
 * Sends the actors of the map id in params[1] to the requesting player through SCMapActors.
 */
package cmd;

import protocol.serverpackets.SCMapActors;

public class CmdMapActors extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		int mapId = toInt(params[1]);
		SCMapActors.sendC(this.uuid, mapId);
	}

}
