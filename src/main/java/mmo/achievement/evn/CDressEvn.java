/*
 * Counts distinct category 401 items seen in events, persisting their ids as a comma-separated
 * list under the bean's dress parameter and keeping value equal to the list size until it reaches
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

public class CDressEvn extends AbsAchievementEvn {
	public static final String key = "dress";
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
		if (item.getCategoryII() != 401) {
			return;
		}
		AchievementBean ab = evn.achievementBean;
		String maps = ab.getParamStr("dress");
		this.mapSet = new HashSet<Integer>();
		// First sighting: the set holds just this id, so value becomes 1.
		if (maps == null) {
			this.mapSet.add(evn.itemId);
			StringBuilder sb = new StringBuilder();
			for (int m : this.mapSet) {
				sb.append(m).append(",");
			}
			ab.setParam("dress", sb.toString());
			this.value = this.mapSet.size();
		} else {
			String[] ss = maps.split(",");
			for (String str : ss) {
				this.mapSet.add(Integer.parseInt(str));
			}
			this.mapSet.add(evn.itemId);
			// An id already in the stored list leaves the size unchanged, and the method returns
			// before storing or calling needeUpdate.
			if (this.value == this.mapSet.size()) {
				return;
			}
			StringBuilder sb = new StringBuilder();
			for (int m : this.mapSet) {
				sb.append(m).append(",");
			}
			ab.setParam("dress", sb.toString());
			this.value++;
		}

		// Completion is checked only after a new id is counted.
		if (this.value >= num) {
			this.setCompleteTime();
		}
		this.needeUpdate(evn);
	}
}
