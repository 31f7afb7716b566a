/*
 * Uses the lowest-level HP or MP recovery item in the bag in one step. Dead players are turned
 * away. params[1] picks the item type list, ItemService gathers the matching bag entries, they are
 * sorted by item level, and the first one is used.
 */
package cmd;

import common.utils.I18n;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.items.BagBean;
import mmo.items.ItemService;
import mmo.utils.Def;

import protocol.serverpackets.SCNotice;

/**
 * 快速使用红蓝药
 */
public class CmdQuickItem extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		Player play = PlayerService.getPlayer(uuid);
		if(play.isDeath()) {
			SCNotice.notice(uuid, I18n.c("item.quick.item.tip2"));
			return ;
		}
		int type = Integer.parseInt(params[1]);
		// 1 红药 2篮药
		int[] itemType = null;
		// An item is chosen only when the matching stat is below its maximum. Type 1 at full HP,
		// type 2 at full MP, or any other type value falls through to the notice.
		if(type == 1 && play.getHp() < play.getMaxHp()) {
			itemType = Def.quickRedItemType;
		}else if(type == 2 && play.getMp() < play.getMaxMp()){
			itemType = Def.quickBlueItemType;
		}else {
			SCNotice.notice(uuid, I18n.c("item.quick.item.tip1"));
			return ;
		}
		List<BagBean> itemlist = new ArrayList<>();

		// Bag entries for every secondary type in the list are merged into one list before
		// sorting.
		for(int typeII :itemType) {
			itemlist.addAll(ItemService.getItemTypeII(uuid,typeII));
		}
		if(itemlist.size() <= 0) {
			SCNotice.notice(uuid, I18n.c("item.quick.item"));
			return ;
		}
		// Sorts ascending by item level, so index 0 holds the lowest-level item. Collections.sort
		// is stable, so items of equal level keep the order in which they were gathered.
		Collections.sort(itemlist, new Comparator<BagBean>() {
			@Override
			public int compare(BagBean o1, BagBean o2) {
				if(o1.getItem().getLv() < o2.getItem().getLv()) {
					return -1;
				}else if(o1.getItem().getLv() > o2.getItem().getLv()) {
					return 1;
				}else {
					return 0;
				}
			}
		});
		ItemService.useItem(uuid, itemlist.get(0).getItemId(), null, 2, "QuickItem");
	}

}
