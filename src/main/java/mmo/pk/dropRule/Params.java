/*
 * Holds one kill's context for the drop filters: the message, the killed actor, the resolved
 * attacker and an item-id-to-count map that the filters fill in.
 */
package mmo.pk.dropRule;

import java.util.HashMap;
import java.util.Map;

import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.pk.PkMsg;

public class Params {
	public Map<Integer,Integer> items = new HashMap<Integer,Integer>();
	public long  attackUuid;
	public long  tagerUuid;
	public Actor attackActor;
	public Actor tagerActor;
	public PkMsg msg;
	
	public Params(PkMsg msg,Actor tagerActor){
		this.msg = msg;
		this.tagerUuid = tagerActor.getUuid();
		this.tagerActor = tagerActor;
		if(tagerActor instanceof Player){
			this.attackUuid = msg.uuid;
			this.attackActor = msg.getActor(this.attackUuid);
		}else{
			// For a non-player target the attacker is its belongUuid, but if the message can't
			// find that actor it falls back to msg.uuid, the same attacker a player target uses.
			attackUuid = tagerActor.belongUuid;
			this.attackActor = msg.getActor(tagerActor.belongUuid);
			if(this.attackActor == null){
				attackUuid = msg.uuid;
				this.attackActor = msg.getActor(this.attackUuid);
			}
		}
	}
}
