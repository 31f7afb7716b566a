/*
 * Offers gifts inside a window of day numbers counted from the player's first login, with the
 * first-login day as day 1. recheck grants the first unheld gift whose window contains today.
 * fillList shows one gift and removes held gifts whose window has passed. Both methods compute the
 * day number the same way.
 */
package mmo.gift.type;

import common.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.gift.GiftBean;
import mmo.gift.GiftView;
import mmo.templet.GiftTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;

public class ExtraloginGift extends AbsGift {

	private List<Integer> giftIds;

	public ExtraloginGift() {
		giftIds = new ArrayList<Integer>();
	}

	@Override
	public void fillList(long uuid, final List<GiftView> list) {
		try {
			Player player = PlayerService.getPlayer(uuid);
			int curDay = 0;
			// To get the day number, cal is moved to the midnight after the first-login day, and
			// each started 24 hours past that adds one. Example: first login Monday 10:00 and now
			// Tuesday 09:00 is 9 hours, ceil(0.375)=1, so day 2. Wednesday 01:00 is 25 hours,
			// which rounds up to 2, so day 3.
			long firstLoginTime = player.getFirstLoginTime();
			if(DateUtils.isToday(new Date(firstLoginTime))){
				curDay = 1;
			}else{
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(firstLoginTime);
				cal.set(Calendar.HOUR_OF_DAY, 23);
				cal.set(Calendar.MINUTE, 59);
				cal.set(Calendar.SECOND, 59);
				cal.add(Calendar.SECOND, 1);
				int day = (int)Math.ceil((System.currentTimeMillis()-cal.getTimeInMillis())/(1000*3600*24d));
				curDay = 1+day;
			}
			for (Integer giftId : giftIds) {
				GiftBean gift = player.getGift(giftId);
				if (gift != null && gift.getHasTake().get()) {
					continue;
				}

				GiftView gw = new GiftView(giftId);

				GiftTemplate g = StaticData.getGiftTemplate(giftId);

				// Script param 2 is the last day of the window.
				int maxDay = Integer.parseInt(g.getScriptParams()[2]);
				if (gift != null) {
					// A held gift past its window is removed from the player, so it is not shown
					// and take can no longer find it.
					if (curDay > maxDay) {
						player.removeGift(giftId);
						continue;
					} 
					gw.setStatus(1);
				}else {
					if (curDay > maxDay) {
						continue;
					} 
					gw.setStatus(-1);
				}
				list.add(gw);
				// Only the first remaining gift is shown.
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
		try {
			Player player = PlayerService.getPlayer(uuid);
			for (Integer giftId : giftIds) {
				GiftBean gift = player.getGift(giftId);
				if (gift != null) {
					continue;
				}

				GiftTemplate g = StaticData.getGiftTemplate(giftId);

				// The window runs from param 1 to param 2 inclusive. Gifts are granted with expire
				// time 0, and the break limits each call to one grant.
				int minDay = Integer.parseInt(g.getScriptParams()[1]);
				int maxDay = Integer.parseInt(g.getScriptParams()[2]);
				
				int curDay = 0;
				long firstLoginTime = player.getFirstLoginTime();
				if(DateUtils.isToday(new Date(firstLoginTime))){
					curDay = 1;
				}else{
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(firstLoginTime);
					cal.set(Calendar.HOUR_OF_DAY, 23);
					cal.set(Calendar.MINUTE, 59);
					cal.set(Calendar.SECOND, 59);
					cal.add(Calendar.SECOND, 1);
					int day = (int)Math.ceil((System.currentTimeMillis()-cal.getTimeInMillis())/(1000*3600*24d));
					curDay = 1+day;
				}

				if (curDay >= minDay && curDay <= maxDay) {
					player.addGift(GiftBean.newGiftBean(giftId, 0l));
					SCNotice.informGift(uuid, true);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
