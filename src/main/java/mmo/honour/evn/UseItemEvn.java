/*
 * Counts uses of the consumable whose id is in config field two and completes once the count
 * reaches field three; events for other items are ignored.
 */
package mmo.honour.evn;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

import org.apache.commons.lang.StringUtils;

/**
 * 使用一定数量指定消耗品
 */
public class UseItemEvn extends AbsHonourEvn {
	public static final String key = "useItem";
	private String string;
	/**消耗品id */
	private int itemId;
	/**使用次数 */
	private int count;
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
		this.itemId = Integer.parseInt(StringUtils.split(config, ",")[1]);
		// StringUtils.split treats a run of commas as one separator, so empty fields do not shift
		// these indexes.
		this.count = Integer.parseInt(StringUtils.split(config, ",")[2]);
	}

	@Override
	public void run(Evn e, HonourBean hb) {
		if(e.itemId!=itemId)
			return;
		value++;
		if(value>=count){
			this.setCompleteTime();
		}
	}

}
