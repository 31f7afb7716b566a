/*
 * Raises the player's bag or storage capacity, capped at 120, by using up an expansion item or by
 * paying the rmb price of a reference item. "bag" and "box" consume a given bag entry.
 * "expansionBag" and "expansionBox" use a held item when getItem finds one; otherwise they show a
 * paid offer whose callback re-enters this command as "expansionBag1" or "expansionBox1" to charge
 * and add 5. Bag updates are sent with container type 0 and storage updates with type 1.
 */
package cmd;

import common.utils.I18n;

import java.util.List;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.achievement.evn.CAddBagEvn;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.function.Function;
import mmo.items.BagBean;
import mmo.items.Item;
import mmo.items.ItemService;

import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCUpdateContainer;

public class CmdExpansion extends Cmd {
	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		Player player = PlayerService.getPlayer(uuid);
		if(op.equals("bag")){
			long bagId = Long.parseLong(params[2]);
			BagBean bag = ItemService.getBagBean(uuid,bagId);
			Item item = ItemService.getItem(bag.getItem().getItemId());
			// The item's "expansionbag" function value is the slot gain. For example, maxBag 118
			// plus value 5 gives 123, which is clamped to 120 below.
			int value = item.getFunValue("expansionbag");
			int limit = player.getMaxBag() + value;
			limit = limit > 120?120:limit;
			// The item is consumed only while capacity is under 120. Capacity changes only when
			// delBagItems does not return -1.
			if(player.getMaxBag() < 120){
				int flag = ItemService.delBagItems(bagId, 1,uuid,"CmdbagExpansion");
				if(flag != -1){
					player.setMaxBag(limit);
					//成就
					AchievementService.runCompleteEvn(uuid, new Evn(), CAddBagEvn.key);
					SCUpdateContainer.send(uuid,0,player.getMaxBag());
				}
			}
		}else if(op.equals("box")){
			long bagId = Long.parseLong(params[2]);
			BagBean bag = ItemService.getBagBean(uuid,bagId);
			Item item = ItemService.getItem(bag.getItem().getItemId());
			int value = item.getFunValue("expansionbox");
			int limit = player.getMaxStrong() + value;
			limit = limit > 120?120:limit;
			if(player.getMaxStrong() < 120){
			int flag = ItemService.delBagItems(bagId, 1,uuid,"CmdboxExpansion");
			if(flag != -1){
			player.setMaxStrong(limit);
			SCUpdateContainer.send(uuid,1,player.getMaxStrong());
				}
			}
		}else if(op.equals("expansionBag")){
			long bagId = getItem("expansionbag");
			if(bagId >0){
				ItemService.useItem(uuid, bagId,"expansionBag");
			}else {
				// This value is only a preview for the message box, and no slots change here. The
				// price and name shown come from item 120003.
				int limit = player.getMaxBag() + 5;
				limit = limit >= 120?120:limit;
				Item item = ItemService.getItem(120003);
				SCNotice.msgBox(uuid, I18n.c("item.equip.tip89", player.getMaxBag(),item.getRmbPrice(), item.getName(),limit), "expansion:expansionBag1", "");
			}
		}else if(op.equals("expansionBag1")){
			if(player.getMaxBag() >= 120){
				SCNotice.notice(uuid, I18n.c("item.box.tip13"));
				return;
			}
			Item item = ItemService.getItem(120003);
			// incRmb gets the negated price. The slots are added only when its result is
			// non-negative; otherwise notice tip91 is sent.
			if(player.incRmb(-item.getRmbPrice(),"expansionBag1")>= 0){
				int limit = player.getMaxBag()  + 5;
				limit = limit > 120?120:limit;
				player.setMaxBag(limit);
				SCUpdateContainer.send(uuid, 0, player.getMaxBag());
			}else {
				SCNotice.notice(uuid, I18n.c("item.equip.tip91"));
			}
		}else if(op.equals("expansionBox")){
			long bagId = getItem("expansionbox");
			if(bagId >0){
				ItemService.useItem(uuid, bagId,"expansionBox");
			}else {
				int limit = player.getMaxStrong() + 5;
				limit = limit >= 120?120:limit;
				Item item = ItemService.getItem(122005);
				SCNotice.msgBox(uuid, I18n.c("item.equip.tip90", player.getMaxStrong(),item.getRmbPrice(), item.getName(),limit), "expansion:expansionBox1", "");
			}
		}else if(op.equals("expansionBox1")){
			if(player.getMaxStrong() >= 120){
				SCNotice.notice(uuid, I18n.c("item.box.tip11"));
				return;
			}
			Item item = ItemService.getItem(122005);
			if(player.incRmb(-item.getRmbPrice(),"expansionBox1")>= 0){
				int limit = player.getMaxStrong()  + 5;
				limit = limit > 120?120:limit;
				player.setMaxStrong(limit);
				SCUpdateContainer.send(uuid, 1,player.getMaxStrong());
			}else {
				SCNotice.notice(uuid, I18n.c("item.equip.tip91"));
			}
		}
		
	}
	
	/**
	 * Scans the player's type-302 items for one that has the given function key. An entry with
	 * value 1 is preferred over one with value 5, and 0 is returned when neither exists. Other
	 * values are ignored, and if several entries share a value, the last one in list order wins.
	 */
	private long getItem(String key){
		List<BagBean> bags = ItemService.getItemTypeII(uuid, 302);
		Function f = null;
		long bag1 = 0;
		long bag5 = 0;
		for (BagBean bag : bags) {
			f = bag.getAttributeFun(key);
			if (f != null) {
				if(f.getValueInt() == 1){
					bag1 = bag.getBagId();
				}else if(f.getValueInt() == 5){
					bag5 = bag.getBagId();
				}
			}
		}
		if(bag1 >0)	
			return bag1;
		if(bag5 >0)		
			return bag5;
		return 0;
	}
}
