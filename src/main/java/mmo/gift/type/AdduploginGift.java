/*
 * Grants gifts in tiers based on how many days the player logged in this month, at most one per
 * recheck, and shows only the next unclaimed tier.
 */
package mmo.gift.type;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.gift.GiftBean;
import mmo.gift.GiftView;
import mmo.templet.GiftTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;

public class AdduploginGift extends AbsGift {

	/**
	 * Tiers are kept in registration order, and both recheck and fillList walk this order and stop
	 * at the first match.
	 */
	private List<Integer> giftIds;

	public AdduploginGift() {
		giftIds = new ArrayList<Integer>();
	}

	@Override
	public void fillList(long uuid, final List<GiftView> list) {
		// Adds one view: the first gift not yet claimed, with status 1 if it is held and -1 if it
		// has not been granted yet.
		try {
			Player player = PlayerService.getPlayer(uuid);
			for (Integer giftId : giftIds) {
				GiftBean gift = player.getGift(giftId);
				if (gift != null && gift.getHasTake().get()) {
					continue;
				}
				GiftView gw = new GiftView(giftId);
				if (gift != null) {
					gw.setStatus(1);
				} else {
					gw.setStatus(-1);
				}
				list.add(gw);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addGiftId(int giftId) {
		this.giftIds.add(giftId);
	}

	@Override
	public void recheck(long uuid) {
		// Skips held gifts and grants the first one whose day requirement, script param 1, the
		// month total meets. The gift expires at 23:59:59 on the month's last day. Example: with
		// tiers of 3, 7 and 15 days, 8 login days and only the 3-day tier held, the 7-day tier is
		// granted.
		try {
			Player player = PlayerService.getPlayer(uuid);
			int curDay = player.getOnlineStaInfo()
					.getThisMonthAddUpLoginDays();
			for (Integer giftId : giftIds) {
				GiftBean gift = player.getGift(giftId);
				if (gift != null) {
					continue;
				}

				GiftTemplate g = StaticData.getGiftTemplate(giftId);

				int reqDay = Integer.parseInt(g.getScriptParams()[1]);

				if (curDay >= reqDay) {
					Calendar expire = Calendar.getInstance();
					int day = expire.getActualMaximum(Calendar.DATE);
					expire.set(Calendar.DATE, day);
					expire.set(Calendar.HOUR_OF_DAY, 23);
					expire.set(Calendar.MINUTE, 59);
					expire.set(Calendar.SECOND, 59);
					player.addGift(GiftBean.newGiftBean(giftId,
							expire.getTimeInMillis()));
					SCNotice.informGift(uuid, true);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
