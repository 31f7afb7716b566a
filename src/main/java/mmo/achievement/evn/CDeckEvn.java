/*
 * Counts distinct items of category 338 the player has triggered, keeping the seen ids as a
 * comma-separated list in the bean's deck parameter and value as its size; completion comes at
 * num.
 */
package mmo.achievement.evn;

import java.util.HashSet;
import java.util.Set;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;
import mmo.items.Item;
import mmo.utils.StaticData;

public class CDeckEvn extends AbsAchievementEvn {
	public static final String key = "deck";
	private int num;
	private Set<Integer> mapSet = null;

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
		// StaticData.getItem must resolve the event's item id, since the result is dereferenced
		// without a null check.
		if (item.getCategoryII() != 338) {
			return;
		}
		AchievementBean ab = evn.achievementBean;
		String maps = ab.getParamStr("deck");
		mapSet = new HashSet<Integer>();
		if (maps == null) {
			mapSet.add(evn.itemId);
			StringBuilder sb = new StringBuilder();
			for (int m : mapSet) {
				sb.append(m).append(",");
			}
			ab.setParam("deck", sb.toString());
			this.value = mapSet.size();
		} else {
			String[] ss = maps.split(",");
			for (String str : ss) {
				mapSet.add(Integer.parseInt(str));
			}
			mapSet.add(evn.itemId);
			// A repeated id leaves the set size equal to value, so nothing is stored or counted;
			// e.g. stored 5,9, and id 9 again keeps size 2.
			if (this.value == mapSet.size()) {
				return;
			}
			StringBuilder sb = new StringBuilder();
			for (int m : mapSet) {
				sb.append(m).append(",");
			}
			ab.setParam("deck", sb.toString());
			this.value++;
		}

		if (this.value >= num) {
			this.setCompleteTime();
		}
		this.needeUpdate(evn);
	}
}
