/*
 * Exchanges a full card set for a reward item. paser reads the reward item id. run checks that the
 * player holds one of each card StaticData lists for that id and that the bag can take the item.
 * It then removes one of each card, adds the item, fires the deck achievement event and writes a
 * game log. A failed check sends a notice and changes nothing.
 */
package mmo.function;

import common.utils.GameLogs;
import common.utils.I18n;
import common.utils.StringUtils;

import java.util.Date;
import java.util.List;

import mmo.achievement.AchievementService;
import mmo.items.ItemService;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;

public class DeckFunc extends Function {

	private String key = "deck";
	private String name = I18n.c("deck.function.name");
	/**
	 * Reward item id, also the key for the card list.
	 */
	private int value;

	@Override
	public String getFuncKey() {
		return key;
	}

	@Override
	public String getFuncName() {
		return name;
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public void paser(String str) {
		if (StringUtils.isBlank(str)) {
			return;
		}
		String[] ss = str.split(",");
		value = Integer.parseInt(ss[1]);
	}

	@Override
	public Evn run(Evn evn) {
		List<Integer> cards = StaticData.getCards(value);
		// Every card is checked before any is removed, so a missing card leaves the bag untouched.
		for (Integer card : cards) {
			if (ItemService.getItemCount(evn.uuid, card) < 1) {
				SCNotice.notice(evn.uuid, I18n.c("deck.function.not_collect_full"));
				return null;
			}
		}
		// Bag space is checked while the cards are still held, before any removal.
		if (!ItemService.itemCanAdd(value, 1, evn.uuid)) {
			SCNotice.notice(evn.uuid, I18n.c("deck.function.not_bag_count"));
			return null;
		}
		for (Integer card : cards) {
			ItemService.delBagItems(card, 1, evn.uuid, "deckFunc");
		}
		ItemService.addItemToBag(evn.uuid, value, 1, "deckFunc");
		// The achievement event receives evn with itemId set to the reward.
		evn.itemId = value;
		AchievementService.runCompleteEvn(evn.uuid, evn, "deck");
		GameLogs.logs(23, "activity@deck:" + ItemService.getItem(value).getName(), new Date(), evn.uuid);
		return null;
	}

	@Override
	public void setValue(Object val) {

	}

}
