/*
 * Base for gift categories: each category receives its ids through addGiftId, grants gifts in
 * recheck and lists them in fillList. The defaults here do nothing, and take is the shared claim
 * path.
 */
package mmo.gift.type;

import common.utils.I18n;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.gift.GiftBean;
import mmo.gift.GiftView;
import mmo.items.ItemService;

import protocol.serverpackets.SCNotice;

public abstract class AbsGift {

	protected int type;

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Fails if the gift is not held or has already been claimed. The gift id doubles as the item
	 * id, and the gift is marked taken only after the bag accepts the item, so with a full bag it
	 * stays claimable.
	 */
	public boolean take(long uuid, int giftId) {
		Player player = PlayerService.getPlayer(uuid);
		GiftBean gift = player.getGift(giftId);
		if (gift == null) {
			return false;
		}
		if(gift.getHasTake().get()){
			return false;
		}
		int rc = ItemService.addItemToBag(uuid, giftId, 1, "mall@takeGift");
		if (rc < 0) {
			SCNotice.notice(uuid, I18n.c("mall.takegift.err.nocapacity"));
			return false;
		}
		gift.getHasTake().set(true);
		return true;
	}

	public void addGiftId(int giftId) {

	}

	public void recheck(long uuid) {

	}

	public void fillList(long uuid, List<GiftView> list) {

	}
}
