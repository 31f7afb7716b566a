/*
 * Marks the player's map load as finished by clearing the map-skip flag and storing the current
 * time in loadFinshedTime.
 */
package cmd;

import mmo.PlayerService;
import mmo.actor.Player;

public class CmdLoadFinshed extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		Player p = PlayerService.getPlayer(this.uuid);
		p.setMapSkip(false);	
		p.loadFinshedTime = System.currentTimeMillis();
	}

}
