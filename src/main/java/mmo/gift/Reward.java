package mmo.gift;

/**
 * 在线宝箱奖励项. type 0为道具, 1为金钱; rate为权重.
 */
public class Reward {
	private int type;
	private int itemId;
	private int count;
	private int rate;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}
}
