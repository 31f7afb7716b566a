/*
 * Same weighted single pick as the map rule, but the rule list comes from table 5 and is keyed by
 * the monster template id.
 */
package mmo.pk.dropRule;

import java.util.List;
import java.util.Map;

import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.templet.DropRuleTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.math.RandomUtils;

public class MonsterDropFilter extends DropFilter
{
	@Override
	public void run(Params obj) {
		if (Actor.isMon(obj.tagerUuid) && Actor.isPlayer(obj.attackUuid))
		{
			Player play = (Player) obj.attackActor;
			Monster monster = (Monster) obj.tagerActor;
			Map<String, Double> dropRadom = (Map<String, Double>) StaticData.getDropRule(6);
			double dropValue = dropRadom.get(monster.getType());
			if ((play.getLv() - monster.getLv()) < 7) {
				Map<Integer, List<DropRuleTemplate>> dropItem = (Map<Integer, List<DropRuleTemplate>>) StaticData.getDropRule(5);
				List<DropRuleTemplate> dropItemList = dropItem.get(monster.getTemplate().getId());
				if (dropItemList == null) {
					return;
				}
				// The range counts every rule, including ones the level check later skips. A
				// skipped rule adds no weight, so it only lowers the odds of any drop.
				int ran = RandomUtils.nextInt(10000 * dropItemList.size());
				int add = 0;
				for (DropRuleTemplate drt : dropItemList) {
					int[] l = drt.getLv();
					if (monster.getLv() < l[0] || monster.getLv() > l[1]) {
						continue;
					}
					if ((drt.computeRd(dropValue, obj.attackUuid) + add >= ran) && play.incDropItem(drt.getItemId(), drt.getCount(), drt.getDroplimit())) {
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

	@Override
	public void paser(String str) {
	}
}
