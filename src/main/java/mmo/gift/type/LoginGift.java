/*
 * Runs the six-day continuous-login cycle: recheck grants the gift for today's place in the cycle,
 * expiring tonight, and grants nothing while the player holds any gift of this set. fillList shows
 * either the held gift or the next one in line.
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

/**
 * 连续登陆类型，按6天循环
 * 
 */
public class LoginGift extends AbsGift {

	private List<Integer> giftIds;

	public LoginGift() {
		giftIds = new ArrayList<Integer>();
	}

	@Override
	public void fillList(long uuid, final List<GiftView> list) {
		try {
			Player player = PlayerService.getPlayer(uuid);
			int size = giftIds.size();
			boolean cantake = false;
			// Defaults to the first id. With no registered ids, get throws, and the catch leaves
			// the list unchanged.
			int targetId = giftIds.get(0);
			for (int i = 0; i < size; i++) {
				int giftId = giftIds.get(i);
				GiftBean gift = player.getGift(giftId);
				if (gift != null) {
					// A held gift with expire time 0 is removed instead of shown.
					if (gift.getExpireTime() != 0l) {
						if (!gift.getHasTake().get()) {
							targetId = giftId;
							cantake = true;
							break;
						} else {
							// After a claimed gift, the next id in registration order, wrapping to
							// the first, is shown as upcoming with status -1.
							if (i + 1 >= size) {
								targetId = giftIds.get(0);
							} else {
								targetId = giftIds.get(i + 1);
							}
							cantake = false;
							break;
						}
					} else {
						player.removeGift(giftId);
					}
				}
			}
			GiftView gw = new GiftView(targetId);
			gw.setStatus(cantake ? 1 : -1);
			list.add(gw);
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
		try {
			Player player = PlayerService.getPlayer(uuid);
			boolean hasGive = false;
			for (Integer giftId : giftIds) {
				GiftBean gift = player.getGift(giftId);
				if (gift != null) {
					hasGive = true;
					break;
				}
			}
			if (hasGive) {
				return;
			}
			int curDay = player.getContinuousLoginDays();
			if(curDay==0){
				return;
			}
			for (Integer giftId : giftIds) {
				GiftTemplate g = StaticData.getGiftTemplate(giftId);
				int reqDay = Integer.parseInt(g.getScriptParams()[1]);
				// Maps the streak onto 1 to 6: day 6 stays 6 rather than 0, day 12 gives 6 and day
				// 13 gives 1. The gift whose script param 1 equals this index is granted.
				int index = curDay % 6;
				if(index==0){
					index = 6;
				}
				if (index == reqDay) {
					Calendar expire = Calendar.getInstance();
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
