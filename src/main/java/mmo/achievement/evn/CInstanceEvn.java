/*
 * Counts clears of one instance: paser reads the instance id from field 1 and the required count
 * from field 2, and run adds one for each matching event until the count is reached.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;
import mmo.templet.InstanceTemplate;
import mmo.utils.StaticData;

public class CInstanceEvn extends AbsAchievementEvn{
	
	public static String key = "instance";
	
	// 副本ID
	private int instanceId;
	
	// 通关的次数
	private int count;
	
	public CInstanceEvn() {
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		super.string = str;
		String[] s = str.split(",");
		instanceId = Integer.parseInt(s[1]);
		count = Integer.parseInt(s[2]);
	}

	@Override
	public void run(Evn evn) {
		// Events for other instances, instances missing from static data, and events without a
		// bean all leave progress alone and send no update.
		int id = evn.instanceId;
		if(instanceId != id){
			return;
		}
		InstanceTemplate instance = StaticData.getInstance(instanceId);
		if(instance == null){
			return;
		}
		AchievementBean ab = evn.achievementBean;
		if(ab ==null)return ;
		
		// For example, with count 3 and value 2, time is 3, so value becomes 3 and completion is
		// stamped.
		int time = this.value + 1;
		if(time >= this.count){
			this.value = this.count;
			setCompleteTime();
		}else{
			this.value = time;
		}
		needeUpdate(evn);
	}
}
