/*
 * Counts events carrying task id 304001 for players of level 20 or above. At counts 100, 300 and
 * 500 it either calls HonourService or sets the completion time.
 */
package mmo.honour.evn;

import mmo.PlayerService;
import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;
import mmo.honour.HonourService;

@Deprecated
public class BountyHuntersEvn extends AbsHonourEvn {

	public static final String key = "bountyhunters";
	
	public String string;
	public int num;

	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		string = str;
		num = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn, HonourBean hb) {
		PlayerService.getPlayer(evn.uuid);
		if(PlayerService.getPlayerLv(evn.uuid) < 20){
			return;
		}
		// Before any progress, the player must already hold honour 40; once value is nonzero this
		// check is skipped.
		if(value == 0){
			if(!HonourService.isHaveHonour(evn.uuid, 40)){
				return ;
			}
		}
		if(evn.taskId != 304001){
			return ;
		}
		// The milestones compare with ==, so each one fires only on the exact count.
		value ++;
		// At 100, honour 40 is removed and completed; at 300, honour 40 is removed and 41 is
		// completed.
		if(value == 100){
			HonourService.removeAndUpdate(evn.uuid, 40);
			HonourService.completeHonour(evn.uuid, 40);
			return ;
		}
		if(value == 300){
			HonourService.removeAndUpdate(evn.uuid, 40);
			HonourService.completeHonour(evn.uuid, 41);
			return ;
		}
		if(value == 500){
			setCompleteTime();
		}
	}

}
