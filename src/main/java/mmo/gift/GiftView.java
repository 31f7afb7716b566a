package mmo.gift;

import mmo.utils.StaticData;

/**
 * One gift as listed to a player. status: 1 takeable, -1 not granted but shown, 0 other.
 */
public class GiftView {
	private int id;
	private int status;

	public GiftView(int giftId) {
		this.id = giftId;
	}

	public int getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * The gift template's type.
	 */
	public int getType() {
		return StaticData.getGiftTemplate(id).getType();
	}
}
