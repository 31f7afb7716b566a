package mmo.life;

import java.io.Serializable;

import mmo.items.ItemService;
import mmo.items.Props;

/**
 * A learnt formula; the id is the formula item's id and cd the epoch ms when its cooldown ends.
 */
public class Formula implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private long cd;

	public Formula(int id, long cd) {
		this.id = id;
		this.cd = cd;
	}

	public int getId() {
		return id;
	}

	public long getCd() {
		return cd;
	}

	public void setCd(long cd) {
		this.cd = cd;
	}

	/**
	 * The proficiency the formula item requires.
	 */
	public int getProficiency() {
		return ((Props) ItemService.getItem(id)).getRequireProficiency();
	}
}
