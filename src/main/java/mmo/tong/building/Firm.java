/*
 * Firm building, adding an income value to the shared Building data.
 */
package mmo.tong.building;

public class Firm extends Building {

	/** 商行收入 */
	private int incomeUp;

	public int getIncomeUp() {
		return incomeUp;
	}

	public void setIncomeUp(int incomeUp) {
		this.incomeUp = incomeUp;
	}

}
