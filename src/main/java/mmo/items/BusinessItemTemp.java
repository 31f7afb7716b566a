package mmo.items;

import java.io.Serializable;

/**
 * An item put into a trade: the bag entry, the amount offered and the trade slot (0..4).
 */
public class BusinessItemTemp implements Serializable {
	private static final long serialVersionUID = 1L;

	private long bagId;
	private int amount;
	private int index;

	public BusinessItemTemp(long bagId, int amount, int index) {
		this.bagId = bagId;
		this.amount = amount;
		this.index = index;
	}

	public long getBagId() {
		return bagId;
	}

	public int getAmount() {
		return amount;
	}

	public int getIndex() {
		return index;
	}
}
