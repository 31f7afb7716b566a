/*
 * Achievement condition keyed "interceptarms": each run adds one to progress and requests an
 * update.
 */
package mmo.achievement.evn;

import mmo.achievement.AbsAchievementEvn;
import mmo.function.Evn;

public class CInterceptArmsEvn extends AbsAchievementEvn{
	
public final static String key ="interceptarms";
	
	private int count;
	
	/**
	 * This field shadows the inherited string: paser fills this copy and getEvnStr returns it.
	 */
	private String string;
	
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
		count  = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		value ++ ;
		// The test is equality, so completion is stamped only on the run where the tally lands
		// exactly on count.
		if (value == count) {
			setCompleteTime();
		}
		
		needeUpdate(evn);
		
		
		
	}
	
	

}
