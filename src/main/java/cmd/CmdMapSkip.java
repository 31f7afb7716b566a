/*
 * Teleports the player with a bag item. It checks that the item carries the MapskipFunc function
 * and removes one unit. Only after that does it move the player to the map, x and y in
 * params[2..4]. It then clears isHand, sending auto-PK state 0 if that flag was set, and raises a
 * "useItem" honour event with the item's id.
 */
package cmd;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.function.MapskipFunc;
import mmo.honour.HonourService;
import mmo.items.BagBean;
import mmo.items.ItemService;
import mmo.map.MapService;

import protocol.serverpackets.SCAutoPkState;

public class CmdMapSkip extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		long bagId = toLong(params[1]);
		BagBean bb = ItemService.getBagBean(this.uuid, bagId);
		// A missing bag or an item without the map-skip function ends the command before anything
		// is consumed.
		if(bb == null || !bb.getItem().hasFunc(MapskipFunc._funcKey))return;
		int rc = ItemService.delBagId(bagId, 1, this.uuid, "delMapSkillItem");
		// The item is removed before the jump, so a failed delete (negative result) means no
		// teleport happens.
		if(rc < 0)return;
		
		MapService.mapSkip(this.uuid, toInt(params[2]), toInt(params[3]), toInt(params[4]), "mapSkipItem"); //mapid,x,y, "原因"
		Player player = PlayerService.getPlayer(this.uuid);
		if(player.isHand){
			player.isHand = false;
			SCAutoPkState.send(this.uuid, 0);
		}
		
		//荣耀检查
		if(bb != null){
			// bb is still the bean read before the delete, so its item id is available for the
			// honour event.
			Evn evn = new Evn();
			evn.itemId = bb.getItemId(); 
			HonourService.runC(this.uuid, evn, "useItem");
		}
	}

}
