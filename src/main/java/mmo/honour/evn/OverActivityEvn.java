/*
 * Tracks a streak of consecutive days on which a memo-related event fires. The streak is stored as
 * "day,streak" in the honour's "over" parameter, with days written as yyyyMMdd integers. The
 * honour completes once the streak reaches the configured count.
 */
package mmo.honour.evn;

import common.utils.DateUtils;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;
import mmo.templet.MemoTemplate;
import mmo.utils.StaticData;

public class OverActivityEvn extends AbsHonourEvn{

	public static String key = "overActivity";
	private String string;
	private int num;
	
	int[] data = null;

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
		this.num = Integer.parseInt(config.split(",")[1]);
	}

	@Override
	public void run(Evn e, HonourBean hb) {
		// Only events whose value maps to a memo template count toward the streak.
		MemoTemplate memo = StaticData.getMemoTemplate(e.value);
		if(memo==null)
			return;
		String over = hb.getParamStr("over");
		int now = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
		if(over==null){
			data = new int[]{now,1};
		}else{
			String[] ss = over.split(",");
			data = new int[]{Integer.parseInt(ss[0]),Integer.parseInt(ss[1])};
			
			int before = Integer.parseInt(DateUtils.nextDay(-1, "yyyyMMdd"));
			// A second event on the same day leaves the stored streak unchanged.
			if(data[0]==now){
				return;
			}
			// yyyyMMdd integers sort in the same order as the days they encode, so anything older
			// than yesterday breaks the streak. Because this sets data[0] to today, the check for
			// yesterday below cannot also fire. Example: a streak of 3 stored for yesterday
			// becomes 4 today.
			if(data[0]<before){
				data[0] = now;
				data[1] = 1;
			}
			
			if(before == data[0]){
				data[0] = now;
				data[1]++;
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append(data[0]).append(",").append(data[1]);
		hb.setParam("over", sb.toString());
		this.value = data[1];
		if(value>=this.num){
			this.setCompleteTime();
		}
	}

}
