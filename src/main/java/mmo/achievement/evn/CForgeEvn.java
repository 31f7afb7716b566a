/*
 * Looks up the bag entry named by the event and completes when its getStrongcount reaches the
 * addition threshold parsed by paser, adding one to value each time it does.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;
import mmo.items.BagBean;
import mmo.items.ItemService;

public class CForgeEvn extends AbsAchievementEvn {
	public static String key = "forge";
	private int addition;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		this.addition = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		long bagId = evn.bagId;
		BagBean bag = ItemService.getPlayBag(evn.uuid, bagId);
		if (bag == null) {
			return;
		}
		int add = bag.getStrongcount();
		// A missing entry or a zero strong count returns before needeUpdate.
		if (add == 0) {
			return;
		} else if (add >= addition) {
			this.value++;
			this.setCompleteTime();
		}
		this.needeUpdate(evn);
	}
}
