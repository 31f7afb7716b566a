/*
 * Lists gifts without granting them, since this category has no recheck.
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

/**
 * 普通礼包类型
 *
 */
public class CommonGift extends AbsGift {

	private List<Integer> giftIds;

	public CommonGift() {
		giftIds = new ArrayList<Integer>();
	}

	@Override
	public void fillList(long uuid, final List<GiftView> list) {
		// Each registered gift gets its own view. A held, unclaimed gift gets status 1 and a
		// claimed one is left out. A gift not yet held appears with status -1 only when its
		// template's isShowWhenNone is true.
		try{
			Player player = PlayerService.getPlayer(uuid);
			for(Integer giftId:giftIds){
				GiftBean gift = player.getGift(giftId);
				if(gift!=null){
					if(gift.getHasTake().get()){
						continue;
					}
					GiftView gw = new GiftView(giftId);
					gw.setStatus(1);
					list.add(gw);
				} else {
					GiftTemplate tp = StaticData.getGiftTemplate(giftId);
					if(tp.isShowWhenNone()){					
						GiftView gw = new GiftView(giftId);
						gw.setStatus(-1);
						list.add(gw);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addGiftId(int giftId) {
		this.giftIds.add(giftId);
	}

}
