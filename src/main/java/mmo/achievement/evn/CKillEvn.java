/*
 * Counts kills of monsters whose type II matches the first parsed target and whose type is 6; it
 * completes, clamped to the count, once the kill total from the third field is reached.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.actor.Actor;
import mmo.actor.Monster;
import mmo.function.Evn;

import org.apache.commons.lang.StringUtils;

public class CKillEvn extends AbsAchievementEvn {
	public final static String key = "kill";
	private int monTypeII;
	private int killcount;
	
	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		super.string = str;
		// A null or empty string skips parsing and leaves both targets at 0.
		if(StringUtils.isNotEmpty(str)){
			String[] ss = str.split(",");
			monTypeII = Integer.parseInt(ss[1]);
			killcount = Integer.parseInt(ss[2]);
		}
	}

	@Override
	public void run(Evn e) {
		Actor actor = e.actor;
		if(!(actor instanceof Monster)){
			return ;
		}
		Monster monster = (Monster) actor;
		if(monster.getTypeII() != monTypeII){
			return ;
		}
		if(monster.getType() != 6){
			return ;
		}
		// Progress rises before the bean check, so a matching kill without a bean still counts but
		// sends no update.
		value++;
		AchievementBean ab = e.achievementBean;
		if(ab ==null)return ;
		if(value>=killcount){
			value = killcount;
			setCompleteTime();
		}
		needeUpdate(e);
	}

}
