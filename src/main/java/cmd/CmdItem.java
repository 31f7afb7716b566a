/*
 * Dispatches item commands on params[1] to ItemService, SellService and the item-info packets. Bag
 * ids are parsed from params[2] and extra values from params[3]. Two actions use a confirm step.
 * "use" on a bound equip and "del" only open a msgBox. That box's callback command re-enters this
 * class as "equip" or "delok", and only that second branch acts. Branches that match no name do
 * nothing.
 */
package cmd;

import common.utils.I18n;
import common.utils.StringUtils;

import mmo.PlayerService;
import mmo.items.BagBean;
import mmo.items.Equip;
import mmo.items.ItemService;
import mmo.sell.SellBean;
import mmo.sell.SellService;
import mmo.sell.SoldBean;

import protocol.serverpackets.SCBagList;
import protocol.serverpackets.SCBoxList;
import protocol.serverpackets.SCItemInfo;
import protocol.serverpackets.SCNotice;

public class CmdItem extends Cmd {

	/**
	 * item:use:5:2-300  使用 + 物品 + 背包格子号
	 * item:sort 背包整理
	 * item:del 物品删除
	 * item:delok 物品删除确定
	 * item:info 物品信息 Item:info:24
	 * item:useitem 使用物品 Item:useitem:40000102
	 * item:shangdianiteminfo 商店物品信息 Item:shangdianiteminfo:13
	 * item:eatdrug 吃药 Item:eatdrug: + 背包id
	 */
	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		
		if (op.equals("use")) {
			long bagId = toUuid(params[2]);
			BagBean bag = ItemService.getBagBean(this.uuid, bagId);
			// An unknown bag id ends the command silently.
			if(bag == null){
				return;
			}
			
			// A bound equip (bind flag 1) is not used here. The confirm box carries the same bag
			// id and area, so "item:use:5:2" becomes "item:equip:5:2". That reaches the equip
			// branch, which calls useItem without this check.
			if( bag.getItem() instanceof Equip && bag.getIsBind()== 1){				
				SCNotice.msgBox(this.uuid, I18n.c("item.equip.tip100"), "item:equip:"+params[2]+":"+params[3], "");
				return;
			}
			
			int useArea = Integer.parseInt(params[3]);			
			// Uses one unit. params[3] must parse as an integer, or parseInt throws before
			// anything is used.
			ItemService.useItem(this.uuid, bagId, 1, null, useArea, "cmduse");
			
		}else  if (op.equals("equip")) {//使用装备
			long bagId = toUuid(params[2]);
			int useArea = Integer.parseInt(params[3]);
			ItemService.useItem(this.uuid, bagId, 1, null, useArea, "cmduse");
		}else if (op.equals("sort")) {//背包整理
			ItemService.bagSort(this.uuid);
			SCBagList.send(this.uuid);
		} else if (op.equals("boxsort")) {//仓库整理
			ItemService.boxSort(this.uuid);
			SCBoxList.send(this.uuid);
		} else if (op.equals("del")) {//物品删除
			long bagId = toUuid(params[2]);
			int amout = toInt(params[3]);
			BagBean bag = ItemService.getPlayBag(this.uuid, bagId);
			
			// An amount of zero or less only shows a notice. The callback below copies the bag id
			// and amount, so nothing is deleted until "delok" comes back.
			if(amout <= 0){
				SCNotice.notice(this.uuid, I18n.c("item.delete"));
				return;
			}
			SCNotice.msgBox(this.uuid, I18n.c("item.equip.tip73", bag.getItem().getName()), "item:delok:"+params[2]+":"+params[3], "");
			
		} else if (op.equals("delok")) {//物品删除确定
			long bagId = toUuid(params[2]);
			int amout = toInt(params[3]);
			int num = ItemService.delBagId(bagId, amout, this.uuid, "cmdDel");
			// A non-negative return from delBagId is taken as success. A negative one shows no
			// message.
			if(num >= 0)
			SCNotice.notice(this.uuid, I18n.c("item.delete.tip1"));
			
		} else if (op.equals("info")) {//信息
			long bagId = toUuid(params[2]);
			// The last argument of SCItemInfo.send differs per branch: 0 here, 1 for iteminfo, 2
			// for sellinfo, 3 for exchangeinfo, 4 for shangdianiteminfo and 5 in CmdMail. Each
			// branch keeps its own value.
			SCItemInfo.send(this.uuid, bagId, 0);
			
		}else if (op.equals("unfix")) {//卸载装备
			long bagId = toUuid(params[2]);
			BagBean equip = ItemService.getPlayBag(this.uuid, bagId);
			// Unequipping goes by the item's equip position, not by the bag id the client sent.
			ItemService.unladeEquip(this.uuid, equip.getItem().getPosition());
			
		} else if (op.equals("iteminfo")) {//物品信息界面
			int itemId = toInt(params[2]);
			SCItemInfo.send(this.uuid, itemId, 1);
			
		} else if("sellinfo".equals(op)) {//寄售信息
			long sellId = toLong(params[2]);
			SellBean sellBean = SellService.getSellItemBean(sellId);
			// A listing that still exists opens its info view. Otherwise the player's sold record
			// is looked up, and its confirm box calls back with "sell:retrieve:<sellId>". With
			// neither, the command ends.
			if(sellBean != null){
				SCItemInfo.send(this.uuid, sellId, 2);
			}else{//已卖出的界面
				SoldBean soldBean = SellService.getSold(this.uuid, sellId);
				if(soldBean == null){
					return;
				}
				SCNotice.msgBox(this.uuid, I18n.c("sell.sell.retrieveMoney.confirm", soldBean.getItemName(), soldBean.getAmout(), StringUtils.moneyStr(soldBean.getMoney())), "sell:retrieve:"+sellId, "");
			}
		} else if("exchangeinfo".equals(op)) {//物品兑换信息
			long bagId = toUuid(params[2]);
			SCItemInfo.send(this.uuid, bagId, 3);
			
		}else if (op.equals("otheriteminfo")) {//组队装备信息
			long otherUuid = toUuid(params[2]);
			// params[2] is the other player's uuid and params[3] the bag id. An offline target
			// gets only a notice.
			if(PlayerService.isOnline(otherUuid)){
				long bagId = toUuid(params[3]); //物品ID
				SCItemInfo.send(this.uuid, otherUuid, bagId, 0);
			}else{
				SCNotice.notice(this.uuid, I18n.c("search.otherPlayer"));
			}
			
			
		}else if (op.equals("chatAdjuctInfo")) { //聊天的物品链接   Item:chatAdjuctInfo:玩家id:物品id
			long targetUuid = toUuid(params[2]);
			if(PlayerService.isOnline(targetUuid)){
				long bagId = toUuid(params[3]); //物品ID
				// Unlike otheriteminfo, this branch also checks that the bag id belongs to the
				// target before showing it.
				if(!ItemService.isBagId(targetUuid, bagId)){
					SCNotice.notice(this.uuid, I18n.c("search.otherPlayer.no_find"));
					return;
				}
				SCItemInfo.send(this.uuid, targetUuid, bagId, 0);
			}else{
				SCNotice.notice(this.uuid, I18n.c("search.otherPlayer"));
			}
		
		}else if(op.equals("useitem")){ //使用物品
			int itemId = toInt(params[2]);
			int useArea = Integer.parseInt(params[3]);
			// Here params[2] is an item template id, not a bag id, and the overload used takes no
			// amount.
			ItemService.useItem(this.uuid, itemId, null, useArea, "useitem");
		}else if(op.equals("shangdianiteminfo")){ // 商店物品信息
			int itemId = toInt(params[2]);
			SCItemInfo.send(this.uuid, itemId, 4);
		}else if(op.equals("eatdrug")){ //吃药
			long bagId = toLong(params[2]);
			ItemService.eatDrug(this.uuid, bagId);
		}
	}

}
