/*
 * Counts monster kills credited to the player. The event actor must be a Monster whose foe list
 * holds an entry for the player's uuid and which has a template. Each such event adds one up to
 * the configured number, where the achievement completes.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.function.Evn;
import mmo.templet.NpcTemplate;

// 逍遥尅敌
public class CXiaoYaoKillEvn extends AbsAchievementEvn {
	public static final String key = "xiaoYaoKill";

	@Override
	public String getKey() {
		return key;
	}

	private int num;

	@Override
	public void paser(String str) {
		this.string = str;
		this.num = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		Actor actor = evn.actor;
		if (actor == null)
			return;
		Monster monster = null;
		if (actor instanceof Monster) {
			monster = (Monster) actor;
		} else {
			return;
		}
		// A monster the player has no foe-list entry on gives no credit.
		if (monster.foeList.get(evn.uuid) == null)
			return;
		NpcTemplate mon = monster.getTemplate();
		if (mon == null)
			return;
		// The guard stops value from rising past num. After the cap, every further event marks
		// completion again and still calls needeUpdate.
		if (this.value < this.num) {
			this.value += 1;
		}
		if (this.value >= this.num) {
			this.value = this.num;
			setCompleteTime();
		}
		needeUpdate(evn);
	}

}
