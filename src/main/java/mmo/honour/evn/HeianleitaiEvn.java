/*
 * Counts each event it receives toward a configured target. It caps progress at that target and
 * records the completion time once the target is reached.
 */
package mmo.honour.evn;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

public class HeianleitaiEvn extends AbsHonourEvn{

	private String string=null;
	private int count;
	
	public static String key="heianleitai";
	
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
		string=str;
		String[] s=str.split(",");
		// "x,7" gives count 7.
		count=Integer.parseInt(s[1]);
	}

	@Override
	public void run(Evn evn, HonourBean hb) {
		// With a null bean nothing is counted.
		if(hb == null){
			return;
		}
		value ++ ;
		if(value >= count){
			value = count ;
			completeTime = System.currentTimeMillis();		//完成时间
		}
	}
}
