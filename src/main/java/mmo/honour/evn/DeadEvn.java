/*
 * Counts events that arrive while the player is dead. It caps progress at the configured number
 * and records completion on reaching it.
 */
package mmo.honour.evn;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

public class DeadEvn extends AbsHonourEvn {

	public static final String key = "dead";

	private String string;

	private int num;

	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		String[] split = str.split(",");
		this.num = Integer.parseInt(split[1]);
	}

	@Override
	public void run(Evn evn, HonourBean hb) {
		// The result of getPlayer is used without a null check, so the uuid must resolve to a
		// loaded player.
		Player player = PlayerService.getPlayer(evn.uuid);
		// Events that arrive while the player is alive are dropped without counting.
		if(!player.isDeath()){
			return ;
		}
		this.value ++;
		
		if(this.value >= this.num){
			this.value = this.num;
			this.setCompleteTime();
		}
	}
	
}
