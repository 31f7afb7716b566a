/*
 * Grants gifts for time spent online today. Entries are tiers of online minutes, each limited to a
 * level range. recheck grants the first tier above the largest one already held once today's
 * online time reaches it, and the gift expires tonight. fillList shows the held unclaimed tier, or
 * else the next reachable tier as upcoming. A successful take also fires an "onlineBox" honour
 * event.
 */
package mmo.gift.type;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.gift.GiftBean;
import mmo.gift.GiftView;
import mmo.honour.HonourService;
import mmo.templet.GiftTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;

public class OnlineGift extends AbsGift{

	/**
	 * Static, so every instance shares this list. Each entry is {gift id, minutes, min level, max
	 * level}, read from script params 1 to 3.
	 */
	public static final List<Integer[]> giftIds = new ArrayList<Integer[]>();

	@Override
	public void fillList(long uuid, final List<GiftView> list) {
		try {
			Player player = PlayerService.getPlayer(uuid);
			int maxMinute = 0;
			boolean cantake = false;
			int targetId = -1;
			// maxMinute covers the held tiers up to the first unclaimed one, which ends the loop.
			for (Integer[] ids : giftIds) {
				int giftId = ids[0];
				GiftBean gift = player.getGift(giftId);
				if (gift == null) {
					continue;
				}
				GiftTemplate g = StaticData.getGiftTemplate(giftId);

				int giftMinute = Integer.parseInt(g.getScriptParams()[1]);
				if(giftMinute>maxMinute){
					maxMinute = giftMinute;
				}
				if (!gift.getHasTake().get()) {
					targetId = giftId;
					cantake = true;
					break;
				}
			}
			// Nothing is claimable, so this shows the first tier in the player's level range that
			// lies beyond the held tiers, with status -1.
			if(targetId==-1){
				int lv = player.getLv();
				for (Integer[] attr : giftIds) {
					if(lv>=attr[2] && lv<=attr[3]&& attr[1]>maxMinute){
						targetId = attr[0];
						cantake = false;
						break;
					}
				}
			}
			// No tier fits, so no view is added.
			if(targetId == -1){
				return;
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
		GiftTemplate tp = StaticData.getGiftTemplate(giftId);
		giftIds.add(new Integer[] { tp.getId(),
				Integer.parseInt(tp.getScriptParams()[1]),
				Integer.parseInt(tp.getScriptParams()[2]),
				Integer.parseInt(tp.getScriptParams()[3]) });
	}

	@Override
	public void recheck(long uuid) {
		try {
			Player player = PlayerService.getPlayer(uuid);

			int maxMinute = 0;
			// 找出已拥有的在线礼包中最大的分钟数，并移除过期的
			for (GiftBean gift : player.getPlayerBean().getGiftMap().values()) {
				GiftTemplate g = StaticData.getGiftTemplate(gift.getGiftId());
				// Only templates of type 4 count, and expired ones are removed rather than
				// counted, so an expired tier does not hold back the next one.
				if (g != null && g.getType() == 4) {
					if (gift.isExpire()) {
						player.removeGift(gift.getGiftId());
						continue;
					}
					int giftMinute = Integer.parseInt(g.getScriptParams()[1]);
					if (giftMinute > maxMinute) {
						maxMinute = giftMinute;
					}
				}
			}
			int lv = player.getLv();
			// Example: with tiers of 10, 30 and 60 minutes, a held 10-minute tier and 35 minutes
			// online today (2,100,000 ms), the 30-minute tier is granted, because 30 > 10 and
			// 2,100,000 ≥ 1,800,000. The long cast keeps minutes*60000 from overflowing int.
			for (Integer[] attr : giftIds) {
				if (lv < attr[2] 
						|| lv > attr[3] 
						|| attr[1] <= maxMinute
						|| player.getTodayOnlineTime() < ((long)attr[1])*60*1000l) {
					continue;
				}
				Calendar expire = Calendar.getInstance();
				expire.set(Calendar.HOUR_OF_DAY, 23);
				expire.set(Calendar.MINUTE, 59);
				expire.set(Calendar.SECOND, 59);
				player.addGift(GiftBean.newGiftBean(attr[0], expire.getTimeInMillis()));
				SCNotice.informGift(uuid, true);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public boolean take(long uuid, int giftId) {
		boolean rs = super.take(uuid, giftId);
		if(rs){
			HonourService.runC(uuid, new Evn(), "onlineBox");
		}
		return rs;
	}
}
