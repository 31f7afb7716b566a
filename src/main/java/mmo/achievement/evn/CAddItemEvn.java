/*
 * Mirrors how many of one configured item the player holds, read from ItemService whenever an
 * event for that item arrives, and completes once the holding reaches the configured amount.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;
import mmo.items.Item;
import mmo.items.ItemService;

public class CAddItemEvn extends AbsAchievementEvn {
	public static String key = "addItem";
	private int itemId;
	private int amount;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		// A null spec leaves itemId and amount at zero, and run then never matches because events
		// with item id 0 are ignored.
		if (this.string == null) {
			return;
		}
		String[] ss = this.string.split(",");
		itemId = Integer.parseInt(ss[1]);
		amount = Integer.parseInt(ss[2]);
	}

	@Override
	public void run(Evn evn) {
		if (evn.itemId == 0) {
			return;
		}
		if (itemId != evn.itemId) {
			return;
		}
		AchievementBean ab = evn.achievementBean;
		if (ab == null) {
			return;
		}
		Item item = ItemService.getItem(itemId);
		if (item == null) {
			return;
		}
		int itemConut = ItemService.getItemCount(evn.uuid, evn.itemId);
		if (itemConut >= amount) {
			this.value = amount;
			setCompleteTime();
		} else {
			this.value = itemConut;
		}
		this.needeUpdate(evn);
	}
}
