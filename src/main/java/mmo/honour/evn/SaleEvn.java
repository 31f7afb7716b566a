/*
 * Adds event values to a per-day total kept in the honour's "earn" parameter as "yyyyMMdd,total".
 * It completes when a single day's total reaches the configured amount.
 */
package mmo.honour.evn;

import common.utils.DateUtils;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

import org.apache.commons.lang.StringUtils;

public class SaleEvn extends AbsHonourEvn {

	public static final String key = "sale";
	private String string;
	private int[] arr = null;
	private int money;

	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String config) {
		this.string = config;
		// The configured amount is scaled by 10000, so a config of "x,5" requires a daily total of
		// 50000.
		this.money = Integer.parseInt(StringUtils.split(config, ",")[1])*10000;
	}

	@Override
	public void run(Evn e, HonourBean hb) {
		String earn = hb.getParamStr("earn");
		int now = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
		StringBuilder sb = new StringBuilder();
		if(earn==null){
			arr = new int[]{now,e.value};
			
			sb.append(arr[0]).append(",").append(arr[1]);
			hb.setParam("earn",sb.toString());
		}else{
			arr = new int[2];
			arr[0] = Integer.parseInt(StringUtils.split(earn,",")[0]);
			arr[1] = Integer.parseInt(StringUtils.split(earn,",")[1]);
			
			// If the stored day is earlier than today, a fresh total starts from this event;
			// otherwise the event value is added to the stored total.
			if(arr[0]<now){
				arr[0]=now;
				arr[1]=e.value;
			}else{
				arr[1]+=e.value;
			}
			sb.append(arr[0]).append(",").append(arr[1]);
			hb.setParam("earn",sb.toString());
		}
		
		// Only the current day's total is compared against the target.
		if(arr[1]>=this.money){
			this.setCompleteTime();
		}
	}
}
