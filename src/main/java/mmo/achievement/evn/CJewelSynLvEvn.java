/*
 * Completes when the event's item is in category II 327, 328 or 329 and its level is at or above
 * the level parsed from the second field.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;
import mmo.items.Item;
import mmo.utils.StaticData;

public class CJewelSynLvEvn extends AbsAchievementEvn {
	public final static String key = "jewelSynLv";
	private int lv;
	
	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		super.string = str;
		lv = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		Item item = StaticData.getItem(evn.itemId);
		// Other categories return with no update, while a lower level in these categories still
		// requests an update with progress unchanged.
		if(item.getCategoryII()!=327 && item.getCategoryII()!=328 && item.getCategoryII()!=329)return;
		if(item.getLv()>=lv){
			value++;
			setCompleteTime();
		}
		needeUpdate(evn);
	}

}
