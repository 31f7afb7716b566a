/*
 * Per-account balance row keyed by login id; incRmb adds a signed amount to moneys in place and
 * returns the new total, so 100 plus -30 gives 70.
 */
package mmo.pay;

import engine.db.Pojo;

public class PayBean extends Pojo {
	private int loginId;
	private int moneys;

	public int getLoginId() {
		return loginId;
	}

	public void setLoginId(int loginId) {
		this.loginId = loginId;
	}

	public int getMoneys() {
		return moneys;
	}

	public void setMoneys(int moneys) {
		this.moneys = moneys;
	}

	public int incRmb(int rmb) {
		return moneys += rmb;
	}
}
