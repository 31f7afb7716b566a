/*
 * Sums use quantities of one configured item, with the item id and target taken from the config's
 * second and third fields. Events for other items are ignored, and the total is clamped to the
 * target on completion.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

/**
 * @Description 使用道具成就
 */
public class CUseItemEvn extends AbsAchievementEvn {
	public static final String key = "useItem";

	@Override
	public String getKey() {
		return key;
	}

	// 使用道具成就 1.类型 2.道具id 3.道具使用数量
	private int itemId;// 道具Id
	private int amount;// 道具使用数量

	@Override
	public void paser(String str) {
		this.string = str;
		String[] ss = str.split(",");
		this.itemId = Integer.parseInt(ss[1]);
		this.amount = Integer.parseInt(ss[2]);
	}

	@Override
	public void run(Evn evn) {
		// An item id of 0 returns before the comparison with the configured id.
		if (evn.itemId == 0)
			return;
		if (this.itemId != evn.itemId)
			return;
		// With amount 10 and value 8, an event of 5 gives 13, which is clamped to 10.
		value += evn.value;
		if (value >= this.amount) {
			value = this.amount;
			this.setCompleteTime();
		}
		this.needeUpdate(evn);
	}
}
