/*
 * Parses a map id from params[1] and sends that map's team actor positions to the requesting
 * player.
 */
package cmd;

import protocol.serverpackets.SCMapTeamActors;

public class CmdReqTeamxy extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		int mapId = toInt(params[1]);
		SCMapTeamActors.sendC(uuid, mapId);
	}

}
