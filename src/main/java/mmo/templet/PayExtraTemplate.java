/*
 * Holds one pay record: server id, login id, money and a date string. The three numeric setters
 * parse text with Integer.valueOf, so a null or non-numeric string throws NumberFormatException
 * instead of leaving the default 0.
 */
package mmo.templet;

public class PayExtraTemplate {
	
	private int serverId;	
	private int loginId;
	private int money;
	private String date;
	
	public int getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = Integer.valueOf(serverId);
	}

	public int getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = Integer.valueOf(loginId);
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = Integer.valueOf(money);
	}
	
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	
}
