/*
 * Picks at most one world drop for a player who kills a monster, unless the player is seven or
 * more levels above it. The candidates are drop-rule-1 templates under key -1 whose level range
 * holds the monster's level and which drop an item. The chosen item's count is added to
 * Params.items.
 */
package mmo.pk.dropRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.templet.DropRuleTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.math.RandomUtils;

public class WorldDropFilter extends DropFilter{
	
	@Override
	public void run(Params obj) {
		if(!Actor.isMon(obj.tagerUuid)){
			return;
		}
		if(!Actor.isPlayer(obj.attackUuid)){
			return;
		}
		Player  play = (Player)obj.attackActor;
		Monster monster = (Monster)obj.tagerActor;
		double dropValue = 1D;
		List<DropRuleTemplate> dropList = new ArrayList<DropRuleTemplate>();
		if(play.getLv() - monster.getLv()  < 7){
			Map<Integer,List<DropRuleTemplate>> dropMap = (Map) StaticData.getDropRule(1);
			dropList = dropMap.get(-1);
			int add = 0;
			List<DropRuleTemplate> itemList = new ArrayList<DropRuleTemplate>();
			for(DropRuleTemplate drt : dropList){
				int[] l = drt.getLv();
				if(monster.getLv() >= l[0] && monster.getLv() <= l[1]){
					if(drt.isdropItem()){
						itemList.add(drt);
					}
				}
			}
			if(itemList.size() > 0){
				// A single roll r in 0..10000×n-1 is checked against a running sum of rates; e.g.
				// rates 3000 and 5000 with r=6000: the first fails at 3000, and the second wins at
				// 8000. A candidate that incDropItem refuses still adds its rate to the sum before
				// the walk moves on.
				int r = RandomUtils.nextInt(10000 * itemList.size());
				for(DropRuleTemplate drt : itemList){
					if((drt.computeRd(dropValue,obj.attackUuid) + add) >= r
							&& play.incDropItem(drt.getItemId(), drt.getCount(), drt.getDroplimit())){
						if(obj.items.containsKey(drt.getItemId())){
							obj.items.put(drt.getItemId(), obj.items.get(drt.getItemId()) + drt.getCount());
						}else{
							obj.items.put(drt.getItemId(), drt.getCount());
						}
						break;
					}
					add =  add + drt.computeRd(dropValue,obj.attackUuid);
				}
			}
		}
	}

	@Override
	public void paser(String str) {
	}
}
