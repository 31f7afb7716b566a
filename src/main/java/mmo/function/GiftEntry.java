package mmo.function;

import java.io.Serializable;

/**
 * 礼包中的一项, 配置为"itemId_amount_rate", rate以10000为满.
 */
public class GiftEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private int itemId;
	private int amount;
	private int rate;

	public static GiftEntry parse(String str) {
		String[] s = str.split("_");
		GiftEntry e = new GiftEntry();
		e.itemId = Integer.parseInt(s[0]);
		e.amount = Integer.parseInt(s[1]);
		e.rate = Integer.parseInt(s[2]);
		return e;
	}

	public int getItemId() {
		return itemId;
	}

	public int getAmount() {
		return amount;
	}

	public int getRate() {
		return rate;
	}
}
