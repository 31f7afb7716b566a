/*
 * Keeps a running spend total in the bean's "spend" parameter and derives whole-unit progress from
 * it. Completion is recorded when that progress reaches the configured threshold.
 */
package mmo.honour.evn;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

import org.apache.commons.lang.StringUtils;

/** 累计花费，每10000计为1 */
public class ExpenseEvn extends AbsHonourEvn {
	
	public static final String key = "expense";
	
	private String string;
	private int expense;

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
		this.string = str;
		String[] split = StringUtils.split(str, ",");
		this.expense = Integer.parseInt(split[1]);
	}

	@Override
	public void run(Evn evn, HonourBean hb) {
		// The raw total lives in the bean, not in value, so remainders carry over: spends of 6000
		// and then 7000 give 13000, which makes value 1.
		int spend = hb.getParamInt("spend");
		spend += evn.value;
		hb.setParam("spend", spend);
		value = spend /10000 ;
		if(value >= expense){
			setCompleteTime();
		}
	}

}
