package mmo.shop;

/**
 * An item sold to a shop that the player may buy back; content is BagBean.encodeStr of it.
 */
public class SoldItem {
	private int itemId;
	private int amount;
	private String content;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
