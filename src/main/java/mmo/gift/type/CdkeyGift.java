/*
 * Lists every registered gift id as claimable (status 1) whether or not the player holds it, and
 * never grants gifts itself.
 */
package mmo.gift.type;

import java.util.ArrayList;
import java.util.List;

import mmo.gift.GiftView;

/**
 * cdkey类型
 *
 */
public class CdkeyGift extends AbsGift {

	private List<Integer> giftIds;

	public CdkeyGift() {
		giftIds = new ArrayList<Integer>();
	}

	@Override
	public void fillList(long uuid, final List<GiftView> list) {
		try{
			for(Integer giftId:giftIds){
				GiftView gw = new GiftView(giftId);
				gw.setStatus(1);
				list.add(gw);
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
