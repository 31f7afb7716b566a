/*
 * Counts events whose item resolves in static data with category 340, holding value at num at most
 * and calling setCompleteTime once it reaches num.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;
import mmo.items.Item;
import mmo.utils.StaticData;

public class CFishEvn extends AbsAchievementEvn {
	public static final String key = "fish";
	private int num;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		String[] ss = this.string.split(",");
		this.num = Integer.parseInt(ss[1]);
	}

	@Override
	public void run(Evn evn) {
		Item item = StaticData.getItem(evn.itemId);
		if (item == null) {
			return;
		}
		if (item.getCategoryII() != 340) {
			return;
		}
		// Increments only below num, so later catches keep value at num.
		if (this.value < num) {
			this.value++;
		}
		if (this.value >= num) {
			setCompleteTime();
		}
		this.needeUpdate(evn);
	}
}
