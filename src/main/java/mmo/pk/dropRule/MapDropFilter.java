/*
 * For a player who kills a monster, makes at most one weighted pick from the drop rules of the
 * current room's map. Rules must fit the monster's level range and pass isdropItem.
 */
package mmo.pk.dropRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.templet.DropRuleTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.math.RandomUtils;

/**
 * 地图掉落逻辑判断
 */
public class MapDropFilter extends DropFilter
{
	@Override
	public void run(Params obj) {
		if (Actor.isMon(obj.tagerUuid) && Actor.isPlayer(obj.attackUuid))
		{
			Player play = (Player) obj.attackActor;
			Monster monster = (Monster) obj.tagerActor;
			Map<String, Double> dropRadom = (Map<String, Double>) StaticData.getDropRule(6);
			double dropValue = dropRadom.get(monster.getType());
			// The level gap must be below 7. A level 30 player passes against a level 24 monster
			// and fails against level 23, and a monster above the player always passes.
			if ((play.getLv() - monster.getLv()) < 7) {
				if (play.getSceneAttribute().getRoom() != null) {
					int senceId = PlayerService.getPlayer(obj.attackUuid).getSceneAttribute().getRoom().getMapId();
					Map<Integer, List<DropRuleTemplate>> dropMap = (Map<Integer, List<DropRuleTemplate>>) StaticData.getDropRule(1);
					List<DropRuleTemplate> dropList = dropMap.get(senceId);
					if (dropList != null)
					{
						List<DropRuleTemplate> itemList = new ArrayList<>();
						for (DropRuleTemplate drt : dropList) {
							int[] l = drt.getLv();
							if (monster.getLv() < l[0] || monster.getLv() > l[1]) {
								continue;
							}
							if (drt.isdropItem()) {
								itemList.add(drt);
							}
						}
						if (itemList.size() <= 0) {
							return;
						}
						// r is uniform in [0, 10000·n). Each rule adds its computeRd weight to a
						// running sum, and the first rule whose sum reaches r wins. With weights
						// 3000 and 5000, r≤3000 picks the first, r≤8000 the second, and anything
						// higher drops nothing. If incDropItem refuses a rule, that rule's weight
						// is still added and the next rule is tried.
						int r = RandomUtils.nextInt(10000 * itemList.size());
						int add = 0;
						for (DropRuleTemplate drt : itemList) {
							if ((drt.computeRd(dropValue, obj.attackUuid) + add) >= r && play.incDropItem(drt.getItemId(), drt.getCount(), drt.getDroplimit())) {
								if (obj.items.containsKey(drt.getItemId())) {
									obj.items.put(drt.getItemId(), obj.items.get(drt.getItemId()) + drt.getCount());
								} else {
									obj.items.put(drt.getItemId(), drt.getCount());
								}
								break;
							}
							add += drt.computeRd(dropValue, obj.attackUuid);
						}
					}
				}
			}
		}
	}

	@Override
	public void paser(String str) {
	}
}
