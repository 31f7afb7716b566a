/*
 * Grants a fixed list of gift ids to a player and lists the ones the player has not taken yet.
 * recheck creates a gift entry that expires at the end of the local day for each id the player
 * lacks or holds expired, and notifies the client each time. fillList reads those entries back.
 * take passes the claim to GiftService and always returns false.
 */
package mmo.gift.type;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.gift.GiftBean;
import mmo.gift.GiftService;
import mmo.gift.GiftView;

import protocol.serverpackets.SCNotice;

public class SpecialpriceGift extends AbsGift {

	/**
	 * Ids are kept in the order added and duplicates are not removed, so an id added twice is
	 * listed and granted twice.
	 */
	private List<Integer> giftIds = new ArrayList<>();

	@Override
	public void fillList(long uuid, List<GiftView> list) {
		try {
			Player p = PlayerService.getPlayer(uuid);
			for (Integer giftId : giftIds) {
				GiftBean gift = p.getGift(giftId);
				// Gifts already taken are left out of the list entirely.
				if (gift != null && gift.getHasTake().get()) {
					continue;
				}
				GiftView gw = new GiftView(giftId.intValue());
				if (gift != null) {
					// Status 1 means the gift is held but not yet taken; -1 means the player has
					// no entry for it yet, for example before recheck has run.
					gw.setStatus(1);
				} else {
					gw.setStatus(-1);
				}
				list.add(gw);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean take(long uuid, int giftId) {
		GiftService.takeSpecialPriceGift(uuid, giftId,0);
		return false;
	}



	@Override
	public void addGiftId(int giftId) {
		giftIds.add(giftId);
	}

	@Override
	public void recheck(long uuid) {
		try {
			Player p = PlayerService.getPlayer(uuid);
			for (Integer giftId : giftIds) {
				GiftBean gift = p.getGift(giftId);
				// A held gift that has not expired is kept; a missing or expired one is replaced
				// with a fresh entry.
				if (gift != null && !gift.isExpire()) {
					continue;
				}
				// 过期时间为当天 23:59:59
				Calendar expire = Calendar.getInstance();
				// Milliseconds are not reset, so the expiry keeps the current millisecond within
				// the last second of the day.
				expire.set(Calendar.HOUR_OF_DAY, 23);
				expire.set(Calendar.MINUTE, 59);
				expire.set(Calendar.SECOND, 59);
				p.addGift(GiftBean.newGiftBean(giftId, expire.getTimeInMillis()));
				SCNotice.informGift(uuid, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean containsGift(int giftId) {
		return giftIds.contains(giftId);
	}
}
