/*
 * Sets the caller's open-kill mode from params[1] (0 all, 1 tong, 2 place) and switches
 * auto-battle off whenever it was on.
 */
package cmd;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Player;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCAutoPkState;

public class CmdChangeKill extends Cmd{

	@Override
	public void run(String[] params) throws Exception {
		if(params[1] == null)
			return;
		int s = Integer.parseInt(params[1]);
		Player p = PlayerService.getPlayer(uuid);
		switch(s){
		case 0: p.setOpenKill(Actor.OpenKill.all); 
			if(p.isHand){p.isHand = false; SCAutoPkState.send(uuid, 0); }
		break;
		case 1: p.setOpenKill(Actor.OpenKill.tong); break;
		case 2: p.setOpenKill(Actor.OpenKill.place); break;
		}
		// Other values leave the mode unchanged but still stop auto-battle and send s in the
		// update; case 0 has already cleared isHand, so this is skipped for it.
		if(p.isHand && s!=0){
			p.isHand = false;
			SCAutoPkState.send(uuid, 0);
		}
		// 32: open-kill mode update
		SCActorUpdate.update(uuid, uuid, 32, s);
	}
	
}
