/*
 * Rolls task item drops when a player kills a monster. For each of the killer's tasks from
 * TaskService.getTasks(uuid, 1), it checks the task's kill list against the monster's TypeII.
 * Matching tasks whose item id is 10000 or more add single units to Params.items until the
 * required count is reached. The base rate is read from drop rule 6, keyed by the monster's type,
 * and scaled per task by getComputeRd.
 */
package mmo.pk.dropRule;

import java.util.List;
import java.util.Map;

import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.actor.Player;
import mmo.items.ItemService;
import mmo.pk.PkMsg;
import mmo.task.TaskBean;
import mmo.task.TaskService;
import mmo.utils.StaticData;

import org.apache.commons.lang.math.RandomUtils;

public class TaskDropFilter extends DropFilter{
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
		Map<String, Double> dropRadom = (Map) StaticData.getDropRule(6);
		double dropValue = dropRadom.get(monster.getType());
		List<TaskBean> taskList = TaskService.getTasks(obj.attackUuid, 1);
		for(TaskBean taskBean : taskList){
			int[] monsterId = taskBean.getKillMonTypeII();
			if(monsterId == null || monsterId.length == 0){
				continue;
			}
			if(monsterId[0] == -1){
				continue;
			}
			// taskItem[0] is the item id and taskItem[1] is the count needed; ids below 10000 are
			// skipped.
			int[] taskItem = taskBean.getTaskCount();
			if(taskItem[0] < 10000){
				continue;
			}
			// Items already assigned to this killer in the message's prices count as held, so
			// drops stop at the target; e.g. need 5, bag 3 and pending 1 give 4, so one more may
			// drop.
			PkMsg.Price p = obj.msg.prices.get(obj.attackUuid);
			int c = 0;
			for(PkMsg.DropItem di : p.dropItems){
				if(di.itemId == taskItem[0]){
					c += di.count; 
				}
			}
			int bagItemCount = ItemService.getItemCount(obj.attackUuid, taskItem[0]) + c;
			int rr = 0;
			// Each matching id gets its own roll, so a type listed twice in the kill list can
			// yield two units from one kill.
			for(int id : monsterId){
				if(monster.getTypeII() == id){
					rr = RandomUtils.nextInt(100);
					// rr is 0..99 and the test is <, so a rate of 0 never hits.
					if(rr < taskBean.getComputeRd(dropValue)){
						if((taskItem[1] - bagItemCount) <= 0){
							break;
						}else{
							if(obj.items.containsKey(taskItem[0])){
								obj.items.put(taskItem[0], obj.items.get(taskItem[0]) + 1);
							}else{
								obj.items.put(taskItem[0], 1);
							}
							bagItemCount += 1;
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
