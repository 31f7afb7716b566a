/*
 * Counts distinct suits of the configured color and of type 1 among the player's equipped suits,
 * toward the piece amount. Recorded suit ids persist in the bean parameter "suits" as a
 * comma-joined string. For each matching suit, run rebuilds that string into a set, adds the
 * current id, writes the set back and increments value. Completion clamps value to amount.
 */
package mmo.achievement.evn;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;
import mmo.honour.HonourService;
import mmo.items.ItemService;
import mmo.templet.SuitTemplate;
import mmo.utils.StaticData;

// 套装
public class CSuitEvn extends AbsAchievementEvn {
	public static String key = "suit";

	@Override
	public String getKey() {
		return key;
	}

	private int color;// 颜色
	private int amount;// 件数

	@Override
	public void paser(String str) {
		this.string = str;
		this.color = Integer.parseInt(str.split(",")[1]);
		this.amount = Integer.parseInt(str.split(",")[2]);
	}
	private Set<Integer> mapSet = null;
	@Override
	public void run(Evn evn) {
		AchievementBean ab = evn.achievementBean;
		// Once the target is reached, run only clamps value and marks completion again, without
		// reading equipment.
		if (this.value >= this.amount) {
			this.value = this.amount;
			this.setCompleteTime();
			return;
		}

		List<Integer> suits = ItemService.getSuitEquip(evn.uuid);
		if (suits.size() == 0)
			return;

		for (int suitId:suits) {
			SuitTemplate suitTemplate = StaticData.getSuit(suitId);
			if (suitTemplate.getColor() == this.color && suitTemplate.getType() == 1){
				// 已记录的套装id保存在参数"suits"中, 以逗号分隔
				String suitStr = ab.getParamStr("suits");				
				mapSet = new HashSet<Integer>();
				if(suitStr == null)
				{
					mapSet.add(suitId);
					StringBuilder sb = new StringBuilder();
					for (int i : mapSet) {
						sb.append(i).append(",");
					}
					ab.setParam("suits", sb.toString());
					value++;
					HonourService.completeHonour(evn.uuid, 59);
				}else
				{
					// The stored string ends with a comma, and split drops trailing empty strings,
					// so "3,7," yields 3 and 7 and parseInt never sees an empty token.
					for(String str : suitStr.split(","))
						mapSet.add(Integer.parseInt(str));	
					mapSet.add(suitId);
					
					// If value already equals the set size, the suit was recorded earlier, and run
					// moves on to the remaining suits in the list.
					if(value == mapSet.size())
						continue;
					
					StringBuilder sb = new StringBuilder();
					for (int i : mapSet) {
						sb.append(i).append(",");
					}
					ab.setParam("suits", sb.toString());
					value++;
				}	
				// For example, with amount 2, the second newly recorded suit makes value 2, which
				// is clamped and completes the achievement.
				if (value >= amount) {
					value = this.amount;
					this.setCompleteTime();	
				}
				needeUpdate(evn);
			}
		}
	}
}
