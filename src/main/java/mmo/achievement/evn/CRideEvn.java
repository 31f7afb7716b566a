/*
 * Counts distinct mount items toward the target in the config string's second field, which paser
 * reads. Each item id is recorded once in the achievement bean, so a repeated item adds nothing.
 * The achievement completes once the count reaches the target.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;
import mmo.items.Item;
import mmo.items.ItemService;

// 坐骑
public class CRideEvn extends AbsAchievementEvn {
	public static final String key = "ride";

	@Override
	public String getKey() {
		return key;
	}

	private int num;

	@Override
	public void paser(String str) {
		this.string = str;
		this.num = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		int id = evn.itemId;
		Item item = ItemService.getItem(id);
		// 402: 坐骑类道具
		if (item.getCategoryII() != 402)
			return;
		AchievementBean bean = evn.achievementBean;
		// The parameter name joins the whole config string with the item id, so two ride
		// achievements track their ids separately. A stored 0 means the id has not been recorded
		// yet.
		int result = bean.getParamInt("ride_" + this.string + "_" + id);
		if (result == 0) {
			bean.setParam("ride_" + this.string + "_" + id, id);
			this.value++;
		}
		if (this.value >= this.num) {
			this.setCompleteTime();
		}
		this.needeUpdate(evn);
	}
}
