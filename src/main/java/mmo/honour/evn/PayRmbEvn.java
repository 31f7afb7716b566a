/*
 * Adds the value carried by each event to value and completes once the total reaches the amount in
 * the second config field; value keeps growing past that amount.
 */
package mmo.honour.evn;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

import org.apache.commons.lang.StringUtils;

/**
 * 充值钻石
 */
public class PayRmbEvn extends AbsHonourEvn{
	public static final String key = "pay";
	private String string;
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
		// StringUtils.split skips empty tokens, so "a,,5" still yields 5 at index 1.
		this.money = Integer.parseInt(StringUtils.split(config, ",")[1]);
	}

	@Override
	public void run(Evn e, HonourBean hb) {
		value+=e.value;
		if(value>=money)
			this.setCompleteTime();
	}

}
