package mmo.function;

import java.io.Serializable;

/**
 * 箱子奖池中的一项. lv为-1时不限等级, rate以10000为满.
 */
public class ItemBoxEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private int lv;
	private int job;
	private int itemId;
	private int amount;
	private int rate;

	public int getLv() {
		return lv;
	}

	public void setLv(int lv) {
		this.lv = lv;
	}

	public int getJob() {
		return job;
	}

	public void setJob(int job) {
		this.job = job;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}
}
