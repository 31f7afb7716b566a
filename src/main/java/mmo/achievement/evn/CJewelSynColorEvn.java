/*
 * Counts the distinct category II values among 327, 328 and 329 seen in events, and stores the set
 * in the bean parameter "jewelSyn" as a comma-joined string; it completes when the distinct count
 * reaches the target from the second field.
 */
package mmo.achievement.evn;

import java.util.HashSet;
import java.util.Set;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;
import mmo.items.Item;
import mmo.utils.StaticData;

public class CJewelSynColorEvn extends AbsAchievementEvn {
	public final static String key = "jewelSynColor";
	private int num;
	private Set<Integer> mapSet = null; 
	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		super.string = str;
		num = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		Item item = StaticData.getItem(evn.itemId);
		// Items of any other category II return without an update.
		if(item.getCategoryII()!=327 && item.getCategoryII()!=328 && item.getCategoryII()!=329)return;
		AchievementBean ab = evn.achievementBean;
		String maps = ab.getParamStr("jewelSyn");
		// The set is rebuilt from the stored parameter on each run, so the parameter, not this
		// field, carries state between runs.
		mapSet = new HashSet<Integer>();
		if(maps == null){
			mapSet.add(item.getCategoryII());
			StringBuilder sb = new StringBuilder();
			for (int m:mapSet) {
				sb.append(m).append(",");
			}
			ab.setParam("jewelSyn", sb.toString());
			value = mapSet.size();
		}else{
			for (String str : maps.split(",")) {
				mapSet.add(Integer.parseInt(str));
			}
			mapSet.add(item.getCategoryII());
			// A category already stored keeps the size equal to value, so run returns without
			// writing or updating. Example: stored "327," with value 1; event 327 gives size 1 and
			// returns, while event 328 gives size 2 and value 2.
			if(value == mapSet.size())return;
			StringBuilder sb = new StringBuilder();
			for (int m:mapSet) {
				sb.append(m).append(",");
			}
			ab.setParam("jewelSyn", sb.toString());
			value ++;
		}
		if(value >= num){
			setCompleteTime();
		}
		needeUpdate(evn);
	}
}
