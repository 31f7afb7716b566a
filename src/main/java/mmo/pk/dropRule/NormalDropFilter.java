/*
 * Runs in three phases, using global rules filtered by monster level and split into equipment
 * (category 2) and everything else. First, up to normalCount weighted rolls over the equipment
 * pick item ids, but do not add them to items yet. Second, one weighted roll over the other rules
 * adds at most one stack to items. Third, a single colour roll from table 8's weights is shared by
 * all picked equipment; each piece becomes its colour-mapped item id.
 */
package mmo.pk.dropRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.items.Equip;
import mmo.items.Item;
import mmo.items.ItemService;
import mmo.templet.DropRuleTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.math.RandomUtils;

/**
 * 普通常规掉落逻辑判断
 */
public class NormalDropFilter extends DropFilter
{

	@Override
	public void run(Params obj) {
		if (Actor.isMon(obj.tagerUuid) && Actor.isPlayer(obj.attackUuid))
		{
			Player play = (Player) obj.attackActor;
			Monster monster = (Monster) obj.tagerActor;
			Map<String, Double> dropRadom = (Map<String, Double>) StaticData.getDropRule(6);
			Map<String, Integer> normalEquip = (Map<String, Integer>) StaticData.getDropRule(7);
			int normalCount = normalEquip.get(monster.getType());
			double dropValue = dropRadom.get(monster.getType());
			if ((play.getLv() - monster.getLv()) < 7) {
				int add = 0;
				int random = 0;
				List<DropRuleTemplate> itemList = new ArrayList<>();
				List<DropRuleTemplate> noEquipList = new ArrayList<>();
				Item item = null;
				List<DropRuleTemplate> dropList = (List<DropRuleTemplate>) StaticData
						.getDropRule(0);
				for (DropRuleTemplate drt : dropList)
				{
					int[] l = drt.getLv();
					if (monster.getLv() < l[0] || monster.getLv() > l[1]) {
						continue;
					}
					item = ItemService.getItem(drt.getItemId());
					if (item.getCategoryI() == 2) {
						itemList.add(drt);
					} else {
						noEquipList.add(drt);
					}
				}
				// 可以掉落的装备集合
				List<Integer> dropitem = new ArrayList<>();
				// Each roll resets the running sum and draws again. The loop stops early when no
				// equipment fits.
				for (int i = 0; i < normalCount && !itemList.isEmpty(); i++)
				{
					add = 0;
					random = RandomUtils.nextInt(10000 * itemList.size());
					for (DropRuleTemplate drt : itemList)
					{
						if ((drt.computeRd(dropValue, obj.attackUuid) + add) >= random)
						{
							if (play.incDropItem(drt.getItemId(), drt.getCount(), drt.getDroplimit()))
							{
								item = ItemService.getItem(drt.getItemId());
								if (item.getCategoryI() == 2) {
									dropitem.add(drt.getItemId());
								}
								break;
							}
						}
						add += drt.computeRd(dropValue, obj.attackUuid);
					}
				}
				// 非装备物品掉落
				add = 0;
				// An empty list gives 0 and the loop below does nothing.
				random = noEquipList.isEmpty() ? 0 : RandomUtils.nextInt(10000 * noEquipList.size());
				for (DropRuleTemplate drt : noEquipList)
				{
					if ((drt.computeRd(dropValue, obj.attackUuid) + add) >= random)
					{
						if (play.incDropItem(drt.getItemId(), drt.getCount(), drt.getDroplimit()))
						{
							if (obj.items.containsKey(drt.getItemId()))
							{
								obj.items.put(drt.getItemId(), obj.items.get(drt.getItemId()) + drt.getCount());
							} else {
								obj.items.put(drt.getItemId(), drt.getCount());
							}
							break;
						}
					}
					add += drt.computeRd(dropValue, obj.attackUuid);
				}
				/**
				 * 掉落随机几率装备
				 */
				int rs = 0;
				Equip equipColor = null;
				int itemId = 0;
				int[] equip = null;
				Map<String, Integer[]> equipRandom = (Map<String, Integer[]>) StaticData.getDropRule(8);
				Integer[] equipRd = equipRandom.get(monster.getType());
				for (int i : equipRd)
				{
					rs += i;
				}
				random = RandomUtils.nextInt(rs);
				for (int ditem : dropitem)
				{
					itemId = ditem;
					add = 0;
					equipColor = (Equip) ItemService.getItem(itemId);
					// Picked equipment with a null colormapping adds nothing to items.
					if (equipColor.getColormapping() != null)
					{
						equip = equipColor.getColormapping();
						for (int i = 0; i < equipRd.length; i++)
						{
							// Weights [50,30,20] give rs 100. A roll of 60 fails 50 > 60, then
							// 30+50 = 80 > 60 picks index 1. A mapping entry of 0 falls back to
							// index 0.
							if (equipRd[i] + add > random) {
								if (equip[i] != 0)
									itemId = equip[i];
								else
									itemId = equip[0];
								if (obj.items.containsKey(itemId)) {
									obj.items.put(itemId, obj.items.get(itemId) + 1);
								} else {
									obj.items.put(itemId, 1);
								}
								break;
							}
							add += equipRd[i];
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
