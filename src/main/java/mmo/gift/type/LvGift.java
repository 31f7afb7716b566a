/*
 * Grants gifts at level thresholds and shows the next unclaimed one.
 */
package mmo.gift.type;

import java.util.ArrayList;
import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.gift.GiftBean;
import mmo.gift.GiftView;
import mmo.templet.GiftTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;

public class LvGift extends AbsGift {

	private List<Integer> giftIds;


	public LvGift() {
		giftIds = new ArrayList<Integer>();
	}

	@Override
	public void fillList(long uuid, final List<GiftView> list) {
		try {
			Player player = PlayerService.getPlayer(uuid);
			// Shows only the first unclaimed gift in registration order, with status 1 if held and
			// -1 if not yet reached.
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
		try {
			Player player = PlayerService.getPlayer(uuid);
			// There is no break here, so one call grants every unheld gift whose level
			// requirement, script param 1, the player meets. Each gets expire time 0 and its own
			// notice. Example: at level 25, unheld gifts with thresholds 10 and 20 are both
			// granted.
			for (Integer giftId : giftIds) {
				GiftBean gift = player.getGift(giftId);
				if (gift != null) {
					continue;
				}
				GiftTemplate g = StaticData.getGiftTemplate(giftId);
				String[] ss = g.getScriptParams();
				int reqLv = Integer.parseInt(ss[1]);
				if (player.getLv() >= reqLv) {
					player.addGift(GiftBean.newGiftBean(giftId, 0l));
					SCNotice.informGift(uuid, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
