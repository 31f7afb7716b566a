/*
 * Companion NPC bound to a player's uuid, reporting flag 32 and speed 8. Each think tick it
 * teleports onto the owner instead of walking.
 */
package mmo.actor;

import mmo.PlayerService;
import mmo.utils.StaticData;

public class Wizard extends AbstractNpc{
	public long player_uuid;
	
	public Wizard(long uuid,int templateId,long player_uuid){
		super(uuid,StaticData.getNpcTemplate(templateId));
		this.player_uuid = player_uuid;
	}
	
	@Override
	public void onEvtThink(Object... objs){
		// The owner is looked up on every tick, and the distance is checked on each axis
		// separately, so being 33 away on either axis triggers the teleport.
		Player p = PlayerService.getPlayer(this.player_uuid);
		int x = p.getX();
		int y = p.getY();
		//离玩家超过32时，瞬移到玩家处
		if(Math.abs(x-this.getX())>32 || Math.abs(y-this.getY())>32){
			this.setX(x);
			this.setY(y);
		}
	}
	
	@Override
	public int getFlag(){
		return 32;
	}
	
	@Override
	public int getSpeed(){
		return 8;
	}

	@Override
	public void initLocation(int x,int y){
		
	}

	@Override
	public boolean isNpc() {
		return true;
	}
	
	
}
