/*
 * Completes when the player has enough pieces of one suit equipped: run scans each suit id
 * ItemService reports for the player, keeping only type 2 suits of the parsed color, and checks
 * the equipped count against amount.
 */
package mmo.achievement.evn;

import java.util.List;
import java.util.Set;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;
import mmo.items.ItemService;
import mmo.templet.SuitTemplate;
import mmo.utils.StaticData;

public class CAnimalBoneEvn extends AbsAchievementEvn {
	public static String key = "animalBone";
	private int color;
	private int amount;
	private Set<Integer> mapSet = null;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		String[] ss = this.string.split(",");
		this.color = Integer.parseInt(ss[1]);
		this.amount = Integer.parseInt(ss[2]);
	}

	@Override
	public void run(Evn evn) {
		// Returns before needeUpdate when value is already at or above amount, capping it first;
		// the scan below never changes value.
		if (this.value >= amount) {
			this.value = amount;
			setCompleteTime();
			return;
		}
		List<Integer> suits = ItemService.getSuitEquip(evn.uuid);
		if (suits.size() == 0) {
			return;
		}
		for (int suitId : suits) {
			SuitTemplate suitTemplate = StaticData.getSuit(suitId);
			if (suitTemplate.getType() != 2) {
				continue;
			}
			if (suitTemplate.getColor() != color) {
				continue;
			}
			// Needs at least amount equipped pieces from a type 2 suit of the configured color;
			// fewer do not count.
			if (ItemService.getSuitEquipedNum(evn.uuid, suitId) >= amount) {
				setCompleteTime();
				// One qualifying suit is enough, so the scan stops.
				break;
			}
		}
		this.needeUpdate(evn);
	}
}
