/*
 * Grants a caught item when run: if the player is fishing and slot 1 of their fishing array holds
 * a nonzero item id, one of that item goes into the bag, a system chat message names it, the slot
 * is zeroed and a jindutiao UI message with fish set to -1 is sent. If the bag cannot take the
 * item, a notice is sent and fishing is cancelled instead.
 */
package mmo.function;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.utils.I18n;

import mmo.PlayerService;
import mmo.activity.Fishing;
import mmo.actor.Player;
import mmo.items.Item;
import mmo.items.ItemService;
import mmo.pk.evn.AbsPkEvent;
import mmo.utils.StaticData;

import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;

public class FishFunc extends AbsPkEvent{

    public static final String _funcKey = "fish";

	public static final String _funcName = "钓鱼";
	
	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public void paser(String funStr) {
	}

	@Override
	public Evn run(Evn evn) {
		Player player = PlayerService.getPlayer(evn.uuid);		
		if(!player.isFish()){
			return evn;
		}
		long[] array = player.getFishing();
		if(array[1] == 0){
			return evn;
		}
		// On this bag-full path the method returns before slot 1 is zeroed, so the item id stays
		// in the array.
		if (!ItemService.itemCanAdd((int) array[1], 1, evn.uuid)) {
			SCNotice.notice(evn.uuid, I18n.c("fish.fishing.bag_full"));
			Fishing.cancel(evn.uuid);			
			return evn;
		}
		int itemid = (int)array[1];
		ItemService.addItemToBag(evn.uuid, itemid, 1,"fish");
		Item targetItem = StaticData.getItem(itemid);
		SCChat.sendSystemMsg(evn.uuid, I18n.c("fish.get.sys",targetItem.getColour(),targetItem.getName()));
		
		array[1] = 0;
		JsonUi jsonUi = new JsonUi("jindutiao");
		JsonWriter jsonWriter = jsonUi.getJsonWriter();
		jsonWriter.writeObject("fish", -1);
		jsonUi.send(evn.uuid);
		return evn;
	}
}
